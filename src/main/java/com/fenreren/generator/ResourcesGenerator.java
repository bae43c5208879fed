/*
 * Gathers list resources from an explicit list file and from classpath entries picked by a name
 * filter or a suffix, parsing each one into ListEntry objects. Alongside this it keeps an MD5
 * change cache in the output folder. loadCache reads the previous digests and properties and
 * hashes the generator's own classpath. getResources and cacheStreamContent then record a digest
 * for every input they read, and isChanged compares those digests with the loaded ones. saveCache
 * writes the current digests back and then deletes output-folder files that isCacheFile rejects.
 * So loadCache must precede isChanged, and a path's digest must be recorded before isChanged is
 * asked about it.
 */
package com.fenreren.generator;

import com.fenreren.product.ProductGenerator;
import com.fenreren.product.Options;

import fontGenerator.PropertyList;
import fontGenerator.ArchiveWriter;
import fontGenerator.ClasspathEntry;
import fontGenerator.ClasspathParser;
import fontGenerator.ErrorReport;
import fontGenerator.ListOptions;
import fontGenerator.RegionReporter;
import fontGenerator.ListFile;
import fontGenerator.ListEntry;
import fontGenerator.NameFilter;
import fontGenerator.ListParser;
import fontGenerator.ResourceSelector;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.tools.ant.AntClassLoader;

public abstract class ResourcesGenerator extends ProductGenerator {

	private static final String PATH_SEPARATOR = File.pathSeparator;

	protected ClasspathEntry[] classpathEntries;

	/**
	 * Path to digest, as read from cache_info; only read, never written back.
	 */
	private final Map<String, String> cacheInfo = new HashMap<>();
	/**
	 * Path to uppercase MD5 hex recorded during this run; saveCache writes only this map, so paths
	 * not hashed in this run drop out of cache_info.
	 */
	private final Map<String, String> currentDigests = new HashMap<>();
	private final Map<String, String> cachedProperties = new HashMap<>();
	private final Map<String, String> currentProperties = new HashMap<>();
	/**
	 * Set by scanClasspath; when true, isChanged reports every path as changed.
	 */
	private boolean cacheChanged;

	protected ResourcesGenerator() {
	}

	protected final void loadCache() {
		if (isCacheEnabled()) {
			cacheInfo.clear();
			currentDigests.clear();

			File cacheInfoFile = getCacheInfoFile();
			if (cacheInfoFile != null)
				try (BufferedReader reader = new BufferedReader(new FileReader(cacheInfoFile))) {
					String line;
					while ((line = reader.readLine()) != null) {
						String[] elts = line.split(PATH_SEPARATOR);
						cacheInfo.put(elts[0], elts[1]);
					}
				} catch (IOException e) {
					log(1, "Cannot read cache information file" + cacheInfoFile + " " + e.toString(), false);
				}
			else {
				log(1, "Do not use cache information file", false);
			}

			loadPropertiesCache();
			// Runs after cacheInfo is filled, because scanClasspath compares classpath digests
			// against it.
			scanClasspath();
		}
	}

	protected final void saveCache() {
		if (isCacheEnabled()) {
			File cacheInfoFile = getCacheInfoFile();
			if (cacheInfoFile != null)
				try (BufferedWriter writer = new BufferedWriter(new FileWriter(cacheInfoFile))) {
					for (String key : currentDigests.keySet()) {
						writer.write(key);
						writer.write(PATH_SEPARATOR);
						writer.write(currentDigests.get(key));
						writer.newLine();
					}
				} catch (IOException e) {
					log(1, "Cannot create cache information file " + e.toString(), false);
				}
			else {
				log(1, "Do not use cache information file", false);
			}

			savePropertiesCache();
			// isCacheEnabled has already ensured outputFolder is non-null and non-empty.
			deleteStaleFiles(new File(getOptions().outputFolder));
		}
	}

	/**
	 * Depth-first: children go first, so the second listFiles call sees a directory emptied by
	 * those deletions and removes it, including the output folder itself.
	 */
	private void deleteStaleFiles(File file) {
		if (file.isDirectory()) {
			for (File child : file.listFiles())
				deleteStaleFiles(child);

			if (file.listFiles().length == 0)
				file.delete();
		} else {
			if (!isCacheFile(file))
				file.delete();
		}
	}

	protected final void createClasspathEntries() {
		final ListOptions options = getOptions();
		final ClasspathEntry[] entries;
		// A null classpath leaves no classpath entries, so the filter and suffix selections find
		// nothing.
		if (options.classpath == null)
			entries = new ClasspathEntry[0];
		else
			entries = ClasspathParser.parse(options.classpath, options.pathSeparator);

		// Logged only at verbosity 9.
		for (ClasspathEntry entry : entries)
			log(9, "\t- " + entry, false);

		// Must be set before getResources, whose classpath scans iterate this array.
		this.classpathEntries = entries;
	}

	public ListOptions getOptions() {
		return (ListOptions) options;
	}

	/**
	 * Returns the resources selected by the list file, the filter and the
	 * suffix, or <code>null</code> if none of them is set.
	 * 
	 * @return the list of resources to consider.
	 */
	protected final ListEntry[] getResources() {
		final ListOptions options = getOptions();
		final String list = options.list;
		final NameFilter filter = options.filter;
		final String listExtension = options.listExtension;

		// Check that at least some properties are filled
		if (list == null && filter == null && listExtension == null) {
			// Returns null rather than an empty array, so callers can tell "nothing configured"
			// from "nothing found".
			final ErrorReport error = createReporter(false);
			error.code = 1;
			this.errorHandler.addCurrent(error);
			return null;
		}

		// Load the resources (if any)
		List collector = new ArrayList();
		// An empty list string passes the check above yet is skipped here, so with no filter or
		// suffix the result is an empty array.
		if (list != null && list.length() != 0) {
			File contents = new File(list);
			if (!contents.exists() || !contents.isFile() || !contents.canRead()) {
				// A missing or unreadable list is reported and the filter and suffix scans still
				// run.
				this.errorHandler.addCurrent(createReporter(false).fileNotFound(list));
			} else
				try {
					final String chars = new String(Files.readAllBytes(contents.toPath()), StandardCharsets.UTF_8);
					final ListFile listFile = new ListFile(list, chars);
					processResource(listFile, collector);
				} catch (FileNotFoundException e) {
					this.errorHandler.addCurrent(createReporter(false).fileNotFound(list));
				} catch (IOException e) {
					this.errorHandler.addCurrent(createReporter(false).readError(list));
				}
		}

		// Adds the resources in the classpath matching the pattern (if any)
		if (filter != null)
			collectFromClasspath(new FilterSelector(this, filter), collector);

		// Adds the resources in the classpath matching the suffix (if any)
		if (listExtension != null && listExtension.length() != 0) {
			collectFromClasspath(new SuffixSelector(this, listExtension), collector);
		}

		// List-file entries come first, then filter matches, then suffix matches; a path picked by
		// both selectors is read and parsed twice.
		return (ListEntry[]) collector.toArray(new ListEntry[collector.size()]);
	}

	private void collectFromClasspath(final ResourceSelector scanner, final List collector) {
		for (ClasspathEntry entry : classpathEntries) {
			for (String path : entry.list(scanner)) {
				final byte[] data = entry.read(path);
				// The location, not the bare path, becomes the digest key and the error source.
				final String source = entry.getLocation(path);
				try {
					String chars = new String(data, "UTF-8");//$NON-NLS-1$
					ListFile listFile = new ListFile(source, chars);
					processResource(listFile, collector);
				} catch (UnsupportedEncodingException e) {
					this.errorHandler.addCurrent(createReporter(false).readError(source));
				}
			}
		}
	}

	public final void writeArchive(final Output[] outputs, final boolean container,
			final PropertyList... entries) {
		final String path = getOptions().outputFile;
		if (path == null)
			return;

		try {
			// Named entries are added before outputs; any Throwable, errors included, becomes a
			// write-error report.
			final ArchiveWriter archive = new ArchiveWriter(new File(path), true);
			for (PropertyList entry : entries)
				archive.addEntry(entry.name, entry.type, entry.content);
			archive.addOutputs(outputs);
			archive.write(new File(path));
		} catch (Throwable e) {
			this.errorHandler.addCurrent(new ErrorReport().writeError(path));
		}

	}

	public final void writeResourceList(final Output[] files, final String suffix) {
		if (files == null || files.length == 0)
			return;

		final String outputFolder = getOptions().outputFolder;
		if (outputFolder == null)
			return;
		// For example, outputFolder "out" and suffix "img" give out/img.resources.list.
		final String listOutputFile = outputFolder + File.separator + suffix + ".resources.list";

		try (PrintWriter writer = new PrintWriter(new BufferedWriter(new FileWriter(listOutputFile)))) {
			for (Output file : files) {
				if (file != null) {
					// "\img\a.png" becomes "img/a.png"; an empty path makes charAt throw, and the
					// catch below reports it as a write error for the whole list.
					String path = file.getPath().replace('\\', '/');
					if (path.charAt(0) == '/')
						path = path.substring(1);

					writer.println(path);
				}
			}
		} catch (Exception e) {
			this.errorHandler.addCurrent(new ErrorReport().writeError(listOutputFile));
		}
	}

	private void processResource(final ListFile listFile, final List collectors) {
		// The digest is recorded before parsing, and the error handler is pointed at this file so
		// that parse errors carry its text and path.
		recordDigest(listFile);
		this.errorHandler.setCurrent(listFile.getChars(), listFile.getPath());
		log(1, "Loading " + listFile.getPath(), false);
		// Create reader and parse
		ListParser.create(listFile).parse((RegionReporter) getContext(), classpathEntries, collectors);
	}

	private void recordDigest(final ListFile resource) {
		final String source = resource.getPath();
		// getBytes uses the platform default charset, so a cached digest matches only under the
		// same default encoding.
		final byte[] chars = resource.getText().getBytes();
		putDigest(source, chars);
	}

	protected final void cacheStreamContent(final String path, final BufferedInputStream inputStream) {
		final byte[] datas;
		try {
			// The buffer is sized by available(), and readFully fills exactly that many bytes, so
			// the digest covers what available() reported; on IOException no digest is stored and
			// isChanged returns true for the path.
			datas = new byte[inputStream.available()];
			DataInputStream dis = new DataInputStream(inputStream);
			dis.readFully(datas);

			putDigest(path, datas);

		} catch (IOException e1) {
			log(1, "Cannot read file" + path, false);
		}
	}

	protected final void putDigest(final String path, final byte[] datas) {
		final String digest = md5Hex(datas);

		// A later digest for the same path replaces the earlier one.
		currentDigests.put(path, digest);
	}

	protected final boolean isChanged(final String path) {
		if (isCacheEnabled()) {
			// False only if the cache is on, the classpath is unchanged and the digests agree; if
			// cache_info lacks the path, the result is true.
			if (!getOptions().force && !cacheChanged && matchesCachedDigest(path))
				return false;
		}

		return true;
	}

	private boolean matchesCachedDigest(final String path) {
		String inputDigest = currentDigests.get(path);
		String cachedDigest = cacheInfo.get(path);

		// A path with no current digest never matches, even when the cache also lacks it.
		if (inputDigest != null && inputDigest.equals(cachedDigest))
			return true;

		return false;
	}

	public final boolean isCacheEnabled() {
		// Disabled by force (setDisableCache) or by a missing or empty output folder.
		if (getOptions().force || getOptions().outputFolder == null || getOptions().outputFolder.length() <= 0)
			return false;

		return true;
	}

	private File getCacheInfoFile() {
		File cacheInfoFile;

		String path = getOptions().outputFolder;
		if (path != null && path.length() > 0) {
			File parent = new File(path);
			cacheInfoFile = new File(parent, "cache_info");
		} else
			cacheInfoFile = null;

		return cacheInfoFile;
	}

	/**
	 * Loads the properties' cache.
	 */
	private void loadPropertiesCache() {
		if (isCacheEnabled()) {
			File propertiesCacheFile = getPropertiesCacheFile();
			// On a first run the file is absent; the failure is only logged and the map stays
			// empty.
			try (BufferedReader reader = new BufferedReader(new FileReader(propertiesCacheFile))) {
				String line;
				while ((line = reader.readLine()) != null) {
					String[] elts = line.split(PATH_SEPARATOR);
					cachedProperties.put(elts[0], elts[1]);
				}
			} catch (IOException e) {
				log(1, "Cannot read image properties cache information file" + propertiesCacheFile + " " + e.toString(),
						false);
			}
		}
	}

	/**
	 * Saves the properties' cache.
	 */
	private void savePropertiesCache() {
		if (isCacheEnabled()) {
			File propertiesCacheFile = getPropertiesCacheFile();

			try (BufferedWriter writer = new BufferedWriter(new FileWriter(propertiesCacheFile))) {
				for (String key : currentProperties.keySet()) {
					writer.write(key);
					writer.write(PATH_SEPARATOR);
					writer.write(currentProperties.get(key));
					writer.newLine();
				}
			} catch (IOException e) {
				log(1, "Cannot create image properties cache information file " + e.toString(), false);
			}
		}
	}

	/**
	 * Gets the properties' cache file.
	 *
	 * @return the properties' cache file.
	 */
	private File getPropertiesCacheFile() {
		// No null check; both callers run only when isCacheEnabled has ensured an output folder.
		File parent = new File(getOptions().outputFolder);
		return new File(parent, "cache_properties");
	}

	/**
	 * Indicates whether the given properties changed since it was cached.
	 * 
	 * @return <code>true</code> if the properties changed since it was
	 *         cached, <code>false</code> otherwise.
	 */
	protected final boolean propertiesChanged() {
		fillProperties(currentProperties);

		// A size difference means changed; at equal size a current key missing from the cache gets
		// null, so equals fails. For example, current {a=1,b=2} against cached {a=1,b=3} returns
		// true.
		if (currentProperties.size() == cachedProperties.size()) {
			for (Iterator iter = currentProperties.keySet().iterator(); iter.hasNext();) {
				String key = (String) iter.next();
				if (!currentProperties.get(key).equals(cachedProperties.get(key))) {
					return true;
				}
			}

			return false;
		}

		return true;

	}

	/**
	 * Fills the map used to check whether the properties have changed. Does
	 * nothing by default.
	 * 
	 * @param map
	 *            the properties
	 */
	protected void fillProperties(Map map) {

	}

	/**
	 * Scans the classpaths to compute their digests.
	 */
	private void scanClasspath() {
		String classpath;
		// Reads the classpath of the loader that loaded this class, which is Ant's own when
		// running inside Ant.
		final ClassLoader cl = ResourcesGenerator.class.getClassLoader();
		if (cl instanceof AntClassLoader)
			classpath = ((AntClassLoader) cl).getClasspath();
		else
			classpath = System.getProperty("java.class.path");//$NON-NLS-1$

		final String[] paths = classpath.split(File.pathSeparator);
		boolean changed = false;
		boolean bail = false;
		List pathsList = new ArrayList();
		for (String path : paths) {
			File file = new File(path);
			// A directory, a missing path or the single "" produced by an empty classpath stops
			// the scan and counts as changed.
			if (!file.isFile()) {
				// If there is something odd in the classpath, assume change
				changed = true;
				bail = true;
				break;
			}
			if (isScanned(file)) {
				try {
					putDigest(path, Files.readAllBytes(new File(path).toPath()));
				} catch (IOException e) {
					log(1, "Cannot read file" + path, false);
				}
				pathsList.add(path);
				changed |= !matchesCachedDigest(path);
			}
		}

		if (bail) {
			// Drops the digests recorded before the stop, so cache_info never holds only part of
			// the classpath.
			for (String path : (List<String>) pathsList) {
				currentDigests.remove(path);
			}
		}
		// When true, every isChanged call in this run returns true.
		cacheChanged = changed;
	}

	/**
	 * Should the file be scanned for changes to check if cache is up to date. Always true by default;
	 * 
	 * @param file
	 */
	protected boolean isScanned(File file) {
		return true;

	}
	
	protected boolean isCacheFile(File file) {
		String name = file.getName();
		
		// A prefix match, so a file such as cache_info.bak is also kept.
		if (name.startsWith("cache_info") || name.startsWith("cache_properties"))
			return true;
		
		return false;

	}

	/**
	 * Gets the md5 hash value from an array of bytes.
	 * 
	 * @param bytes
	 *            an array of bytes
	 * @return the md5 hash value
	 */
	private static String md5Hex(final byte[] bytes) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			byte[] b = digest.digest();
			StringBuilder hexString = new StringBuilder(2 * b.length);

			for (int i = 0; i < b.length; i++) {
				// The mask maps bytes to 0..255, and single digits are padded, so 0x0A becomes
				// "0a". The result is 32 hex characters, uppercased.
				String str = Integer.toHexString(0xFF & b[i]);
				if (str.length() == 1) {
					hexString.append('0');
				}
				hexString.append(str);
			}

			return hexString.toString().toUpperCase();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	/**
	 * Every call in this class passes false.
	 */
	protected abstract ErrorReport createReporter(boolean extended);

	@Override
	public Options getProductOptions() {
		return getOptions();
	}
}
