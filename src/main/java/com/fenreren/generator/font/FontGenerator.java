/*
 * Reads a font list, converts each entry into a font file and writes the archives, property lists
 * and cache data that describe the results. generate() runs the whole pass: it loads the cache and
 * the previous cache ids, builds the classpath, fixes the byte order and the output format, and
 * turns list entries into FontRequest objects. It then either reuses or processes one
 * FontProcessor per request. The generatedFonts list is shared across these steps: generate()
 * fills it, and the output writers and isCacheFile() read it afterwards. The static instance field
 * always points to the most recently constructed generator.
 */
package com.fenreren.generator.font;

import com.fenreren.generator.ResourcesGenerator;
import com.fenreren.product.Options;

import fontGenerator.CharRange;
import fontGenerator.RawFontProcessor;
import fontGenerator.Endianness;
import fontGenerator.ErrorHandler;
import fontGenerator.FontEntryFactory;
import fontGenerator.FontRequest;
import fontGenerator.FontErrorHandler;
import fontGenerator.FontGeneratorOptions;
import fontGenerator.AbsolutePathNormalizer;
import fontGenerator.FontMessageBuilder;
import fontGenerator.ListEntry;
import fontGenerator.FontProcessor;
import fontGenerator.ZipFontConverter;
import fontGenerator.FontDataFile;
import fontGenerator.PropertyList;
import fontGenerator.RelativePathNormalizer;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Generates the fonts described in the font list.
 * 
 */
public final class FontGenerator extends ResourcesGenerator {
	/** Path separator*/
	private static final String pathSeparator = File.pathSeparator;
	/** Generator's instance */
	public static FontGenerator instance;
	/** Fonts generated */
	private final List generatedFonts;
	/** {@code true} if the generation is in big-endian mode */
	private boolean bigEndian;

	/**
	 * Constructs a new font generator.
	 */
	public FontGenerator() {
		this.generatedFonts = new ArrayList();
		// Each new generator replaces the shared static reference, which generate() uses for its
		// heap-usage log line.
		instance = this;
	}

	/**
	 * Runs the generator on the command-line options and exits with its status.
	 */
	public static void main(final String[] args) {
		System.exit(new FontGenerator().run(args));
	}

	@Override
	public final Options createOptions() {
		return new FontGeneratorOptions();
	}

	@Override
	public final void generate() {
		try {
			// Emptied at the start so that a repeated generate() call does not keep processors
			// from an earlier run, which isCacheFile() would otherwise still match.
			generatedFonts.clear();

			log(2, "initializing generator", false);
			loadCache();

			log(2, "read font cache info", false);
			// Maps each output file path to the cache id stored by the previous run; the map is
			// empty when caching is disabled or the file cannot be read.
			@SuppressWarnings("rawtypes")
			Map cacheMap = loadFontCacheInfo();
			
			log(2, "parsing options and classpath", false);
			createClasspathEntries();
			// Kept in a field because fillProperties() publishes it and RawFontProcessor receives
			// it.
			bigEndian = Endianness.isBigEndian(this);
			
			// Verify that an error didn't occur
			if(errorHandler.hasErrors())
			{
				return;
			}

			log(2, "getting output format", false);
			// 0 selects ZipFontConverter; any other value, including the default 1, selects
			// RawFontProcessor.
			int outputFormat = getOutputFormat();
			// Verify that an error didn't occurred
			if (errorHandler.hasErrors()) {
				return;
			}

			log(2, "loading and parsing font list", false);
			// Read the font list
			ListEntry[] entries = getResources();
			// Convert the fonts
			FontRequest[] fontRequests = null;
			if (entries != null) {
				FontEntryFactory converter = new FontEntryFactory((FontErrorHandler) errorHandler);
				fontRequests = new FontRequest[entries.length];
				// Each request is stored at the index of its entry, so a null result from the
				// factory leaves a gap that the conversion loop skips.
				for (int i = fontRequests.length; --i >= 0;) {
					fontRequests[i] = converter.create(entries[i]);
				}
			}

			// Verify that an error didn't occurred
			if (errorHandler.hasErrors() || fontRequests == null) {
				return;
			}

			// Generation
			String rootOutput = getOptions().outputFolder;
			log(2, "converting fonts", false);
			int maxFontHeapUsage = 0;
			Map fontCacheIds = new HashMap();
			
			int length = fontRequests.length;
			// Requests are handled from last to first, so generatedFonts ends up in reverse list
			// order.
			while (--length >= 0) {
				FontRequest request;
				if ((request = fontRequests[length]) != null) {
					FontProcessor fontGen;
					String outputFile = request.filePath;
					String absolutePath = outputFile;
					// A non-empty output directory overrides filePath; the font name is resolved
					// against it.
					if ((rootOutput != null) && (rootOutput.length() > 0)) {
						absolutePath = new File(rootOutput, request.descriptorName).getAbsolutePath();
					}

					(new File(absolutePath)).getParentFile().mkdirs();
					// Format 0 produces zip output; every other value produces raw data in the
					// detected byte order.
					if (outputFormat == 0)
						fontGen = new ZipFontConverter(absolutePath, request.descriptorName);
					else
						fontGen = new RawFontProcessor(absolutePath, request.descriptorName,
								bigEndian);

					// The digest is keyed by request.filePath, not by the resolved absolutePath;
					// cacheMap and fontCacheIds use the same key, and isChanged() is queried with
					// it.
					putDigest(outputFile, request.font.getInputData());

					logEncodingInfo(request);

					boolean propertiesChanged = propertiesChanged();
					// Builds the cache id from the ranges followed by bpp. Ranges 0x20–0x7e and
					// 0xa0–0xff at 4 bpp give "0x20-0x7e0xa0-0xff,4", with no separator between
					// ranges. With no ranges the id is just "4".
					StringBuilder sb = new StringBuilder();
					if (request.ranges != null) {
						for (CharRange range : request.ranges) {
							sb.append("0x");
							sb.append(Integer.toHexString(range.first));
							sb.append("-0x");
							sb.append(Integer.toHexString(range.last));
						}
						sb.append(",");
					}
					sb.append(request.font.bpp);

					final String cacheId = sb.toString();
					// Recorded before the reuse test so that unchanged fonts keep their entry when
					// the cache file is rewritten.
					fontCacheIds.put(outputFile, cacheId);

					// Reuse the previously generated font when nothing changed
					if (!propertiesChanged && !isChanged(outputFile)
							&& cacheId.equals(cacheMap.get(outputFile))) {
						// A reused font gets a processor but process() is not called on it.
						generatedFonts.add(fontGen);
						continue;
					}

					// Generate the font
					if (fontGen.process(request,
							(FontErrorHandler) errorHandler)) {
						int n = fontGen.getFont().getHeapUsage();
						if (n > 0) {
							instance.log(1, "External fonts heap required size = " + n
									+ " bytes (useless when font is an internal font).", false);
							// Only the largest heap need is kept; it is written as
							// fonts.heap.usage.
							maxFontHeapUsage = Math.max(maxFontHeapUsage, n);
						}
						log(1, "Generation of " + fontGen.getName() + " done.",
								false);
						generatedFonts.add(fontGen);
						continue;
					}
					// A request whose processing failed is cleared from the array.
					fontRequests[length] = null;
				}
			}

			// Verify that an error didn't occurred
			if (!errorHandler.hasErrors()) {
				// Make the manager files
				log(2, "creating output properties", false);
				FontProcessor[] fontArray = (FontProcessor[])generatedFonts.toArray(new FontProcessor[0]);
				PropertyList userFonts = new PropertyList("ej.microui.user.fonts", ':',
						new AbsolutePathNormalizer());
				PropertyList featureFonts = new PropertyList("ej.microui.features.fonts", ':',
						new AbsolutePathNormalizer());
				PropertyList resourcesList = new PropertyList("fonts.resources",
						getOptions().pathSeparator, new RelativePathNormalizer());

				// Quiet mode writes the feature list plus a "generated_fonts" resource list.
				// Otherwise it writes the user font list and the fonts.resources list, which uses
				// the configured separator and relative paths.
				if (getOptions().quiet) {
					writeArchive(fontArray, true, featureFonts);
					writeResourceList(fontArray, "generated_fonts");
				} else {
					writeArchive(fontArray, true, userFonts, resourcesList);
				}
				writeGeneratedFonts(fontArray);

				String propertiesFile;
				if ((propertiesFile = getOptions().propertiesFile) != null) {
					Properties p = new Properties();
					p.setProperty("fonts.heap.usage", Integer.toString(maxFontHeapUsage));
					try {
						// The stream opens in append mode, so each run adds a new block to the
						// properties file; write failures are ignored.
						try (FileOutputStream fs = new FileOutputStream(
								propertiesFile, true)) {
							p.store(fs, "");
						}
					} catch (IOException e) {
					}
				}

				log(2, "write font cache info", false);
				writeFontCacheInfo(fontCacheIds);
				
				log(2, "finalizing generator", false);
				saveCache();
			}
		} catch (RuntimeException e) {
			// Any unexpected runtime failure during generation becomes a single internal-error
			// report, and its stack trace is printed.
			errorHandler.report(FontMessageBuilder.create(false).internalError());
			e.printStackTrace();
		}
	}

	@Override
	protected final void fillProperties(Map props) {
		super.fillProperties(props);

		// Adds the byte order chosen in generate(); before generate() has run, this holds the
		// default false.
		props.put("isBigEndian", Boolean.toString(bigEndian));
	}

	/**
	 * @return the font generator options
	 */
	public final FontGeneratorOptions getFontGeneratorOptions() {
		return getOptions();
	}

	@SuppressWarnings("unchecked")
	private Map loadFontCacheInfo() {
		Map map = new HashMap();
		if (isCacheEnabled()) {
			File cacheFile = getFontCacheInfoFile();
			try ( BufferedReader reader = new BufferedReader(new FileReader(cacheFile)) ) {
				String line = null;
				while ((line = reader.readLine()) != null) {
					// Each line holds a path and a cache id joined by File.pathSeparator (":" on
					// Unix, ";" on Windows), matching the format writeFontCacheInfo() produces.
					String[] parts = line.split(pathSeparator);
					map.put(parts[0], parts[1]);
				}
			} catch (IOException e) {
				log(1, "Cannot read font cache information file" + cacheFile + " " + e.toString(), false);
			}
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	private void writeFontCacheInfo(Map fontCacheIds) {
		if (isCacheEnabled()) {
			File cacheFile = getFontCacheInfoFile();
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(cacheFile))) {
				Set keySet = fontCacheIds.keySet();
				// The loop's update step writes the newline, so every entry, including the last,
				// ends with a line break.
				for (Iterator iter = keySet.iterator(); iter.hasNext(); writer.newLine()) {
					String file = (String) iter.next();
					writer.write(file);
					writer.write(pathSeparator);
					writer.write((String) fontCacheIds.get(file));
				}
			} catch (IOException e) {
				log(1, "Cannot create font cache information file " + e.toString(), false);
			}
		}
	}

	private File getFontCacheInfoFile() {
		File output = new File(getOptions().outputFolder);
		// Lives in the output folder; isCacheFile() recognises it by its name prefix.
		return new File(output, "font_cache_info");
	}

	private void logEncodingInfo(FontRequest request) {
		if (!isLogEnabled(1, false)) return;
		StringBuffer sb = new StringBuffer();
		sb.append("Try to encode ");
		sb.append(request.descriptorName);
		sb.append(" with bpp = ");
		sb.append(request.font.bpp);
		sb.append(" ");
		if (request.ranges != null && request.ranges.length != 0) {
			int len = request.ranges.length;
			sb.append("(selected characters range");
			if (len > 1)
				sb.append("s");
			sb.append(": ");

			// Ranges are printed from last to first. The separator is appended after every range
			// except index 0, which comes last, so ranges r0, r1, r2 print as "r2, r1, r0".
			for (int i = len; --i > 0; sb.append(", ")) {
				appendRange(sb, request.ranges[i]);
			}
			appendRange(sb, request.ranges[0]);
			sb.append(")");
		} else {
			sb.append("(all available characters)");
		}
		log(1, sb.toString(), false);
	}

	private static void appendRange(StringBuffer sb, CharRange r) {
		int min = r.first, max = r.last;
		sb.append("[");
		// A single-code range, where first equals last, prints one value such as "[0x41]"; if last
		// is below first, only last is printed.
		if (max > min) {
			sb.append("0x" + Integer.toHexString(min));
			sb.append(" to ");
			sb.append("0x" + Integer.toHexString(max));
		} else {
			sb.append("0x" + Integer.toHexString(max));
		}
		sb.append("]");
	}

	private int getOutputFormat() {
		// Reads the output format option
		String outputFormat = getOptions().format;
		if (outputFormat != null) {
			try {
				// A value such as "abc" fails to parse, is reported with message code 8, and then
				// falls through to the default of 1.
				return Integer.valueOf(outputFormat);
			} catch (Exception e) {
				FontMessageBuilder message = FontMessageBuilder.create(false);
				message.code = 8;
				message.arguments = new String[] { outputFormat };
				errorHandler.report(message);
			}
		}
		// A missing option, or one that does not parse, selects format 1, the raw processor.
		return 1;
	}

	@Override
	public final FontMessageBuilder createReporter(boolean flag) {
		// The flag is ignored; the reporter is always created with false.
		return FontMessageBuilder.create(false);
	}

	private void writeGeneratedFonts(FontProcessor[] fontArray) {
		// The font data file is written only in quiet mode, matching the quiet branch of
		// generate().
		if (!getOptions().quiet) {
			return;
		}
		String path = getOptions().outputFolder;
		try {
			new FontDataFile(path).addFont(fontArray);
		} catch (IOException e) {
			errorHandler.report(FontMessageBuilder.create(false).error(e.getMessage()));
		}
	}

	@Override
	protected final boolean isScanned(File file) {
		final String name = file.getName();

		// Only files whose names begin with fontGenerator.jar are scanned; every other file is
		// rejected.
		if (name.startsWith("fontGenerator.jar"))
			return true;

		return false;
	}

	@Override
	protected final boolean isCacheFile(File file) {
		String fileName = file.getName();
		if (super.isCacheFile(file))
			return true;

		// generated_fonts counts as a cache file only when this run produced or reused at least
		// one font.
		if (fileName.startsWith("generated_fonts") && !generatedFonts.isEmpty()) {
			return true;
		}

		if (fileName.startsWith("resources.list"))
			return true;

		if (fileName.startsWith("font_cache_info"))
			return true;

		String root = getOptions().outputFolder;
		// Each generated font's path is resolved against the output folder and compared with the
		// candidate file.
		for (Iterator iter = generatedFonts.iterator(); iter.hasNext();) {
			FontProcessor gf = (FontProcessor) iter.next();
			String path = gf.getPath();
			File imgFile = new File(root, path);
			if (imgFile.equals(file))
				return true;
		}

		return false;
	}

	@Override
	public final ErrorHandler createErrorHandler() {
		return new FontErrorHandler();
	}

	@Override
	public final FontGeneratorOptions getOptions() {
		// The cast relies on createOptions() having supplied a FontGeneratorOptions instance.
		return (FontGeneratorOptions) super.getOptions();
	}

	@Override
	public final Options getOutputConfig() {
		return getOptions();
	}
}
