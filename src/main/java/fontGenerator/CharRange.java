/*
 * Holds an inclusive range of character codes; crop keeps a glyph when first <= code <= last.
 */
package fontGenerator;

/**
 * The characters first..last, both included.
 */
public final class CharRange
{
    public final int first;
    public final int last;
    
    public CharRange(final int first, final int last) {
        this.first = first;
        this.last = last;
    }
}
