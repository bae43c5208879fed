package fontGenerator;

/**
 * An error or a warning: code indexes the message templates, whose \0, \1... take the arguments.
 * It may point at a region start..end of its source (-1 when none), and may be thrown.
 */
public abstract class Diagnostic extends RuntimeException
{
    public int code;
    public String[] arguments;
    protected int start;
    protected int end;
    protected boolean warning;
    
    protected Diagnostic() {
        this.start = -1;
        this.end = -1;
    }
    
    public abstract String[] getMessageTemplates();
    
    @Override
    public String getMessage() {
        String message = this.getMessageTemplates()[this.code];
        if (this.arguments != null) {
            int i = this.arguments.length;
            while (--i >= 0) {
                message = message.replace("\\" + i, String.valueOf(this.arguments[i]));
            }
        }
        return message;
    }
    
    public final String getKind() {
        return this.warning ? "WARNING" : "ERROR";
    }
    
    public final boolean isError() {
        return !this.warning;
    }
    
    public final boolean isWarning() {
        return this.warning;
    }
    
    public final int getStart() {
        return this.start;
    }
    
    public final int getEnd() {
        return this.end;
    }
}
