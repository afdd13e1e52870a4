/*
 * A plain View that carries one arbitrary attached object, which can be read and replaced through
 * getEntity and setEntity. It can also report its own size and position as a tab-separated text
 * table.
 */
package com.obdatra.game.mekakushishogi.shogiset;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class EntityView extends View {
	public Object entity;

	/**
	 * Constructors that take no entity leave it null until setEntity is called.
	 */
	public EntityView(Context context) {
		super(context);
	}

	public EntityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public EntityView(Context context, Object entity) {
		super(context);
		this.entity = entity;
	}

	/**
	 * Builds three header-and-value row pairs: the laid-out width and height, the measured width
	 * and height, then the left, top, right and bottom edges, each row ending in a newline.
	 */
	public String getLayoutDescription() {
		StringBuffer sb = new StringBuffer();
		sb.append("W\tH\t\n");
		sb.append(String.format("%d\t%d\n", this.getWidth(), this.getHeight()));
		sb.append("W\tH (Measured)\n");
		sb.append(String.format("%d\t%d\n", this.getMeasuredWidth(), this.getMeasuredHeight()));
		sb.append("L\tT\tR\tB\n");
		sb.append(String.format("%d\t%d\t%d\t%d\n", this.getLeft(), this.getTop(), this.getRight(), this.getBottom()));

		return sb.toString();
	}
	
	public Object getEntity() {
		return this.entity;
	}

	public void setEntity(Object entity) {
		this.entity = entity;
	}
}
