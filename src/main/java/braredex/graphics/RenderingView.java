package braredex.graphics;

/**
 * A view the game is drawn on; GameControl and AnimationPlayer ask it for redraws.
 */
public interface RenderingView {

	/** Queues a redraw even while a frame is being drawn. */
	void forceRedraw();

	/** Queues a redraw unless a frame is being drawn. */
	void redraw();

	/** While locked, no frame is drawn. */
	void setLocked(boolean locked);

	/** Waits until the queued and running redraws are done. */
	void finishPreviousCallbacks();
}
