/*
 * Single-method listener that receives any number of nullable arguments of any type.
 */
package com.selrivio.daldevan.model

interface Callback {
    fun call(vararg objects: Any?)
}
