/*
 * Opens the contributors screen with the intent the settings item would send and reads the rows
 * its RecyclerView has laid out from the bundled file, checking the row count, the language column
 * and the name column.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.JinyuMeng.pomonow.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 23: the contributors screen lists the bundled contributors file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ExternalContributorsTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheBundledContributors() {
        // the settings screen's contributors item opens it
        ExternalContributorsActivity activity = Robolectric.buildActivity(ExternalContributorsActivity.class,
                SettingsTest.openedBySettingsItem("contributors")).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);

        // four lines of three fields in res/raw/contributors.csv
        assertEquals(4, list.getAdapter().getItemCount());
        // getChildAt works here because setup has laid out the list, with children in adapter
        // order from the top.
        View first = list.getChildAt(0);
        assertEquals("French", text(first, R.id.tv_external_contrib_language));
        // the part in brackets at the end of the name is cut off
        assertEquals("Example translator one ", text(first, R.id.tv_external_contrib_user));
        // the language shows only on the first of its rows
        assertEquals("", text(list.getChildAt(1), R.id.tv_external_contrib_language));
        // The third row begins a new language, so its label shows again.
        assertEquals("German", text(list.getChildAt(2), R.id.tv_external_contrib_language));
    }
}
