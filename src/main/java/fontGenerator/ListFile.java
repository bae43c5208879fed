/*
 * Holds a list file's path and text. The characters are taken from the text once at construction,
 * so getChars returns the same array every time, and identity-keyed caches keep working.
 */
package fontGenerator;

public final class ListFile
{
    private final String path;
    private final String text;
    private final char[] chars;
    
    public ListFile(final String path, final String text) {
        this.path = path;
        this.text = text;
        this.chars = text.toCharArray();
    }
    
    public final String getPath() {
        return this.path;
    }
    
    public final String getText() {
        return this.text;
    }
    
    public final char[] getChars() {
        return this.chars;
    }
}
