/*
 * An Ant task that maps attributes onto the shared ListOptions. execute runs the product once,
 * then once more for each StringResource in the referenced extra-classpath collection, each run
 * with its own classpath and output folder. It then replaces that reference with classpath/folder
 * pairs. Because the setters mutate the same options, each later run inherits quiet mode and the
 * previous run's classpath and folder.
 */
package com.fenreren.generator;

import com.fenreren.product.ProductTask;

import fontGenerator.ListOptions;

import java.util.Iterator;

import org.apache.tools.ant.types.PatternSet;
import org.apache.tools.ant.types.ResourceCollection;
import org.apache.tools.ant.types.resources.Resources;
import org.apache.tools.ant.types.resources.StringResource;

public abstract class ResourcesGeneratorTask extends ProductTask {
	@Override
	public ListOptions getOptions() {
		return (ListOptions) super.getOptions();
	}

	@Override
	public void execute() {
		super.execute();

		executeForEachFeature();
	}

	private void executeForEachFeature() {
		final Resources outputs = new Resources();

		int n = 0;
		setTargetAsFeature();
		// For example, outputFolder "out" gives "outF0", "outF1" and so on.
		String outputDirectory = getOptions().outputFolder + 'F';

		for (final Iterator i = getExtraclasspaths().iterator(); i.hasNext();) {
			// Any element that is not a StringResource throws ClassCastException.
			final StringResource elt = (StringResource) i.next();
			final String f = outputDirectory + n++;
			setOutputDirectory(f);
			setClasspath(elt.toString());

			super.execute();

			// Bundles for Feature
			outputs.add(new StringResource(elt.toString() + getOptions().pathSeparator + f));
		}

		// Replace the extra classpaths reference with the generated outputs.
		if (n != 0)
			getProject().addReference(getOptions().extraClasspaths, outputs);
	}

	private ResourceCollection getExtraclasspaths() {
		// A missing attribute or an unknown reference yields no extra runs.
		if (getOptions().extraClasspaths == null)
			return new Resources();

		final Object ref = getProject().getReference(getOptions().extraClasspaths);
		if (ref == null)
			return new Resources();

		return (ResourceCollection) ref;
	}

	private void setTargetAsFeature() {
		getOptions().quiet = true;
	}

	public void setList(final String list) {
		getOptions().list = list.trim();
	}

	public void setPathSeparator(final String value) {
		getOptions().setPathSeparator(value);
	}

	public void setClasspath(final String cp) {
		getOptions().classpath = cp.trim();
	}

	public void setExtraClasspaths(final String cp) {
		getOptions().extraClasspaths = cp.trim();
	}

	public void setInvalidFormats(final String formats) {
		// Accepted, but the value is not stored.
	}

	public void setOutputFile(final String file) {
		// An empty value becomes null, so writeArchive writes nothing.
		getOptions().outputFile = file.length() == 0 ? null : file;
	}

	public void setOutputDirectory(final String directory) {
		getOptions().outputFolder = directory.trim();
	}

	public void addConfiguredListPatternSet(final PatternSet ps) {
		getOptions().filter = new PatternSetFilter(ps);
	}

	public void setDisableCache(final boolean enabled) {
		// True sets force, which turns the cache off and makes every path count as changed.
		getOptions().force = enabled;
	}

	@Override
	public void setVerboseLevel(int level) {
		// For example, 12 becomes 9 and -3 becomes 0.
		if (level < 0)
			level = 0;
		else if (level > 9)
			level = 9;
		getOptions().verboseLevel = level;
	}

	public void setListExtension(final String ext) {
		// Unlike the other setters, this value is not trimmed; getResources ignores an empty one.
		getOptions().listExtension = ext;
	}

}
