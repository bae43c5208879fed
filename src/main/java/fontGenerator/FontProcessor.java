package fontGenerator;

import com.fenreren.generator.Output;
import com.fenreren.generator.font.format.Font;

/**
 * A font converter that writes a font into an output file.
 */
public abstract class FontProcessor implements Output
{
  private final String path;
  
  private final String name;

  private Font font;

  protected FontProcessor(String name, String path)
  {
    this.name = name;
    this.path = path;
  }

  protected abstract Font convert(Font font, ErrorHandler handler,
                                   GeneratorException context);
  
  public final String getName()
  {
    return name;
  }

  @Override
  public final String getPath()
  {
    return this.path;
  }

  /**
   * Validates the request, then checks it against the target, then converts. True means a font
   * came back from the conversion.
   */
  public final boolean process(FontRequest fontRequest, ErrorHandler handler)
  {
    if (!fontRequest.validate(handler))
    {
      return false;
    }

    // Validate the font conversion with respect to the target's specification.
    int errorCode = errorCodeFor(fontRequest.font);
    if (GeneratorException.report(handler, fontRequest.context, errorCode))
    {
      return false;
    }

    font = convert(fontRequest.font, handler, fontRequest.context);
    return font != null;
  }

  final public Font getFont()
  {
    return font;
  }
  
  /**
   * Returns the error code of the font according to the capabilities of the target, or -1
   * when the font is valid.
   */
  protected int errorCodeFor(Font font) 
  {
    // Checks run in this order and the first match wins. An empty characters array passes; only
    // null is rejected.
    if (font.height == 0)
    {
      return 14;
    }
    if (font.identifiers == null || font.identifiers.length == 0)
    {
      return 12;
    }
    if (font.characters == null)
    {
      return 11;
    }

    return -1;
  }
}
