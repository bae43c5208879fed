/*
 * Maps outputs to their paths with forward slashes, e.g. "fonts\a.ejf" to "fonts/a.ejf";
 * subclasses may override normalize.
 */
package fontGenerator;

import com.fenreren.generator.Output;

public abstract class PathNormalizer implements PathMapper
{
    /**
     * The output's path with '\' turned to '/'.
     */
    public String normalize(final Output output) {
        return output.getPath().replace('\\', '/');
    }
    
    @Override
    public final String map(final Object source) {
        // A source that is not an Output makes this cast throw ClassCastException.
        return this.normalize((Output)source);
    }
}
