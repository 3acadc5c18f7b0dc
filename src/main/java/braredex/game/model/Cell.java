/*
 * One board square: the signed value that nearby tokens have added, the signed numbered token on
 * it (0 when none) and a fortified flag. getSign reports the value's sign only for tokenless
 * cells, so a cell holding a token counts for neither side.
 */
package braredex.game.model;

import java.io.Serializable;

public class Cell implements Serializable {
	private byte value = 0;
	private byte numToken = 0;
	private boolean fortified = false;
	
	public Cell() {
	}
	
	public Cell(Cell other) {
		this.value = other.value;
		this.numToken = other.numToken;
		this.fortified = other.fortified;
	}
	
	public void setTo(Cell other) {
		this.value = other.value;
		this.numToken = other.numToken;
		this.fortified = other.fortified;
	}
	
	public void clear() {
		this.value = 0;
		this.numToken = 0;
		this.fortified = false;
	}
	
	public void addValue(byte value) {
		// The compound assignment narrows the sum back to a byte.
		this.value += value;
	}
	
	public void setNumToken(byte numToken) {
		this.numToken = numToken;
	}

	public void fortify() {
		fortified = true;
	}

	public boolean isFortified() {
		return fortified;
	}
	
	/**
	 * The fortified flag plays no part here.
	 */
	public boolean isEmpty() {
		return value == 0 && numToken == 0;
	}
	
	public byte getNumToken() {
		return numToken;
	}

	public byte getValue() {
		return value;
	}
	
	public int getSign() {
		return numToken == 0 ? (getValue() > 0 ? 1 : (getValue() < 0 ? -1 : 0)) : 0;
	}
	
	@Override
	public String toString() {
		// A positive token prints as (n) and a negative one as {n}. Otherwise O or o marks a
		// positive value and X or x a negative one, upper case when fortified, and . marks zero.
		return numToken > 0 ? "(" + numToken + ")" : numToken < 0 ? "{" + Math.abs(numToken) + "}" : (getValue() > 0 ? (fortified ? " O " : " o ") : (getValue() < 0 ? (fortified ? " X " : " x ") : " . "));
	}
}
