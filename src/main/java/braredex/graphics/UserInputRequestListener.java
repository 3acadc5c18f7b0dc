/*
 * Receives GameControl's input requests, registered through setUserInputRequestListener.
 */
package braredex.graphics;

public interface UserInputRequestListener {

	void userInputRequested(UserInputRequestEvent ev);
}
