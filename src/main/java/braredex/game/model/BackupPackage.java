/*
 * Records the game situation after each played turn as a stack, with the game mode, ranked flag,
 * owning account and an undo budget that starts at 4. canUndo needs at least two entries, so one
 * situation is left after a pop. spendUndo only lowers the budget in ranked games. The copy
 * constructor copies the list, but the situations in it are shared with the original.
 */
package braredex.game.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BackupPackage implements Serializable {
	
	/* Stack of the situations after each played turn */
	private ArrayList<ExtendedSituation> playedTurns = new ArrayList<ExtendedSituation>();
	
	private final GameMode mode;
	private final boolean ranked;
	private int undosLeft;
	private String accountName;
	
	public BackupPackage(GameMode mode, boolean ranked, String accountName) {
		this.mode = mode;
		this.ranked = ranked;
		this.accountName = accountName;
		undosLeft = 4;
	}
	
	public BackupPackage(BackupPackage other) {
		playedTurns.addAll(other.playedTurns);
		mode = other.mode;
		ranked = other.ranked;
		undosLeft = other.undosLeft;
		accountName = other.accountName;
	}
	
	public void pushTurn(ExtendedSituation sit) {
		playedTurns.add(sit);
	}
	
	/**
	 * Throws IndexOutOfBoundsException when nothing is recorded; getLastTurn behaves the same way.
	 */
	public ExtendedSituation popTurn() {
		return playedTurns.remove(playedTurns.size() - 1);
	}
	
	public ExtendedSituation getLastTurn() {
		return playedTurns.get(playedTurns.size() - 1);
	}
	
	public boolean canUndo() {
		return playedTurns.size() > 1 && undosLeft > 0;
	}
	
	public int getNumTurns() {
		return playedTurns.size();
	}
	
	public String getAccountName() {
		return accountName;
	}
	
	public GameMode getMode() {
		return mode;
	}
	
	public boolean isRanked() {
		return ranked;
	}

    public int getUndosLeft() {
        return undosLeft;
    }
    
    public void spendUndo() {
        if (ranked)
            undosLeft--;
    }

}
