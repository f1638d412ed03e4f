/*
 * Backs a colour picker grid. Each position yields a fresh 100 by 100 ImageView filled with the
 * colour parsed from that entry of mColours, and getItem returns the hex string itself.
 */
package com.cyroro.creatingquotes;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Serves mColours as a grid of square swatches. Position n shows mColours[n], the same order as
 * the colours createColourList picks from.
 */
public class imageAdapter2 extends BaseAdapter {
	private Context mContext;

	public imageAdapter2(Context c) {
		mContext=c;
		
	}
	
	public int getCount() {
		return mColours.length;
	}

	public Object getItem(int position) {
		return mColours[position];
	}

	public long getItemId(int position) {
		// Every item reports ID 0, so IDs can't tell swatches apart; only the position can.
		return 0;
	}

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		 // convertView is ignored, so each call builds a new view.
		 ImageView i = new ImageView(mContext);
	       i.setBackgroundColor(Color.parseColor(mColours[position]));
	       i.setLayoutParams(new AbsListView.LayoutParams(100, 100));


	    return i;
		
	}
	
	/**
	 * Each entry must be a form Color.parseColor accepts, or getView throws for that position;
	 * index 0 is black, 1 white and 4 red.
	 */
	public String[] mColours = {"#000000", "#ffffff", "#c1c1c1", "#b0171f",
			"#ff0000", "#dc143c", "#f08080", "#ffc0cb", "#ffff00",
			"#fff68f", "#ffd760", "#800080", "#4b0082", "#9370db",
			"#0000ff", "#3d59ab", "#6495ed", "#7171c6", "#7d9ec0",
			"#388e8e", "#008000", "#8fbc8f", "#bdfcc9"};
	
	
	
}
