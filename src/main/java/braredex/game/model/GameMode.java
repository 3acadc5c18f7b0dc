/*
 * Three rule sets; four quartets end the game except in FORTIFY.
 */
package braredex.game.model;

public enum GameMode {
	STANDART, FORTIFY, BLIND
}
