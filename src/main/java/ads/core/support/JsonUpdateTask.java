/*
 * Pushes JSON to web views as an h_2 task. The background step compares field d with the value
 * held in j63 b; when they differ it stores d there and returns its text. The post-execute step
 * sends that text to each o6_2.c registry entry whose g is in set c and whose refreshable d does
 * not exceed e.
 */
package ads.core.support;

import ads_mobile_sdk.h_2;
import ads_mobile_sdk.j63;
import ads_mobile_sdk.n6_2;
import ads_mobile_sdk.o6_2;
import ads_mobile_sdk.p6_2;
import ads_mobile_sdk.u32;
import ads_mobile_sdk.y22;

import android.text.TextUtils;
import android.webkit.WebView;

import java.util.Collections;
import java.util.HashSet;

import org.json.JSONObject;

/**
 * Stores the latest view hierarchy JSON and pushes it to the matching ad web views.
 */
public final class JsonUpdateTask extends h_2 {

  public JsonUpdateTask(j63 mRecoveredNativeView, HashSet<String> cookies, JSONObject json, long pid) {
    super(mRecoveredNativeView, cookies, json, pid);
  }

  @Override
  public final Object doInBackground(Object[] params) {
    // When u32.c reports a match, the task returns null, and post-execute then sends nothing
    // because TextUtils.isEmpty(null) is true.
    if (u32.c(d, ((j63) b).a)) {
      return null;
    }
    ((j63) b).a = d;
    return d.toString();
  }

  @Override
  public final void onPostExecute(Object result) {
    onPostExecute((String) result);
  }

  @Override
  public final void onPostExecute(String json) {
    if (!TextUtils.isEmpty(json)) {
      // A null registry means nothing is sent, but the super call still runs.
      o6_2 registry = o6_2.c;

      if (registry != null) {
        for (Object item : Collections.unmodifiableCollection(registry.a)) {
          n6_2 score = (n6_2) item;
          if (c.contains(score.g)) {
            p6_2 refreshable = score.d;
            // Entries whose d is above e are skipped; for example, e=5 updates an entry with d=5
            // but not one with d=6.
            if (e >= refreshable.d) {
              // The state is marked 2 before the web view receives the JSON.
              refreshable.c = 2;
              y22.a.a((WebView) refreshable.b_4.get(), "setNativeViewHierarchy", json, refreshable.a);
            }
          }
        }
      }
    }

    // Always runs last, including after the empty and null-registry paths.
    super.onPostExecute(json);
  }
}
