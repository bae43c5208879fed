package fontGenerator;

import com.fenreren.generator.font.format.Font;

/**
 * A {@link FontRequest} is the model for every request related to the font generation mechanism. The
 * {@link #ranges} are crop from the {@link #font} and the bpp applies to the whole {@link #font}.
 */
final public class FontRequest extends FontHolder
{
  /** The ranges to crop from the {@link #font}. */
  public final CharRange[]   ranges;
  
  /** The path to the file that contains the {@link #font}. */
  public final String            filePath;

  /** The descriptor name. */
  public final String            descriptorName;
  
  /** The context used to report errors. */
  public final GeneratorException context;
  
  /** The constructor. */
  public FontRequest(Font font, String filePath, CharRange[] ranges, int bpp,
    String descriptorName, GeneratorException context, String listPath)
  {
    super(font);
    this.ranges = ranges;
    // The bpp is written into the font itself, so it applies to the whole font; the font passed in
    // must not be null and is changed by this constructor.
    font.bpp = bpp;
    this.filePath = filePath;
    this.descriptorName = descriptorName;
    this.context = context;
  }
  
  /**
   * Runs the checks in order (null font, decode, crop) and stops at the first reported failure, so
   * crop never runs on a font that failed to decode.
   */
  public final boolean validate(ErrorHandler handler)
  {
    if (font == null)
    {
      return runCheck(handler, 6);
    }

    if (!runCheck(handler, font.decode()))
    {
      return false;
    }

    if (!runCheck(handler, font.crop(ranges)))
    {
      return false;
    }

    return true;
  }

  /**
   * Returns true only when report does not treat the result as an error.
   */
  private boolean runCheck(ErrorHandler handler, int result)
  {
    if (GeneratorException.report(handler, context, result))
    {
      return false;
    }
    return true;
  }
  
  @Override
  public final String toString()
  {
    StringBuffer bf;
    
    bf = new StringBuffer();
    
    bf.append(super.toString());

    if (filePath != null)
    {
      bf.append("\n\t- file = " + filePath);
    }

    return bf.toString();
  }
}
