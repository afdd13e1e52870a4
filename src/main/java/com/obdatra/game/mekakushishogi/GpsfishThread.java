/*
 * Runs the shogi engine as a child process and passes its output to a UI handler. startProcess
 * launches filesDir/libgpsfish with stderr merged into stdout and queues the USI handshake on
 * commandHandler. run then polls stdout every 500 ms and posts each non-empty batch of text to
 * resultHandler. startProcess must run before start(), because run reads stdout; failures in
 * either method are reported as the string "GpsfishThreadException". Interrupting the thread ends
 * the loop, and closeStreams then closes the pipes, destroys the process and drops every
 * reference.
 */
package com.obdatra.game.mekakushishogi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class GpsfishThread extends Thread {

	/**
	 * Base name of the engine binary in the files directory; AssetCopyTask copies and chmods the
	 * file under this name.
	 */
	public static String engineFileName = "libgpsfish";
	
	// stdoutからの出力をメインスレッドへ渡すときに使うHandlerです。
	public Handler resultHandler;
	/**
	 * Pipes of the child process, all set by startProcess. Because redirectErrorStream(true)
	 * merges stderr into stdout, stderr carries no data.
	 */
	public OutputStream stdin = null;
	public InputStream stderr = null;
	public InputStream stdout = null;
	public Process process;
	public GpsfishCommandHandler commandHandler;
	
	// このコンストラクタを呼んだスレッドで、エンジンへのコマンド送信に使うHandlerを作成します。
    public GpsfishThread(Context context, Handler resultHandler) {    	
    	this.context = context;
        this.resultHandler = resultHandler;
        commandHandler = new GpsfishCommandHandler(this);
    }

    public void startProcess() {    	    	
        try {
        	process = new ProcessBuilder().command(
			context.getFilesDir() + "/" + engineFileName
        	).redirectErrorStream(true).start();
        } catch (IOException e) {
        	Log.e("MyApp", "GpsfishThread startProcess IOException detected. "+ e);
        	// The same marker string run sends on failure; MainMessageHandler reacts to it by
        	// starting the engine again.
        	Message msg = new Message();
        	msg.obj = "GpsfishThreadException";
        	resultHandler.sendMessage(msg);
        	return;
        }            
  
        stdin = process.getOutputStream();
        stderr = process.getErrorStream();
        stdout = process.getInputStream();
        
        // startProcess()が完了したら、すぐに初期設定の is ready を送信します。
        String commands = "usi\nisready\nusinewgame\n";
        Message msg = new Message();
        msg.obj = commands;
        commandHandler.sendMessage(msg);
    }
    
    public void setResultHandler(Handler resultHandler) {
    	this.resultHandler = resultHandler;
    }
    
    private Context context;
    /**
     * Reads context, which closeStreams clears, so this check must be made before the streams are
     * closed.
     */
    public boolean engineFileExists() {
		String fileNamePath = context.getFilesDir() + "/"+ engineFileName;
		File engineFile = new File(fileNamePath);        
        if(engineFile.exists()) {
        	Log.d("MyApp", "OK. the file "+ fileNamePath +" already exists. no nothing and return.");
        	return true;
        }
        else {
        	Log.d("MyApp", "the file does not exist.");        	        	
        }
        return false;
    }
    
    /**
     * True only while this thread is alive and exitValue throws IllegalThreadStateException, which
     * Process does for a child still running. A null process or any other exception leaves the
     * result false.
     */
    public boolean isProcessAlive() {
    	boolean isGpsfishProcessAlive = false;
    	
    	if(this.isAlive()) {
			try { 
				// if still running, will throw "java.lang.IllegalThreadStateException"
				Log.d("MyApp", "isGpsfishProcessAlive exitValue is "+ process.exitValue());
			}
			catch (IllegalThreadStateException itse) {
				isGpsfishProcessAlive = true;
			}
			catch(Exception e) {
				
			}
		}
    	
    	Log.d("MyApp", "isGpsfishProcessAlive is "+ isGpsfishProcessAlive);
    	
    	return isGpsfishProcessAlive;
    }
    
    /**
     * Closes the pipes, then destroys the process in the finally block even if a close throws. All
     * references are nulled afterwards, so this instance cannot be started again.
     */
    public void closeStreams() {
		Log.d("MyApp", "GpsfishThread closing IOs for this process.");
		try {
			if(stdin != null) {
				stdin.close();
			}
			if(stdout != null) {
				stdout.close();
			}
			if(stderr != null) {
				stderr.close();
			}
		} catch (IOException e) {
			Log.d("MyApp", "GpsfishThread IOException while tyring to close IOs for this process. Destroy anyway");
		}
		finally {
			Log.d("MyApp", "GpsfishThread destroying this process");
			if(process != null) {
				process.destroy();
			}
		}
		
		// clean up objects. just in case
		process       = null;
    	stdin         = null;
    	stderr        = null;
    	stdout        = null;
		commandHandler = null;
    	resultHandler = null;
    	context       = null;
    }
    
   // Threadのrunメソッドが実際に起動して、子プロセスからの
    // 結果メッセージをStringBufferに蓄積します。
    @Override
    public void run() {
        try {
        	Log.d("MyApp", "GpsfishThread run started.");
            while (!Thread.currentThread().isInterrupted()) {
                try {                    	
                	// Each pass drains whatever stdout already holds without blocking. For
                	// example, 1500 ready bytes come in as a 1024-byte read and a 476-byte read
                	// and are sent together as one message.
                	StringBuffer result = new StringBuffer();
                        
                	int capacity = 1024;
                	byte[] buffer = new byte[capacity];
                		
                	int read = 0;  
    				while (stdout.available() > 0) {
            			read = stdout.read(buffer, 0, capacity);
            			if (read < 0) {
            				break;
            			}
            			
            			result.append(new String(buffer, 0, read));
                	}
                	
                    // 用意したHandlerを使って、メインスレッドに送信します。
                    String resultStr = result.toString();
                    if(!resultStr.equals("")) {
                    	Message msg = new Message();
                        msg.obj = resultStr;
                        resultHandler.sendMessage(msg);
                    }
    					                        
                    Thread.sleep(500);                           
                } 
                catch (InterruptedException e) {
               	 // sleep clears the interrupt flag when it throws, so the flag is set again for
               	 // the loop condition to see, which ends the loop.
               	 Thread.currentThread().interrupt();
            	}
            }
            Log.d("MyApp", "GpsfishThread isInterrupted detected. closing stream");
        }
        catch (IOException e) {
        	Log.e("MyApp", "GpsfishThread IOException detected. "+ e);
        	Message msg = new Message();
        	msg.obj = "GpsfishThreadException";
        	resultHandler.sendMessage(msg);
        }
        catch (Exception e) {
        	Log.e("MyApp", "GpsfishThread Exception detected. "+ e);
        	Message msg = new Message();
        	msg.obj = "GpsfishThreadException";
        	resultHandler.sendMessage(msg);
        } 
        finally {
        	closeStreams();
        }
        
    }
}
