/*
 * Receives engine output on the UI thread and turns it into game actions. Each message is either a
 * batch of USI lines from GpsfishThread or the marker "GpsfishThreadException". The batch is split
 * on newlines, and each line is matched by its prefix: resign and win end the game, other bestmove
 * lines apply the engine's move, readyok clears the wait dialog, the marker restarts the engine,
 * and score lines update an evaluation text when that setting is on. Every message also interrupts
 * the activity's timeoutThread, and gameOver runs once, after all lines are handled.
 */
package com.obdatra.game.mekakushishogi;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.obdatra.game.board.Tile;
import com.obdatra.game.notation.Player;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainMessageHandler extends Handler {
	
	final MainActivity ownerActivity;   // メインアクティビティを記憶しておきます。
	MainActivity mainActivity;
	
	public MainMessageHandler(MainActivity _ownerActivity, MainActivity _mainActivity) { // Constructor
		super();
		ownerActivity = _ownerActivity;
		mainActivity = _mainActivity;
	}
	
	/**
	 * GPSFishの子プロセスから送られてくるメッセージに対する処理が記述されています。
	 */
	@Override
	public void handleMessage(Message msg) {
		
		Log.d("MyApp", "MainActivity handleMessage");
		TextView commandResult = (TextView) mainActivity.findViewById(R.id.commandResult);
		TextView opponentCommand = (TextView) mainActivity.findViewById(R.id.opponentCommand);
		
        String gpsfishResult = (String) msg.obj; 
        if(mainActivity.timeoutThread != null) mainActivity.timeoutThread.interrupt();
        
        boolean isFinished = false;
        // Read only when isFinished is set, and every branch that sets isFinished also sets
        // winner. When several finishing lines arrive in one batch, the last one decides.
        int winner = 2;
        Player opponent = mainActivity.shogiGame.playerOf(mainActivity.opponentOrder);
		for(String resultStr : gpsfishResult.split("\n")) {
        	Log.d("MyApp", "gpsfishResult: " + resultStr);
        	// "bestmove resign" means the engine gives up, so the player is recorded as the
        	// winner.
        	if(resultStr.startsWith("bestmove resign")) {
        		Log.d("MyApp", "You defeated the opponent");
        		Toast.makeText(mainActivity, mainActivity.getString(R.string.message_you_defeated), Toast.LENGTH_LONG).show(); 
        		commandResult.setText(resultStr +". You defeated the opponent");
        		isFinished = true; // trigger game over here
        		winner = mainActivity.myOrder;
        		
        	}

        	else if(resultStr.startsWith("bestmove win")) {
        		Log.d("MyApp", "Opponent won because King touch downed to your teritory");
        		Toast.makeText(mainActivity, mainActivity.getString(R.string.message_lost_by_touchdown), Toast.LENGTH_LONG).show(); 
        		commandResult.setText(resultStr +". Opponent won because King touch downed to your teritory");
        		isFinished = true; // trigger game over here
        		winner = mainActivity.opponentOrder;
        	}
        	else if(resultStr.startsWith("bestmove")) {
        		// Drops the 9-character prefix "bestmove ", so "bestmove 7g7f" yields "7g7f". Any
        		// trailing text, such as a ponder move, stays in the string.
        		String opponentMove = resultStr.substring(9);
        		Tile opponentMoveCsa = opponent.usiToCsa(opponentMove);
        		// With opponentType 0 the engine's move is applied to the board; with any other
        		// type the line is only shown.
        		if(mainActivity.opponentType == 0) {
            		        			
            		// The move is applied only when the opponent is the side to move and usiToCsa
            		// returned a tile. Otherwise it is only reported, and the board is left
            		// unchanged.
            		if( mainActivity.shogiGame.kifu.getCurrentSide() == mainActivity.opponentOrder) {
            			// valid move case
            			if(opponentMoveCsa != null) {
            				String opponentKifu = opponent.romajiToKanji( opponent.usiToKifu(opponentMove, opponent.getGame().kifu.getCurrentMove()) );
            				opponentCommand.setText(opponentKifu);
            				
            				// 対戦相手の指し手をこのゲームに適用します。
                			opponent.getGame().applyMove(opponentMoveCsa, true, false);
                			if(SettingsActivity.isKomaSoundEnabled(mainActivity)) mainActivity.komaSoundPlayer.play();
                			
                			mainActivity.updateTurnMessage();
            			}
            			else {
            				Log.d("MyApp", "move "+ opponentMove +" seems to be invalid...");
        	        		commandResult.setText(resultStr +" seems to be invalid...");	
            			}        			
            		}
            		else {
            			Log.d("MyApp", "It's not opponent turn...");
            			Toast.makeText(mainActivity, mainActivity.getString(R.string.message_not_opponent_turn), Toast.LENGTH_LONG).show(); 
        	    		commandResult.setText(resultStr +" but, It's not opponent turn...");
            		}
            	}
            	else {
            		Log.d("MyApp", "Human vs Human match game. not need to execute the move by the AI. This is just for evaluatin purpose");
        	    	commandResult.setText(resultStr);
            	}        		

        		// The wait dialog is closed after every ordinary bestmove, whether or not the move
        		// was applied.
        		if (mainActivity.progressDialog.isShowing() == true) {
					mainActivity.progressDialog.dismiss();
				}
        		
        	}
        	else if(resultStr.startsWith("readyok")) {
        		if (mainActivity.progressDialog.isShowing() == true) {
					mainActivity.progressDialog.dismiss();
				}
        		commandResult.setText(mainActivity.getString(R.string.usi_readyok));
        	}
        	else if(resultStr.startsWith("GpsfishThreadException")) {
        		Log.d("MyApp", "previous thread seems to be died, so Starting new gpsThread");
            	// Starts a new engine after a failure report and shows a cancelable wait dialog
            	// until readyok arrives.
            	mainActivity.startGpsfish();
	    		if (mainActivity.progressDialog.isShowing() == false) {
	    			mainActivity.progressDialog.setMessage(mainActivity.getString(R.string.wait_setting_up));
	    			mainActivity.progressDialog.setCancelable(true);
	    			mainActivity.progressDialog.show();
	    		}
        	}
        	else {
        		Log.d("MyApp", "Unknown USI response: " + resultStr);
        		
        		if(SettingsActivity.isAiScoreEnabled(mainActivity)) {
	        		// Takes the evaluation from an info line. "info depth 8 score cp -120 pv 7g7f"
	        		// gives type "cp" and value "-120", and a line containing "score mate 5" gives
	        		// "mate" and "5".
	        		String patternStr = "score (\\w+) (-?\\d+)";
	        		Pattern pattern = Pattern.compile(patternStr);
	        		Matcher matcher = pattern.matcher(resultStr);
	        			        		
	        		// 検索
	        		String scoreType = ""; // cp または mate
	        		String scoreValue = "";
	
	        		// The pattern always has exactly 2 groups, so only find() decides whether this
	        		// branch runs.
	        		if (matcher.find() && matcher.groupCount() == 2) {
	        		    Log.d("MyApp", "Matched on the REGEX. Matched str is "+ matcher.group());
	        		    scoreType = matcher.group(1);
	        		    scoreValue = matcher.group(2);
	        		    
	        		    StringBuffer advantageMessage = new StringBuffer();
	        		    if(scoreType.equals("cp")) {
	        		    	advantageMessage.append(mainActivity.getString(R.string.ai_score_message));
	        		    }
	        		    else if (scoreType.equals("mate")) {
	        		    	advantageMessage.append(mainActivity.getString(R.string.ai_score_mate_message));
	        		    }
	        		    else {
	        		    	Log.d("MyApp", "Unknown scoreType: "+ scoreType);
	        		    }
	        		    advantageMessage.append(scoreValue);
	        		    commandResult.setText(advantageMessage.toString());
	        		}
        		}
        	}
        }
		
		if(isFinished) {
			// game transition to game over.
			mainActivity.gameOver(winner);
		}
	}

}
