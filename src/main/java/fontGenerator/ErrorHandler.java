package fontGenerator;

/**
 * The diagnostics of a generator's run; a region made in a list is added to that list, any other
 * diagnostic to the current source.
 */
public class ErrorHandler extends DiagnosticLog
{
    public void report(final Diagnostic diagnostic) {
        if (diagnostic instanceof SourceRegion && ((SourceRegion)diagnostic).sourceName != null) {
            final SourceRegion region = (SourceRegion)diagnostic;
            this.add(region.sourceChars, region.sourceName, region);
        }
        else {
            this.addCurrent(diagnostic);
        }
    }
    
    public final void handle(final Diagnostic diagnostic) {
        this.report(diagnostic);
    }
}
