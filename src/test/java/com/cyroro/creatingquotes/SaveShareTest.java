/*
 * Checks that save and share each write one JPEG into the app's Pictures subfolder and then tell
 * the system about it. Save broadcasts a media scan and shows a toast. Share starts an ACTION_SEND
 * with the file. Each sends its own Tracker hit.
 */
package com.cyroro.creatingquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SaveShareTest extends EditorTestBase {

	private File onlyJpeg() {
		File[] files = folder.listFiles();
		assertEquals(1, files.length);
		// Names are CQ_, then an integer that may be negative, then .jpg.
		assertTrue(files[0].getName().matches("CQ_-?\\d+\\.jpg"));
		assertTrue(files[0].length() > 0);
		return files[0];
	}

	@Test
	public void saveWritesJpegAndAsksMediaScanner() throws Exception {
		click(R.id.saveCQ);
		// With no photo, save writes nothing and shows no toast.
		assertEquals(0, folder.list().length);
		assertNull(ShadowToast.getTextOfLatestToast());

		loadPhoto(640, 320);
		EditText layer = addLayer();
		// A two-line layer with a shadow plus a second layer, so the saved picture has more than
		// one plain layer.
		layer.setText("one\ntwo");
		click(R.id.shadowText);
		addLayer().setText("three");
		click(R.id.saveCQ);

		File jpeg = onlyJpeg();
		List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
		// The scan request is the most recent broadcast.
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(jpeg), scan.getData());
		assertEquals("Image Saved To Gallery", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.save_off, backgroundOf(R.id.saveCQ));
		assertTrue(hitSent("CQ Saved"));
	}

	@Test
	public void saveWithoutFolderToastsError() throws Exception {
		loadPhoto(640, 320);
		// Deletes the still-empty save folder, so writing the file fails.
		folder.delete();
		click(R.id.saveCQ);
		assertEquals("Error. Failed To Save Image", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareWritesJpegAndSendsIt() throws Exception {
		loadPhoto(640, 320);
		addLayer().setText("shared");
		click(R.id.shareIt);

		File jpeg = onlyJpeg();
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/*", send.getType());
		assertEquals(Uri.fromFile(jpeg), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(hitSent("CQ Shared"));
		assertFalse(hitSent("CQ Saved"));
	}
}
