/*
 * A handler whose execute must be implemented, while onSkip and onFallback default to returning
 * pl.i0_2.a.
 */
package ads.core.support;

public interface SuspendingHandler {

    default Object onSkip(ul.e_2 continuation) {
        return pl.i0_2.a;
    }

    default Object onFallback(ul.e_2 continuation) {
        return pl.i0_2.a;
    }

    pl.i0_2 execute(td.c_2 placeholder, ul.e_2 continuation);
}
