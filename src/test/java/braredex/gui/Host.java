package braredex.gui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** The host's part that Android plays on a device: the main looper and the game view's surface. */
final class Host {

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until cond holds; fails after timeoutMillis. */
	static void waitFor(Callable<Boolean> cond, long timeoutMillis) throws Exception {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!cond.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
			idle();
		}
		idle();
	}

	/** The menu's mode choice is static; a new process starts without one. */
	static void forgetSelectedMode() throws Exception {
		Field f = MainMenuActivity.class.getDeclaredField("selectedMode");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** The view's surface comes or goes. */
	static void surface(GameView v, boolean up) {
		idle();
		for (SurfaceHolder.Callback cb : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) {
			if (up) {
				cb.surfaceCreated(v.getHolder());
				cb.surfaceChanged(v.getHolder(), PixelFormat.RGBA_8888, v.getWidth(), v.getHeight());
			} else {
				cb.surfaceDestroyed(v.getHolder());
			}
		}
		idle();
	}
}
