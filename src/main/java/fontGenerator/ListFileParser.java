/*
 * Parses a list file by running a ListFileEntryReader over the source's characters. The reader
 * appends one ListEntry per entry to the given list, with the rules and reporter attached.
 */
package fontGenerator;

import java.util.List;

public final class ListFileParser extends ListParser
{
    public ListFileParser(final ListFile source) {
        super(source);
    }
    
    @Override
    public final void parse(final RegionReporter reporter, final ClasspathEntry[] rules, final List entries) {
        final ListFileEntryReader reader = new ListFileEntryReader(this, this.source.getChars(), entries, reporter, rules);
        reader.readEntries();
    }
}
