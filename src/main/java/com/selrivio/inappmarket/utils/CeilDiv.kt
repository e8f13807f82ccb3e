package com.selrivio.inappmarket.utils

/**
 * Division rounded up for positive divisors: 100.ceilDiv(15) = 7 (how many 15-gem ads pay 100).
 */
fun Long.ceilDiv(other: Long): Long = Math.floorDiv(this + other - 1, other)
