package braredex.game.model;

import java.io.Serializable;

/**
 * token is positive for white, negative for black; its magnitude is the token value.
 */
public class Turn implements Serializable {
	public int row;
	public int col;
	public byte token;

	public Turn(int row, int col, int token) {
		this.row = row;
		this.col = col;
		this.token = (byte) token;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Turn))
			return false;
		Turn other = (Turn) obj;
		return row == other.row && col == other.col && token == other.token;
	}

	@Override
	public int hashCode() {
		return (row * 31 + col) * 31 + token;
	}

	@Override
	public String toString() {
		return token + "@" + row + "," + col;
	}
}
