package braredex.util;

/**
 * Measures elapsed milliseconds, leaving out the time spent paused.
 */
public class Stopwatch {
	private long startTime;
	private long pauseStart = -1;

	/** A started stopwatch; the label only names the measurement. */
	public static Stopwatch start(String label) {
		Stopwatch s = new Stopwatch();
		s.start();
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
