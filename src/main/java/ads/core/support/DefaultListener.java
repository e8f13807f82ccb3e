/*
 * A listener whose every callback defaults to returning pl.i0_2.a. Implementers override only the
 * callbacks they need, and classes such as NoOpRequestHandler override none. onCompleted returns
 * pl.i0_2 directly, while the others return Object and take a continuation, except onEvent.
 */
package ads.core.support;

import ads_mobile_sdk.px2;

import java.util.Map;

public interface DefaultListener {

    default Object onParams(Map parameters, ul.e_2 continuation) {
        return pl.i0_2.a;
    }

    default Object onDismiss(ul.e_2 continuation) {
        return pl.i0_2.a;
    }

    default pl.i0_2 onCompleted() {
        return pl.i0_2.a;
    }

    default Object onEvent(com.google.android.libraries.ads.mobile.sdk.common.o_2 baseAdRequest, ul.e_2 continuation) {
        return pl.i0_2.a;
    }

    default Object onAction(px2 action, ul.e_2 continuation) {
        return pl.i0_2.a;
    }
}
