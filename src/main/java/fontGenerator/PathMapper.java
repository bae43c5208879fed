package fontGenerator;

/**
 * Turns a source, such as an output, into the text that lists it.
 */
public interface PathMapper
{
    String map(final Object source);
}
