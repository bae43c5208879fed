package fontGenerator;

import com.fenreren.generator.font.format.Font;
import com.fenreren.generator.font.format.RawFont;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A font processor that encodes a font into the raw format and writes it to a file
 * whose name ends with "_raw".
 */
final public class RawFontProcessor extends FontProcessor
{
  private final boolean bigEndian;

  public RawFontProcessor(String rawPathPrefix, String originalPathPrefix, boolean bigEndian)
  {
    // Both names get "_raw". The name is the file written and the path is what getPath returns.
    super(rawPathPrefix + "_raw", originalPathPrefix + "_raw");
    this.bigEndian = bigEndian;
  }

  @Override
  public final int errorCodeFor(Font font)
  {
    // The base checks run first, so their codes take priority.
    int code = super.errorCodeFor(font);

    if (code != -1)
    {
      return code;
    }

    // Any filter bit gives code 23. Underline (bit 4) gives 24, while bold and italic pass.
    if (font.filters != 0)
    {
      return 23;
    }

    if ((font.styles & 4) != 0)
    {
      return 24;
    }

    return code;
  }
  
  @Override
  protected final Font convert(Font font, ErrorHandler handler, GeneratorException context)
  {
    // Copy the font into the raw formatter.
    RawFont formatter = new RawFont();
    formatter.clone(font);
    
    // Encode the font.
    byte[] values;

    try
    {
      values = formatter.encode(bigEndian);
    }
    catch (GeneratorException ex)
    {
      handler.handle(ex);
      return null;
    }

    // Returns null here without a message to the handler.
    if (values == null)
    {
      return null;
    }
    
    FileOutputStream output = null;

    try
    {
      // Create the output stream.
      File outputFile = new File(getName());
      output = new FileOutputStream(outputFile);
      // Write the encoded font.
      output.write(values);
      output.flush();
    }
    catch (IOException ex)
    {
      handler.handle(context.fileError(getName()));
      // Return a null reference.
      return null;
    }
    finally
    {
      // The stream is closed on every path. A close error after a successful write is ignored.
      if (output != null)
      {
        try
        {
          output.close();
        }
        catch (IOException ex)
        {
        }
      }
    }
    
    // Return the converted font.
    return formatter;
  }
}
