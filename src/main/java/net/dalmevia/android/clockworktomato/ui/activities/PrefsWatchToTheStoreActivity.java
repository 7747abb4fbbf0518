/*
 * Shows a button that opens the store page for the watch app package. onCreate registers this
 * activity as the button's click listener when the button is in the layout, and onClick builds the
 * link through StoreLinks and opens it with an ACTION_VIEW intent.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.libs.store.StoreLinks;

public class PrefsWatchToTheStoreActivity extends ToolbarActivity implements View.OnClickListener {
    @Override
    protected final int getLayoutResId() { return R.layout.activity_prefs_swatch_gotostore;}

    @Override
    protected final int getToolbarId() { return 0; }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.watchToStoreBtn:
                String storeUri = StoreLinks.storeLink(this, 0, "net.dalmevia.android.cwtwear");
                Logger.info("PlayStore URI:%s", storeUri);

                // With ACTION_VIEW and the parsed URI, the system picks whichever app handles that
                // link.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(storeUri));
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate");

        ImageButton toTheStore = findViewById(R.id.watchToStoreBtn);
        // Without the button in the layout, no listener is set and onClick is never reached.
        if(toTheStore != null) {
            toTheStore.setOnClickListener(this);
        }
    }
}
