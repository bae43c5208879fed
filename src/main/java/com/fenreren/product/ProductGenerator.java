package com.fenreren.product;

import fontGenerator.ErrorHandler;

/**
 * A product run from the command line or from a task: options in, generation, diagnostics out.
 */
public abstract class ProductGenerator {
	protected final Options options;

	protected final ErrorHandler errorHandler;

	protected ProductGenerator() {
		this.options = createOptions();
		this.errorHandler = createErrorHandler();
	}

	public abstract Options createOptions();

	public abstract ErrorHandler createErrorHandler();

	public abstract void generate();

	public abstract Options getOutputConfig();

	public abstract Options getProductOptions();

	public final ErrorHandler getContext() {
		return errorHandler;
	}

	public final boolean isLogEnabled(final int level, final boolean error) {
		return error || level <= options.verboseLevel;
	}

	/**
	 * Prints the message on standard output when its level is enabled; an error goes to standard
	 * error whatever the level.
	 */
	public final void log(final int level, final String message, final boolean error) {
		if (error)
			System.err.println(message);
		else if (isLogEnabled(level, false))
			System.out.println(message);
	}

	/**
	 * Reads "-name value" pairs, generates and prints the diagnostics. Returns 0, 1 when an error
	 * was reported, or 2 after printing the usage for an odd count or a refused option.
	 */
	public final int run(final String[] args) {
		boolean valid = args.length % 2 == 0;
		for (int i = 0; valid && i < args.length; i += 2) {
			if (args[i].equals("-verbose")) {
				try {
					options.verboseLevel = Integer.parseInt(args[i + 1]);
				} catch (NumberFormatException e) {
					valid = false;
				}
			} else
				valid = getOutputConfig().parseOption(args[i], args[i + 1]);
		}
		if (!valid) {
			getOutputConfig().printUsage(System.err);
			return 2;
		}
		generate();
		return errorHandler.printAll(System.err) ? 1 : 0;
	}
}
