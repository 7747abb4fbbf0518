/*
 * Renders preview thumbnails of the clock designs for display types 0 (clock) and 1 (widget) and
 * shows each one in the bottom slot of its radio button. createHandSets builds one ClockDesign per
 * type, and initDefaults works out the two thumbnail sizes. initPreviews binds the radio buttons
 * and reads the checked one into the inherited displayType index. refreshDisplayType then draws a
 * design at full size when its index is the selected one, and otherwise at the inner size with
 * voileColor painted over it.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockface.ClockDesign;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.libs.display.DensityUtils;
import net.dalmevia.android.libs.logging.Logger;

public class PrefsClockDesignActivity extends ClockPreferencesActivity {
    /**
     * Edge length in pixels of the selected thumbnail, computed in initDefaults.
     */
    protected int           thumbSize;
    /**
     * Edge length of each unselected thumbnail, two thirds of thumbSize.
     */
    protected int           thumbInnerSize;
    private RadioButton[]   radioButtons;

    @Override
    protected final void refreshDisplayType(int displayType) {
        ClockDesign design = handSets[displayType];
        applyHandProfiles(displayType, design);

        // A thumbSize of 240 px, for example, gives 240 for the selected type and 240 * 2 / 3 =
        // 160 for the other one.
        int tSize = (displayType == this.displayType) ?
            thumbSize : thumbInnerSize;
        design.setSize(tSize, tSize);

        Bitmap faceImage = Bitmap.createBitmap(tSize, tSize, Bitmap.Config.ARGB_8888);
        Canvas faceCanvas = new Canvas(faceImage);

        // Display type 0 (clock) gets the wall colour as background
        if (displayTypes[displayType] == 0) {
            faceCanvas.drawColor(PrefInt.mColorWall.value);
        }
        else {
            // PorterDuff CLEAR zeroes every pixel whatever the colour, so non-clock previews start
            // fully transparent.
            faceCanvas.drawColor(0x00FFFFFF, PorterDuff.Mode.CLEAR);
        }
        design.draw(faceCanvas, previewTimeMillis);
        // The overlay is drawn after the face, so it covers the design of every thumbnail that is
        // not selected.
        if (displayType != this.displayType) {
            faceCanvas.drawColor(voileColor);
        }

        BitmapDrawable thumbDrawable = new BitmapDrawable(getResources(), faceImage);
        thumbDrawable.setBounds(0, 0, tSize, tSize);
        // setCompoundDrawables uses the drawable's own bounds, which is why setBounds is called
        // first; the thumbnail goes in the bottom slot.
        radioButtons[displayType].setCompoundDrawables(null, null, null, thumbDrawable);
        radioButtons[displayType].invalidate();
    }

    @Override
    protected final int getLayoutResId() { return R.layout.activity_prefs_clockdesign; }

    @Override
    protected final int getToolbarId() { return -1; }

    @Override
    protected final void initDefaults() {
        int screenWidth = DensityUtils.getScreenWidth(this);
        int screenHeight = DensityUtils.getScreenHeight(this);

        // Thumbnail size from the smaller screen dimension, capped at 240dp
        thumbSize = (int)(Math.min(screenWidth, screenHeight) / 2.2f);
        float currentDensity = getResources().getDisplayMetrics().xdpi;
        float targetDpi = 160;
        // Example: a 1080x1920 screen gives 1080 / 2.2 = 490 px. With an xdpi of 480 this is 490 *
        // 160 / 480 ≈ 163, below the cap of 240, and dpToPx then turns that value back into
        // pixels.
        thumbSize =
            (int)DensityUtils.dpToPx(this, Math.min(thumbSize * targetDpi / currentDensity, 240));

        // Inner thumbnail is two thirds of the outer one
        thumbInnerSize = thumbSize * 2 / 3;
        Logger.debug("i1_setupThumbnailSizes() screen:%dx%d dim=%d",
                     screenWidth, screenHeight, thumbSize);
    }

    @Override
    protected final void initPreviews() {
        radioButtons = new RadioButton[] {
            findViewById(R.id.prefclock_radApp),
            findViewById(R.id.prefclock_radWidget)
        };
        // Must run after radioButtons is assigned, because loadProfiles reads their checked state.
        loadProfiles();
        ((RadioGroup)findViewById(R.id.prefclock_radioGroup)).
            setOnCheckedChangeListener(new ClockDesignCheckedListener(this));
    }

    @Override
    protected final void createHandSets() {
        // Init the hand sets: display type 0 is the clock, 1 the widget
        displayTypes = new int[] { 0, 1 };
        handSets = new ClockDesign[displayTypes.length];
        for (int i = 0; i < handSets.length; i++) {
            handSets[i] = new ClockDesign();
            applyHandTimes(handSets[i]);
        }
        // Override values to match the display type
        handSets[0].displayType = 0;
        handSets[0].backgroundEnabled = true;
        // Only the clock design gets an explicit displayType and a background here; the widget
        // design keeps whatever initialize sets.
        handSets[1].initialize();
    }

    @Override
    protected final void loadProfiles() {
        // The loop covers one button per entry in displayTypes, two here. If no button is checked,
        // displayType keeps its previous value.
        for (int i = 0; i < displayTypes.length; i++) {
            if (radioButtons[i].isChecked()) {
                displayType = i;
            }
        }
    }
}
