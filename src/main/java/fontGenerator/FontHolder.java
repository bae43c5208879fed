package fontGenerator;

import com.fenreren.generator.font.format.Font;

/**
 * The font holder contains a single font.
 */
public abstract class FontHolder
{
  /** The font. */
  public final Font   font;
  
  /** Set the font. */
  public FontHolder(Font font)
  {
    this.font = font;
  }
  
  @Override
  public String toString()
  {
    StringBuffer bf;
    
    bf = new StringBuffer();

    // Starts with Object's class name and hash, then the font description or " not initialized."
    // when there is no font.
    bf.append(super.toString());
    
    if (font == null)
    {
      bf.append(" not initialized.");
    }
    else
    {
      bf.append(font.toString());
    }

    return bf.toString();
  }
}
