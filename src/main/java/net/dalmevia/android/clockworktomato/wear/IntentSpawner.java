/*
 * Gives the base intent spawner a fixed tag through getTag: CWT_NOTIFICATION.
 */
package net.dalmevia.android.clockworktomato.wear;

import net.dalmevia.android.libs.spawner.BaseIntentSpawner;

public class IntentSpawner extends BaseIntentSpawner {

    @Override
    public final String getTag() {
        return "CWT_NOTIFICATION";
    }
}
