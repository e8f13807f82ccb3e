/*
 * An interface with no members, used only to tag a type.
 */
package ads.core.support;

public interface MarkerInterface {
}
