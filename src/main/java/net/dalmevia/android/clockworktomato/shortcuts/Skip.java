package net.dalmevia.android.clockworktomato.shortcuts;

import android.os.Bundle;

public class Skip extends ShortcutActivity {
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs the skip command, then finishes so no screen stays open.
    respondToCommand(2);
    finish();
  }
}
