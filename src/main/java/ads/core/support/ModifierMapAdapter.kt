/*
 * vh1 subclass that hands a raw mutable map straight to vh1.
 */
package ads.core.support

import ads_mobile_sdk.vh1

class ModifierMapAdapter(modifiers: MutableMap<*, *>) : vh1(modifiers)
