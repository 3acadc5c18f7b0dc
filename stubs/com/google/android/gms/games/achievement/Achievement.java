// Stand-in for Google Play Games' Achievement: one recorded achievement of an account. The
// stand-in knows no achievement definitions, so the name is the id and no total steps are known.
package com.google.android.gms.games.achievement;

public class Achievement {
	public static final int STATE_UNLOCKED = 0;
	public static final int STATE_REVEALED = 1;
	public static final int TYPE_STANDARD = 0;
	public static final int TYPE_INCREMENTAL = 1;

	private final String id;
	private final int type;
	int state = STATE_REVEALED;
	int steps;

	Achievement(String id, int type) {
		this.id = id;
		this.type = type;
	}

	public String getAchievementId() {
		return id;
	}

	public String getName() {
		return id;
	}

	public int getState() {
		return state;
	}

	public int getType() {
		return type;
	}

	public int getCurrentSteps() {
		return steps;
	}

	public int getTotalSteps() {
		return 0;
	}
}
