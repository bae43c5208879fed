package fontGenerator;

import com.fenreren.generator.font.FontGenerator;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Makes the fonts, lists and jars that the tests read, and runs the command-line start.
 */
final class TestFonts {

	static final String PLAIN = "Height=\"8\" Width=\"-1\" Baseline=\"6\" Space=\"2\" Style=\"p\" Filter=\"\"";

	static final String ID = "<Identifier Value=\"1\"/>";

	/**
	 * A glyph image: white, 4 + code % 3 wide and 8 high, black at x 1..1 + code % 3, y 2..4, and
	 * grey 0x80 (ink from 2 bpp on) at 0, 7.
	 */
	static BufferedImage glyphImage(final int code) {
		final BufferedImage image = new BufferedImage(4 + code % 3, 8, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < 8; y++)
				image.setRGB(x, y, x >= 1 && x <= 1 + code % 3 && y >= 2 && y <= 4 ? 0 : 0xFFFFFF);
		image.setRGB(0, 7, 0x808080);
		return image;
	}

	static byte[] png(final BufferedImage image) throws IOException {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	/**
	 * An .ejf with the given FontProperties attributes and identifiers; no FontCharacterProperties
	 * when codes is null.
	 */
	static byte[] ejf(final String properties, final String identifiers, final int... codes) throws IOException {
		final StringBuilder header = new StringBuilder("<FontGenerator><FontProperties ").append(properties)
				.append('>').append(identifiers).append("</FontProperties>");
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			if (codes != null) {
				header.append("<FontCharacterProperties>");
				for (final int code : codes) {
					final String index = String.format("0x%04x", code);
					zip.putNextEntry(new ZipEntry(index));
					zip.write(png(glyphImage(code)));
					header.append("<Character Index=\"").append(index).append("\"/>");
				}
				header.append("</FontCharacterProperties>");
			}
			zip.putNextEntry(new ZipEntry("Header"));
			zip.write(header.append("</FontGenerator>").toString().getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	static File write(final File file, final byte[] data) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), data);
		return file;
	}

	static File write(final File file, final String text) throws IOException {
		return write(file, text.getBytes(StandardCharsets.UTF_8));
	}

	/** A jar holding name, content, name, content... */
	static File jar(final File file, final Object... entries) throws IOException {
		try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(file.toPath()))) {
			for (int i = 0; i < entries.length; i += 2) {
				zip.putNextEntry(new ZipEntry((String) entries[i]));
				final Object content = entries[i + 1];
				zip.write(content instanceof String ? ((String) content).getBytes(StandardCharsets.UTF_8) : (byte[]) content);
			}
		}
		return file;
	}

	/** Runs the command-line start: its exit status, a line break, then all it printed. */
	static String run(final String... args) {
		final PrintStream out = System.out;
		final PrintStream err = System.err;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		final PrintStream capture = new PrintStream(printed, true);
		System.setOut(capture);
		System.setErr(capture);
		try {
			final int status = new FontGenerator().run(args);
			return status + "\n" + printed;
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
	}

	/** A raw font, read from its header to its index in the given byte order. */
	static ByteBuffer raw(final File file, final ByteOrder order) throws IOException {
		return ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(order);
	}

	/** A little-endian raw font's bpp and the codes of its index in hex: "2: 41 42 61". */
	static String codes(final File file) throws IOException {
		final ByteBuffer raw = raw(file, ByteOrder.LITTLE_ENDIAN);
		final StringBuilder codes = new StringBuilder().append(raw.get()).append(':');
		raw.position(10);
		raw.position(11 + 4 * raw.get());
		for (int i = raw.getChar(); --i >= 0; raw.getInt())
			codes.append(' ').append(Integer.toHexString(raw.getInt()));
		return codes.toString();
	}
}
