/*
 * Gives one way to reach the files of a classpath element, whether a folder or an archive: each
 * method asks isArchive, then works on the file system under the folder or opens the zip anew, so
 * no zip stays open between calls. All methods take the same relative '/'-separated path, so a
 * path returned by list can be passed to read or getLocation. Failures come back as false, an
 * empty list or null instead of exceptions.
 */
package fontGenerator;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A classpath element: a folder, or a jar or zip file. Paths inside it are relative and
 * '/'-separated.
 */
public final class ClasspathEntry
{
    private final File file;
    
    public ClasspathEntry(final String path) {
        this.file = new File(path);
    }
    
    /**
     * Any existing regular file counts as an archive; a missing path is no file, so it is handled
     * as a folder in which matches, list and read find nothing.
     */
    private boolean isArchive() {
        return this.file.isFile();
    }
    
    /**
     * Whether this entry holds the file.
     */
    public final boolean matches(final String path) {
        if (!this.isArchive()) {
            return new File(this.file, path).isFile();
        }
        try (ZipFile zip = new ZipFile(this.file)) {
            final ZipEntry entry = zip.getEntry(path);
            return entry != null && !entry.isDirectory();
        }
        catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Every file path inside this entry that the selector selects.
     */
    public final List<String> list(final ResourceSelector selector) {
        final List<String> paths = new ArrayList<>();
        if (!this.isArchive()) {
            // The empty prefix makes the paths relative, e.g. "fonts/a.ejf" for the file
            // fonts/a.ejf under the folder.
            listFolder(this.file, "", selector, paths);
            return paths;
        }
        try (ZipFile zip = new ZipFile(this.file)) {
            // Zip entry names are already relative and '/'-separated, so they are tested and
            // returned as they stand.
            for (final Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                final ZipEntry entry = e.nextElement();
                if (!entry.isDirectory() && selector.selects(entry.getName())) {
                    paths.add(entry.getName());
                }
            }
        }
        catch (IOException e) {
            // an unreadable archive holds nothing
        }
        return paths;
    }
    
    private static void listFolder(final File folder, final String prefix, final ResourceSelector selector, final List<String> paths) {
        final File[] children = folder.listFiles();
        // listFiles gives null for a path that is no folder or cannot be read, which adds nothing.
        if (children == null) {
            return;
        }
        for (final File child : children) {
            final String path = prefix + child.getName();
            if (child.isDirectory()) {
                // Joining with '/' rather than the platform separator keeps folder paths in the
                // same form as archive entry names.
                listFolder(child, path + '/', selector, paths);
            }
            else if (selector.selects(path)) {
                paths.add(path);
            }
        }
    }
    
    /**
     * The file's bytes, or null when it cannot be read.
     */
    public final byte[] read(final String path) {
        try {
            if (!this.isArchive()) {
                return Files.readAllBytes(new File(this.file, path).toPath());
            }
            try (ZipFile zip = new ZipFile(this.file)) {
                final ZipEntry entry = zip.getEntry(path);
                if (entry == null) {
                    return null;
                }
                // readFully fills the array sized by the entry or throws EOFException, an
                // IOException, so a short entry returns null.
                final byte[] data = new byte[(int)entry.getSize()];
                new DataInputStream(zip.getInputStream(entry)).readFully(data);
                return data;
            }
        }
        catch (IOException e) {
            return null;
        }
    }
    
    /**
     * The file's path in a folder, "jar!/path" in an archive.
     */
    public final String getLocation(final String path) {
        if (this.isArchive()) {
            // e.g. "lib/fonts.jar!/a.ejf" for the entry a.ejf of the archive lib/fonts.jar.
            return this.file.getPath() + "!/" + path;
        }
        return new File(this.file, path).getPath();
    }
    
    @Override
    public final String toString() {
        return this.file.getPath();
    }
}
