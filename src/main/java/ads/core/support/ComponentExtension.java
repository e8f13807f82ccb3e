/*
 * An interface that extends BaseComponent and declares nothing further.
 */
package ads.core.support;

public interface ComponentExtension extends BaseComponent {}
