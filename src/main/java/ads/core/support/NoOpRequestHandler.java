/*
 * Implements DefaultListener without overriding anything, so each callback returns pl.i0_2.a.
 */
package ads.core.support;

public final class NoOpRequestHandler implements DefaultListener {
}
