package fontGenerator;

public class EntryReader
{
    private char[] chars;
    
    public EntryReader(final char[] chars) {
        this.chars = chars;
    }
    
    /**
     * Joins backslash-continued lines into one entry and passes it, with its start and end offsets
     * in the source, to handleLine. Blank lines and '#' comments are skipped only between entries;
     * a blank line after a trailing backslash ends the entry.
     */
    public final void readEntries() {
        final LineReader r = new LineReader(this.chars);
        StringBuffer currentEntry = new StringBuffer();
        int position = 0;
        int entryStart = 0;
        // Offsets count untrimmed lines and their terminators. For the text a\, newline, b,
        // newline, the entry "ab" gets start 0 and end 4.
        int multiline = 0;
        String line;
        while ((line = r.nextLine()) != null) {
            final int endSize = r.terminatorLength();
            final int lineLength = line.length();
            line = line.trim();
            final int lineLengthWithoutSpaces = line.length();
            if (multiline == 0 && (lineLengthWithoutSpaces == 0 || line.charAt(0) == '#')) {
                entryStart += lineLength + endSize;
            }
            else {
                final int currentEntryStart = position;
                position = currentEntryStart + lineLength;
                // a trailing backslash continues the entry on the next line
                if (lineLengthWithoutSpaces > 0 && line.charAt(lineLengthWithoutSpaces - 1) == '\\') {
                    currentEntry.append(line.toCharArray(), 0, lineLengthWithoutSpaces - 1);
                    multiline = 1;
                    position += endSize;
                }
                else {
                    currentEntry.append(line);
                    line = currentEntry.toString();
                    currentEntry = new StringBuffer();
                    this.handleLine(line, entryStart, entryStart + position);
                    entryStart += position + endSize;
                    position = 0;
                    multiline = 0;
                }
            }
        }
        // An entry still open at end of input, after a last line ending in a backslash, is still
        // handed on.
        if (currentEntry.length() > 0) {
            this.handleLine(currentEntry.toString(), entryStart, entryStart + position - 1);
        }
    }
    
    protected void handleLine(final String line, final int start, final int end) {
    }
}
