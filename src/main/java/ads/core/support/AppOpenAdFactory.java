/*
 * Starts an app open ad request. It first checks that the SDK is not stopped and then gets the SDK
 * component. It passes that component and the request to a dd0 configured for APP_OPEN, then
 * returns the pk2 read from that object's i.
 */
package ads.core.support;

import ads_mobile_sdk.dd0;
import ads_mobile_sdk.dr2;
import ads_mobile_sdk.fb0;
import ads_mobile_sdk.gt0;
import ads_mobile_sdk.pk2;

import java.util.Objects;

public final class AppOpenAdFactory {

    /** Requests an App Open Ad with the provided request. */
    public static pk2 loadAppOpenAd(com.google.android.libraries.ads.mobile.sdk.common.h_2 adRequest) {
        // The stopped flag is checked before the component lookup, so a stopped SDK gets its own
        // error message.
        if (gt0.b) {
            throw new IllegalStateException("The Google Mobile Ads SDK is stopped. Please call MobileAds.initialize again.");
        }
        fb0 sdkComponent = ((fb0) gt0.a.a("MobileAds.initialize must be called before using the Google Mobile Ads SDK.")).c;
        // The null check runs after the SDK state checks, so SDK state errors are reported first.
        Objects.requireNonNull(adRequest);

        // The request is passed twice, with two FALSE flags; the pk2 comes from get() on field i.
        return (pk2) new dd0(
                sdkComponent,
                adRequest,
                adRequest,
                dr2.APP_OPEN,
                Boolean.FALSE, Boolean.FALSE).i.get();
    }
}
