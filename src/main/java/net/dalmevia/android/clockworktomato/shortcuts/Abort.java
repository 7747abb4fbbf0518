/*
 * Shortcut activity that aborts a running timer through opcode 3, then finishes at once.
 */
package net.dalmevia.android.clockworktomato.shortcuts;

import android.os.Bundle;

public class Abort extends ShortcutActivity {
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    respondToCommand(3);
    finish();
  }
}
