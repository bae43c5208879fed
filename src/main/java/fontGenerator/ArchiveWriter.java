package fontGenerator;

import com.fenreren.generator.Output;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Writes the archive, a properties file with one property per entry listing the outputs.
 */
public final class ArchiveWriter
{
    private final Properties properties;
    private final List<PropertyList> entries;
    
    /**
     * With keep, the properties already in the file stay.
     */
    public ArchiveWriter(final File file, final boolean keep) throws IOException {
        this.properties = new Properties();
        this.entries = new ArrayList<>();
        if (keep && file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                this.properties.load(in);
            }
        }
    }
    
    public final void addEntry(final String name, final char separator, final PathMapper mapper) {
        this.entries.add(new PropertyList(name, separator, mapper));
    }
    
    /**
     * Sets each entry's property to the outputs mapped and joined by its separator.
     */
    public final void addOutputs(final Output[] outputs) {
        for (final PropertyList entry : this.entries) {
            final StringBuilder value = new StringBuilder();
            for (final Output output : outputs) {
                if (value.length() != 0) {
                    value.append(entry.type);
                }
                value.append(entry.content.map(output));
            }
            this.properties.setProperty(entry.name, value.toString());
        }
    }
    
    public final void write(final File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            this.properties.store(out, null);
        }
    }
}
