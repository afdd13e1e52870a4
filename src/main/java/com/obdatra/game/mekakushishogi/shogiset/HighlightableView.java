/*
 * An entity view with a highlighted flag that callers set and read. Setting the flag does not
 * redraw the view, so callers must redraw it themselves.
 */
package com.obdatra.game.mekakushishogi.shogiset;

import android.content.Context;
import android.util.AttributeSet;

public class HighlightableView extends EntityView {
	
	protected boolean highlighted;

	public HighlightableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HighlightableView(Context context) {
		super(context);
	}

	public boolean isHighlighted() {
		return highlighted;
	}

	public void setIsHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

}
