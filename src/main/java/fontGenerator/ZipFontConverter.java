/*
 * Writes a font as a zip archive named by getName(). Each character is rendered into an RGB image
 * as grey levels, saved as PNG in a temporary "fontgen" folder, copied into a zip entry named by
 * its hex code, and then deleted. After all characters, an XML header describing the font
 * properties, identifiers and character indexes becomes the final "Header" entry. Every failure
 * except the temporary-folder one reports context.fileError through the handler. Any failure
 * returns null; success returns the ZipFont filled by clone.
 */
package fontGenerator;

import com.fenreren.generator.font.format.Font;
import com.fenreren.generator.font.format.ZipFont;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The {@link ZipFontConverter} encodes a font into a zip file holding an XML header and
 * one PNG image per character.
 */
final public class ZipFontConverter extends FontProcessor
{

  /**
   * Set the output file name.
   */
  public ZipFontConverter(String name, String path)
  {
    super(name, path);
  }

  @Override
  protected final Font convert(Font font, ErrorHandler handler, GeneratorException context)
  {
    // Every value written to the archive is read from this ZipFont, which is also the object
    // returned on success.
    ZipFont f = new ZipFont();
    f.clone(font);
    
    ZipOutputStream dos = null;
    try
    {
      // Create the temp dir.
      String tmpDir = System.getProperty("java.io.tmpdir") + File.separator
        + "fontgen";
      File tmpDirFile = new File(tmpDir);
      if (!tmpDirFile.exists())
      {
        // This is the only failure that returns null without calling the handler.
        if (!tmpDirFile.mkdirs())
        {
          // Cannot create images folder.
          return null;
        }
      }

      int charCount = f.characters.length;
      int charIndexSize;
      if (charCount == 0)
      {
        charIndexSize = 0;
      }
      else
      {
        // The pad width is the hex digit count of the last character's code; for example, a last
        // code of 0x41F gives 3, so code 0x41 is named "0x041".
        charIndexSize = Integer.toHexString(f.characters[charCount - 1].code).length();
      }

      int width = f.width;
      int height = f.height;
      Random rand = new Random(System.currentTimeMillis());
      // The random prefix keeps temporary file names apart between runs. If the masked millisecond
      // value is 0, nextInt throws and the outer catch reports a file error.
      String tmpPrefix = (rand.nextInt((int) System.currentTimeMillis()
        & 0x7fffffff)) + "_";

      File zipFile;
      FileOutputStream file;
      try
      {
        zipFile = new File(getName());
        file = new FileOutputStream(zipFile);
        dos = new ZipOutputStream(file);
      }
      catch (Exception e)
      {
        if (dos != null)
        {
          try
          {
            dos.close();
          }
          catch (Exception e2)
          {
          }
          dos = null;
        }
        handler.handle(context.fileError(getName()));
        return null;
      }

      Document doc;
      try
      {
        DocumentBuilderFactory docFactory;
        docFactory = DocumentBuilderFactory.newInstance();
        DocumentBuilder docBuilder;
        docBuilder = docFactory.newDocumentBuilder();
        doc = docBuilder.newDocument();
      }
      catch (Exception e)
      {
        handler.handle(context.fileError(getName()));
        return null;
      }

      Element fontGenerator = doc.createElement("FontGenerator");

      Element info = doc.createElement("Informations");
      info.setAttribute("Version", "2.0");
      info.setAttribute("Vendor", "IS2T");

      Element fontProperties = doc.createElement("FontProperties");
      // Drops the last four characters, so "font.zip" gives "font"; a name shorter than four
      // characters throws and lands in the outer catch.
      fontProperties.setAttribute("Name", zipFile.getName().substring(0,
        zipFile.getName().length() - 4));
      fontProperties.setAttribute("Height", String.valueOf(height));
      fontProperties.setAttribute("Width", String.valueOf(width));
      fontProperties.setAttribute("Baseline", String.valueOf(f.baseline));
      fontProperties.setAttribute("Space", String.valueOf(f.space));
      
      // The font properties.
      int styles = f.styles;
      int filters = f.filters;

      // Bits 1, 2 and 4 mean bold, italic and underline; filters use the same bit layout.
      boolean bold = (styles & 1) == 1;
      boolean italic = (styles & 2) == 2;
      boolean underline = (styles & 4) == 4;

      boolean filterBold = (filters & 1) == 1;
      boolean filterItalic = (filters & 2) == 2;
      boolean filterUnderline = (filters & 4) == 4;

      String style = "";
      
      // "p" is written when every style bit equals its filter bit, and the set style letters
      // follow. For example, styles 1 with filters 1 gives "pb", styles 1 with filters 0 gives
      // "b", and 0 with 0 gives "p".
      if (bold == filterBold && italic == filterItalic && underline == filterUnderline)
      {
        style += "p";
      }
      if (bold)
      {
        style += "b";
      }
      if (italic)
      {
        style += "i";
      }
      if (underline)
      {
        style += "u";
      }
      fontProperties.setAttribute("Style", style);
      
      String filter = "";
      if (filterBold)
      {
        filter += "b";
      }
      if (filterItalic)
      {
        filter += "i";
      }
      if (filterUnderline)
      {
        filter += "u";
      }
      fontProperties.setAttribute("Filter", filter);



      int idCount = f.identifiers.length;
      // Walks the identifiers backwards, so {1, 2} produces Identifier elements with values 2 then
      // 1.
      for (int i = idCount; --i >= 0;)
      {
        int ID = f.identifiers[i];
        Element identifier = doc.createElement("Identifier");
        identifier.setAttribute("Value", String.valueOf(ID));
        fontProperties.appendChild(identifier);
      }

      Element characterProperties = doc.createElement("FontCharacterProperties");
      for (int i = 0; i < charCount; i++)
      {
        byte[] data = f.characters[i].getData();
        // A font width of -1 means each character uses its own width; otherwise every image gets
        // the fixed font width.
        int charWidth = (width == -1 ? f.characters[i].width : width);
        int charHeight = height; // Always the font's height.
        BufferedImage file_out = new BufferedImage(charWidth, charHeight,
          BufferedImage.TYPE_INT_RGB);

        Graphics g = file_out.createGraphics();
        g.setColor(Color.WHITE);
        // Only the white background is painted through Graphics; the glyph pixels are set directly
        // by drawGlyph.
        g.fillRect(0, 0, charWidth, charHeight);
        g.setColor(Color.BLACK);
        g.dispose();
        drawGlyph(file_out, f.characters[i].bounds, data, f.bpp);

        BufferedImage charImage = file_out;
        String charIndex = hexIndex(f.characters[i].code, charIndexSize);
        // The temporary file has no extension, and its name combines the run prefix with the hex
        // index.
        String currentPrefix = tmpDir + File.separator + tmpPrefix + charIndex;
        File imageFile = new File(currentPrefix);

        try
        {
          ImageIO.write(charImage, "png", imageFile);
          charImage.flush();
        }
        catch (IOException e)
        {
          handler.handle(context.fileError(imageFile.getAbsolutePath()));
          return null;
        }

        try (FileInputStream fis = new FileInputStream(imageFile))
        {
          // The entry name equals the Index attribute written below, which ties each image to its
          // header record.
          dos.putNextEntry(new ZipEntry(charIndex));
          DataInputStream dis = new DataInputStream(fis);
          byte[] b = new byte[dis.available()];
          dis.readFully(b);
          dos.write(b);
          dis.close();
          dos.closeEntry();
        }
        catch (IOException e)
        {
          handler.handle(context.fileError(getName()));
          return null;
        }

        imageFile.delete();

        Element character = doc.createElement("Character");
        character.setAttribute("Index", charIndex);
        character.setAttribute("LeftSpace", "0");
        character.setAttribute("RightSpace", "0");
        characterProperties.appendChild(character);
      }

      // The tree is attached only after every character has succeeded, with the children ordered
      // Informations, FontProperties, FontCharacterProperties.
      doc.appendChild(fontGenerator);
      fontGenerator.appendChild(info);
      fontGenerator.appendChild(fontProperties);
      fontGenerator.appendChild(characterProperties);

      try
      {
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer t = tf.newTransformer();
        // The header is serialised into memory so that it can be written as an ordinary zip entry.
        StreamResult xmlFile = new StreamResult(new ByteArrayOutputStream());
        DOMSource rawXmlFile = new DOMSource(doc);
        t.transform(rawXmlFile, xmlFile);
        // The header is the last entry, after all character entries, written as the transformer's
        // bytes, in the UTF-8 that its declaration names.
        dos.putNextEntry(new ZipEntry("Header"));
        dos.write(((ByteArrayOutputStream) xmlFile.getOutputStream()).toByteArray());
        dos.closeEntry();
      }
      catch (Exception e)
      {
        handler.handle(context.fileError(getName()));
        return null;
      }
      // Closed here, so that a zip that cannot be finished is reported.
      dos.close();
      return f;
    }
    catch (Exception e1)
    {
      // This also catches runtime failures, such as an out-of-bounds pixel in drawGlyph, and
      // reports them as an error on the output file.
      handler.handle(context.fileError(getName()));
      return null;
    }
    finally
    {
      // Releases the zip on the error paths; closing it again after success does nothing.
      if (dos != null)
      {
        try
        {
          dos.close();
        }
        catch (Exception e)
        {
        }
      }
    }
  }
  
  /**
   * Draws the glyph's pixels, packed at bpp bits per pixel from the least significant bits, as grey
   * levels: ink black, no ink white.
   */
  private static void drawGlyph(BufferedImage image, Rectangle bounds, byte[] data, int bpp)
  {
    // bpp must divide 8 (1, 2, 4 or 8). For bpp 2 the mask is 3, and a 5-pixel row takes (10 + 7)
    // >> 3 = 2 bytes.
    int mask = (1 << bpp) - 1;
    int rowLength = (bounds.width * bpp + 7) >> 3;
    for (int y = 0; y < bounds.height; y++)
    {
      for (int x = 0; x < bounds.width; x++)
      {
        // For x = 5 at bpp 2 the pixel is read from byte 5*2/8 = 1, shifted right by (5 % 4) * 2 =
        // 2.
        int value = (data[y * rowLength + x * bpp / 8] >> ((x % (8 / bpp)) * bpp)) & mask;
        // This maps the value to a grey level: value 3 of mask 3 gives 0 (black), 0 gives 255
        // (white), and 1 gives 170.
        int level = 255 - value * 255 / mask;
        // Multiplying by 0x010101 copies the level into red, green and blue; the glyph is offset
        // by its bounds inside the cell.
        image.setRGB(bounds.x + x, bounds.y + y, level * 0x010101);
      }
    }
  }

  /**
   * Formated integer into hexa.
   */
  private static String hexIndex(int i, int size)
  {
    // Lower-case hex digits are zero-padded to size after "0x"; for example, 0x41 with size 3
    // gives "0x041". Longer values are kept whole.
    String s = Integer.toHexString(i);

    StringBuffer out = new StringBuffer();
    out.append("0x");

    for (int j = s.length(); j < size; j++)
    {
      out.append("0");
    }

    out.append(s);

    return out.toString();
  }

}
