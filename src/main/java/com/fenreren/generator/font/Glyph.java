package com.fenreren.generator.font;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * This class stores the image data of a single glyph.
 * <p>
 * First, an instance of this class must be created with the character code and 
 * a stream to the glyph image.
 * <p>
 * Then, the {@link #getData()} method can be called to get an optimized
 * byte array of the glyph.
 * <p>
 * Last, the {@link #bounds} and {@link #width} fields can be read 
 * to obtain more font specific information about the glyph.
 */
public class Glyph implements Comparable
{
	/**
	 * The character code of this glyph.
	 */
	public final int code;
	/** The glyph data */
	private final byte[] data;
	/** The bounds of the glyph. No border is added */
	public Rectangle bounds;
	/** Width of the glyph image, before cropping */
	public final int width;

	/**
	 * Constructor.
	 * 
	 * @param unicode   the Unicode character of this glyph
	 * @param input     a stream to the glyph image
	 * @param bpp       the bits per pixel
	 * 
	 * @throws IOException if the image cannot be read
	 */
	public Glyph(int unicode, MemoryCacheImageInputStream input, int bpp) throws IOException
	{
		// Store the unicode character
		this.code = unicode;

		// Read image from the stream
		BufferedImage image = ImageIO.read(input);

		// Compute the bounds
		int width = this.width = image.getWidth();
		// For bpp 2, LowBound = 256 / 8 = 32 and HighBound = (256 - 64) / 2 = 96; for bpp 4 they
		// are 8 and 17. At bpp 8 the values are not used.
		int height = image.getHeight();
		int LowBound;
		int HighBound;
		if(bpp != 1)
		{
			LowBound = 256 / ((1<<bpp) << 1);
			HighBound = (256 - LowBound * 2) / ((1<<bpp) - 2);
		}
		else
		{
			// One bit per pixel: levels below 128 are ink, and HighBound is not used.
			LowBound = 128;
			HighBound = 0;
		}
		int mask = (1<<bpp) - 1;
		
		int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE;
		int maxX = -1, maxY = -1;
		for(int x=0; x<width; x++)
		{
			for(int y=0; y<height; y++)
			{
				if(computePixelBits(image, x, y, bpp, mask, LowBound, HighBound) != 0)
				{
					minX = Math.min(x, minX);
					minY = Math.min(y, minY);
					maxX = Math.max(x, maxX);
					maxY = Math.max(y, maxY);
				}
			}
		}
		// When no pixel has ink, maxX stays -1 and minX stays Integer.MAX_VALUE, so width is
		// negative and the glyph gets empty data and bounds.
		width = maxX - minX + 1;
		height = maxY - minY + 1;
		if((width <= 0) || (height <= 0))
		{
			data = new byte[0];
			bounds = new Rectangle(0, 0, 0, 0);
		}
		else
		{
			// Set the bounds
			int offsetX = minX, offsetY = minY;

			// Allocate the data
			int rowLength = (width * bpp + 7) & ~7;
			// Rows are padded to whole bytes: width 5 at bpp 2 is 10 bits, rounded up to 16, so
			// each row takes 2 bytes.
			rowLength >>= 3;
			byte[] newData = new byte[rowLength * height];
			
			for(int x=offsetX; x<(offsetX+width); x++)
			{
				for(int y=offsetY; y<(offsetY+height); y++)
				{
					int dataIndex = (y - offsetY) * rowLength + (x - offsetX) * bpp / 8;
					// Pixels of a row are packed starting from the least significant bits
					int pixelPos = x - offsetX;
					// This reduces to (pixelPos % (8 / bpp)) * bpp and assumes bpp divides 8; at
					// bpp 2, pixel 5 lands in byte 1 with shift 2.
					int shift = 8 - (((8/bpp) - pixelPos % (8/bpp) - 1) * bpp + bpp);
					newData[dataIndex] |= (computePixelBits(image, x, y, bpp, mask, LowBound, HighBound) << shift);
				}
			}
			data = newData;
			bounds = new Rectangle(offsetX, offsetY, width, height);
		}
	}

	private static int computePixelBits(BufferedImage image, int x, int y, int bpp, int mask, int LowBound, int HighBound) {
		// Only the low byte of the ARGB value (blue) is read; low levels mean ink, so the result
		// is inverted.
		int pixel = image.getRGB(x, y) & 0xFF;
		if(bpp == 1)
		{
			pixel = pixel < LowBound ? mask : 0;
		}
		else
		{
			if (bpp == 8)
			{
				pixel = 255 - pixel;
			}
			else
			{
				if (pixel < LowBound)
				{
					pixel = mask;
				}
				else if (pixel >= (256 - LowBound))
				{
					pixel = 0;
				}
				else
				{
					// Mid levels map to HighBound-wide steps; at bpp 2, level 100 gives 2 and
					// level 200 gives 1.
					pixel = mask - (pixel - LowBound) / HighBound - 1;
				}
			}
		}
		return pixel;
	}
	
	/**
	 * @return the data
	 */
	public final synchronized byte[] getData()
	{
		// The internal array is returned, so callers share it with this glyph.
		return data;
	}

    /**
     * Sort by unicode.
     * {@inheritDoc}
	 * @see java.lang.Comparable#compareTo(java.lang.Object)
	 */
	@Override
	public int compareTo(Object o)
	{
		// Never returns 0: equal codes compare as -1. The argument must be a Glyph.
		return (code>((Glyph)o).code) ? 1 : -1;
	}

}
