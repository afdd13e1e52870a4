/*
 * Runs a text-entry shogi game: the player builds a move from button presses, submits it, and the
 * opponent is either the engine thread or a second person on the same device. A ShogiGame is
 * loaded from a CSA kifu, either the starting-position resource for a new game or a temporary file
 * in private storage to resume one. A move accepted by onClickCommandGo leads to ponderGpsfish,
 * which builds a USI command; sendMessageToGpsfish then hands it to the engine thread, starting
 * that thread through startGpsfish if needed. State that must outlive this instance goes into
 * GameState's static fields in saveVariables and is read back in onCreate. gameOver saves a result
 * file, deletes the temporary one and opens GameoverActivity.
 */
package com.obdatra.game.mekakushishogi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatra.game.board.ShogiGame;
import com.obdatra.game.board.Tile;
import com.obdatra.game.a.a.kifu.KifuEntry;
import com.obdatra.game.notation.HumanPlayer;
import com.obdatra.game.notation.Player;
import com.obdatra.game.shogi.util.ShogiLogger;
import com.obdatra.game.shogi.error.ShogiException;
import com.obdatra.game.mekakushishogi.shogiset.ShogiActivity;
import com.obdatra.game.mekakushishogi.shogiset.SoundPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Temporary kifu names, one per opponent type; onCreate picks one, and whether it exists
	 * decides between resuming and showing the new-game dialog.
	 */
	public static String AI_TMP_FILENAME = "tmp_ai.csa";
	public static String HUMAN_TMP_FILENAME = "tmp_human.csa";
	public View dialogView;	//the dialog's radio buttons and spinner are looked up from this view in onCreate()

	/**
	 * Result handler given to the engine thread; it is taken over from GameState when one survives
	 * from an earlier instance.
	 */
	protected Handler handler;
	/**
	 * 0 means the engine opponent and 1 means two people; the code logs any other value and mostly
	 * handles it like 0.
	 */
	protected int opponentType;

	/**
	 * 0, 1 and 2 map to engine Skill Level 1, 7 and 20 in startGame; -1 passed to startGame means
	 * read the stored setting.
	 */
	protected int cpuLevel;

	protected TextView commandView;
	protected TextView opponentCommandView;
	protected TextView commandResultView;
	protected TextView messageView;
	
	protected ShogiGame shogiGame;
	protected GpsfishThread gpsfishThread;
	protected GpsfishTimeoutThread timeoutThread;
	protected ProgressDialog progressDialog;
	/**
	 * Set by startGpsfish from whether the engine file exists; sendMessageToGpsfish sends nothing
	 * while it is false.
	 */
	protected boolean engineReady = false;
	
	/**
	 * Name of the temporary kifu in private storage, chosen from opponentType in onCreate.
	 */
	protected String kifuFileName;
	/**
	 * 0 is sente and 1 is gote, matching the side values of kifu.getCurrentSide().
	 */
	protected int myOrder;
	protected int opponentOrder;
	/**
	 * Text of the move being typed, mirrored in commandView and emptied after each Go.
	 */
	protected String commandBuffer = "";
	protected boolean saveTmpFile = true;  //cleared by gameOver() so that the finished game is not saved as the temporary kifu.
	private StreakScore scoreCounter = null;
	
	/**
	 * Skill-level option prepended to the first engine message; sendInitOption lets it go only
	 * once per engine process.
	 */
	protected Message initMessage = null;
	protected boolean sendInitOption = true;
	/**
	 * Byoyomi value placed in the USI go command; startGame sets 500 for level 0 and 1000
	 * otherwise.
	 */
	protected int byoyomiMillis = 1000;
	
	protected SoundPlayer komaSoundPlayer;

	public RadioGroup orderRadioGroup;
	public RadioButton senteRadio;
	public RadioButton goteRadio;

	public RadioGroup opponentTypeRadioGroup;
	public RadioButton aiRadio;
	public RadioButton humanRadio;

	public Spinner cpuLevelSpinner;

	
	//shows whose turn it is and the number of the upcoming move.
	final void updateTurnMessage() {
		// Example: moveCount 4 with side 0 to move and myOrder 0 gives the sente label, ": ", the
		// your-turn text and "(5)".
		StringBuffer buff = new StringBuffer();
		int moveCount = shogiGame.kifu.getMoveCount();
		int nextTurn = moveCount +1;
		int whoseTurn = shogiGame.kifu.getCurrentSide();
        
        // Only sides 0 and 1 have labels; any other value shows "...".
        if(whoseTurn == 0){
        	buff.append(getString(R.string.sente));
        } else if (whoseTurn == 1){
        	buff.append(getString(R.string.gote));
        } else {
        	buff.append("...");
        }
        
        buff.append(": ");

        // If the side matches neither order, no your-turn or opponent-turn text is added.
        if (whoseTurn == myOrder) {
        	buff.append(getString(R.string.message_your_order));
        } else if (whoseTurn == opponentOrder) {
        	buff.append(getString(R.string.message_opponent_order));
        }
        
        buff.append("(" + nextTurn + ")");
        
        messageView.setText(buff.toString());
	}
	

	//writes the game record to the given internal file (the temporary kifu file when null). returns 0 on success, 1 on error.
	public int saveKifu(ShogiGame game, final String filePath) {
		int result = 0;
		
		// A null path means the temporary kifu of the current opponent type.
		String targetFile = (filePath != null)? filePath : kifuFileName;
		
		FileOutputStream fos;
		try {
			Log.d("MyApp", "saveKifu in " + targetFile + ".");
			// MODE_PRIVATE replaces any existing file of that name in the app's files directory.
			fos = openFileOutput(targetFile, Context.MODE_PRIVATE);
			game.kifu.save(fos);
			fos.close();
		} catch (FileNotFoundException e) {
			ShogiLogger.instance.error("Error: " + e.getMessage());
			result = 1;
		} catch (IOException e) {
			ShogiLogger.instance.error("Error: " + e.getMessage());
			result = 1;
		} catch (NullPointerException eNullPointer) {
			ShogiLogger.instance.error("saveKifu NullPointerException: " + eNullPointer.getMessage());
			result = 1;
		}

		return result;
	}
	
	/**
	 * Resolves the name in getFilesDir(); File.delete() returning false, such as for a missing
	 * file, is only logged, so the result is 1 only on SecurityException.
	 */
	public int deleteKifu(final String filePath) {
		int result = 0;
		try {
			Log.d("MyApp", "deleteKifu deleting " + filePath + ".");
			File dir = getFilesDir();
			File file = new File(dir, filePath);
			boolean deleteResult = file.delete();
			Log.d("MyApp", "deleteKifu deleted result " + deleteResult + ".");			
		} catch (SecurityException eSe) {
			ShogiLogger.instance.error("deleteKifu SecurityException: " + eSe.getMessage());
			result = 1;
		}
		
		return result;
	}

	
	/**
	 * Returns nothing; winner is compared with myOrder and opponentOrder, giving GameResult 0 for
	 * a win, 1 for a loss and 2 with prefix "unknown_" when it is neither. For a win the result
	 * file name is "win_", the time formatted as yyyy-MM-dd-kk-mm-ss (kk is hour 1 to 24), then
	 * ".csa".
	 */
	public void gameOver(int winner) {
		int gameResult = 2;
		String pre = "unknown_";
		if (winner == myOrder) {
			Log.d("MyApp", "Congraturation. You won!!!");
			pre = "win_";
			gameResult = 0;
		} else if (winner == opponentOrder) {
			Log.d("MyApp", "You lost...");
			pre = "lost_";
			gameResult = 1;
		}
		
		Date date = new Date(System.currentTimeMillis()) ;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd-kk-mm-ss") ;
		String date_text = simpleDateFormat.format(date) ;
		
		String resultFileName = pre + date_text + ".csa";
		
			if (saveKifu(shogiGame, resultFileName) == 0) {
				Log.d("MyApp", "(gameover) saved successfully: " + resultFileName);
			} else {
				Log.d("MyApp", "(gameover) Failed to save: " + resultFileName);			
			}	
		
		// Removing the temporary kifu keeps the next onCreate from resuming a finished game.
		deleteKifu(kifuFileName);
		
		// Stops the onPause brought on by starting GameoverActivity from writing the temporary
		// kifu again.
		saveTmpFile = false;
		
		Log.d("MyApp", "(gameover) launching GameoverActivity");
		
		Intent intent = new Intent(this, GameoverActivity.class);
		intent.putExtra("GameResult", gameResult);
		// This extra holds the result file's name, not its text.
		intent.putExtra("KifuContent", resultFileName);

		intent.putExtra("com.obdatra.game.mekakushishogi.order", myOrder);
		intent.putExtra("com.obdatra.game.mekakushishogi.cpuLevel", cpuLevel);
		intent.putExtra("OpponentType", opponentType);
		
		startActivity(intent);
	}

	/**
	 * Called with null from onPause and with the bundle from onSaveInstanceState. When saveTmpFile
	 * is false, the null call leaves it false; a later call with a bundle sets it back to true and
	 * clears GameState.kifuFileName. The command texts, engine thread, handler and score are
	 * stored in GameState either way, so a new instance can take them over.
	 */
	protected void saveVariables(Bundle outState) {
		if (saveTmpFile) {
			GameState.kifuFileName = kifuFileName;
			
			if (saveKifu(shogiGame, null) == 0) {
				Log.d("MyApp", "saveVariables. saveKifu successfully.");
				if (outState != null) {
					outState.putString("TMP_KIFU_FILENAME", kifuFileName);
				}
			} else {
				Log.d("MyApp", "saveVariables. saveKifu error occured...");
			}
		} else {
			if (outState != null){
				Log.d("MyApp", "saveVariables. didn't save the tmp. probably doSaveTmpFile flag was set to off in gameover() method");
				saveTmpFile = true;	
				GameState.kifuFileName = null;
			} else {
				Log.d("MyApp", "gameover -> onPause -> onSaveInstance, onPause, keep the doSaveTmpFile flag false here.");
			}
		}

		// The typed buffer is stored, not commandView's text; after a successful move in human
		// mode the two differ.
		GameState.commandText = commandBuffer;
		GameState.opponentCommand = opponentCommandView.getText().toString();
		GameState.commandResult = commandResultView.getText().toString();
		GameState.gpsfishThread = this.gpsfishThread;
		GameState.handler = this.handler;
		GameState.score = scoreCounter;
	}
	
	/**
	 * initialKifuName is either the "kifu/hirate.csa" classpath resource, which starts a new game,
	 * or a file name in private storage, which resumes one. userOrder is 0 or 1, or 2 to take the
	 * order from the kifu header. A cpuLevel other than -1 is also written back to the settings.
	 */
	public void startGame(String initialKifuName, int userOrder, int opponentType, int cpuLevel) {
		try {
			this.opponentType = opponentType;
			this.cpuLevel = cpuLevel;

			if (this.cpuLevel == -1) {
				this.cpuLevel = SettingsActivity.getCpuLevel(this);
			} else {
				SettingsActivity.setCpuLevel(this, this.cpuLevel);			
			}

			InputStream istream;
			// A new game clears the saved GameState fields and the temporary kifu, so stale texts
			// and moves are not shown or resumed.
			if (initialKifuName.equals("kifu/hirate.csa")) {
				istream = ShogiGame.class.getClassLoader().getResourceAsStream(initialKifuName);
				
				GameState.handler = null;
				GameState.game = null;
				
				GameState.kifuFileName = null;
				GameState.commandText = null;
				GameState.commandResult = null;
				GameState.opponentCommand = null;					
				
				deleteKifu(this.kifuFileName);	
			} else {
				// A missing file throws FileNotFoundException to the outer catch, which only logs;
				// shogiGame and the views are then left as they were.
				istream = openFileInput(initialKifuName);
			}	
			
			try {
				// Created only when absent, so the score carries on across new games in the same
				// instance.
				if (scoreCounter == null) {
					scoreCounter = new StreakScore();
				}
				
				shogiGame = new ShogiGame(istream);
				
				//set MainActivity's messageHandler here each time the shogiGame is instantiated.
				this.handler = new MainMessageHandler(this, this);
				// An engine thread that already exists is pointed at the handler that belongs to
				// this game.
				if (gpsfishThread != null) {
					gpsfishThread.setResultHandler(this.handler);
				}
	    
			} catch (ShogiException eShogi) {
				//when the initialKifuName file cannot be read as a game, fall back to hirate.csa.
				if (initialKifuName.equals("kifu/hirate.csa")) {
					Log.e("MyApp", "ummh, not sure the cause. let me try with hirate.csa anyway");
				} else {
					Log.e("MyApp", "I guess it may be the kifuName CSA file is coruupted. let me try with hirate.csa");						
				}
				// Any kifu that fails to parse falls back to the starting position; if that also
				// fails, the outer catch logs and the rest of setup is skipped.
				istream = ShogiGame.class.getClassLoader().getResourceAsStream("kifu/hirate.csa");
				shogiGame = new ShogiGame(istream);
			}
			
			//to resume the previous game, set the userOrder as 2 when starting this method. This is just the flag to reference the shogiGame's NAME_* attribute and decide the proper order.
			if (userOrder == 2) {
				// A NAME_B header equal to "You" makes the user sente (0); any other value makes
				// the user gote (1).
				if (shogiGame.kifu.getHeader("NAME_B").equals("You")) {
					this.myOrder = 0;
				} else { 
					this.myOrder = 1;					
				}
			} else {
				this.myOrder = userOrder;
			}
			
			Message m = new Message();
			// A cpuLevel outside 0 to 2 leaves initMessage, sendInitOption and byoyomiMillis
			// unchanged.
			if (this.cpuLevel == 0) {
				m.obj = "setoption name Skill Level value 1\n";
				this.sendInitOption = true;
				this.initMessage = m;
				byoyomiMillis = 500;
			} else if (this.cpuLevel == 1) {
				this.sendInitOption = true;
				m.obj = "setoption name Skill Level value 7\n";
				this.initMessage = m;
				byoyomiMillis = 1000;
			} else if (this.cpuLevel == 2) {
				this.sendInitOption = true;
				m.obj = "setoption name Skill Level value 20\n";
				this.initMessage = m;
				byoyomiMillis = 1000;
			}
			
			opponentOrder = ShogiGame.opponentOf(myOrder);
			HumanPlayer player1 = new HumanPlayer(myOrder, "You");
			HumanPlayer player2 = new HumanPlayer(opponentOrder, "Opponent");		

			// Both sides are HumanPlayer objects; they are used here to convert text between
			// kanji, romaji, kifu and USI forms.
			shogiGame.attachPlayer(player1);
			shogiGame.attachPlayer(player2);					

			Log.d("MyApp", "MainActivity shogi engine is instanced :" + shogiGame.toString());
			
			GameState.setGame(shogiGame);
			
			commandResultView.setText("");
			//show "who's turn" message
			commandView.setText("");
			opponentCommandView.setText("");
			updateTurnMessage();
			
			//recover the last command string from records
			KifuEntry lastEntry = shogiGame.kifu.getLastEntry();
			if (lastEntry != null) {
				Tile lastTile = lastEntry.getMove();
				String moveKey = lastTile.toKey();

				if (lastTile.side == myOrder) {				
					String kanjiMove = 
							(lastTile.label != null)? shogiGame.playerOf(myOrder).romajiToKanji(lastTile.label) : moveKey;
					commandView.setText(kanjiMove);

				} else if (lastTile.side == opponentOrder) {
					String kanjiMove = 
							(lastTile.label != null)? shogiGame.playerOf(opponentOrder).romajiToKanji(lastTile.label) : moveKey;
					opponentCommandView.setText(kanjiMove);
					
				}					
			} else {
				commandView.setText("");
				opponentCommandView.setText("");
			}

		} catch (ShogiException eShogi) {
			Log.d("MyApp", "MainActivity startGame ShogiException: " + eShogi);
		} catch (FileNotFoundException eIo){
			Log.d("MyApp", "MainActivity startGame FileNotFoundException: " + eIo);
		}
	}
	
	public void setSaveTmpFile(boolean doSaveTmpFlag) {
		saveTmpFile = doSaveTmpFlag;
	}
	
	public boolean kifuFileExists() {
		return fileExists(this, kifuFileName);
	}
	/**
	 * getFileStreamPath resolves the name inside the app's private files directory.
	 */
	public boolean fileExists(Context context, String filename) {
	    File file = context.getFileStreamPath(filename);
	    if(file == null || !file.exists()) {
	        return false;
	    }
	    return true;
	}	
	
	//returns whether the message was queued to the engine thread.
	public boolean sendMessageToGpsfish(Message msg, boolean isPondering) {
		// Stays false unless the message was queued to the engine thread.
		boolean handled = false;
		// Called on every send so a dead engine process is replaced before anything is queued.
		startGpsfish();
		
		if (this.opponentType == 0) {
			if (engineReady) {
				// The waiting dialog is shown while the engine thinks; onPause dismisses it.
				if (!progressDialog.isShowing()) {
					progressDialog.setMessage(getString(R.string.wait_pondering));
					progressDialog.setCancelable(true);
					progressDialog.show();
				}	
				
				// Example at level 1: the first message after a new process becomes "setoption
				// name Skill Level value 7\n" followed by the position and go lines.
				if (initMessage != null && this.sendInitOption) {
					StringBuffer buff = new StringBuffer();
					buff.append(this.initMessage.obj);
					buff.append(msg.obj);
					msg.obj = buff.toString();
					this.sendInitOption = false;
				}
				
				// Handler.sendMessage returns false when the thread's looper is exiting.
				handled = gpsfishThread.commandHandler.sendMessage(msg);
				
				// Each pondering request starts a new timeout thread.
				if (isPondering) {
					timeoutThread = new GpsfishTimeoutThread(this, this);
		    		timeoutThread.start();		    		
				}
				
			} else {
				Log.d("MyApp", "No message is sent to because gpsfish is not supported in this architecture");				
			}
		} else {
			Log.d("MyApp", "sendMessage2GpsfishThread only send for AI mode. but oppoenentType is " + this.opponentType);
		}
		
		return handled;
	}
	
	/**
	 * Takes the engine thread from this field first, then from GameState (rebinding its handler),
	 * and otherwise creates one. It starts the process only in engine mode and only when it is not
	 * already running.
	 */
	public void startGpsfish() {
		if (gpsfishThread == null) {
			if (GameState.gpsfishThread != null) {
				gpsfishThread = GameState.gpsfishThread;
				//note that handler should be reset here!!!
				gpsfishThread.setResultHandler(this.handler);
			} else {
				gpsfishThread = new GpsfishThread(this, this.handler);
			}
		}
		// 一度動いたスレッドは起動し直せないので、プロセスが止まっていれば新しいスレッドに替えます。
		if (gpsfishThread.getState() != Thread.State.NEW && !gpsfishThread.isProcessAlive()) {
			gpsfishThread.interrupt();
			gpsfishThread = new GpsfishThread(this, this.handler);
			// The new process has not received the skill level, so the prefix must be sent again.
			this.sendInitOption = true;
		}
		
		if (gpsfishThread.engineFileExists()) {
			engineReady = true;
			if (gpsfishThread.isProcessAlive()) {
				Log.d("MyApp", "startGpsfish gpsThread is already running. Just update the cpuLevel");
			} else {
				if (this.opponentType == 0) {
					if (!progressDialog.isShowing()) {
						progressDialog.setMessage(getString(R.string.wait_setting_up));
						progressDialog.setCancelable(true);
						progressDialog.show();
					}					
					
					gpsfishThread.startProcess();
					// The thread is started only after the process has been created.
					if (gpsfishThread.process != null) {
						gpsfishThread.start();
					}
					
				} else {
					Log.d("MyApp", "startGpsfish gpsThread only start for AI mode. but oppoenentType is " + this.opponentType);					
				}

			}
		} else if (this.opponentType == 0) {
			engineReady = false;
			Log.d("MyApp", "copy process may not have been finished. or likey gpsfish is not available in your architecture...");
			Toast.makeText(this, getString(R.string.message_gpsfish_unavailable), Toast.LENGTH_LONG).show();
			this.finish();
		}

	}
	
	/**
	 * When the kifu says the opponent is to move, for example when the user chose gote or resumed
	 * during the engine's turn, the engine is asked right away. In two-person mode the request is
	 * only logged.
	 */
	public void startGameAndPonder(String initialKifuName, int userOrder, int opponentType, int cpuLevel) {
		startGame(initialKifuName, userOrder, opponentType, cpuLevel);
		
		startGpsfish();

		if (shogiGame.kifu.getCurrentSide() == opponentOrder) {
			Log.d("MyApp", "startGame it's opponent turn, so call ponderGpsfish here");
			ponderGpsfish();
		}
	}
	
	/**
	 * Replays the whole game from the start position, converting every move, whichever side made
	 * it, through the user's player. Example with two moves: "position startpos moves m1 m2 \ngo
	 * btime 0 wtime 0 byoyomi 1000\n". Both clocks are zero, so the engine thinks only for the
	 * byoyomi time.
	 */
	public void ponderGpsfish() {
        StringBuffer buff = new StringBuffer();
        
        buff.append("position startpos moves ");
        Player p = shogiGame.playerOf(myOrder);
		for(KifuEntry entry : (Iterable<KifuEntry>) shogiGame.kifu.getMoves()) {
			buff.append(p.toUsi(entry.getMove()));
			buff.append(" ");
		}
		buff.append("\n");
        buff.append("go btime 0 wtime 0 byoyomi " + Integer.toString(this.byoyomiMillis) + "\n");
        
        updateTurnMessage();
        
		Message m = new Message();
		m.obj = buff.toString();

		sendMessageToGpsfish(m, true);
	}

	/**
	 * Opens the board screen with fixed extras (order 0, kifu "tmp.csa", mode 2), after calling
	 * the score's onGoteMove and showing the new score.
	 */
	public void onClickCommandBoard(View v) {
        Intent intent = new Intent(this, ShogiActivity.class);
        
        intent.putExtra("com.obdatra.game.mekakushishogi.order", 0);
        intent.putExtra("com.obdatra.game.mekakushishogi.kifuname", "tmp.csa");
        intent.putExtra("com.obdatra.game.mekakushishogi.gameId", 0);
        intent.putExtra("com.obdatra.game.mekakushishogi.cpuLevel", 0);
        intent.putExtra("com.obdatra.game.mekakushishogi.mode", 2);
  		scoreCounter.onGoteMove();
		commandResultView.setText(getString(R.string.score_label) + scoreCounter.toString());

  		startActivity(intent);
	}

	/**
	 * Joins with spaces: "A" plus button "B" gives "A B". An empty view splits to one empty
	 * string, so the result starts with a space, as in " B".
	 */
	public void onClickCommandButton(View v) {
		String inputCommand = ((Button)v).getText().toString();
		
		Log.d("MyApp", "(onClickCommandButton) clicked button's text is " + inputCommand);
		
		String curText = commandView.getText().toString();
		String[] arr = curText.split(" ");
		List<String> list = new ArrayList<String>(Arrays.asList(arr));
		list.add(inputCommand);
		String cmd = TextUtils.join(" ", list);
		commandView.setText(cmd);
		this.commandBuffer = cmd;
		
		Log.d("MyApp", "(onClickCommandButton) cmd is " + cmd);

	}
	
	public void onClickCommandClear(View v) {
		Log.d("MyApp", "(onClickCommandClear)");
		
		commandView.setText("");
		this.commandBuffer = "";
	}
	
	/**
	 * Removes one character from the buffer; with an empty buffer nothing changes.
	 */
	public void onClickCommandDel(View v) {
		Log.d("MyApp", "(onClickCommandDel)");
		int len = commandBuffer.length();
		if (len > 0) {
			this.commandBuffer = this.commandBuffer.substring(0, len-1);
			commandView.setText(this.commandBuffer);
		}
	}
	
	/**
	 * Returns nothing. In engine mode input is accepted only on the user's turn; in two-person
	 * mode every turn is accepted, and the player is the side to move. With any other opponent
	 * type myTurn stays false, so every input is refused.
	 */
	public void onClickCommandGo(View v) {
		String input = commandView.getText().toString();
		Log.d("MyApp", "(onClickCommandGo) kifu is " + input);
		
		int whoseTurn = shogiGame.kifu.getCurrentSide();
		
		boolean myTurn = false;
		
		if (this.opponentType == 0) {
			if (whoseTurn == myOrder) {
				myTurn = true;
			} else {
				myTurn = false;
			}
		} else if (this.opponentType == 1) {
			myTurn = true;
		} else {
			Log.e("MyApp", "(onClickCommandGo) unknown opponent type. Sengo controll may not wrok properly. " + this.opponentType);
		}
		
		Player p = shogiGame.playerOf(whoseTurn);
		// The kanji text is turned into romaji, then into a Tile; fromKifu gives null when the
		// text is not a move.
		String move = p.kanjiToRomaji(input);
		Log.d("MyApp", "(onClickCommandGo) kifu is " + move);
		Tile tile = p.fromKifu(move);
		
		
		if (myTurn) {
			if (tile != null) {
				// Only a check result of 4 goes on; any other result costs one point.
				if (shogiGame.checkMove(p.getSide(), tile) == 4) {
					int moveResult = shogiGame.applyMove(tile, true, false);
					// applyMove result 0 is a normal move and 256 ends the game with the mover as
					// winner; any other value is reported as an invalid move.
					if (moveResult == 0) {
						if (SettingsActivity.isKomaSoundEnabled(this)) {
							komaSoundPlayer.play();
						}
						
						// Only moves by the user's side add to the score, so in two-person mode
						// the other side's moves do not count.
						if (shogiGame.kifu.getLastMove().side == myOrder) {
							scoreCounter.onSenteMove();
							commandResultView.setText(getString(R.string.score_label) + scoreCounter.toString());
						} 

						ponderGpsfish();
						
						// The opponent view gets commandBuffer, not the view's text, which can
						// differ after onClickCommandButton.
						if (this.opponentType == 1) {
							opponentCommandView.setText(commandBuffer);							
							
							//empty the self command
							commandView.setText("");
						}

					} else if (moveResult == 256) {
						gameOver(whoseTurn);
					}
					else {
						Log.w("MyApp", "moveResult was " + moveResult);
						commandResultView.setText(getString(R.string.message_invalid_move));
						Toast.makeText(this, getString(R.string.message_invalid_move), Toast.LENGTH_SHORT).show();
					}
				} else {
					Log.d("MyApp", "The input move is invalid. try again");
					scoreCounter.addScore(-1);
					commandResultView.setText(getString(R.string.message_invalid_move_try_again));
					Toast.makeText(this, "the input move is invalid. try again", Toast.LENGTH_SHORT).show();
				}
			} else {
				Log.d("MyApp", "The input can not be interpretted as a move. try again");
				commandResultView.setText(getString(R.string.message_input_not_interpretale));
				Toast.makeText(this, getString(R.string.message_input_not_interpretale), Toast.LENGTH_SHORT).show();
			}
			
		} else {
			Log.d("MyApp", "It's not your turn");
			commandResultView.setText(getString(R.string.message_not_your_turn));
			Toast.makeText(this, getString(R.string.message_not_your_turn), Toast.LENGTH_SHORT).show();
		}
		
		// The buffer is emptied whatever the outcome, but commandView keeps its text except after
		// a successful move in two-person mode.
		this.commandBuffer = "";		
	}
	
	
	/**
	 * Appends with no separator, unlike onClickCommandButton; "7" then "6" gives "76".
	 */
	public void onClickCommandKifu(View v) {
		
		String inputCommand = ((Button)v).getText().toString();
		Log.d("MyApp", "(onClickCommandKifu) clicked button's text is " + inputCommand);
		
		this.commandBuffer = this.commandBuffer + inputCommand;
		commandView.setText(this.commandBuffer);
		Log.d("MyApp", "(onClickCommandKifu) cmd is " + this.commandBuffer);
	}
	
	public void onClickDisplayKifu(View view) {

		Log.d("MyApp", "(onClickDisplayKifu) kifu: " + shogiGame.historyText());
		Intent intent = new Intent(this, KifuActivity.class);
		intent.putExtra("KifuContent", shogiGame.historyText());
		startActivity(intent);
	}

	/**
	 * Restores the views and score from GameState and picks the temporary file and dialog layout
	 * from opponentType. If the temporary kifu exists, the game resumes with userOrder 2 and
	 * cpuLevel -1; otherwise the new-game dialog opens.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// A missing extra means engine mode.
		opponentType = getIntent().getIntExtra("OpponentType", 0);    	

        commandView = (TextView) findViewById(R.id.command);
        commandView.setText(GameState.commandText);
        opponentCommandView = (TextView) findViewById(R.id.opponentCommand);
        opponentCommandView.setText(GameState.opponentCommand);
        commandResultView = (TextView) findViewById(R.id.commandResult);
        commandResultView.setText(GameState.commandResult);
        messageView = (TextView) findViewById(R.id.message);
        // May be null here; startGame then creates a fresh counter.
        scoreCounter = GameState.score;
        
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wait_setting_up));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        
        progressDialog.setCancelable(true);
        
        LayoutInflater layoutInflater =
                (LayoutInflater)getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
        if (opponentType == 0) {

			kifuFileName = AI_TMP_FILENAME;
			dialogView = layoutInflater.inflate(R.layout.dialog_initialize_ai, null, false);
        } else if (opponentType == 1) {
			kifuFileName = HUMAN_TMP_FILENAME;
			dialogView = layoutInflater.inflate(R.layout.dialog_initialize_human, null, false);
        } else {
			Log.d("MyApp", "OPPONENT_TYPE is unknow. AI is used as default. given was " + opponentType + "...");
			dialogView = layoutInflater.inflate(R.layout.dialog_initialize_ai, null, false);
        }

		this.orderRadioGroup = (RadioGroup) this.dialogView.findViewById(R.id.radioBtnGroupOrder);
		this.senteRadio = (RadioButton) this.dialogView.findViewById(R.id.radioBtnSente);
		this.goteRadio = (RadioButton) this.dialogView.findViewById(R.id.radioBtnGote);

		this.opponentTypeRadioGroup = (RadioGroup) this.dialogView.findViewById(R.id.radioBtnGroupOpponentType);
		this.aiRadio = (RadioButton) this.dialogView.findViewById(R.id.radioBtnAI);
		this.humanRadio = (RadioButton) this.dialogView.findViewById(R.id.radioBtnHuman);
		
		this.cpuLevelSpinner = (Spinner) this.dialogView.findViewById(R.id.spinnerCpuLeve);

		//reuse the handler kept from a previous instance, if any.
		if (GameState.handler != null) {
	        this.handler = GameState.handler;				
		} else {
			this.handler = new MainMessageHandler(this, this);
		}
        
		this.komaSoundPlayer = new SoundPlayer(this, R.raw.koma);
		
		if (kifuFileExists()) {
			startGameAndPonder(kifuFileName, 2, this.opponentType, -1);
		} else {
			NewGameDialogFragment dialogFragment = new NewGameDialogFragment();
			dialogFragment.show(getFragmentManager(), "initialDialogFragment");
		}
		

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

    /**
     * Only this instance's references are dropped; the thread and handler already stored in
     * GameState by saveVariables stay reachable there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        komaSoundPlayer = null;
        gpsfishThread = null;
        handler = null;
        messageView = null;
        commandResultView = null;
        opponentCommandView = null;
        commandView = null;
        
        scoreCounter = null;
        
        initMessage = null;
        dialogView = null;
        
        aiRadio	= null;
    	goteRadio = null;
    	opponentTypeRadioGroup = null;
    	orderRadioGroup = null;
        humanRadio = null;
    	senteRadio = null;
        
        cpuLevelSpinner = null;
    }
	
	
	/**
	 * In two-person mode, resigning makes the side not to move the winner, so the player to move
	 * resigns. Restarting the engine relies on startGpsfish replacing a dead process.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean consumed = true;  
		switch (id) {
		case R.id.action_initialize: 
			NewGameDialogFragment dialogFragment = new NewGameDialogFragment();
			dialogFragment.show(getFragmentManager(), "test");
        	break;
		case R.id.action_resign: 
			if (this.opponentType == 0) {
				gameOver(opponentOrder);
			} else if (this.opponentType == 1) {
				gameOver(ShogiGame.opponentOf(shogiGame.kifu.getCurrentSide()));
			} else {
				Log.d("MyApp", "not sure if this is winner,,, anyway. processing gameover");
				gameOver(opponentOrder);
			}
        	
        	
        	break;
		case R.id.action_ai_restart: 

			startGpsfish();

			break;
		default:
			consumed = false;
			break;
		}
		
		return consumed;
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		Log.d("MyApp", "MainActivity onPause()");
		// Dismissed so the dialog is not left attached to a paused activity; the null bundle marks
		// this as the pause call to saveVariables.
		progressDialog.dismiss();

		saveVariables(null);
	}
	
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		//note that onRestoreInstanceState is called only when activity has been recreated by some reason. not called by normal lifecycle like pause and resume. it's only by killed by system, config changed, .. etc.
		Log.d("MyApp", "onRestoreInstanceState()");
		
		// The name is only logged; resuming happens in onCreate through kifuFileExists.
		String kifuFileName = savedInstanceState.getString("TMP_KIFU_FILENAME");
		Log.d("MyApp", "onRestoreInstanceState() " + kifuFileName + ".");
		
	}

	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.d("Lifecycle", "onSaveInstanceState()");
		
		// The game is saved before the framework saves view state.
		saveVariables(outState);
		
		super.onSaveInstanceState(outState);
	}

}
