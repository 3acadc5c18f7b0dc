package braredex.game.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Walks one whole board line, from its first cell at the board edge to one step past its last.
 */
public class LineIterator implements Serializable {
	private int startRow, startCol, row, col, boardSize;
	private byte rowInc, colInc;

	private LineIterator(int row, int col, int rowInc, int colInc, int boardSize) {
		this.rowInc = (byte) rowInc;
		this.colInc = (byte) colInc;
		this.boardSize = boardSize;
		while (onBoard(row - rowInc, col - colInc)) {
			row -= rowInc;
			col -= colInc;
		}
		startRow = row;
		startCol = col;
		reset();
	}

	private boolean onBoard(int r, int c) {
		return r >= 0 && c >= 0 && r < boardSize && c < boardSize;
	}

	public void reset() {
		row = startRow;
		col = startCol;
	}

	public void nextCell() {
		row += rowInc;
		col += colInc;
	}

	public boolean isOnBoard() {
		return onBoard(row, col);
	}

	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}

	public byte getRowInc() {
		return rowInc;
	}

	public byte getColInc() {
		return colInc;
	}

	/**
	 * Hands out one iterator per line, whichever of its cells or directions it is asked for.
	 */
	public static class Pool implements Serializable {
		private Map<Integer, LineIterator> lines = new HashMap<Integer, LineIterator>();

		public LineIterator getIterator(int row, int col, int rowInc, int colInc, int boardSize) {
			if (rowInc < 0 || (rowInc == 0 && colInc < 0)) {
				rowInc = -rowInc;
				colInc = -colInc;
			}
			// Cells of one line share row * colInc - col * rowInc.
			int key = (((rowInc + 1) * 3 + colInc + 1) * 1000 + row * colInc - col * rowInc + 500) * 100 + boardSize;
			LineIterator itr = lines.get(key);
			if (itr == null) {
				itr = new LineIterator(row, col, rowInc, colInc, boardSize);
				lines.put(key, itr);
			}
			return itr;
		}
	}
}
