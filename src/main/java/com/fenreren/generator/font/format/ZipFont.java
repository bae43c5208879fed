/*
 * Decodes a font held in memory as a zip: decode first unpacks every entry into a map by name,
 * then parses the "Header" entry's XML for the properties and identifiers, and finally builds one
 * glyph from the entry named by each Character element's Index and sorts the glyphs. Any failure,
 * from a bad zip to a missing attribute or entry, ends in code 10 rather than an exception. Only
 * the constructor that takes bytes gives decode something to read, since decode works on
 * getInputData.
 */
package com.fenreren.generator.font.format;

import com.fenreren.generator.font.Glyph;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A font read from an .ejf file: a zip whose "Header" entry holds the properties in XML, and one
 * PNG entry per character, named by its index.
 */
public class ZipFont extends Font
{
	public ZipFont()
	{
	}

	public ZipFont(byte[] inputData)
	{
		super(inputData);
	}

	/**
	 * @return -1, or 10 when the input is no such zip
	 */
	@Override
	public int decode()
	{
		try
		{
			Map<String, byte[]> entries = new HashMap<>();
			// Reading every entry first lets the header be parsed before the character entries are
			// looked up by name, whatever order the zip stores them in; a duplicate name keeps the
			// last entry's bytes.
			try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(getInputData())))
			{
				for (ZipEntry entry; (entry = zip.getNextEntry()) != null;)
				{
					// readAll stops at the end of the current entry, because the zip stream's read
					// gives -1 there.
					entries.put(entry.getName(), readAll(zip));
				}
			}
			byte[] header = entries.get("Header");
			if (header == null)
			{
				return 10;
			}
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(header));
			// With no FontProperties element, item(0) is null and the next line throws, which the
			// catch turns into code 10; getAttribute gives "" for a missing attribute, so parseInt
			// throws and also ends in 10.
			Element properties = (Element) doc.getElementsByTagName("FontProperties").item(0);
			height = Integer.parseInt(properties.getAttribute("Height"));
			width = Integer.parseInt(properties.getAttribute("Width"));
			baseline = Integer.parseInt(properties.getAttribute("Baseline"));
			space = Integer.parseInt(properties.getAttribute("Space"));
			styles = styleBits(properties.getAttribute("Style"));
			filters = styleBits(properties.getAttribute("Filter"));

			NodeList ids = properties.getElementsByTagName("Identifier");
			identifiers = new int[ids.getLength()];
			for (int i = 0; i < identifiers.length; i++)
			{
				identifiers[i] = Integer.parseInt(((Element) ids.item(i)).getAttribute("Value"));
			}

			// Without this element, characters keeps its earlier value; note that Character
			// elements are then searched in the whole document.
			if (doc.getElementsByTagName("FontCharacterProperties").getLength() != 0)
			{
				NodeList chars = doc.getElementsByTagName("Character");
				characters = new Glyph[chars.getLength()];
				for (int i = 0; i < characters.length; i++)
				{
					String index = ((Element) chars.item(i)).getAttribute("Index");
					// Integer.decode takes "65", "0x41" or "#41", so an Index of "0x41" gives code
					// 65 and also names the entry read; a missing entry makes the stream throw,
					// and decode returns 10.
					characters[i] = new Glyph(Integer.decode(index),
							new MemoryCacheImageInputStream(new ByteArrayInputStream(entries.get(index))), bpp);
				}
				Arrays.sort(characters);
			}
			return -1;
		}
		catch (Exception e)
		{
			return 10;
		}
	}

	/** Letters b, i and u give the bits 1, 2 and 4. */
	private static int styleBits(String letters)
	{
		// Letters are matched case by case: "bu" gives 1 | 4 = 5, while "B" or an empty text gives
		// 0.
		return (letters.indexOf('b') != -1 ? 1 : 0) | (letters.indexOf('i') != -1 ? 2 : 0)
				| (letters.indexOf('u') != -1 ? 4 : 0);
	}

	private static byte[] readAll(InputStream input) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = input.read(buffer)) != -1;)
		{
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}
}
