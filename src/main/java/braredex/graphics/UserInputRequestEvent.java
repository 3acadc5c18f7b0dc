/*
 * Carries only the kind of input the game asks for, such as confirming a pick.
 */
package braredex.graphics;

public class UserInputRequestEvent {

	private UserInputRequestType requestType;

	public UserInputRequestEvent(UserInputRequestType requestType) {
		this.requestType = requestType;
	}

	public UserInputRequestType getRequestType() {
		return requestType;
	}
}
