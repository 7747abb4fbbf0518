/*
 * Shows a grid of color swatches with an alpha slider and two buttons, the left painted with the
 * starting color and the right with the color being picked. The constructors snap the starting
 * color to the nearest entry of the set and store the set and both colors with put, and saveState
 * and restoreState move them through the same keys. createContent builds the grid and slider and
 * defers the first button painting with a post; swatch taps and slider moves then repaint the
 * right button through updateButtonColor.
 */
package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.ui.activities.MotherActivity;
import net.dalmevia.android.utils.widgets.AlphaSlider;

public class ColorPickerDialog extends BaseDialog {
	private GridView swatchGrid;
	AlphaSlider alphaSlider;
	private boolean showAlpha;

	/**
	 * Color of the left button; it stays at the starting color while the user picks.
	 */
	int previousColor;
	int currentColor;
	private int[] colorSet;

	Button leftButton;
	Button rightButton;

	final Paint darkPaint = new Paint();
	final Paint lightPaint = new Paint();
	final float density;

	/**
	 * Shared setup; BaseDialogActivity also calls it to rebuild the dialog, whose colorSet then comes
	 * from the restored state.
	 */
	public ColorPickerDialog( final Activity activity ) {
		super(activity);

		setTitleColor(DialogColor.DRKGRAY);
		setFinishOnTouchOutside(false);
		disableFinishOnClickInside();
		dimScreen();
		setButtonType(ButtonType.CANCEL_OK);
		buttonsJustified = true;
		put ( "DBS_dialog_buttons_justified", buttonsJustified );

		density = activity.getResources().getDisplayMetrics().density;
	}

	public ColorPickerDialog( final Activity activity, final String title, final int colorSet[], int currentColor ) {
		this(activity);

		setTitle(title);
		this.colorSet = colorSet;
		// Snaps the requested color to the closest entry of the set, so the initial selection is
		// always one of the swatches.
		currentColor = MotherActivity.nearestColor(colorSet, currentColor);

		put ( "DCP_color_set", this.colorSet );
		// Both colors start equal, so the two buttons look the same until the user picks.
		previousColor = currentColor;
		put ( "DCP_previous_color", previousColor );
		this.currentColor = currentColor;
		put ( "DCP_current_color", this.currentColor );
	}

	/*
	 * (non-Javadoc)
	 * @see net.dalmevia.android.utils.dialogs.BaseDialog#createContent(android.widget.FrameLayout)
	 */
	@Override
	protected View createContent(final FrameLayout container) {
		// Only the swatch bitmap's dimensions are decoded here; with inJustDecodeBounds no pixels
		// are loaded.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_colorpicker_swatch, options);
		final int swatchSize = options.outWidth;

		final LinearLayout layout = (LinearLayout)getLayoutInflater().inflate(R.layout.idlg_colorpicker,container, false);
		// The buttons are looked up in superLayout rather than in the content inflated above.
		leftButton = (Button)superLayout.findViewById(R.id.idlg_btn_left);
		rightButton = (Button)superLayout.findViewById(R.id.idlg_btn_right);

		alphaSlider = (AlphaSlider)layout.findViewById(R.id.idlg_colorpicker_alpha_slider);
		alphaSlider.setPlainColor(currentColor);
		// The unsigned shift yields the alpha byte as 0 to 255; for example 0x80FF0000 >>> 24 is
		// 128.
		alphaSlider.setSliderAlpha(currentColor >>> 24);
		if ( !showAlpha )
			layout.findViewById(R.id.idlg_colorpicker_show_alpha).setVisibility(View.GONE);

		swatchGrid = (GridView)layout.findViewById(R.id.idlg_colorpicker_swatch_grid);

		swatchGrid.setNumColumns(8);

		swatchGrid.setAdapter(new SwatchAdapter(this,activity,colorSet));

		// Posting delays the first painting until after layout, when the buttons have a size;
		// before that updateButtonColor sees a zero width and sets a null background.
		leftButton.post(new ColorPickerRefresher(this));
		this.alphaSlider.setOnSliderChangeListener(new SliderChangeListener(this));
		swatchGrid.setOnItemClickListener(new SwatchClickListener(this));

		return layout;
	}

	/*
	 * Sets a checkerboard of the color blended over white and light gray as the
	 * button's background and picks a text color that stays readable on it.
	 */
	void updateButtonColor( final Button button, final int color ) {
		int alpha = color >>> 24;

		// Blends the color over white by its alpha; for 0x80FF0000 (alpha 128) red stays (255*128
		// + 255*127)/255 = 255 and green becomes 255*127/255 = 127.
		darkPaint.setColor(Color.argb ( 255,
				( Color.red(color) * alpha + 0xff * (255 - alpha) ) / 255,
				( Color.green(color) * alpha + 0xff * (255 - alpha) ) / 255,
				( Color.blue(color) * alpha + 0xff * (255 - alpha) ) / 255 ));
		// Same blend over 0xcb gray; for the same color red is (255*128 + 203*127)/255 = 229 and
		// green is 101.
		lightPaint.setColor(Color.argb ( 255,
				( Color.red(color) * alpha + 0xcb * (255 - alpha) ) / 255,
				( Color.green(color) * alpha + 0xcb * (255 - alpha) ) / 255,
				( Color.blue(color) * alpha + 0xcb * (255 - alpha) ) / 255 ));

		BitmapDrawable bgDrawable;
		int width = button.getWidth();
		int height = button.getHeight();

		if (width > 0 && height > 0) {
			// Tiles are 4 dp; the loops run to xTiles and yTiles inclusive so a partial tile
			// covers the leftover strip at the right and bottom edges.
			int tileSize = (int)(4 * density);
			int xTiles = width / tileSize;
			int yTiles = height / tileSize;

			Bitmap bgBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas bgCanvas = new Canvas(bgBitmap);

			Rect bgRect = new Rect();
			// Each row starts with the opposite shade of the row above, which gives the
			// checkerboard.
			boolean rowDark = true;
			for ( int y = 0 ; y <= yTiles ; ++y) {
				boolean dark = rowDark;
				for ( int x = 0 ; x <= xTiles ; ++x) {
					bgRect.top = y * tileSize;
					bgRect.left = x * tileSize;
					bgRect.bottom = bgRect.top + tileSize;
					bgRect.right = bgRect.left + tileSize;

					bgCanvas.drawRect(bgRect, dark ? darkPaint : lightPaint);
					dark = !dark;
				}
				rowDark = !rowDark;
			}

			bgDrawable = new BitmapDrawable(getContext().getResources(), bgBitmap);
		}
		else {
			bgDrawable = null;
		}

		backgroundSetter.setBackground(button, bgDrawable);

		// Text contrast uses the slider's alpha, not the alpha inside color, blending over the
		// 0xcb gray.
		int sliderAlpha = alphaSlider.getSliderAlpha();

		int red = (Color.red(color) * sliderAlpha + 0xCB * (255 - sliderAlpha)) / 255;
		int green = (Color.green(color) * sliderAlpha + 0xCB * (255 - sliderAlpha)) / 255;
		int blue = (Color.blue(color) * sliderAlpha + 0xCB * (255 - sliderAlpha)) / 255;

		// Weighted luminance; black at full slider alpha gives 0 and white text, white gives 255
		// and black text.
		int intensity = (int) (red * 0.2126f + green * 0.7152f + blue * 0.0722f);

		if ( intensity < 128 ) {
			button.setTextColor(Color.WHITE);
		}
		else {
			button.setTextColor(Color.BLACK);
		}
	}

	//======================

	@Override
	protected final void saveState() {
		super.saveState();
		put( "DCP_previous_color", previousColor);
		// The live slider color is saved rather than currentColor, because swatch taps and slider
		// moves change only the slider and the right button.
		put( "DCP_current_color", alphaSlider.getAlphaedColor() );
		put( "DCP_color_set", colorSet );

		put( "DCP_show_alpha", showAlpha );
	}

	@Override
	protected final void restoreState() {
		super.restoreState();

		// Values missing from the state fall back to opaque black and a four-entry gray scale.
		previousColor = get( "DCP_previous_color", 0xff000000 );
		currentColor = get( "DCP_current_color", 0xff000000 );
		colorSet = get( "DCP_color_set", new int[] { 0xff000000, 0xff666666, 0xffcccccc, 0xffffffff } );

		showAlpha = get( "DCP_show_alpha", false );
	}

	//======================

	public final ColorPickerDialog setShowAlpha( final boolean showAlpha ) {
		this.showAlpha = showAlpha;
		put( "DCP_show_alpha", this.showAlpha );

		return this;
	}
}
