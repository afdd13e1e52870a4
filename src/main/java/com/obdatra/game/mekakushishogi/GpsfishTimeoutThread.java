/*
 * Acts as a watchdog for the shogi engine's reply: the thread sleeps 60 seconds and, unless
 * interrupted first, asks the UI thread to check the engine. The check restarts the engine in one
 * of two ways, depending on whether the process is still alive, and tells the user with a
 * result-view line and a toast. If it is then the engine's turn, a new move is requested from the
 * restarted engine.
 */
package com.obdatra.game.mekakushishogi;

import android.util.Log;
import android.widget.Toast;

class GpsfishTimeoutThread extends Thread {

	final MainActivity ownerActivity;   // メインアクティビティを記憶しておきます。
	MainActivity mainActivity;
	
	public GpsfishTimeoutThread(MainActivity _ownerActivity, MainActivity _mainActivity) { // Constructor
		super();
		ownerActivity = _ownerActivity;
		mainActivity = _mainActivity;
	}
	
    /**
     * エンジンから応答が返ってこない場合に、プロセスの状態に応じて
     * 将棋エンジンを起動し直します。
     */
    public void checkEngineResponding() {
    	
    	// A dead process needs only a fresh start; a live but silent one must first have its
    	// streams closed.
    	if(!mainActivity.gpsfishThread.isProcessAlive()) {
    		// process seems to be gone. start the engine again.
    		Log.d("MyApp", "Something may have gone wrong. Re loading the engin...");
    		mainActivity.commandResultView.setText(mainActivity.commandResultView.getText() +"\n"+ mainActivity.getString(R.string.message_reload_engine));
    		Toast.makeText(mainActivity, mainActivity.getString(R.string.message_reload_engine), Toast.LENGTH_LONG).show();
    		mainActivity.startGpsfish();
    	}
    	else {
    		// Thread is running, and the process is alive, but NOT returning response in a while
    		// process is possibly thinking too long,
    		// so the process should be killed and started again.
    		Log.d("MyApp", "gpsfishMayNotBeResponding the gpsfish process is alive, but not response for a while. so kill the process and start again");
    		// The streams of the still-alive but silent engine are closed before startGpsfish
    		// starts a new one.
    		mainActivity.gpsfishThread.closeStreams();
    		mainActivity.startGpsfish();
    		mainActivity.commandResultView.setText(mainActivity.commandResultView.getText() +"\n"+ mainActivity.getString(R.string.message_engine_wait_bit_more));
    		Toast.makeText(mainActivity, mainActivity.getString(R.string.message_engine_wait_bit_more), Toast.LENGTH_LONG).show();
    	}    		
    	// エンジンの手番なら、起動し直したエンジンに指し手を求めます。
    	if (mainActivity.shogiGame.kifu.getCurrentSide() == mainActivity.opponentOrder) {
    		mainActivity.ponderGpsfish();
    	}
    }
    
    /**
     * Threadのrunメソッドが実際にGpsfishCommandTimeoutThreadとして起動して、
     * 子プロセスからの結果が返ってこない場合に例外処理が
     * 動く様になっています。
     */
    @Override
    public void run() {
        try {
        	Log.d("MyApp", "GpsfishCommandTimeoutThread run started.");
            // 60 × 1000 = 60,000 ms.
            Thread.sleep(60 * 1000); // AIの指し手待ち時間の猶予を60秒とします。
            
            // sleepから帰ってきたら、エンジンの状態を調べることにします。
            Log.d("MyApp", "GpsfishCommandTimeoutThread has run for 15 secs. Thread may be hang? so calling gpsfishMayNotBeResponding().");
            // The check touches views and shows a Toast, so it is posted to the UI thread instead
            // of running on this worker thread.
            mainActivity.runOnUiThread(this::checkEngineResponding);
            
        }
        catch (InterruptedException e) {
        	Log.e("MyApp", "GpsfishCommandTimeoutThread InterruptedException detected. "+ e);
        	// An interrupt during the sleep lands here and skips the check entirely; the interrupt
        	// status is restored rather than swallowed.
        	Thread.currentThread().interrupt();
        }
        catch (Exception e) {
        	Log.e("MyApp", "GpsfishCommandTimeoutThread Exception detected. "+ e);
        } 
        finally {
        	Log.d("MyApp", "GpsfishCommandTimeoutThread closing IOs for this process.");
        }
        
    }
}
