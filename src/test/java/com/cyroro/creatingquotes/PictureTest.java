/*
 * Covers loading a background photo. A successful pick fits the photo into the view and shows the
 * guides, the 25 hashtag views and the watermark. A cancelled pick, a URI no provider answers, or
 * a row without a file path leaves the state as it was.
 */
package com.cyroro.creatingquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;

public class PictureTest extends EditorTestBase {

	@Test
	public void loadPictureShowsPhotoGuidesAndWatermark() throws Exception {
		loadPhoto(640, 320);

		assertTrue(activity.imageLoaded);
		// bGround keeps the decoded photo at its full 640 px width, not the fitted size.
		assertEquals(640, activity.bGround.getWidth());
		assertNotNull(((ImageView) activity.findViewById(R.id.imgView)).getDrawable());
		// 640x320 fitted to the 320x316 view below the 48px menu: 320x160, centred.
		assertEquals(0f, activity.imageLeft, 0.5f);
		assertEquals(320f, activity.imageRight, 0.5f);
		// Top is the 48 px menu plus half of 316 (158) minus half of 160 (80), giving 126; the
		// bottom is 286.
		assertEquals(48 + 158 - 80, activity.imageTop, 0.5f);
		assertEquals(48 + 158 + 80, activity.imageBot, 0.5f);
		View line1 = activity.findViewById(R.id.line1);
		assertEquals(View.VISIBLE, line1.getVisibility());
		// The guide spans the fitted width, 320, at the image's vertical middle.
		assertEquals(320, ((RelativeLayout.LayoutParams) line1.getLayoutParams()).width);
		assertEquals((int) activity.imageMidy, ((RelativeLayout.LayoutParams) line1.getLayoutParams()).topMargin);

		// IDs 0 to 24 are 25 views made on load, each holding the hashtag text.
		for (int id = 0; id < 25; id++) {
			assertEquals("#creating_quotes", ((TextView) activity.findViewById(id)).getText().toString());
		}
		TextView cquotes = (TextView) activity.findViewById(R.id.cquotes);
		assertEquals(View.VISIBLE, cquotes.getVisibility());
		assertEquals("unicaone.TTF", shadowOf(cquotes.getTypeface()).getFontDescription().getFamilyName());
	}

	@Test
	public void pickSendsActionPickAndCancelChangesNothing() {
		click(R.id.loadPicture);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

		// A cancel carries no data Intent.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);

		assertFalse(activity.imageLoaded);
		// No view with ID 0 shows the load step that makes those views never ran.
		assertNull(activity.findViewById(0));
		assertEquals(View.GONE, activity.findViewById(R.id.line1).getVisibility());
	}

	@Test
	public void pickWithoutCursorOrFilePathKeepsThePhoto() throws Exception {
		// No provider answers this URI, so the query gives no cursor.
		pick(Uri.parse("content://elsewhere/images/1"));
		assertFalse(activity.imageLoaded);
		assertNull(activity.findViewById(0));

		loadPhoto(640, 320);
		Bitmap photo = activity.bGround;
		// The gallery's row has no file path for the next pick.
		gallery = null;
		pick(Uri.parse("content://media/external/images/media/8"));
		assertTrue(activity.imageLoaded);
		assertSame(photo, activity.bGround);
	}
}
