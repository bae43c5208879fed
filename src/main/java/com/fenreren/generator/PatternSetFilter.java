package com.fenreren.generator;

import org.apache.tools.ant.types.PatternSet;

/**
 * Accepts the names that an Ant pattern set includes and does not exclude.
 */
public class PatternSetFilter extends GlobFilter {

	public PatternSetFilter(final PatternSet patterns) {
		includePatterns = compilePatterns(patterns.getIncludePatterns(patterns.getProject()));
		excludePatterns = compilePatterns(patterns.getExcludePatterns(patterns.getProject()));
	}
}
