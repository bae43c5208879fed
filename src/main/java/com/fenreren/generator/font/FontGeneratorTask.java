package com.fenreren.generator.font;

import com.fenreren.generator.ResourcesGeneratorTask;
import com.fenreren.product.ProductGenerator;

/**
 * The Ant task that generates the fonts: {@code <taskdef name="fontGenerator" classname=...>}.
 */
public class FontGeneratorTask extends ResourcesGeneratorTask {

	@Override
	protected ProductGenerator createGenerator() {
		return new FontGenerator();
	}
}
