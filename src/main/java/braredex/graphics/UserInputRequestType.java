/*
 * Names four kinds of user input request, three of them about picks.
 */
package braredex.graphics;

public enum UserInputRequestType {
  CANCEL_PICK,
  END_OF_GAME,
  CONFIRM_PICK_WHITE,
  CONFIRM_PICK_BLACK;
}
