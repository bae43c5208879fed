package com.fenreren.generator.font.format;

import com.fenreren.generator.font.Glyph;

import fontGenerator.OutputBuffer;

import java.awt.Rectangle;
import java.nio.ByteOrder;

/**
 * A font in the raw binary format. Numbers are unsigned unless said, in the byte order chosen at
 * encoding:
 * <pre>
 * header: u8 bpp, u8 styles, u16 height, u16 width (0xFFFF: each glyph its own), u16 baseline,
 *         u16 space, u8 identifier count, s32 each identifier, u16 glyph count
 * index:  for each glyph by increasing code, s32 code and s32 offset of its record in the file
 * glyphs: for each glyph, u16 x, u16 y, u16 w, u16 h (its bounds in the glyph image), u16 width
 *         (its advance), then h rows of (w * bpp + 7) / 8 bytes, pixels packed from the least
 *         significant bits
 * </pre>
 * The heap usage is the size of the header and the index.
 */
public class RawFont extends Font
{
	private int heapUsage;

	public final byte[] encode(boolean bigEndian)
	{
		int headerSize = 13 + 4 * identifiers.length;
		int offset = headerSize + 8 * characters.length;
		int size = offset;
		for (Glyph glyph : characters)
		{
			size += 10 + glyph.getData().length;
		}
		OutputBuffer output = new OutputBuffer(size);
		output.getBuffer().order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

		output.putUnsignedByte(bpp, 3);
		output.putUnsignedByte(styles, 3);
		output.putUnsignedShort(height, 3);
		output.putChar((char) width);
		output.putUnsignedShort(baseline, 3);
		output.putUnsignedShort(space, 3);
		output.putUnsignedByte(identifiers.length, 19);
		for (int identifier : identifiers)
		{
			output.putInt(identifier);
		}
		output.putUnsignedShort(characters.length, 3);

		heapUsage = offset;
		for (Glyph glyph : characters)
		{
			output.putInt(glyph.code);
			output.putInt(offset);
			offset += 10 + glyph.getData().length;
		}

		for (Glyph glyph : characters)
		{
			Rectangle bounds = glyph.bounds;
			output.putUnsignedShort(bounds.x, 3);
			output.putUnsignedShort(bounds.y, 3);
			output.putUnsignedShort(bounds.width, 3);
			output.putUnsignedShort(bounds.height, 3);
			output.putUnsignedShort(glyph.width, 3);
			for (byte value : glyph.getData())
			{
				output.putByte(value);
			}
		}
		return output.getBuffer().array();
	}

	@Override
	public int getHeapUsage()
	{
		return heapUsage;
	}
}
