/*
 * On a tap, stores the row's adapter position as the dialog's selectedIndex, one less than the
 * preset's index in profiles, then runs the dialog's right-button listener as if confirmed.
 */
package net.dalmevia.android.utils.dialogs;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class ProfileItemClickListener implements View.OnClickListener {
    final ProfileAdapter owner;
    final RecyclerView.ViewHolder holder;

    ProfileItemClickListener( final ProfileAdapter owner, final RecyclerView.ViewHolder holder ) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        owner.owner.selectedIndex = holder.getAdapterPosition();
        owner.owner.rightClickListener.onClick(v);
    }
}
