/*
 * Forwards analytics events to the client callback registered on the SDK singleton, with both
 * public entry points going through one guarded call.
 */
package com.selrivio.sdk.firebase;

import com.selrivio.SelriVioSDK;
import com.selrivio.sdk.utils.SDKLoggingHelper;

/**
 * Common analytics code
 */
public class SDKAnalyticsCommon
{
    /**
     * Any Exception, including one from a missing callback or from the client's own handler, is
     * logged and swallowed so analytics does not break the caller. The last argument is always
     * empty.
     */
    private static void forward(String eventName, String category, String action, String label)
    {
        try
        {
            SelriVioSDK.getInstance().getClientCallback().onAnalyticsEvent(eventName, category, action, label, "");
        } catch (Exception e)
        {
            SDKLoggingHelper.logException(SDKAnalyticsCommon.class.getSimpleName(), e);
        }
    }

    public static void sendCustomEvent(String eventName, String category, String action, String label)
    {
        forward(eventName, category, action, label);
    }

    public static void sendEvent(String category, String action, String label)
    {
        // Reuses label as the event name, so sendEvent(c, a, "x") sends event x with label x.
        forward(label, category, action, label);
    }
}
