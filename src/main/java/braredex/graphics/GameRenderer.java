/*
 * Draws one frame of a game by passing an ExtendedSituation through a fixed sequence of abstract
 * drawing hooks, which subclasses implement against the protected graphics field. setScreenSize
 * must run first, because it sizes the per-cell grids that previewTurn fills and render reads.
 * freezeScreen paints the situation once into an offscreen image. From then on renderCustomGc
 * shows only that image plus the running animation, until unfreezeScreen is called.
 */
package braredex.graphics;

import java.util.List;

import braredex.game.controller.GameControl;
import braredex.game.controller.GameState;
import braredex.game.model.Board;
import braredex.game.model.BoardSize;
import braredex.game.model.Cell;
import braredex.game.model.CellPosition;
import braredex.game.model.ExtendedSituation;
import braredex.game.model.NumberedToken;
import braredex.game.model.Turn;
import braredex.graphics.animation.AnimationPlayer;
import braredex.graphics.utilities.Rectangle;
import braredex.platformSpecific.DeviceSpecs;
import braredex.platformSpecific.GraphicsAdapter;
import braredex.platformSpecific.ImageAdapter;

/**
 * Renders the game, using its graphical components.
 */
public abstract class GameRenderer {

  public abstract void renderAiProgress(boolean white, int progress);

  public abstract void renderAmbigLinePicker(int row, int col, boolean enabled);

  public abstract void renderBackground();

  public abstract void renderCell(int row, int col, float num, boolean numToken, float alpha);

  public abstract void renderGameResult(GameState state);

  public abstract void renderHighlight(int row, int col, boolean valid);

  public abstract void renderLines(List<CellPosition> list, float alpha);

  public abstract void renderNumToken(NumberedToken tkn, boolean picked, boolean used, boolean lifted);

  public abstract void renderPlayerUIThreat(NumberedToken tkn, float alpha);

  public abstract void renderPlayerUIs(boolean whiteOnTurn);

  public abstract void renderScore(boolean white, float value);

  public abstract void renderThreat(int row, int col, float alpha);

  public abstract void renderTokenPreview(int row, int col, NumberedToken tkn);

  public abstract CellPosition getCellAtPoint(int x, int y);

  public abstract NumberedToken getNumTokenAtPoint(int x, int y);

  public abstract Rectangle getChessboardBounds();

  public abstract ChessboardRenderer getChessboardRenderer();

  public abstract Rectangle getWhiteBounds();

  public abstract Rectangle getBlackBounds();

  public abstract Rectangle getBtnBounds(int btnCode);

  public abstract int getUICellSize();

  public abstract void recycleImages();
  /**
   * Assigned at the start of each drawing pass, so the abstract hooks draw onto whichever target
   * is being rendered, including the frozen offscreen image.
   */
  protected GraphicsAdapter graphics;
  /**
   * Codes passed to getBtnBounds; the confirm codes are +1 for white and -1 for black, the same
   * sign convention that Turn.token uses for colour.
   */
  public static final int BTN_WHITE_CONFIRM = 1;
  public static final int BTN_BLACK_CONFIRM = -1;
  public static final int BTN_BACK_TO_MENU = 0;
  public static final int BTN_HIDDEN = -2;
  protected BoardSize boardSize;
  protected int cellCount;
  protected int numTokenCount;
  protected int width;
  protected int height;
  /**
   * Flags indexed [row][col], reallocated at cellCount by setScreenSize and cleared by
   * resetHighlights.
   */
  private boolean[][] highlight;
  private boolean[][] wrongHighlight;
  protected boolean[][] showNum;
  protected boolean hintsVisible = false;
  protected boolean initComplete = false;
  private boolean locked = false;
  /**
   * Cell of the current valid preview; -1 means none, and render then skips the token preview.
   */
  private int numTknHltCol = -1,  numTknHltRow = -1;
  protected boolean shortScreen;
  protected boolean previewMode;
  private ImageAdapter frozenScreen;
  private boolean frozen = false;

  public BoardSize getBoardSize() {
    return boardSize;
  }
  
  /**
   * First marks each threatened cell, at half alpha if it is already occupied. Then it draws each
   * threat token in the owner's UI once per remaining copy. A token of -3 is black value 3, so val
   * is 2 and blackTokens[2] copies are drawn, the second on the side opposite blackTokenPos[2].
   */
  public void renderThreats (ExtendedSituation sit, float alpha) {
    if ( sit.threats != null  ) {
      for (Turn t : sit.threats) {
        boolean empty = sit.getBoard().getCell(t.row, t.col).isEmpty();
        renderThreat(t.row, t.col, alpha * (empty ? 1f : 0.5f)); 
      }

      for (Turn t : sit.threats) {
        int val = Math.abs(t.token) - 1;
        boolean white = t.token > 0;
        int count = white ? sit.getWhiteTokens()[val] : sit.getBlackTokens()[val];
        boolean left = white ? sit.whiteTokenPos[val] : sit.blackTokenPos[val];
        for ( int j = 0; j < count; j++ ) {
          if ( j == 1 )
            left = !left;

          NumberedToken tkn = new NumberedToken(white, val+1, left);
          renderPlayerUIThreat(tkn, alpha);
        }      
      }
    }
  }

  public boolean hasShortScreen() {
    return shortScreen;
  }

  /**
   * A null size falls back to LARGE for previews and to the running game's size otherwise. Cell
   * and token counts follow from the size; for example, MEDIUM gives a 13 by 13 grid and five
   * token values. The old frozen image is recycled and replaced at the new size.
   */
  public void setScreenSize(int w, int h, int uiHeight, boolean preview, BoardSize bs) {
    width = w;
    height = h;
    boardSize = bs;
    previewMode = preview;
    
    if ( boardSize == null )
      if ( preview )
        boardSize = BoardSize.LARGE;
      else
        boardSize = GameControl.getInstance().getBoardSize();

    switch (boardSize) {
      case SMALL:
        cellCount = 11;
        numTokenCount = 4;
        break;
      case MEDIUM:
        cellCount = 13;
        numTokenCount = 5;
        break;
      case LARGE:
        cellCount = 14;
        numTokenCount = 6;
        break;
    }

    highlight = new boolean[cellCount][cellCount];
    wrongHighlight = new boolean[cellCount][cellCount];
    showNum = new boolean[cellCount][cellCount];
    if (frozenScreen != null) {
      frozenScreen.recycle();
    }
    frozenScreen = new ImageAdapter(w, h, false);
  }

  public void setHintsVisible(boolean hintsVisible) {
    this.hintsVisible = hintsVisible;
  }

  /**
   * Renders with no GameControl, so the snapshot leaves out ambiguity pickers, AI progress and the
   * game result.
   */
  public synchronized void freezeScreen(ExtendedSituation sit) {
    // while locked, renderCustomGc refuses to render
    locked = true;
    render(frozenScreen.getGraphics(), sit, null);
    locked = false;
    frozen = true;
  }

  public void unfreezeScreen() {
    frozen = false;
  }

  /**
   * Returns false and marks the move as wrong unless the board reports it correct. For a correct
   * move it checks the nine cells at row and column offsets of minus |token|, 0 and plus |token|,
   * the move's own cell included, and highlights each one that is on the board and can be
   * overtaken. For example, token 3 at (5,5) checks rows and columns 2, 5 and 8.
   */
  public boolean previewTurn(Turn turn) {
    boolean valid = true;
    resetHighlights();
    GameControl gc = GameControl.getInstance();
    Board.TurnValidity validity = gc.getBoard().checkTurnValidity(turn);
    if (validity == Board.CORRECT_TURN) {
      gc.previewTurn(turn);
      numTknHltCol = turn.col;
      numTknHltRow = turn.row;

      for (int i = -1; i <= 1; i++) {
        for (int j = -1; j <= 1; j++) {
          int row = turn.row + Math.abs(turn.token) * i;
          int col = turn.col + Math.abs(turn.token) * j;

          if (gc.getBoard().onBoard(row, col) && gc.getBoard().canOvertake(row, col, turn.token)) {
            highlightCell(row, col);
          }
        }
      }
    } else {
      wrongHighlight[turn.row][turn.col] = true;

      if (validity.neighbouringToken != null) {
        wrongHighlight[validity.neighbouringToken.row][validity.neighbouringToken.col] = true;
      } else if (gc.getBoard().getCell(turn.row, turn.col).getSign() * turn.token < 0) {
        showNum[turn.row][turn.col] = true;
      }
      gc.clearTurnPreview();
      valid = false;
    }
    
    return valid;
  }

  public void resetHighlights() {
    numTknHltCol = -1;
    numTknHltRow = -1;
    for (int i = 0; i < cellCount; i++) {
      for (int j = 0; j < cellCount; j++) {
        highlight[i][j] = false;
        wrongHighlight[i][j] = false;
        showNum[i][j] = false;
      }
    }
  }

  public void highlightCell(int row, int col) {
    highlight[row][col] = true;
  }

  public void render(GraphicsAdapter graphics) throws IllegalStateException {
    renderCustomGc(graphics, GameControl.getInstance());
  }
  
  /**
   * Does nothing until initComplete is set and a target is given. While frozen, later changes to
   * the situation stay invisible until unfreezeScreen is called.
   */
  public void renderCustomGc(GraphicsAdapter graphics, GameControl gc) throws IllegalStateException {
    if (graphics != null && initComplete) {
      if (locked) {
        throw new IllegalStateException();
      }
      if (frozen) {
        if (frozenScreen != null && frozenScreen.getImg() != null) {
          graphics.drawImage(frozenScreen, 0, 0);
        }
        this.graphics = graphics;
        AnimationPlayer.getInstance().renderCurrentAnimation(graphics);
      } else {
        render(graphics, gc.getCurrentSituation(), gc);
      }
    }
  }

  /**
   * Steps run back to front, so highlights, lines, tokens, threats and the result paint over the
   * board cells.
   */
  private void render(GraphicsAdapter graphics, ExtendedSituation sit, GameControl gc) {
    this.graphics = graphics;

    renderBackground();

    renderPlayerUIs(sit.isWhiteOnTurn());
    // A negative score means none, and nothing is drawn for it.
    if (sit.whiteScore >= 0) {
      renderScore(true, sit.whiteScore);
    }
    if (sit.blackScore >= 0) {
      renderScore(false, sit.blackScore);
    }

    for (int i = 0; i < cellCount; i++) {
      for (int j = 0; j < cellCount; j++) {
        Cell c = sit.getBoard().getCell(i, j);
        // A nonzero numbered token is shown instead of the cell value; the alpha argument is 1 for
        // fortified cells and 0 otherwise.
        boolean isNumTkn = (c.getNumToken() != 0);
        renderCell(i, j, isNumTkn ? c.getNumToken() : c.getValue(), 
                isNumTkn, c.isFortified() ? 1f : 0f);
      }
    }

    for (int i = 0; i < cellCount; i++) {
      for (int j = 0; j < cellCount; j++) {
        if (highlight[i][j]) {
          renderHighlight(i, j, true);
        }
        if (wrongHighlight[i][j]) {
          renderHighlight(i, j, false);
        }
      }
    }

    if (sit.lines != null) {
      renderLines(sit.lines, 1f);
    }

    NumberedToken pTkn = sit.pickedToken;

    // Each value has two copies per colour, and copy j is drawn as used once j reaches the
    // remaining count. For example, with whiteTokens[2] equal to 1, white's first copy of value 3
    // is available and the second is used. The second copy sits on the side opposite the position
    // flag.
    for (int i = 0; i < numTokenCount; i++) {
      for (int j = 0; j < 2; j++) {
        boolean left = sit.whiteTokenPos[i];
        if (j == 1) {
          left = !left;
        }
        NumberedToken tkn = new NumberedToken(true, i + 1, left);
        // Tokens of the side on turn are drawn lifted.
        renderNumToken(tkn, tkn.equals(pTkn), j >= sit.getWhiteTokens()[i], sit.isWhiteOnTurn());
      }
      for (int j = 0; j < 2; j++) {
        boolean left = sit.blackTokenPos[i];
        if (j == 1) {
          left = !left;
        }
        NumberedToken tkn = new NumberedToken(false, i + 1, left);
        renderNumToken(tkn, tkn.equals(pTkn), j >= sit.getBlackTokens()[i], !sit.isWhiteOnTurn());
      }
    }

    renderThreats(sit, 1f); 
    
    if (pTkn != null) {
      if (numTknHltCol >= 0) {
        renderTokenPreview(numTknHltRow, numTknHltCol, pTkn);
      }
    }

    if ( gc != null ) {
      if ( gc.isAmbigPickMode() ) {
        List<CellPosition> ambigLine = gc.getAmbigLine();
        for ( int i = 0; i < ambigLine.size(); i++ ) {
          // The picks array is read by the same index as the line's cells, so it needs at least as
          // many entries as the line.
          renderAmbigLinePicker(ambigLine.get(i).row, ambigLine.get(i).col, gc.getAmbigPicks()[i] );
        }
      }
    }
        
    if ( gc != null ) {
      if (DeviceSpecs.isMobile()) {
        renderAiProgress(sit.isWhiteOnTurn(), gc.getAiProgress());
      }
    }

    // Any state other than in progress or not running counts as finished, and the result is drawn.
    if (gc != null && gc.getGameState() != GameState.IN_PROGRESS &&
            gc.getGameState() != GameState.NOT_RUNNIG) {
      renderGameResult(gc.getGameState());
    }
  }
}
