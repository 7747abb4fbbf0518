/*
 * Finds a contributor row's layout and its language and user text views once, so
 * ContributorAdapter can bind rows without searching the view tree again.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

final class ContributorViewHolder extends RecyclerView.ViewHolder {
    View itemLayout;
    TextView languageView, userView;

    public ContributorViewHolder(View view) {
        super(view);
        itemLayout = view.findViewById(R.id.item_line_layout);
        languageView = view.findViewById(R.id.tv_external_contrib_language);
        userView = view.findViewById(R.id.tv_external_contrib_user);
    }
}
