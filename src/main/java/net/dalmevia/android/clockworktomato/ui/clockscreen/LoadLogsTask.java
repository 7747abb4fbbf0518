/*
 * Runs loadEntries and prepareData of a LogsFragment off the UI thread, then displayData on the UI
 * thread. It clears the fragment's loading flag when it finishes or is cancelled, which lets
 * reloadAndDisplayData start the next load.
 */
package net.dalmevia.android.clockworktomato.ui.clockscreen;

import android.os.AsyncTask;

import net.dalmevia.android.libs.logging.Logger;

final class LoadLogsTask extends AsyncTask {

  final LogsFragment fragment;

  LoadLogsTask(final LogsFragment f) {
    super();
    fragment = f;
  }

  @Override
  protected final Object doInBackground(final Object[] params) {
    Logger.debug("Loading data");
    fragment.loadEntries();  // read time entries from dB
    Logger.debug("Prepare data");
    fragment.prepareData();  // prepare data to display
    return null;
  }
    
  @Override
  protected final void onCancelled() {
    // Both onCancelled overloads reset the flag, because otherwise every later reload would be
    // skipped.
    fragment.loading = false;
  }

  @Override
  protected final void onCancelled(final Object result) {
    fragment.loading = false;
  }

  @Override
  protected final void onPostExecute(final Object result) {
    Logger.debug("display data");
    fragment.loading = false;
    fragment.displayData();  // display data in GUI
  }

}
