/*
 * An abstract class with no members, so it can only serve as a base type.
 */
package ads.core.support;

public abstract class AbstractEmptyBase {
}
