package braredex.graphics.animation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import braredex.game.model.Cell;
import braredex.game.model.CellPosition;
import braredex.game.model.ExtendedSituation;
import braredex.game.model.Turn;
import braredex.graphics.ChessboardRenderer;
import braredex.graphics.GameRenderer;
import braredex.platformSpecific.GraphicsAdapter;
import braredex.platformSpecific.SoundPlayer;

/**
 * Animates a played token. The centre gets the token at once, while empty, unfortified neighbours
 * |token| cells away in the eight directions rise by the token value as circles fly to them.
 */
public class TokenPlayedAnimation extends Animation {

	// 3x3 array containing the initial values on board (of the cells 3x3 around
	// the center of the turn)
	private byte[][] oldVals = new byte[3][3];
	private List<FloatingCircle> circles = new ArrayList<FloatingCircle>();

	private List<Turn> threats;
	private List<CellPosition> lines;
	private Turn turn;

	private float lastT = 0;

	public TokenPlayedAnimation(Turn turn, ExtendedSituation frozenSit) {
		// Length grows with token size. For example, a token of ±2 gives 1200 ms.
		super(frozenSit, 600 + Math.abs(turn.token) * 300);

		// 3x3 positions around the turn where token was played
		for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				int nCol = turn.col + Math.abs(turn.token) * j;
				int nRow = turn.row + Math.abs(turn.token) * i;
				// update frozen situation with the new token
				if (i == 0 && j == 0) {
					// Only neighbours are checked with onBoard, so the turn position itself must
					// be on the board.
					frozenSituation.getBoard().getCell(nRow, nCol)
							.setNumToken(turn.token);
				} else if (frozenSit.getBoard().onBoard(nRow, nCol)) {
					Cell cell = frozenSituation.getBoard().getCell(nRow, nCol);
					// preserve old values to paint them in renderFrame
					if (!cell.isFortified() && cell.getNumToken() == 0) {
						oldVals[i + 1][j + 1] = cell.getValue();
						// clear the cell in the frozen situation
						cell.clear();
					}
				}
			}
		}

		// keep threats and lines here, remove them from the frozen situation
		threats = frozenSituation.threats;
		lines = frozenSituation.lines;
		frozenSituation.threats = null;
		frozenSituation.lines = null;
		this.turn = turn;
	}

	private void fillCircles(int cRow, int cCol, int dRow, int dCol, int dx,
			int dy, boolean white, GameRenderer renderer) {
		ChessboardRenderer chessboard = renderer.getChessboardRenderer();
		float ofs = (chessboard.getCellSize() - 1) / 2f;
		float xStart = chessboard.getCellX(cCol) + ofs;
		float yStart = chessboard.getCellY(cRow) + ofs;
		float xEnd = chessboard.getCellX(dCol) + ofs;
		float yEnd = chessboard.getCellY(dRow) + ofs;
		// if we're moving along a diagonal, make the sinusoidal pattern
		// "diagonal" as well
		if (dx != 0 && dy != 0)
			ofs /= Math.sqrt(2);
		xStart += dx * ofs;
		yStart += dy * ofs;
		// 12 circles per unit of token size; for example, a token of 3 gives 36 circles per
		// neighbour.
		for (int i = 0; i < 12 * Math.abs(turn.token); i++) {
			circles.add(new FloatingCircle(xStart, yStart, xEnd, yEnd,
					(white ? 0xFFFFFF : 0x000000), chessboard.getCellSize(),
					Math.abs(turn.token)));
		}
	}

	@Override
	public void init(GameRenderer renderer) {
		circles.clear();
		for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				int nCol = turn.col + Math.abs(turn.token) * j;
				int nRow = turn.row + Math.abs(turn.token) * i;
				if (i != 0 || j != 0) {
					if (frozenSituation.getBoard().onBoard(nRow, nCol)) {
						Cell cell = frozenSituation.getBoard().getCell(nRow,
								nCol);
						if (!cell.isFortified() && cell.getNumToken() == 0) {
							fillCircles(turn.row, turn.col, nRow, nCol, j, i,
									turn.token > 0, renderer);
						}
					}
				}
			}
		}
		SoundPlayer.playSound((turn.token > 0 ? "white"
				: "black") + "_tkn" + Math.abs(turn.token));
	}

	@Override
	public void renderFrame(float t, GameRenderer renderer, GraphicsAdapter g) {
		// The fade is timed in absolute terms: complete after 500 ms whatever the length. For
		// example, at 900 ms and t = 0.5 the fade is 0.9.
		float tFade = getLengthInMilis() * t / 500f;
		if (tFade > 1) {
			tFade = 1;
		}
		if (lines != null) {
			renderer.renderLines(lines, 1 + tFade);
		}
		if (threats != null) {
			// fade out threats
			renderer.renderThreats(frozenSituation, 1 - tFade);
		}
		for (int i = -1; i <= 1; i++) {
			for (int j = -1; j <= 1; j++) {
				int nCol = turn.col + Math.abs(turn.token) * j;
				int nRow = turn.row + Math.abs(turn.token) * i;
				if (i != 0 || j != 0) {
					if (frozenSituation.getBoard().onBoard(nRow, nCol)) {
						Cell cell = frozenSituation.getBoard().getCell(nRow,
								nCol);
						if (!cell.isFortified() && cell.getNumToken() == 0) {
							byte oldVal = oldVals[i + 1][j + 1];
							// increase the value to the new one
							// tt \in [0,1], tt == 0 => oldVal,
							// tt == 1 => turn.token + oldVal;
							float tt = (t - 0.4f) / 0.6f;
							if (tt < 0)
								tt = 0;
							float iVal = (1 - tt) * oldVal + (turn.token + oldVal)
									* tt;
							renderer.renderCell(nRow, nCol, iVal, false, 0);
						}
					}
				}
			}
		}

		Iterator<FloatingCircle> it = circles.iterator();
		while (it.hasNext()) {
			FloatingCircle sphr = it.next();
			sphr.drawShadows(g, t);
		}
		it = circles.iterator();
		while (it.hasNext()) {
			FloatingCircle sphr = it.next();
			sphr.drawCircle(g, t);
		}
		lastT = t;
	}
}
