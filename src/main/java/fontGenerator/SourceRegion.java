package fontGenerator;

/**
 * A diagnostic on the region start..end of its source: the list it was made in, or else the
 * current source.
 */
public class SourceRegion extends GeneratorException
{
    public char[] sourceChars;
    public String sourceName;
    
    public SourceRegion(final int start, final int end, final boolean warning) {
        this.start = start;
        this.end = end;
        this.warning = warning;
    }
    
    public final SourceRegion unusedWarning() {
        this.warning = true;
        this.code = 7;
        this.arguments = new String[] { "This parameter is not used." };
        return this;
    }
    
    public final SourceRegion loadError() {
        this.code = 10;
        return this;
    }
}
