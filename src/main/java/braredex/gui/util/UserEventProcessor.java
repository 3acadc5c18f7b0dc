package braredex.gui.util;

import android.view.MotionEvent;

import braredex.game.controller.GameControl;
import braredex.game.controller.GlobalSettings;
import braredex.game.model.CellPosition;
import braredex.game.model.NumberedToken;
import braredex.game.model.Turn;
import braredex.graphics.GameRenderer;
import braredex.gui.GameActivity;
import braredex.gui.GameView;

/**
 * Turns the touches on the game screen into game actions.
 */
public class UserEventProcessor {
	private GameRenderer renderer;
	private GameView view;

	public UserEventProcessor(GameRenderer renderer, GameView view, GameActivity activity) {
		this.renderer = renderer;
		this.view = view;
	}

	/**
	 * A tap on a pad token picks it. With a token picked, a tap on a cell previews the turn and a
	 * second tap on the previewed cell plays it (unless the OK button confirms). In shape-pick
	 * mode a tap toggles a cell of the ambiguous line. A tap elsewhere clears the preview.
	 */
	public boolean processEvent(MotionEvent event) {
		final GameControl gc = GameControl.getInstance();
		if (event.getAction() != MotionEvent.ACTION_DOWN || gc == null) {
			return true;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		NumberedToken tkn = renderer.getNumTokenAtPoint(x, y);
		final CellPosition pos = renderer.getCellAtPoint(x, y);
		NumberedToken picked = gc.getPickedToken();

		if (tkn != null) {
			gc.clickOutside();
			renderer.resetHighlights();
			gc.pickToken(tkn);
		} else if (pos != null && gc.isAmbigPickMode()) {
			gc.clickOnCell(pos);
		} else if (pos != null && picked != null) {
			Turn turn = new Turn(pos.row, pos.col, picked.white ? picked.val : -picked.val);
			if (turn.equals(gc.getPreviewedTurn())) {
				if (!GlobalSettings.getInstance().isConfirmWithButtonEnabled()) {
					renderer.resetHighlights();
					// animations play on the calling thread, so not on the UI thread
					new Thread(new Runnable() {
						public void run() {
							gc.clickOnCell(pos);
						}
					}).start();
				}
			} else {
				renderer.previewTurn(turn);
			}
		} else {
			gc.clickOutside();
			renderer.resetHighlights();
		}
		view.forceRedraw();
		return true;
	}
}
