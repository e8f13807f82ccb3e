/*
 * An interface that extends BaseHolder and adds no members.
 */
package ads.core.support;

public interface ExtendedHolder extends BaseHolder {}
