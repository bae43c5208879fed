package com.fenreren.generator;

import fontGenerator.ResourceFilter;
import fontGenerator.ResourceSelector;

/**
 * Files whose name matches a certain pattern (implemented by a
 * {@link ResourceFilter}) can be processed
 */
final class FilterSelector implements ResourceSelector {

	private final ResourceFilter delegate;

	/**
	 * The generator argument is not kept, so selection depends only on the filter.
	 */
	FilterSelector(final ResourcesGenerator notused, final ResourceFilter filter) {
		delegate = filter;
	}

	@Override
	public final boolean selects(final String path) {
		return delegate.accepts(path);
	}
}
