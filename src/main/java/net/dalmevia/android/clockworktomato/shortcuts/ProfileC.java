/*
 * Shortcut activity that applies predefined profile 3 through opcode 12, then finishes at once.
 */
package net.dalmevia.android.clockworktomato.shortcuts;

import android.os.Bundle;

public class ProfileC extends ShortcutActivity {
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    respondToCommand(12);
    finish();
  }
}
