/*
 * Copies the engine binary for the device's CPU out of the APK assets into the app's private files
 * directory and makes it executable, away from the UI thread. copyInBackground picks an asset
 * subfolder from the os.arch property. copyAsset streams the asset out, and runChmod runs chmod
 * 755 on the copied file. The task's Long result is 123 on success and 0 on an I/O failure or
 * cancellation, and onPostExecute hands it to the onCopied hook.
 */
package com.obdatra.game.mekakushishogi;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetCopyTask extends AsyncTask<String, Integer, Long> {
	
	/**
	 * Used for asset access, the files directory and the cancel toast, so every step of the task
	 * needs it to be non-null.
	 */
	Context context;
	
    public AssetCopyTask(Context c) {
        this.context = c;
    }

    /**
     * The output is opened with openFileOutput using only the base name, so
     * "data/armeabi/libgpsfish" is written as filesDir/libgpsfish, the path runChmod and
     * GpsfishThread use. The data is copied in 4096-byte chunks until read returns -1.
     */
    private void copyAsset(String assetName)
            throws IOException {
    	
    	Log.d("MyApp", "copying "+ assetName);
        AssetManager am = this.context.getResources().getAssets();
        InputStream in = am.open(assetName);
        FileOutputStream out;
        String outFileName = context.getFilesDir() + "/" + assetName;
        
        File destFile = new File(outFileName);        
        // Copying happens only when filesDir + "/" + assetName is absent, so an existing file
        // there is never overwritten.
        if(!destFile.exists()) {
        	Log.d("MyApp", "the file does not exist yet. so start copying "+assetName);
        	out = this.context.openFileOutput(destFile.getName(), Context.MODE_PRIVATE);

            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            Log.d("MyApp", "copied "+ assetName);
            out.close();
            in.close();
            Log.d("MyApp", "closed file descriptors for in and out "+ assetName);    	
        }
        else {
        	Log.d("MyApp", "OK. the file "+ outFileName +" already exists. no nothing and return.");
        }
    }

    /**
     * Maps an os.arch value to an asset folder. "armv7l" or "aarch64" gives "armeabi", and "i686"
     * or "x86_64" (both contain "86") gives "x86". Any other value gives "", which turns the asset
     * path into "data//libgpsfish".
     */
    protected String getArchFolder(String arch) {
    	String archFolder = "";
    	if(arch.startsWith("arm") || arch.equals("aarch64")) { archFolder = "armeabi"; }
    	else if(arch.contains("86") || arch.equals("amd64")) { archFolder = "x86";	}
    	
    	return archFolder;
    }
    
    @Override
    protected Long doInBackground(String... args) {
        return copyInBackground(args);
    }
    
    protected Long copyInBackground(String... args) {
			
		try {
			String arch;        
	        arch = System.getProperty("os.arch");        
	        String folder = getArchFolder(arch);
	        
	        Log.d("MyApp", "Copy2LocalAsyncTask doInBackground "+ arch);
	        Log.d("MyApp", "Architecture is "+ arch +" and archFolder is "+ folder);
	        
	        
	        String engineFileName = GpsfishThread.engineFileName; // libgpsfish
	        copyAsset("data/" + folder + "/" + engineFileName);
	        
	        runChmod(engineFileName);
	        
		} catch (IOException e) {
			Log.e("MyApp", "File not found... " + e);
			// An IOException from the copy skips chmod and reports 0.
			return 0l;
		}
        
        // 123 marks success. A cancelled task reports 0 even when the copy and chmod have
        // finished.
        return isCancelled() ? 0l : 123l;
    }
        
    protected void onPreExecute() {
    }
    
    protected void onPostExecute(Long result) {
        onCopied(result);
    }
    
    protected void onCancelled() {
        Toast.makeText(context, "Canceled", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Empty hook that receives doInBackground's result on the UI thread; a subclass overrides it
     * to react to the finished copy.
     */
    protected void onCopied(Long resultValue) {
    }
    
	/**
	 * Returns chmod's standard output, or "" when the file is missing or exec fails. The output is
	 * read to the end before waitFor so the child process can finish writing.
	 */
	public String runChmod(String fileName) {
		Runtime runtime = Runtime.getRuntime();
		String results = "";
		try {
			File enginePath = new File( context.getFilesDir() +"/"+ fileName);
			if(enginePath.exists()) {
				String s = "chmod 755 " + enginePath.getAbsolutePath();
				
				Process process = runtime.exec(s);
				BufferedReader reader = new BufferedReader(	new InputStreamReader(process.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null)	{
					results += line + "\n";
				}
				reader.close();
				process.waitFor();
				return results;
			}
			else {
				Log.d("MyApp", "fileName doesn't exist. ("+ enginePath.getAbsolutePath() +")");
			}
		} catch (IOException ex) {
			Log.d("MyApp", "chmodCommand755 IOException: " + ex);
		} catch (InterruptedException ex) {
			Log.d("MyApp", "chmodCommand755 InterruptedException: " + ex);
		}
		return results;
	}    
}
