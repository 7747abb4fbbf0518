/*
 * Long-click listener that passes the clicked view to TasklistFragment.onItemLongClick with
 * position -1 and returns that method's result.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.view.View;

final class LongClickForwarder implements View.OnLongClickListener {

  final TasklistFragment fragment;

  LongClickForwarder(final TasklistFragment f) {
    fragment = f;
  }

  @Override
  public final boolean onLongClick(final View view) {
    return fragment.onItemLongClick(view, -1);
  }

}
