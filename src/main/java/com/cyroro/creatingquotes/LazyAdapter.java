/*
 * Backs a list of image rows. getView reuses the recycled ImageView when one is given, or builds a
 * full-width, 100-pixel-high, centre-cropped one. It then hands the view to imageLoader with that
 * row's URL. One loader, and so one cache, serves every row.
 */
package com.cyroro.creatingquotes;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Serves the background image URLs as a list. Row n shows the image at data[n], which
 * imageLoader fetches off the UI thread and caches.
 */
public class LazyAdapter extends BaseAdapter {
	private Context mContext;
	private String[] data;
	public ImageLoader imageLoader;

	public LazyAdapter(Context c, String[] d) {
		mContext=c;
		data=d;
		imageLoader=new ImageLoader();
	}

	public int getCount() {
		return data.length;
	}

	public Object getItem(int position) {
		return data[position];
	}

	public long getItemId(int position) {
		// The position is the ID, since rows have no other key.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because every view this adapter makes is an ImageView.
		ImageView i = (ImageView) convertView;
		if (i == null) {
			i = new ImageView(mContext);
			i.setScaleType(ImageView.ScaleType.CENTER_CROP);
			i.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 100));
		}
		imageLoader.displayImage(data[position], i);
		return i;
	}
}
