/*
 * Supplies the message templates shared by the generators, where \0 and \1 stand for a
 * diagnostic's arguments.
 */
package fontGenerator;

public class BaseErrorMessages
{
    /**
     * The messages shared by every generator, indexed by code.
     */
    protected static String[] getCommonMessages() {
        // Each call builds a new array; the codes are the indices 0 to 7 shown beside each
        // template.
        return new String[] {
            "Internal error.", // 0
            "Nothing to process: set a list file, a list pattern set or a list extension.", // 1
            "File not found: \\0", // 2
            "Value \\0 is out of range. Maximum value is \\1.", // 3
            "Cannot read \\0", // 4
            "Cannot write \\0", // 5
            "Invalid path.", // 6
            "\\0" // 7
        };
    }
}
