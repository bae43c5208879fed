/*
 * Splits a character array into lines, ending each at CR, LF or CR LF. It keeps the bounds of the
 * last line and the read position, so terminatorLength reports how long the terminator after that
 * line was.
 */
package fontGenerator;

public final class LineReader
{
    private final char[] chars;
    private int lineStart;
    private int lineEnd;
    private int position;
    
    public LineReader(final char[] chars) {
        this.chars = chars;
        this.position = 0;
        this.lineEnd = 0;
        this.lineStart = 0;
    }
    
    /**
     * Returns the text before the next line end and moves past the terminator. An empty line
     * returns "", and a last line with no terminator is still returned. null comes back only once
     * no characters remain. For "a\r\nb" the calls give "a", then "b", then null.
     */
    public final String nextLine() {
        final int length = this.chars.length;
        int i = this.position;
        final int tmpLineStart = this.position;
        int terminatorSize;
        while (true) {
            if (i >= length) {
                this.lineStart = tmpLineStart;
                this.lineEnd = i;
                this.position = i;
                if (this.lineStart == this.lineEnd) {
                    return null;
                }
                return new String(this.chars, this.lineStart, this.lineEnd - this.lineStart);
            }
            final char car = this.chars[i];
            if (car == '\r') {
                terminatorSize = ((i + 1 < length && this.chars[i + 1] == '\n') ? 2 : 1);
            }
            else {
                if (car != '\n') {
                    ++i;
                    continue;
                }
                terminatorSize = 1;
            }
            break;
        }
        this.lineStart = tmpLineStart;
        this.lineEnd = i;
        this.position = i + terminatorSize;
        return new String(this.chars, this.lineStart, this.lineEnd - this.lineStart);
    }
    
    public final int terminatorLength() {
        // Only meaningful after nextLine. It is 2 for CR LF, 1 for CR or LF alone, and 0 for a
        // last line without a terminator.
        return this.position - this.lineEnd;
    }
}
