/*
 * Pairs an image Int with a reward count; @JvmOverloads gives Java callers constructors that
 * default both to zero.
 */
package com.selrivio.sdk.entity

class LoginRewardData @JvmOverloads constructor(var img: Int = 0, var rewardCount: Long = 0) {

}
