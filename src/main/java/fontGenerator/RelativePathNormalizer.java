/*
 * Removes one leading '/' from the path given by the base normalizer, so "/a/b" becomes "a/b";
 * other paths are returned unchanged.
 */
package fontGenerator;

import com.fenreren.generator.Output;

final public class RelativePathNormalizer extends PathNormalizer
{
  /** {@inheritDoc} */
  @Override
  public final String normalize(Output output)
  {
    String path;
    
    path = super.normalize(output);
    
    if (path.charAt(0) == '/')
    {
      return path.substring(1);
    }
    
    return path;
  }
}
