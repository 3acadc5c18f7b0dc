package braredex.graphics.animation;

import braredex.platformSpecific.GraphicsAdapter;

/**
 * A small circle flying from a start to an end point on a slightly waving path as t goes from 0
 * to 1, with its shadow drawn under it.
 */
public class FloatingCircle {

	private float xStart, yStart, xEnd, yEnd;
	private int rgb;
	private float radius, amplitude, phase, waves;

	public FloatingCircle(float xStart, float yStart, float xEnd, float yEnd, int rgb, int cellSize, int size) {
		this.xStart = xStart;
		this.yStart = yStart;
		this.xEnd = xEnd;
		this.yEnd = yEnd;
		this.rgb = rgb;
		radius = cellSize * (0.02f + 0.01f * size) * (0.5f + (float) Math.random());
		amplitude = cellSize * 0.1f * (float) Math.random();
		phase = (float) (Math.random() * Math.PI * 2);
		waves = 1 + (float) Math.random();
	}

	/** The sideways offset at t, per unit of the flight's length. */
	private float wave(float t) {
		float len = (float) Math.hypot(xEnd - xStart, yEnd - yStart);
		return len == 0 ? 0 : amplitude * (float) Math.sin(phase + t * waves * Math.PI * 2) / len;
	}

	private float x(float t) {
		// the wave goes across the direction of flight
		return xStart + (xEnd - xStart) * t - (yEnd - yStart) * wave(t);
	}

	private float y(float t) {
		return yStart + (yEnd - yStart) * t + (xEnd - xStart) * wave(t);
	}

	public void drawShadows(GraphicsAdapter g, float t) {
		g.setTransparentColor(0, 0.3f * (1 - t));
		float ofs = radius / 2;
		g.drawEllipse(x(t) - radius + ofs, y(t) - radius + ofs, radius * 2, radius * 2, true);
	}

	public void drawCircle(GraphicsAdapter g, float t) {
		g.setTransparentColor(rgb, 1 - 0.5f * t);
		g.drawEllipse(x(t) - radius, y(t) - radius, radius * 2, radius * 2, true);
	}
}
