/*
 * Two-state setting value in which each constant answers isOn() for itself.
 */
package com.selrivio.daldevan.model.setting

enum class SettingStatus {
    ON {
        override fun isOn(): Boolean {
            return true
        }
    },
    OFF {
        override fun isOn(): Boolean {
            return false
        }
    };

    abstract fun isOn(): Boolean
}
