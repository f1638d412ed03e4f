package com.cyroro.creatingquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

public class MainActivityTest extends EditorTestBase {

	@Test
	public void start() {
		assertNotNull(activity.findViewById(R.id.canvas));
		for (int id : new int[] {R.id.side_menu, R.id.shareIt, R.id.loadPicture, R.id.makeText,
				R.id.saveCQ, R.id.reset, R.id.help, R.id.ratings, R.id.closeHelp, R.id.button1}) {
			assertTrue(activity.findViewById(id).hasOnClickListeners());
		}
		assertTrue(hitSent("App Loaded"));
		assertTrue(folder.isDirectory());
		assertEquals(View.GONE, activity.findViewById(R.id.menu_block).getVisibility());
	}
}
