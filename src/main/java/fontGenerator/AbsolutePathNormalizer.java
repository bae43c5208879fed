/*
 * Adds a leading '/' to the path from the base normalizer when its first character is not already
 * '/'.
 */
package fontGenerator;

import com.fenreren.generator.Output;

final public class AbsolutePathNormalizer extends PathNormalizer
{
  /** {@inheritDoc} */
  @Override
  public final String normalize(Output output)
  {
    String path;
    
    path = super.normalize(output);
    
    if (path.charAt(0) != '/')
    {
      return "/" + path;
    }
    return path;
  }
}
