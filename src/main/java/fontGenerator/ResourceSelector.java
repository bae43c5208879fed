package fontGenerator;

/**
 * Decides which files of a classpath entry are read.
 */
public interface ResourceSelector
{
    boolean selects(final String path);
}
