/*
 * Steps back to the previous tip, wrapping to the last; adding the length keeps the sum
 * non-negative, so with 3 tips index 0 goes to (0+3-1)%3 = 2.
 */
package net.dalmevia.android.utils.dialogs;

import android.view.View;

final class TipsPrevListener implements View.OnClickListener {
    
    final TipsDialog owner;
    
    TipsPrevListener(TipsDialog dlg) {
        this.owner=dlg;
    }

    public final void onClick(View v) {
        owner.tipIndex = (owner.tipIndex + owner.tips.length - 1) % owner.tips.length;
        owner.message = (owner.tipIndex+1)+"/"+owner.tips.length+"\n\n"+owner.tips[owner.tipIndex];
        owner.messageView.setText(owner.message);
    }
}
