/*
 * Plays named raw sound resources through MediaPlayer instances, keeping at most five players
 * cached. A map holds the players by name, and a queue records use order so the least recently
 * played one is released first. playSound and releaseSound are synchronized on the class; delayed
 * playback runs on a five-thread pool that sleeps and then calls playSound. initialize must supply
 * the context and package used to resolve names.
 */
package braredex.platformSpecific;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import braredex.game.controller.GlobalSettings;

public class SoundPlayer {
	// small cache for sound files
	private static Map<String, MediaPlayer> sounds = new HashMap<String, MediaPlayer>();
	/**
	 * Ordered oldest use first and holding the same names as the sounds map keys.
	 */
	private static Queue<String> loadedSounds = new LinkedList<String>();
	private static Context context;
	private static String pkg; 
	
	private static class DelayedPlayer implements Runnable {

		/**
		 * Five threads, so up to five delays can wait at once; further requests queue behind them.
		 */
		public static Executor executor = Executors.newFixedThreadPool(5);

		private int delay;
		private String id;

		public DelayedPlayer(int delay, String id) {
			this.delay = delay;
			this.id = id;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				// NOP
			}

			playSound(id);
		}

	}
	
	private static synchronized void releaseSound() {
		// Takes the head of the queue, which is the least recently played name.
		String p = loadedSounds.poll();
		MediaPlayer mp = sounds.remove(p);
		if (mp != null) {
			mp.release();
		}
	}
	
	private SoundPlayer() {
	}
	
	public static void initialize(final Context context, String pkg) {
		SoundPlayer.context = context;
		SoundPlayer.pkg = pkg;
	}

	public static void playSoundDelayed(String id, int millis) {
		DelayedPlayer.executor.execute(new DelayedPlayer(millis, id));
	}

	public static synchronized void playSound(String id) {
		if (GlobalSettings.getInstance().isSoundEnabled()) {
			MediaPlayer mp = sounds.get(id);
			if (mp == null) {
				// The name is looked up as a "raw" resource of package pkg.
				mp = MediaPlayer
						.create(context, context.getResources().getIdentifier(id, "raw", pkg));
				sounds.put(id, mp);
				loadedSounds.add(id);
				// Example: the sixth distinct name raises the size to 6, so the head is released
				// and five players remain.
				if (loadedSounds.size() > 5) {
					releaseSound();
				}
			} else {
				// Rewinds the cached player, then moves its name to the tail of the queue to mark
				// it as most recently used.
				mp.seekTo(0);
				loadedSounds.remove(id);
				loadedSounds.add(id);
			}

			try {
				// MediaPlayer.create returns null on failure; the exception from start is
				// swallowed so that a missing sound does not stop the game.
				mp.start();
			}  catch (Exception e) {
				// player could not be created or is not usable
			}
		}
	}

	public static void releaseSounds() {
		// Empties the cache, so later playSound calls create their players again.
		while (!loadedSounds.isEmpty()) {
			releaseSound();
		}
	}

}
