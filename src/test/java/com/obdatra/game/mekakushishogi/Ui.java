package com.obdatra.game.mekakushishogi;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

/** Finds the views a user would tap, by the text they show. */
public class Ui {

	public static Button button(Activity activity, int stringId) {
		return button(activity, activity.getString(stringId));
	}

	public static Button button(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	private static Button find(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return (Button) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				Button found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
