package fontGenerator;

public class FontGeneratorOptions extends ListOptions
{
    public String format;
    public String endianness;
    
    @Override
    public final boolean parseOption(final String name, final String value) {
        // Format and endianness are stored as given, without checking their values.
        if (name.equals("-format")) {
            this.format = value;
            return true;
        }
        if (name.equals("-endianness")) {
            this.endianness = value;
            return true;
        }
        super.parseOption(name, value);
        return false;
    }
}
