package braredex.graphics.animation;

import java.util.LinkedList;
import java.util.Queue;

import braredex.game.controller.GlobalSettings;
import braredex.graphics.GameRenderer;
import braredex.graphics.RenderingView;
import braredex.platformSpecific.GraphicsAdapter;
import braredex.util.Stopwatch;

/**
 * Singleton that plays queued animations one after another on the thread calling commitAnimations.
 * That call blocks until the queue is empty or the player is interrupted.
 */
public class AnimationPlayer {

	private volatile Animation currentAnimation = null;
	private Queue<Animation> animQueue = new LinkedList<Animation>();
	// pause between two redraws in milliseconds
	private static int FRAME_LENGTH = 5;
	private static AnimationPlayer instance;

	private volatile boolean paused = true;

	private boolean dropped = false;

	private Stopwatch runtimeStopwatch;
	private final Object ANIM_LOCK = new Object();

	// references to core components
	private RenderingView renderingView;
	private GameRenderer renderer;

	// for testing
	private int frames;

	private AnimationPlayer() {
	}
	
	/**
	 * Carries over only the pause state and view references. The queue starts empty and dropped
	 * starts false, so the replacement accepts new animations while the interrupted instance stays
	 * dropped.
	 */
	private AnimationPlayer(AnimationPlayer old) {
		this.paused = old.paused;
		this.renderingView = old.renderingView;
		this.renderer = old.renderer;
	}

	public static AnimationPlayer getInstance() {
		if (instance == null) {
			instance = new AnimationPlayer();
		}
		return instance;
	}

	/**
	 * Must be called before enqueing any animation!
	 * 
	 * @param renderer
	 * @param renderingView
	 */
	public void init(GameRenderer renderer, RenderingView renderingView) {
		this.renderer = renderer;
		this.renderingView = renderingView;
	}

	public void setPaused(boolean paused) {
		// The stopwatch exists only once an animation has started. On unpause the frozen screen is
		// rebuilt before the clock resumes.
		if (this.currentAnimation != null) {
			if (paused) {
				this.runtimeStopwatch.pause();
			} else {
				// freeze screen on the current animation
				initAnimation();
				this.runtimeStopwatch.unpause();
			}
		}
		this.paused = paused;
	}

	public void commitAnimations() {
		sleepIfPaused();
		if (!GlobalSettings.getInstance().isAnimationEnabled()) {
			renderingView.setLocked(false);
			renderingView.forceRedraw();
			return;
		}
		renderingView.finishPreviousCallbacks();
		// synchronized so that no animation is taken after interrupt()
		synchronized (ANIM_LOCK) {
			// Once interrupted, this instance never takes another animation, because dropped is
			// never reset here.
			if (dropped) {
				return;
			}
			if (animQueue.isEmpty()) {
				currentAnimation = null;
				// replace the freezing view with real one
				renderer.unfreezeScreen();
				renderingView.setLocked(false);
				renderingView.forceRedraw();
				return;
			} else {
				// the new animation's stopwatch is set before a redraw can see the animation
				this.runtimeStopwatch = new Stopwatch();
				runtimeStopwatch.start();
				// get the first animation in queue to become current
				currentAnimation = animQueue.poll();
			}
		}
		playAnimaton();
	}

	private void playAnimaton() {
		frames = 0;
		// initialize animation
		if (paused) {
			// paused in model
			runtimeStopwatch.pause();
		} else {
			// unpause model and put graphics adapter into the state after the
			// draw of the 0th frame
			initAnimation();
		}
		if (!dropped) {
			renderingView.setLocked(false);
			animationLoop();
			// print out some timing data
			float runtime = runtimeStopwatch.checkTime();
			System.out.println("RUNTIME: " + runtime + "ms. FRAMES: " + frames
					+ ". FPS: " + (frames * 1000 / runtime));
			// OK, we're done here. Commit another animation!
			commitAnimations();
		}
	}

	public void enqueueAnimation(Animation animation) {
		if (GlobalSettings.getInstance().isAnimationEnabled()) {
			animQueue.add(animation);
		}
	}

	private void sleepIfPaused() {
		while (paused) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException ex) {
				System.err.println(ex);
			}
		}
	}

	private void animationLoop() {
		// Ends when the elapsed time reaches the animation length, or when interrupt() clears
		// currentAnimation.
		while (currentAnimation != null
				&& currentAnimation.getLengthInMilis() > runtimeStopwatch
						.checkTime()) {
			try {
				sleepIfPaused();
				renderingView.redraw();
				Thread.sleep(FRAME_LENGTH);
			} catch (InterruptedException ex) {
				System.err.println(ex);
			} catch (NullPointerException e) {
				// ignored: the player state may change concurrently
			}
		}
	}

	public void renderCurrentAnimation(GraphicsAdapter g) {
		// nasty synchronized but not likely to affect GUI stability
		synchronized (ANIM_LOCK) {
			if (currentAnimation != null) {
				// obtain t in range [0,1]
				long currTime = runtimeStopwatch.checkTime();
				frames++;

				// For example, 300 ms into a 600 ms animation gives t = 0.5. The clamp covers
				// frames drawn after the length has passed.
				float t = (float) currTime
						/ (float) currentAnimation.getLengthInMilis();
				if (t > 1) {
					t = 1;
				}
				currentAnimation.renderFrame(t, renderer, g);
			}
		}
	}

	/**
	 * Eases in and out: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both ends.
	 */
	public static float smoothstep(float t) {
		return t * t * (3 - 2 * t);
	}

	private void initAnimation() {
		// nasty synchronized but not likely to affect GUI stability
		synchronized (ANIM_LOCK) {
			if ((renderer == null) || (currentAnimation == null)) {
				// no renderer, no animation, nothing to do
				return;
			}
			currentAnimation.init(renderer);
		}
		// The lock is released between the two blocks, so interrupt() may clear currentAnimation
		// in between; hence the second null check.
		synchronized (ANIM_LOCK) {
			if ((renderer != null) && (currentAnimation != null)) {
				renderer.freezeScreen(currentAnimation.getFrozenSituation());
			}
		}
	}

	public void interrupt() {
		synchronized (ANIM_LOCK) {
			currentAnimation = null;
			animQueue.clear();
			dropped = true;
		}
		// Later getInstance() calls get a fresh player, while the running loop of this one ends.
		instance = new AnimationPlayer(this);
		// kick out the freezing view
		if (renderer != null) {
			renderer.unfreezeScreen();
		}
		if(renderingView != null) {
			renderingView.setLocked(false);
		}
	}
}
