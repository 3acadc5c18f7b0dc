package braredex.graphics.utilities;

public class ColorBlender {

	private ColorBlender() {
	}

	/**
	 * Mixes two RGB colours channel by channel: t = 0 gives from, t = 1 gives to.
	 */
	public static int blend(int from, int to, float t) {
		int rgb = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			int a = (from >> shift) & 0xFF;
			int b = (to >> shift) & 0xFF;
			rgb |= Math.round(a + (b - a) * t) << shift;
		}
		return rgb;
	}
}
