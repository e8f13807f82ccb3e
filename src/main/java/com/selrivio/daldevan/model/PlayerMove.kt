/*
 * Pairs a Player with a list of IntArray moves, and holds that list by reference.
 */
package com.selrivio.daldevan.model

import java.util.ArrayList

class PlayerMove(val player: Player, val moves: ArrayList<IntArray>)
