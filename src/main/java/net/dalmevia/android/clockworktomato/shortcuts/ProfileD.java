/*
 * Shortcut activity that applies predefined profile 4 through opcode 13, then finishes at once.
 */
package net.dalmevia.android.clockworktomato.shortcuts;

import android.os.Bundle;

public class ProfileD extends ShortcutActivity {
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    respondToCommand(13);
    finish();
  }
}
