/*
 * Records generated font output paths for later lookup. The first addFont writes an immutables
 * list file naming "generated_fonts.data". The first addFont also builds an in-memory XML tree
 * holding one string element whose value attribute collects ':'-separated paths. Every later call
 * appends the processors' paths to that attribute and rewrites the whole data file. The list file,
 * the tree skeleton and the data file name are each set up once per instance.
 */
package fontGenerator;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

final public class FontDataFile
{
  /**
   * Created with mkdirs in the constructor when absent; both output files are written directly
   * inside it.
   */
  private final File directory;

  /**
   * Stays null until the first save calls getDataFile, so it also marks that the XML skeleton has
   * already been built.
   */
  private File dataFile;

  /**
   * Kept for the instance's lifetime; each save serialises the entire tree, not only the newest
   * paths.
   */
  private Document document;

  /**
   * Guards the list-file write so it happens only on the first non-empty call.
   */
  private boolean initialized;

  public FontDataFile(String directoryPath)
  {
    directory = new File(directoryPath);
    if (!directory.exists())
    {
      directory.mkdirs();
    }
  }

  public final void addFont(FontProcessor[] processors) throws IOException
  {
    // Returning here also protects joinPaths, which indexes the last element and would fail on an
    // empty array.
    if (processors.length == 0)
    {
      return;
    }

    // Create immutable file.
    if (!initialized)
    {
      // PrintWriter(File) truncates an existing file, so the list always holds exactly this single
      // line.
      File file = new File(directory, "generated_fonts.immutables.list");
      PrintWriter writer = null;
      try
      {
        writer = new PrintWriter(file);
        writer.println("generated_fonts.data");
      }
      finally
      {
        if (writer != null)
        {
          writer.close();
        }
      }
      initialized = true;
    }

    // Builds the structure immutables > string with id, an empty value and private="false". The
    // following code reaches the string element by first-child navigation, so this shape must not
    // change.
    if (dataFile == null)
    {
      try
      {
        Document doc = getDocument();
        Element immutables = doc.createElement("immutables");

        doc.appendChild(immutables);

        Element propertyList = doc.createElement("string");

        immutables.appendChild(propertyList);

        Attr id = doc.createAttribute("id");
        id.setNodeValue("ej.microui.fonts.list");
        propertyList.setAttributeNode(id);

        Attr value = doc.createAttribute("value");
        // The value attribute is created with no value, so it reads back as empty and the first
        // append stores the list without a leading ':'.
        propertyList.setAttributeNode(value);

        Attr isPrivate = doc.createAttribute("private");
        isPrivate.setNodeValue("false");
        propertyList.setAttributeNode(isPrivate);

        save();
      }
      catch (Throwable t)
      {
        throw new IOException("Cannot create .data file", t);
      }
    }

    String pathList = joinPaths(processors);

    try
    {
      Document doc = getDocument();
      // This is the document's first child; the indentation applied in save affects only the file,
      // not the in-memory tree.
      Node immutables = doc.getFirstChild();
      Node propertyList = immutables.getFirstChild();

      Attr valueAttr = (Attr) propertyList.getAttributes().getNamedItem("value");
      String pathValue = valueAttr.getNodeValue();
      if (pathValue.isEmpty())
      {
        valueAttr.setNodeValue(pathList);
      }
      else
      {
        // For example, an existing "/a" plus a new "/b:/c" becomes "/a:/b:/c"; duplicates are not
        // filtered.
        valueAttr.setNodeValue(pathValue + ':' + pathList);
      }
      save();
    }
    catch (Throwable ex)
    {
      throw new IOException("Cannot add font to data file", ex);
    }
  }

  /**
   * Joins with ':' and leaves no trailing separator; for example, paths "a" and "/b" give "/a:/b".
   * It needs at least one processor.
   */
  private static String joinPaths(FontProcessor[] processors)
  {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < processors.length - 1; i++)
    {
      appendPath(builder, processors[i].getPath());
      builder.append(':');
    }
    appendPath(builder, processors[processors.length - 1].getPath());
    return builder.toString();
  }

  private static void appendPath(StringBuilder builder, String path)
  {
    // Adds at most one slash: "x" becomes "/x" and "/x" stays as it is.
    if (!path.startsWith("/"))
    {
      builder.append("/");
    }
    builder.append(path);
  }

  private File getDataFile()
  {
    if (dataFile == null)
    {
      dataFile = new File(directory, "generated_fonts.data");
    }
    return dataFile;
  }

  private Document getDocument() throws ParserConfigurationException
  {
    if (document == null)
    {
      DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
      DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
      document = docBuilder.newDocument();
    }
    return document;
  }

  private void save() throws TransformerException
  {
    // Rewrites the data file from scratch, indented and without an XML declaration.
    TransformerFactory tf = TransformerFactory.newInstance();
    Transformer t = tf.newTransformer();
    t.setOutputProperty(OutputKeys.INDENT, "yes");
    t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
    DOMSource rawXmlFile = new DOMSource(document);
    StreamResult xmlFile = new StreamResult(getDataFile().getPath());
    t.transform(rawXmlFile, xmlFile);
  }
}
