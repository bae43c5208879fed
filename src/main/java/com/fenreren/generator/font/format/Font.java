package com.fenreren.generator.font.format;

import com.fenreren.generator.font.Glyph;

import fontGenerator.CharRange;

import java.util.ArrayList;
import java.util.List;

/**
 * A font: its properties and its glyphs, read from the bytes it was loaded from.
 */
public class Font
{
	/** Bits per pixel of the glyphs */
	public int bpp;
	public int height;
	/** Width of every glyph, or -1 when each glyph has its own */
	public int width;
	public int baseline;
	public int space;
	/** Bit 1 bold, 2 italic, 4 underline */
	public int styles;
	/** Styles made by filtering the glyphs: same bits as {@link #styles} */
	public int filters;
	public int[] identifiers;
	/** The glyphs, sorted by code */
	public Glyph[] characters;
	private byte[] inputData;

	public Font()
	{
	}

	public Font(byte[] inputData)
	{
		this.inputData = inputData;
	}

	/**
	 * @return the bytes the font was loaded from
	 */
	public final byte[] getInputData()
	{
		return inputData;
	}

	/**
	 * Reads the font from its input data.
	 * 
	 * @return -1, or the code of the message to report
	 */
	public int decode()
	{
		return -1;
	}

	/**
	 * Keeps the glyphs inside the ranges; null keeps them all.
	 * 
	 * @return -1, or 11 when no glyph is left
	 */
	public final int crop(CharRange[] ranges)
	{
		if (ranges == null || characters == null)
		{
			return -1;
		}
		List<Glyph> kept = new ArrayList<>();
		for (Glyph glyph : characters)
		{
			for (CharRange range : ranges)
			{
				if (glyph.code >= range.first && glyph.code <= range.last)
				{
					kept.add(glyph);
					break;
				}
			}
		}
		if (kept.isEmpty())
		{
			return 11;
		}
		characters = kept.toArray(new Glyph[kept.size()]);
		return -1;
	}

	/**
	 * @return the heap size the font needs at run time
	 */
	public int getHeapUsage()
	{
		return 0;
	}

	/**
	 * Copies every field of the font into this one.
	 */
	public final void clone(Font font)
	{
		bpp = font.bpp;
		height = font.height;
		width = font.width;
		baseline = font.baseline;
		space = font.space;
		styles = font.styles;
		filters = font.filters;
		identifiers = font.identifiers;
		characters = font.characters;
		inputData = font.inputData;
	}

	@Override
	public String toString()
	{
		return " height = " + height + ", width = " + width + ", baseline = " + baseline + ", bpp = " + bpp
				+ ", characters = " + (characters == null ? 0 : characters.length);
	}
}
