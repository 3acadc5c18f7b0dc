// Stand-in for Google Play Games' Games entry point: achievements, leaderboards and the current
// player of a stand-in GoogleApiClient, recorded in memory per account; no network.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.achievement.Achievements;

import java.util.HashMap;
import java.util.Map;

public final class Games {
	public static final String API = "games";
	public static final String SCOPE_GAMES = "games";

	public static final Achievements Achievements = new Achievements();

	private Games() {
	}

	public static final class Leaderboards {
		/** account -> leaderboard id -> last submitted score */
		private static final Map<String, Map<String, Long>> scores = new HashMap<String, Map<String, Long>>();

		public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			if (!scores.containsKey(client.getAccountName()))
				scores.put(client.getAccountName(), new HashMap<String, Long>());
			scores.get(client.getAccountName()).put(leaderboardId, score);
		}

		/** An intent naming the leaderboard, with the account's score on it when it has one. */
		public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			Intent intent = new Intent("games.stub.LEADERBOARD").putExtra("leaderboard", leaderboardId);
			Map<String, Long> own = scores.get(client.getAccountName());
			if (own != null && own.containsKey(leaderboardId))
				intent.putExtra("score", own.get(leaderboardId).longValue());
			return intent;
		}
	}

	public static final class Players {
		public static Player getCurrentPlayer(GoogleApiClient client) {
			return new Player();
		}
	}

	public static final class Player {
		public String getDisplayName() {
			return GoogleApiClient.LOCAL_DISPLAY_NAME;
		}
	}
}
