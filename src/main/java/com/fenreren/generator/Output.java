package com.fenreren.generator;

/**
 * A file written by a generator, known by its path.
 */
public interface Output {
	String getPath();
}
