/*
 * Holds the choices a new-game screen starts from. By default a human plays black against an easy
 * computer on a medium board, unranked. Each field has a plain getter and setter, except
 * humanWhite, which is only toggled. Being Serializable, an instance can be written out and read
 * back with its choices intact.
 */
package braredex.gui.util;

import java.io.Serializable;

import braredex.game.model.BoardSize;
import braredex.game.model.PlayerType;

/**
 * The new-game choices of one account in one game mode.
 */
public class DefaultGameSettings implements Serializable
{
	private PlayerType whitePlayer = PlayerType.COMPUTER_EASY;
	private PlayerType blackPlayer = PlayerType.HUMAN;
	private PlayerType rankedOpponent = PlayerType.COMPUTER_EASY;
	private BoardSize boardSize = BoardSize.MEDIUM;
	private boolean rankedGame = false;
	/**
	 * Starts false and changes only through flipColor.
	 */
	private boolean humanWhite = false;
	
	public PlayerType getWhitePlayer()
	{
		return whitePlayer;
	}
	
	public void setWhitePlayer(PlayerType whitePlayer)
	{
		this.whitePlayer = whitePlayer;
	}
	
	public PlayerType getBlackPlayer()
	{
		return blackPlayer;
	}
	
	public void setBlackPlayer(PlayerType blackPlayer)
	{
		this.blackPlayer = blackPlayer;
	}
	
	public PlayerType getRankedOpponent()
	{
		return rankedOpponent;
	}
	
	public void setRankedOpponent(PlayerType rankedOpponent)
	{
		this.rankedOpponent = rankedOpponent;
	}
	
	public BoardSize getBoardSize()
	{
		return boardSize;
	}
	
	public void setBoardSize(BoardSize boardSize)
	{
		this.boardSize = boardSize;
	}
	
	public boolean isRankedGame()
	{
		return rankedGame;
	}
	
	public void setRankedGame(boolean rankedGame)
	{
		this.rankedGame = rankedGame;
	}
	
	public boolean isHumanWhite()
	{
		return humanWhite;
	}
	
	/**
	 * Only the flag changes; whitePlayer and blackPlayer keep their values, and two calls restore
	 * the first state.
	 */
	public void flipColor()
	{
		humanWhite = !humanWhite;
	}
}
