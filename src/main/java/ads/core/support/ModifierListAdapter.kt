/*
 * vh1 subclass that hands a Modifiers value straight to its constructor.
 */
package ads.core.support

import ads_mobile_sdk.vh1
import config.Modifiers

class ModifierListAdapter(modifiers: Modifiers) : vh1(modifiers)
