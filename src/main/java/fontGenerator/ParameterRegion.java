/*
 * Makes diagnostics on a parameter of a list entry, with or without a region, and fills their code
 * and arguments in place for chaining.
 */
package fontGenerator;

/**
 * A diagnostic on one parameter of a list entry.
 */
public class ParameterRegion extends SourceRegion
{
    public ParameterRegion(final int start, final int end, final boolean warning) {
        super(start, end, warning);
    }
    
    /**
     * A diagnostic with no region.
     */
    public static ParameterRegion create(final boolean warning) {
        // Start and end of -1 mean no region, as in a Diagnostic made with no bounds.
        return new ParameterRegion(-1, -1, warning);
    }
    
    public final ParameterRegion withMessage(final String message) {
        this.code = 7;
        this.arguments = new String[] { message };
        return this;
    }
    
    /**
     * The value and the maximum become arguments \0 and \1, e.g. 300 and 255 give "300" and "255";
     * the code chooses the template.
     */
    public final ParameterRegion outOfRange(final int code, final long value, final long max) {
        this.code = code;
        this.arguments = new String[] { Long.toString(value), Long.toString(max) };
        return this;
    }
}
