package braredex.game.model;

import static org.junit.Assert.*;

import org.junit.Test;

public class BoardTest {
	public static void mark(Board b, int value, int... cells) {
		for (int i = 0; i < cells.length; i += 2)
			b.getCell(cells[i], cells[i + 1]).addValue((byte) value);
	}

	private static boolean valid(Board b, int row, int col, int token) {
		return b.checkTurnValidity(new Turn(row, col, token)) == Board.CORRECT_TURN;
	}

	@Test
	public void placementRules() {
		Board b = new Board(GameMode.STANDART, BoardSize.LARGE);
		assertNotNull(b.playTurn(new Turn(5, 5, 2)));
		// own colour, a token, a fortified empty cell
		assertFalse(valid(b, 5, 7, 3));
		assertFalse(valid(b, 5, 5, -6));
		b.getCell(0, 0).fortify();
		assertFalse(valid(b, 0, 0, 1));
		// overtaking an enemy cell of value 2 needs a token of at least 2
		assertFalse(valid(b, 5, 7, -1));
		assertTrue(valid(b, 5, 7, -2));
		// the same token next to it is refused and named
		Board.TurnValidity v = b.checkTurnValidity(new Turn(6, 6, 2));
		assertNotSame(Board.CORRECT_TURN, v);
		assertEquals(new CellPosition(5, 5), v.neighbouringToken);
		assertNull(b.playTurn(new Turn(6, 6, 2)));
		assertTrue(valid(b, 6, 6, 3));
	}

	@Test
	public void valuesSpreadAtTheTokensDistance() {
		Board b = new Board(GameMode.STANDART, BoardSize.LARGE);
		b.getCell(8, 8).fortify();
		b.playTurn(new Turn(5, 5, 3));
		int[] reached = {2, 2, 2, 5, 2, 8, 5, 2, 5, 8, 8, 2, 8, 5};
		for (int i = 0; i < reached.length; i += 2)
			assertEquals(3, b.getCell(reached[i], reached[i + 1]).getValue());
		assertEquals(0, b.getCell(8, 8).getValue());
		assertEquals(0, b.getCell(4, 4).getValue());
		assertEquals(3, b.getCell(5, 5).getNumToken());
		assertEquals(0, b.getCell(5, 5).getValue());
		// black adds its negative value; the token 1 reaches only the next cells
		b.playTurn(new Turn(1, 3, -1));
		assertEquals(2, b.getCell(2, 2).getValue());
		assertEquals(-1, b.getCell(0, 2).getValue());
		// scoring only leaves the board as it was
		String before = b.toString();
		assertNotNull(b.scoreTurn(new Turn(10, 10, 4), new ScoreConstants()));
		assertEquals(before, b.toString());
		assertEquals(1, b.getNumTurns());
	}

	@Test
	public void quartetIsFortifiedOnce() {
		Board b = new Board(GameMode.STANDART, BoardSize.LARGE);
		b.playTurn(new Turn(12, 12, 1));
		mark(b, 1, 4, 4, 4, 5, 4, 7);
		b.playTurn(new Turn(6, 4, 2));
		assertEquals(1, b.getNumQuarts());
		for (int col = 4; col <= 7; col++)
			assertTrue(b.getCell(4, col).isFortified());
		assertFalse(b.getCell(4, 2).isFortified());
		assertEquals(2, b.getRecentLines().size());
		assertTrue(b.getRecentLines().contains(new CellPosition(4, 4)));
		assertTrue(b.getRecentLines().contains(new CellPosition(4, 7)));
		// the fortified quartet is not counted again by a later turn on its line
		b.playTurn(new Turn(5, 9, 1));
		assertEquals(0, b.getNumQuarts());
	}

	@Test
	public void longerLineIsPickedByPlayerOrAutomatically() {
		for (boolean auto : new boolean[] {false, true}) {
			Board b = new Board(GameMode.STANDART, BoardSize.LARGE);
			b.playTurn(new Turn(12, 12, 1));
			mark(b, 1, 4, 3, 4, 4, 4, 5, 4, 7);
			b.setAutoPick(auto);
			b.playTurn(new Turn(6, 4, 2));
			if (!auto) {
				assertEquals(0, b.getNumQuarts());
				assertEquals(1, b.getAmbigLines().size());
				assertEquals(6, b.getAmbigLines().get(0).size());
				assertFalse(b.getCell(4, 4).isFortified());
			} else {
				// equal weights at both ends: the cells from (4,2) to (4,5) are taken
				assertEquals(1, b.getNumQuarts());
				assertTrue(b.getAmbigLines().isEmpty());
				for (int col = 2; col <= 7; col++)
					assertEquals(col <= 5, b.getCell(4, col).isFortified());
				assertEquals(2, b.getRecentLines().size());
			}
		}
	}

	/** Token 1 at (7,7) completes four quartets for the colour of sign. */
	public static void setUpFourQuartets(Board b, int sign) {
		mark(b, sign, 6, 5, 8, 9, 9, 6, 5, 8);
	}

	@Test
	public void fourQuartetsInOneTurnWinExceptInFortify() {
		for (GameMode mode : GameMode.values()) {
			Board b = new Board(mode, BoardSize.LARGE);
			b.playTurn(new Turn(0, 0, 1));
			setUpFourQuartets(b, -1);
			Integer score = b.playTurn(new Turn(7, 7, -1));
			assertEquals(4, b.getNumQuarts());
			assertEquals(mode == GameMode.FORTIFY, score != -Integer.MAX_VALUE / 2);
		}
	}
}
