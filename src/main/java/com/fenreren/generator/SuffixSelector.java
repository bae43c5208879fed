package com.fenreren.generator;

import fontGenerator.ResourceSelector;

/**
 * Files whose name ends with a certain suffix can be processed
 */
final class SuffixSelector implements ResourceSelector {

	private final String suffix;

	SuffixSelector(final ResourcesGenerator notused, final String suffix) {
		this.suffix = suffix;
	}

	@Override
	public final boolean selects(final String path) {
		// A plain, case-sensitive suffix test: ".png" selects "a/b.png" but not "b.PNG".
		return path.endsWith(suffix);
	}
}
