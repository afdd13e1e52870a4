/*
 * Builds a list of saved kifu files and shows it in a ListView. listKifuFiles scans the app's
 * private files directory and keeps only the names that start with win_ or lost_ and end with
 * .csa. onCreate turns those names into a String array, binds the array to the list through an
 * ArrayAdapter, and hands item clicks to a KifuItemClickListener created with this activity.
 */
package com.obdatra.game.mekakushishogi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;

public class KifuListActivity extends Activity {

	/**
	 * Returns bare file names, not paths, in the order listFiles reports them.
	 */
	public ArrayList listKifuFiles() {
		ArrayList result = new ArrayList();
		
		// Kifu目録を作成する
		File dir = this.getFilesDir();
		Log.d("Files", "Path: "+ dir);
		// ファイル一覧の取得
		File files[] = dir.listFiles();
		Log.d("Files", "Size: "+ files.length);
		for (int i = 0; i < files.length; i++) {
			String fileName = files[i].getName();
			Log.d("Files", "FileName:" + fileName);
			// win_ / lost_ で始まる .csa ファイルのみ残す
			if (fileName.startsWith("win_") && fileName.endsWith(".csa")) {
				result.add(fileName);
			} else if (fileName.startsWith("lost_") && fileName.endsWith(".csa")) {
				result.add(fileName);
			} else {
				Log.d("Files", "Neither win_XXXX.csa nor lost_XXXX.csa. (" + fileName + ")");
			}
		}
		
		return result;		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kifu_list);
		// dummy to avoid null pointer
		String kifuFiles[] = { "add", "agenda", "call", "camera", "close_clear_cancel",
		    "compass", "crop", "day", "delete", "directions", "edit", "gallery",
		    "help", "info_details", "manage", "mapmode", "myplaces", "preferences" };
		ArrayList kifuFileList = listKifuFiles();
		if (kifuFileList != null) {
			// An array of exactly the list's size makes toArray fill it in place. An empty list
			// gives an empty ListView.
			kifuFiles = new String[kifuFileList.size()];
			kifuFiles = (String[])kifuFileList.toArray(kifuFiles);
		}
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, android.R.id.text1, kifuFiles);
        
		// ListViewの取得
        ListView listView = (ListView) findViewById(R.id.kifu_listview);
        // ListViewに表示させる内容を持つAdapterを設定
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(new KifuItemClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.kifu_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
