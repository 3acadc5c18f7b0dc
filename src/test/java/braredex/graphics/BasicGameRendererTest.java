/*
 * Checks, with Robolectric's native graphics, what the renderer draws onto a bitmap: a played
 * token, the value it spreads, the cells a preview highlights and the red marking of a refused
 * preview. The renderer is set to the bitmap's size. After each change it renders into a Canvas
 * over that bitmap, and pixels are sampled at fractions of a cell. The cell at row 0, column 10 is
 * never touched, so its colour serves as the plain board colour the other samples are compared
 * with.
 */
package braredex.graphics;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import braredex.game.controller.GameControl;
import braredex.game.model.BoardSize;
import braredex.game.model.GameMode;
import braredex.game.model.PlayerType;
import braredex.game.model.Turn;
import braredex.graphics.utilities.Rectangle;
import braredex.platformSpecific.ActivityHandler;
import braredex.platformSpecific.GraphicsAdapter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BasicGameRendererTest {
	private GameRenderer renderer;
	/**
	 * The renderer is sized to this one 600 by 1000 bitmap, and every pixel lookup reads from it.
	 */
	private Bitmap bmp = Bitmap.createBitmap(600, 1000, Bitmap.Config.ARGB_8888);

	/** The colour at a fraction of a cell. */
	private int pixel(int row, int col, float fx, float fy) {
		Rectangle b = renderer.getChessboardBounds();
		int cs = renderer.getChessboardRenderer().getCellSize();
		// The sample point is the cell's top-left corner on the board plus a fraction of the cell
		// size; fx 0.5 with fy 0.5 gives the cell's centre, and fx 0.2 gives a point left of
		// centre.
		return bmp.getPixel(b.x + col * cs + Math.round(cs * fx), b.y + row * cs + Math.round(cs * fy));
	}

	private void render() {
		renderer.render(new GraphicsAdapter(new Canvas(bmp)));
	}

	@Test
	public void tokensValuesAndPreviewsAreDrawnOnTheBoard() {
		ActivityHandler.init(Robolectric.buildActivity(Activity.class).setup().get());
		GameControl gc = GameControl.createNewGame(PlayerType.HUMAN, PlayerType.HUMAN, GameMode.STANDART, BoardSize.SMALL, false, "");
		renderer = BasicGameRenderer.getInstance();
		renderer.setScreenSize(bmp.getWidth(), bmp.getHeight(), 0, false, BoardSize.SMALL);
		gc.getBoard().playTurn(new Turn(5, 5, -2));
		render();
		int wood = pixel(0, 10, 0.5f, 0.5f);
		assertTrue(Color.red(wood) > 100);
		// the numbered token beside its number, and a black disc where it added its value
		assertTrue(Color.red(pixel(5, 5, 0.2f, 0.5f)) < 60);
		// Cell (3,3) is two rows and two columns from (5,5), the distance of token 2, so the -2 it
		// spread there is drawn as a black disc.
		assertTrue(Color.red(pixel(3, 3, 0.5f, 0.5f)) < 60);
		// The plain cell must not change, so drawing stayed on the touched cells.
		assertEquals(wood, pixel(0, 10, 0.5f, 0.5f));

		// a valid preview highlights the cells the token reaches
		assertTrue(renderer.previewTurn(new Turn(8, 8, -3)));
		render();
		int hl = pixel(8, 5, 0.5f, 0.5f);
		// Cell (8,5) is three columns from (8,8), the reach of token 3, so the preview should make
		// it clearly bluer than plain wood.
		assertTrue(Color.blue(hl) > Color.blue(wood) + 30);
		assertEquals(wood, pixel(0, 10, 0.5f, 0.5f));

		// a token beside the same token is marked red on both cells
		assertFalse(renderer.previewTurn(new Turn(5, 6, -2)));
		render();
		int wrong = pixel(5, 6, 0.5f, 0.5f);
		assertTrue(Color.red(wrong) > 200 && Color.blue(wrong) < 100);
		assertTrue(Color.red(pixel(5, 5, 0.2f, 0.5f)) > 100);
		// The new preview replaces the old one, so the highlight at (8,5) is gone.
		assertNotEquals(hl, pixel(8, 5, 0.5f, 0.5f));
	}
}
