package net.dalmevia.android.clockworktomato.shortcuts;

import android.os.Bundle;

public class Start extends ShortcutActivity {
  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs the start command, then finishes so no screen stays open.
    respondToCommand(1);
    finish();
  }
}
