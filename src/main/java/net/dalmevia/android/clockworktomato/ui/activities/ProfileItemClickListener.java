package net.dalmevia.android.clockworktomato.ui.activities;

import android.view.View;
import android.widget.AdapterView;

import net.dalmevia.android.clockworktomato.profiles.PrefInt;

/**
 * Makes the clicked grid icon the icon of the profile.
 */
final class ProfileItemClickListener implements AdapterView.OnItemClickListener {
  final PrefsProfileSettingsActivity activity;

  ProfileItemClickListener(PrefsProfileSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int itemPos, long id) {
    // The old cell is untinted before selectedGridPosition changes; reversing the order would
    // leave two cells tinted.
    activity.iconGridAdapter.colorizeItem(activity.selectedGridPosition, false);
    activity.selectedGridPosition = itemPos;
    activity.iconGridAdapter.colorizeItem(activity.selectedGridPosition, true);
    // record the selection icon
    activity.profileIconIds[activity.selectedProfileIndex] = activity.iconResIds[itemPos];
    // recolor icon of the profile manager
    activity.profileSpinnerAdapter.notifyDataSetChanged();
    // save the profile icon immediately
    PrefInt.mProfileIconResId.setAndCommit(activity.iconResIds[itemPos]);
  }
}
