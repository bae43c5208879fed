package fontGenerator;

/**
 * A property of the archive whose value lists the outputs, each mapped by the formatter and
 * joined by the separator.
 */
public final class PropertyList
{
    public final String name;
    public final char type;
    public final PathMapper content;
    
    public PropertyList(final String name, final char separator, final PathMapper formatter) {
        this.name = name;
        this.type = separator;
        this.content = formatter;
    }
}
