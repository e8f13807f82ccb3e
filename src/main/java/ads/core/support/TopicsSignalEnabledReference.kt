/*
 * Function-reference object for topicsSignalEnabled on hq0. Invoking it calls the receiver's a()
 * with the flag name, false and do_.b_4, then casts the result to Boolean.
 */
package ads.core.support

import ads_mobile_sdk.do_
import ads_mobile_sdk.hq0
import kotlin.jvm.internal.FunctionReferenceImpl

class TopicsSignalEnabledReference(provider: hq0) :
  FunctionReferenceImpl(
    0,
    provider,
    /* owner= */ hq0::class.java,
    /* name= */ "topicsSignalEnabled",
    /* signature= */ "topicsSignalEnabled()Z",
    /* flags= */ 0,
  ),
  () -> Any {
  override fun invoke(): Any =
    (receiver as hq0).a("gads:topics_signal:enabled", false, do_.b_4) as Boolean
}
