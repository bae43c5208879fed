/*
 * Drives the Ant task form of the generator. Each test builds a task bound to one initialised
 * Project, with cp as classpath and out as output directory, then sets a list source and calls
 * execute. The tests cover a single list file with a bpp field, failure surfacing as
 * BuildException, per-feature output folders named through a project reference, and list discovery
 * in folders and jars by file-name extension or by an Ant PatternSet. Setup writes fonts/a.ejf
 * holding only 0x41. out is a field, so a test can point later tasks at a new folder before
 * calling task().
 */
package fontGenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenreren.generator.font.FontGeneratorTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Iterator;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.types.PatternSet;
import org.apache.tools.ant.types.resources.Resources;
import org.apache.tools.ant.types.resources.StringResource;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FontGeneratorTaskTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Shared by every task and PatternSet in a test, so a reference added to it, such as features,
	 * is visible to the task.
	 */
	private final Project project = new Project();

	private File cp;

	private File out;

	@Before
	public void makeFonts() throws Exception {
		// Loads the project's default definitions before any task or type uses it.
		project.init();
		cp = folder.newFolder("cp");
		out = new File(folder.getRoot(), "out");
		TestFonts.write(new File(cp, "fonts/a.ejf"), TestFonts.ejf(TestFonts.PLAIN, TestFonts.ID, 0x41));
	}

	private FontGeneratorTask task() {
		final FontGeneratorTask task = new FontGeneratorTask();
		task.setProject(project);
		task.setClasspath(cp.getPath());
		task.setOutputDirectory(out.getPath());
		return task;
	}

	@Test
	public void theTaskConvertsTheListAndFailsTheBuildOnAnError() throws Exception {
		final FontGeneratorTask task = task();
		// The line selects 0x41 at 2 bits per pixel, which codes reads back as "2: 41".
		task.setList(TestFonts.write(new File(folder.getRoot(), "a.list"), "fonts/a.ejf:0x41:2\n").getPath());
		task.execute();
		assertEquals("2: 41", TestFonts.codes(new File(out, "fonts/a.ejf_raw")));

		final FontGeneratorTask failing = task();
		failing.setList(TestFonts.write(new File(folder.getRoot(), "bad.list"), "fonts/missing.ejf\n").getPath());
		// A list naming a missing font must fail the build with BuildException rather than return
		// normally.
		try {
			failing.execute();
			fail("a bad font path");
		} catch (BuildException e) {
			// expected
		}
	}

	@Test
	public void eachFeatureIsGeneratedIntoItsOwnFolder() throws Exception {
		// A feature is a folder with its own fonts and its own list, found through the list
		// extension set below.
		final File feature = folder.newFolder("feature");
		TestFonts.write(new File(feature, "fonts/f.ejf"), TestFonts.ejf(TestFonts.PLAIN, TestFonts.ID, 0x46));
		TestFonts.write(new File(feature, "f.fonts.list"), "fonts/f.ejf\n");
		final Resources features = new Resources();
		features.add(new StringResource(feature.getPath()));
		// The task gets only the id "features"; it looks the Resources up in this project and, as
		// the last assertions check, replaces what it holds.
		project.addReference("features", features);
		final File properties = new File(folder.getRoot(), "fonts.properties");

		final FontGeneratorTask task = task();
		task.setListExtension(".fonts.list");
		task.setExtraClasspaths("features");
		task.setOutputFile(properties.getPath());
		task.execute();

		// The first feature's outputs go to a sibling folder whose name is out's path plus F0, not
		// into out itself.
		final File f0 = new File(out.getPath() + "F0");
		assertEquals("1: 46", TestFonts.codes(new File(f0, "fonts/f.ejf_raw")));
		// Besides the raw font, the feature folder gets three generated_fonts files, each a
		// regular file.
		for (final String name : new String[] { "resources.list", "data", "immutables.list" })
			assertTrue(name, new File(f0, "generated_fonts." + name).isFile());
		final Properties written = new Properties();
		try (InputStream in = new FileInputStream(properties)) {
			written.load(in);
		}
		// A feature's fonts are listed under ej.microui.features.fonts rather than
		// ej.microui.user.fonts.
		assertEquals("/fonts/f.ejf_raw", written.getProperty("ej.microui.features.fonts"));
		// Afterwards the reference holds exactly one resource: the feature folder joined to its
		// output folder with a colon.
		final Iterator<?> replaced = ((Resources) project.getReference("features")).iterator();
		assertEquals(feature + ":" + f0, replaced.next().toString());
		assertFalse(replaced.hasNext());
	}

	@Test
	public void listsAreSelectedInFoldersAndJarsByExtensionOrPatternSet() throws Exception {
		TestFonts.write(new File(cp, "lists/a.fonts.list"), "fonts/a.ejf\n");
		// b's font and list live in the jar. The two other jar entries name a missing font but do
		// not end in .fonts.list, so a run that picked them up would fail.
		final File jar = TestFonts.jar(folder.newFile("b.jar"), "fonts/b.ejf",
				TestFonts.ejf(TestFonts.PLAIN, TestFonts.ID, 0x42), "lists/b.fonts.list", "fonts/b.ejf\n",
				"lists/broken.txt", "fonts/missing.ejf\n", "lists/broken_list", "fonts/missing.ejf\n");

		final FontGeneratorTask byExtension = task();
		// Folder and jar are joined with a colon; no separator is set on the task.
		byExtension.setClasspath(cp + ":" + jar);
		byExtension.setListExtension(".fonts.list");
		byExtension.execute();
		assertTrue(new File(out, "fonts/a.ejf_raw").exists());
		assertTrue(new File(out, "fonts/b.ejf_raw").exists());

		// A fresh output folder keeps the first task's b output from satisfying or spoiling the
		// next check; it must be set before task() reads it.
		out = new File(folder.getRoot(), "patterns");
		final PatternSet patterns = new PatternSet();
		patterns.setProject(project);
		patterns.setIncludes("lists/*.list");
		patterns.setExcludes("**b.fonts.list");
		final FontGeneratorTask byPatterns = task();
		byPatterns.setClasspath(cp + ":" + jar);
		byPatterns.addConfiguredListPatternSet(patterns);
		byPatterns.execute();
		assertTrue(new File(out, "fonts/a.ejf_raw").exists());
		assertFalse(new File(out, "fonts/b.ejf_raw").exists());

		final File one = TestFonts.write(new File(cp, "one.fonts.list"), "# one\n# two\nfonts/a.ejf:0x5000\n");
		final File two = TestFonts.write(new File(cp, "two.fonts.list"), "fonts/a.ejf:0x6000\n");
		final FontGeneratorTask emptied = task();
		emptied.setListExtension(".fonts.list");
		// System.err is swapped for a buffer to read the messages and restored in finally, so it
		// cannot stay redirected.
		final PrintStream err = System.err;
		final ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed, true));
		try {
			emptied.execute();
			fail("fonts with no character left");
		} catch (BuildException e) {
			// expected
		} finally {
			System.setErr(err);
		}
		final String messages = printed.toString();
		assertTrue(messages, messages.contains("(line 3 of " + one + ")\nfonts/a.ejf:0x5000\n^^^^^^^^^^^\n"));
		assertTrue(messages, messages.contains("(line 1 of " + two + ")\nfonts/a.ejf:0x6000\n^^^^^^^^^^^\n"));
	}
}
