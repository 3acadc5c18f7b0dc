/*
 * Three lettering styles the graphics code can choose between.
 */
package braredex.graphics;

public enum FontStyle {
	STANDART, DECORATED, NUMBERS;
}
