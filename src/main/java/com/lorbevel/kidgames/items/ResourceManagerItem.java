/*
 * Holds a view, a resource id and a sourceOrBackground string, all set once in the constructor and
 * read back through getters. Nothing here applies the id to the view.
 */
package com.lorbevel.kidgames.items;

import android.view.View;

public class ResourceManagerItem {

	View myView;
	int myResId;
	String mySourceOrBackground;
	
	public ResourceManagerItem(View view, int resId, String sourceOrBackground) {
		this.myView = view;
		this.myResId = resId;
		this.mySourceOrBackground = sourceOrBackground;
	}

	public View getView() {
		return myView;
	}
	public int getResId() {
		return myResId;
	}
	public String getSourceOrBackground() {
		return mySourceOrBackground;
	}

}
