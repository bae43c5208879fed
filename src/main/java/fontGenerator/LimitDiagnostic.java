/*
 * A diagnostic with two one-argument message templates; setLimit selects template 0 and stores the
 * limit as the single argument string, e.g. "64" for 64.
 */
package fontGenerator;

public final class LimitDiagnostic extends Diagnostic
{
    private static String[] messages;
    
    public final LimitDiagnostic setLimit(final int limit) {
        this.code = 0;
        this.arguments = new String[] { String.valueOf(limit) };
        return this;
    }
    
    @Override
    public final String[] getMessageTemplates() {
        return LimitDiagnostic.messages;
    }
    
    static {
        (LimitDiagnostic.messages = new String[2])[0] = "Internal limits reached (\\0).";
        LimitDiagnostic.messages[1] = "Unsupported feature (\\0).";
    }
}
