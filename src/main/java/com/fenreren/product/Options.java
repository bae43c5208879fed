package com.fenreren.product;

import java.io.PrintStream;

/**
 * The options of a product, read from "-name value" pairs.
 */
public abstract class Options {
	/** Messages logged at a level up to this one are printed. */
	public int verboseLevel;

	/**
	 * Returns false when the option is unknown.
	 */
	public abstract boolean parseOption(final String name, final String value);

	public abstract void printUsage(final PrintStream out);
}
