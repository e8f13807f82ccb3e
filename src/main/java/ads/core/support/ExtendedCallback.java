/*
 * An interface that extends BaseContract and adds no members.
 */
package ads.core.support;

public interface ExtendedCallback extends BaseContract {}
