package braredex.graphics.utilities;

public class Rectangle {

	public int x, y, width, height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public int getXMax() {
		return x + width;
	}

	public int getYMax() {
		return y + height;
	}

	/** The left and top edges are inside, the right and bottom ones outside. */
	public boolean contains(int px, int py) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}
}
