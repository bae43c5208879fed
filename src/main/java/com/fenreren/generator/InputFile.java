package com.fenreren.generator;

/**
 * A file read by a generator, known by its path.
 */
public interface InputFile {
	String getPath();
}
