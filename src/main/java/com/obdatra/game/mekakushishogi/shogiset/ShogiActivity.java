/*
 * Hosts a shogi game screen. onCreate prepares a timestamp field, the promotion dialog and a sound
 * player, then calls startGame. startGame reads a saved kifu file named in the intent, or the
 * bundled starting position, or reuses the game from GameState. initViews then picks a layout from
 * the intent's mode extra and builds 81 square views plus one view per piece, all attached to the
 * BoardLayout. masus is indexed by board square number and stands by side. refreshViews re-lays
 * out and redraws everything after a game change, such as an undo from WaitButton.
 */
package com.obdatra.game.mekakushishogi.shogiset;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.obdatra.game.board.Board;
import com.obdatra.game.board.Piece;
import com.obdatra.game.board.ShogiGame;
import com.obdatra.game.board.Zones;
import com.obdatra.game.mekakushishogi.GameState;
import com.obdatra.game.mekakushishogi.R;
import com.obdatra.game.mekakushishogi.shogiset.dialog.HoldConfirmListener;
import com.obdatra.game.shogi.error.ShogiException;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class ShogiActivity extends Activity {
	private ShogiLayout shogiLayout;
	
	public ShogiGame game = null;
	public BoardLayout board = null;
	/**
	 * Has 100 slots but only the 81 square numbers from Board.boardOrder are filled; getMasu
	 * checks Board.isValidSquare before indexing.
	 */
	public SquareView[] masus = new SquareView[100];
	public KomaStandView[] stands = new KomaStandView[2];
	public TextView statusText; 

	public ElapsedTimer elapsedTimer = new ElapsedTimer();
	public WaitButton waitButton = null;
	public ForwardButton forwardButton = null;
	private KomaView currentView;
	/**
	 * Holds every KomaView built in initViews so refreshViews can redraw each one.
	 */
	private ArrayList komaViews = new ArrayList();
	protected SoundPlayer soundPlayer;
	private boolean pendingRefresh = false; // flag indicating refresh should be done later
	/**
	 * Maps a listener class name to its dialog; getDialog returns null for a key that was never
	 * put.
	 */
	private HashMap dialogs = new HashMap();
	public EditText timeEditText; // for showing current time
	public SharedPreferences preferences;
	public SharedPreferences.Editor preferencesEditor;	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MKTAG", "onCreate start");
		timeEditText = new EditText(this);
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd kk:mm:ss");
		// The kk pattern writes hours as 1 to 24, so midnight shows as 24.
		timeEditText.setText(dateFormat.format(date), TextView.BufferType.EDITABLE);
		timeEditText.selectAll();
		createDialogs();
		

		// 対局音を鳴らすSoundPool。
		soundPlayer = new SoundPlayer(this, R.raw.koma);
		startGame();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (soundPlayer != null) {
			soundPlayer.release();
		}
		shogiLayout = null;
		soundPlayer = null;
		game = null;
		board = null;
		for (int i=0; i < 81; i++) {
		  masus[Board.boardOrder[i]] = null;
		}
		stands[0] = null;
		stands[1] = null;
		elapsedTimer = null;
		waitButton = null;
		forwardButton = null;
		statusText = null;
		preferences = null;
		preferencesEditor = null;
		currentView = null;
		timeEditText = null;
		Log.d("MKTAG", "ShogiActivity.onDestroy");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
				Log.d("MyApp", "(onKeyDown) ShogiActivity");
				// For the back key, a loaded interstitial is shown only when a score exists and is
				// below GameState.adScoreLimit. Returning true then consumes the key; in every
				// other case default handling runs.
				if (GameState.interstitialAd != null) {
				  GameState.interstitialAd.setAdListener(new AdClosedHandler(this));
				  if (GameState.interstitialAd.isLoaded()) {
					if (GameState.score != null && GameState.score.getScore() < GameState.adScoreLimit) {
					  GameState.interstitialAd.show();


					  return true;
					}
				  }
				}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private int initViews() {
		Log.d("MKTAG", "instanciate");
		// With the default of 2, the static watch layout with an ad is used. Mode 1 uses the watch
		// layout with an ad, and any other value uses the playing layout.
		int mode = getIntent().getIntExtra("com.obdatra.game.mekakushishogi.mode", 2);
		if (mode == 2) {
			this.setContentView(R.layout.shogi_static_watch_mode);
			AdView adView = (AdView) this.findViewById(R.id.adView_2);
			adView.loadAd(new AdRequest.Builder().build());
			
		} else if (mode == 1) {
			this.setContentView(R.layout.shogi_watch_mode);
			AdView adView = (AdView) this.findViewById(R.id.adView_1);
			adView.loadAd(new AdRequest.Builder().build());
			
		} else {
			this.setContentView(R.layout.shogi);
		}
		shogiLayout = (ShogiLayout) this.findViewById(R.id.shogispace);
		board = (BoardLayout) this.findViewById(R.id.shogiboard);
		board.setShogi(this);
		// Needs game to be loaded already, which is why startGame calls loadGame before initViews.
		board.setEntity(this.game.board);	
		stands[0] = (KomaStandView) this.findViewById(R.id.shogistandblack);
		stands[0].setShogi(this);
		stands[0].setEntity(this.game.stands[0]);
		stands[1] = (KomaStandView) this.findViewById(R.id.shogistandwhite);
		stands[1].setShogi(this);
		stands[1].setEntity(this.game.stands[1]);
		
		SquareView masuImageView;
		for (int i=0; i < 81; i++) {
			masuImageView = new SquareView(this, Board.boardOrder[i]);
			masuImageView.setEntity(game.board.squareAt(Board.boardOrder[i]));
			masus[Board.boardOrder[i]] = masuImageView;
			board.addView(masuImageView);
		}		
		KomaView komaImageView;
		ArrayList pieces = game.allPieces();
		for (Iterator it = pieces.iterator(); it.hasNext(); ) {
		   Piece koma = (Piece) it.next();
           // createKoma can return null; such a piece gets no view and is not laid out or
           // refreshed.
           komaImageView = KomaViewFactory.createKoma(this, koma); 
           if (komaImageView != null) {
               komaViews.add(komaImageView);
               board.addView(komaImageView);
           }
		}
		
		
		// The mode 2 layout is not searched for these buttons, so waitButton and forwardButton
		// stay null there.
		if (mode != 2) {
			waitButton = (WaitButton) this.findViewById(R.id.buttonwait);
			waitButton.setShogi(this);
						
			forwardButton = (ForwardButton) this.findViewById(R.id.buttonforward);
			forwardButton.setShogi(this);
		}
		// The first refresh waits until the window gains focus, handled in onWindowFocusChanged.
		pendingRefresh = true;
		elapsedTimer.lap();
		return 0;
		
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Log.d("MKTAG", "ShogiStatic.onRestoreInstanceState");
	}
	@Override
	protected void onResume() {
    	super.onResume();
    	Log.d("MKTAG", "ShogiStatic.onResume");
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	Log.d("MKTAG", "ShogiStatic.onSaveInstanceState");
		super.onSaveInstanceState(outState);
    }
	@Override
	protected void onStart() {
		super.onStart();
		Log.d("MKTAG", "ShogiStatic.onStart");
	}
	@Override
	protected void onStop() {
		super.onStop();
		Log.d("MKTAG", "ShogiStatic.onStop");
	}

    public void startGame() {
    	    Intent intent = this.getIntent();
    	    int order = intent.getIntExtra("com.obdatra.game.mekakushishogi.order", 0);
    	    String kifuName = intent.getStringExtra("com.obdatra.game.mekakushishogi.kifuname");
			
			InputStream stream = null;
			// With no kifu name the bundled starting position is read. If the named file cannot be
			// opened, stream stays null and loadGame keeps GameState's game when one exists.
			if (kifuName == null) {
			  stream = ShogiGame.class.getClassLoader().getResourceAsStream("kifu/hirate.csa");
		    } else {
				try {
					stream = this.openFileInput(kifuName);
			    } catch (java.io.FileNotFoundException e) {
					Log.e("MKTAG", "Error: " + e.getMessage());
				}
			}

            
		try {
		  this.loadGame(stream);
		  initViews();
		  // the board view exists only after initViews()
		  if (order == 1) {
			  board.setRotated(true);
		  }
    	  this.refreshViews();
		}  catch (ShogiException e) {
			Log.e("MKTAG", "ShogiException is raised in " + "launchGame()");
			setResult(Activity.RESULT_CANCELED, intent);		
			finish();
		}
    }
    private void loadGame(InputStream stream) throws ShogiException {
	    game = GameState.getGame();
    	// A non-null stream always replaces the shared game; a null stream keeps GameState's game
    	// when it is non-null.
    	if (game == null || stream != null) 
		    game = new ShogiGame(stream);
    }
    public void moveToLastTouchedMasu() {
    	// Needs currentView to have been set through setCurrentView; the piece moves to the square
    	// last stored on the board.
    	currentView.moveToSquare(board.getLastTouchedMasu());
    	refreshViews();
    }
    public void createDialogs() {
    	HoldConfirmListener listener = new HoldConfirmListener();
    	listener.activity = this;
    	dialogs.put(HoldConfirmListener.class.getName(), new AlertDialog.Builder(this)
    			.setMessage(R.string.promote_question)
    			.setPositiveButton(R.string.yes, listener)
    			.setNegativeButton(R.string.no, listener)
    			.create());
    }
    
	public void setCurrentView(KomaView v) {
		this.currentView = v;
	}
	
	
	
	public KomaView getCurrentView() {
		return currentView;
	}
	public Dialog getDialog(String key) {

		return (Dialog) dialogs.get(key);
	}
    public SquareView getMasu(int square) {
    	return (Board.isValidSquare(square)) ? this.masus[square] : null;
    }


	public HighlightableView getPieceView(int square) {
		HighlightableView pieceView;

		if (Board.isValidSquare(square)) {
			pieceView = this.masus[square];
		} else if (Zones.isStandPosition(square)) {
			pieceView = this.stands[square];
		} else {
			pieceView = null;
		}
		return pieceView;
	}


	public void refreshViews() {
		KomaView kv;
		// Layout is requested on both containers so BoardLayout.onLayout places pieces again at
		// their new squares or stands.
		shogiLayout.requestLayout();
		shogiLayout.invalidate(); // ShogiLayoutの中のBoardLayoutを再表示
		board.requestLayout();
		board.invalidate();
		for (int i=0; i < 81; i++) {
		   masus[Board.boardOrder[i]].invalidate();
		}		


		for (int i=0; i<komaViews.size(); i++) {
			kv = (KomaView) komaViews.get(i);
			kv.invalidate();
		}
		
		
	}


		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			super.onWindowFocusChanged(hasFocus);
			Log.d("MKTAG", "onWindowFocusChanged" + hasFocus);
			// Only the first focus gain after initViews triggers this refresh.
			if (hasFocus && pendingRefresh) {
				refreshViews();
				pendingRefresh = false; // pendingRefreshが立っている場合は、一度だけrefreshViewされる。
			}
		}
	



}
