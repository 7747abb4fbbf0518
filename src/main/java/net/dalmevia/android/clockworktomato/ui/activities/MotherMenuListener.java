/*
 * Handles the CSV popup menu by passing the activity to CsvTransfer.shareCsv or
 * CsvTransfer.importCsv, depending on the chosen item.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.backup.CsvTransfer;

final class MotherMenuListener implements PopupMenu.OnMenuItemClickListener {
    final MotherActivity activity;

    MotherMenuListener(MotherActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem != null) {
            switch (menuItem.getItemId()) {
                case R.id.csv_menu_id_share_csv:
                    CsvTransfer.shareCsv(activity);
                    break;
                case R.id.csv_menu_id_import_csv:
                    CsvTransfer.importCsv(activity);
                    break;
            }
        }
        // Returns false in every case, including a null item and unknown ids.
        return false;
    }
}
