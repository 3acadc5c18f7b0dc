/*
 * Draws the game screen onto the inherited graphics object and maps touch points back to board
 * cells and pad tokens. setScreenSize works out the layout from the screen and board size. It
 * scales a background image to the screen, lets a ChessboardRenderer place the board, sizes the
 * player pads and buttons from the space that is left, and loads every image stretched to the
 * resulting sizes. The render and hit-test methods then read the shared fields cellSize,
 * uiCellSize, uiPadding, port and the bounds rectangles, so they need setScreenSize to have run
 * first; the hit tests return null until initComplete is set.
 */
package braredex.graphics;

import java.util.List;

import braredex.game.controller.GameState;
import braredex.game.controller.GlobalSettings;
import braredex.game.model.BoardSize;
import braredex.game.model.CellPosition;
import braredex.game.model.NumberedToken;
import braredex.graphics.utilities.ColorBlender;
import braredex.graphics.utilities.Rectangle;
import braredex.platformSpecific.DeviceSpecs;
import braredex.platformSpecific.EndGameStrings;
import braredex.platformSpecific.FontAndColorManager;
import braredex.platformSpecific.GraphicsAdapter;
import braredex.platformSpecific.ImageAdapter;
import braredex.platformSpecific.ImageLoader;

/** GameRenderer implementation drawing the game with images loaded through ImageLoader. */
public class BasicGameRenderer extends GameRenderer {

	/**
	 * Shared instance, created lazily on the first getInstance call.
	 */
	private static BasicGameRenderer instance;

	/**
	 * Rebuilt on every layout change from the inherited cellCount; supplies cell coordinates,
	 * board bounds and cellSize.
	 */
	private ChessboardRenderer chessboard;

	/**
	 * Screen-pixel rectangles set by setScreenSize; in a portrait preview the pad and button
	 * rectangles are null and only the score rectangles exist.
	 */
	private Rectangle whiteButtonBounds, blackButtonBounds; // buttons for each player
	private Rectangle whitePadBounds, blackPadBounds;
	private Rectangle whiteScoreBounds, blackScoreBounds;

	// images:
	private ImageAdapter[] whiteNumTokens = new ImageAdapter[6];
	/**
	 * Indexed by token value minus one, so slots 0..5 hold values 1..6; the plain arrays are sized
	 * for board cells, the Large ones for pad tiles.
	 */
	private ImageAdapter[] blackNumTokens = new ImageAdapter[6];
	private ImageAdapter[] whiteNumTokensLarge = new ImageAdapter[6];
	private ImageAdapter[] blackNumTokensLarge = new ImageAdapter[6];
	private ImageAdapter numTknBorder, numTknBorderLarge, numTknHighlight, numTknEmpty;
	private ImageAdapter blackTkn, whiteTkn;
	private ImageAdapter blackFort, whiteFort;
	private ImageAdapter background;
	private ImageAdapter playerPad, playerPadInactive;
	private ImageAdapter scoreCounter;
	private ImageAdapter checkBoxOn, checkBoxOff;
	private ImageAdapter threat;
	private ImageAdapter progressTile, progressTileHighlight;
	private ImageAdapter whiteIcon, blackIcon, tieIcon;

	/**
	 * Edge in pixels of one board cell, read back from the chessboard after each update.
	 */
	private int cellSize;
	/**
	 * Edge of one pad tile and the height of buttons and score counters; uiPadding and buttonWidth
	 * are derived from it.
	 */
	private int uiCellSize;
	private int buttonWidth;
	private int checkBoxSize;
	private int uiPadding;
	/**
	 * True when height exceeds width: pads then run horizontally above or below the board,
	 * otherwise vertically beside it.
	 */
	private boolean port;

	public static BasicGameRenderer getInstance() {
		if (instance == null) {
			instance = new BasicGameRenderer();
		}
		return instance;
	}

	@Override
	public void setScreenSize(int width, int height, int menuHeight, boolean preview, BoardSize boardSize) {
		// A change of menuHeight or preview alone does not trigger a rebuild, since only width,
		// height and boardSize are compared.
		if (this.width != width || this.height != height || this.boardSize != boardSize) { // only rebuild when screen size or board size changes

			// Cleared while images are being replaced, so getNumTokenAtPoint and getCellAtPoint
			// return null meanwhile.
			initComplete = false;
			shortScreen = false;

			// Runs before the chessboard is built, because the constructor below reads the
			// inherited cellCount.
			super.setScreenSize(width, height, menuHeight, preview, boardSize);
			chessboard = new ChessboardRenderer(cellCount);
			port = (height > width);
			background = new ImageAdapter(width, height, false);

			if (!preview) {
				ImageAdapter bgFull = ImageLoader.loadImg("background_game", true);
				GraphicsAdapter bgg = background.getGraphics();
				int bgW, bgH, bgX, bgY;
				// Portrait fills the screen width and centres vertically; landscape fills the
				// height and centres horizontally. Example: a 1000x2000 image on a 1080x1920
				// screen gives bgW 1080, bgH 2160, bgY -120, cropping 120 px top and bottom.
				if (port) {
					bgW = width;
					bgH = (int) ((double) width / bgFull.getWidth() * bgFull.getHeight());
					bgX = 0;
					bgY = -(bgH - height) / 2;
				}
				else {
					bgW = (int) ((double) height / bgFull.getHeight() * bgFull.getWidth());
					bgH = height;
					bgX = -(bgW - width) / 2;
					bgY = 0;
				}
				
				bgg.drawAndResizeImage(bgFull, bgX, bgY, bgW, bgH);
				
				// cellSize is only valid after this update, so it is read right after.
				chessboard.update(background, menuHeight, port, ChessboardRenderer.ScreenMode.LONG);
				cellSize = chessboard.getCellSize();

				int playerPadSpace;
				if (port) {
					// Space on each side of the board along the long screen axis, after the menu
					// strip is taken off.
					playerPadSpace = (height - chessboard.getBounds().height - menuHeight) / 2;
				}
				else {
					playerPadSpace = (width - chessboard.getBounds().width - menuHeight) / 2;
				}
				// Tile size is capped by device scaling and by 2.5 tiles per side. Example:
				// cellSize 100, scaling 1.5, space 500 gives min(150, 200) = 150.
				uiCellSize = Math.round(Math.min(cellSize * DeviceSpecs.maxPlayerUIScaling(), playerPadSpace / 2.5f)); // 2 rows of num tiles + buttons

				// When portrait pads would come out smaller than board cells, the layout switches
				// to SHORT mode with all player UI below the board.
				if (port && uiCellSize < cellSize) { // squeeze UI under chessboard...
					shortScreen = true;
					// The full background is drawn again, so the SHORT board is laid over a fresh
					// image rather than over the one already passed to the LONG update.
					bgg.drawAndResizeImage(bgFull, bgX, bgY, bgW, bgH);
					chessboard.update(background, menuHeight, port, ChessboardRenderer.ScreenMode.SHORT);
					cellSize = chessboard.getCellSize();

					playerPadSpace = (height - chessboard.getBounds().height - menuHeight);
					// Both pads sit side by side here, so width also limits the tile. Example: 720
					// px of space, 1080 px width, 6 tokens gives min(200, 78.26) = 78.
					uiCellSize = (int) Math.min(playerPadSpace / 3.6f, width / (numTokenCount * 2.3f));
				}
				// Released after its last use; only the composed background is kept.
				bgFull.recycle();
			}
			else {
				// A preview gives all the space left along the long axis to one row of UI tiles.
				chessboard.update(background, menuHeight, port, ChessboardRenderer.ScreenMode.PREVIEW);
				cellSize = chessboard.getCellSize();
				
				if (port) {
					uiCellSize = height - chessboard.getBounds().height;
				}
				else {
					uiCellSize = width - chessboard.getBounds().width;
				}
			}
			
			// Example: uiCellSize 78 gives uiPadding 7 and buttonWidth 2*78 + 3*7 = 177, which
			// also becomes the short side of a pad.
			uiPadding = uiCellSize / 10;
			buttonWidth = uiCellSize * 2 + uiPadding * 3;
			int ppHeight, ppWidth;

			if (port) {
				ppHeight = buttonWidth; // horizontal layout
				// numTokenCount tiles with padding between them and at both ends: 6*78 + 7*7 =
				// 517.
				ppWidth = uiCellSize * numTokenCount + uiPadding * (numTokenCount + 1);
			}
			else {
				ppWidth = buttonWidth; // vertical layout
				ppHeight = uiCellSize * numTokenCount + uiPadding * (numTokenCount + 1);
			}
			// SMALL boards use the "_s" variants of the pad images.
			playerPad = ImageLoader.loadAndStretchImg("player_pad" + (boardSize == BoardSize.SMALL ? "_s" : ""), ppWidth, ppHeight);
			playerPadInactive = ImageLoader.loadAndStretchImg("player_pad_inactive" + (boardSize == BoardSize.SMALL ? "_s" : ""), ppWidth,
					ppHeight);

			Rectangle cbb = chessboard.getBounds();

			if (port) {
				if (preview) {
					whitePadBounds = blackPadBounds = null;
					blackButtonBounds = whiteButtonBounds = null;
					// Scores sit just under the board. White is right-aligned and black is shifted
					// right by one tile plus padding, leaving room for the icons renderPlayerUIs
					// draws to the left of each score.
					whiteScoreBounds = new Rectangle(cbb.x + cbb.width - buttonWidth, cbb.y + cbb.height, buttonWidth, uiCellSize);
					blackScoreBounds = new Rectangle(uiCellSize + uiPadding + cbb.x, cbb.y + cbb.height, buttonWidth, uiCellSize);
				}
				else {
					if (!shortScreen) {
						// White pad is above the board at its left edge and black pad below at its
						// right edge. Each player's button and score share the pad's two rows on
						// the opposite side.
						whitePadBounds = new Rectangle(cbb.x, cbb.y - ppHeight - uiPadding, ppWidth, ppHeight);
						blackPadBounds = new Rectangle(cbb.getXMax() - ppWidth, cbb.getYMax() + uiPadding, ppWidth, ppHeight);
						whiteScoreBounds = new Rectangle(cbb.getXMax() - buttonWidth, whitePadBounds.y + uiCellSize + uiPadding * 3, buttonWidth,
								uiCellSize);
						blackScoreBounds = new Rectangle(cbb.x, blackPadBounds.y, buttonWidth, uiCellSize);
						whiteButtonBounds = new Rectangle(cbb.getXMax() - buttonWidth, whitePadBounds.y, buttonWidth, uiCellSize);
						blackButtonBounds = new Rectangle(cbb.x, blackPadBounds.y + uiCellSize + uiPadding * 3, buttonWidth, uiCellSize);
					}
					else { // stack 2 groups of 2 (pad and buttons) side-by-side
						// Both pads sit below the board, white on the right and black on the left.
						// A row of buttons follows with the scores at the outer edges and the
						// confirm buttons just inside them.
						whitePadBounds = new Rectangle(cbb.x + cbb.width - ppWidth, cbb.y + cbb.height + uiPadding, ppWidth, ppHeight);
						blackPadBounds = new Rectangle(cbb.x, cbb.y + cbb.height + uiPadding, ppWidth, ppHeight);

						int buttonsY = whitePadBounds.getYMax() + uiPadding;
						whiteScoreBounds = new Rectangle(cbb.getXMax() - buttonWidth, buttonsY, buttonWidth, uiCellSize);
						blackScoreBounds = new Rectangle(cbb.x, buttonsY, buttonWidth, uiCellSize);

						whiteButtonBounds = new Rectangle(whiteScoreBounds.x - uiPadding - buttonWidth, buttonsY, buttonWidth, uiCellSize);
						blackButtonBounds = new Rectangle(blackScoreBounds.getXMax() + uiPadding, buttonsY, buttonWidth, uiCellSize);
					}
				}
			}
			else {
				// Landscape puts white's pad right of the board and black's left, both
				// top-aligned. Scores are aligned to the board's bottom and buttons sit just under
				// the pads.
				whitePadBounds = new Rectangle(cbb.getXMax() + uiPadding, cbb.y, ppWidth, ppHeight);
				blackPadBounds = new Rectangle(cbb.x - ppWidth - uiPadding, cbb.y, ppWidth, ppHeight);

				int scoreY = cbb.y + cbb.height - uiCellSize;
				whiteScoreBounds = new Rectangle(whitePadBounds.x, scoreY, buttonWidth, uiCellSize);
				blackScoreBounds = new Rectangle(blackPadBounds.x, scoreY, buttonWidth, uiCellSize);

				whiteButtonBounds = new Rectangle(whitePadBounds.x, whitePadBounds.getYMax() + uiPadding, buttonWidth, uiCellSize);
				blackButtonBounds = new Rectangle(blackPadBounds.x, blackPadBounds.getYMax() + uiPadding, buttonWidth, uiCellSize);
			}

			scoreCounter = ImageLoader.loadAndStretchImg("score", buttonWidth, uiCellSize);

			// Token images are 3 px smaller than their slot; border and highlight are 2 px larger
			// than large tokens, so drawing the border at x and the token at x+1 leaves a 1 px
			// frame on every side.
			int numTknLargeSize = uiCellSize - 3;
			for (int i = 0; i < 6; i++) {
				whiteNumTokens[i] = ImageLoader.loadAndStretchImg("ntw" + (i + 1), cellSize - 3, cellSize - 3);
				whiteNumTokensLarge[i] = ImageLoader.loadAndStretchImg("ntw" + (i + 1), numTknLargeSize, numTknLargeSize);
			}
			for (int i = 0; i < 6; i++) {
				blackNumTokens[i] = ImageLoader.loadAndStretchImg("ntb" + (i + 1), cellSize - 3, cellSize - 3);
				blackNumTokensLarge[i] = ImageLoader.loadAndStretchImg("ntb" + (i + 1), numTknLargeSize, numTknLargeSize);
			}

			numTknBorder = ImageLoader.loadAndStretchImg("ntkn_border", cellSize - 1, cellSize - 1);
			numTknBorderLarge = ImageLoader.loadAndStretchImg("ntkn_border", numTknLargeSize + 2, numTknLargeSize + 2);
			numTknHighlight = ImageLoader.loadAndStretchImg("ntkn_highlight", numTknLargeSize + 2, numTknLargeSize + 2);
			numTknEmpty = ImageLoader.loadAndStretchImg("ntkn_empty", numTknLargeSize, numTknLargeSize);

			// Loaded at natural size because drawToken resizes them on every draw.
			blackTkn = ImageLoader.loadImg("black");
			whiteTkn = ImageLoader.loadImg("white");
			blackFort = ImageLoader.loadImg("black_fort");
			whiteFort = ImageLoader.loadImg("white_fort");

			// Example: cellSize 100 gives 60, which the check below raises to 61, so the checkbox
			// always has an odd edge.
			checkBoxSize = (int) Math.round(cellSize * 0.6);
			threat = ImageLoader.loadAndStretchImg("threat", cellSize - 1, cellSize - 1);

			if (checkBoxSize % 2 == 0) {
				checkBoxSize++;
			}
			checkBoxOn = ImageLoader.loadAndStretchImg("checkbox_on", checkBoxSize, checkBoxSize);
			checkBoxOff = ImageLoader.loadAndStretchImg("checkbox_off", checkBoxSize, checkBoxSize);

			// Progress tiles are 0.227 of a tile wide and one tile high; renderAiProgress rotates
			// them around a button centre.
			progressTile = ImageLoader.loadAndStretchImg("progress_tile", Math.round(0.227f * uiCellSize), uiCellSize);
			progressTileHighlight = ImageLoader.loadAndStretchImg("progress_tile_hlt", Math.round(0.227f * uiCellSize), uiCellSize);

			whiteIcon = ImageLoader.loadAndStretchImg("white_menu", uiCellSize, uiCellSize);
			blackIcon = ImageLoader.loadAndStretchImg("black_menu", uiCellSize, uiCellSize);
			tieIcon = ImageLoader.loadAndStretchImg("tie", uiCellSize, uiCellSize);

			// Set only once every image above exists.
			initComplete = true;
			System.gc(); // request clean up of recycled images
		}
	}

	/**
	 * value is the 0-based image index. An empty slot shows only the placeholder; otherwise
	 * border, then the token at 75% opacity when disabled, then a 60% highlight when selected.
	 */
	synchronized private void drawNumTokenOnPlayerPad(int x, int y, boolean white, int value, boolean selected, boolean empty, boolean enabled) {
		if (empty) {
			graphics.drawImage(numTknEmpty, x + 1, y + 1);
		}
		else {
			graphics.drawImage(numTknBorderLarge, x, y);

			ImageAdapter img;
			if (white) {
				img = whiteNumTokensLarge[value];
			}
			else {
				img = blackNumTokensLarge[value];
			}

			graphics.drawTransparentImage(img, x + 1, y + 1, enabled ? 1 : 0.75f);

			if (selected) {
				graphics.drawTransparentImage(numTknHighlight, x + 1, y + 1, 0.6f);
			}
		}

	}

	/**
	 * A preview skips the border and draws the token at 60% opacity; a placed token is opaque
	 * inside its border.
	 */
	synchronized private void drawNumTokenOnBoard(int row, int col, boolean white, int value, boolean preview) {
		int x = chessboard.getCellX(col);
		int y = chessboard.getCellY(row);

		if (!preview) {
			graphics.drawImage(numTknBorder, x, y);
		}

		ImageAdapter img;
		if (white) {
			img = whiteNumTokens[value];
		}
		else {
			img = blackNumTokens[value];
		}

		if (preview) {
			graphics.drawTransparentImage(img, x + 1, y + 1, 0.6f);
		}
		else {
			graphics.drawImage(img, x + 1, y + 1);
		}
	}

	/**
	 * valueF is the stack size and opacity the fort fade. compValue = valueF + 1.5*opacity, so a
	 * full fort sizes the token as 1.5 units larger.
	 */
	synchronized private void drawToken(int row, int col, float valueF, boolean isWhite, float opacity) {
		float compValue = valueF + opacity * 1.5f;

		float cellScaling, textScaling;
		// Size follows the cube root over 2, reaching a full cell at 8; 0 is kept at full size
		// rather than shrinking to nothing. Example: compValue 3, cellSize 100 gives scaling 0.72,
		// tknSize about 69.3 and ofs about 14.8.
		if (compValue == 0 || compValue >= 8) {
			cellScaling = textScaling = 1;
		}
		else {
			cellScaling = (float) Math.pow(compValue, 1f / 3f) / 2f;
			// Text uses the rounded value, so font size changes in steps while the token grows
			// smoothly.
			textScaling = (float) Math.pow(Math.round(compValue), 1f / 3f) / 2f;
		}
		float tknSize = (cellSize - 1) * cellScaling - 2;
		float ofs = (cellSize - 1 - tknSize) / 2.f;

		int x = chessboard.getCellX(col);
		int y = chessboard.getCellY(row);

		graphics.drawAndResizeImage(isWhite ? whiteTkn : blackTkn, x + ofs, y + ofs, tknSize, tknSize);
		graphics.setColor(0);
		graphics.drawEllipse(x + ofs, y + ofs, tknSize, tknSize, false);

		// The fort uses the opposite colour to the token, is 60% of its height with the image's
		// aspect ratio, is centred in the cell, and fades with opacity.
		if (opacity > 0) { // draw fort on top...
			ImageAdapter img;
			if (isWhite) {
				img = blackFort;
			}
			else {
				img = whiteFort;
			}
			int fH = Math.round(0.6f * tknSize);
			int fW = Math.round((float) fH / img.getHeight() * img.getWidth());
			graphics.drawAndResizeTransparentImage(img, x + (cellSize - 1 - fW) / 2.f, y + (cellSize - 1 - fH) / 2.f, fW, fH, opacity);
		}

		// Shown when numbers are on globally or for this cell, and compValue is at least 0.5.
		if ((GlobalSettings.getInstance().isNumsShown() || showNum[row][col]) && !(compValue < 0.5f)) {
			float numSize = cellSize / 2 * textScaling;
			// Fades the digit between whole values: compValue 2.25 gives 0.5 and 2.5 gives 0, when
			// the digit switches to 3.
			float opacityF = 1 - Math.abs(compValue - Math.round(compValue)) * 2;

			graphics.setFont(FontStyle.NUMBERS, numSize);
			String str = String.valueOf(Math.round(compValue));
			int strW = graphics.getStringWidth(str);

			// Black text on white tokens and white text on black, at most 45% opaque.
			graphics.setTransparentColor(isWhite ? 0 : 0xffffff, opacityF * 0.45f);
			graphics.drawString(str, x + (cellSize - 1 - strW) / 2.f, y + (cellSize - 1 + numSize) / 2.f);
		}
	}

	@Override
	public void renderCell(int row, int col, float value, boolean ntkn, float opacity) {
		// The sign of value picks the colour (positive is white) and its magnitude is the token
		// value or stack size. A zero non-numbered cell draws nothing.
		if (ntkn || value != 0) {
			if (ntkn) {
				drawNumTokenOnBoard(row, col, value > 0, (int) Math.abs(value) - 1, false);
			}
			else {
				drawToken(row, col, Math.abs(value), value > 0, opacity);
			}
		}
	}

	@Override
	public void renderNumToken(NumberedToken tkn, boolean selected, boolean empty, boolean enabled) {
		Rectangle bounds;
		if (tkn.white) { // draw over image on graphics by getting top-left corner coordinates:
			bounds = whitePadBounds;
		}
		else {
			bounds = blackPadBounds;
		}

		// Pads are null in a portrait preview, so nothing is drawn there.
		if (bounds != null) {
			// Portrait pads put value along x and left/right along y; landscape swaps them.
			// Example portrait, val 3 on the right, tile 78, padding 7: x = bounds.x + 7 + 2*85 +
			// 1.
			int shift = tkn.left ? 0 : 1;
			int v = tkn.val - 1;
			int x = bounds.x + uiPadding + (port ? v : shift) * (uiCellSize + uiPadding) + 1;
			int y = bounds.y + uiPadding + (port ? shift : v) * (uiCellSize + uiPadding) + 1;

			drawNumTokenOnPlayerPad(x, y, tkn.white, tkn.val - 1, selected, empty, enabled);
		}
	}

	@Override
	public void renderBackground() {
		graphics.drawImage(background, 0, 0);
	}

	@Override
	public NumberedToken getNumTokenAtPoint(int x, int y) {
		if (!initComplete) {
			return null;
		}

		Rectangle bounds;
		boolean white;

		// Black's pad is tested first; a point in neither pad returns null.
		if (blackPadBounds.contains(x, y)) {
			bounds = blackPadBounds;
			white = false;
		}
		else if (whitePadBounds.contains(x, y)) {
			bounds = whitePadBounds;
			white = true;
		}
		else {
			return null;
		}

		int val;
		boolean left;
		if (port) {
			// Inverse of the renderNumToken slot maths; the half-padding shift splits each gap
			// between neighbours. Example: 200 px into the pad with tile 78, padding 7 gives
			// (200-3)/85 = 2, value 3. left is the first half of the pad's short side.
			val = (x - bounds.x - uiPadding / 2) / (uiCellSize + uiPadding);
			left = (y - bounds.y < bounds.height / 2);
		}
		else {
			val = (y - bounds.y - uiPadding / 2) / (uiCellSize + uiPadding);
			left = (x - bounds.x < bounds.width / 2);
		}

		// Indexes outside 0..5, such as points in the end padding, give null.
		return (val >= 0 && val <= 5) ? new NumberedToken(white, val + 1, left) : null;
	}

	@Override
	public CellPosition getCellAtPoint(int x, int y) {
		if (!initComplete) {
			return null;
		}

		CellPosition pos = null;
		Rectangle bounds = chessboard.getPlayableBounds();

		if (bounds.contains(x, y)) {
			// Row comes from y and column from x, each as whole cells from the playable top-left.
			pos = new CellPosition((y - bounds.y) / cellSize, (x - bounds.x) / cellSize);
		}
		return pos;
	}

	@Override
	public void renderPlayerUIs(boolean whiteOnTurn) {
		// The player on turn gets the normal pad and the other the inactive one; without pads a
		// colour icon is drawn left of the score instead.
		if (blackPadBounds != null) { // player pads:
			graphics.drawImage(whiteOnTurn ? playerPadInactive : playerPad, blackPadBounds.x, blackPadBounds.y);
		}
		else {
			graphics.drawImage(blackIcon, blackScoreBounds.x - uiCellSize - uiPadding, blackScoreBounds.y);
		}
		if (whitePadBounds != null) {
			graphics.drawImage(!whiteOnTurn ? playerPadInactive : playerPad, whitePadBounds.x, whitePadBounds.y);

		}
		else {
			graphics.drawImage(whiteIcon, whiteScoreBounds.x - uiCellSize - uiPadding, whiteScoreBounds.y);
		}

		// player score counters:
		graphics.drawImage(scoreCounter, whiteScoreBounds.x, whiteScoreBounds.y);
		graphics.drawImage(scoreCounter, blackScoreBounds.x, blackScoreBounds.y);
	}

	/**
	 * ofsV moves the number by that fraction of a tile and lowers its opacity by the same amount;
	 * x sits past the counter's middle by cellSize/5.
	 */
	synchronized private void drawScoreString(boolean white, int score, float ofsV) {
		int ofsH = buttonWidth / 2 + cellSize / 5;
		Rectangle bounds = white ? whiteScoreBounds : blackScoreBounds;
		int x = bounds.x + ofsH;
		int y = bounds.y;
		float size = uiCellSize * FontAndColorManager.SIZE_ON_BUTTON;
		y += (uiCellSize + size) / 2f + uiCellSize * ofsV;
		graphics.setTransparentColor(FontAndColorManager.DEFAULT_TEXT_COLOR, 1.0f - Math.abs(ofsV));
		graphics.setFont(FontStyle.NUMBERS, size);
		graphics.drawString(String.valueOf(score), x, y);
	}

	@Override
	public void renderScore(boolean white, float score) {
		// A fractional score animates a rolling counter. Example 4.25: "4" is drawn a quarter tile
		// lower at 75% opacity and "5" three quarters higher at 25%; at 5.0 only "5" remains,
		// centred.
		if (score == (int)score) {
			drawScoreString(white, (int)score, 0);
		}
		else {
			float t = score - (int)score;
			drawScoreString(white, (int)score, t);
			drawScoreString(white, (int)score + 1, t - 1);
		}
	}

	@Override
	public void renderHighlight(int row, int col, boolean valid) {
		Rectangle bounds = chessboard.getPlayableBounds();
		// Invalid targets are tinted red, valid ones with the major highlight, both at half
		// opacity.
		graphics.setTransparentColor(valid ? FontAndColorManager.MAJOR_HIGHLIGHT : 0xff0000, 0.5f);
		graphics.drawRect(bounds.x + cellSize * col, bounds.y + cellSize * row, cellSize, cellSize, true);
	}

	@Override
	public void renderAmbigLinePicker(int row, int col, boolean enabled) {
		int x = chessboard.getCellX(col);
		int y = chessboard.getCellY(row);
		// Centres the checkbox in the cell's drawn area of cellSize-1 pixels.
		int ofs = (cellSize - 1 - checkBoxSize) / 2;

		graphics.drawImage(enabled ? checkBoxOn : checkBoxOff, x + ofs, y + ofs);
	}

	@Override
	public void renderGameResult(GameState gameResult) {
		String resultText = EndGameStrings.getString(gameResult);
		ImageAdapter icon = null;
		int textColor = 0;

		// Text colour contrasts with the winner: black for a black win, white for a white win.
		switch (gameResult) {
			case BLACK_WON :
				icon = blackIcon;
				textColor = 0;
				break;

			case WHITE_WON :
				icon = whiteIcon;
				textColor = 0xffffff;
				break;

			case DRAW :
				icon = tieIcon;
				textColor = FontAndColorManager.LIGTH_TEXT_COLOR;
				break;
			default :
				break;
		}

		int charSize = uiCellSize / 2;
		graphics.setFont(FontStyle.DECORATED, charSize);
		int textWidth = graphics.getStringWidth(resultText);

		int centerX = chessboard.getBounds().x + chessboard.getBounds().width / 2;
		int centerY = chessboard.getBounds().y + chessboard.getBounds().height / 2;

		// Three stacked rows centred on the board: the icon above, the text in the middle, and the
		// back-to-menu button from getBtnBounds below it.
		int contentHeight = uiCellSize * 3 + uiPadding * 2;

		graphics.setTransparentColor(FontAndColorManager.MAJOR_HIGHLIGHT_DARKER, 0.8f);
		// Filled backdrop extends 3 paddings past the content; the outline is inset to 1.5
		// paddings, and the stroke is reset to 1 afterwards.
		graphics.drawRect(centerX - textWidth / 2 - uiPadding * 3, centerY - contentHeight / 2 - uiPadding * 3, textWidth + uiPadding * 6, contentHeight + uiPadding * 6,
				true);

		graphics.setColor(textColor);
		graphics.setStroke(cellSize / 16, false);
		graphics.drawRect(centerX - textWidth / 2 - uiPadding * 3 / 2, centerY - contentHeight / 2 - uiPadding * 3 / 2, textWidth + uiPadding * 3,
				contentHeight + uiPadding * 3, false);
		graphics.setStroke(1, false);

		graphics.drawString(resultText, centerX - textWidth / 2, charSize / 2 + centerY);

		graphics.drawImage(icon, centerX - uiCellSize / 2, centerY - uiCellSize * 3 / 2 - uiPadding);
	}

	/**
	 * Draws a line between two cell centres with each end pulled in by co pixels. Example:
	 * cellSize 100 gives ofsW 5 and co 15.
	 */
	public void renderLine(CellPosition p1, CellPosition p2, float alpha) {
		int ofsW = (cellSize / 25 + 1);
		int co = ofsW * 3;
		int x1 = chessboard.getCellX(p1.col) + cellSize / 2 - 1;
		int y1 = chessboard.getCellY(p1.row) + cellSize / 2 - 1;
		float x2 = chessboard.getCellX(p2.col) + cellSize / 2 - 1;
		float y2 = chessboard.getCellY(p2.row) + cellSize / 2 - 1;

		// Per-axis step of -1, 0 or 1, so horizontal, vertical and diagonal lines are all trimmed
		// along their own direction; equal points give 0.
		int dx = x2 - x1 != 0 ? (int) ((x2 - x1) / Math.abs(x2 - x1)) : 0;
		int dy = y2 - y1 != 0 ? (int) ((y2 - y1) / Math.abs(y2 - y1)) : 0;

		x1 += dx * co;
		y1 += dy * co;
		x2 -= dx * co;
		y2 -= dy * co;

		// Below 1, alpha grows the line out from p1 to that fraction of its length.
		if (alpha < 1) {
			x2 = x1 * (1 - alpha) + x2 * alpha;
			y2 = y1 * (1 - alpha) + y2 * alpha;
		}

		float visibility = 1.0f;
		// Between 1 and 2 the full line fades out, with visibility falling from 1 to 0.
		if (alpha > 1) {
			visibility = 2.0f - alpha;
			alpha = 1;
		}

		// A wide outer stroke co thick, then a thin inner stroke ofsW thick, both blended from
		// white toward their colour by alpha.
		graphics.setTransparentColor(ColorBlender.blend(0xffffff, 0, alpha), visibility);
		graphics.setStroke(co, true);
		graphics.drawLine(x1, y1, x2, y2);

		graphics.setTransparentColor(ColorBlender.blend(0xffffff, FontAndColorManager.MINOR_HIGHLIGHT, alpha), visibility);
		graphics.setStroke(ofsW, true);
		graphics.drawLine(x1, y1, x2, y2);
		graphics.setStroke(1, false);
	}

	@Override
	public Rectangle getBtnBounds(int btn) {
		Rectangle btnAreaRect = null;

		switch (btn) {
			case BTN_BLACK_CONFIRM :
				// Null in a portrait preview, where no buttons are laid out.
				btnAreaRect = blackButtonBounds;
				break;

			// Built fresh on each call, centred horizontally and placed in the bottom row of the
			// result box from renderGameResult.
			case BTN_BACK_TO_MENU : // button centered below the middle of the board:
				Rectangle cbb = chessboard.getBounds();
				int x = cbb.x + cbb.width / 2;
				int y = cbb.y + cbb.height / 2;

				btnAreaRect = new Rectangle(x - buttonWidth / 2, y + uiCellSize / 2 + uiPadding, buttonWidth, uiCellSize);
				break;

			case BTN_WHITE_CONFIRM :
				btnAreaRect = whiteButtonBounds;
				break;
			default :
				break;
		}

		return btnAreaRect;
	}

	@Override
	public void renderTokenPreview(int row, int col, NumberedToken tkn) {
		drawNumTokenOnBoard(row, col, tkn.white, tkn.val - 1, true);
	}

	@Override
	public void renderThreat(int row, int col, float t) {
		int x = chessboard.getCellX(col);
		int y = chessboard.getCellY(row);
		
		graphics.drawTransparentImage(threat, x, y, t);
	}

	@Override
	public void recycleImages() {
		// Guarded by initComplete, so a second call without a new layout does nothing.
		if (initComplete) {
			initComplete = false;
			background.recycle();

			for (int i = 0; i < 6; i++) {
				blackNumTokens[i].recycle();
				whiteNumTokens[i].recycle();
				blackNumTokensLarge[i].recycle();
				whiteNumTokensLarge[i].recycle();
			}
			numTknBorder.recycle();
			numTknBorderLarge.recycle();
			numTknHighlight.recycle();
			numTknEmpty.recycle();
			blackTkn.recycle();
			whiteTkn.recycle();
			blackFort.recycle();
			whiteFort.recycle();
			playerPad.recycle();
			playerPadInactive.recycle();
			scoreCounter.recycle();
			checkBoxOn.recycle();
			checkBoxOff.recycle();
			threat.recycle();
			progressTile.recycle();
			progressTileHighlight.recycle();
			blackIcon.recycle();
			whiteIcon.recycle();
			tieIcon.recycle();
			System.gc();
		}
	}

	@Override
	protected void finalize() throws Throwable {
		// Frees the images when the renderer is finalized, then defers to the superclass.
		recycleImages();
		super.finalize();
	}

	@Override
	public ChessboardRenderer getChessboardRenderer() {
		return chessboard;
	}

	@Override
	public void renderLines(List<CellPosition> lines, float alpha) {
		// The list holds endpoint pairs, (0,1), (2,3) and so on, so it needs an even size.
		for (int i = 0; i < lines.size(); i += 2) {
			renderLine(lines.get(i), lines.get(i + 1), alpha);
		}
	}

	@Override
	public void renderAiProgress(boolean white, int frame) {
		Rectangle bboxButton = white ? whiteButtonBounds : blackButtonBounds;
		if (bboxButton != null) {
			int x = bboxButton.x + bboxButton.width / 2;
			int y = bboxButton.y + bboxButton.height / 2;

			// Draws frame tiles at 45 degree steps around the button centre, highlighting the last
			// one. Each rotated copy is released right after drawing.
			for (int i = 0; i < frame; i++) {
				ImageAdapter img = i == frame - 1 ? progressTileHighlight : progressTile;

				img = img.getRotatedCopy(i * 45);
				graphics.drawImage(img, x - img.getWidth() / 2, y - img.getHeight() / 2);
				img.recycle();
			}
		}
	}

	@Override
	public void renderPlayerUIThreat(NumberedToken tkn, float alpha) {
		Rectangle bounds;
		if (tkn.white) { // draw over image on graphics by getting top-left corner coordinates:
			bounds = whitePadBounds;
		}
		else {
			bounds = blackPadBounds;
		}

		if (bounds != null) {
			int shift = tkn.left ? 0 : 1;
			int v = tkn.val - 1;
			// Same slot maths as renderNumToken; the threat mark is then drawn at half tile size
			// in the tile's lower-right quarter.
			int x = bounds.x + uiPadding + (port ? v : shift) * (uiCellSize + uiPadding) + 1;
			int y = bounds.y + uiPadding + (port ? shift : v) * (uiCellSize + uiPadding) + 1;
			x += uiCellSize / 2;
			y += uiCellSize / 2;
			graphics.drawAndResizeTransparentImage(threat, x, y, uiCellSize / 2, uiCellSize / 2, alpha);
		}
	}

	@Override
	public int getUICellSize() {
		return uiCellSize;
	}

	@Override
	public Rectangle getWhiteBounds() {
		// Null in a portrait preview, like blackPadBounds.
		return whitePadBounds;
	}

	@Override
	public Rectangle getBlackBounds() {
		return blackPadBounds;
	}

	@Override
	public Rectangle getChessboardBounds() {
		return chessboard.getPlayableBounds();
	}
}
