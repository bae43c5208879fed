package fontGenerator;

/**
 * Makes the diagnostics that point at a region of the source being parsed, and reports them.
 */
public interface RegionReporter
{
    SourceRegion createRegion(final int start, final int end, final boolean warning);
    
    void report(final Diagnostic diagnostic);
}
