/*
 * Who controls a side: a human, or the computer at one of five difficulty levels.
 */
package braredex.game.model;

public enum PlayerType {
    HUMAN,
    COMPUTER_VERY_EASY,
    COMPUTER_EASY,
    COMPUTER_NORMAL,
    COMPUTER_HARD,
    COMPUTER_VERY_HARD
}
