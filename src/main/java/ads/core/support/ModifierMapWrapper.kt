/*
 * vh1 subclass that hands a String-to-Int map straight to vh1.
 */
package ads.core.support

import ads_mobile_sdk.vh1

class ModifierMapWrapper(modifiers: Map<String, Int>) : vh1(modifiers)
