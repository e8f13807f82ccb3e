/*
 * An interface that extends BaseListener and adds no members.
 */
package ads.core.support;

public interface ExtendedListener extends BaseListener {
}
