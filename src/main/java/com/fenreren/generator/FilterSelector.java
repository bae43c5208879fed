package com.fenreren.generator;

import fontGenerator.NameFilter;
import fontGenerator.ResourceSelector;

/**
 * Files whose name matches a certain pattern (implemented by a
 * {@link NameFilter}) can be processed
 */
final class FilterSelector implements ResourceSelector {

	private final NameFilter delegate;

	/**
	 * The generator argument is not kept, so selection depends only on the filter.
	 */
	FilterSelector(final ResourcesGenerator notused, final NameFilter filter) {
		delegate = filter;
	}

	@Override
	public final boolean selects(final String path) {
		return delegate.accepts(path);
	}
}
