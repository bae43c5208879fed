/*
 * Runs the command-line entry point through TestFonts.run, whose result is the exit status, a line
 * break, then all that was printed. One test converts a one-font list whose path starts with a
 * slash and expects bpp 1 with codes 0x41 and 0x42. The other expects status 1 when there is
 * nothing to process and 2 for an unknown or incomplete option.
 */
package fontGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommandLineTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void convertsTheListedFontIntoTheOutputFolder() throws Exception {
		final File cp = folder.newFolder("cp");
		TestFonts.write(new File(cp, "fonts/a.ejf"), TestFonts.ejf(TestFonts.PLAIN, TestFonts.ID, 0x41, 0x42));
		final File list = TestFonts.write(new File(folder.getRoot(), "fonts.list"), "/fonts/a.ejf\n");
		final File out = new File(folder.getRoot(), "out");

		final String result = TestFonts.run("-list", list.getPath(), "-classpath", cp.getPath(), "-outputFolder",
				out.getPath());

		assertEquals("0\n", result);
		assertEquals("1: 41 42", TestFonts.codes(new File(out, "fonts/a.ejf_raw")));
	}

	@Test
	public void nothingToProcessExitsOneAndUnknownOptionTwo() {
		final String nothing = TestFonts.run();
		assertTrue(nothing, nothing.startsWith("1\n1 : ERROR :\nNothing to process"));

		final String bogus = TestFonts.run("-bogus", "x");
		assertTrue(bogus, bogus.startsWith("2\n-list file"));
		assertTrue(TestFonts.run("-list").startsWith("2\n"));
	}
}
