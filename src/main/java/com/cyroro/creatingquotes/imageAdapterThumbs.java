/*
 * Feeds 74 drawable thumbnails to an Android list or grid view. getCount sizes the view from
 * mThumbIds, and getView turns each position into a fresh 100-by-100 center-cropped ImageView.
 * getItem returns the resource id at a position. These ids match, in order, the first 74 entries
 * of imageAdapterF.
 */
package com.cyroro.creatingquotes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class imageAdapterThumbs extends BaseAdapter {
	/**
	 * Used only to construct each ImageView in getView.
	 */
	private Context mContext;

	public imageAdapterThumbs(Context c) {
		mContext=c;
		
	}
	
	public int getCount() {
		// 74 entries give positions 0 to 73; this is evaluated on each call.
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		// Hands back the boxed resource id, so callers can map a picked cell to its drawable; an
		// out-of-range position throws ArrayIndexOutOfBoundsException.
		return mThumbIds[position];
	}

	public long getItemId(int position) {
		// The same id, 0, for every position.
		return 0;
	}

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
	  
		
		 // A new view on each call; convertView is ignored.
		 ImageView i = new ImageView(mContext);
	       i.setImageResource(mThumbIds[position]);
	       // Scales the image to fill the whole cell, keeping its aspect ratio and cropping any
	       // overflow.
	       i.setScaleType(ImageView.ScaleType.CENTER_CROP);
	       // AbsListView.LayoutParams matches the parent list or grid view; 100 by 100 are raw
	       // pixels.
	       i.setLayoutParams(new AbsListView.LayoutParams(100, 100));


	    return i;
		
	}
	
	/**
	 * The trailing comma after the last entry is legal Java. Position 73 is proclomateb.
	 */
	public Integer[] mThumbIds = {
			R.drawable.rob,
			R.drawable.alura,
			R.drawable.audiowide,
			R.drawable.ceviche,
			R.drawable.londrinaoutline,
			R.drawable.quintessential,
			R.drawable.bigelow,
			R.drawable.caesar,
			R.drawable.codystar,
			R.drawable.diplomata,
			R.drawable.eater,
			R.drawable.ewwert,
			R.drawable.exo,
			R.drawable.faster,
			R.drawable.flavors,
			R.drawable.geostar,
			R.drawable.hanalei,
			R.drawable.imfell,
			R.drawable.italianno,
			R.drawable.jacques,
			R.drawable.jim, 
			R.drawable.justme,
			R.drawable.londrinashadow,
			R.drawable.monda, 
			R.drawable.mondabold,
			R.drawable.monofett,
			R.drawable.monoton,
			R.drawable.montserrat,
			R.drawable.montserratbold,
			R.drawable.newrocker,
			R.drawable.nosifer,
			R.drawable.novamono,
			R.drawable.patrick,
			R.drawable.pinyon, 
			R.drawable.pressstart,
			R.drawable.ruslan, 
			R.drawable.swanky,
			R.drawable.tangerine, 
			R.drawable.tangerinebold,
			R.drawable.unicaone,
			R.drawable.vampiro, 
			R.drawable.wallpoet,
			R.drawable.akashi,
			R.drawable.boycott,
			R.drawable.carousel,
			R.drawable.antonio,
			R.drawable.bahiana,
			R.drawable.uncial,
			R.drawable.wideawake,
			R.drawable.yataghan,
			R.drawable.carrington,
			R.drawable.burlington,
			R.drawable.burlingtonb,
			R.drawable.blackjack,
			R.drawable.arizonia,
			R.drawable.pacifico,
			R.drawable.quiggly,
			R.drawable.blackout,
			R.drawable.dirtyego,
			R.drawable.fascinate,
			R.drawable.impactlabel,
			R.drawable.diner,
			R.drawable.greatlake,
			R.drawable.minstrel,
			R.drawable.molot,
			R.drawable.carbontype,
			R.drawable.telegram, 
            R.drawable.mom,
            R.drawable.seasideresort,
            R.drawable.captureit,
            R.drawable.portersans, 
            R.drawable.radioland,
            R.drawable.proclomate,
            R.drawable.proclomateb,
          
            
	};
	
	
	
}
