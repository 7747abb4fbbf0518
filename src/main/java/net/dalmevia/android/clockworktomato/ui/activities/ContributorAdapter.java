package net.dalmevia.android.clockworktomato.ui.activities;

import android.content.Context;
import android.support.v7.widget.ds;
import android.support.v7.widget.en;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.JinyuMeng.pomonow.R;

import java.util.List;

/**
 * Lists translation contributors, one row per Contributor in items.
 */
final class ContributorAdapter extends ds {
    List items;
    final LayoutInflater inflater;

    ContributorAdapter(Context context, List content) {
        items = content;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int a() {
        // The items list must not be null.
        return items.size();
    }

    @Override
    public final en a(ViewGroup parent, int viewType) {
        // attachToRoot is false because the list attaches the row view itself.
        return new ContributorViewHolder(inflater.inflate(R.layout.rv_item_external_contributor, parent, false));
    }

    @Override
    public final void a(en vh, int position) {
        final ContributorViewHolder item = (ContributorViewHolder) vh;
        // alternating row backgrounds
        item.itemLayout.setBackgroundColor((position % 2 == 0)? 0xFFFEFEFE: 0xFFFAFAFA);
        item.languageView.setText(((Contributor) items.get(position)).language);
        item.userView.setText(((Contributor) items.get(position)).user);
    }
}
