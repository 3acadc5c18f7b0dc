package braredex.graphics.animation;

import braredex.game.model.ExtendedSituation;
import braredex.graphics.GameRenderer;
import braredex.platformSpecific.GraphicsAdapter;

/**
 * Base of a timed animation. The frozen situation is drawn as the static background, and
 * renderFrame paints the changing parts on top, with t running from 0 to 1 over lengthInMilis.
 */
public abstract class Animation {

	protected ExtendedSituation frozenSituation;
	private int lengthInMilis;

	public Animation(ExtendedSituation frozenSituation, int lengthInMilis) {
		this.frozenSituation = frozenSituation;
		this.lengthInMilis = lengthInMilis;
	}

	public ExtendedSituation getFrozenSituation() {
		return frozenSituation;
	}

	public int getLengthInMilis() {
		return lengthInMilis;
	}
	
	/**
	 * Called when the previous animation in queue is finished.
	 * The animation should here initialize fields needed to draw the correct
	 * frozen situation.
	 * @param renderer
	 */
	public abstract void init(GameRenderer renderer);

	/**
	 * Should draw a frame of this animation.
	 * 
	 * @param t
	 *            A float in range [0.0, 1.0] interpolating between the initial
	 *            and final frozen situations.
	 * @param renderer
	 * @param g
	 */
	public abstract void renderFrame(float t, GameRenderer renderer, GraphicsAdapter g);

}
