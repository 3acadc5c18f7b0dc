package braredex.game.ai;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import braredex.game.controller.GameControl;
import braredex.game.controller.GameControlTest;
import braredex.game.controller.GameState;
import braredex.game.controller.GlobalSettings;
import braredex.game.model.Board;
import braredex.game.model.BoardSize;
import braredex.game.model.BoardTest;
import braredex.game.model.GameMode;
import braredex.game.model.PlayerType;
import braredex.game.model.Situation;
import braredex.game.model.Turn;

@RunWith(RobolectricTestRunner.class)
public class AITest {
	@After
	public void reset() {
		GameControl.clear();
		GlobalSettings.restore(null);
	}

	@Test
	public void computerTakesItsWinningMove() throws Exception {
		GameControl gc = GameControlTest.newGame(PlayerType.HUMAN, PlayerType.COMPUTER_HARD, GameMode.STANDART, BoardSize.LARGE, false);
		BoardTest.setUpFourQuartets(gc.getBoard(), 1);
		gc.playTurn(new Turn(0, 0, -1));
		GameControlTest.await(() -> gc.getGameState() != GameState.IN_PROGRESS);
		assertEquals(GameState.WHITE_WON, gc.getGameState());
		assertTrue(gc.isSuddenDeathVictory());
		assertEquals(1, gc.getBoard().getCell(7, 7).getNumToken());
	}

	@Test
	public void threatsAreTheImmediateWinsOfEitherColour() {
		int[] tokens = {2, 2, 2, 2, 2, 2};
		for (int sign : new int[] {1, -1}) {
			Board b = new Board(GameMode.STANDART, BoardSize.LARGE);
			b.playTurn(new Turn(0, 0, -sign));
			BoardTest.setUpFourQuartets(b, sign);
			assertEquals(Collections.singletonList(new Turn(7, 7, sign)), AI.getThreats(new Situation(b, tokens, tokens, sign > 0)));
			assertEquals(Collections.emptyList(), AI.getThreats(new Situation(b, tokens, tokens, sign < 0)));
		}
	}
}
