/*
 * View callbacks for loading, attaching and detaching a View, and for show and hide; all except
 * onLoad take a continuation.
 */
package ads.core.support;

import ads_mobile_sdk.fl3;
import ads_mobile_sdk.wq0;

import android.view.View;

public interface ViewLifecycleListener extends BaseViewListener {

    Object onLoad(fl3 loader);

    /**
     * Receives the View together with a wq0 item and a rendering string.
     */
    Object attachView(View component, wq0 item, String rendering,
                      ul.e_2 continuation);

    Object detachView(View viewHandle, ul.e_2 continuation);

    Object onShow(ul.e_2 continuation);

    Object onHide(ul.e_2 continuation);
}
