/*
 * Draws the board on a SurfaceView, either for the real game (host is GameActivity) or for the
 * example game (any other context, with its own preview GameControl). Surface callbacks attach the
 * view as the control's rendering view, size the renderer, and start or resume play.
 * surfaceDestroyed detaches the view and waits for pending drawing. Draw requests queue this
 * Runnable on a shared pool, and the volatile flags keep at most one task queued while letting
 * callers wait for drawing to end. Touch input reaches UserEventProcessor only in the real game.
 */
package braredex.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.ads.AdSize;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import braredex.game.controller.GameControl;
import braredex.game.controller.GameState;
import braredex.game.controller.GlobalSettings;
import braredex.graphics.BasicGameRenderer;
import braredex.graphics.GameRenderer;
import braredex.graphics.RenderingView;
import braredex.graphics.animation.AnimationPlayer;
import braredex.gui.util.UserEventProcessor;
import braredex.platformSpecific.GraphicsAdapter;

/**
 * View that displays game field
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback,
        Runnable, RenderingView {

    /**
     * Static, so all GameView instances share it. With two threads, a newly queued task can wait
     * in run while an earlier one still renders.
     */
    private static Executor executor = Executors.newFixedThreadPool(2);
    private GameRenderer gameRenderer;
    private GameControl exampleGameControl;
    private SurfaceHolder holder;
    private Context parent;
    /**
     * threadEnqueued stays true from enqueueThread until run starts drawing, and threadRendering
     * while the canvas is held. locked stops new tasks from being queued and makes already queued
     * ones return without drawing.
     */
    private volatile boolean threadEnqueued = false,
            threadRendering = false, locked = false;
    /**
     * ready is true only between surfaceChanged finishing and surfaceDestroyed.
     */
    private boolean standartMode, ready = false;

    public GameView(Context context) {
        super(context);
        init(context);
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        parent = context;
        if (context instanceof GameActivity) {
            standartMode = true;
        } else {//implied ExampleGameActivity
            standartMode = false;
            // The preview control exists only in example mode. In the real game
            // getExampleGameControl returns null.
            exampleGameControl = GameControl.createPreviewGameControl();
        }

        gameRenderer = BasicGameRenderer.getInstance();
        holder = getHolder();
        holder.addCallback(this);
        
        if (standartMode) {
        	// True color uses 32-bit RGBA_8888; otherwise the cheaper 16-bit RGB_565 is used.
        	holder.setFormat((GlobalSettings.getInstance().isTrueColorEnabled())
                    ? PixelFormat.RGBA_8888 : PixelFormat.RGB_565);
        }
        else {
            setZOrderOnTop(true);
            // necessary to get transparency:
            holder.setFormat(PixelFormat.TRANSPARENT);
        }
    }

    public GameControl getExampleGameControl() {
        return exampleGameControl;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //touch events are processed only in the real game
        boolean processEvent = false;
        if (standartMode) {
            final UserEventProcessor ep = new UserEventProcessor(gameRenderer,
                    this, (GameActivity) parent);
            processEvent = ep.processEvent(event);
        }
        // Returning false reports the event as not consumed, which is always the case in example
        // mode.
        return processEvent;
    }

    public void surfaceCreated(SurfaceHolder sh) {
        Log.d("braredex", "Surface created");
    }

    public void surfaceChanged(SurfaceHolder sh, int format, int width, int height) {
        final GameControl gameControl = (standartMode)
                ? GameControl.getInstance()
                : exampleGameControl;
        updateRendererSize(gameControl);
        Log.d("braredex", "surface changed: " + width + "x" + height);

        // Interrupting before init keeps a stale animation from the other board from playing here.
        if (!standartMode) {
            // the animation of a game left behind must not be played on the example's board
            AnimationPlayer.getInstance().interrupt();
        }
        AnimationPlayer.getInstance().init(gameRenderer, this);
        gameControl.setRenderingView(this);

        // The first surfaceChanged on a fresh control starts it. In example mode,
        // displayTurn(true) then moves the turn from -1 to 0 and plays the first turn.
        if (gameControl.getGameState() == GameState.NOT_RUNNIG) {
            //start new game
            gameRenderer.resetHighlights();
            gameControl.start();
            AnimationPlayer.getInstance().setPaused(false);
            if (!standartMode) {
                //start the example game
                ((ExampleGameActivity) parent).displayTurn(true);
            }
        } else {//resume
            // A running real game shows the resume screen, while the example game simply unpauses
            // its animation.
            if (standartMode) {//resume game
                ((GameActivity) parent).ShowResumeScreen(gameRenderer);
            } else {//resume example game
                AnimationPlayer.getInstance().setPaused(false);
            }
        }
        // forceRedraw is used instead of redraw, which would drop the request while an earlier
        // frame is still rendering.
        forceRedraw();
        ready = true;
    }

    public void surfaceDestroyed(SurfaceHolder sh) {
        if (standartMode) {
            GameControl.getInstance().setRenderingView(null);
        } else {
            exampleGameControl.setRenderingView(null);
        }
        // Blocks until no task is queued or drawing, so nothing touches the surface after it is
        // gone.
        finishPreviousCallbacks();
        ready = false;
    }

    public void run() {
    	try {
    		// Polls every 5 ms until the other pool thread finishes drawing, so two tasks never
    		// hold the canvas at once.
    		while (threadRendering) {
    			Thread.sleep(5);
    		}
    	} catch (InterruptedException e) {
    		// Clearing the flag lets later enqueueThread calls queue again.
    		threadEnqueued = false;
    		return; /* Should not be interrupted */
    	}
    	
        /* Check if rendering is still enabled */
        if (locked) {
            threadEnqueued = false;
            return;
        }

        threadRendering = true;
        // Cleared before drawing, so one new request can queue during this render and pick up
        // later changes.
        threadEnqueued = false;
        final Canvas c = holder.lockCanvas();
        // lockCanvas returns null when the surface is not available, so the frame is skipped.
        if (c == null) {
            threadRendering = false;
            return;
        }
        try {
            if (standartMode) {
				gameRenderer.render(new GraphicsAdapter(c));
			} else {
				gameRenderer.renderCustomGc(new GraphicsAdapter(c), exampleGameControl);
			}
		} catch (IllegalStateException ex) {
			/* Ignore rendering errors */
		}
        
        try {
            // enqueueThread does not check threadRendering, so the retry is queued and waits in
            // the polling loop until this task clears the flag.
            holder.unlockCanvasAndPost(c);
        } catch (IllegalArgumentException ex) {
            /* Posting failed, try drawing again */
            forceRedraw();
        }
        threadRendering = false;
    }

    /**
     * synchronized makes the check and the set of threadEnqueued one step, so two callers cannot
     * both queue a task.
     */
    private synchronized void enqueueThread() {
        /* Only one rendering task is queued at a time */
        if (!threadEnqueued && !locked) {
            threadEnqueued = true;
            executor.execute(this);
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void redraw() {
        // Drops the request while a frame is drawing, so a change made during that frame may not
        // appear until the next request.
        if (!threadRendering) {
            enqueueThread();
        }
    }

    public void forceRedraw() {
        enqueueThread();
    }

    public GameRenderer getGameRenderer() {
        return gameRenderer;
    }

    public void finishPreviousCallbacks() {
        try {
            // Busy-waits in 15 ms steps. An interrupt prints the exception and returns before
            // drawing has finished.
            while (threadEnqueued || threadRendering) {
                Thread.sleep(15);
            }
        } catch (InterruptedException ex) {
            System.err.println(ex);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Recalculates renderer's screen size
     * @param gameControl the game control to use
     *                    (main or created for previewing)
     */
    public void updateRendererSize(GameControl gameControl) {
        int ofs = 0;
        if (standartMode) {
            // In the real game the smart banner height is passed to setScreenSize as an offset,
            // and GameActivity's buttons are laid out again from the new cell size.
            ofs = AdSize.SMART_BANNER.getHeightInPixels(parent);
        }
        gameRenderer.setScreenSize(getWidth(), getHeight(), ofs, !standartMode,
                gameControl.getBoardSize());
        if (standartMode) {
            //re-init buttons positions
            ((GameActivity) parent).initButtons(gameRenderer.getUICellSize(),
                    gameRenderer.hasShortScreen());
        }
    }
}
