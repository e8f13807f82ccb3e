/*
 * A listener for request, response, error and recovered-error events, each passed the matching
 * object.
 */
package ads.core.support;

import ads_mobile_sdk.c70;
import ads_mobile_sdk.lw0;
import ads_mobile_sdk.zw0;

public interface EventDispatcher extends BaseListener {

    Object onRequest(c70 request);

    Object onResponse(lw0 response);

    Object onError(zw0 error);

    Object onErrorRecovered(zw0 error);
}
