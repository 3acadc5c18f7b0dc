package braredex.game.controller;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import braredex.game.ai.AI;
import braredex.game.model.BackupPackage;
import braredex.game.model.Board;
import braredex.game.model.BoardSize;
import braredex.game.model.CellPosition;
import braredex.game.model.ExtendedSituation;
import braredex.game.model.GameMode;
import braredex.game.model.NumberedToken;
import braredex.game.model.PlayerType;
import braredex.game.model.Situation;
import braredex.game.model.Turn;
import braredex.graphics.RenderingView;
import braredex.graphics.UserInputRequestEvent;
import braredex.graphics.UserInputRequestListener;
import braredex.graphics.UserInputRequestType;
import braredex.graphics.animation.AnimationPlayer;
import braredex.graphics.animation.FourInARowAnimation;
import braredex.graphics.animation.TokenPlayedAnimation;
import braredex.platformSpecific.SettingsStorage;
import braredex.platformSpecific.SoundPlayer;
import braredex.record.RecordManager;
import braredex.score.AchievementManager;
import braredex.score.Score;

/**
 * Central game logic controller
 * 
 */
public class GameControl {

    private static GameControl instance = null;
    
    //id of game session
    private static int sessionID = 0;
    /**
     * Provides a sequential session number, which is incremented for each new game instance
     * and each time a paused game is resumed
     */
    public static int getSessionID(){
        return sessionID;
    }
    
    /**
     * Creates a new GameControl instance. A previous instance, if any, is paused and
     * detached from its rendering view.
     * Provide a player type for each player, together with specified game mode and board size.
     * 
     * @param blackPlayer
     * @param whitePlayer
     * @param mode
     * @param boardSize
     * @param ranked
     * @param accountName
     * @return new GameControl instance
     */
    public static GameControl createNewGame(PlayerType blackPlayer, PlayerType whitePlayer, GameMode mode, BoardSize boardSize,
                                            boolean ranked, String accountName){
        if (instance != null){
            // The old instance is paused and detached. setRenderingView(null) also pauses the
            // animation player and resets AI progress, so it stops drawing over the new game.
            instance.paused = true;
            instance.setRenderingView(null);
        }
        instance = new GameControl(blackPlayer, whitePlayer, mode, boardSize, ranked, accountName);
        AnimationPlayer.getInstance().interrupt();
        // getSessionID changes for every new game and every resume, so a value captured earlier no
        // longer matches.
        sessionID++;
        return instance;
    }
    
    /**
     * Creates a new GameControl instance not connected with any previous one.
     * @return new GameControl instance
     */
    public static GameControl createPreviewGameControl(){
        return new GameControl(PlayerType.HUMAN, PlayerType.HUMAN, GameMode.STANDART, BoardSize.LARGE, false, "");
    }
    
    /**
     * Retrieves current GameControl instance
     */
    public static GameControl getInstance() {
        return instance;
    }
    
    /**
     * Marks the current game instance, if any, as not running.
     */
    public static void clear(){
        if (instance != null){
            instance.gameState = GameState.NOT_RUNNIG;
        }
    }
    
    /**
     * Index i holds the stock of tokens with value i+1, two per value. Turn tokens are signed,
     * positive for white and negative for black, with the magnitude as the value.
     */
    private int[] blackTokens  = {2,2,2,2,2,2};
    private int[] whiteTokens  = {2,2,2,2,2,2};
    /**
     * True means left. These only matter once a count has dropped to 1: they record where the
     * single remaining token of that value sits.
     */
    private boolean[] blackTokensPos = {false,false,false,false,false,false};
    private boolean[] whiteTokensPos = {true,true,true,true,true,true};
    private Board board;
    private int blackScore = 0;
    private int whiteScore = 0;
    /**
     * Starts as white, but start() calls nextTurn(), which flips it first, so black always opens.
     */
    private boolean whiteTurn = true;
    private NumberedToken pickedToken = null;
    private List<CellPosition> lines = new ArrayList<>();
    private Turn lastPlayedTurn = null;
    private Turn previewedTurn;
    private int aiProgress = 0;
    private boolean UILock = false;
    private boolean suddenDeathVictory = false;
    boolean turnInProgress = false;

    private boolean ambigPickMode = false;
    private List<CellPosition> ambigLine;
    private boolean[] ambigPicks;
    private List<Turn> threats;
    
    private List<CellPosition> aiHighlights = new ArrayList<>();
    
    private GameMode mode;
    private boolean ranked;
    private String accountName;
    private BoardSize boardSize;
    private BackupPackage backupPackage;
    
    private GameState gameState = GameState.NOT_RUNNIG;
    
    private PlayerType blackPlayer;
    private PlayerType whitePlayer;
    private RenderingView renderingView;
    private UserInputRequestListener userInputRequestListener;
    private boolean paused = false;
    private final Object RENDER_LOCK = new Object();
    
    /**
     * Constructor
     * 
     */
    private GameControl(){}
    
    private GameControl(PlayerType blackPlayer, PlayerType whitePlayer, GameMode mode, BoardSize boardSize,
                        boolean ranked, String accountName) {
        this.mode = mode;
        this.ranked = ranked;
        board = new Board(mode, boardSize);
        board.makeMain();
        
        this.blackPlayer = blackPlayer;
        this.whitePlayer = whitePlayer;
        this.accountName = accountName;
        this.boardSize = boardSize;
        //smaller boards drop the highest token values (small falls through to medium)
        switch (boardSize){
            // Small leaves 2,2,2,2,0,0 and medium leaves 2,2,2,2,2,0; large keeps all six values.
            case SMALL:
                whiteTokens[4] = 0;
                blackTokens[4] = 0;
            case MEDIUM:
                whiteTokens[5] = 0;
                blackTokens[5] = 0;
        }
        backupPackage = new BackupPackage(mode, ranked, accountName);
    }

    public GameMode getMode() {
        return mode;
    }

    public boolean isRanked() {
        return ranked;
    }

    public BoardSize getBoardSize() {
        return boardSize;
    }

    /**
     * Restores the current instance from {@link BackupPackage} given
     * as an argument.
     * @param backupPackage
     */
    public void restoreInstance(BackupPackage backupPackage){
        mode = backupPackage.getMode();
        ranked = backupPackage.isRanked();
        accountName = backupPackage.getAccountName();
        
        ExtendedSituation backupTop = backupPackage.getLastTurn();
        blackPlayer = backupTop.blackPlayer;
        whitePlayer = backupTop.whitePlayer;
        boardSize = backupTop.boardSize;
        board = new Board(backupTop.getBoard());
        board.makeMain();
        // Values are copied into the existing arrays, so arrays already returned by the getters
        // still reflect the restored state.
        for (int i = 0; i < 6; i++){
            blackTokens[i] = backupTop.getBlackTokens()[i];
            whiteTokens[i] = backupTop.getWhiteTokens()[i];
            blackTokensPos[i] = backupTop.blackTokenPos[i];
            whiteTokensPos[i] = backupTop.whiteTokenPos[i];
        }
        whiteTurn = backupTop.isWhiteOnTurn();
        blackScore = backupTop.blackScore;
        whiteScore = backupTop.whiteScore;
        lines = new ArrayList<>(backupTop.lines);
        threats = new ArrayList<>(backupTop.threats);
        gameState = backupTop.gameState;
        // The restored position may have a computer on turn, so input is locked then.
        UILock = !isHumanTurn();
        
        this.backupPackage = backupPackage;
        
        // No AI work starts until resume() is called.
        paused = true;
    }
    
    /**
     * Creates a new GameControl instance, restores its state from {@link BackupPackage}
     * given as an argument and stores the game. The new instance is paused and does not
     * immediately resume computing. This must be done separately by calling the
     * {@link #resume() } method.
     * @param backupPackage
     */
    public static void restore(BackupPackage backupPackage) {
        instance = new GameControl();
        instance.restoreInstance(backupPackage);
        
        SettingsStorage.storeGame(backupPackage);
    }

    /**
     * Undoes last turn(s). If the last situation is a finished game, one more turn is
     * undone. If the player to move after that is not a human, another turn is undone
     * so that the human player can move again.
     * This synchronized method halts GUI, restores the game instance and re-launches GUI.
     * Number of undos left is decremented.
     */
    public synchronized static void undo(){
        // Requires a current instance.
        BackupPackage backup = instance.getBackupPackage();
        if (backup.canUndo()){
            //remove the last situation from stack and try to restore the previous situation
            ExtendedSituation lasTurn = backup.popTurn();
            //in case of final situation, get one turn back
            if (lasTurn.gameState != GameState.IN_PROGRESS){
                // endGame pushes the final situation on top of the one nextTurn pushed, so a
                // finished game needs one extra pop to reach a playable position.
                lasTurn = backup.popTurn();
            }
            //if the controlled player was AI, then get one turn back in order to allow
            //player to perform the turn himself
            PlayerType opponent = (lasTurn.isWhiteOnTurn() ? instance.blackPlayer : instance.whitePlayer);
            if (opponent != PlayerType.HUMAN && backup.getNumTurns() > 1){
                backup.popTurn();
            }
            
            //reset the instance to the restored state
            //plus keep the previous undo information
            AnimationPlayer.getInstance().interrupt();
            // The lock belongs to the old instance. restore() replaces instance inside this block,
            // so every line after it acts on the new object while the old lock is still held.
            synchronized (instance.RENDER_LOCK) {
                instance.paused = true;
                RenderingView renderingView = instance.renderingView;
                instance.renderingView = null;
                UserInputRequestListener listener = instance.userInputRequestListener;
                // The undo is spent before the package is copied for the restored instance.
                backup.spendUndo();
                restore(new BackupPackage(backup));
                // restore() builds a fresh instance without a listener or view. Both are carried
                // over from the old one, which keeps neither, so it cannot draw stale state.
                instance.userInputRequestListener = listener;
                instance.renderingView = renderingView;
                // Hides any confirm button still showing from before the undo.
                instance.fireUserInputRequestEvent(UserInputRequestType.CANCEL_PICK);
                
                instance.resume();
            }
        }
    }
    
    /**
     * Starts the game. Plays a short started sound, clears the history mode view,
     * and initializes first computing cycle.
     * Does nothing unless the instance is newly created.
     */
    public void start(){
        // -1 means no turn has been played yet, so calling start again on a game already underway
        // does nothing.
        if (board.getNumTurns() == -1){
            SoundPlayer.playSound("new_game");
            gameState = GameState.IN_PROGRESS;
            //clear unused view...
            RecordManager.clearView();
            nextTurn();
        }
    }
    
    /**
     * Setter for RenderingView, which listens for UI update requests 
     * and renders GUI. 
     * 
     * @param renderingView
     */
    public void setRenderingView(RenderingView renderingView){
        synchronized (RENDER_LOCK){
            this.renderingView = renderingView;
        }
        AnimationPlayer.getInstance().setPaused(renderingView == null);
        if (renderingView != null){
            renderChanges();
        } else {
            // Without a view the game counts as paused and the AI is not started again until
            // resume().
            paused = true;
            aiProgress = 0;
        }
    }
    
    /**
     * Returns black tokens array
     * @return 
     */
    public int[] getBlackTokens() {
        return blackTokens;
    }

    /**
     * Returns board
     * @return 
     */
    public Board getBoard() {
        return board;
    }

    /**
     * Returns white tokens array
     * @return 
     */
    public int[] getWhiteTokens() {
        return whiteTokens;
    }

    public boolean[] getBlackTokensPos() {
        return blackTokensPos;
    }

    public boolean[] getWhiteTokensPos() {
        return whiteTokensPos;
    }
    
    /**
     * Constructs {@link ExtendedSituation} object from current game state.
     * @return 
     */
    public ExtendedSituation getCurrentSituation(){
        // Only the board is copied here; the other arguments are passed as they are.
        return new ExtendedSituation(new Board(board), whiteTokens, blackTokens, whiteTokensPos, blackTokensPos, whiteTurn,
                                     blackScore, whiteScore, pickedToken, lines, threats, blackPlayer, whitePlayer, gameState, boardSize);
    }

    /**
     * Returns true if a human is on turn. Current player is
     * determined by the {@code whiteTurn} field.
     * 
     * @return 
     */
    public boolean isHumanTurn() {
        boolean human = true;
        if (whiteTurn){
            if (whitePlayer != PlayerType.HUMAN){
                human = false;
            }
        } else {
            if (blackPlayer != PlayerType.HUMAN){
                human = false;
            }
        }
        return human;
    }
    
    /**
     * Sets the turn to next player. Method is called after player
     * successfully makes a turn.
     * I.e. turn effect takes place.
     */
    public void nextTurn(){
        GlobalSettings.getInstance();

        //check for threats..
        if (board.getNumTurns() >= 0){
            if (mode == GameMode.STANDART){
                threats = AI.getThreats(getCurrentSituation());
            }
        }
        boolean wasHumanTurn = isHumanTurn();
        
        // whiteTurn is flipped only after the threats check, so threats are computed with the
        // mover still on turn. The pushed situation then names the next player, which undo relies
        // on.
        whiteTurn = !whiteTurn;
        
        backupPackage.pushTurn(getCurrentSituation());
        // only the current game is the player's saved game, not an example's preview
        if (this == instance){
            SettingsStorage.storeGame(backupPackage);
        }
        
        // Input stays locked while a computer is on turn, so clicks are ignored until its turn is
        // played.
        UILock = !isHumanTurn();
        // Taken now: a human may play while the animations below run, and that turn starts the
        // computer's reply itself.
        boolean computerNext = UILock;

        turnInProgress = false;
        
        // Queued animations are committed before a new AI computation may start.
        AnimationPlayer.getInstance().commitAnimations();
        
        if (threats != null && !threats.isEmpty()){
            SoundPlayer.playSound("warn");
            // Blocks the calling thread for one second before the easiest computer starts its
            // reply.
            if (wasHumanTurn && getAIplayer() == PlayerType.COMPUTER_VERY_EASY){  //let the player notice..
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {}
            }
        }
        
        //if computer plays next, start its computation
        if (computerNext && !paused){
            startAIcomputation();
        }
    }
    
    /**
     * Processes actions connected with picking a token.
     * @param tkn 
     */
    public void pickToken(NumberedToken tkn){
        // Picks are ignored during shape picking, while input is locked, or outside a running
        // game.
        if (!ambigPickMode && !UILock && gameState == GameState.IN_PROGRESS){
            // A token of the other side, the picked one again, or one out of stock is treated as a
            // click outside the board, and the pick is left unchanged.
            if (tkn.white != whiteTurn){ //token of a different player
                clickOutside();
            } else if (tkn.equals(pickedToken)){
                clickOutside();
            } else {
                // Token values are 1 to 6, and array indices are 0 to 5.
                int val = tkn.val - 1;
                if (tkn.white){
                    if (whiteTokens[val] == 0){
                        clickOutside();
                        return;
                    } else if (whiteTokens[val] == 1){
                        if (whiteTokensPos[val] != tkn.left){
                            clickOutside();
                            return;
                        }
                    }
                } else {
                    if (blackTokens[val] == 0){
                        clickOutside();
                        return;
                    } else if (blackTokens[val] == 1){
                        if (blackTokensPos[val] != tkn.left){
                            clickOutside();
                            return;
                        }
                    }
                }
                pickedToken = tkn;
                SoundPlayer.playSound("pick");
                renderChanges();
            }
        }
    }
    
    /**
     * Checks if both players have no tokens left.
     * @return {@code true} if tokens are depleeted
     *          {@code false} otherwise
     */
    private boolean tokensDepleeted(){
        int i;
        
        // Returns false as soon as either side has any token left; the game ends only when both
        // stocks are empty.
        for (i = 0; i < 6; i++){
            if (whiteTokens[i] > 0){
                return false;
            }
        }
        
        for (i = 0; i < 6; i++){
            if (blackTokens[i] > 0){
                return false;
            }
        }
        return true;
    }    
    
    /**
     * Processes a {@link Turn} instance. No shape picks are passed, so any
     * ambiguous lines are picked manually.
     * @param turn
     */
    public void playTurn(Turn turn){
        playTurn(turn, null);
    }
    
    /**
     * Processes a {@link Turn} instance.
     * Also applies shape picks, i.e. determines what ambiguous lines are fortified and which
     * are not to be fortified. Method allows to either pass the shape picks directly (this
     * is done if the picks were precomputed) or pass {@code null} to fall back the the current
     * pick mode and invoke needed ambiguous picks manually 
     * @param turn
     */
    public void playTurn(Turn turn, List<List<CellPosition>> ambigPicks){
        turnInProgress = true;
        
        //prevent current view from repainting 
        //any invalid data after game state change
        synchronized (RENDER_LOCK){
            if (renderingView != null){
                renderingView.finishPreviousCallbacks();
                renderingView.setLocked(true);
            }
        }
        previewedTurn = null;
        setAiProgress(0);
        
        boolean pos;
        if (isHumanTurn()){
            // Set just below, this rejects a second human turn until nextTurn unlocks input.
            if (UILock) return;  //input is locked
            
            //decrease number of tokens
            UILock = true;
            board.setAutoPick(false);
            int val;

            //position left/right, determine the token position
            if (pickedToken != null){
                val = pickedToken.val - 1;
                pos = !pickedToken.left;
            } else {
                val = Math.abs(turn.token) - 1;
                pos = true;
            }

            if (turn.token > 0){
                whiteTokens[val]--;
                whiteTokensPos[val] = pos;
            } else {
                blackTokens[val]--;
                blackTokensPos[val] = pos;
            }
        } else {
            PlayerType ai;
            if (whiteTurn){
                ai = whitePlayer;
            } else {
                ai = blackPlayer;
            }
            
            //computer moves let the board pick shapes automatically
            board.setAutoPick(true, 
                              ai == PlayerType.COMPUTER_VERY_EASY || 
                              ai == PlayerType.COMPUTER_EASY ||
                              ai == PlayerType.COMPUTER_NORMAL);  //auto pick shape structure only for the weaker computers
            // Points at the array of the side on turn, so the decrement below hits that side's
            // count. Tokens played by the computer never update the side arrays.
            int[] moverTokens;
            if (whiteTurn){
                moverTokens = whiteTokens;
            } else {
                moverTokens = blackTokens;
            }
            moverTokens[Math.abs(turn.token) - 1]--;
        }
        
        RecordManager.reportTurn(turn, board.getNumTurns() + 2);
        
        // The situation copies the board before board.playTurn, so the animation starts from the
        // position without the new token.
        AnimationPlayer.getInstance().enqueueAnimation(new TokenPlayedAnimation(turn, getCurrentSituation()));
        
        //play the turn on the board
        threats = null;
        // Kept for the four-in-a-row animation, which needs the board before the move.
        Board stateBefore = new Board(board);
        board.playTurn(turn);
        
        lastPlayedTurn = turn;
        lines.clear();
        List<CellPosition> recentLines = board.getRecentLines();
        if (!recentLines.isEmpty()){
            AnimationPlayer.getInstance().enqueueAnimation(new FourInARowAnimation(getCurrentSituation(), stateBefore, recentLines));
        }
        // Quarts from this turn go to the side that moved; whiteTurn has not been flipped yet.
        if (whiteTurn){
            whiteScore += board.getNumQuarts();
        } else {
            blackScore += board.getNumQuarts();
        }
        
        lines.addAll(recentLines);
        
        pickedToken = null;
        
        // Four or more quarts reported after this turn end the game at once, except in FORTIFY
        // mode. Any pending ambiguous lines are then left unresolved.
        if (board.getNumQuarts() >= 4 && mode != GameMode.FORTIFY){
            gameState = whiteTurn ? GameState.WHITE_WON : GameState.BLACK_WON;
            suddenDeathVictory = true;
            if (canUnlockAchievements()){
                AchievementManager.checkForShapeAchievements(lines);
            }
            endGame();
        } else {
            //manually fortify any provided ambigiuous lines
            if (ambigPicks != null && !ambigPicks.isEmpty()){
                for (List<CellPosition> ambigPick : ambigPicks){
                    this.ambigPicks = new boolean[ambigPick.size()];
                    Arrays.fill(this.ambigPicks, true);
                    confirmAmbigPick(ambigPick, false);
                }
                // Emptied so processNextAmbigLine goes straight on instead of asking for manual
                // picks.
                board.getAmbigLines().clear();
            }
            processNextAmbigLine();
        }
    }

    public boolean isTurnInProgress() {
        return turnInProgress;
    }
    
    /**
     * Checks if board has any pending ambiguous picks. If so, enters
     * choice mode. If not -- proceeds to next turn or ends the game.
     */
    private void processNextAmbigLine(){
        if (!board.getAmbigLines().isEmpty()){
            AnimationPlayer.getInstance().commitAnimations();
            // Lines are taken from the end of the list. Confirming one calls back here until the
            // list is empty.
            ambigLine = board.getAmbigLines().remove(board.getAmbigLines().size()-1);
            ambigPickMode = true;
            // All flags start false, so nothing is selected.
            ambigPicks = new boolean[ambigLine.size()]; //defaults to false
        } else {
            ambigPickMode = false;
            if (canUnlockAchievements()){
                AchievementManager.checkForShapeAchievements(lines);
            }
            // On equal scores the game is a draw.
            if (tokensDepleeted()){ //if no tokens are left, the game is over...
                if (whiteScore > blackScore){
                    gameState = GameState.WHITE_WON;
                } else if (blackScore > whiteScore){
                    gameState = GameState.BLACK_WON;
                } else {
                    gameState = GameState.DRAW;
                }
                endGame();
            } else {
                nextTurn();
            }
        }
    }

    /**
     * Check if current ambiguous shape pick is valid, i.e. the selected cells form
     * whole runs of four that together give as many quarts as the line holds.
     * If so, signals the GUI to prompt the "Accept pick" button.
     * Otherwise, signal to hide this button in case it was visible.
     */
    private void checkAmbigPickValidity() {
        int count = 0;
        int quartsCount = 0;
        boolean valid = true;
        // Selected cells must form runs whose lengths are multiples of four; each run of n gives
        // n/4 quarts.
        for (int i = 0; i < ambigLine.size(); i++){
            if (ambigPicks[i]){
                count++;
            } else {
                if (count % 4 != 0){
                    valid = false;
                }
                quartsCount += count / 4;
                count = 0;
            }
        }
        if (count % 4 != 0){
            valid = false;
        }
        quartsCount += count / 4;
        
        // Example: a line of 5 needs exactly one quart, so TTTTF and FTTTT pass, while TTTFT fails
        // on the run of 3.
        if (valid && quartsCount != ambigLine.size() / 4){
            valid = false;
        }
        if (valid){
            fireUserInputRequestEvent(whiteTurn ? UserInputRequestType.CONFIRM_PICK_WHITE 
                                                : UserInputRequestType.CONFIRM_PICK_BLACK);
        } else {
            fireUserInputRequestEvent(UserInputRequestType.CANCEL_PICK);
        }
    }
    
    /**
     * Confirms current shape pick, i.e. fortifies fortifiable shapes from the pick
     * and plays the effects. Outside of shape pick mode plays the previewed turn.
     */
    public void confirmPick(){
        if (ambigPickMode){
            confirmAmbigPick(ambigLine, true);
        } else {
            playTurn(previewedTurn);
        }
    }

    private void confirmAmbigPick(List<CellPosition> ambigLine, boolean checkNext) {
        Board stateBefore = new Board(board); //clone current board (before fortification)
        
        for (int i = 0; i < ambigLine.size(); i++){
            if (ambigPicks[i]){
                board.getCell(ambigLine.get(i).row, ambigLine.get(i).col).fortify();
            }
        }
        
        //collect the end points of each picked quart
        int j = 0;
        List<CellPosition> recentLines = new ArrayList<>();
        // Relies on validated picks, whose runs are multiples of four. Each run of four adds its
        // first and fourth cell as the end points of one quart.
        while (j < ambigLine.size()){
            if (ambigPicks[j]){
                recentLines.add(new CellPosition(ambigLine.get(j).row, ambigLine.get(j).col));
                recentLines.add(new CellPosition(ambigLine.get(j+3).row, ambigLine.get(j+3).col));
                j += 4;
            } else {
                j++;
            }
        }

        
        // Taken before the score is raised, so the animation's situation still shows the old
        // score.
        ExtendedSituation sit = getCurrentSituation();

        if (whiteTurn){
            // The score always grows by the line's full quart count, size/4; for example, 9 cells
            // give 2. Which cells were picked does not matter here.
            whiteScore += ambigLine.size() / 4;
        } else {
            blackScore += ambigLine.size() / 4;
        }

        // Empties the list passed in, including a caller's precomputed pick list.
        ambigLine.clear();

        AnimationPlayer.getInstance().enqueueAnimation(new FourInARowAnimation(sit, stateBefore, recentLines));
        
        lines.addAll(recentLines);
        
        if (checkNext){
            processNextAmbigLine();
        }
    }
    
    /**
     * Processes click on a cell after the click has been translated to a board cell.
     * @param pos
     */
    public void clickOnCell(CellPosition pos){
        if (gameState == GameState.IN_PROGRESS){
            if (pickedToken != null){ //in case a token is picked, place the token
                int sgn;
                if (pickedToken.white){ 
                    sgn = 1;
                } else {
                    sgn = -1;
                }

                // The token sign comes from its colour. An invalid placement is treated as a click
                // outside the board.
                Turn turn = new Turn(pos.row, pos.col, (pickedToken.val)*sgn);
                if (board.checkTurnValidity(turn) == Board.CORRECT_TURN){
                    playTurn(turn);
                } else {
                    clickOutside();
                }
            } else if (ambigPickMode){  // if not yet, pick a point from the ambiguous line
                ambigClick(pos);
            }
        }
    }
    
    /**
     * Processes a click outside the board.
     */
    public void clickOutside(){
        // Only an existing preview is cleared. The picked token stays picked.
        if (pickedToken != null){
            if (previewedTurn != null){
                clearTurnPreview();
                SoundPlayer.playSound("place");
                renderChanges();
            }
        }
    }
    
    /**
     * Clear current previewed turn from memory and request GUI to hide "accept pick" button, 
     * in case it was visible.
     */
    public void clearTurnPreview(){
        previewedTurn = null;
        if (GlobalSettings.getInstance().isConfirmWithButtonEnabled()){
            fireUserInputRequestEvent(UserInputRequestType.CANCEL_PICK);
        }
    }
    
    /**
     * Returns current previewed turn, if any, null if nothing is selected.
     * @return 
     */
    public Turn getPreviewedTurn(){
        return previewedTurn;
    }
    
    /**
     * Shows a preview for a turn that is passed as an argument. Depending on settings, it
     * is either just shown or players need to acknowledge the preview.
     * 
     * Also starts precomputing the next AI move in case the current player is a human.
     * @param turn 
     */
    public void previewTurn(Turn turn){
        if (!UILock){
            previewedTurn = turn;
            // With button confirmation on, the confirm button is shown for the side on turn.
            if (GlobalSettings.getInstance().isConfirmWithButtonEnabled()){
                fireUserInputRequestEvent(whiteTurn ? UserInputRequestType.CONFIRM_PICK_WHITE 
                                                    : UserInputRequestType.CONFIRM_PICK_BLACK);
            }

            //AI situation after possible human turn
            PlayerType otherPlayer;
            if (whiteTurn){
                otherPlayer = blackPlayer;
            } else {
                otherPlayer = whitePlayer;
            }
            
            //not done against easy or normal computers. Disabled if the game is close to being over
            //or if currently previewed move leads to shape constructing mode
            if (isHumanTurn() && otherPlayer != PlayerType.HUMAN && otherPlayer != PlayerType.COMPUTER_EASY &&
                    otherPlayer != PlayerType.COMPUTER_NORMAL && board.getNumTurns() < board.getMaxTurns() - 2){
                Board boardCopy = new Board(board);
                boardCopy.playTurn(turn);
                // A move that creates ambiguous lines is not precomputed, since the position then
                // depends on the shape pick.
                if (boardCopy.getAmbigLines().isEmpty()){
                    // The opponent is put on turn. The situation holds byte arrays, necessarily
                    // separate from the int arrays here, so the decrement below changes only the
                    // simulation.
                    Situation sit = new Situation(boardCopy, whiteTokens, blackTokens, !whiteTurn);
                    byte[] moverTokens;
                    if (whiteTurn){
                        moverTokens = sit.getWhiteTokens();
                    } else {
                        moverTokens = sit.getBlackTokens();
                    }

                    // The moving side's stock loses the previewed token in the simulation.
                    moverTokens[Math.abs(turn.token)-1]--;

                    AI.precomputeTurn(sit, otherPlayer, this, turn);
                }
            }
        }
    }
    
    /**
     * Returns currently selected token, if any. Null otherwise.
     * @return 
     */
    public NumberedToken getPickedToken(){
        return pickedToken;
    }
    
    /**
     * Returns current list of cell positions that belong to the ambiguous line.
     * @return 
     */
    public List<CellPosition> getAmbigLine(){
        return ambigLine;
    }
    
    /**
     * Check if currently the game is in ambiguous shape picks mode.
     * @return 
     */
    public boolean isAmbigPickMode(){
        return ambigPickMode;
    }
    
    /**
     * Returns current available ambiguous shape picks.
     * @return 
     */
    public boolean[] getAmbigPicks(){
        return ambigPicks;
    }

    /**
     * Sets listener, which can process the following event requests:
     * confirm picking a token, confirm shape pick, finish the game.
     * @param userInputRequestListener
     */
    public void setUserInputRequestListener(UserInputRequestListener userInputRequestListener) {
        this.userInputRequestListener = userInputRequestListener;
    }
    
    /**
     * Fire request event.
     * @param type
     */
    private void fireUserInputRequestEvent(UserInputRequestType type){
        if (userInputRequestListener != null){
            userInputRequestListener.userInputRequested(new UserInputRequestEvent(type));
        }
        renderChanges();
    }
    
    /**
     * Returns current game state, i.e. {@link GameState#IN_PROGRESS}, {@link GameState#WHITE_WON},
     * {@link GameState#BLACK_WON}, {@link GameState#DRAW}.
     * @return 
     */
    public GameState getGameState(){
        return gameState;
    }
    
    /**
     * Returns highlights that mark AI interest in specific cells on the board.
     * @return 
     */
    public List<CellPosition> getAIHighligths(){
        return aiHighlights;
    }
    
    /**
     * Notifies rendering view about game state change. Does nothing if no
     * view was set.
     */
    private void renderChanges(){
        // Held so the view cannot be swapped between the null check and the redraw.
        synchronized (RENDER_LOCK) {
            if (renderingView != null) {
                renderingView.forceRedraw();
            }
        }
    }
    
    /**
     * Toggles a point in ambiguous shapes pick.
     * @param pos 
     */
    public void ambigClick(CellPosition pos){
        int i = ambigLine.indexOf(pos);
        SoundPlayer.playSound("click");
        // Clicks off the line play the sound but change nothing.
        if (i >= 0){
            ambigPicks[i] = !ambigPicks[i];
            renderChanges();
            checkAmbigPickValidity();
        }
    }

    /**
     * Get AI progress. Used by the GUI to control display of progress meter.
     * @return 
     */
    public int getAiProgress() {
        return aiProgress;
    }

    /**
     * Set AI progress and request a redraw.
     * @param aiProgress 
     */
    public void setAiProgress(int aiProgress) {
        this.aiProgress = aiProgress;
        if (renderingView != null){
            renderChanges();
        }
    }

    /**
     * Check if current game state is a win for human player.
     * @return 
     */
    public boolean isHumanWinner() {
        // Only a human side can count as the winner. Games between two computers always report
        // false.
        return (gameState == GameState.WHITE_WON && whitePlayer == PlayerType.HUMAN) ||
                (gameState == GameState.BLACK_WON && blackPlayer == PlayerType.HUMAN);
    }

    private void endGame() {
        if (blackPlayer == PlayerType.HUMAN && whitePlayer == PlayerType.HUMAN){
            AchievementManager.playedWithBuddy();
        } else if (blackPlayer == PlayerType.HUMAN || whitePlayer == PlayerType.HUMAN) {
            // With one human, this is the computer side's score.
            int opponentScore = blackPlayer == PlayerType.HUMAN ? whiteScore : blackScore;
            AchievementManager.checkForEndGameAchievemets(getAIplayer(), getRankedResult(), isSuddenDeathVictory(), opponentScore);
        }
        
        AnimationPlayer.getInstance().commitAnimations();
        
        if (isHumanWinner()){
            SoundPlayer.playSound("win");
        } else {
            SoundPlayer.playSound("loss");
        }

        // The final situation goes on top of the turn stack; undo pops it as an extra step.
        backupPackage.pushTurn(getCurrentSituation());
        
        turnInProgress = false;
        
        fireUserInputRequestEvent(UserInputRequestType.END_OF_GAME);
    }
    
    public PlayerType getBlackPlayer() {
        return blackPlayer;
    }

    public PlayerType getWhitePlayer() {
        return whitePlayer;
    }
    
    /**
     * Return current score difference for the human player (white if white is human).
     * @return 
     */
    public int getPlayerScoreDiff(){
        // If white is not human, the difference is taken from black's side, even when black is not
        // human either.
        return whitePlayer == PlayerType.HUMAN ? whiteScore - blackScore : blackScore - whiteScore;
    }

    public String getAccountName() {
        return accountName;
    }

    /**
     * Resumes AI computation and GUI updates. This has to be called separately both
     * for freshly initialized and restored instances.
     */
    public void resume() {
        if (paused){
            // Does nothing if the game is not paused. Each resume changes the session ID before
            // the AI may start.
            sessionID++;
            if (!isHumanTurn()){
                startAIcomputation();
            }
            paused = false;
        }
    }

    /**
     * Starts an AI computation for the player currently on turn.
     */
    private void startAIcomputation() {
        AI.playTurn(getCurrentSituation(), whiteTurn ? whitePlayer : blackPlayer, this, lastPlayedTurn);
    }
    
    public BackupPackage getBackupPackage() {
        return backupPackage;
    }

    /**
     * Returns number of available game undos.
     * @return 
     */
    public int getUndosLeft(){
        return backupPackage.getUndosLeft();
    }

    public boolean isSuddenDeathVictory() {
        return suddenDeathVictory;
    }
    

    public Score.Result getRankedResult() {
        return isHumanWinner() ? Score.Result.WIN : gameState == GameState.DRAW ? Score.Result.DRAW : Score.Result.LOSS;
    }
    

    /**
     * Returns current AI player type
     * @return 
     */
    public PlayerType getAIplayer() {
        // White is preferred when both sides are computers. Returns null when both are human.
        return whitePlayer != PlayerType.HUMAN ? whitePlayer : 
               (blackPlayer != PlayerType.HUMAN ? blackPlayer : null);
    }

    /**
     * Returns {@code true} if living up to specified conditions can grant 
     * any achievements. Conditions include current player being a 
     * human, an AI opponent being present and the player having an active account.
     * @return 
     */
    public boolean canUnlockAchievements(){
        return isHumanTurn() && getAIplayer() != null && !accountName.equals("");
    }
    
    /**
     * Returns {@code true} in case the game is unpaused and 
     * is in {@link GameState#IN_PROGRESS} state. 
     * @return 
     */
    public boolean isRunning(){
        return !paused && gameState == GameState.IN_PROGRESS;
    }
}
