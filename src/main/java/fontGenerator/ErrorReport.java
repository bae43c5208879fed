/*
 * Builds diagnostics against the common messages; each helper sets the code and the path argument
 * on this same object and returns it, so it can be chained into a report or a throw.
 */
package fontGenerator;

/**
 * A diagnostic with the common messages.
 */
public class ErrorReport extends Diagnostic
{
    private static final String[] messages = BaseErrorMessages.getCommonMessages();
    
    @Override
    public String[] getMessageTemplates() {
        return ErrorReport.messages;
    }
    
    /**
     * Replaces any earlier arguments; e.g. fileNotFound("a.ejf") gives "File not found: a.ejf"
     * from template 2.
     */
    private ErrorReport withPath(final int code, final String path) {
        this.code = code;
        this.arguments = new String[] { path };
        return this;
    }
    
    public final ErrorReport fileNotFound(final String path) {
        return this.withPath(2, path);
    }
    
    public final ErrorReport readError(final String path) {
        return this.withPath(4, path);
    }
    
    public final ErrorReport writeError(final String path) {
        return this.withPath(5, path);
    }
}
