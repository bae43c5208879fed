/*
 * Reads a font generator's endianness option as a flag, reporting an unknown value as an error
 * while still answering little-endian.
 */
package fontGenerator;

import com.fenreren.generator.font.FontGenerator;

public final class Endianness
{
    /**
     * True for "big", false for "little" or none; any other value reports message 9.
     */
    public static boolean isBigEndian(final FontGenerator generator) {
        final String endianness = generator.getOptions().endianness;
        if (endianness == null || endianness.equals("little")) {
            return false;
        }
        if (endianness.equals("big")) {
            return true;
        }
        // The test is case-sensitive, so "Big" lands here and is reported as an error, code 9 with
        // "Big" as its argument.
        final FontMessageBuilder message = FontMessageBuilder.create(false);
        message.code = 9;
        message.arguments = new String[] { endianness };
        generator.getContext().report(message);
        return false;
    }
}
