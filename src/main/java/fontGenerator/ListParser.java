/*
 * Base for list-file parsers, holding the source. create always returns a ListFileParser.
 */
package fontGenerator;

import java.util.List;

public abstract class ListParser
{
    protected final ListFile source;
    
    public static ListParser create(final ListFile source) {
        return new ListFileParser(source);
    }
    
    protected ListParser(final ListFile source) {
        this.source = source;
    }
    
    public abstract void parse(final RegionReporter reporter, final ClasspathEntry[] rules, final List entries);
    
    /**
     * Uses only element 0. Backslashes become slashes and one leading slash is dropped, so
     * "\fonts\a.ttf" becomes "fonts/a.ttf" and "//x" becomes "/x".
     */
    public static String normalizePath(final String[] fontProperty) {
        final String path = fontProperty[0];
        String normalizedPath = path.replace('\\', '/');
        if (normalizedPath.startsWith("/")) {
            normalizedPath = normalizedPath.substring(1, normalizedPath.length());
        }
        return normalizedPath;
    }
}
