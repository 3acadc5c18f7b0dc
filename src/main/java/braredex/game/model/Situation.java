/*
 * Holds one game position: the board, six token values per colour and whose turn it is. Both
 * constructors copy the token values into arrays owned by this object, and the board reference is
 * kept as given.
 */
package braredex.game.model;

import java.io.Serializable;

public class Situation implements Serializable {

  private byte[] whiteTokens = new byte[6];
  private byte[] blackTokens = new byte[6];
  private Board board;
  
  private boolean whiteOnTurn;

  public Situation(Board board, byte[] whiteTokens, byte[] blackTokens, boolean whiteOnTurn) {
    this.board = board;
    // Copies exactly six entries, so a shorter array throws ArrayIndexOutOfBoundsException.
    System.arraycopy(whiteTokens, 0, this.whiteTokens, 0, 6);
    System.arraycopy(blackTokens, 0, this.blackTokens, 0, 6);
    this.whiteOnTurn = whiteOnTurn;
  }
  
  public Situation(Board board, int[] whiteTokens, int[] blackTokens, boolean whiteOnTurn) {
    this.board = board;
    for ( int i = 0; i < 6; i++ ) {
      this.whiteTokens[i] = (byte) whiteTokens[i];
      this.blackTokens[i] = (byte) blackTokens[i];
    }
    this.whiteOnTurn = whiteOnTurn;
  }
  
  public byte[] getBlackTokens() {
    return blackTokens;
  }

  public Board getBoard() {
    return board;
  }

  public byte[] getWhiteTokens() {
    return whiteTokens;
  }

  public boolean isWhiteOnTurn() {
    return whiteOnTurn;
  }
  
  @Override
  public String toString() {
    return ( "Turn: " + board.getNumTurns() );
  }
  
}
