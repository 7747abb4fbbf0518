/*
 * Starts StartActivity with no permissions granted and checks that it asks for both storage
 * permissions in a single request with code 255. It checks the request's code and permission
 * order, and that the screen stays open waiting for the answer.
 */
package net.dalmevia.android.clockworktomato.ui.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartPermissionsTest {

    // without the storage permissions the first run asks for both at once and waits for the answer
    @Test
    public void firstRunAsksForBothStoragePermissionsUnderOneCode() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(255, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // The activity stays open after the request, since it goes on only from the permission
        // result.
        assertFalse(start.isFinishing());
    }
}
