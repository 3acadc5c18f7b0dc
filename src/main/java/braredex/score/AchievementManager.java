/*
 * Unlocks and increments Google Play Games achievements in response to game events, and queues
 * them while no connected client exists. loadMetadata fetches the player's achievements
 * asynchronously, and onResult records the names and step progress of those not yet unlocked, so
 * that a completion logs and plays a sound only once. init must set the client, resources and user
 * before any unlock, and all unlocks are ignored while the user is empty. Game code calls the
 * check methods, which test score thresholds, end-of-game results and line shapes, and
 * resolveUnresolvedAchievements later replays the queued calls.
 */
package braredex.score;

import android.content.res.Resources;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import braredex.game.model.CellPosition;
import braredex.game.model.GameMode;
import braredex.game.model.PlayerType;
import braredex.gui.R;
import braredex.platformSpecific.SoundPlayer;

public class AchievementManager implements ResultCallback<Achievements.LoadAchievementsResult> {
	private static GoogleApiClient apiClient;
	private static Resources resources;
	/**
	 * Achievement ids that were unlocked or stepped while no client was connected. The same id can
	 * be queued many times, and each step entry replays as one increment. Both lists are dropped
	 * when a different user is set.
	 */
	private static List<String> unresolvedAchievments = new ArrayList<String>();
	private static List<String> unresolvedStepAchievments = new ArrayList<String>();

	/**
	 * An empty string means no user is set, and unlockAchievement then returns without doing
	 * anything.
	 */
	private static String user = "";
	
	/**
	 * Names of achievements that were still locked at load time, keyed by id. An entry is removed
	 * on its first completion, which keeps the sound from playing twice.
	 */
	private static Map<String, String> achievementNames = new HashMap<String, String>();
	/**
	 * Local step counts, only for incremental achievements that were still locked, so completion
	 * can be detected without asking the server again.
	 */
	private static Map<String, AchievementProgress> achievementProgress = new HashMap<String, AchievementProgress>();
	
	/**
	 * The maps are cleared at once, but they are refilled only when the asynchronous result
	 * arrives. Until then, completions stay silent. Passing false lets the API answer from cached
	 * data instead of forcing a reload.
	 */
	public static void loadMetadata(GoogleApiClient i_apiClient) {
		achievementNames.clear();
		achievementProgress.clear();
		
		Games.Achievements.load(
			    i_apiClient,
			    false
		).setResultCallback(new AchievementManager());
	}
	
	/**
	 * If the load fails, the maps stay empty, and later completions neither log nor play a sound.
	 */
	public void onResult(Achievements.LoadAchievementsResult result) {
    	if (result.getStatus().isSuccess()) {
    		AchievementBuffer buffer = result.getAchievements();
    		
    		for (int i=0; i < buffer.getCount(); i++) {
    			Achievement achievement = buffer.get(i);
    			// Only achievements that are not unlocked yet are tracked
    			if (achievement.getState() != Achievement.STATE_UNLOCKED) {
    				achievementNames.put(achievement.getAchievementId(), achievement.getName());
    				if (achievement.getType() == Achievement.TYPE_INCREMENTAL) {
    					achievementProgress.put(achievement.getAchievementId(), new AchievementProgress(achievement.getCurrentSteps(), achievement.getTotalSteps()));
    				}
    			}
    		}
    		// The ids, names and step counts have already been copied into the maps, so the buffer
    		// can be released here.
    		buffer.close();
    	}
    }
	
	private AchievementManager() {
		
	}
	
	/**
	 * Calling this again with the same user keeps the queued achievements. A different user drops
	 * them, so they are not credited to the new account.
	 */
	public static void init(GoogleApiClient i_apiClient, Resources i_resources, String i_user) {
		apiClient = i_apiClient;
		resources = i_resources;
		if (!user.equals(i_user)) {
			// New user
			clearUnresolvedAchievements();
			// Set the new user
			user = i_user;
		}
		
	}
		
	/**
	 * isStep chooses between incrementing by one and unlocking outright. When connected, the
	 * server call is sent and local progress is checked. Example: at 9 of 10 steps, inc raises the
	 * count to 10, which equals the total, so achievementCompleted fires.
	 */
	private static void unlockAchievement(int i_resId, boolean isStep) {		
		if (user.equals("")) {
			return;
		}
		String achievement = resources.getString(i_resId);
		
		if (apiClient != null && apiClient.isConnected() && resources != null) {
			if (isStep) {
				Games.Achievements.increment(apiClient, achievement, 1);
				// Incremental achievements with no progress entry, such as those already unlocked
				// at load time, are still incremented on the server but give no local feedback.
				if (achievementProgress.containsKey(achievement) && achievementProgress.get(achievement).inc()) {
					achievementCompleted(achievement);
				}
			} else {
				Games.Achievements.unlock(apiClient, achievement);
				achievementCompleted(achievement);
			}
		} else {
			// not logged in
			if (isStep) {
				unresolvedStepAchievments.add(achievement);
			} else {
				unresolvedAchievments.add(achievement);
			}
		}
	}
	
	private static void unlockAchievement(int i_resId) {		
		unlockAchievement(i_resId, false);
	}
	
	/**
	 * The client is not checked here, so call this only once it is set and connected. Replayed
	 * calls do not update local progress or play the completion sound.
	 */
	public static void resolveUnresolvedAchievements() {
		for(String achievement : unresolvedAchievments) {
			Games.Achievements.unlock(apiClient, achievement);
		}
		for(String achievement : unresolvedStepAchievments) {
			Games.Achievements.increment(apiClient, achievement, 1);
		}
		
		clearUnresolvedAchievements();
	}
	
	private static void clearUnresolvedAchievements() {
		unresolvedAchievments.clear();
		unresolvedStepAchievments.clear();
	}
	
	/**
	 * Does nothing unless the id is still registered as locked, so repeated unlocks of the same
	 * achievement stay silent.
	 */
	private static void achievementCompleted(String achievementId) {
		if (achievementNames.containsKey(achievementId)) {
			Log.i("Braredex", "Achievemet unlocked: " + achievementNames.get(achievementId));
			SoundPlayer.playSoundDelayed("achievement", 1250);
			// Unregister it, so it won't be counted twice
			achievementNames.remove(achievementId);
		}
	}

	/**
	 * Each mode has thresholds of 100, 500, 1000 and 2000 on the current score, and every
	 * threshold that is met is sent again on each call. Example: a standard score of 1200 sends
	 * novice, adept and professional.
	 */
	public static void checkForScoreAchievements() {
		if (Score.getPlayersScore(GameMode.STANDART) >= 100)
			unlockAchievement(R.string.achievement_standart_novice);
		if (Score.getPlayersScore(GameMode.STANDART) >= 500)
			unlockAchievement(R.string.achievement_standart_adept);
		if (Score.getPlayersScore(GameMode.STANDART) >= 1000)
			unlockAchievement(R.string.achievement_standart_professional);
		if (Score.getPlayersScore(GameMode.STANDART) >= 2000)
			unlockAchievement(R.string.achievement_standard_master);
		
		if (Score.getPlayersScore(GameMode.FORTIFY) >= 100)
			unlockAchievement(R.string.achievement_fortification_novice);
		if (Score.getPlayersScore(GameMode.FORTIFY) >= 500)
			unlockAchievement(R.string.achievement_fortification_adept);
		if (Score.getPlayersScore(GameMode.FORTIFY) >= 1000)
			unlockAchievement(R.string.achievement_fortification_professional);
		if (Score.getPlayersScore(GameMode.FORTIFY) >= 2000)
			unlockAchievement(R.string.achievement_fortification_master);
		
		if (Score.getPlayersScore(GameMode.BLIND) >= 100)
			unlockAchievement(R.string.achievement_blind_novice);
		if (Score.getPlayersScore(GameMode.BLIND) >= 500)
			unlockAchievement(R.string.achievement_blind_adept);
		if (Score.getPlayersScore(GameMode.BLIND) >= 1000)
			unlockAchievement(R.string.achievement_blind_professional);
		if (Score.getPlayersScore(GameMode.BLIND) >= 2000)
			unlockAchievement(R.string.achievement_blind_master);
	}
	
	/**
	 * Each buddy game sends one step toward the multi-buddy achievement.
	 */
	public static void playedWithBuddy() {
		unlockAchievement(R.string.achievement_play_with_a_buddy);
		unlockAchievement(R.string.achievement_lot_of_buddies, true);
	}
	
	/**
	 * A draw against the very hard computer is rewarded. A win unlocks first victory, adds a step
	 * to two counters, and may add more: flawless when the computer scored 0, one achievement per
	 * difficulty, and the sudden-death ones.
	 */
	public static void checkForEndGameAchievemets(PlayerType opponent, Score.Result result, boolean isSuddenDeath, int computerScore) {
		if (result == Score.Result.DRAW && opponent == PlayerType.COMPUTER_VERY_HARD)
			unlockAchievement(R.string.achievement_challenge_accepted);
		
		if (result == Score.Result.WIN) {
			unlockAchievement(R.string.achievement_my_first_victory);
			unlockAchievement(R.string.achievement_rising_star, true);
			unlockAchievement(R.string.achievement_champion, true);
			if (computerScore == 0)
				unlockAchievement(R.string.achievement_flawless);
			if (opponent == PlayerType.COMPUTER_NORMAL)
				unlockAchievement(R.string.achievement_serious_player);
			if (opponent == PlayerType.COMPUTER_HARD)
				unlockAchievement(R.string.achievement_hardcore_player);
			if (opponent == PlayerType.COMPUTER_VERY_HARD)
				unlockAchievement(R.string.achievement_challenge_mastered_);
			
			if (isSuddenDeath) {
				unlockAchievement(R.string.achievement_sudden_death);
				switch (opponent) {
				case COMPUTER_NORMAL:
				case COMPUTER_HARD:
				case COMPUTER_VERY_HARD:
					unlockAchievement(R.string.achievement_tough_sudden_death);
					break;
				}
			}
		}
	}
	
	/**
	 * Elements 2n and 2n+1 are the two endpoints of one line. The thresholds of 10, 12 and 14
	 * positions therefore mean 5, 6 and 7 lines.
	 */
	public static void checkForShapeAchievements(List<CellPosition> lines) {
		
		if (lines.size() >= 10)
			unlockAchievement(R.string.achievement_more_than_necessary);
		if (lines.size() >= 12)
			unlockAchievement(R.string.achievement_overkill);
		if (lines.size() >= 14)
			unlockAchievement(R.string.achievement_megalomaniac);
		
		checkForTriangle(lines);
		checkForSwords(lines);
	}
	
	/**
	 * Looks for a closed triangle. Line i runs from a1 to a2, a second line shares endpoint a1 and
	 * ends at b2, and a third line joins a2 and b2. The return stops the search after the first
	 * unlock.
	 */
	private static void checkForTriangle(List<CellPosition> lines) {
 		for (int i=0; i<lines.size(); i += 2) {
			CellPosition a1 = lines.get(i);
			CellPosition a2 = lines.get(i+1);
			
			// TODO Convert this ugly method
			for(int j=0; j<lines.size(); j++) {
				if (j == i || j == i+1) {
					// The same line, continue
					continue;
				}
				
				CellPosition b1 = lines.get(j);
				
				if (a1.equals(b1)) {
					// b1's partner sits in the same pair: an even index pairs with the next index,
					// an odd index with the previous one.
					CellPosition b2 = lines.get((j % 2 == 0) ? j+1 : j-1);
					
					for (int k=0; k<lines.size(); k += 2) {
						if (k == i || k == j/2) {
							continue;
						}
						
						CellPosition c1 = lines.get(k);
						CellPosition c2 = lines.get(k+1);
						
						// The closing line may be stored in either direction.
						if ((c1.equals(a2) && c2.equals(b2)) ||
							(c1.equals(b2) && c2.equals(a2))) {
							
							unlockAchievement(R.string.achievement_triangle);
							return;
						}
					}
				}
			}
 		}
	}
	
	/**
	 * For each diagonal line, collects the first two cells stepped from a1 toward a2. If one of
	 * them was already collected from an earlier diagonal, the two share a cell. Example:
	 * (0,0)-(3,3) adds (1,1) and (2,2), and (0,2)-(2,0) then yields (1,1), which unlocks.
	 */
	private static void checkForSwords(List<CellPosition> lines) {
		
		List<CellPosition> inBetweens = new ArrayList<CellPosition>();
 		for (int i=0; i<lines.size(); i += 2) {
			CellPosition a1 = lines.get(i);
			CellPosition a2 = lines.get(i+1);
			
			// signum reduces the difference to -1, 0 or 1, giving a unit step toward a2.
			int dCol = (int)Math.signum(a2.col - a1.col);
			int dRow = (int)Math.signum(a2.row - a1.row);
			
			if (dCol != 0 && dRow != 0) {
				CellPosition in1 = new CellPosition(a1.row + dRow, a1.col + dCol);
				CellPosition in2 = new CellPosition(a1.row + dRow * 2, a1.col + dCol * 2);
				
				for(CellPosition p : inBetweens) {
					if (p.equals(in1) || p.equals(in2)) {
						unlockAchievement(R.string.achievement_two_swords);
						return;
					}
				}
				
				inBetweens.add(in1);
				inBetweens.add(in2);
			}
 		}
	}

	public static void unlockSnake() {
		unlockAchievement(R.string.achievement_snake);
	}
	
	/**
	 * inc reports completion only when steps reaches total exactly, so a count that starts at or
	 * above total never reports it.
	 */
	private static class AchievementProgress {
		private int steps;
		private int total;
		
		public AchievementProgress(int i_steps, int i_total) {
			steps = i_steps;
			total = i_total;
		}
		
		public boolean inc() {
			steps++;
			return (steps == total);
		}
	}
}
