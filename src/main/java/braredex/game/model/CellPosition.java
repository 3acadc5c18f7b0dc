/*
 * A mutable row and column pair, compared by value so it works as a map key.
 */
package braredex.game.model;

import java.io.Serializable;

public class CellPosition implements Serializable {
	public int row;
	public int col;

	public CellPosition(int row, int col) {
		this.row = row;
		this.col = col;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CellPosition && ((CellPosition) obj).row == row && ((CellPosition) obj).col == col;
	}

	@Override
	public int hashCode() {
		// Equal positions hash alike, as equals needs; for example, (4,5) hashes to 4 × 31 + 5 =
		// 129.
		return row * 31 + col;
	}
}
