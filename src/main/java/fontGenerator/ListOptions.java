/*
 * Command-line options shared by list-driven tools. parseOption sets a field for each name it
 * recognizes and returns true; for any other name it returns false, so subclasses can try their
 * own names first and then defer here.
 */
package fontGenerator;

import java.io.PrintStream;

public class ListOptions extends com.fenreren.product.Options
{
    public String list;
    public NameFilter filter;
    public String listExtension;
    public String classpath;
    public String extraClasspaths;
    public char pathSeparator;
    public String outputFile;
    public String outputFolder;
    public boolean quiet;
    public boolean force;
    
    public ListOptions() {
        // ':' is the path separator until -pathSeparator sets another.
        this.pathSeparator = ':';
    }
    
    @Override
    public final void printUsage(final PrintStream out) {
        out.println("-list file\n\tPath to list-file to process");
        out.println("-outputFile file\n\tOutput file");
        out.println("-classpath path\n\tOutput classpath");
        out.println("-pathSeparator path\n\tSeparator for path in classpath (usually : or ;)");
    }
    
    @Override
    public boolean parseOption(final String name, final String value) {
        if (name.equals("-classpath")) {
            this.classpath = value;
            return true;
        }
        if (name.equals("-pathSeparator")) {
            this.setPathSeparator(value);
            return true;
        }
        if (name.equals("-list")) {
            this.list = value;
            return true;
        }
        if (name.equals("-invalidFormats")) {
            // Accepted so it counts as known, but its value is ignored.
            return true;
        }
        if (name.equals("-outputFile")) {
            this.outputFile = value;
            return true;
        }
        if (name.equals("-outputFolder")) {
            this.outputFolder = value;
            return true;
        }
        return false;
    }
    
    /**
     * Only a value that is exactly one character once trimmed is used. " ; " sets ';', while "::"
     * or an empty value leaves the separator unchanged.
     */
    public final void setPathSeparator(String value) {
        value = value.trim();
        if (value.length() == 1) {
            this.pathSeparator = value.charAt(0);
        }
    }
}
