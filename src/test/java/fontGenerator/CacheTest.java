/*
 * Checks that repeated runs of the command-line generator over one output folder reuse earlier
 * results. Each run's log shows which fonts were regenerated, and the tests change a font, its
 * list line or an option between runs to see which outputs are rebuilt. Before each test, setup
 * points java.class.path at an empty jar in the temporary folder, and teardown restores it, so
 * every test here shares that system property. Two fonts, a with code 0x41 and b with 0x42, are
 * written under cp before each test. run builds the full argument array, checks for exit status 0
 * and reduces the log to the names of regenerated fonts.
 */
package fontGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CacheTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Value of java.class.path saved before setup and put back after each test.
	 */
	private String classpath;

	private File cp;

	/**
	 * Not created here, so the first run of each test finds no earlier outputs.
	 */
	private File out;

	/**
	 * The generator takes a classpath with folders, as the test runner's, for a change: run it as
	 * from a jar.
	 */
	@Before
	public void runFromAJar() throws Exception {
		classpath = System.getProperty("java.class.path");
		// The empty lib.jar replaces the property for the whole test; restoreClasspath runs after
		// each test even when an assertion fails.
		System.setProperty("java.class.path", folder.newFile("lib.jar").getPath());
		cp = folder.newFolder("cp");
		out = new File(folder.getRoot(), "out");
		font("a.ejf", 0x41);
		font("b.ejf", 0x42);
	}

	@After
	public void restoreClasspath() {
		System.setProperty("java.class.path", classpath);
	}

	private void font(final String name, final int... codes) throws Exception {
		TestFonts.write(new File(cp, "fonts/" + name), TestFonts.ejf(TestFonts.PLAIN, TestFonts.ID, codes));
	}

	/** Runs on the list; returns the fonts generated, as "a b ". */
	private String run(final String list, final String... options) throws Exception {
		// Ten fixed arguments, five option and value pairs, come first and the extra options
		// follow; -verbose 1 is passed so the log holds the per-font lines the return value is
		// built from.
		final String[] args = new String[10 + options.length];
		System.arraycopy(new String[] { "-list", TestFonts.write(new File(folder.getRoot(), "fonts.list"), list).getPath(),
				"-classpath", cp.getPath(), "-outputFolder", out.getPath(), "-verbose", "1", "-outputFile",
				new File(folder.getRoot(), "fonts.properties").getPath() }, 0, args, 0, 10);
		System.arraycopy(options, 0, args, 10, options.length);
		final String result = TestFonts.run(args);
		assertTrue(result, result.startsWith("0\n"));
		// Only a and b are checked, in that order, so a run that regenerated both yields "a b "
		// and one that regenerated nothing yields "".
		return (result.contains("a.ejf_raw done.") ? "a " : "") + (result.contains("b.ejf_raw done.") ? "b " : "");
	}

	@Test
	public void aSecondRunRebuildsOnlyWhatChanged() throws Exception {
		final String list = "fonts/a.ejf\nfonts/b.ejf\n";
		assertEquals("a b ", run(list));
		final File a = new File(out, "fonts/a.ejf_raw");
		// Stamping a's output with an old time lets the second run prove it left the file alone: a
		// rewrite would change lastModified from 1000.
		a.setLastModified(1000);

		assertEquals("", run(list));
		assertEquals(1000, a.lastModified());
		// The property lists both fonts, b before a, with the colon escaped as Properties files
		// store it.
		assertTrue(new String(java.nio.file.Files.readAllBytes(new File(folder.getRoot(), "fonts.properties").toPath()))
				.contains("ej.microui.user.fonts=/fonts/b.ejf_raw\\:/fonts/a.ejf_raw"));

		// Adding 0x43 to a's source makes only a stale. The next runs show that a changed bpp
		// field (b::2) or range field (a:0x41) rebuilds just that font, and a new -endianness
		// rebuilds both.
		font("a.ejf", 0x41, 0x43);
		assertEquals("a ", run(list));
		assertEquals("b ", run("fonts/a.ejf\nfonts/b.ejf::2\n"));
		assertEquals("a ", run("fonts/a.ejf:0x41\nfonts/b.ejf::2\n"));
		assertEquals("a b ", run("fonts/a.ejf:0x41\nfonts/b.ejf::2\n", "-endianness", "big"));
	}

	@Test
	public void outputsOfRemovedFontsAreDeletedAndRunsWithErrorsSaveNothing() throws Exception {
		run("fonts/a.ejf\nfonts/b.ejf\n");
		// Dropping b from the list must delete b's output but keep a's output and the three cache
		// files.
		run("fonts/a.ejf\n");

		assertFalse(new File(out, "fonts/b.ejf_raw").exists());
		for (final String kept : new String[] { "fonts/a.ejf_raw", "cache_info", "cache_properties", "font_cache_info" })
			assertTrue(kept, new File(out, kept).exists());

		// Deleting font_cache_info first gives its absence a meaning: a run ending with status 1,
		// here because c.ejf does not exist, must not write it again.
		new File(out, "font_cache_info").delete();
		final String failed = TestFonts.run("-list", TestFonts.write(new File(folder.getRoot(), "bad.list"),
				"fonts/a.ejf\nfonts/c.ejf\n").getPath(), "-classpath", cp.getPath(), "-outputFolder", out.getPath());
		assertTrue(failed, failed.startsWith("1\n"));
		assertFalse(new File(out, "font_cache_info").exists());
	}
}
