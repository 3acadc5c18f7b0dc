// Stand-in for Google Play Games' Achievements API: keeps each account's unlocks and increments
// in memory and answers a load from what it recorded; no network.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike Play Games, whose load lists every achievement the game defines, a load here lists only
 * ids this account unlocked or incremented, in first-recorded order; increments have no
 * total-steps cap, and an id keeps the type of its first call.
 */
public class Achievements {
	/** account -> achievement id -> record */
	private static final Map<String, Map<String, Achievement>> records = new HashMap<String, Map<String, Achievement>>();

	public static class LoadAchievementsResult {
		private final AchievementBuffer achievements;

		LoadAchievementsResult(AchievementBuffer achievements) {
			this.achievements = achievements;
		}

		public Status getStatus() {
			return new Status();
		}

		public AchievementBuffer getAchievements() {
			return achievements;
		}
	}

	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult(
				new AchievementBuffer(new ArrayList<Achievement>(recordsOf(client).values()))));
	}

	public void unlock(GoogleApiClient client, String id) {
		record(client, id, Achievement.TYPE_STANDARD).state = Achievement.STATE_UNLOCKED;
	}

	public void increment(GoogleApiClient client, String id, int steps) {
		record(client, id, Achievement.TYPE_INCREMENTAL).steps += steps;
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent("games.stub.ACHIEVEMENTS");
	}

	private static Map<String, Achievement> recordsOf(GoogleApiClient client) {
		if (!records.containsKey(client.getAccountName()))
			records.put(client.getAccountName(), new LinkedHashMap<String, Achievement>());
		return records.get(client.getAccountName());
	}

	private static Achievement record(GoogleApiClient client, String id, int type) {
		Map<String, Achievement> own = recordsOf(client);
		if (!own.containsKey(id))
			own.put(id, new Achievement(id, type));
		return own.get(id);
	}
}
