package fontGenerator;

/**
 * The diagnostics of a generator's run; each is added to the current source.
 */
public class ErrorHandler extends DiagnosticLog
{
    public void report(final Diagnostic diagnostic) {
        this.addCurrent(diagnostic);
    }
    
    public final void handle(final Diagnostic diagnostic) {
        this.report(diagnostic);
    }
}
