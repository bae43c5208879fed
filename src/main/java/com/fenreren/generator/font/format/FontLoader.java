package com.fenreren.generator.font.format;

import fontGenerator.FontFileRequest;

import java.io.IOException;

public final class FontLoader
{
	/**
	 * @return the font file's bytes as a {@link ZipFont}, not yet decoded
	 * @throws IOException when they cannot be read
	 */
	public static ZipFont load(FontFileRequest request) throws IOException
	{
		return new ZipFont(request.read());
	}
}
