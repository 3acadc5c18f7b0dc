/*
 * A checked exception that carries no message or state.
 */
package braredex.game.ai;

public class ComputationTerminatedException extends Exception {
}
