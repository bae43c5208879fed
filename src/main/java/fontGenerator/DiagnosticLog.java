/*
 * Collects diagnostics, each tied to the characters and name of the source it came from, and
 * prints them with an excerpt of the offending line. add stores the diagnostic, its source
 * characters and its source name in three parallel arrays under the same index, so the arrays grow
 * together. addCurrent takes the source from the last setCurrent call, so setCurrent must come
 * first. formatContext turns a character range into a line number, the text of that line and a
 * marker line. lineOffsets finds the line ends for it and caches them per character array.
 */
package fontGenerator;

import java.io.PrintStream;
import java.util.IdentityHashMap;

public class DiagnosticLog
{
    /**
     * Only indexes 0 to lastIndex hold live entries; sourceChars and sourceNames share these
     * indexes.
     */
    public Diagnostic[] diagnostics;
    public char[][] sourceChars;
    public String[] sourceNames;
    /**
     * Starts at -1 when the log is empty. printAll sets it back to -1, so later adds overwrite the
     * arrays from index 0.
     */
    public int lastIndex;
    private int errorCount;
    private int warningCount;
    protected char[] currentChars;
    protected String currentName;
    /**
     * Keyed by array identity, not content, so each char array is scanned for line ends only once.
     */
    private IdentityHashMap<char[], int[]> indexCache;
    
    public DiagnosticLog() {
        this.diagnostics = new Diagnostic[10];
        this.sourceChars = new char[10][];
        this.sourceNames = new String[10];
        this.lastIndex = -1;
        this.indexCache = new IdentityHashMap<>();
        this.warningCount = 0;
        this.errorCount = 0;
    }
    
    public final void add(final char[] chars, final String name, final Diagnostic d) {
        try {
            // Increments first; when the slot is past the end, the catch grows all three arrays to
            // lastIndex + 100 and copies the lastIndex entries already stored, e.g. the 11th add
            // grows them from 10 to 110.
            this.diagnostics[++this.lastIndex] = d;
        }
        catch (ArrayIndexOutOfBoundsException e) {
            System.arraycopy(this.diagnostics, 0, this.diagnostics = new Diagnostic[this.lastIndex + 100], 0, this.lastIndex);
            System.arraycopy(this.sourceChars, 0, this.sourceChars = new char[this.diagnostics.length][], 0, this.lastIndex);
            System.arraycopy(this.sourceNames, 0, this.sourceNames = new String[this.diagnostics.length], 0, this.lastIndex);
            this.diagnostics[this.lastIndex] = d;
        }
        this.sourceChars[this.lastIndex] = chars;
        this.sourceNames[this.lastIndex] = name;
        if (d.isWarning()) {
            ++this.warningCount;
        }
        else {
            ++this.errorCount;
        }
    }
    
    public final void addCurrent(final Diagnostic d) {
        this.add(this.currentChars, this.currentName, d);
    }
    
    public void printDiagnostic(final PrintStream out, final Diagnostic d, final int i, final char[] chars, final String srcName) {
        out.println(i + " : " + d.getKind() + " :");
        out.println(d.getMessage());
        // The excerpt is printed on the lines after the running number, the kind and the message.
        final String path = this.formatContext(d.getStart(), d.getEnd(), chars, srcName);
        out.println(path);
    }
    
    public final String formatContext(final int start, int end, final char[] chars, final String name) {
        // A reversed range becomes the single position start.
        if (end < start) {
            end = start;
        }
        // With no characters the context is just the source name, or an empty string when that is
        // null too.
        if (chars == null) {
            if (name == null) {
                return "";
            }
            return "(in " + name + ")";
        }
        else {
            if (start < 0) {
                return "";
            }
            int lineNumber = 0;
            try {
                final int[] index = this.lineOffsets(chars);
                final int indexLength = index.length;
                int currentStart;
                int currentEnd;
                int end2;
                char[] lineChars;
                int found;
                if ((lineNumber = ((indexLength == 0) ? 0 : (((found = ArraySearch.binarySearch(index, 0, indexLength - 1, start)) == -2) ? 0 : (found == -1) ? indexLength : (found + 1))) - 1) == -1) {
                    currentStart = start;
                    if (indexLength == 0) {
                        currentEnd = end;
                        lineChars = chars;
                    }
                    else {
                        end2 = index[0];
                        System.arraycopy(chars, 0, lineChars = new char[end2], 0, end2);
                        // The end is clamped to the last character before the line end, so a range
                        // that spans several lines is marked only up to the end of its first line.
                        currentEnd = ((end >= end2) ? (end2 - 1) : end);
                    }
                }
                else if (lineNumber == indexLength - 1) {
                    // Columns are measured from the character after the line end. For "ab\ncd"
                    // with index [2], a range from 3 to 4 gives columns 0 to 1 and the line text
                    // "cd".
                    currentStart = start - index[lineNumber] - 1;
                    currentEnd = end - index[lineNumber] - 1;
                    end2 = chars.length - index[indexLength - 1] - 1;
                    System.arraycopy(chars, index[indexLength - 1] + 1, lineChars = new char[end2], 0, end2);
                }
                else {
                    currentStart = start - index[lineNumber] - 1;
                    end2 = index[lineNumber + 1];
                    currentEnd = ((end >= end2) ? (end2 - 1) : end) - index[lineNumber] - 1;
                    final int size = end2 - index[lineNumber] - 1;
                    System.arraycopy(chars, index[lineNumber] + 1, lineChars = new char[size], 0, size);
                }
                // For a CR LF pair the index holds the LF position, so the line slice still ends
                // in '\r'. It is cut off, and an end that pointed at it moves back by one.
                if (lineChars.length > 0 && lineChars[lineChars.length - 1] == '\r') {
                    final int l = lineChars.length;
                    System.arraycopy(lineChars, 0, lineChars = new char[lineChars.length - 1], 0, lineChars.length);
                    if (currentEnd == l - 1) {
                        --currentEnd;
                    }
                }
                // marker line: '^' under the region, tabs kept so the columns line up
                final char[] spaceArray = new char[currentEnd + 1];
                int k = currentEnd + 1;
                while (--k >= currentStart) {
                    spaceArray[k] = ((lineChars[k] == '\t') ? '\t' : '^');
                }
                k = currentStart;
                while (--k >= 0) {
                    spaceArray[k] = ((lineChars[k] == '\t') ? '\t' : ' ');
                }
                return "(line " + (lineNumber + 2) + " of " + name + ")\n" + new String(lineChars) + "\n" + new String(spaceArray);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                // Any index that falls outside the line or the text gives just the header and a
                // dotted placeholder, not the excerpt.
                return "(line " + (lineNumber + 2) + " of " + name + ")\n..........";
            }
        }
    }
    
    // positions of the line terminators, a CR LF pair counting as one
    private int[] lineOffsets(final char[] chars) {
        final int[] cachedIndex = this.indexCache.get(chars);
        if (cachedIndex != null) {
            return cachedIndex;
        }
        final int c_l = chars.length;
        // Starts at one slot per ten characters. With fewer than ten characters it has length 0,
        // so the first line end at once grows it through the catch below.
        int[] index = new int[c_l / 10];
        int indexPos = -1;
        int lastCR = -2;
        int i = -1;
        while (++i < c_l) {
            final char car = chars[i];
            try {
                if (car == '\n') {
                    if (lastCR == i - 1) {
                        // An LF right after a CR overwrites that CR's entry, so the pair takes one
                        // slot and the slot holds the LF position.
                        index[indexPos] = i;
                    }
                    else {
                        index[++indexPos] = i;
                    }
                }
                else if (car == '\r') {
                    lastCR = i;
                    index[++indexPos] = i;
                }
            }
            catch (ArrayIndexOutOfBoundsException e) {
                // The failed ++indexPos has already run, so indexPos equals the old length. The
                // new array gets 500 spare slots, all old entries are copied, and the current
                // position is stored.
                System.arraycopy(index, 0, index = new int[indexPos + 500], 0, indexPos);
                index[indexPos] = i;
            }
        }
        // Trimmed to the entries actually found, so index.length is the number of line ends.
        System.arraycopy(index, 0, index = new int[indexPos + 1], 0, indexPos + 1);
        this.indexCache.put(chars, index);
        return index;
    }
    
    /**
     * Numbers the printed diagnostics from 1 and returns whether any of them is an error. An empty
     * log prints nothing and returns false.
     */
    public final boolean printAll(final PrintStream out) {
        if (this.lastIndex == -1) {
            return false;
        }
        boolean hasErrors = false;
        int i_error = 0;
        int i;
        for (i = 0; i <= this.lastIndex; ++i) {
            final Diagnostic diagnostic = this.diagnostics[i];
            ++i_error;
            this.printDiagnostic(out, diagnostic, i_error, this.sourceChars[i], this.sourceNames[i]);
            hasErrors |= this.diagnostics[i].isError();
        }
        this.lastIndex = -1;
        return hasErrors;
    }
    
    public final boolean hasErrors() {
        // Scans the live entries from the last to the first and stops at the first error it finds.
        int length = this.lastIndex + 1;
        while (--length >= 0) {
            if (this.diagnostics[length].isError()) {
                return true;
            }
        }
        return false;
    }
    
    public final void setCurrent(final char[] compilationUnit, final String srcName) {
        this.currentChars = compilationUnit;
        this.currentName = srcName;
    }
}
