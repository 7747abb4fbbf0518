/*
 * Lists the preset profiles except the first in a RecyclerView with no buttons, preselecting the
 * active one. A tap sets selectedIndex through ProfileItemClickListener and runs the right-button
 * listener; saveState stores the chosen preset's index in profiles under "DPP_profile_index".
 */
package net.dalmevia.android.utils.dialogs;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.ProfileManager;
import net.dalmevia.android.clockworktomato.profiles.ProfilePreset;
import net.dalmevia.android.libs.display.DensityUtils;

public final class ProfileListDialog extends BaseDialog {

    final ProfilePreset[] profiles;
    /**
     * Counts in adapter positions, one below the index in profiles; -1 means nothing is selected.
     */
    int selectedIndex = -1;

    //===========

    public ProfileListDialog(Activity context) {
        super(context);
        setFinishOnTouchOutside(false);
        disableFinishOnClickInside();
        dimScreen();
        setButtonType(ButtonType.NONE);
        setTitleColor(DialogColor.DRKGRAY);
        // This later call overrides the false set above, so a touch outside closes the dialog.
        setFinishOnTouchOutside(true);

        profiles = ProfileManager.buildPresets();
        // Only presets 1 to 5 are compared with the active name, so profiles must hold at least
        // six entries; if none matches selectedIndex stays -1.
        for ( int i = 0; i < 5; i++ ) {
            if ( profiles[i + 1].profileName.equals(GlobalSettings.getActiveProfileName()) )
                this.selectedIndex = i;
        }
    }

    public ProfileListDialog(Activity context, String title) {
        this(context);

        setTitle(title);
    }

    //===========

    @Override
    protected final View createContent(FrameLayout content) {
        this.paddingLeft = 0;
        this.paddingTop = 0;
        this.paddingRight = 0;
        this.paddingBottom = 0;

        final RecyclerView layout = new RecyclerView(this.activity);
        final ProfileAdapter adapter = new ProfileAdapter(this);
        layout.setAdapter(adapter);
        layout.setLayoutManager(new LinearLayoutManager(this.activity));

        final int contentHeight = DensityUtils.getContentHeight(this.activity);
        final int screenHeight = DensityUtils.getScreenHeight(this.activity);
        // The list fills its parent when the content height exceeds the screen height, otherwise
        // it takes the content height.
        final int height = contentHeight > screenHeight ? ViewGroup.LayoutParams.MATCH_PARENT : contentHeight;

        layout.setLayoutParams(
              new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height)
              );

        return layout;
    }

    @Override
    protected final void saveState() {
        super.saveState();

        // Adding one turns the adapter position back into an index in profiles; no selection is
        // saved as 0.
        put( "DPP_profile_index", selectedIndex + 1 );
    }
}
