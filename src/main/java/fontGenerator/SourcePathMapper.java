/*
 * Maps an InputFile to its path with backslashes turned into slashes. map casts its argument, so
 * any other type throws ClassCastException.
 */
package fontGenerator;

import com.fenreren.generator.InputFile;

public abstract class SourcePathMapper implements PathMapper
{
    public String normalize(final InputFile source) {
        return source.getPath().replace('\\', '/');
    }
    
    @Override
    public final String map(final Object source) {
        return this.normalize((InputFile)source);
    }
}
