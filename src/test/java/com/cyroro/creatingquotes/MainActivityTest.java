/*
 * Covers the activity's shell outside the editor. It checks which buttons get listeners at
 * start-up, the launch hit and save folder, and the side menu, reset, help panel, rating link and
 * quit dialog. It also checks tracker caching and that the two font tile adapters agree.
 */
package com.cyroro.creatingquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.android.gms.analytics.Tracker;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends EditorTestBase {

	@Test
	public void start() {
		assertNotNull(activity.findViewById(R.id.canvas));
		for (int id : new int[] {R.id.side_menu, R.id.shareIt, R.id.loadPicture, R.id.makeText,
				R.id.saveCQ, R.id.reset, R.id.help, R.id.ratings, R.id.closeHelp, R.id.button1}) {
			// Only checks that a listener is attached; other tests check what each one does.
			assertTrue(activity.findViewById(id).hasOnClickListeners());
		}
		// Tracker logs "hit: App Loaded" when the activity sends its launch hit.
		assertTrue(hitSent("App Loaded"));
		// The save folder inside Pictures exists after start-up.
		assertTrue(folder.isDirectory());
		assertEquals(View.GONE, activity.findViewById(R.id.menu_block).getVisibility());
	}

	@Test
	public void sideMenuOpensClosesAndOtherButtonsCloseIt() {
		View menu = activity.findViewById(R.id.menu_block);
		click(R.id.side_menu);
		assertEquals(View.VISIBLE, menu.getVisibility());
		click(R.id.side_menu);
		assertEquals(View.GONE, menu.getVisibility());
		click(R.id.side_menu);
		// Another menu button, here makeText with no photo, also closes the side menu.
		click(R.id.makeText);
		assertEquals(View.GONE, menu.getVisibility());
	}

	@Test
	public void resetHidesLayersAndClearsPhoto() throws Exception {
		loadPhoto(640, 320);
		EditText layer = addLayer();
		layer.setText("words");
		click(R.id.side_menu);
		click(R.id.reset);

		assertEquals(View.GONE, layer.getVisibility());
		assertEquals("", layer.getText().toString());
		// The image view keeps a BitmapDrawable with no bitmap, so the cast holds but the photo is
		// gone.
		assertNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgView)).getDrawable()).getBitmap());
		assertEquals(View.GONE, activity.findViewById(R.id.line26).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.menu_block).getVisibility());
	}

	@Test
	public void helpShowsAndCloses() {
		click(R.id.side_menu);
		click(R.id.help);
		View panel = activity.findViewById(R.id.helpPanel);
		assertEquals(View.VISIBLE, panel.getVisibility());
		click(R.id.closeHelp);
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void rateOpensStoreOrToastsWithoutOne() {
		// Makes startActivity throw when no activity resolves the intent, as on a device without a
		// store.
		shadowOf(activity.getApplication()).checkActivities(true);
		click(R.id.ratings);
		// The toast text starts with a space.
		assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.cyroro.creatingquotes"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store";
		store.activityInfo.name = "Store";
		// With a resolver registered for the market URI, the second tap starts it.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, store);
		click(R.id.ratings);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(market.getAction(), started.getAction());
		assertEquals(market.getData(), started.getData());
	}

	@Test
	public void backAsksBeforeQuitting() {
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to quit?", shadowOf(dialog).getMessage().toString());
		// Negative only closes the dialog; neutral finishes the activity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void trackersAreBuiltOncePerName() {
		Tracker app = activity.getTracker(MainActivity.TrackerName.APP_TRACKER);
		// The app tracker is the one held in t; asking again for a name gives the same object, and
		// different names give different ones.
		assertSame(activity.t, app);
		Tracker global = activity.getTracker(MainActivity.TrackerName.GLOBAL_TRACKER);
		assertNotSame(app, global);
		assertSame(global, activity.getTracker(MainActivity.TrackerName.GLOBAL_TRACKER));
		assertNotSame(global, activity.getTracker(MainActivity.TrackerName.ECOMMERCE_TRACKER));
	}

	@Test
	public void tileAdaptersServeTheSameTiles() {
		imageAdapterF fonts = new imageAdapterF(activity);
		imageAdapterThumbs thumbs = new imageAdapterThumbs(activity);
		assertEquals(81, fonts.getCount());
		assertEquals(74, thumbs.getCount());
		// Thumbs has 74 tiles and fonts 81; thumb i must show the drawable fonts.getItem(i) names,
		// at 100 by 100.
		for (int i = 0; i < thumbs.getCount(); i++) {
			ImageView tile = (ImageView) thumbs.getView(i, null, null);
			assertEquals(fonts.getItem(i), shadowOf(tile.getDrawable()).getCreatedFromResId());
			assertEquals(100, tile.getLayoutParams().width);
			assertEquals(100, tile.getLayoutParams().height);
		}
	}
}
