package fontGenerator;

import com.fenreren.generator.Output;

final public class RelativePathNormalizer extends PathNormalizer
{
  /** {@inheritDoc} */
  @Override
  public final String normalize(Output language)
  {
    String path;
    
    // The language must be a FontProcessor, or the cast throws.
    path = super.normalize((FontProcessor) language);
    
    // Strips one leading slash: "/fonts/a" gives "fonts/a". An empty path throws here.
    if (path.charAt(0) == '/')
    {
      return path.substring(1);
    }
    
    return path;
  }
}
