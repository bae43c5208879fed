package com.fenreren.product;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Runs a product generator as an Ant task.
 */
public abstract class ProductTask extends Task {
	protected final ProductGenerator generator = createGenerator();

	protected abstract ProductGenerator createGenerator();

	public Options getOptions() {
		return generator.getProductOptions();
	}

	public void setVerboseLevel(final int level) {
		getOptions().verboseLevel = level;
	}

	/**
	 * Generates, prints the diagnostics and fails the build when one of them is an error.
	 */
	@Override
	public void execute() {
		generator.generate();
		if (generator.getContext().printAll(System.err))
			throw new BuildException("Generation failed: see the errors above.");
	}
}
