/*
 * Builds the message table for this generator. It starts from the first eight common messages and
 * then fills slots 8 to 24, replacing slot 6. Slots 25 to 27 are left null.
 */
package fontGenerator;

final public class ErrorMessages extends BaseErrorMessages
{
  protected static String[] getMessages()
  {
    String[] superMsgs = BaseErrorMessages.getCommonMessages();
    // 28 slots are allocated, but only indexes 0 to 24 receive text.
    String[] messages = new String[28];
    // Copies indexes 0 to 7. The common array must hold at least eight entries or arraycopy
    // throws.
    System.arraycopy(superMsgs, 0, messages, 0, 8);

    // Replaces the common message just copied into slot 6.
    messages[6] = "Invalid font path"; // 6

    // The doubled backslash puts a literal backslash and digit into the text; \1 in later messages
    // marks a second value the same way.
    messages[8] = "Specified format is invalid: '\\0'"; // 8

    messages[9] = "Specified endianness is invalid: '\\0'. Valid values are 'big' and 'little'."; // 9

    messages[10] = "Invalid font format."; // 10

    messages[11] = "There is no character in the font file."; // 11

    messages[12] = "There is no identifier in the font file.";  // 12

    messages[13] = "Font's width is invalid."; // 13

    messages[14] = "Font's height is invalid."; // 14

    messages[15] = "Characters bitmap's addresses are not specified."; //15

    messages[16] = "Characters bitmap are not specified.";  // 16
     
    messages[17] = "Only 1, 2, 4 or 8 bits per pixel is supported."; // 17

    messages[18] = "This range is invalid: \\0"; // 18

    messages[23] = "Dynamic styles are not supported. Only a PLAIN font can be encoded."; // 23

    messages[24] = "Underlined style is not supported. Only a BOLD and ITALIC font can be set."; // 24

    // Slots 19 to 22 are set after 23 and 24; each index is independent, so the order of
    // assignment has no effect.
    messages[19] = "There are too many identifiers (\\0). Maximum value is \\1."; // 19

    messages[20] = "The descriptor name is too long (\\0 characters). Maximum size is \\1."; // 20

    messages[21] = "There are too many ranges (maximum is \\0). Cut your font (ejf) in two files."; // 21

    messages[22] = "Cannot create immutables file: \\0."; // 22

    return messages;
  }
}
