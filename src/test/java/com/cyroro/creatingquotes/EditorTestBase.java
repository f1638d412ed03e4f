/*
 * Base for the Robolectric tests. Before each test it makes the Pictures folder, notes the app's
 * save folder inside it, and builds MainActivity through its full start-up. Helpers then drive the
 * activity as a user and the system would: clicking by view ID and running posted main-looper
 * work. They also answer the gallery pick intent with a content URI that the Gallery provider
 * resolves to a generated PNG, and read a view's background resource or the Tracker log lines.
 * gallery is static because Robolectric builds the provider itself, so the path can't be handed to
 * it directly.
 */
package com.cyroro.creatingquotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts MainActivity as Android does, playing the host's parts: storage, gallery and taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class EditorTestBase {

	MainActivity activity;
	File folder;

	@Before
	public void launch() {
		// A phone has a Pictures folder; Robolectric's external storage has none.
		File pictures = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
		// Made before setup() so that the activity's start-up finds it.
		pictures.mkdirs();
		folder = new File(pictures, "creatingQuotes");
		// setup() runs create, start and resume, so the layout and listeners exist when a test
		// begins.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	void click(int id) {
		activity.findViewById(id).performClick();
	}

	void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a w x h photo in the gallery the way the device answers loadPicture. */
	void loadPhoto(int w, int h) throws IOException {
		File photo = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", photo);
		gallery = photo.getPath();
		// Registered under MediaStore's authority, so the activity's query of the picked URI lands
		// in Gallery.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// Gallery ignores the URI, so any ID here resolves to the same file.
		pick(Uri.parse("content://media/external/images/media/7"));
	}

	/** Taps loadPicture and answers the pick with the given content URI. */
	void pick(Uri picked) {
		click(R.id.loadPicture);
		// Takes the pick intent the click started, so receiveResult delivers the answer as that
		// request's result.
		Intent pick = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
	}

	static String gallery;

	/** The device's gallery: every picked image resolves to the file at gallery. */
	public static class Gallery extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(columns);
			// The one row holds gallery; a null gallery gives a row with no file path.
			cursor.addRow(new Object[] {gallery});
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps makeText and returns the new layer. */
	EditText addLayer() {
		click(R.id.makeText);
		idle();
		// The first layer gets ID 100, the next 101, so tLayers - 1 is the newest.
		return (EditText) activity.findViewById(activity.tLayers - 1);
	}

	int backgroundOf(int id) {
		// Gives the drawable resource a background was inflated from, so tests can tell an on icon
		// from an off one.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	boolean hitSent(String screen) {
		// Each hit sent through Tracker is logged under this tag as "hit: " plus the screen name.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			if (item.msg.equals("hit: " + screen)) {
				return true;
			}
		}
		return false;
	}
}
