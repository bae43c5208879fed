/*
 * Covers how input is read. List lines may carry code ranges, Unicode block names, bpp fields,
 * comments and continued lines; a glyph image becomes packed pixels and bounds; ranges are parsed
 * and then used to crop a font; classpath entries find files in folders and jars. Each mistake in
 * a list is reported with its line, its file and carets under the faulty field. Command-line tests
 * go through TestFonts.run and read results with TestFonts.codes, which gives a raw font's bpp and
 * the hex codes of its index. The glyph helper builds one fixed 4 by 2 image that both the packing
 * and crop tests use.
 */
package fontGenerator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenreren.generator.font.Glyph;
import com.fenreren.generator.font.format.Font;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.stream.MemoryCacheImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadingTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void convertsTheSelectedCharactersOfEachListedFont() throws Exception {
		final File cp = folder.newFolder("cp");
		TestFonts.write(new File(cp, "fonts/a.ejf"), TestFonts.ejf(TestFonts.PLAIN, TestFonts.ID, 0x41, 0x42, 0x43, 0x61));
		final File jar = TestFonts.jar(folder.newFile("b.jar"), "fonts/b.ejf",
				TestFonts.ejf(TestFonts.PLAIN, TestFonts.ID, 0x30, 0x31, 0x32, 0x41));
		final File list = TestFonts.write(new File(folder.getRoot(), "fonts.list"),
				"# two fonts\nfonts/a.ejf : 0x41-0x42;0x61 : 2\n/fonts/b.ejf:\\\nBASIC_LATIN(0x30-0x31)\\\n \n");
		final File out = new File(folder.getRoot(), "out");

		// The classpath joins folder and jar with ';', so -pathSeparator must match.
		assertEquals("0\n", TestFonts.run("-list", list.getPath(), "-classpath", cp + ";" + jar, "-pathSeparator", ";",
				"-outputFolder", out.getPath()));

		// a keeps 0x41-0x42 and 0x61 but not 0x43, at bpp 2. b keeps only the two codes its cut
		// block allows, at bpp 1 when no bpp field is given.
		assertEquals("2: 41 42 61", TestFonts.codes(new File(out, "fonts/a.ejf_raw")));
		assertEquals("1: 30 31", TestFonts.codes(new File(out, "fonts/b.ejf_raw")));
	}

	/** One row of levels white, black, 85 and 170 under a white row. */
	private static Glyph glyph(final int bpp) throws Exception {
		// Grey levels are written as equal red, green and blue, e.g. 85 * 0x010101 = 0x555555.
		final BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
		final int[] levels = { 255, 255, 255, 255, 255, 0, 85, 170 };
		for (int i = 0; i < levels.length; i++)
			image.setRGB(i % 4, i / 4, levels[i] * 0x010101);
		return new Glyph(0x41, new MemoryCacheImageInputStream(new ByteArrayInputStream(TestFonts.png(image))), bpp);
	}

	@Test
	public void glyphPixelsArePackedFromTheLeastSignificantBitsAtEachBpp() throws Exception {
		// At 1 bpp only black and 85 count as ink, so bounds cover x 1..2 of row 1 and the two set
		// bits give 0x03, the first pixel in bit 0.
		assertArrayEquals(new byte[] { 0x03 }, glyph(1).getData());
		assertEquals(new Rectangle(1, 1, 2, 1), glyph(1).bounds);
		// Each pixel stores its inverted grey scaled to the bit count, first pixel lowest: at 2
		// bpp black is 3, 85 is 2 and 170 is 1, packed as 0b00011011 = 0x1B.
		assertArrayEquals(new byte[] { 0x1B }, glyph(2).getData());
		// At 4 bpp the values 15, 10 and 5 fill nibbles low first, giving 0xAF, then 0x05 with a
		// zero upper nibble.
		assertArrayEquals(new byte[] { (byte) 0xAF, 0x05 }, glyph(4).getData());
		assertArrayEquals(new byte[] { (byte) 0xFF, (byte) 0xAA, 0x55 }, glyph(8).getData());
		// At 8 bpp 170 also counts as ink, widening bounds to 3, while width keeps the image's
		// full 4 columns.
		assertEquals(new Rectangle(1, 1, 3, 1), glyph(8).bounds);
		assertEquals(4, glyph(8).width);
	}

	private static String ranges(final List list) {
		final StringBuilder text = new StringBuilder();
		for (final Object range : list)
			text.append(Integer.toHexString(((CharRange) range).first)).append('-')
					.append(Integer.toHexString(((CharRange) range).last)).append(' ');
		return text.toString().trim();
	}

	@Test
	public void rangesAreReadAsCodesRangesAndUnicodeBlocks() throws Exception {
		final List list = new ArrayList();
		FontStyles.addPlainStyle(list, "0x20-0x7e");
		FontStyles.addPlainStyle(list, "65");
		// An empty string adds no range: five calls yield four entries.
		FontStyles.addPlainStyle(list, "");
		assertTrue(FontStyles.addStyle(list, "BASIC_LATIN", null));
		// A block name with a range adds the range cut to the block, so 0x41-0xa5 in
		// LATIN_1_SUPPLEMENT becomes 80-a5; a string that is not a block name returns false and
		// adds nothing.
		assertTrue(FontStyles.addStyle(list, "LATIN_1_SUPPLEMENT", "0x41-0xa5"));
		assertFalse(FontStyles.addStyle(list, "0x41", null));
		assertEquals("20-7e 41-41 0-7f 80-a5", ranges(list));

		// Reversed bounds, a non-number and a missing upper bound each throw ParseException.
		for (final String bad : new String[] { "0x7e-0x20", "x", "0x41-" }) {
			try {
				FontStyles.addPlainStyle(list, bad);
				fail(bad);
			} catch (ParseException e) {
				// expected
			}
		}
		// A cut lying wholly outside the block is an error, not an empty range.
		try {
			FontStyles.addStyle(list, "BASIC_LATIN", "0x100-0x200");
			fail("a cut outside the block");
		} catch (ParseException e) {
			// expected
		}
	}

	@Test
	public void cropKeepsTheGlyphsInsideTheRanges() throws Exception {
		final Font font = new Font();
		font.characters = new Glyph[] { glyph(1), new Glyph(0x61, new MemoryCacheImageInputStream(
				new ByteArrayInputStream(TestFonts.png(TestFonts.glyphImage(0x61)))), 1) };
		// crop gives -1 for null ranges and for ranges that keep a glyph, and 11 for ranges
		// matching none; the last call keeps only 0x61, the one code inside 0x60-0x7a.
		assertEquals(-1, font.crop(null));
		assertEquals(2, font.characters.length);
		assertEquals(11, font.crop(new CharRange[] { new CharRange(0x30, 0x39) }));
		assertEquals(-1, font.crop(new CharRange[] { new CharRange(0x30, 0x39), new CharRange(0x60, 0x7a) }));
		assertEquals(0x61, font.characters[0].code);
		assertEquals(1, font.characters.length);
	}

	@Test
	public void classpathEntriesFindFilesInFoldersAndJars() throws Exception {
		final File dir = folder.newFolder("cp");
		TestFonts.write(new File(dir, "fonts/a.ejf"), "a");
		final File jar = TestFonts.jar(folder.newFile("b.jar"), "fonts/b.ejf", "b", "lists/b.list", "l");
		// The empty entry between the two colons is skipped, leaving two entries.
		final ClasspathEntry[] entries = ClasspathParser.parse(dir + "::" + jar, ':');

		assertEquals(2, entries.length);
		assertTrue(entries[0].matches("fonts/a.ejf"));
		assertFalse(entries[0].matches("fonts/b.ejf"));
		assertTrue(entries[1].matches("fonts/b.ejf"));
		// Only full entry names match; the folder prefix fonts does not.
		assertFalse(entries[1].matches("fonts"));
		assertEquals("b", new String(entries[1].read("fonts/b.ejf"), "UTF-8"));
		// read gives null, not an exception, for a name the entry lacks.
		assertNull(entries[1].read("fonts/c.ejf"));
		assertEquals(new File(dir, "fonts/a.ejf").getPath(), entries[0].getLocation("fonts/a.ejf"));
		// A jar location is the jar path, "!/", then the entry name; a folder location is the
		// plain file path.
		assertEquals(jar + "!/fonts/b.ejf", entries[1].getLocation("fonts/b.ejf"));
		final ResourceSelector fonts = path -> path.endsWith(".ejf");
		// list yields only names the selector accepts, so the jar's lists/b.list is left out.
		assertEquals(Arrays.asList("fonts/a.ejf"), entries[0].list(fonts));
		assertEquals(Arrays.asList("fonts/b.ejf"), entries[1].list(fonts));
	}

	@Test
	public void eachMistakeIsReportedUnderItsLineAndParameter() throws Exception {
		final File cp = folder.newFolder("cp");
		TestFonts.write(new File(cp, "fonts/a.ejf"), TestFonts.ejf(TestFonts.PLAIN, TestFonts.ID, 0x41));
		final File list = TestFonts.write(new File(folder.getRoot(), "bad.list"),
				"# errors\n/fonts/missing.ejf\nfonts/a.ejf:0x7e-0x20\nfonts/a.ejf::3\nfonts/a.ejf::x\n");
		final String out = new File(folder.getRoot(), "out").getPath();

		final String parsing = TestFonts.run("-list", list.getPath(), "-classpath", cp.getPath(), "-outputFolder", out);
		assertTrue(parsing, parsing.startsWith("1\n"));
		// Carets sit under the faulty field: all 18 characters of the path, or from column 12,
		// after "fonts/a.ejf:", under 0x7e-0x20.
		assertTrue(parsing, parsing.contains("Invalid font path\n(line 2 of " + list + ")\n/fonts/missing.ejf\n"
				+ "^^^^^^^^^^^^^^^^^^\n"));
		assertTrue(parsing, parsing.contains("0x7e-0x20\n(line 3 of " + list + ")\nfonts/a.ejf:0x7e-0x20\n"
				+ "            ^^^^^^^^^\n"));
		// Thirteen spaces skip "fonts/a.ejf::" so the single caret falls under the 3.
		assertTrue(parsing, parsing.contains("Only 1, 2, 4 or 8 bits per pixel is supported.\n(line 4 of " + list
				+ ")\nfonts/a.ejf::3\n             ^\n"));
		// A non-numeric bpp reports the standard number-parsing message for "x".
		assertTrue(parsing, parsing.contains("ERROR :\nFor input string: \"x\"\n(line 5 of "));

		TestFonts.write(new File(cp, "fonts/z.ejf"), "no zip");
		TestFonts.write(new File(cp, "fonts/b.ejf"), TestFonts.ejf(TestFonts.PLAIN, TestFonts.ID, 0x41));
		// The second list, with CRLF line ends, gets past parsing: an extra fifth field only
		// warns, a file that is not a zip is an invalid format, and a range with no glyph in b
		// leaves b empty.
		TestFonts.write(list, "fonts/a.ejf::4:extra\r\nfonts/z.ejf\r\nfonts/b.ejf:0x100-0x200\r\n");

		final String converting = TestFonts.run("-list", list.getPath(), "-classpath", cp.getPath(), "-outputFolder", out);
		assertTrue(converting, converting.startsWith("1\n"));
		// The warning marks "extra", 15 columns in, after "fonts/a.ejf::4:".
		assertTrue(converting, converting.contains("WARNING :\nThis parameter is not used.\n(line 1 of " + list
				+ ")\nfonts/a.ejf::4:extra\n               ^^^^^\n"));
		assertTrue(converting, converting.contains("Invalid font format.\n(line 2 of "));
		assertTrue(converting, converting.contains("There is no character in the font file.\n(line 3 of "));
		// a is still written at bpp 4 even though the run exits 1, while b gets no output.
		assertEquals("4: 41", TestFonts.codes(new File(out, "fonts/a.ejf_raw")));
		assertFalse(new File(out, "fonts/b.ejf_raw").exists());
	}
}
