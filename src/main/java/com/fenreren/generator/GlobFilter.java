package com.fenreren.generator;

import fontGenerator.NameFilter;

import java.util.regex.Pattern;

/**
 * A useful superclass providing:
 * <ul>
 * <li>an implementation of {@link #accepts(String)} based on include/exclude
 * patterns</li>
 * <li>a static {@link #compilePatterns(String[])} routine for compiling the
 * include/exclude glob patterns into regular expression patterns</li>
 * </ul>
 */
public class GlobFilter implements NameFilter {

	/**
	 * A list of compiled include patterns. Subclasses or implementors of the
	 * interface may set this themselves. It is only used in this class's
	 * {@link #accepts(String)}; it is OK to be null.
	 */
	protected Pattern[] includePatterns;

	/**
	 * A list of compiled exclude patterns. Subclasses or implementors of the
	 * interface may set this themselves. It is only used in this class's
	 * {@link #accepts(String)}; it is OK to be null.
	 */
	protected Pattern[] excludePatterns;

	/**
	 * Take an array of patterns expressed as strings, and compiles them into an
	 * array of Pattern objects.
	 * 
	 * @param patternStrings
	 *            A list of glob patterns as Strings.
	 */
	protected static Pattern[] compilePatterns(final String[] patternStrings) {
		// A null input gives an empty array, and an empty include array makes accepts reject every
		// name.
		if (patternStrings == null)
			return new Pattern[0];

		final Pattern[] patterns = new Pattern[patternStrings.length];

		for (int i = patterns.length; 0 <= --i;) {
			final String name = patternStrings[i];
			final StringBuilder regex = new StringBuilder();

			final char[] chars = name.toCharArray();
			for (int j = 0, n = chars.length; j < n; j++) {
				final char c = chars[j];

				if (c == '?')
					regex.append('.');
				else if (c == '*')
					if ((j + 1) < n && chars[j + 1] == '*') {
						regex.append(".*");
					} else {
						regex.append("[^/]*");
					}
				else
					regex.append(Pattern.quote(String.valueOf(c)));
			}

			patterns[i] = Pattern.compile(regex.toString());
		}

		return patterns;
	}

	/**
	 * Returns whether the named resource matches the includes and doesn't match
	 * the excludes patterns of this object.
	 * 
	 * @param name
	 *            The resource name to match against the include/exclude
	 *            patterns.
	 * @return true if the name matches
	 *         {@code name.matches(includes[i] for any i) && !name.matches(excludes[i] for any i)}
	 *         , false otherwise.
	 */
	@Override
	public final boolean accepts(final String name) {
		// Excludes are tested first, so an exclude wins over a matching include. A null include
		// list rejects every name.
		if (excludePatterns != null)
			for (final Pattern p : excludePatterns)
				if (p.matcher(name).matches())
					return false;

		if (includePatterns != null) {
			for (final Pattern p : includePatterns)
				if (p.matcher(name).matches())
					return true;

			return false;
		}

		return false;
	}

}
