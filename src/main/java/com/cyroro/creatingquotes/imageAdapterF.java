/*
 * Feeds drawable thumbnails to an Android list or grid view. The view asks getCount how many cells
 * to show, then calls getView for each visible position, which returns a center-cropped ImageView
 * of fixed size. getItem maps a chosen position back to its resource id. The first 74 of the 81
 * ids appear in the same order in imageAdapterThumbs, so any index below 74 names the same
 * drawable in both.
 */
package com.cyroro.creatingquotes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class imageAdapterF extends BaseAdapter {
	/**
	 * Used only to construct each ImageView in getView.
	 */
	private Context mContext;

	public imageAdapterF(Context c) {
		mContext=c;
		
	}
	
	public int getCount() {
		// Reads the array length on every call, so the cell count follows mThumbIds: 81 entries
		// give positions 0 to 80.
		return mThumbIds.length;
	}

	public Object getItem(int position) {
		// Returns the boxed drawable resource id, not a view; a position outside 0 to length-1
		// throws ArrayIndexOutOfBoundsException.
		return mThumbIds[position];
	}

	public long getItemId(int position) {
		// Every position reports id 0, so ids cannot tell cells apart; use the position or getItem
		// instead.
		return 0;
	}

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		 // Builds a new view on every call; convertView is never reused.
		 ImageView i = new ImageView(mContext);
	       i.setImageResource(mThumbIds[position]);
	       i.setScaleType(ImageView.ScaleType.CENTER_CROP);
	       // The size is in raw pixels, not density-independent units, so a cell's physical size
	       // changes with screen density.
	       i.setLayoutParams(new AbsListView.LayoutParams(100, 100));


	    return i;
		
	}
	
	/**
	 * Public and non-final, so other code can read or replace it. Array order defines position:
	 * position 0 is rob and position 80 is topsecret.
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
            R.drawable.fascinateb,
            R.drawable.diesel,
            R.drawable.maxrhodes,
            R.drawable.memorylapses,
            R.drawable.misproject,
            R.drawable.nailscratch,
            R.drawable.topsecret
            
	};
	
	
	
}
