/*
 * Holds the square grid of cells and applies numbered-token turns. A token of value t stays on its
 * own cell and adds t to the on-board, unfortified cells |t| steps away in the eight directions.
 * playTurn commits a turn, while scoreTurn plays it only for a heuristic score and then restores
 * the nine touched cells. scoreSurroundings scores each touched cell and collects line iterators
 * wherever a same-sign neighbour exists; checkQuartets scans those lines with chceckLine, and
 * registerQuartet counts runs of four or more, fortifying them or queuing ambiguous ones. The last
 * turn's results stay in fields read through the getters.
 */
package braredex.game.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import braredex.game.controller.GameControl;
import braredex.score.AchievementManager;

public class Board implements Serializable {
	
	/* Directions for neighbor checking */
	private static final byte[] NEIGHB_X = {-1,  0,  1, 1, 1, 0, -1, -1};
	/**
	 * Entries 4 to 7 negate entries 0 to 3, so the first four indices name each line axis once;
	 * scoreSurroundings uses only those.
	 */
	private static final byte[] NEIGHB_Y = { 1,  1,  1, 0,-1,-1, -1,  0};

	/**
	 * Both sentinels hold null and are told apart by identity. playTurn accepts only this exact
	 * object, so a new TurnValidity naming an adjacent equal token is refused just like
	 * INCORRECT_TURN.
	 */
	public static TurnValidity CORRECT_TURN = new TurnValidity(null);
	private static TurnValidity INCORRECT_TURN = new TurnValidity(null);

	private int score;
	private boolean scoreOnlyMode;
	/**
	 * Not serialized; scoreTurn swaps in the constants it is given, and playTurn keeps whichever
	 * were set last.
	 */
	private transient ScoreConstants scoreConsts = new ScoreConstants();
	
	private final List<Cell> toFortify = new ArrayList<Cell>();
	private List<CellPosition> recentLines = new ArrayList<CellPosition>();
	private boolean autoPick = false;
	private boolean randomPick = false;
	/**
	 * Runs whose length is not a multiple of four, left for the player while autoPick is off; each
	 * list starts at the run's last cell and steps backwards.
	 */
	private final List<List<CellPosition>> toPick = new ArrayList<List<CellPosition>>();
	/**
	 * Adds count / 4 per run, ambiguous runs included; ambigQuarts holds the share still waiting
	 * in toPick.
	 */
	private int numQuarts = 0;
	private int ambigQuarts = 0;
	/**
	 * Starts at -1, so the first committed turn brings it to 0; while it is negative, playTurn
	 * starts the score at 0 and skips scoreSurroundings.
	 */
	private int numTurns = -1;
	/**
	 * Only a board marked by makeMain can unlock the achievement in registerQuartet.
	 */
	private boolean main = false;
	private LineIterator.Pool lineIteratorPool = new LineIterator.Pool();
	/**
	 * Lines that may hold a new run, filled by scoreSurroundings and cleared at the end of each
	 * playTurn.
	 */
	private final List<LineIterator> possibleQuarts = new ArrayList<LineIterator>(4);

    private GameMode mode;
    private int boardSize;
    private int maxTurns;
    private Cell[][] grid;
    
    /**
     * Copies size, mode, turn limit, turn count and every cell; scoring state, pick settings and
     * the main flag start from defaults.
     */
    public Board(Board other) {
        this.mode = other.mode;
        this.boardSize = other.boardSize;
        this.maxTurns = other.maxTurns;
        grid = new Cell[boardSize][boardSize];
        for (int i = 0; i < boardSize; ++i) {
            for (int j = 0; j < boardSize; ++j) {
                grid[i][j] = new Cell(other.grid[i][j]);
            }
        }
        this.numTurns = other.numTurns;
    }
    
    public Board(GameMode mode, int size, int maxTurns) {
        boardSize = size;
        this.maxTurns = maxTurns;
        this.mode = mode;
        grid = new Cell[boardSize][boardSize];
        for (int i = 0; i < boardSize; ++i)
            for (int j = 0; j < boardSize; ++j)
                grid[i][j] = new Cell();
    }
    
    /**
     * SMALL gives an 11x11 board with 16 turns, MEDIUM 13x13 with 20, LARGE 14x14 with 24.
     */
    public Board(GameMode mode, BoardSize size) {
        switch (size) {
        case SMALL:
            boardSize = 11;
            maxTurns = 16;
            break;
        case MEDIUM:
            boardSize = 13;
            maxTurns = 20;
            break;
        case LARGE:
            boardSize = 14;
            maxTurns = 24;
            break;
        default:
            break;
        }
        this.mode = mode;
        grid = new Cell[boardSize][boardSize];
        for (int i = 0; i < boardSize; ++i)
            for (int j = 0; j < boardSize; ++j)
                grid[i][j] = new Cell();
    }
    
    public void makeMain() {
    	main = true;
    }

	public GameMode getMode() {
		return mode;
	}

    public int getMaxTurns() {
        return maxTurns;
    }
    
    /**
     * Copies contents into the existing Cell objects, so references taken through getCell stay
     * valid; other must be at least as large as this board.
     */
    public void setTo(Board other) {
        for (int i = 0; i < boardSize; ++i)
            for (int j = 0; j < boardSize; ++j)
                grid[i][j].setTo(other.grid[i][j]);
        numTurns = other.numTurns;
    }

    public int getBoardSize() {
        return boardSize;
    }

	public Cell getCell(int row, int col) {
		return grid[row][col];
	}

	public boolean onBoard(int row, int col) {
		return row >= 0 && col >= 0 && row < boardSize && col < boardSize;
	}
	
	/**
	 * Returns INCORRECT_TURN when the cell cannot be taken. Otherwise it returns a new
	 * TurnValidity for the first adjacent cell whose token equals the played one (same sign and
	 * number), or CORRECT_TURN when there is none.
	 */
	public TurnValidity checkTurnValidity(Turn turn) {
		if (canOvertake(turn.row, turn.col, turn.token)) {
			/* Look for a neighbouring token with the same value */
			for (int i = 0; i < 8; ++i) {
				int nRow = turn.row + NEIGHB_Y[i];
				int nCol = turn.col + NEIGHB_X[i];
				if (onBoard(nRow, nCol) && getCell(nRow, nCol).getNumToken() == turn.token)
					return new TurnValidity(new CellPosition(nRow, nCol));
			}
				
			return CORRECT_TURN;
			
		}
		else
			return INCORRECT_TURN;
	}
	
	/**
	 * The cell must be unfortified, tokenless and not already on the token's side, and the token's
	 * magnitude must reach the cell's. Example: token -3 may take a cell of value +2 but not one
	 * of +4.
	 */
	public boolean canOvertake(int row, int col, int token) {
		Cell c = getCell(row, col);
		return !c.isFortified() && c.getNumToken() == 0 && c.getSign() != (int) Math.signum(token) && Math.abs(token) >= Math.abs(c.getValue());
	}
	
	/**
	 * rowEnd and colEnd name the cell one step past the run, and the loop walks count cells back
	 * from there. A run of 9 adds 2 to numQuarts. In scoring-only mode it stops after counting. A
	 * run whose length is a multiple of four is fortified whole; any other run is resolved here
	 * under autoPick or queued in toPick.
	 */
	private void registerQuartet(int rowEnd, int colEnd, int rowInc, int colInc, int count) {
		numQuarts += count / 4;
		if (scoreOnlyMode)
			return;
		
		if (count >= 8 && GameControl.getInstance().canUnlockAchievements() && main) 
			AchievementManager.unlockSnake();
		
		int col = colEnd;
		int row = rowEnd;
		boolean ambig = count % 4 != 0;
		
		List<CellPosition> ambigLine = new ArrayList<CellPosition>();
		
		for (int i = 0; i < count; ++i) {
			row -= rowInc;
			col -= colInc;
			
			if (ambig)
				ambigLine.add(new CellPosition(row, col));
			else
				toFortify.add(getCell(row, col));
		}
		
		if (ambig && autoPick) {
			// Largest multiple of four that fits: a run of 6 picks 4 cells, leaving shift 0 to 2.
			int pickCount = (count / 4) * 4;
			int shift;
			
			if (randomPick) {
				Random rand = new Random();
				shift = rand.nextInt(ambigLine.size() - pickCount + 1);
		
			}
			else {
				// Sums the magnitudes of the first and last pickCount cells (20 for a fortified
				// cell) and picks the lower end; a tie picks the end segment.
				int startPower = 0;
				int endPower = 0;
				
				for (int i = 0; i < ambigLine.size(); ++i) {
					Cell c = getCell(ambigLine.get(i).row, ambigLine.get(i).col);
					int power = c.isFortified() ? 20 : Math.abs(c.getValue());
					
					if (i < pickCount)
						startPower += power;
					
					if (ambigLine.size() - i <= pickCount)
						endPower += power;
				}
				
				if (startPower < endPower)
					shift = 0;
				else
					shift = ambigLine.size() - pickCount;
			}
			
			// Each picked quartet adds its two end cells to recentLines.
			for (int i = 0; i < pickCount / 4; ++i) {
				recentLines.add(ambigLine.get(i * 4 + 3 + shift));
				recentLines.add(ambigLine.get(i * 4 + shift));
			}
				
			for (int i = 0; i < pickCount; ++i) {
				toFortify.add(getCell(ambigLine.get(i + shift).row, ambigLine.get(i + shift).col));
			}
			
		}
		else if (ambig) {
			toPick.add(ambigLine);
			ambigQuarts += count / 4;
		}
		else {
			for (int i = 0; i < count / 4; ++i) {
				// The i-th quartet's ends lie 4i+4 and 4i+1 steps back from rowEnd; a run of 8
				// gives steps 4 and 1, then 8 and 5.
				recentLines.add(new CellPosition(rowEnd - (i * 4 + 4) * rowInc, colEnd - (i * 4 + 4) * colInc));
				recentLines.add(new CellPosition(rowEnd - (i * 4 + 1) * rowInc, colEnd - (i * 4 + 1) * colInc));
			}
		}
	}
	
	/**
	 * count tracks consecutive tokenless cells whose value has sign sgn, and fCount the trailing
	 * fortified cells within that run. Four or more fortified cells in a row split the run: only
	 * the cells before them are registered, and only if there are at least four, so an already
	 * fortified quartet is not counted again.
	 */
	private void chceckLine(LineIterator itr, int sgn) {
		int count = 0;
		int fCount = 0;
		itr.reset();

		while (itr.isOnBoard()) {
			if (getCell(itr.getRow(), itr.getCol()).getValue() * sgn > 0 && getCell(itr.getRow(), itr.getCol()).getNumToken() == 0) {
				// A matching cell after four fortified ones closes the earlier run, and the reset
				// drops the fortified stretch. A fifth fortified cell also lands here, so long
				// fortified stretches are cut into fours.
				if (fCount >= 4) {
					if (count - fCount >= 4) {
						// Start of the fortified stretch, one step past the unfortified part that
						// registerQuartet walks back over.
						int fromRow = itr.getRow() - itr.getRowInc() * fCount;
						int fromCol = itr.getCol() - itr.getColInc() * fCount;
						byte rowInc = itr.getRowInc();
						byte colInc = itr.getColInc();
						count -= fCount;
						registerQuartet(fromRow, fromCol, rowInc, colInc, count);
					}
					count = 0;
					fCount = 0;
				}
				if (getCell(itr.getRow(), itr.getCol()).isFortified())
					fCount++;
				else
					fCount = 0;
				count++;
			}
			else {
				// The non-matching cell serves as the one-past-the-end point that registerQuartet
				// expects.
				if (fCount < 4) {
					if (count >= 4)
						registerQuartet(itr.getRow(), itr.getCol(), itr.getRowInc(), itr.getColInc(), count);
				}
				else if (count - fCount >= 4) {
					int fromRow = itr.getRow() - itr.getRowInc() * fCount;
					int fromCol = itr.getCol() - itr.getColInc() * fCount;
					byte rowInc = itr.getRowInc();
					byte colInc = itr.getColInc();
					count -= fCount;
					registerQuartet(fromRow, fromCol, rowInc, colInc, count);
				}
				count = 0;
				fCount = 0;
			}
			itr.nextCell();
		}
		
		// Handles a run still open when the line leaves the board, using the iterator's final
		// position as its end.
		if (count >= 4) {
			if (fCount >= 4) {
				if (count - fCount >= 4)
					registerQuartet(itr.getRow() - itr.getRowInc() * fCount, itr.getCol() - itr.getColInc() * fCount, itr.getRowInc(), itr.getColInc(), count - fCount);
			}
			else
				registerQuartet(itr.getRow(), itr.getCol(), itr.getRowInc(), itr.getColInc(), count);	
		}
	}
	
	private float getFortScore() {
		// Integer division happens before widening, so 5 turns give 2.0.
		return numTurns / 2;
	}

	/**
	 * Clears the previous turn's results, then scans every collected line. If a committing turn
	 * finds four or more quartets without autoPick, autoPick is switched on and the lines are
	 * rescanned, so ambiguous runs are resolved; autoPick then stays on for later turns. The
	 * return includes ambiguous quartets.
	 */
	private int checkQuartets(int sgn) {
		numQuarts = 0;
		ambigQuarts = 0;
		toFortify.clear();
		toPick.clear();
		recentLines.clear();
		
		Iterator<LineIterator> iter = possibleQuarts.iterator();
		while (iter.hasNext()) {
			LineIterator itr = iter.next();
			chceckLine(itr, sgn);
		}
		
		if (!autoPick && numQuarts >= 4 && !scoreOnlyMode) {
			autoPick = true;
			checkQuartets(sgn);
		}

		if (!scoreOnlyMode) {
			Iterator<Cell> cellIter = toFortify.iterator();
			while (cellIter.hasNext()) {
				Cell c = cellIter.next();
				c.fortify();
			}
		}
		return numQuarts;
	}
	
	public Integer scoreTurn(Turn turn, ScoreConstants consts) {
		return playTurn(turn, consts, false);
	}
	
	public Integer playTurn(Turn turn) {
		return playTurn(turn, null, true);
	}
	
	/**
	 * Skips cells now held by the opponent. myMult is 2 when the cell is now the player's, and
	 * enemyMult is 2 when orig, the cell before the turn, was the opponent's. The token's own cell
	 * uses -1 and 3. Taking or flipping an opponent cell adds overtakeBonus. On each of four axes
	 * the neighbours at offsets -2, -1 and +1 are examined.
	 */
	private void scoreSurroundings(int row, int col, int sgn, Cell orig, boolean ignoreScore) {
		Cell curr = getCell(row, col);
		
		if (curr.getSign() == -sgn)
			return;
			
			int myMult = 0, enemyMult = 0;

			if (!ignoreScore) {
				if (curr.getSign() == sgn)
					myMult = 2;
				else
					myMult = 1;
				
				if (orig.getSign() * sgn == -1)
					enemyMult = 2;
				else
					enemyMult = 1;

				if (curr.getNumToken() != 0) {
					myMult = -1;
					enemyMult = 3;
					if (orig.getSign() == -sgn)
						score += scoreConsts.overtakeBonus * sgn;
				} else if (curr.getSign() == -orig.getSign()) {
					score += scoreConsts.overtakeBonus * sgn;
					enemyMult += 1;
				}
			}

			for (int dir = 0; dir < 4; ++dir) {
				int colInc = NEIGHB_X[dir];
				int rowInc = NEIGHB_Y[dir];
				int myCount = 0;
				int enemyCount = 0;

				for (int d = -2; d < 2; ++d) {
					if (d != 0) {
						int nCol = col + colInc * d;
						int nRow = row + rowInc * d;

						if (onBoard(nRow, nCol)) {
							Cell cell = getCell(nRow, nCol);
							// An adjacent tokenless same-side neighbour makes this axis worth
							// scanning; the contains check keeps out an equal iterator already
							// listed.
							if (Math.abs(d) == 1 && cell.getSign() == sgn && cell.getNumToken() == 0) {
								LineIterator itr = lineIteratorPool.getIterator(row, col, rowInc, colInc, boardSize);
								if (!possibleQuarts.contains(itr))
									possibleQuarts.add(itr);
							}
							if (!ignoreScore) {
								if (cell.getNumToken() != 0 && curr.getNumToken() == 0)
									score -= scoreConsts.nearNumtknPenalty * sgn;
								else {
									if (cell.getSign() == sgn)
										++myCount;
	
									if (cell.getSign() == -sgn)
										++enemyCount;
								}
							}
						}
					}
				}

				if (!ignoreScore) {
					// Squaring rewards clusters: two own neighbours on one axis with myMult 2 add
					// 8 * sgn.
					score += sgn * myCount * myCount * myMult;
					if (!scoreConsts.ignoreOpponent)
						score += sgn * enemyCount * enemyCount * enemyMult;
				}
			}
	}

    /**
     * Saves copies of the nine cells in row-major order (token cell at index 4), spreads the
     * value, places the token, scores and checks quartets. An unconfirmed turn then puts the saved
     * copies back, so Cell references taken at those positions before scoring no longer point into
     * the grid.
     */
    private Integer playTurn(Turn turn, ScoreConstants consts, boolean confirmed) {
    	if (consts != null)
    		scoreConsts = consts;
    	
    	if (checkTurnValidity(turn) != CORRECT_TURN)
    		return null;
    	else {
	    	// Before the first committed turn the score starts at 0; afterwards it starts at token
	    	// * numTokenBonus.
	    	score = numTurns < 0 ? 0 : turn.token * scoreConsts.numTokenBonus;
	    	Cell[] backup = new Cell[9];
	    	 
			/* Add value to the tiles around the token, at the token's distance */
			for (int i = -1; i <= 1; ++i) {
				for (int j = -1; j <= 1; ++j) {
					int nCol = turn.col + Math.abs(turn.token) * j;
					int nRow = turn.row + Math.abs(turn.token) * i;
					
					if (onBoard(nRow, nCol))
						backup[(i + 1) * 3 + j + 1] = new Cell(getCell(nRow, nCol));
					
					// Only the outer eight positions take the value; fortified cells are left
					// unchanged.
					if ((i != 0 || j != 0) && onBoard(nRow, nCol) && !getCell(nRow, nCol).isFortified())
						getCell(nRow, nCol).addValue(turn.token);
				}
			}
			
			/* Add token to tile */
			getCell(turn.row, turn.col).setNumToken(turn.token);
			
			int sgn = (int) Math.signum(turn.token);
			List<Integer> ignoredDirs = scoreConsts.getIgnoredDirections();
			int index = 0;
			
			/* Scoring */
			for (int i = -1; i <= 1; ++i) {
				for (int j = -1; j <= 1; ++j) {
					int nCol = turn.col + Math.abs(turn.token) * j;
					int nRow = turn.row + Math.abs(turn.token) * i;
					
					if (onBoard(nRow, nCol) && getCell(nRow, nCol).getSign() != -sgn && !getCell(nRow, nCol).isFortified()) {
                        if (numTurns >= 0) {
                        	scoreSurroundings(nRow, nCol, sgn, backup[(i + 1) * 3 + j + 1], ignoredDirs.contains(index));
                        }
                    }
                    else {
                        // Off-board, opponent-held or fortified positions cost
                        // tokenNotPlacedPenalty.
                        score -= scoreConsts.tokenNotPlacedPenalty * sgn;
                    }

					++index;
				}
            }

			// Stops checkQuartets and registerQuartet from fortifying or recording anything while
			// only scoring.
			scoreOnlyMode = !confirmed;
			
			int n = checkQuartets(sgn);
			possibleQuarts.clear();
			
			/* If only scoring the turn, revert board to the original state */
			if (!confirmed) {
				for (int i = -1; i <= 1; ++i) {
					for (int j = -1; j <= 1; ++j) {
						int nCol = turn.col + Math.abs(turn.token) * j;
						int nRow = turn.row + Math.abs(turn.token) * i;
						if (onBoard(nRow, nCol))
							grid[nRow][nCol] = backup[(i + 1) * 3 + j + 1];
					}
				}
			}
				
			/* Numtoken count ++ */
			else
				++numTurns;
	
			/* Score based on number of quartets */
			if (n >= 4 && mode != GameMode.FORTIFY) {
				return Integer.MAX_VALUE / 2 * sgn;
			}
			else if (numTurns >= maxTurns)
				return 0;
			else if (numTurns >= maxTurns - 2)
				return n * sgn * 40;
			else {
	            score += Math.round(n * n * sgn * numTurns * scoreConsts.quartScore);
	            return score;
			}
        }
    }
    
    /**
     * Leaves out quartets still waiting in getAmbigLines.
     */
    public int getNumQuarts() {
    	return numQuarts - ambigQuarts;
    }

	/**
	 * The live list, cleared by the next turn.
	 */
	public List<List<CellPosition>> getAmbigLines() {
		return toPick;
	}

	public void setAutoPick(boolean autoPick) {
		setAutoPick(autoPick, false);
	}
	
	/**
	 * random picks a uniformly random segment instead of the lower-magnitude end.
	 */
	public void setAutoPick(boolean autoPick, boolean random) {
		this.autoPick = autoPick;
		this.randomPick = random;
	}

	/**
	 * Two end positions for each quartet registered on the last turn.
	 */
	public List<CellPosition> getRecentLines() {
		return recentLines;
	}
	
	public int getNumTurns() {
		return numTurns;
	}

	@Override
	public String toString() {
		// One text row per board row, built from Cell.toString.
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < boardSize; ++i) {
			for (int j = 0; j < boardSize; ++j) {
                sb.append(getCell(i, j));
            }
            sb.append("\n");
		}

		return sb.toString();
	}

	public static class TurnValidity {
		/**
		 * Set only when an adjacent token equals the played one.
		 */
		public CellPosition neighbouringToken;
		
		public TurnValidity(CellPosition neighbouringToken) {
			this.neighbouringToken = neighbouringToken;
		}
	}
}
