/*
 * Exercises text layers on a loaded 640 by 320 photo. Each test starts with one layer and the
 * TextView that mirrors it. Tests then drive the text menu's font, colour, shadow, alignment,
 * opacity and delete buttons, as well as drags and pinches. They check the layer, its mirror view
 * and the menu icons.
 */
package com.cyroro.creatingquotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class LayerTest extends EditorTestBase {

	EditText layer;
	/**
	 * The view at ID 200, 100 above its layer's ID; its text, typeface, position and size must
	 * track the layer.
	 */
	TextView shadowView;

	@Before
	public void photoAndLayer() throws Exception {
		// With no photo, makeText only asks for one.
		click(R.id.makeText);
		assertEquals("Please Load an Image First", ShadowToast.getTextOfLatestToast());
		// ID 100 is where the first layer would go, so null shows none was made.
		assertNull(activity.findViewById(100));

		// Every test begins here, so the single layer is ID 100 and its mirror is ID 200.
		loadPhoto(640, 320);
		layer = addLayer();
		shadowView = (TextView) activity.findViewById(200);
	}

	@Test
	public void makeTextAddsLayerAtImageCentre() {
		assertEquals(100, layer.getId());
		assertNotNull(shadowView);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layer.getLayoutParams();
		// The layer's top-left margins sit at the image's midpoint.
		assertEquals((int) activity.imageMidx, lp.leftMargin);
		assertEquals((int) activity.imageMidy, lp.topMargin);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.textMenu).getVisibility());
		assertEquals(R.drawable.text_on, backgroundOf(R.id.makeText));

		layer.setText("Carpe diem");
		// Typing in the layer is copied into its mirror view.
		assertEquals("Carpe diem", shadowView.getText().toString());
		assertEquals(101, addLayer().getId());
	}

	@Test
	public void fontTileAppliesItsAssetFont() {
		click(R.id.lfontText);
		GridView grid = (GridView) activity.findViewById(R.id.gridView1);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(R.drawable.font_on, backgroundOf(R.id.lfontText));
		// 81 font tiles; tile 5 must give the quintessential font.
		assertEquals(81, grid.getAdapter().getCount());

		grid.performItemClick(null, 5, 0);
		assertEquals("quintessential.TTF", shadowOf(layer.getTypeface()).getFontDescription().getFamilyName());
		assertEquals(layer.getTypeface(), shadowView.getTypeface());
		// Every tile's font file is there.
		for (int i = 0; i < 81; i++) {
			grid.performItemClick(null, i, 0);
		}

		click(R.id.lfontText);
		assertEquals(View.GONE, activity.findViewById(R.id.grids).getVisibility());
		assertEquals(R.drawable.font_off, backgroundOf(R.id.lfontText));
	}

	@Test
	public void colourSwatchKeepsAlphaAndSetsShadowColour() {
		// Half alpha is set first, so the swatch click can be seen to replace only the RGB.
		layer.setTextColor(Color.argb(0x80, 1, 2, 3));
		click(R.id.colorText);
		GridView grid = (GridView) activity.findViewById(R.id.gridViewC);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(23, grid.getAdapter().getCount());
		// Asks the adapter directly for swatch 4's view to check its fill.
		View swatch = grid.getAdapter().getView(4, null, grid);
		assertEquals(Color.parseColor("#ff0000"), ((ColorDrawable) swatch.getBackground()).getColor());

		grid.performItemClick(null, 4, 0);
		// 0x80 alpha kept from before, RGB from swatch 4, #ff0000.
		assertEquals(Color.argb(0x80, 0xff, 0, 0), layer.getCurrentTextColor());

		grid.performItemClick(null, 1, 0);
		assertEquals(Color.argb(0x80, 0xff, 0xff, 0xff), layer.getCurrentTextColor());
		// White text (tile 1) gives a black shadow; black text (tile 0) a white one; tile 22
		// (#bdfcc9) leaves it white.
		assertEquals("#000000", activity.shadowColor);
		grid.performItemClick(null, 0, 0);
		assertEquals("#ffffff", activity.shadowColor);
		grid.performItemClick(null, 22, 0);
		assertEquals("#ffffff", activity.shadowColor);
	}

	@Test
	public void shadowToggles() {
		click(R.id.shadowText);
		// The first tap gives a shadow radius of 1.5, the second takes it back to 0.
		assertEquals(1.5f, layer.getShadowRadius(), 0f);
		assertEquals(R.drawable.shadow_on, backgroundOf(R.id.shadowText));
		click(R.id.shadowText);
		assertEquals(0f, layer.getShadowRadius(), 0f);
		assertEquals(R.drawable.shadow_off, backgroundOf(R.id.shadowText));
	}

	@Test
	public void alignSetsGravityAndLightsIcon() {
		click(R.id.alignText);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.gridViewF).getVisibility());
		// Centre is lit when the align menu opens; each choice lights its own icon and dims the
		// previous one.
		assertEquals(R.drawable.center_on, backgroundOf(R.id.textCenter));

		click(R.id.textLeft);
		// Only the horizontal bits are compared, so a vertical gravity on the layer doesn't
		// matter.
		assertEquals(Gravity.LEFT, layer.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(R.drawable.left_on, backgroundOf(R.id.textLeft));
		assertEquals(R.drawable.center_off, backgroundOf(R.id.textCenter));
		click(R.id.textRight);
		assertEquals(Gravity.RIGHT, layer.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(R.drawable.right_on, backgroundOf(R.id.textRight));
		assertEquals(R.drawable.left_off, backgroundOf(R.id.textLeft));
	}

	@Test
	public void opacitySliderSetsAlpha() {
		layer.setTextColor(Color.rgb(10, 20, 30));
		click(R.id.opacity);
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekBar1);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// Progress 40 of 80 gives alpha 127, about half of 255, with RGB 10, 20, 30 unchanged.
		assertEquals(80, bar.getMax());

		bar.setProgress(40);
		assertEquals(Color.argb(127, 10, 20, 30), layer.getCurrentTextColor());
		// The chosen progress is also kept in textOpacity[0].
		assertEquals(40, activity.textOpacity[0]);
	}

	@Test
	public void deleteHidesAndEmptiesLayer() {
		layer.setText("gone");
		click(R.id.deleteText);
		assertEquals(View.GONE, layer.getVisibility());
		// Deleting leaves the view in place, hidden and without text.
		assertEquals("", layer.getText().toString());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void dragMovesWithinImageAndPinchResizes() {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layer.getLayoutParams();
		int left = lp.leftMargin;
		int top = lp.topMargin;
		// On the activity, a drag moves the layer by the finger's change.
		activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
		activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 100));
		// DOWN and a MOVE at the same point change nothing; moving to (90, 110) shifts the layer
		// -10 across and +10 down.
		activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 90, 110));
		assertEquals(left - 10, lp.leftMargin);
		assertEquals(top + 10, lp.topMargin);
		// The mirror view sits 3 px right of the layer and moves with it.
		assertEquals(lp.leftMargin + 3, ((RelativeLayout.LayoutParams) shadowView.getLayoutParams()).leftMargin);
		// It stops at the image's left edge.
		activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, -500, 110));
		// -500 is far left of the image, so the margin is held at imageLeft.
		assertEquals((int) activity.imageLeft, lp.leftMargin);
		activity.onTouchEvent(touch(MotionEvent.ACTION_UP, -500, 110));

		// On the layer itself, the drag follows the finger from touch-down.
		int x = lp.leftMargin + 200;
		int y = lp.topMargin + 50;
		layer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, y));
		layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, x + 20, y - 10));
		// +20 from touch-down puts the left at imageLeft + 20; the -10 undoes the earlier +10, so
		// top is back where it started.
		assertEquals(activity.imageLeft + 20, lp.leftMargin, 0f);
		assertEquals(top, lp.topMargin);
		layer.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x + 20, y - 10));

		// A pinch that spreads the fingers enlarges the text.
		float size = layer.getTextSize();
		// Two fingers 100 apart, then 300 apart.
		activity.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN, 100));
		activity.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 300));
		assertTrue(layer.getTextSize() > size);
	}

	// At mdpi a px is an sp: the pinch scales the text from its current size, without a jump.
	@Test
	public void pinchScalesTextSmoothlyAtAnyDensity() {
		float size = layer.getTextSize();
		activity.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN, 100));
		activity.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 300));
		// Spreading from 100 to 300 scales the size by 1.2, within half a pixel; the mirror
		// follows within one.
		assertEquals(size * 1.2f, layer.getTextSize(), 0.5f);
		assertEquals(layer.getTextSize(), shadowView.getTextSize(), 1f);
	}

	private static MotionEvent touch(int action, float x, float y) {
		// A single-pointer event at (x, y), with times 0 and no meta state.
		return MotionEvent.obtain(0, 0, action, x, y, 0);
	}

	private static MotionEvent pinch(int action, float spread) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Pointer 0 stays at (100, 100); pointer 1 is spread px to its right.
			coords[i].x = 100 + i * spread;
			coords[i].y = 100;
		}
		// For POINTER_DOWN, index 1, the second finger, is packed into the action's pointer bits;
		// other actions pass as given.
		int masked = action == MotionEvent.ACTION_POINTER_DOWN ? action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : action;
		return MotionEvent.obtain(0, 0, masked, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
