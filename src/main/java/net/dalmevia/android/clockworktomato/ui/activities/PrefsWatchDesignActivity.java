package net.dalmevia.android.clockworktomato.ui.activities;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockface.ClockDesign;
import net.dalmevia.android.clockworktomato.profiles.PrefClockSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefInt;
import net.dalmevia.android.libs.ui.Views.BaseFaceView;
import net.dalmevia.android.utils.widgets.TintableImageView;

/**
 * Design screen for the watch face: one hand set of display type 2, shown in a live face view.
 */
public class PrefsWatchDesignActivity extends ClockPreferencesActivity {
    BaseFaceView  faceView;

    @Override
    protected final void refreshDisplayType(int displayType) {
        applyHandProfiles(displayType, handSets[displayType]);
        faceView.invalidate();
    }

    @Override
    protected final TintableImageView findTintableView(int id) {
        TintableImageView image = findViewById(id);
        if (image != null) {
            // The tint comes from the colour preference that PrefClockSettings maps to this view
            // id.
            PrefInt prefColor = (PrefInt)PrefClockSettings.getPrefValue(id, getDisplayType(displayType));
            image.setTintColor(prefColor.value);
        }
        return image;
    }

    @Override
    protected final int getLayoutResId() { return R.layout.activity_prefs_swatchdesign; }

    @Override
    protected final int getToolbarId() { return -1; }

    @Override
    protected final void initDefaults() { }

    @Override
    protected final void initPreviews() {
        faceView = findViewById(R.id.swatchface);
        if (faceView != null) {
            // The face view draws handSets[0] directly, so refreshDisplayType only has to
            // invalidate it.
            faceView.setRenderer(handSets[0]);
            faceView.setTime(previewTimeMillis);
        }
        // There is only one display type, so the index is always 0.
        displayType = 0;
    }

    @Override
    protected final void createHandSets() {
        // Init the hand set for the watch (display type 2)
         displayTypes = new int[] { 2 };
         handSets = new ClockDesign[displayTypes.length];
         handSets[0] = new ClockDesign();
         handSets[0].displayType = 2;
         handSets[0].backgroundEnabled = true;
         applyHandTimes(handSets[0]);
    }

    @Override
    protected final void loadProfiles() {
         displayType = 0;
    }
}
