package braredex.game.controller;

/**
 * Enumeration of possible game states.
 * 
 */
public enum GameState {
    /**
     * NOT_RUNNIG holds before start() and after clear(). The last three values are final results.
     */
    NOT_RUNNIG, IN_PROGRESS, WHITE_WON, BLACK_WON, DRAW;
}
