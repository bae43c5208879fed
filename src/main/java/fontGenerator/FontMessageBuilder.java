/*
 * Makes diagnostics drawn from the font generator's own message table; create fixes whether it is
 * a warning, and the setters fill the code and arguments and return this for chaining.
 */
package fontGenerator;

/**
 * A diagnostic with the font generator's messages.
 */
public class FontMessageBuilder extends ErrorReport
{
    /**
     * Loaded once for the class and shared by every instance, including subclasses such as
     * SourceRegion whose templates this final method also supplies.
     */
    private static final String[] messages = ErrorMessages.getMessages();
    
    public static FontMessageBuilder create(final boolean warning) {
        final FontMessageBuilder message = new FontMessageBuilder();
        message.warning = warning;
        return message;
    }
    
    @Override
    public final String[] getMessageTemplates() {
        return FontMessageBuilder.messages;
    }
    
    public final FontMessageBuilder internalError() {
        this.code = 0;
        return this;
    }
    
    /**
     * Puts the text as the only argument, \0, of template 7, replacing any earlier arguments.
     */
    public final FontMessageBuilder error(final String message) {
        this.code = 7;
        this.arguments = new String[] { message };
        return this;
    }
}
