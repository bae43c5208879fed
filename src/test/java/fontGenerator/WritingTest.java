/*
 * Checks what the generator writes: the byte layout of a raw font in little- and big-endian order,
 * a round trip through format 0 back to the same raw bytes, and the properties files that name the
 * outputs and the largest heap use. It also checks the errors for fonts the raw format cannot hold
 * and for bad option values. font writes every font into one cp folder, created on first use,
 * which the round-trip test later repoints. run passes the list, cp and the output folder as six
 * fixed arguments ahead of any extra options.
 */
package fontGenerator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WritingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by font on first use and read by run, so a test must make a font before its first run.
	 */
	private File cp;

	private File list(final String text) throws Exception {
		return TestFonts.write(new File(folder.getRoot(), "fonts.list"), text);
	}

	private File font(final String name, final String properties, final String identifiers, final int... codes)
			throws Exception {
		if (cp == null)
			cp = folder.newFolder("cp");
		return TestFonts.write(new File(cp, "fonts/" + name), TestFonts.ejf(properties, identifiers, codes));
	}

	private String run(final String list, final String out, final String... options) {
		final String[] args = new String[6 + options.length];
		System.arraycopy(new String[] { "-list", list, "-classpath", cp.getPath(), "-outputFolder", out }, 0, args, 0, 6);
		System.arraycopy(options, 0, args, 6, options.length);
		return TestFonts.run(args);
	}

	/**
	 * Reads from position 0 in whichever order the buffer was given, so one check serves both byte
	 * orders.
	 */
	private static void assertLayout(final ByteBuffer raw) {
		assertEquals(1, raw.get()); // bpp
		assertEquals(1, raw.get()); // styles: bold
		assertEquals(8, raw.getShort()); // height
		assertEquals(-1, raw.getShort()); // width: each glyph its own
		assertEquals(6, raw.getShort()); // baseline
		assertEquals(2, raw.getShort()); // space
		assertEquals(2, raw.get()); // identifiers
		assertEquals(1, raw.getInt());
		assertEquals(7, raw.getInt());
		assertEquals(2, raw.getShort()); // glyphs
		assertEquals(0x41, raw.getInt());
		// Offsets are absolute: 10 bytes of fields, a one-byte count, two 4-byte ids, 2 bytes of
		// glyph count and two 8-byte index entries end at 37, where 0x41's data begins.
		assertEquals(37, raw.getInt());
		assertEquals(0x42, raw.getInt());
		// 0x41 takes five shorts, 10 bytes, plus 3 bytes of pixels, so 0x42 starts at 50.
		assertEquals(37 + 10 + 3, raw.getInt());
		// 0x41: bounds 1, 2, 3 x 3, advance 6, three rows of three pixels
		final short[] bounds = new short[5];
		// asShortBuffer starts at the current position, 37, in the buffer's byte order without
		// moving it, hence the explicit position(47) next.
		raw.asShortBuffer().get(bounds);
		assertArrayEquals(new short[] { 1, 2, 3, 3, 6 }, bounds);
		raw.position(47);
		// 0x41 is three pixels wide at 1 bpp, so each of its three rows is one byte with the low
		// three bits set, 0x07.
		assertEquals(0x070707, raw.get() << 16 | raw.get() << 8 | raw.get());
		assertEquals(1, raw.getShort(50)); // 0x42 starts at x 1
		// 0x42 is one pixel wide, since 66 % 3 = 0, so its 10 bytes of shorts and three one-byte
		// rows end the file at 63.
		assertEquals(63, raw.limit());
	}

	@Test
	public void writesTheRawFontLayoutInBothByteOrders() throws Exception {
		// Style b and a second identifier 7 give the styles byte 1 and the two ids that
		// assertLayout checks.
		font("a.ejf", TestFonts.PLAIN.replace("Style=\"p\"", "Style=\"b\""),
				TestFonts.ID + "<Identifier Value=\"7\"/>", 0x41, 0x42);
		final String list = list("fonts/a.ejf\n").getPath();
		final File little = new File(folder.getRoot(), "little");
		final File big = new File(folder.getRoot(), "big");

		assertEquals("0\n", run(list, little.getPath()));
		assertEquals("0\n", run(list, big.getPath(), "-endianness", "big"));

		assertLayout(TestFonts.raw(new File(little, "fonts/a.ejf_raw"), ByteOrder.LITTLE_ENDIAN));
		assertLayout(TestFonts.raw(new File(big, "fonts/a.ejf_raw"), ByteOrder.BIG_ENDIAN));
	}

	@Test
	public void formatZeroWritesAnEjfThatReadsBackToTheSameFont() throws Exception {
		// Bold italic, space 3 and 0x20ac, a code above one byte, take fields beyond the defaults
		// through the round trip at 4 bpp.
		font("a.ejf", TestFonts.PLAIN.replace("Style=\"p\"", "Style=\"bi\"").replace("Space=\"2\"", "Space=\"3\""),
				TestFonts.ID, 0x41, 0x42, 0x20ac);
		final File zip = new File(folder.getRoot(), "zip");
		final File direct = new File(folder.getRoot(), "direct");
		final File back = new File(folder.getRoot(), "back");

		assertEquals("0\n", run(list("fonts/a.ejf::4\n").getPath(), zip.getPath(), "-format", "0"));
		assertEquals("0\n", run(list("fonts/a.ejf::4\n").getPath(), direct.getPath()));
		// Using format 0's output as the classpath makes back a raw font from that output; equal
		// bytes with direct show nothing was lost.
		cp = zip;
		assertEquals("0\n", run(list("fonts/a.ejf::4\n").getPath(), back.getPath()));

		final byte[] expected = Files.readAllBytes(new File(direct, "fonts/a.ejf_raw").toPath());
		assertArrayEquals(expected, Files.readAllBytes(new File(back, "fonts/a.ejf_raw").toPath()));
	}

	@Test
	public void propertyListsNameEveryFontAndTheLargestHeapUsage() throws Exception {
		font("a.ejf", TestFonts.PLAIN, TestFonts.ID, 0x41, 0x42);
		font("b.ejf", TestFonts.PLAIN, TestFonts.ID, 0x41, 0x42, 0x43);
		// The file already holds kept=yes, which the run must keep while adding its keys.
		final File properties = TestFonts.write(new File(folder.getRoot(), "fonts.properties"), "kept=yes\n");
		final File heap = new File(folder.getRoot(), "heap.properties");

		assertEquals("0\n", run(list("fonts/a.ejf\n/fonts/b.ejf\n").getPath(), new File(folder.getRoot(), "out").getPath(),
				"-outputFile", properties.getPath(), "-propertiesFile", heap.getPath(), "-pathSeparator", ";"));

		final Properties written = load(properties);
		assertEquals("yes", written.getProperty("kept"));
		// Both keys list b before a; the user key joins with ':' and starts each entry with '/',
		// while fonts.resources uses the ';' from -pathSeparator and drops the slash.
		assertEquals("/fonts/b.ejf_raw:/fonts/a.ejf_raw", written.getProperty("ej.microui.user.fonts"));
		assertEquals("fonts/b.ejf_raw;fonts/a.ejf_raw", written.getProperty("fonts.resources"));
		// The heap figure goes to the separate -propertiesFile, not to -outputFile.
		assertEquals("41", load(heap).getProperty("fonts.heap.usage"));
	}

	private static Properties load(final File file) throws Exception {
		final Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			properties.load(in);
		}
		return properties;
	}

	@Test
	public void fontsTheRawFormatCannotHoldAreRefused() throws Exception {
		// The identifier count is one byte in the layout, and the expected message puts the limit
		// at 255, so 256 identifiers must be refused.
		final StringBuilder ids = new StringBuilder();
		for (int i = 0; i < 256; i++)
			ids.append("<Identifier Value=\"").append(i).append("\"/>");
		font("filter.ejf", TestFonts.PLAIN.replace("Filter=\"\"", "Filter=\"b\""), TestFonts.ID, 0x41);
		font("underline.ejf", TestFonts.PLAIN.replace("Style=\"p\"", "Style=\"u\""), TestFonts.ID, 0x41);
		font("flat.ejf", TestFonts.PLAIN.replace("Height=\"8\"", "Height=\"0\""), TestFonts.ID, 0x41);
		font("anonymous.ejf", TestFonts.PLAIN, "", 0x41);
		// The cast passes null as the whole varargs array, so ejf writes no
		// FontCharacterProperties.
		font("empty.ejf", TestFonts.PLAIN, TestFonts.ID, (int[]) null);
		font("many.ejf", TestFonts.PLAIN, ids.toString(), 0x41);
		final File out = new File(folder.getRoot(), "out");
		final String list = list("fonts/filter.ejf\nfonts/underline.ejf\nfonts/flat.ejf\nfonts/anonymous.ejf\n"
				+ "fonts/empty.ejf\nfonts/many.ejf\n").getPath();

		final String result = run(list, out.getPath());

		assertTrue(result, result.startsWith("1\n"));
		assertTrue(result, result.contains("Dynamic styles are not supported. Only a PLAIN font can be encoded.\n(line 1 "));
		assertTrue(result, result.contains("Underlined style is not supported. Only a BOLD and ITALIC font can be set.\n(line 2 "));
		assertTrue(result, result.contains("Font's height is invalid.\n(line 3 "));
		assertTrue(result, result.contains("There is no identifier in the font file.\n(line 4 "));
		assertTrue(result, result.contains("There is no character in the font file.\n(line 5 "));
		assertTrue(result, result.contains("There are too many identifiers (256). Maximum value is 255.\n"));
		// Each refusal is an ordinary error rather than an internal one, and no output is written
		// into the fonts folder.
		assertFalse(result, result.contains("Internal error"));
		assertEquals(0, new File(out, "fonts").list().length);

		final File none = new File(folder.getRoot(), "none");
		// Bad option values stop the run before any conversion: the message is the whole output
		// and the none folder is never created.
		final String endianness = run(list, none.getPath(), "-endianness", "middle");
		assertEquals("1\n1 : ERROR :\nSpecified endianness is invalid: 'middle'. Valid values are 'big' and 'little'.\n\n",
				endianness);
		assertEquals("1\n1 : ERROR :\nSpecified format is invalid: 'x'\n\n", run(list, none.getPath(), "-format", "x"));
		assertFalse(none.exists());
	}
}
