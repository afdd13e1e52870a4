/*
 * Sends engine commands that arrive as messages to the gpsfish process: each message's text is
 * written to the host thread's stdin and flushed. Write errors are only logged.
 */
package com.obdatra.game.mekakushishogi;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;

// 別スレッドからの書き込み操作に使うHandlerクラスです。
class GpsfishCommandHandler extends Handler {

	// 宿主スレッドを記憶するためのフィールドです。
	public GpsfishThread gpsfishThread;
	
	public GpsfishCommandHandler(GpsfishThread gpsfishThread) {
		this.gpsfishThread = gpsfishThread;
	}
	
    // 別スレッドから値（文字列）が渡されてきたときに呼び出されます。
    @Override
    public void handleMessage(Message msg) {
    	Log.d("MyApp", "GpsfishHandler handleMessage. Got meesage and write it in stdin");
		// msg.obj is expected to hold the command text as a String.
		String command = (String) msg.obj;				
		try {
			Log.d("MyApp", "Command is being written to gpsfish process: "+ command);
			// No line terminator is added here, so the sender must include any the engine needs;
			// flushing pushes the bytes through at once instead of leaving them buffered.
			gpsfishThread.stdin.write(command.getBytes());
			gpsfishThread.stdin.flush();
			Log.d("MyApp", "Waiting for response from gpsfish process...");
		}
		catch (IOException e) {
			Log.e("MyApp", "GpsfishHandler handleMessage IOException: "+ e.getMessage());
		}
		catch (Exception e) {
			Log.e("MyApp", "GpsfishHandler handleMessage Exception: "+ e.getMessage());
		}
    }
}
