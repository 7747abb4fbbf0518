/*
 * Feeds the profile spinner with one icon per entry of the activity's profile icon array. Both the
 * closed view and the drop-down rows tint the profile at the selected profile index light grey and
 * all others white. Drop-down rows also get a dark grey background. The grid's item click listener
 * changes the icon array and calls notifyDataSetChanged, which redraws these views.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import net.dalmevia.android.utils.widgets.TintableImageView;

/**
 * Adapter of the profile spinner, one icon per profile.
 */
final class ProfileSpinnerAdapter extends BaseAdapter {
  final PrefsProfileSettingsActivity activity;
  private final Context context;

  public ProfileSpinnerAdapter(PrefsProfileSettingsActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
  }

  @Override
  public final int getCount() {
    // The count follows the icon array, so each profile maps to one spinner position.
    return activity.profileIconIds.length;
  }

  @Override
  public final Object getItem(int position) {
    return position;
  }

  @Override
  public final long getItemId(int position) {
    return position;
  }

  @Override
  public final View getView(int position, View convertView, ViewGroup parent) {
    TintableImageView iv;
    if (convertView == null) {
      // New Image
      iv = new TintableImageView(context);
      iv.setPadding(activity.spinnerPaddingPx, activity.spinnerPaddingPx, activity.spinnerPaddingPx, activity.spinnerPaddingPx);
    }
    else {
      // Re-use an existing view
      iv = (TintableImageView) convertView;
    }

    iv.setImageResource(activity.profileIconIds[position]);
    // The tint follows the edited profile index, not the spinner's current selection, so the two
    // can differ.
    iv.setTintColor((position == activity.selectedProfileIndex) ?
      0xffaaaaaa   : 0xffffffff);

    return iv;
  }

  @Override
  public final View getDropDownView(int position, View convertView, ViewGroup parent) {
    TintableImageView iv;
    if (convertView == null) {
      iv = new TintableImageView(context);
      iv.setPadding(activity.spinnerPaddingPx, activity.spinnerPaddingPx, activity.spinnerPaddingPx, activity.spinnerPaddingPx);
      // The background is set only when the view is created; recycled drop-down views keep it.
      iv.setBackgroundColor(0xff666666);
    }
    else {
      iv = (TintableImageView) convertView;
    }

    iv.setImageResource(activity.profileIconIds[position]);
    iv.setTintColor((position == activity.selectedProfileIndex) ?
      0xffaaaaaa   : 0xffffffff);

    return iv;
  }

}
