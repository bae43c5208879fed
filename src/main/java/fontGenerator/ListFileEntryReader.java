/*
 * Turns each joined entry into a ListEntry. It splits the entry at ':' into trimmed parameters and
 * gives each parameter a source region. The regions come from the untrimmed source text, so they
 * point at the right places in the file.
 */
package fontGenerator;

import java.util.List;

final class ListFileEntryReader extends EntryReader
{
    private ListFileParser processor;
    private final List entries;
    private final RegionReporter tokens;
    private final ClasspathEntry[] rules;
    
    ListFileEntryReader(final ListFileParser processor, final char[] chars, final List entries, final RegionReporter tokens, final ClasspathEntry[] rules) {
        super(chars);
        this.processor = processor;
        this.entries = entries;
        this.tokens = tokens;
        this.rules = rules;
    }
    
    @Override
    protected final void handleLine(String entry, final int start, final int end) {
        final int length = end - start;
        // the untrimmed text is needed to locate each parameter in the source
        final String entryWithSpaces = this.processor.source.getText().substring(start, start + length);
        final String[] splitEntry = entry.split(":");
        final String[] splitEntryWithSpaces = entryWithSpaces.split(":");
        // The trimmed split sets how many parameters and regions there are.
        final int j = splitEntry.length;
        int pk = splitEntry.length;
        while (--pk >= 0) {
            splitEntry[pk] = splitEntry[pk].trim();
        }
        final SourceRegion[] regions = new SourceRegion[j];
        int currentStart = start;
        int k = -1;
        while (++k < j) {
            final int nbChars = splitEntryWithSpaces[k].toCharArray().length;
            // Each region covers the untrimmed piece, and the next one starts past the ':'. With
            // start 10 and the text " a.ttf :1", the first region is 10 to 16 and the second
            // starts at 18.
            final int currentEnd = currentStart + nbChars - 1;
            regions[k] = this.tokens.createRegion(currentStart, currentEnd, false);
            currentStart = currentEnd + 2;
        }
        this.entries.add(new ListEntry(this.processor.source, splitEntry, regions, this.rules, this.tokens));
    }
}
