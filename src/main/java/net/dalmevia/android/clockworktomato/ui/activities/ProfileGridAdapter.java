/*
 * Feeds the profile icon grid from the activity's icon resource array. The item at the activity's
 * selected grid position is tinted with the primary colour and every other item white.
 * colorizeItem recolours one child that is already laid out, so a selection change needs no full
 * rebind.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.widgets.TintableImageView;

/**
 * Adapter of the profile icon grid; the selected icon is tinted.
 */
final class ProfileGridAdapter extends BaseAdapter {
  final PrefsProfileSettingsActivity activity;
  private final Context context;

  public ProfileGridAdapter(PrefsProfileSettingsActivity activity, Context context) {
    this.activity = activity;
    this.context = context;
  }

  public final void colorizeItem(int position, boolean selected) {
    // A negative position returns without touching any view.
    if (position < 0 || position > getCount()) {
      return;
    }
    Logger.debug("colorizeItem position:%d", position);
    // getChildAt counts laid-out children, so a position with no child gives null and is skipped.
    TintableImageView v = (TintableImageView) activity.iconGrid.getChildAt(position);
    if (v != null) {
      if (selected) {
        v.setTintColor(activity.getResources().getColor(R.color.colorPrimary));
      }
      else {
        v.setTintColor(0xffffffff);
      }
    }
  }

  @Override
  public final int getCount() {
    return activity.iconResIds.length;
  }

  @Override
  public final Object getItem(int position) {
    // Item and id are both the position; callers index the activity's arrays with it.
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
      // Padding is set only when a view is created; recycled views keep theirs.
      iv.setPadding(activity.paddingPx, activity.paddingPx, activity.paddingPx, activity.paddingPx);
    }
    else {
      // Re-use an existing view
      iv = (TintableImageView) convertView;
    }
    iv.setImageResource(activity.iconResIds[position]);
    // Tint is applied again on every bind, because a recycled view may still carry the previous
    // selection colour.
    iv.setTintColor((position == activity.selectedGridPosition) ?
      activity.getResources().getColor(R.color.colorPrimary) : 0xffffffff);

    return iv;
  }

}
