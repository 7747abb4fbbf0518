/*
 * Shortcut activity that applies predefined profile 5 through opcode 14, then finishes at once.
 */
package net.dalmevia.android.clockworktomato.shortcuts;

import android.os.Bundle;

public class ProfileE extends ShortcutActivity {
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    respondToCommand(14);
    finish();
  }
}
