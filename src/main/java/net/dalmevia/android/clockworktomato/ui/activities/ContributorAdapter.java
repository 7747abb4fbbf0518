/*
 * Feeds a RecyclerView with Contributor entries. onCreateViewHolder inflates one row layout into a
 * ContributorViewHolder, and onBindViewHolder fills that holder's background and two text views
 * from the Contributor at the given position.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.JinyuMeng.pomonow.R;

import java.util.List;

final class ContributorAdapter extends RecyclerView.Adapter {
    /**
     * Untyped list. Every element must be a Contributor, because onBindViewHolder casts each one;
     * its size is the item count.
     */
    List items;
    final LayoutInflater inflater;

    ContributorAdapter(Context context, List content) {
        items = content;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the layout parameters.
        return new ContributorViewHolder(inflater.inflate(R.layout.rv_item_external_contributor, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        final ContributorViewHolder item = (ContributorViewHolder) vh;
        // alternating row backgrounds
        item.itemLayout.setBackgroundColor((position % 2 == 0)? 0xFFFEFEFE: 0xFFFAFAFA);
        // The first color goes to even positions and the second to odd ones: position 0 gets the
        // first, position 1 the second.
        item.languageView.setText(((Contributor) items.get(position)).language);
        item.userView.setText(((Contributor) items.get(position)).user);
    }
}
