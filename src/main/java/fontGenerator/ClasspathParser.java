/*
 * Turns a classpath string into its entries, skipping the empty elements.
 */
package fontGenerator;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class ClasspathParser
{
    /**
     * One entry per non-empty element of the classpath, in order.
     */
    public static ClasspathEntry[] parse(final String classpath, final char separator) {
        final List<ClasspathEntry> entries = new ArrayList<>();
        // Pattern.quote makes a separator such as '|' or '.' match literally; empty elements, as
        // from "a::b" or a leading separator, are dropped by the length test.
        for (final String element : classpath.split(Pattern.quote(String.valueOf(separator)))) {
            if (element.length() != 0) {
                entries.add(new ClasspathEntry(element));
            }
        }
        return entries.toArray(new ClasspathEntry[entries.size()]);
    }
}
