package fontGenerator;

public class GeneratorException extends FontMessageBuilder
{
    /**
     * Code -1 reports nothing and returns false; any other code is set on the context, which is
     * reported, and true is returned.
     */
    public static boolean report(final ErrorHandler handler, final GeneratorException context, final int code) {
        if (code == -1) {
            return false;
        }
        context.code = code;
        handler.report(context);
        return true;
    }
    
    public final GeneratorException fileError(final String path) {
        this.code = 5;
        this.arguments = new String[] { path };
        return this;
    }
}
