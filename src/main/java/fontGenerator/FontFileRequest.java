/*
 * Pairs a classpath entry with a path inside it, turning the entry's null on failure into an
 * IOException whose message names the file's location.
 */
package fontGenerator;

import java.io.IOException;

/**
 * A font file found in a classpath entry.
 */
public final class FontFileRequest
{
    private final ClasspathEntry entry;
    private final String path;
    
    public FontFileRequest(final ClasspathEntry entry, final String path) {
        this.entry = entry;
        this.path = path;
    }
    
    public final byte[] read() throws IOException {
        final byte[] data = this.entry.read(this.path);
        if (data == null) {
            throw new IOException("Cannot read " + this);
        }
        return data;
    }
    
    @Override
    public final String toString() {
        // e.g. "fonts.jar!/a.ejf" for an archive entry, or the joined file path in a folder.
        return this.entry.getLocation(this.path);
    }
}
