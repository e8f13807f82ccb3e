/*
 * A member-less interface that only tags types.
 */
package ads.core.support;

public interface Tag {}
