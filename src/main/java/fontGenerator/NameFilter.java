/*
 * A test on a name; ListOptions keeps one in its filter field.
 */
package fontGenerator;

public interface NameFilter
{
    boolean accepts(final String name);
}
