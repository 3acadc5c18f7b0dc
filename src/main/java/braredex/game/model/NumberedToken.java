/*
 * A token described by whether it is white, its value narrowed to a byte and a left flag; equals
 * requires the same class and all three fields equal.
 */
package braredex.game.model;

import java.io.Serializable;

public class NumberedToken implements Serializable {
	public boolean white;
	public byte val;
	public boolean left;
	
	public NumberedToken(boolean white, int val, boolean left) {
		this.white = white;
		this.val = (byte) val;
		this.left = left;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
	        return false;
	    }
		
		NumberedToken other = (NumberedToken) obj;
		
		return white == other.white && val == other.val && left == other.left;
	}
}
