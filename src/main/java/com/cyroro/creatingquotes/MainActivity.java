/*
 * Builds a single-screen editor that places movable, styled text layers over a picture picked from
 * the gallery, then renders the result into a JPEG in the Pictures/creatingQuotes folder and can
 * offer it through a send intent. The picked bitmap is fitted into the image view by the larger of
 * its width and height ratios. drawLines stores the resulting on-screen rectangle in the image
 * fields, which bound dragging and zooming and let saveCQ and shareIt map each layer's margins
 * back to bitmap pixels. Each text layer is an EditText with an id from 100 upward, paired with a
 * hidden TextView at that id plus 100, and its alignment, shadow flag and opacity live in arrays
 * indexed by id minus 100. The font, colour, alignment and opacity panels act on layerInUse, which
 * layer creation and focus set, and both output paths draw a hashtag watermark before the layers.
 */
package com.cyroro.creatingquotes;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.cyroro.tabsadapter.TabsPagerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Views are looked up by id on each use rather than held in fields, so the id ranges matter: 0 to
 * 24 for the on-screen watermark copies, 100 upward for text layers and 200 upward for their
 * shadow views.
 */
public class MainActivity extends FragmentActivity {

	private static final int PLUS_ONE_REQUEST_CODE = 0;

	private ActionBar actionBar;
	LazyAdapter adapter;
	public Bitmap bGround;
	private GestureDetector gestureDetector;
	private View.OnTouchListener gestureListener;
	ListView list;

	private TabsPagerAdapter mAdapter;
	private ViewPager mViewPager;
	public float newDist;
	public float oldDist;
	/**
	 * Request code passed to startActivityForResult by pickImage; onActivityResult acts only on a
	 * result carrying this code.
	 */
	private static int RESULT_LOAD_IMAGE = 1;
	
	/**
	 * Analytics tracker set in onCreate by getTracker; saveCQ and shareIt send screen hits through
	 * it, so they rely on onCreate having run.
	 */
	Tracker t;
	private int tagged;

	// Google Analytics property id.
	private static final String PROPERTY_ID = "UA-00000000-0";

	/**
	 * Id for the next text layer; layers created so far hold ids 100 to tLayers minus 1, and a
	 * value above 100 means at least one layer exists.
	 */
	public int tLayers = 100;
	public boolean fontList = false;
	public boolean fontColour = false;
	public boolean fontAlign = false;
	public boolean fontMatch = false;
	public boolean fontOpacity = false;

	/**
	 * Id of the layer that the menu buttons and onTouchEvent act on; createTLayer sets it to the
	 * new layer and each layer's focus listener sets it to that layer's id.
	 */
	public int layerInUse = 0;

	/**
	 * The fields from imageTop through imageWidth describe where the fitted bitmap sits on screen,
	 * in the same coordinates as the layer margins; drawLines recomputes them, and dragging,
	 * zooming and layer placement read them.
	 */
	public float imageTop = 0;
	public float imageMidy = 0;
	public float imageMidx = 0;

	public float imageBot = 0;
	public float imageLeft = 0;
	public float imageRight = 0;

	public float imageHeight = 0;
	public float imageWidth = 0;

	/**
	 * Set once a picked image decodes and cleared by reset; while false, touches, saving, sharing
	 * and new layers are all refused.
	 */
	public boolean imageLoaded = false;

	public boolean singleUse = false;
	/**
	 * Set when a pinch grows a layer past the image; it freezes the size until a pointer lifts,
	 * and both pointer-up cases clear it.
	 */
	public boolean tooBig = false;
	/**
	 * Set when one of two pointers lifts; it blocks zooming and makes the next drag move re-anchor
	 * on the remaining finger.
	 */
	public boolean noZoom = false;

	/**
	 * Per-layer state indexed by layer id minus 100, so the 100 slots cover ids 100 through 199.
	 * gravity holds 0 for left, 1 for centre and 2 for right. textOpacity holds the opacity slider
	 * position, where 80 means fully opaque.
	 */
	public int[] gravity = new int[100];
	public int[] textOpacity = new int[100];

	/**
	 * Last finger position seen by the drag code; 0 means no sample yet, so the first move after a
	 * lift measures zero distance.
	 */
	public int priorX = 0;
	public int priorY = 0;
	public int currentX = 0;
	public int currentY = 0;
	/**
	 * True when the last drag clamped the layer at the right edge; positionShadow then drops the
	 * horizontal shadow offset.
	 */
	public boolean xlimit = false;

	/**
	 * Colour used by toggleShadow. createColourList switches it to contrast with black or white text.
	 */
	public String shadowColor = "#ffffff";

	/**
	 * Tracks whether the side menu is open; sideMenu toggles it and closeSide clears it.
	 */
	public boolean side = false;

	/**
	 * Bound to button1 by launchLazy; it calls clearCache on the adapter's imageLoader and then
	 * notifyDataSetChanged on the adapter.
	 */
	public OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			adapter.imageLoader.clearCache();
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * The four entries handed to LazyAdapter by launchLazy.
	 */
	private String[] backgroundUrls = {"http://images.example/backgrounds/Orange-space.jpg",
			"http://images.example/backgrounds/Passion.jpg",
			"http://images.example/backgrounds/Space.jpg",
			"http://images.example/backgrounds/outer-space-stars.jpeg"};

	private boolean isTouch = false;
	/**
	 * Drag anchors shared by onTouchEvent and each layer's own touch listener: dx and dy hold
	 * margins, rx and ry hold finger coordinates, and offX and offY hold the finger-to-margin
	 * offsets.
	 */
	public int offX = 0;
	public int dx = 0;
	public int rx = 0;
	public int offY = 0;
	public int dy = 0;
	public int ry = 0;
	public int edited = 0;
	public int moved = 0;
	/**
	 * Either DRAG or ZOOM; a second finger landing more than 10 pixels from the first switches to
	 * ZOOM, and any pointer lift returns to DRAG.
	 */
	private String mode = "DRAG";

	/**
	 * Clamping bounds for layer margins, recomputed on each activity-level drag move and also read
	 * by the layers' own touch listeners.
	 */
	public int yMax = 0;
	public int yMin = 0;
	public int xMax = 0;
	public int xMin = 0;
	/**
	 * Height of the menu bar, stored when an image loads; each layer's touch listener adds the
	 * layer height to it to get its top limit.
	 */
	public int yBase = 0;

	/**
	 * Width and text length seen by the layer text watcher on its previous call; oldC drives the
	 * shrink rule there.
	 */
	public int oldW = 0;
	public int oldC = 0;

	/**
	 * Boxed flags. A slot is null until createTLayer sets it to false, so a layer must exist
	 * before toggleShadow or a save reads its entry.
	 */
	private Boolean[] shadows = new Boolean[100];
	private static final String plusurl = "https://market.android.com/details?id=com.abbleintelligence.creatingquotes";

	/**
	 * Moves the shadow view with id x + 100 so it sits 3 pixels right of and below the layer with
	 * id x. Example: a layer at margins (120, 200) puts its shadow at (123, 203), or at (120, 203)
	 * when xlimit is set. The shadow's params object is changed in place.
	 */
	public void positionShadow(int x) {

		int shadowId = x + 100;
		EditText layer = (EditText) findViewById(x);
		TextView layerShadow = (TextView) findViewById(shadowId);
		RelativeLayout.LayoutParams lP1 = (RelativeLayout.LayoutParams) layer
				.getLayoutParams();
		RelativeLayout.LayoutParams lP2 = (RelativeLayout.LayoutParams) layerShadow
				.getLayoutParams();

		// The 3-pixel offset matches the gap between the fallback layer position (250, 250) and
		// the shadow's starting position (253, 253) in createTLayer.
		int left = lP1.leftMargin + 3;
		int top = lP1.topMargin + 3;

		// At the right limit the shadow keeps the layer's own left margin, with no horizontal
		// offset.
		if (xlimit) {
			left = left - 3;
		}
		lP2.setMargins(left, top, 0, 0);
	}

	/**
	 * Fills the list view with backgroundUrls through LazyAdapter and binds button1 to listener;
	 * onCreate calls it last, after the content view is set.
	 */
	public void launchLazy() {
		list = (ListView) this.findViewById(R.id.list);

		adapter = new LazyAdapter(this, backgroundUrls);
		list.setAdapter(adapter);

		Button b = (Button) findViewById(R.id.button1);
		b.setOnClickListener(listener);
	}

	/**
	 * Activity-level touch handler that drags or pinch-resizes the layer in layerInUse. As an
	 * activity callback it sees only events that no child view consumed, and it reports true for
	 * every event.
	 */
	public boolean onTouchEvent(MotionEvent event) {

		// Nothing happens until an image is loaded and at least one layer exists, since the code
		// below looks up the view for layerInUse.
		if (imageLoaded && tLayers > 100) {


			int shadowId = layerInUse + 100;

			currentX = (int) event.getX();
			currentY = (int) event.getY();

			// imageLoaded is already true here, so every event hides the panel grid and redraws
			// the guide lines through closeGrid.
			if (imageLoaded) {
				closeGrid();
			}

			EditText layer = (EditText) findViewById(layerInUse);
			TextView layerShadow = (TextView) findViewById(shadowId);

			RelativeLayout.LayoutParams lP1 = (RelativeLayout.LayoutParams) layer
					.getLayoutParams();

			int rw = layer.getWidth();
			int rh = layer.getHeight();

			switch (event.getActionMasked()) {

				// A second finger lifted: back to dragging, with noZoom telling the next move to
				// re-anchor on the remaining pointer instead of jumping.
				case MotionEvent.ACTION_POINTER_UP:
					tooBig = false;
					mode = "DRAG";
					noZoom = true;
					break;

				// A second finger landed; the span between the two becomes the reference for every
				// zoom step of this pinch.
				case MotionEvent.ACTION_POINTER_DOWN:

					oldDist = spacing(event);

					// Spans of 10 pixels or less keep DRAG mode, which also keeps the zoom ratio
					// from dividing by a near-zero span.
					if (oldDist > 10f) {
						mode = "ZOOM";
					}
					break;

				// First finger down: records the layer's margins and the raw finger position, and
				// snaps the shadow view to the layer.
				case MotionEvent.ACTION_DOWN:

					moved = 0;
					dx = lP1.leftMargin;
					rx = (int) event.getRawX();
					dy = lP1.topMargin;
					ry = (int) event.getRawY();

					positionShadow(layerInUse);

					break;

				// Last finger up: clears the pinch flags and the prior sample so the next drag
				// starts from zero movement.
				case MotionEvent.ACTION_UP:
					tooBig = false;
					mode = "DRAG";
					noZoom = false;
					priorX = 0;
					priorY = 0;
					break;

				case MotionEvent.ACTION_MOVE:

					// Dragging moves the layer by the finger's movement since the previous event,
					// not to the finger's absolute position.
					if (mode == "DRAG") {

						// After a pinch ends, the prior samples are cleared and the anchors are
						// re-read from pointer 0, so the first move afterwards measures zero.
						if (noZoom) {
							rx = (int) event.getX(0);
							currentX = (int) event.getX(0);
							priorX = 0;
							currentY = (int) event.getY(0);
							priorY = 0;
							ry = (int) event.getY(0);
							dx = lP1.leftMargin;
							dy = lP1.topMargin;
							noZoom = false;
						}

						moved = 1;

						// The bounds keep the layer box inside the image rectangle: its left edge
						// from imageLeft to imageRight minus its width, and its top from imageTop
						// to imageBot minus its height.
						xMin = (int) imageLeft;
						xMax = (int) (imageRight - rw);
						yMax = (int) (imageBot - rh);
						yMin = (int) imageTop;
						// The top limit shifts by text size minus line height; when the line
						// height is larger, the layer's top may rise above imageTop by that
						// difference.
						yMin = (int) (yMin + layer.getTextSize() - layer
								.getLineHeight());

						// A zero prior value counts as no sample, so the first move of a gesture
						// uses the current position as prior and yields a difference of zero.
						if (priorX == 0) {
							priorX = currentX;
						}
						dx = lP1.leftMargin;
						int diffX = currentX - priorX;
						if (priorY == 0) {
							priorY = currentY;
						}
						dy = lP1.topMargin;
						int diffY = currentY - priorY;

						// Example: a left margin of 120 with prior x 300 and current x 310 gives
						// xPos 130.
						int xPos = dx + diffX;
						int yPos = dy + diffY;

						xlimit = false;

						// Example: imageLeft 40, imageRight 680 and a 200-pixel-wide layer give an
						// x range of 40 to 480; an xPos of 500 becomes 480 and sets xlimit.
						if (xPos < xMin) {
							xPos = xMin;
						}
						if (xPos > xMax) {
							xPos = xMax;
							xlimit = true;
						}
						if (yPos < yMin) {
							yPos = yMin;
						}
						if (yPos > yMax) {
							yPos = yMax;
						}

						lP1.leftMargin = xPos;
						lP1.topMargin = yPos;
						priorX = currentX;
						priorY = currentY;

						layer.setLayoutParams(lP1);

						// The tag holds the layer's own id, set by createTLayer; hiding the
						// keyboard moves focus away from the layer during the drag.
						int x = (int) layer.getTag();
						dropKeyboard(x);

						// The shadow view moves after the layer so it picks up the new margins and
						// the xlimit just set.
						positionShadow(layerInUse);

					} else if (mode == "ZOOM" && !noZoom) {
						// Pinch zoom scales the text by a factor based on how far the current span
						// is from the span at the start of the pinch.
						newDist = spacing(event);
						float fSize = layer.getTextSize();
						// Example: a starting span of 200 and a current span of 300 give 0.5 / 10
						// + 1 = 1.05. The reference span is not updated per move, so while the
						// fingers stay apart each move multiplies the size again.
						float enlarge = (newDist - oldDist) / oldDist / 10 + 1f;

						float density = getResources().getDisplayMetrics().scaledDensity;
						if (!tooBig) {
							// getTextSize reports pixels while setTextSize(float) takes sp, so
							// the value is divided by the scaled density before scaling. Example:
							// 90px at density 3 becomes 30, and times 1.05 gives 31.5. While
							// tooBig is set, the size is left alone.
							fSize = (fSize / density) * enlarge;
							layer.setTextSize(fSize);
						}

						// ts is read back in pixels after the resize; fs keeps that pixel value
						// for the height check, and ts is turned into sp for the shadow view, so
						// 94 px at density 3 gives 31.
						int ts = (int) layer.getTextSize();
						int fs = ts;
						ts = (int) (ts / density);
						// The shadow view follows the new size using the same conversion.
						layerShadow.setTextSize(ts);
						// The width comes from the last layout pass, so it reflects the size
						// before this step's change is laid out.
						int bSize = layer.getWidth();

						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(layer.getWindowToken(), 0);

						// The room to the right is imageWidth minus the layer's left margin minus
						// one, and the vertical room is the whole image height.
						int aSpace = (int) (imageWidth - lP1.leftMargin - 1);
						int hSpace = (int) imageHeight;

						// When the box fits both limits, nothing more is done for this move.
						if (bSize <= aSpace && fs <= hSpace) {

						} else {

							// A layer that overflows shrinks once by a factor of 1.1 with the
							// fraction dropped, so 31.5 becomes 28, and tooBig then freezes its
							// size until a pointer lifts.
							if (!tooBig) {
								fSize = (int) (fSize / 1.1);
								layer.setTextSize(fSize);
							}
							tooBig = true;
						}
					}

					break;
			}
		}

		// Every event is reported as handled, including those the guard above ignores.
		return true;
	}

	/**
	 * Fits the bitmap into the image view, stores its on-screen rectangle in the image fields,
	 * then places and shows the guide lines: halves and quarters of the image in both directions,
	 * a copy of each one pixel further on, and four frame lines just outside it. bGround must be
	 * set and the views laid out, since their current sizes are read.
	 */
	public void drawLines() {
		ImageView imageView = (ImageView) findViewById(R.id.imgView);
		LinearLayout menu = (LinearLayout) findViewById(R.id.createMenu);

		float topSpace = menu.getHeight();
		float viewH = imageView.getHeight();
		int viewW = imageView.getWidth();

		float iW = bGround.getWidth();
		float iH = bGround.getHeight();

		// The larger of the two ratios sets the scale, so the whole bitmap fits. Example: a
		// 2000x1000 bitmap in a 1000x1200 view gives ratios 2 and about 0.83; with 2, the shown
		// size is 1000x500.
		float factorW = iW / viewW;
		float factorH = iH / viewH;
		float useFactor = 1;

		if (factorH > factorW) {
			useFactor = factorH;
		} else {
			useFactor = factorW;
		}

		float shownX = iW / useFactor;
		float shownY = iH / useFactor;

		// The vertical centre is the menu height plus half the view height; continuing the example
		// with a 100-pixel menu, imageMidy is 700, imageTop 450, imageBot 950, imageLeft 0 and
		// imageRight 1000.
		imageMidy = topSpace + ((viewH / 2));
		imageHeight = shownY;
		imageWidth = shownX;
		imageMidx = viewW / 2;
		imageTop = imageMidy - (imageHeight / 2);
		imageBot = imageMidy + (imageHeight / 2);
		imageLeft = imageMidx - (imageWidth / 2);
		imageRight = imageMidx + (imageWidth / 2);

		// The line1 view is the horizontal centre line, spanning the image width from imageLeft.
		View line = findViewById(R.id.line1);
		RelativeLayout.LayoutParams line1Params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		line1Params.topMargin = (int)imageMidy;
		line1Params.leftMargin = (int)imageLeft;
		line1Params.width = (int) imageWidth;
		line.setVisibility(View.VISIBLE);

		// line2 and line3 sit a quarter of the image height above and below the centre; with a
		// 500-pixel image height that is 125 pixels each way.
		line = findViewById(R.id.line2);
		RelativeLayout.LayoutParams line2Params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		float midP = imageHeight / 4;
		line2Params.topMargin = (int) (imageMidy - midP );
		line2Params.leftMargin = (int) imageLeft;
		line2Params.width = (int) imageWidth;
		line.setVisibility(View.VISIBLE);

		line = findViewById(R.id.line3);
		RelativeLayout.LayoutParams line3Params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		line3Params.topMargin = (int) (imageMidy + midP );
		line3Params.leftMargin = (int) imageLeft;
		line3Params.width = (int) imageWidth;
		line.setVisibility(View.VISIBLE);

		// line4 to line6 are the vertical counterparts: the centre and a quarter of the image
		// width to each side, each spanning the full image height.
		line = findViewById(R.id.line4);
		RelativeLayout.LayoutParams line4Params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		line4Params.leftMargin = (int)imageMidx;
		line4Params.topMargin = (int) imageTop;
		line4Params.height = (int) imageHeight;
		line.setVisibility(View.VISIBLE);

		line = findViewById(R.id.line5);
		RelativeLayout.LayoutParams line5Params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		midP = imageWidth / 4;
		line5Params.leftMargin = (int)(imageMidx - midP);
		line5Params.topMargin = (int) imageTop;
		line5Params.height = (int) imageHeight;
		line.setVisibility(View.VISIBLE);

		line = findViewById(R.id.line6);
		RelativeLayout.LayoutParams line6Params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		
		line6Params.leftMargin = (int)(imageMidx + midP);
		line6Params.topMargin = (int) imageTop ;
		line6Params.height = (int) imageHeight;
		line.setVisibility(View.VISIBLE);

		// line11 to line16 repeat the six guides shifted one pixel down or right, so each guide is
		// two pixels thick.
		line = findViewById(R.id.line11);
		RelativeLayout.LayoutParams line11Params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		line11Params.topMargin = (int)(imageMidy + 1);
		line11Params.leftMargin = (int)imageLeft;
		line11Params.width = (int) imageWidth;
		line.setVisibility(View.VISIBLE);

		line = findViewById(R.id.line12);
		RelativeLayout.LayoutParams line12Params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		midP = imageHeight / 4;
		line12Params.topMargin = (int) (imageMidy - midP + 1);
		line12Params.leftMargin = (int) imageLeft;
		line12Params.width = (int) imageWidth;
		line.setVisibility(View.VISIBLE);

		line = findViewById(R.id.line13);
		RelativeLayout.LayoutParams line13Params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		line13Params.topMargin = (int) (imageMidy + midP + 1);
		line13Params.leftMargin = (int) imageLeft;
		line13Params.width = (int) imageWidth;
		line.setVisibility(View.VISIBLE);

		line = findViewById(R.id.line14);
		RelativeLayout.LayoutParams line14Params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		line14Params.leftMargin = (int)(imageMidx + 1);
		line14Params.topMargin = (int) imageTop;
		line14Params.height = (int) imageHeight;
		line.setVisibility(View.VISIBLE);

		line = findViewById(R.id.line15);
		RelativeLayout.LayoutParams line15Params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		midP = imageWidth / 4;
		line15Params.leftMargin = (int)(imageMidx - midP + 1);
		line15Params.topMargin = (int) imageTop ;
		line15Params.height = (int) imageHeight;
		line.setVisibility(View.VISIBLE);

		line = findViewById(R.id.line16);
		RelativeLayout.LayoutParams line16Params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		
		line16Params.leftMargin = (int)(imageMidx + midP + 1);
		line16Params.topMargin = (int) imageTop ;
		line16Params.height = (int) imageHeight;
		line.setVisibility(View.VISIBLE);

		// line23 to line26 frame the image: the top at imageTop minus 4, the bottom at imageBot
		// plus 4, the left at imageLeft minus 3 and the right at imageRight minus 3.
		line = findViewById(R.id.line23);
		RelativeLayout.LayoutParams line23Params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		line23Params.leftMargin = (int)(imageLeft - 2);
		line23Params.topMargin = (int) (imageTop - 4);
		line23Params.width = (int) (imageWidth + 2);
		line.setVisibility(View.VISIBLE);

		line = findViewById(R.id.line24);
		RelativeLayout.LayoutParams line24Params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		line24Params.leftMargin = (int)(imageLeft - 2);
		line24Params.topMargin = (int) (imageBot + 4);
		line24Params.width = (int) (imageWidth + 2);
		line.setVisibility(View.VISIBLE);

		line = findViewById(R.id.line25);
		RelativeLayout.LayoutParams line25Params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		line25Params.leftMargin = (int)(imageLeft - 3);
		line25Params.topMargin = (int) (imageTop-4);
		line25Params.height = (int) (imageHeight + 4);
		line.setVisibility(View.VISIBLE);

		line = findViewById(R.id.line26);
		RelativeLayout.LayoutParams line26Params = (RelativeLayout.LayoutParams) line
				.getLayoutParams();
		line26Params.leftMargin = (int)(imageRight - 3);
		line26Params.topMargin = (int) (imageTop - 4);
		line26Params.height = (int) (imageHeight + 4);
		line.setVisibility(View.VISIBLE);
	}

	/**
	 * Handles the gallery pick started by pickImage: it loads the bitmap, lays out the guides
	 * and builds the watermark. A cancelled pick, null data, or a pick that gives no cursor, file
	 * path or bitmap skips all of this and only calls drawGrid.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
				&& null != data) {
			Uri selectedImage = data.getData();
			// The media store's DATA column gives the file path of the picked image, which
			// BitmapFactory needs.
			String[] filePathColumn = {MediaStore.Images.Media.DATA};

			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			if (cursor == null) {
				drawGrid();
				return;
			}
			// Only the first row is read, since a pick returns a single image.
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();

			ImageView imageView = (ImageView) findViewById(R.id.imgView);

			// The decoded file becomes bGround, the source for the guides and for saving; a failed
			// decode leaves the previous bitmap and imageLoaded as they were.
			Bitmap picked = picturePath == null ? null : BitmapFactory.decodeFile(picturePath);
			if (picked == null) {
				drawGrid();
				return;
			}
			bGround = picked;

			// The image view gets its own decode of the same file, separate from bGround.
			imageView.setImageBitmap(BitmapFactory.decodeFile(picturePath));

			TextView cquotes = (TextView) findViewById(R.id.cquotes);
			RelativeLayout.LayoutParams cquotesParams = (RelativeLayout.LayoutParams) cquotes
					.getLayoutParams();

			LinearLayout menu = (LinearLayout) findViewById(R.id.createMenu);

			// imageLoaded is set here, before drawLines and the watermark, because touches, saving
			// and new layers all test it.
			imageLoaded = true;

			float viewH = imageView.getHeight();
			int viewW = imageView.getWidth();

			float iW = bGround.getWidth();
			float iH = bGround.getHeight();

			float topSpace = menu.getHeight();

			// Same fit rule as drawLines; only the shown height is kept, for yMax.
			float factorW = iW / viewW;
			float factorH = iH / viewH;

			float useFactor = 1;

			if (factorH > factorW) {
				useFactor = factorH;
			} else {
				useFactor = factorW;
			}

			float shownY = iH / useFactor;

			// drawLines needs the bGround assigned just above. The yMax set here is the bottom
			// limit the layer listeners use until an activity-level drag recomputes it.
			drawLines();
			yBase = (int) topSpace;
			yMax = (int) (topSpace + shownY);

			// The watermark label uses the unicaone font at 11 sp; saveCQ and shareIt later read
			// this typeface back for the saved watermark.
			Typeface face = Typeface.createFromAsset(getAssets(),
					"unicaone.TTF");
			cquotes.setTypeface(face);
			int sized = 11;
			cquotes.setVisibility(View.VISIBLE);

			cquotes.setTextSize(sized);

			// Example: an imageMidx of 540 puts the label's left edge at 378, and its top sits 50
			// pixels above imageBot.
			int locX = (int) (imageMidx * 0.7);

			cquotesParams.topMargin = (int) (imageBot - 50);
			cquotesParams.leftMargin = locX;

			RelativeLayout canvasLayout = (RelativeLayout) findViewById(R.id.canvas);
			TextView newCopy;

			// Twenty-five plain TextViews with ids 0..24 make up the on-screen watermark. These
			// ids stay below 100, so no lookup of a text layer reaches them. Only the first load
			// adds them; later loads place the same views again.
			for (int idx = 0; idx < 25 && findViewById(idx) == null; idx++) {
				newCopy = new TextView(this);
				RelativeLayout.LayoutParams newCopyParams = new RelativeLayout.LayoutParams(
						new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				newCopy.setId(idx);

				canvasLayout.addView(newCopy, newCopyParams);
			}

			// The 25 copies start 2 pixels left of the label.
			locX = locX - 2;

			// Each copy steps one pixel right, and after copies 4, 9, 14 and 19 the position
			// returns to the start, so the 25 copies form five identical runs at offsets 0 to 4,
			// all at the same top margin.
			for (int idx = 0; idx < 25; idx++) {
				TextView copy = (TextView) findViewById(idx);

				copy.setTextSize(sized);

				RelativeLayout.LayoutParams copyParams = (RelativeLayout.LayoutParams) copy
						.getLayoutParams();

				copyParams.topMargin = (int) (imageBot - 50);
				copyParams.leftMargin = locX;

				copy.setText("#creating_quotes");

				if (idx == 4 || idx == 14 || idx == 19) {
					locX = locX - 5;
				}

				if (idx == 9) {
					locX = locX - 5;
				}

				locX = locX + 1;
			}

			// The label is brought in front of the copies added after it.
			cquotes.bringToFront();

		}
		// drawGrid runs after every result, whether or not an image loaded.
		drawGrid();
	}

	/**
	 * Renders the picture with its watermark and text layers into a new bitmap, writes it as a
	 * JPEG into the pictures folder, then offers the file through a send intent. The rendering
	 * steps match saveCQ, and the method does nothing unless an image is loaded.
	 */
	@SuppressLint("NewApi")
	public void shareIt() {

		if (imageLoaded) {
			Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);

			Toast.makeText(getApplicationContext(), "Saving Image To Gallery",
					Toast.LENGTH_LONG).show();
			Paint paint = new Paint();
			// The copy is a mutable ARGB bitmap that a Canvas can draw on, and bGround stays
			// unchanged, so every save starts from the plain picture.
			Bitmap bm = bGround.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(bm);
			canvas.drawBitmap(bm, 0, 0, paint);

			int realW = bm.getWidth();
			int realH = bm.getHeight();

			ImageView imageView = (ImageView) findViewById(R.id.imgView);
			LinearLayout menu = (LinearLayout) findViewById(R.id.createMenu);

			// The view and menu sizes are read now, so the mapping uses the current layout, the
			// same one drawLines measured.
			float vW = imageView.getWidth();
			float vH = imageView.getHeight();
			float menuH = menu.getHeight();

			float factorH = realH / vH;
			float factorW = realW / vW;
			float useFactor = 1;

			// Same fit rule as drawLines; useFactor converts screen pixels to bitmap pixels.
			// Example: a 2000x1000 bitmap in a 1000x1200 view gives useFactor 2 and a shown size
			// of 1000x500.
			if (factorH > factorW) {
				useFactor = factorH;
			} else {
				useFactor = factorW;
			}

			float shownX = realW / useFactor;
			float shownY = realH / useFactor;

			// Half the unused space on each axis is the letterbox margin; in the example,
			// leftAdjust is 0 and topAdjust is 350.
			float leftAdjust = (vW - shownX) / 2;
			float topAdjust = (vH - shownY) / 2;

			TextView cquotes = (TextView) findViewById(R.id.cquotes);

			// realH / 21 and realW / 50 are integer divisions. Example: a 1000x2100 bitmap gives a
			// watermark baseline of 2000 and a watermark size of 20 pixels.
			float bAdjust = realH / 21;
			int locH = (int) (realH - bAdjust);

			int textSize = realW / 50;

			Typeface face = cquotes.getTypeface();

			paint.setAntiAlias(true);

			paint.setTypeface(face);
			paint.setColor(Color.BLACK);
			paint.setTextSize(textSize);

			// realW / 2.5 puts the watermark at 40 percent of the width, 400 in the example, and
			// both coordinates then move back by 5 before the loop.
			int locX = (int) (realW / 2.5);

			locX = locX - 5;
			locH = locH - 5;

			// Positions step one pixel right, and after copies 4, 9, 14 and 19 they return to the
			// starting x and move one pixel down, so the 25 black copies fill a 5 by 5 block of
			// offsets. Example: from (395, 1995) they cover x 395 to 399 and y 1995 to 1999.
			for (int idx = 0; idx < 25; idx++) {

				canvas.drawText("#creating_quotes", locX, locH, paint);

				if (idx == 4 || idx == 14 || idx == 19) {
					locX = locX - 5;
					locH = locH + 1;

				}

				if (idx == 9) {
					locX = locX - 5;
					locH = locH + 1;
				}
				locX = locX + 1;
			}
			// After the loop, locX is 5 past the start and locH is 4 below it, so this puts the
			// white copy at offset (2, 1) inside the black block, at (397, 1996) in the example.
			locX = locX - 3;
			locH = locH - 3;
			paint.setColor(Color.WHITE);
			canvas.drawText("#creating_quotes", locX, locH, paint);

			// Layers are drawn in id order, so later layers paint over earlier ones; deleted and
			// reset layers have empty text and add nothing.
			if (tLayers > 100) {
				for (int idx = 100; idx < tLayers; idx++) {
					TextView layer = (TextView) findViewById(idx);

					int color = layer.getCurrentTextColor();
					// The colour is formatted as #AARRGGBB, which parseColor reads back with its
					// alpha, so opacity set with the slider carries into the file.
					String hexColor = String.format("#%08X",
							(0xFFFFFFFF & color));
					Typeface layerFace = layer.getTypeface();
					String txt = layer.getText().toString();

					String lineSep = System.getProperty("line.separator");
					// The text is split on the system line separator; empty text still gives one
					// element.
					String[] lines = txt.split(lineSep);
					int lineCount = lines.length;
					int lineHeight = layer.getLineHeight();
					RelativeLayout.LayoutParams layerParams = (RelativeLayout.LayoutParams) layer
							.getLayoutParams();
					// The margin is converted from screen to bitmap pixels by removing the
					// letterbox margin and scaling. Example: leftMargin 100 with leftAdjust 0 and
					// useFactor 2 gives x 200, and a 60-pixel text size becomes 120.
					locX = (int) ((layerParams.leftMargin - leftAdjust) * useFactor);

					int layerTextSize = (int) (layer.getTextSize() * useFactor);

					float tY = layer.getY();
					float baseline = layer.getBaseline();

					// This also clears the background of the live layer on screen.
					layer.setBackground(null);
					layer.buildDrawingCache();

					// The baseline's screen y, minus the menu height and the letterbox margin, is
					// scaled from the shown height to the bitmap height. Example: tY 600, baseline
					// 50, menuH 100 and topAdjust 350 give (650 - 450) / 500 * 1000 = 400.
					locH = (int) (((tY + baseline) - menuH - topAdjust) / shownY * realH);

					paint.setColor(Color.parseColor(hexColor));

					paint.setTypeface(layerFace);
					paint.setTextSize(layerTextSize);

					paint.setAntiAlias(true);
					int slot = idx - 100;

					// Layers with the shadow flag get a shadow offset 2 pixels on the paint; the
					// others have it cleared, because one paint is reused across layers.
					if (shadows[slot]) {
						String sh = "#000000";
						if (hexColor.equals("#000000")) {
							sh = "#ffffff";
						}
						paint.setShadowLayer(0.51f, 2, 2,
								Color.parseColor(sh));
					} else {
						paint.clearShadowLayer();
					}
					// A single line is drawn at locX with the paint's alignment, which the
					// multi-line loop leaves at LEFT, whatever the layer's gravity.
					if (lineCount == 1) {
						canvas.drawText(txt, locX, locH, paint);
					}

					if (lineCount > 1) {
						for (int z = 0; z < lineCount; z++) {
							lines[z] = lines[z].trim();
							int place = locX;
							float tvW = layer.getWidth();

							// The gravity code picks the anchor: 0 draws from locX, 1 centres on
							// locX plus half the scaled view width, and 2 right-aligns at locX
							// plus the full scaled width. Example: locX 200, width 300 and
							// useFactor 2 put centred lines at 500 and right-aligned ones at 800.
							if (gravity[slot] == 0) {
								place = locX;
							}
							if (gravity[slot] == 1) {

								place = (int) (locX + (tvW * useFactor) / 2);
								paint.setTextAlign(Align.CENTER);
							}
							if (gravity[slot] == 2) {
								place = (int) (locX + (tvW * useFactor));
								paint.setTextAlign(Align.RIGHT);
							}

							canvas.drawText(lines[z], place, locH, paint);

							// Each line moves down by the scaled line height, and alignment
							// returns to LEFT so the next line or layer starts from the default.
							locH = (int) (locH + (lineHeight * useFactor));
							paint.setTextAlign(Align.LEFT);
						}
					}
				}

			}

			// createSaveFolder creates this folder at startup.
			File folder = new File(Environment.getExternalStorageDirectory()
					+ "/" + Environment.DIRECTORY_PICTURES + "/creatingQuotes/");

			// The file name comes from the current time in milliseconds, cast to int.
			int fileStamp = (int) System.currentTimeMillis();
			String fName = "CQ_" + fileStamp + ".jpg";
			File file = new File(folder, fName);

			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				// Written as JPEG at quality 100; the scanner broadcast that follows makes the
				// file appear in the gallery.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();

				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.fromFile(file)));
				Toast.makeText(getApplicationContext(), "Image Saved To Gallery",
						Toast.LENGTH_LONG).show();

			} catch (Exception e1) {
				e1.printStackTrace();
				Toast.makeText(getApplicationContext(), "Error. Failed To Save Image",
						Toast.LENGTH_LONG).show();
			}

			// The file is written a second time here and its file URI is attached to the send
			// intent. This runs even when the first write failed; if it fails too, nothing is sent.
			Uri uri = Uri.fromFile(file);
			FileOutputStream fos1;

			try {
				fos1 = new FileOutputStream(file);

				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos1);
				fos1.close();

			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}

			// The send intent carries the file URI as EXTRA_STREAM with an image MIME type; a
			// screen hit is sent after the activity starts.
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
			sendIntent.setType("image/*");
			startActivity(sendIntent);
			t.setScreenName("CQ Shared");
			t.send(new HitBuilders.AppViewBuilder().build());

		}

	}


	/**
	 * Moves focus to the wayoff field, which takes it from the layer, then hides the soft keyboard
	 * using the layer's window token; x must be the id of an existing layer.
	 */
	public void dropKeyboard(int x) {
		EditText wayoff = (EditText) findViewById(R.id.wayoff);
		EditText layer = (EditText) findViewById(x);
		wayoff.requestFocus();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(layer.getWindowToken(), 0);

	}

	/**
	 * Distance between the first two pointers, so the event must hold at least two; offsets of 3
	 * and 4, for example, give 5.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	/**
	 * Stores in point the average of the first two pointers' coordinates.
	 */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	/**
	 * Hides the layer and empties its text; the id stays taken and its slot keeps its gravity,
	 * shadow flag and shadow view, while the empty text makes saving draw nothing for it.
	 */
	public void deleteTLayer(int x) {

		EditText dl = (EditText) findViewById(x);
		dl.setVisibility(View.GONE);
		dl.setText("");
		dropKeyboard(x);
	}

	/**
	 * Hides and empties every layer, resets its alignment and shadow, clears the image and hides
	 * the guides; until a new image loads, save, share and touches do nothing. Views are not
	 * removed and tLayers keeps its value, so new layers get fresh ids.
	 */
	public void reset() {

		// Every id from 100 to tLayers minus 1 was added by createTLayer, so each lookup finds a
		// view; gravity returns to 1, the same centre default createTLayer gives.
		for (int i = 100; i < tLayers; i++) {

			int slot = i - 100;
			EditText et = (EditText) findViewById(i);
			et.setVisibility(View.GONE);
			et.setText("");
			gravity[slot] = 1;
			shadows[slot] = false;

		}
		ImageView imageView = (ImageView) findViewById(R.id.imgView);
		imageView.setImageBitmap(null);
		imageLoaded = false;

		View line = findViewById(R.id.line1);
		line.setVisibility(View.GONE);
		line = findViewById(R.id.line2);
		line.setVisibility(View.GONE);
		line = findViewById(R.id.line3);
		line.setVisibility(View.GONE);
		line = findViewById(R.id.line4);
		line.setVisibility(View.GONE);
		line = findViewById(R.id.line5);
		line.setVisibility(View.GONE);
		line = findViewById(R.id.line6);
		line.setVisibility(View.GONE);
		line = findViewById(R.id.line11);
		line.setVisibility(View.GONE);
		line = findViewById(R.id.line12);
		line.setVisibility(View.GONE);
		line = findViewById(R.id.line13);
		line.setVisibility(View.GONE);
		line = findViewById(R.id.line14);
		line.setVisibility(View.GONE);
		line = findViewById(R.id.line15);
		line.setVisibility(View.GONE);
		line = findViewById(R.id.line16);
		line.setVisibility(View.GONE);
		line = findViewById(R.id.line23);
		line.setVisibility(View.GONE);
		line = findViewById(R.id.line24);
		line.setVisibility(View.GONE);
		line = findViewById(R.id.line25);
		line.setVisibility(View.GONE);
		line = findViewById(R.id.line26);
		line.setVisibility(View.GONE);
	}

	/**
	 * Flips the shadow flag of layer x, updates the shadow button image, and applies or removes a
	 * shadow in shadowColor on the EditText itself; the separate shadow view at x + 100 is only
	 * repositioned.
	 */
	public void toggleShadow(int x) {

		// The shadow view is moved first, whichever way the flag goes.
		positionShadow(x);

		int slot = x - 100;

		if (!shadows[slot]) {
			shadows[slot] = true;
			Button b = (Button) findViewById(R.id.shadowText);
			b.setBackgroundResource(R.drawable.shadow_on);

			EditText layer = (EditText) findViewById(x);
			// Radius 1.5, offset 2 pixels right and down.
			layer.setShadowLayer(1.5f, 2, 2, Color.parseColor(shadowColor));

		} else {
			shadows[slot] = false;
			Button b = (Button) findViewById(R.id.shadowText);
			b.setBackgroundResource(R.drawable.shadow_off);

			EditText layer = (EditText) findViewById(x);
			// A radius of 0 removes the shadow.
			layer.setShadowLayer(0f, 0, 0, Color.parseColor(shadowColor));
		}

	}

	/**
	 * Hides the panel area and shows the font and colour buttons as off; fontList, fontColour,
	 * fontAlign and fontOpacity keep their values.
	 */
	public void closeGrid() {

		LinearLayout l = (LinearLayout) findViewById(R.id.grids);
		l.setVisibility(View.GONE);

		Button b1 = (Button) findViewById(R.id.lfontText);
		b1.setBackgroundResource(R.drawable.font_off);

		b1 = (Button) findViewById(R.id.colorText);
		b1.setBackgroundResource(R.drawable.colour_off);

		// Redrawing the guides needs bGround, so it runs only once an image is loaded.
		if (imageLoaded) {
			drawLines();
		}
	}

	/**
	 * Shows the colour grid for layer lay and binds its clicks; the click handler keeps the layer
	 * found at call time.
	 */
	public void createColourList(int lay) {

		GridView fontGrid = (GridView) findViewById(R.id.gridView1);
		fontGrid.setVisibility(View.GONE);

		GridView colourGrid = (GridView) findViewById(R.id.gridViewC);
		colourGrid.setVisibility(View.VISIBLE);

		LinearLayout l = (LinearLayout) findViewById(R.id.grids);
		l.setVisibility(View.VISIBLE);

		fontList = false;

		final EditText ev = (EditText) findViewById(lay);

		final String[] colours = {"#000000", "#ffffff", "#c1c1c1", "#b0171f",
				"#ff0000", "#dc143c", "#f08080", "#ffc0cb", "#ffff00",
				"#fff68f", "#ffd760", "#800080", "#4b0082", "#9370db",
				"#0000ff", "#3d59ab", "#6495ed", "#7171c6", "#7d9ec0",
				"#388e8e", "#008000", "#8fbc8f", "#bdfcc9"};

		// The adapter and click listener are replaced on every call; position indexes the colours
		// array directly, so the grid's items must follow its order.
		colourGrid.setAdapter(new imageAdapter2(this));
		colourGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {

				String colour = colours[position];

				// keep the current alpha, take the RGB of the picked colour
				int color = ev.getCurrentTextColor();
				String hexColor = String.format("#%08X", (0xFFFFFFFF & color));

				// Example: a current colour of #80FF0000 yields col0 80, so picking #0000ff gives
				// alpha 128, red 0, green 0 and blue 255.
				int length = hexColor.length();
				String col0 = hexColor.substring(length - 8, length - 6);
				length = colour.length();
				String col1 = colour.substring(length - 6, length - 4);

				String col2 = colour.substring(length - 4, length - 2);
				String col3 = colour.substring(length - 2, length);

				int op = Integer.parseInt(col0, 16);
				int r = Integer.parseInt(col1, 16);
				int g = Integer.parseInt(col2, 16);
				int b = Integer.parseInt(col3, 16);
				ev.setTextColor(Color.argb(op, r, g, b));

				// Black text sets shadowColor to white and white text sets it to black; other
				// picks keep the previous value. The new colour only takes effect on the next
				// toggleShadow call.
				if (position == 0) {
					shadowColor = "#ffffff";
				}
				if (position == 1) {
					shadowColor = "#000000";
				}

			}
		});
	}

	/**
	 * Sets the three alignment buttons to match the stored gravity of layer lay; a value other
	 * than 0, 1 or 2 leaves the images unchanged.
	 */
	public void popAlign(int lay) {

		Button leftButton = (Button) findViewById(R.id.textLeft);
		Button centerButton = (Button) findViewById(R.id.textCenter);
		Button rightButton = (Button) findViewById(R.id.textRight);

		int slot = lay - 100;

		if (gravity[slot] == 0) {
			leftButton.setBackgroundResource(R.drawable.left_on);
			centerButton.setBackgroundResource(R.drawable.center_off);
			rightButton.setBackgroundResource(R.drawable.right_off);
		}
		if (gravity[slot] == 1) {
			leftButton.setBackgroundResource(R.drawable.left_off);
			centerButton.setBackgroundResource(R.drawable.center_on);
			rightButton.setBackgroundResource(R.drawable.right_off);
		}
		if (gravity[slot] == 2) {
			leftButton.setBackgroundResource(R.drawable.left_off);
			centerButton.setBackgroundResource(R.drawable.center_off);
			rightButton.setBackgroundResource(R.drawable.right_on);
		}

	}

	/**
	 * Hides the font and colour grids, shows the alignment panel, and binds its three buttons to
	 * layer lay.
	 */
	public void createFormat(int lay) {

		GridView fontGrid = (GridView) findViewById(R.id.gridView1);
		fontGrid.setVisibility(View.GONE);

		GridView colourGrid = (GridView) findViewById(R.id.gridViewC);
		colourGrid.setVisibility(View.GONE);

		LinearLayout grids = (LinearLayout) findViewById(R.id.grids);
		grids.setVisibility(View.VISIBLE);

		LinearLayout alignPanel = (LinearLayout) findViewById(R.id.gridViewF);
		alignPanel.setVisibility(View.VISIBLE);

		// The shadow view at lay + 100 keeps its own gravity.
		final EditText et = (EditText) findViewById(lay);
		// slot and et are final so the button listeners below can capture them.
		final int slot = lay - 100;

		Button leftButton = (Button) findViewById(R.id.textLeft);
		// Each button stores its gravity code, refreshes the button images and sets the view's
		// gravity; saveCQ and shareIt read the stored code to place multi-line text.
		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				gravity[slot] = 0;
				popAlign(lay);
				et.setGravity(Gravity.LEFT);
			}
		});

		Button centerButton = (Button) findViewById(R.id.textCenter);
		centerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				gravity[slot] = 1;
				popAlign(lay);
				et.setGravity(Gravity.CENTER);
			}
		});

		Button rightButton = (Button) findViewById(R.id.textRight);
		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				gravity[slot] = 2;
				popAlign(lay);
				et.setGravity(Gravity.RIGHT);
			}
		});

	}

	/**
	 * Shows the font grid and binds its clicks to layer lay and its shadow view, then redraws the
	 * guides, which needs bGround.
	 */
	public void createFontList(final int lay) {
		fontColour = false;

		LinearLayout l = (LinearLayout) findViewById(R.id.grids);
		l.setVisibility(View.VISIBLE);

		GridView colourGrid = (GridView) findViewById(R.id.gridViewC);
		colourGrid.setVisibility(View.GONE);

		GridView fontGrid = (GridView) findViewById(R.id.gridView1);
		fontGrid.setVisibility(View.VISIBLE);

		fontGrid.setAdapter(new imageAdapterF(this));
		fontGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
									int position, long id) {

				// Positions 0 to 80 each load one font file from the assets folder; any other
				// position leaves face null and passes it on unchanged.
				Typeface face = null;

				switch (position) {
					case 0:
						face = Typeface.createFromAsset(getAssets(),
								"rob.TTF");
						break;
					case 1:
						face = Typeface.createFromAsset(getAssets(),
								"alura.TTF");
						break;
					case 2:
						face = Typeface.createFromAsset(getAssets(),
								"audiowide.TTF");
						break;
					case 3:
						face = Typeface.createFromAsset(getAssets(),
								"ceviche.TTF");
						break;
					case 4:
						face = Typeface.createFromAsset(getAssets(),
								"londrinaoutline.TTF");
						break;
					case 5:
						face = Typeface.createFromAsset(getAssets(),
								"quintessential.TTF");
						break;
					case 6:
						face = Typeface.createFromAsset(getAssets(),
								"bigelow.TTF");
						break;
					case 7:
						face = Typeface.createFromAsset(getAssets(),
								"caesar.TTF");
						break;
					case 8:
						face = Typeface.createFromAsset(getAssets(),
								"codystar.TTF");
						break;
					case 9:
						face = Typeface.createFromAsset(getAssets(),
								"diplomata.TTF");
						break;
					case 10:
						face = Typeface.createFromAsset(getAssets(),
								"eater.TTF");
						break;
					case 11:
						face = Typeface.createFromAsset(getAssets(),
								"ewert.TTF");
						break;
					case 12:
						face = Typeface.createFromAsset(getAssets(),
								"exo.TTF");
						break;
					case 13:
						face = Typeface.createFromAsset(getAssets(),
								"faster.TTF");
						break;
					case 14:
						face = Typeface.createFromAsset(getAssets(),
								"flavors.TTF");
						break;
					case 15:
						face = Typeface.createFromAsset(getAssets(),
								"geostar.TTF");
						break;
					case 16:
						face = Typeface.createFromAsset(getAssets(),
								"hanalei.TTF");
						break;
					case 17:
						face = Typeface.createFromAsset(getAssets(),
								"imfell.TTF");
						break;
					case 18:
						face = Typeface.createFromAsset(getAssets(),
								"italianno.TTF");
						break;
					case 19:
						face = Typeface.createFromAsset(getAssets(),
								"jacques.TTF");
						break;
					case 20:
						face = Typeface.createFromAsset(getAssets(), "jim.TTF");
						break;
					case 21:
						face = Typeface.createFromAsset(getAssets(),
								"justme.TTF");
						break;
					case 22:
						face = Typeface.createFromAsset(getAssets(),
								"londrinashadow.TTF");
						break;
					case 23:
						face = Typeface.createFromAsset(getAssets(),
								"monda.TTF");
						break;

					case 24:
						face = Typeface.createFromAsset(getAssets(),
								"mondabold.TTF");
						break;
					case 25:
						face = Typeface.createFromAsset(getAssets(),
								"monofett.TTF");
						break;
					case 26:
						face = Typeface.createFromAsset(getAssets(),
								"monoton.TTF");
						break;
					case 27:
						face = Typeface.createFromAsset(getAssets(),
								"montserrat.TTF");
						break;
					case 28:
						face = Typeface.createFromAsset(getAssets(),
								"montserratbold.TTF");
						break;
					case 29:
						face = Typeface.createFromAsset(getAssets(),
								"newrocker.TTF");
						break;
					case 30:
						face = Typeface.createFromAsset(getAssets(),
								"nosifer.TTF");
						break;
					case 31:
						face = Typeface.createFromAsset(getAssets(),
								"novamono.TTF");
						break;
					case 32:
						face = Typeface.createFromAsset(getAssets(),
								"patrick.TTF");
						break;
					case 33:
						face = Typeface.createFromAsset(getAssets(),
								"pinyon.TTF");
						break;
					case 34:
						face = Typeface.createFromAsset(getAssets(),
								"pressstart.TTF");
						break;
					case 35:
						face = Typeface.createFromAsset(getAssets(),
								"ruslan.TTF");
						break;
					case 36:
						face = Typeface.createFromAsset(getAssets(),
								"swanky.TTF");
						break;
					case 37:
						face = Typeface.createFromAsset(getAssets(),
								"tangerine.TTF");
						break;
					case 38:
						face = Typeface.createFromAsset(getAssets(),
								"tangerinebold.TTF");
						break;
					case 39:
						face = Typeface.createFromAsset(getAssets(),
								"unicaone.TTF");
						break;

					case 40:
						face = Typeface.createFromAsset(getAssets(),
								"vampiro.TTF");
						break;
					case 41:
						face = Typeface.createFromAsset(getAssets(),
								"wallpoet.TTF");
						break;
					case 42:
						face = Typeface.createFromAsset(getAssets(),
								"akashi.ttf");
						break;
					case 43:
						face = Typeface.createFromAsset(getAssets(),
								"boycott.ttf");
						break;
					case 44:
						face = Typeface.createFromAsset(getAssets(),
								"carousel.ttf");
						break;
					case 45:
						face = Typeface.createFromAsset(getAssets(),
								"antonio.ttf");
						break;
					case 46:
						face = Typeface.createFromAsset(getAssets(),
								"bahiana.otf");
						break;
					case 47:
						face = Typeface.createFromAsset(getAssets(),
								"uncial.otf");
						break;
					case 48:
						face = Typeface.createFromAsset(getAssets(),
								"wideawake.ttf");
						break;
					case 49:
						face = Typeface.createFromAsset(getAssets(),
								"yataghan.ttf");
						break;
					case 50:
						face = Typeface.createFromAsset(getAssets(),
								"carrington.ttf");
						break;
					case 51:
						face = Typeface.createFromAsset(getAssets(),
								"burlington.ttf");
						break;
					case 52:
						face = Typeface.createFromAsset(getAssets(),
								"burlingtonb.ttf");
						break;
					case 53:
						face = Typeface.createFromAsset(getAssets(),
								"blackjack.ttf");
						break;
					case 54:
						face = Typeface.createFromAsset(getAssets(),
								"arizonia.ttf");
						break;
					case 55:
						face = Typeface.createFromAsset(getAssets(),
								"pacifico.ttf");
						break;
					case 56:
						face = Typeface.createFromAsset(getAssets(),
								"quiggly.ttf");
						break;
					case 57:
						face = Typeface.createFromAsset(getAssets(),
								"blackout.ttf");
						break;
					case 58:
						face = Typeface.createFromAsset(getAssets(),
								"dirtyego.TTF");
						break;
					case 59:
						face = Typeface.createFromAsset(getAssets(),
								"fascinate.otf");
						break;
					case 60:
						face = Typeface.createFromAsset(getAssets(),
								"impactlabel.ttf");
						break;
					case 61:
						face = Typeface.createFromAsset(getAssets(),
								"diner.ttf");
						break;
					case 62:
						face = Typeface.createFromAsset(getAssets(),
								"greatlake.ttf");
						break;
					case 63:
						face = Typeface.createFromAsset(getAssets(),
								"minstrel.ttf");
						break;
					case 64:
						face = Typeface.createFromAsset(getAssets(),
								"molot.otf");
						break;
					case 65:
						face = Typeface.createFromAsset(getAssets(),
								"carbontype.ttf");
						break;
					case 66:
						face = Typeface.createFromAsset(getAssets(),
								"telegram.otf");
						break;
					case 67:
						face = Typeface.createFromAsset(getAssets(),
								"mom.ttf");
						break;
					case 68:
						face = Typeface.createFromAsset(getAssets(),
								"seasideresort.ttf");
						break;
					case 69:
						face = Typeface.createFromAsset(getAssets(),
								"captureit.ttf");
						break;
					case 70:
						face = Typeface.createFromAsset(getAssets(),
								"portersans.otf");
						break;
					case 71:
						face = Typeface.createFromAsset(getAssets(),
								"radioland.ttf");
						break;
					case 72:
						face = Typeface.createFromAsset(getAssets(),
								"proclomate.ttf");
						break;
					case 73:
						face = Typeface.createFromAsset(getAssets(),
								"proclamateb.ttf");
						break;
					case 74:
						face = Typeface.createFromAsset(getAssets(),
								"fascinateb.otf");
						break;
					case 75:
						face = Typeface.createFromAsset(getAssets(),
								"diesel.TTF");
						break;
					case 76:
						face = Typeface.createFromAsset(getAssets(),
								"maxrhodes.TTF");
						break;
					case 77:
						face = Typeface.createFromAsset(getAssets(),
								"memorylapses.TTF");
						break;
					case 78:
						face = Typeface.createFromAsset(getAssets(),
								"misproject.TTF");
						break;
					case 79:
						face = Typeface.createFromAsset(getAssets(),
								"nailscratch.TTF");
						break;
					case 80:
						face = Typeface.createFromAsset(getAssets(),
								"topsecret.otf");
						break;
				}

				// The layer and its shadow view at lay + 100 both get the font, keeping the two in
				// step.
				TextView layer = (EditText) findViewById(lay);
				layer.setTypeface(face);

				int shadowId = lay + 100;
				TextView layerShadow = (TextView) findViewById(shadowId);

				layerShadow.setTypeface(face);

			}
		});

		drawLines();
	}

	public void drawGrid() {

	}

	/**
	 * Back asks for confirmation instead of closing the activity directly.
	 */
	@Override
	public void onBackPressed() {

		openAlert();
	}

	/**
	 * Builds a dialog titled with the activity title; No only closes it, and Exit the app calls
	 * finish.
	 */
	private void openAlert() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle(getTitle());
		// set values for builder
		alertDialogBuilder.setMessage("Are you sure you want to quit?");
		alertDialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		alertDialogBuilder.setNeutralButton("Exit the app",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}

	/**
	 * Shows the opacity slider for layer l and hides the other panel contents.
	 */
	public void opacity(int l) {
		LinearLayout gw = (LinearLayout)findViewById(R.id.grids);
		gw.setVisibility(View.VISIBLE);
		
		gw = (LinearLayout)findViewById(R.id.gridViewF);
		gw.setVisibility(View.GONE);
		
		GridView g = (GridView)findViewById(R.id.gridView1);
		g.setVisibility(View.GONE);
		g = (GridView)findViewById(R.id.gridViewC);
		g.setVisibility(View.GONE);

		
		SeekBar sk = (SeekBar)findViewById(R.id.seekBar1);		
		
		sk.setVisibility(View.VISIBLE);
		
		final int slot = l - 100;
		final EditText et = (EditText)findViewById(l);
		
		// Only the RGB part is kept; it is read once when the panel opens, and each slider move
		// applies that RGB with the new alpha.
		int color = et.getCurrentTextColor();
		String hexColor = String.format("#%06X", (0xFFFFFF & color));
		
		int length = hexColor.length();
		String col1 = hexColor.substring(length - 6, length - 4);

		String col2 = hexColor.substring(length - 4, length - 2);
		String col3 = hexColor.substring(length - 2, length);

		
		// The listener is replaced on each call and writes to the layer and slot captured here.
		// Example: progress 60 gives alpha 191 and textOpacity 60.
		sk.setOnSeekBarChangeListener(new OnSeekBarChangeListener(){

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				float pct = 80f;
				// Maps the 80 slider steps onto alpha: progress 80 gives 255 and 40 gives 127.
				// textOpacity keeps the raw position.
				int op = (int)(255*(progress/pct));
				textOpacity[slot] = progress;
				int r = Integer.parseInt(col1, 16);
				int g = Integer.parseInt(col2, 16);
				int b = Integer.parseInt(col3, 16);
				et.setTextColor(Color.argb(op, r, g, b));
			}}
			);
			
	}
	
	/**
	 * Adds a text layer with id tLayers and a hidden shadow view with id tLayers + 100, then
	 * increments tLayers. The layer starts centred on the image, or at (250, 250) when no image is
	 * loaded. It starts with centre gravity, no shadow and full opacity (textOpacity 80). The shared
	 * menu buttons are rebound on every call.
	 */
	public void createTLayer() {

		// The new layer takes id tLayers, so layerInUse points at it before the view exists.
		layerInUse = tLayers;

		if (imageLoaded) {
			closeGrid();

		}

		TextView layerShadow = new TextView(this);// for shadow

		EditText layer = new EditText(this);
		
		// Shadow ids are layer ids plus 100, so 200 upward, and never clash with layer ids or the
		// watermark's 0 to 24.
		int shadowId = tLayers + 100; // for shadow
		RelativeLayout.LayoutParams layerParams = new RelativeLayout.LayoutParams(
				new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
				new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

		Button b = (Button) findViewById(R.id.makeText);
		b.setBackgroundResource(R.drawable.text_on);

		// The fallback position is used only when no image is loaded; otherwise the layer's
		// top-left corner starts at the image centre.
		int left = 250;
		int top = 250;

		if (imageLoaded) {
			left = (int) imageMidx;
			top = (int) imageMidy;
		}

		layer.setGravity(Gravity.CENTER);
		layerShadow.setGravity(Gravity.CENTER);
		// slot must stay below 100 for the per-layer arrays, which allows at most 100 layers.
		int slot = tLayers - 100;
		gravity[slot] = 1;

		layer.setVisibility(View.VISIBLE);

		layer.setId(tLayers);

		layerShadow.setId(shadowId);
		layer.setText("");
		layer.setHint("Enter Text");
		layerShadow.setText("");
		layerShadow.setTextSize(30);
		layerShadow.setTextColor(Color.argb(200, 255, 255, 255));

		// The shadow starts 3 pixels off the fallback position and stays hidden; positionShadow
		// later moves it relative to the layer.
		shadowParams.setMargins(253, 253, 0, 0);
		layerShadow.setVisibility(View.GONE);
		layerShadow.setPadding(0, 0, 0, 0);

		layerParams.setMargins(left, top, 0, 0);
		RelativeLayout canvasLayout = (RelativeLayout) findViewById(R.id.canvas);
		// The tag repeats the id; the drag code reads it back when hiding the keyboard.
		layer.setTag(tLayers);
		layer.setTextSize(30);
		shadows[slot] = false;
		textOpacity[slot] = 80;

		// With no padding and no font padding, the margins and getBaseline used when saving refer
		// to the text box itself.
		layer.setPadding(0, 0, 0, 0);
		layer.setTop(100);
		layer.setIncludeFontPadding(false);
		layer.setLeft(100);

		layerShadow.setIncludeFontPadding(false);

		// Incremented after the id, slot and shadow id are taken, so the next call gets fresh
		// values and the guard in onTouchEvent now passes.
		tLayers++;
		// Radius 0 means no visible shadow, matching the false shadow flag.
		layer.setShadowLayer(0f, 0, 0, Color.parseColor(shadowColor));

		closeGrid();
		LinearLayout editMenu = (LinearLayout) findViewById(R.id.textMenu);

		// hasFocus is not checked, so the hint clearing and the layerInUse update run both when
		// this layer gains focus and when it loses it.
		layer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View v, boolean hasFocus) {
				layer.setHint("");

				layerInUse = layer.getId();
				GridView gv = (GridView) findViewById(R.id.gridView1);
				gv.setVisibility(View.GONE);

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				// toggleSoftInput switches the keyboard between shown and hidden rather than
				// forcing one state.
				imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);

			}
		});
		editMenu.setVisibility(View.VISIBLE);

		// The four panel buttons are rebound on every call but read layerInUse when clicked, so
		// they act on the current layer rather than the one created here. Opening one panel clears
		// the other three flags, and a second press closes it.
		Button fontButton = (Button) findViewById(R.id.lfontText);
		fontButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSide();
				if (!fontList) {
					fontList = true;
					fontColour = false;
					fontAlign = false;
					fontOpacity = false;
					Button b = (Button) findViewById(R.id.lfontText);
					b.setBackgroundResource(R.drawable.font_on);

					b = (Button) findViewById(R.id.colorText);
					b.setBackgroundResource(R.drawable.colour_off);
					b = (Button) findViewById(R.id.alignText);
					b.setBackgroundResource(R.drawable.align_off);

					b = (Button) findViewById(R.id.opacity);
					b.setBackgroundResource(R.drawable.opacity_off);

					createFontList(layerInUse);
				} else {
					fontList = false;
					Button b = (Button) findViewById(R.id.lfontText);
					b.setBackgroundResource(R.drawable.font_off);
					LinearLayout l = (LinearLayout) findViewById(R.id.grids);
					l.setVisibility(View.GONE);

					GridView fontGrid = (GridView) findViewById(R.id.gridView1);
					fontGrid.setVisibility(View.GONE);

				}
			}
		});

		// Colour panel toggle, following the same pattern as the font button.
		Button colourButton = (Button) findViewById(R.id.colorText);
		colourButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSide();

				if (!fontColour) {
					fontColour = true;
					fontList = false;
					fontAlign = false;
					fontOpacity = false;

					Button b = (Button) findViewById(R.id.colorText);
					b.setBackgroundResource(R.drawable.colour_on);

					b = (Button) findViewById(R.id.lfontText);
					b.setBackgroundResource(R.drawable.font_off);

					b = (Button) findViewById(R.id.alignText);
					b.setBackgroundResource(R.drawable.align_off);

					b = (Button) findViewById(R.id.opacity);
					b.setBackgroundResource(R.drawable.opacity_off);

					createColourList(layerInUse);
				} else {
					fontColour = false;
					GridView colourGrid = (GridView) findViewById(R.id.gridViewC);
					colourGrid.setVisibility(View.GONE);

					LinearLayout l = (LinearLayout) findViewById(R.id.grids);
					l.setVisibility(View.GONE);
					Button b = (Button) findViewById(R.id.colorText);
					b.setBackgroundResource(R.drawable.colour_off);
				}
			}
		});

		// The shadow button has no panel; each press flips the shadow of the current layer.
		Button shadowButton = (Button) findViewById(R.id.shadowText);
		shadowButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSide();

				toggleShadow(layerInUse);
			}
		});

		Button alignButton = (Button) findViewById(R.id.alignText);
		alignButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSide();

				if (!fontAlign) {
					fontAlign = true;
					fontList = false;
					fontColour = false;
					fontOpacity = false;

					// popAlign sets the alignment buttons before the panel opens, so they show the
					// stored gravity.
					popAlign(layerInUse);
					Button b = (Button) findViewById(R.id.colorText);
					b.setBackgroundResource(R.drawable.colour_off);

					b = (Button) findViewById(R.id.lfontText);
					b.setBackgroundResource(R.drawable.font_off);

					b = (Button) findViewById(R.id.alignText);
					b.setBackgroundResource(R.drawable.align_on);
					b = (Button) findViewById(R.id.opacity);
					b.setBackgroundResource(R.drawable.opacity_off);

					createFormat(layerInUse);
				} else {
					fontAlign = false;
					LinearLayout alignPanel = (LinearLayout) findViewById(R.id.gridViewF);
					alignPanel.setVisibility(View.GONE);

					LinearLayout l = (LinearLayout) findViewById(R.id.grids);
					l.setVisibility(View.GONE);
					Button b = (Button) findViewById(R.id.alignText);
					b.setBackgroundResource(R.drawable.align_off);
				}
			}
		});

		// Opacity panel toggle; closing it hides the slider and the panel area.
		Button opacityButton = (Button) findViewById(R.id.opacity);
		opacityButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSide();
				if (!fontOpacity) {
					fontOpacity = true;
					fontList = false;
					fontColour = false;
					fontAlign = false;
					Button b = (Button) findViewById(R.id.colorText);
					b.setBackgroundResource(R.drawable.colour_off);

					b = (Button) findViewById(R.id.lfontText);
					b.setBackgroundResource(R.drawable.font_off);

					b = (Button) findViewById(R.id.alignText);
					b.setBackgroundResource(R.drawable.align_off);

					b = (Button) findViewById(R.id.opacity);
					b.setBackgroundResource(R.drawable.opacity_on);

					opacity(layerInUse);
				} else {
					fontOpacity = false;
					SeekBar sw = (SeekBar) findViewById(R.id.seekBar1);
					sw.setVisibility(View.GONE);

					LinearLayout l = (LinearLayout) findViewById(R.id.grids);
					l.setVisibility(View.GONE);
					Button b = (Button) findViewById(R.id.opacity);
					b.setBackgroundResource(R.drawable.opacity_off);
				}
			}
		});

		// Delete hides and empties the current layer; its id is not reused.
		Button deleteButton = (Button) findViewById(R.id.deleteText);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSide();
				deleteTLayer(layerInUse);
			}
		});

		// The shadow view is added before the layer, so the layer is drawn above it.
		canvasLayout.addView(layerShadow, shadowParams);

		canvasLayout.addView(layer, layerParams);

		// Drags the layer to follow the finger's absolute position; it returns false so the
		// EditText's own touch handling still runs.
		layer.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				RelativeLayout.LayoutParams lP1 = (RelativeLayout.LayoutParams) layer
						.getLayoutParams();

				closeSide();
				
				switch (motionEvent.getActionMasked()) {

					case MotionEvent.ACTION_DOWN:

						// Records the margins and raw finger position that give the finger's
						// offset into the layer.
						dx = lP1.leftMargin;
						dy = lP1.topMargin;

						rx = (int) motionEvent.getRawX();
						ry = (int) motionEvent.getRawY();

						break;

					case MotionEvent.ACTION_UP:

						singleUse = false;

						break;

					case MotionEvent.ACTION_MOVE:

						if (mode == "DRAG") {
							moved = 1;
							singleUse = true;

							int rh = layer.getHeight();

							// The top limit here is the menu height plus the layer height; the
							// other limits come from the fields last set by onTouchEvent or
							// onActivityResult.
							yMin = yBase + rh;

							int x_cord = (int) motionEvent.getRawX();
							int y_cord = (int) motionEvent.getRawY();

							// Example: a left margin of 100 with the finger down at raw x 160
							// gives offX 60, so a finger at 190 puts the margin at 130.
							offX = dx - rx;
							offX = Math.abs(offX);
							offY = dy - ry;
							offY = Math.abs(offY);

							int xPos = x_cord - offX;
							int yPos = y_cord - offY;

							if (xPos < xMin) {
								xPos = xMin;
							}
							if (xPos > xMax) {

								xPos = xMax;
							}
							if (yPos < yMin) {
								yPos = yMin;
							}
							if (yPos > yMax) {
								yPos = yMax;
							}

							lP1.leftMargin = xPos;
							lP1.topMargin = yPos;

							layer.setLayoutParams(lP1);

							int x = (int) layer.getTag();
							dropKeyboard(x);

							positionShadow(layerInUse);
						}
						break;
				}

				return false;
			}

		});

		layer.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

				// Every text change copies the text into the shadow view, so both hold the same
				// string.
				closeSide();
				TextView shadowView = (TextView) findViewById(shadowId);
				String txt = layer.getText().toString();
				shadowView.setText(txt);

				float boxWidth = layer.getWidth();
				float boxLeft = layer.getLeft();
				float cLength = txt.length();

				ImageView imageView = (ImageView) findViewById(R.id.imgView);
				float iw = imageView.getWidth();
				// The room is the image view's width minus the layer's left position.
				float space = iw - boxLeft;
				float fs = layer.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
				float nFont = 0;

				// shrink the font once the box has filled the space to the right edge
				if (boxWidth == space && oldC < cLength && oldC > 0) {

					// The width must equal that room exactly and the text must have grown.
					// Example: 30 sp with the length going from 10 to 11 gives 30 / (1.1 * 1.1),
					// about 24.8 sp; an oldC of 0 skips the first character.
					nFont = (float) (fs / (1.1 * (cLength / oldC)));
					layer.setTextSize(nFont);

				}
				// The stored length becomes the reference for the next change.
				oldC = (int) cLength;

				oldW = (int) boxWidth;
			}

		});

	}

	// Unused overload; always returns null.
	private Button findViewById(String string) {
		return null;
	}

	/**
	 * Opens the gallery picker; the chosen image arrives in onActivityResult under
	 * RESULT_LOAD_IMAGE.
	 */
	public void pickImage() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, RESULT_LOAD_IMAGE);
	}

	/**
	 * Shown by the text button when no image has been loaded.
	 */
	public void showLoadImageFirst() {
		Toast.makeText(getApplicationContext(), "Please Load an Image First",
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Renders and writes the picture the same way as shareIt but sends nothing; the save button
	 * shows its on image during the call and its off image after. Does nothing unless an image is
	 * loaded.
	 */
	@SuppressLint("NewApi")
	public void saveCQ() {
		if (imageLoaded) {

			Button b = (Button) findViewById(R.id.saveCQ);
			b.setBackgroundResource(R.drawable.save_on);

			Toast.makeText(getApplicationContext(), "Saving Image To Gallery",
					Toast.LENGTH_LONG).show();
			Paint paint = new Paint();
			// As in shareIt, drawing happens on a mutable copy so bGround stays unmarked.
			Bitmap bm = bGround.copy(Bitmap.Config.ARGB_8888, true);
			Canvas canvas = new Canvas(bm);
			canvas.drawBitmap(bm, 0, 0, paint);

			int realW = bm.getWidth();
			int realH = bm.getHeight();

			ImageView imageView = (ImageView) findViewById(R.id.imgView);
			LinearLayout menu = (LinearLayout) findViewById(R.id.createMenu);

			float vW = imageView.getWidth();
			float vH = imageView.getHeight();
			float menuH = menu.getHeight();

			// useFactor is the screen-to-bitmap scale taken from the larger ratio, as in
			// drawLines.
			float factorH = realH / vH;
			float factorW = realW / vW;
			float useFactor = 1;

			if (factorH > factorW) {
				useFactor = factorH;
			} else {
				useFactor = factorW;
			}

			float shownX = realW / useFactor;
			float shownY = realH / useFactor;

			float leftAdjust = (vW - shownX) / 2;
			float topAdjust = (vH - shownY) / 2;

			TextView cquotes = (TextView) findViewById(R.id.cquotes);

			float bAdjust = realH / 21;
			int locH = (int) (realH - bAdjust);

			int textSize = realW / 50;

			Typeface face = cquotes.getTypeface();

			paint.setAntiAlias(true);

			paint.setTypeface(face);
			paint.setColor(Color.BLACK);
			paint.setTextSize(textSize);

			int locX = (int) (realW / 2.5);

			locX = locX - 5;
			locH = locH - 5;

			// Five runs of five black copies, each run one pixel lower, then a white copy at
			// offset (2, 1) on top.
			for (int idx = 0; idx < 25; idx++) {

				canvas.drawText("#creating_quotes", locX, locH, paint);

				if (idx == 4 || idx == 14 || idx == 19) {
					locX = locX - 5;
					locH = locH + 1;

				}

				if (idx == 9) {
					locX = locX - 5;
					locH = locH + 1;
				}
				locX = locX + 1;
			}
			locX = locX - 3;
			locH = locH - 3;
			paint.setColor(Color.WHITE);
			canvas.drawText("#creating_quotes", locX, locH, paint);

			if (tLayers > 100) {
				for (int idx = 100; idx < tLayers; idx++) {
					TextView layer = (TextView) findViewById(idx);

					int color = layer.getCurrentTextColor();
					String hexColor = String.format("#%08X",
							(0xFFFFFFFF & color));
					Typeface layerFace = layer.getTypeface();

					String txt = layer.getText().toString();

					String lineSep = System.getProperty("line.separator");
					String[] lines = txt.split(lineSep);
					int lineCount = lines.length;
					int lineHeight = layer.getLineHeight();
					RelativeLayout.LayoutParams layerParams = (RelativeLayout.LayoutParams) layer
							.getLayoutParams();
					// The layer's margin and text size are scaled into bitmap pixels, with the
					// letterbox margin removed first.
					locX = (int) ((layerParams.leftMargin - leftAdjust) * useFactor);

					int layerTextSize = (int) (layer.getTextSize() * useFactor);

					float tY = layer.getY();
					float baseline = layer.getBaseline();

					layer.setBackground(null);
					layer.buildDrawingCache();

					// The baseline is mapped from screen y to bitmap y: minus the menu height and
					// the letterbox margin, divided by the shown height, times the bitmap height.
					locH = (int) (((tY + baseline) - menuH - topAdjust) / shownY * realH);

					paint.setColor(Color.parseColor(hexColor));

					paint.setTypeface(layerFace);
					paint.setTextSize(layerTextSize);

					paint.setAntiAlias(true);
					int slot = idx - 100;

					if (shadows[slot]) {
						String sh = "#000000";
						if (hexColor.equals("#000000")) {
							sh = "#ffffff";
						}
						paint.setShadowLayer(0.51f, 2, 2,
								Color.parseColor(sh));
					} else {
						paint.clearShadowLayer();
					}
					if (lineCount == 1) {
						canvas.drawText(txt, locX, locH, paint);
					}

					if (lineCount > 1) {
						for (int z = 0; z < lineCount; z++) {
							lines[z] = lines[z].trim();

							int place = locX;
							float tvW = layer.getWidth();

							if (gravity[slot] == 0) {
								place = locX;
							}
							if (gravity[slot] == 1) {

								place = (int) (locX + (tvW * useFactor) / 2);
								paint.setTextAlign(Align.CENTER);
							}
							if (gravity[slot] == 2) {
								place = (int) (locX + (tvW * useFactor));
								paint.setTextAlign(Align.RIGHT);
							}

							canvas.drawText(lines[z], place, locH, paint);

							locH = (int) (locH + (lineHeight * useFactor));
							paint.setTextAlign(Align.LEFT);
						}
					}
				}

			}

			// If the folder is missing, the write throws and the catch below reports it with a
			// toast.
			File folder = new File(Environment.getExternalStorageDirectory()
					+ "/" + Environment.DIRECTORY_PICTURES + "/creatingQuotes/");

			// The file name and JPEG encoding are the same as in shareIt.
			int fileStamp = (int) System.currentTimeMillis();
			String fName = "CQ_" + fileStamp + ".jpg";
			File file = new File(folder, fName);

			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();

				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
						.fromFile(file)));
				Toast.makeText(getApplicationContext(), "Image Saved To Gallery",
						Toast.LENGTH_LONG).show();

			} catch (Exception e1) {
				e1.printStackTrace();
				Toast.makeText(getApplicationContext(), "Error. Failed To Save Image",
						Toast.LENGTH_LONG).show();
			}

			// The button returns to its off image after the attempt, whether it succeeded or
			// failed.
			b.setBackgroundResource(R.drawable.save_off);

			// The Saved screen hit is sent even when writing failed.
			t.setScreenName("CQ Saved");
			t.send(new HitBuilders.AppViewBuilder().build());

		}
	}

	/**
	 * mkdir creates only the last directory, so the Pictures directory must already exist; its
	 * result, false for an existing folder too, is not used.
	 */
	public void createSaveFolder() {

		File myFolder = new File(Environment.getExternalStorageDirectory()
				+ "/" + Environment.DIRECTORY_PICTURES + "/creatingQuotes");
		myFolder.mkdir();

	}

	/**
	 * Toggles the side menu, bringing it to the front first so it covers the canvas when shown.
	 */
	public void sideMenu() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.menu_block);
		ll.bringToFront();

		if (!side) {
			ll.setVisibility(View.VISIBLE);
			side = true;
		} else {
			closeSide();
		}

	}

	/**
	 * Most buttons call this first, so the side menu closes before their action.
	 */
	public void closeSide() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.menu_block);
		ll.setVisibility(View.GONE);
		side = false;
	}

	/**
	 * Shows the help panel above the other views and writes a debug log entry.
	 */
	public void help() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.helpPanel);
		ll.setVisibility(View.VISIBLE);
		ll.bringToFront();
		Log.d("word", "word");
	}

	public void closeHelp() {
		LinearLayout ll = (LinearLayout) findViewById(R.id.helpPanel);
		ll.setVisibility(View.GONE);
	}

	/**
	 * Keys for getTracker; onCreate asks only for APP_TRACKER.
	 */
	public enum TrackerName {
		APP_TRACKER,
		GLOBAL_TRACKER,
		ECOMMERCE_TRACKER,
	}

	/**
	 * Cache of trackers, one per key, filled by getTracker.
	 */
	HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	/**
	 * Returns the tracker for the given id, creating it on first use.
	 *
	 * @param trackerId Specifies the type of tracker to return.
	 * @return Returns the specified tracker.
	 */
	synchronized Tracker getTracker(TrackerName trackerId) {
		// synchronized keeps two callers from creating separate trackers for the same key.
		if (!mTrackers.containsKey(trackerId)) {

			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			Tracker tracker;

			if (trackerId == TrackerName.APP_TRACKER) {
				tracker = analytics.newTracker(PROPERTY_ID);
			} else if (trackerId == TrackerName.GLOBAL_TRACKER) {
				// The global and ecommerce keys are built from the same resource id, yet each key
				// gets its own tracker object.
				tracker = analytics.newTracker(R.layout.global_tracker);
			} else {
				// Ecommerce tracker.
				tracker = analytics.newTracker(R.layout.global_tracker);
			}
			mTrackers.put(trackerId, tracker);

		}
		return mTrackers.get(trackerId);
	}

	/**
	 * Opens this app's store page through a market URI; when no app handles it, a toast says so
	 * instead of the exception escaping.
	 */
	private void launchMarket() {
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Log.d("log", "name is : " + uri);
		Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(myAppLinkToMarket);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Sends the load hit, inflates the layout, requests an ad and wires the menu buttons;
	 * createSaveFolder runs before any save can happen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The tracker is fetched before setContentView, so t is ready for saveCQ and shareIt.
		t = getTracker(TrackerName.APP_TRACKER);
		t.setScreenName("App Loaded");
		t.send(new HitBuilders.AppViewBuilder().build());
		setContentView(R.layout.fragment_create);

		// Loads a banner ad into the ad view as soon as the layout is set.
		AdView adView = (AdView) this.findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		Button sideMenuButton = (Button) findViewById(R.id.side_menu);
		sideMenuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				sideMenu();

			}
		});

		Button shareButton = (Button) findViewById(R.id.shareIt);
		shareButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				closeSide();

				shareIt();
			}
		});

		createSaveFolder();

		Button loadButton = (Button) findViewById(R.id.loadPicture);
		loadButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				closeSide();
				pickImage();
			}
		});

		Button textButton = (Button) findViewById(R.id.makeText);
		textButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				closeSide();

				// New layers are allowed only once a picture is loaded.
				if (imageLoaded) {

					createTLayer();
				} else {
					showLoadImageFirst();
				}
			}
		});

		Button saveButton = (Button) findViewById(R.id.saveCQ);

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeSide();
				saveCQ();
			}
		});

		TextView resetItem = (TextView) findViewById(R.id.reset);
		resetItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With the side menu open, sideMenu closes it; reset then clears the layers and
				// the picture.
				sideMenu();
				reset();
			}
		});

		TextView helpItem = (TextView) findViewById(R.id.help);
		helpItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sideMenu();
				help();
			}
		});

		TextView ratingsItem = (TextView) findViewById(R.id.ratings);
		ratingsItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				launchMarket();
			}
		});

		TextView closeHelpItem = (TextView) findViewById(R.id.closeHelp);
		closeHelpItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeHelp();
			}
		});

		// Runs last; the layout must contain the list and button1 views it looks up.
		launchLazy();
	}

}
