/*
 * Names the two kinds of setting: sound and vibration.
 */
package com.selrivio.daldevan.model.setting

enum class SettingType {
    SOUND, VIBRATION
}
