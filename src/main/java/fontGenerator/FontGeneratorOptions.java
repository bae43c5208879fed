/*
 * Adds the -format, -endianness and -propertiesFile options, each stored as given, and hands every
 * other name to ListOptions.parseOption.
 */
package fontGenerator;

public class FontGeneratorOptions extends ListOptions
{
    public String format;
    public String endianness;
    public String propertiesFile;
    
    @Override
    public final boolean parseOption(final String name, final String value) {
        if (name.equals("-format")) {
            this.format = value;
            return true;
        }
        if (name.equals("-endianness")) {
            this.endianness = value;
            return true;
        }
        if (name.equals("-propertiesFile")) {
            this.propertiesFile = value;
            return true;
        }
        return super.parseOption(name, value);
    }
}
