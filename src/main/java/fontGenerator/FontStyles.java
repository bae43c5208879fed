package fontGenerator;

import java.text.ParseException;
import java.util.List;

/**
 * Reads the character ranges of a list entry.
 */
public final class FontStyles
{
    /**
     * Adds a code point ("0x41" or "65") or a range "first-last"; an empty text adds nothing.
     */
    public static void addPlainStyle(final List list, final String text) throws ParseException {
        if (text.length() != 0) {
            list.add(parseRange(text));
        }
    }
    
    private static CharRange parseRange(final String text) throws ParseException {
        final int dash = text.indexOf('-', 1);
        try {
            final int first = Integer.decode(dash == -1 ? text : text.substring(0, dash).trim());
            final int last = dash == -1 ? first : Integer.decode(text.substring(dash + 1).trim());
            if (first >= 0 && first <= last) {
                return new CharRange(first, last);
            }
        }
        catch (NumberFormatException e) {
            // reported below
        }
        throw new ParseException("Invalid range: " + text, 0);
    }
    
    /**
     * Returns false when name is no Unicode block. Otherwise adds the block's range, cut to the
     * plain range of the parameter when one is given, and returns true.
     */
    public static boolean addStyle(final List list, final String name, final String parameter) throws ParseException {
        final Character.UnicodeBlock block;
        try {
            block = Character.UnicodeBlock.forName(name);
        }
        catch (IllegalArgumentException e) {
            return false;
        }
        int first = 0;
        while (Character.UnicodeBlock.of(first) != block) {
            if (++first > Character.MAX_CODE_POINT) {
                return false;
            }
        }
        int last = first;
        while (last < Character.MAX_CODE_POINT && Character.UnicodeBlock.of(last + 1) == block) {
            ++last;
        }
        if (parameter != null) {
            final CharRange cut = parseRange(parameter.trim());
            first = Math.max(first, cut.first);
            last = Math.min(last, cut.last);
            if (first > last) {
                throw new ParseException("Range " + parameter + " is not in " + name, 0);
            }
        }
        list.add(new CharRange(first, last));
        return true;
    }
}
