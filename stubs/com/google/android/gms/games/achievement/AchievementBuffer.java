// Stand-in for Google Play Games' AchievementBuffer: the achievements a load returned.
package com.google.android.gms.games.achievement;

import java.util.List;

public class AchievementBuffer {
	private final List<Achievement> achievements;

	AchievementBuffer(List<Achievement> achievements) {
		this.achievements = achievements;
	}

	public int getCount() {
		return achievements.size();
	}

	public Achievement get(int i) {
		return achievements.get(i);
	}

	public void close() {
	}
}
