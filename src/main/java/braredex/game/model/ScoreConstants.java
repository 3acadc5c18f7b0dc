package braredex.game.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Encapsulates various parameters affecting scores in BrareDex. By
 * default, the value of {@link ScoreConstants#tokenNotPlacedPenalty} is
 * set to 7, the value of {@link ScoreConstants#numTokenBonus} is set to 4
 * and the value of {@link ScoreConstants#overtakeBonus} is set to 10
 */
public class ScoreConstants {

  public int tokenNotPlacedPenalty = 7;
  public int numTokenBonus = 4;
  public int overtakeBonus = 10;
  public int nearNumtknPenalty = 1;
  public float quartScore = 5f;
  
  public boolean ignoreOpponent = false;
  public int  ignoredDirections = 0;
  
  private Random rand = new Random();
  
  /**
   * Returns ignoredDirections distinct values drawn at random from 0 to 8, or an empty list when
   * it is 0. Values above 9 make nextInt(0) throw, and negative values make the list constructor
   * throw.
   */
  public List<Integer> getIgnoredDirections() {
    List<Integer> ignored = null;
    if ( ignoredDirections == 0 )
      ignored = new ArrayList<Integer>(0);
    else {
      List<Integer> candidates = new ArrayList<Integer>(9);
      for ( int i = 0; i < 9; i++ )
        candidates.add(i);
      
      ignored = new ArrayList<Integer>(ignoredDirections);
      for ( int i = 0; i < ignoredDirections; i++ ) {
        int index = rand.nextInt( candidates.size() );
        // Removing the chosen candidate keeps it from being drawn twice.
        ignored.add( candidates.remove(index) );
      }
    }
    return ignored;
  }
}
