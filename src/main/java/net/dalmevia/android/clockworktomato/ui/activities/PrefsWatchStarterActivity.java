/*
 * Routes to the watch design screen when both the wearable companion app and the watch app package
 * are installed, and to the store screen otherwise. It then finishes at once, so it does not stay
 * in the back stack.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.libs.packages.PackageInstallChecker;

public class PrefsWatchStarterActivity extends android.support.v7.app.AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("onCreate");

        // The store screen is the default target, replaced only when both package checks pass.
        Intent targetIntent = new Intent(this,
                                         PrefsWatchToTheStoreActivity.class);
        if (PackageInstallChecker.isPackageInstalled(
                this, "com.google.android.wearable.app") &&
            PackageInstallChecker.isPackageInstalled(
                this, "net.dalmevia.android.cwtwear")) {
            targetIntent = new Intent(this,
                                      PrefsWatchDesignActivity.class);
        }
        startActivity(targetIntent);

        finish();
    }
}
