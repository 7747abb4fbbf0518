/*
 * Handles the delete dialog's action for TaskRecordsFragment. It reads the record id the dialog
 * carries under STAT_ID, deletes that log item when the database instance exists, and then has the
 * owning fragment reload its list.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.os.Bundle;

import net.dalmevia.android.clockworktomato.db.AppDB;
import net.dalmevia.android.clockworktomato.db.LogItems;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.dialogs.BaseDialog;
import net.dalmevia.android.utils.dialogs.DialogActionListener;

final class DeleteStatListener implements DialogActionListener {

    final TaskRecordsFragment owner;

    DeleteStatListener(TaskRecordsFragment owner) {
        this.owner = owner;
    }

    /**
     * The variant without a bundle has no record id to act on, so it does nothing.
     */
    @Override
    public void onDialogAction(BaseDialog dlg) {
    }

    @Override
    public void onDialogAction(BaseDialog dlg, Bundle moreInfo) {
        // Delete stat!
        long id = moreInfo.getLong("STAT_ID", -1L);
        // -1 is the default getLong returns when STAT_ID is absent, so a dialog without an id
        // deletes nothing.
        if (id != -1L) {
            Logger.debug("onReallyDeleteStat id=" + id);
            if (AppDB.getInstance() != null) {
                LogItems.delete(id);
                owner.reloadAndDisplayData();
            }
        }
    }
}
