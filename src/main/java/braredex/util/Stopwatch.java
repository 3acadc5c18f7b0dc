package braredex.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures elapsed milliseconds, leaving out the time spent paused.
 */
public class Stopwatch {
	private static final Map<String, Stopwatch> watches = new HashMap<String, Stopwatch>();

	private long startTime;
	private long pauseStart = -1;

	public static synchronized Stopwatch start(String label) {
		Stopwatch s = new Stopwatch();
		s.start();
		watches.put(label, s);
		return s;
	}

	public void start() {
		startTime = System.currentTimeMillis();
		pauseStart = -1;
	}

	public void pause() {
		if (pauseStart < 0)
			pauseStart = System.currentTimeMillis();
	}

	public void unpause() {
		if (pauseStart >= 0) {
			startTime += System.currentTimeMillis() - pauseStart;
			pauseStart = -1;
		}
	}

	public long checkTime() {
		return (pauseStart >= 0 ? pauseStart : System.currentTimeMillis()) - startTime;
	}
}
