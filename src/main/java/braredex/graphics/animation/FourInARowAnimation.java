/*
 * Animates the fortifying of freshly completed four-in-a-rows over 1000 ms. The constructor walks
 * each start/end pair of recentLines, saves the values of cells not fortified in stateBefore,
 * clears them in the frozen situation and hides the current player's score there. init, run once
 * the animation becomes current, scatters sparkle circles around each such cell. renderFrame then
 * redraws the score, the cleared values and the sparkles from t, staggered by each cell's place in
 * its line.
 */
package braredex.graphics.animation;

import java.util.ArrayList;
import java.util.List;

import braredex.game.model.Board;
import braredex.game.model.Cell;
import braredex.game.model.CellPosition;
import braredex.game.model.ExtendedSituation;
import braredex.graphics.ChessboardRenderer;
import braredex.graphics.GameRenderer;
import braredex.platformSpecific.GraphicsAdapter;
import braredex.platformSpecific.SoundPlayer;

public class FourInARowAnimation extends Animation {

	/**
	 * Start and end positions of the recent four-in-a-rows, stored in pairs.
	 */
	private List<CellPosition> recentLines;

	/**
	 * Parallel lists with one entry per cell of each line; a null value marks a cell already
	 * fortified before, which renderFrame skips.
	 */
	private List<CellPosition> toFortifyPositions = new ArrayList<CellPosition>();
	private List<Integer> toFortifyVals = new ArrayList<Integer>();
	/**
	 * Sparkles bucketed by the cell's index 0-3 within its line, so each bucket can start later
	 * than the previous one.
	 */
	private List<FloatingCircle>[] sparkles = new List[4];
	/**
	 * Score before the move; the frozen situation's copy is set to -1 so that only renderFrame
	 * draws it.
	 */
	private float scoreBefore;

	public FourInARowAnimation(ExtendedSituation frozenSituation,
			Board stateBefore, List<CellPosition> recentLines) {
		super(frozenSituation, 1000);
		this.recentLines = recentLines;

		// hide the score of the current player in the frozen situation,
		// it is drawn by renderFrame instead
		if (frozenSituation.isWhiteOnTurn()) {
			scoreBefore = frozenSituation.whiteScore;
			frozenSituation.whiteScore = -1;
		} else {
			scoreBefore = frozenSituation.blackScore;
			frozenSituation.blackScore = -1;
		}

		// add the cells that will become fortified
		for (int i = 0; i < recentLines.size(); i += 2) {
			CellPosition start = recentLines.get(i);
			CellPosition end = recentLines.get(i + 1);
			// Dividing by 3 gives the unit step, e.g. start (2,2) and end (5,5) give step 1,1 and
			// cells (2,2), (3,3), (4,4), (5,5).
			int dCol = (end.col - start.col) / 3;
			int dRow = (end.row - start.row) / 3;
			for (int j = 0; j < 4; j++) {
				int nRow = start.row + j * dRow;
				int nCol = start.col + j * dCol;
				toFortifyPositions.add(new CellPosition(nRow, nCol));
				if (stateBefore.getCell(nRow, nCol).isFortified()) {
					toFortifyVals.add(null);
				} else {
					Cell cell = frozenSituation.getBoard().getCell(nRow, nCol);
					toFortifyVals.add(Integer.valueOf(cell.getValue()));
					cell.clear();
				}
			}
		}
	}

	@Override
	public void init(GameRenderer renderer) {
		// initialize Circles
		for (int i = 0; i < 4; i++) {
			sparkles[i] = new ArrayList<FloatingCircle>();
		}
		ChessboardRenderer chessboard = renderer.getChessboardRenderer();
		for (int i = 0; i < toFortifyPositions.size(); i++) {
			CellPosition c = toFortifyPositions.get(i);
			final int centerX = chessboard.getCellX(c.col)
					+ chessboard.getCellSize() / 2 - 1;
			final int centerY = chessboard.getCellY(c.row)
					+ chessboard.getCellSize() / 2 - 1;

			for (int j = 0; j < 25; j++) {
				float phi = (float) (Math.random() * Math.PI * 2);
				float r1 = (float) (Math.random() * chessboard.getCellSize() / 2);
				float r2 = r1 + (float) (Math.random() * chessboard
						.getCellSize() / 2);
				// Positions are added four per line in order, so i % 4 is the cell's index within
				// its line.
				sparkles[i % 4].add(new FloatingCircle(
						centerX + (float) Math.sin(phi) * r1, centerY
								+ (float) Math.cos(phi) * r1, centerX
								+ (float) Math.sin(phi) * r2, centerY
								+ (float) Math.cos(phi) * r2,
						(frozenSituation.isWhiteOnTurn() ? 0xFFFFFF : 0x000000),
						chessboard.getCellSize(), 1));
			}
		}
		SoundPlayer.playSound("fort");
	}

	@Override
	public void renderFrame(float t, GameRenderer renderer, GraphicsAdapter g) {
		float smoothstep = AnimationPlayer.smoothstep(t);
		// recentLines holds two entries per line, so the score rises by one per line and reaches
		// scoreBefore plus the line count at t = 1.
		renderer.renderScore(frozenSituation.isWhiteOnTurn(), this.scoreBefore
				+ recentLines.size() * smoothstep / 2);
		// for each four-in-a-row
		for (int i = 0; i < toFortifyPositions.size(); i++) {
			CellPosition c = toFortifyPositions.get(i);
			if (toFortifyVals.get(i) != null) {
				// Staggered by index: cell 0 fades in by smoothstep 1/3, while cell 3 starts at
				// 1/3 and is done by 2/3.
				float tt = (1.5f * smoothstep - (i % 4) / 6f) * 2;
				tt = clamp(tt);
				renderer.renderCell(c.row, c.col, toFortifyVals.get(i), false,
						tt);
			}
		}
		for (int i = 0; i < 4; i++) {
			// Buckets start at smoothstep 0, 1/9, 2/9 and 1/3, and each reaches 1 two thirds
			// later.
			float tt = 1.5f * smoothstep - (i % 4) / 6f;
			tt = clamp(tt);
			for (FloatingCircle circ : sparkles[i]) {
				circ.drawShadows(g, tt * tt);
				circ.drawCircle(g, tt * tt);
			}
		}
		// now draw the lines
		renderer.renderLines(recentLines, clamp(1.5f * smoothstep));
	}

	/**
	 * Limits tt to the range [0, 1].
	 */
	private float clamp(float tt) {
		if (tt < 0) {
			tt = 0;
		}
		return (tt > 1) ? 1 : tt;
	}
}
