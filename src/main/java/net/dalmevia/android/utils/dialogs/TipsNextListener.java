/*
 * Advances a tips dialog to the next tip, wrapping to the first, and rewrites its counter and
 * text; with 3 tips, index 2 goes to (2+3+1)%3 = 0.
 */
package net.dalmevia.android.utils.dialogs;

import android.view.View;

final class TipsNextListener implements View.OnClickListener {
    
    final TipsDialog owner;
    
    TipsNextListener(TipsDialog dlg) {
        this.owner=dlg;
    }

    public final void onClick(View v) {
        owner.tipIndex = (owner.tipIndex + owner.tips.length + 1) % owner.tips.length;
        owner.message = (owner.tipIndex+1)+"/"+owner.tips.length+"\n\n"+owner.tips[owner.tipIndex];
        owner.messageView.setText(owner.message);
    }
}
