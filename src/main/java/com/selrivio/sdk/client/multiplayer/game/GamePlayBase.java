/*
 * Empty abstract class with no members, serving only as a shared supertype.
 */
package com.selrivio.sdk.client.multiplayer.game;

public abstract class GamePlayBase {}
