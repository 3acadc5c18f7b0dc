/*
 * Keeps the player's current and best rating per game mode in static arrays indexed by GameMode
 * ordinal, and computes Elo-style rating changes against fixed computer ratings. getScoreDiff
 * combines the expected win chance with a K-factor chosen by mode and board size, and
 * getRewardAsString formats that change for display. toByteArray and the two load methods convert
 * the six scores to and from twelve bytes: one load overwrites, the other keeps only higher
 * values.
 */
package braredex.score;

import android.content.res.Resources;

import braredex.game.model.BoardSize;
import braredex.game.model.GameMode;
import braredex.game.model.PlayerType;
import braredex.gui.R;

public class Score {
	public static final int K_FACTOR = 40; // for normal game modes
	public static final int K_FACTOR_FORT = 15; // for fortification mode
	
	public static enum Result {
		LOSS /* 0 */, WIN /* 1 */, DRAW /* 0.5 */
	}
	
	private Score() {		
	}
	
	/**
	 * Equal ratings give 0.5. An opponent rated 400 higher gives 1/(1+10), about 0.09.
	 */
	public static double getExpectedWinChance(int myElo, int opponentsElo) {
		return (1 / (1 + Math.pow(10, ((opponentsElo - myElo)/400.0))));
	}
	
	/**
	 * Example: standard mode gives 40*4/6 ≈ 26.7 on SMALL and 33.3 on MEDIUM, while any other size
	 * keeps the full 40. Fortification on SMALL gives 15*4/6 = 10.
	 */
	private static float getKFactor(GameMode gameMode, BoardSize boardSize) {
		int k = (gameMode == GameMode.FORTIFY) ? K_FACTOR_FORT : K_FACTOR;
		
		float kFactor;
		switch (boardSize) {
		case SMALL:
			// lower the k-factor by 1/3
			kFactor = k * 4 / 6f;
			break;
		case MEDIUM:
			kFactor = k * 5 / 6f;
			break;
		default:
			kFactor = k;
		}
		
		return kFactor;
	}
	
	/**
	 * Both the rating gap and the player's own rating scale the change up. Example: 200 beating
	 * 500 on a large standard board gives an expected value of 0.151, kDiff 1.15 and eloDif 1.05,
	 * so 40*1.2075*0.849 ≈ 41.
	 */
	public static int getScoreDiff(int myElo, int opponentsElo, Result gameResult, GameMode gameMode, BoardSize boardSize) {		
		float difference = Math.abs(myElo - opponentsElo);
		float kDiff = 1f + difference / 2000f;
		float eloDif = 1f + myElo / 4000f;
		double rExpected = getExpectedWinChance(myElo, opponentsElo);
		float rActual = 0;
		switch (gameResult) {
		case LOSS:
			rActual = 0;
			break;
		case DRAW:
			rActual = 0.5f;
			break;
		case WIN:
			rActual = 1;
			break;
		}
		double dif = getKFactor(gameMode, boardSize) * (kDiff * eloDif) * (rActual - rExpected);
		// A win whose change lies between 0.05 and 1 is always worth exactly one point, even if it
		// would round to 0.
		if ((gameResult == Result.WIN) && (dif < 1) && (dif > 0.05)) {
			return 1;
		} else {
			return (int)Math.round(dif);
		}
	}

	/**
	 * Rows follow GameMode ordinal order. Columns are read with the PlayerType ordinal minus one,
	 * so ordinal 0 has no column.
	 */
	private static final int[][] COMPUTER = {
		{200, 500, 900, 1500, 2300}, // normal
		{200, 500, 900, 1500, 2300}, // fortification
		{300, 700, 1200, 2000, 3000}, // blind
	};
	
	private static int[] playerScore = {0, 0, 0};
	private static int[] bestScore = {0, 0, 0};
	
	public static String getLeaderboardId(GameMode i_mode, Resources res) {
		String leaderboardId = null;
		switch (i_mode) {
		case STANDART:
			leaderboardId = res.getString(R.string.leaderboard_standart_mode);
			break;
		case FORTIFY:
			leaderboardId = res.getString(R.string.leaderboard_fortification_mode);
			break;
		case BLIND:
			leaderboardId = res.getString(R.string.leaderboard_blind_mode);
			break;
		}
		return leaderboardId;
	}
	
	public static int getPlayersScore(GameMode i_mode) {
		return playerScore[i_mode.ordinal()];
	}
	
	public static int getBestScore(GameMode i_mode) {
		return bestScore[i_mode.ordinal()];
	}
	
	/**
	 * Negative scores are clamped to 0, and the best score only ever rises.
	 */
	public static void setPlayersScore(GameMode i_mode, int i_score) {
		int index = i_mode.ordinal();
		playerScore[index] = Math.max(i_score, 0);
		if (playerScore[index] > bestScore[index]) {
			bestScore[index] = playerScore[index]; // new best score
		}
	}
	
	public static int getAIScore(GameMode i_mode, PlayerType i_player) {
		return COMPUTER[i_mode.ordinal()][i_player.ordinal() - 1];
	}
	
	private static String accountId = "";
	
	public static String getAccountId() {
		return accountId;
	}
	
	public static void setAccountId(String i_accountId) {
		accountId = i_accountId;
	}
	
	/**
	 * Each score becomes a quotient and a remainder of 128, e.g. 1500 becomes 11 and 92. The first
	 * six bytes hold current scores and the next six hold best scores. Values round-trip while the
	 * quotient stays within 0..127.
	 */
	public static byte[] toByteArray() {
		byte[] data = new byte[3 * 2 * 2];
		// player scores
		for (int i=0; i<3; i++) {
			data[i*2] = (byte)(playerScore[i] / 128);
			data[i*2+1] = (byte)(playerScore[i] % 128);
		}
		// best scores
		for (int i=0; i<3; i++) {
			data[6 + i*2] = (byte)(bestScore[i] / 128);
			data[6 + i*2+1] = (byte)(bestScore[i] % 128);
		}
		return data;
	}
	public static void loadFromByteArray(byte[] i_data) {
		// Only the current scores are reset, and the best scores stay as they were.
		if (i_data.length < 3) { // no stored scores
			reset();
			return;
		}
		// player scores
		for (int i=0; i<3; i++) {
			playerScore[i] = i_data[i*2]*128 + i_data[i*2+1];
		}
		// Best scores are read only when the data is longer than six bytes, otherwise the existing
		// values stay.
		if (i_data.length > 6) {
			// best scores
			for (int i=0; i<3; i++) {
				bestScore[i] = i_data[6 + i*2]*128 + i_data[6 + i*2+1];
			}
		}
	}
	/**
	 * Merges stored data. A stored current score can raise both the current and the best value.
	 */
	public static void loadFromByteArrayIfBetter(byte[] i_data) {
		int score;
		// player scores
		for (int i=0; i<3; i++) {
			score = i_data[i*2]*128 + i_data[i*2+1];
			if (score > playerScore[i]) {
				playerScore[i] = score;
			}
			if (score > bestScore[i]) {
				bestScore[i] = score;
			}
		}
		if (i_data.length > 6) {
			// best scores
			for (int i=0; i<3; i++) {
				score = i_data[6 + i*2]*128 + i_data[6 + i*2+1];
				if (score > bestScore[i]) {
					bestScore[i] = score;
				}
			}
		}
	}
	
	public static String getRewardAsString(GameMode gameMode, BoardSize boardSize, PlayerType computer, Result result, Resources res) {
		int reward = getScoreDiff(getPlayersScore(gameMode), getAIScore(gameMode, computer), result, gameMode, boardSize);
		// Fortification shows a multiplication sign before the reward. The other modes show a
		// localized result label and a signed change, such as "+41".
		if (gameMode == GameMode.FORTIFY) {
			return " \u00D7" + reward;
		} else {
			String msg = "";
			switch (result) {
			case DRAW:
				msg = res.getString(R.string.draw);
				break;
			case LOSS:
				msg = res.getString(R.string.loss);
				break;
			case WIN:
				msg = res.getString(R.string.win);			
				break;
			}
			return msg + ": " + (reward > 0 ? "+" : "") + reward;
		}
	}
	
	/**
	 * Only the current scores are cleared, and the best scores are kept.
	 */
	public static void reset() {
		for (int i=0; i < 3; i++) {
			playerScore[i] = 0;
		}
	}
}
