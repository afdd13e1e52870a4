/*
 * Stacks its children in rows. ShogiButtons go left to right along the current row. A BoardLayout
 * takes the current position, and whatever follows starts on a new row beneath it. Any other child
 * is logged and left unplaced. onMeasure measures children with the incoming specs and takes the
 * full given size.
 */
package com.obdatra.game.mekakushishogi.shogiset;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class ShogiLayout extends ViewGroup {

	
	public ShogiLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Log.d("MKTAG", getClass().getName() + ".ShogiLayout.onLayout()");
        View child;
        int left = 0;
        int top = 0;

        for (int i=0; i < getChildCount(); i++) {
                child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                	// A button placed after the board starts at the left edge of the row below the
                	// board.
                	if (child instanceof ShogiButton) {
                		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                		left += child.getMeasuredWidth();
                	} else if (child instanceof BoardLayout) {
                		child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                		
                		top += child.getMeasuredHeight();
                		left = 0;
                	} else {
                		Log.e("MyApp", "unknown child");
                	}
                        
                }
        }
        
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("MKTAG", getClass().getName() + ".onMeasure()");
		int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(widthSize, heightSize);

	}
	

}
