/*
 * Shortcut activity that applies predefined profile 1 through opcode 10, then finishes at once.
 */
package net.dalmevia.android.clockworktomato.shortcuts;

import android.os.Bundle;

public class ProfileA extends ShortcutActivity {
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    respondToCommand(10);
    finish();
  }
}
