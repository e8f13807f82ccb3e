/*
 * A RelativeLayout subclass that adds nothing beyond taking a Context.
 */
package com.google.android.libraries.ads.mobile.sdk.common

import android.content.Context
import android.widget.RelativeLayout

class d_2(context: Context) : RelativeLayout(context)
