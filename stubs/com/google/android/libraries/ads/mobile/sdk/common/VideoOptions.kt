// Stand-in for the GMA Next-Gen ads SDK's VideoOptions (com.google.android.libraries.ads.mobile.sdk.common), which
// Maven Central does not serve: video settings a native request carries (the stand-in plays no video).
package com.google.android.libraries.ads.mobile.sdk.common

class VideoOptions private constructor() {
    class Builder {
        fun setStartMuted(startMuted: Boolean): Builder = this

        fun build(): VideoOptions = VideoOptions()
    }
}
