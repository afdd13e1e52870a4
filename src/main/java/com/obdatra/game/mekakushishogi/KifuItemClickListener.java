/*
 * Opens a saved game record when a row of the record list is tapped. The tapped row's text is
 * shown in a toast and passed to ShogiActivity as the kifu name, together with fixed values for
 * order, game id, CPU level and mode.
 */
package com.obdatra.game.mekakushishogi;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.obdatra.game.mekakushishogi.shogiset.ShogiActivity;

class KifuItemClickListener implements AdapterView.OnItemClickListener {

		final KifuListActivity activity;
		
		KifuItemClickListener(KifuListActivity activity) {
			this.activity = activity;
		}
		
		/**
		 * The parent is cast to ListView and the item to String, so this listener fits only a
		 * ListView whose adapter holds Strings.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			
            // ListViewをタップしたときの処理
            ListView listView = (ListView) parent;
             
            // タップされた行のデータを取得
            String item = (String) listView.getItemAtPosition(position);
             
            // トーストで表示
            Toast.makeText(activity, item, Toast.LENGTH_LONG).show();
	            
			Intent intent = new Intent(activity, ShogiActivity.class);
			intent.putExtra("com.obdatra.game.mekakushishogi.order",  0);
			intent.putExtra("com.obdatra.game.mekakushishogi.kifuname", item);
			intent.putExtra("com.obdatra.game.mekakushishogi.gameId", 0);
			intent.putExtra("com.obdatra.game.mekakushishogi.cpuLevel", 0);
			// Unlike the other extras, which are 0, mode is 1.
			intent.putExtra("com.obdatra.game.mekakushishogi.mode", 1);
			activity.startActivity(intent);			
		}

	}
