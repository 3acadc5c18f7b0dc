/*
 * Three board sizes, given to Board and kept in saved game settings.
 */
package braredex.game.model;

public enum BoardSize {
	SMALL, MEDIUM, LARGE
}
