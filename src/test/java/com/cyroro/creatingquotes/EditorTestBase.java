package com.cyroro.creatingquotes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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
import org.robolectric.fakes.BaseCursor;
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
		pictures.mkdirs();
		folder = new File(pictures, "creatingQuotes");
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
		final File photo = File.createTempFile("photo", ".png");
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", photo);
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity.getContentResolver()).setCursor(picked, new BaseCursor() {
			@Override
			public boolean moveToFirst() {
				return true;
			}

			@Override
			public int getColumnIndex(String column) {
				return MediaStore.Images.Media.DATA.equals(column) ? 0 : -1;
			}

			@Override
			public String getString(int column) {
				return column == 0 ? photo.getPath() : null;
			}

			@Override
			public void close() {
			}
		});
		click(R.id.loadPicture);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
	}

	/** Taps makeText and returns the new layer. */
	EditText addLayer() {
		click(R.id.makeText);
		return (EditText) activity.findViewById(activity.tLayers - 1);
	}

	int backgroundOf(int id) {
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	boolean hitSent(String screen) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			if (item.msg.equals("hit: " + screen)) {
				return true;
			}
		}
		return false;
	}
}
