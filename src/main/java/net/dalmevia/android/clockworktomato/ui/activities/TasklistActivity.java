package net.dalmevia.android.clockworktomato.ui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.JinyuMeng.pomonow.R;
import com.dropbox.client2.android.AndroidAuthSession;

import net.dalmevia.android.clockworktomato.dropbox.DropboxManager;
import net.dalmevia.android.clockworktomato.profiles.BooleanSetting;
import net.dalmevia.android.clockworktomato.profiles.GlobalSettings;
import net.dalmevia.android.clockworktomato.profiles.PrefString;
import net.dalmevia.android.clockworktomato.profiles.ProfileManager;
import net.dalmevia.android.clockworktomato.profiles.ProfilePrefs;
import net.dalmevia.android.clockworktomato.sync.SyncState;
import net.dalmevia.android.clockworktomato.todo.Priority2;
import net.dalmevia.android.clockworktomato.todo.TaskListController;
import net.dalmevia.android.clockworktomato.ui.clockscreen.TasklistFragment;
import net.dalmevia.android.clockworktomato.ui.clockscreen.TasklistNavFragment;
import net.dalmevia.android.libs.logging.Logger;
import net.dalmevia.android.utils.dialogs.BaseDialog;
import net.dalmevia.android.utils.dialogs.DialogActionListener;
import net.dalmevia.android.utils.dialogs.TipsDialog;
import net.dalmevia.android.utils.widgets.FloatingActionButton;

/**
 * TasklistActivity - display todo tasks.
 */
public class TasklistActivity extends NavDrawerActivity implements DialogActionListener {
  FloatingActionButton floatingButton;
  private boolean dropboxOk = false;
  /**
   * Set when the connect menu item starts OAuth; cleared by the first resume after it, so only
   * that one resume reloads instead of fetching.
   */
  private boolean connectPending = false; // transitionally, between click on connect to dropbox and the authentication
  private boolean refreshing = false;

  @Override
  protected final void onResume() {
    super.onResume();
    setBarColors(getResources().getColor(R.color.tasklist_statusbar_bg), BooleanSetting.mColorizeNavigationBar.value);

    // Dropbox work only happens with the pack purchased and a network connection; otherwise
    // dropboxOk keeps its last value.
    if (GlobalSettings.isExpPackPurchased() && DropboxManager.isNetworkConnected(this)) {
      // Check if returning from dropbox authentication
      Logger.debug("checking dropbox need for authentication");
      DropboxManager dropboxManager = DropboxManager.getInstance();
      // The api must be in place before its session is read below.
      dropboxManager.requireApi(this);

      // prep for extracting parameters
      AndroidAuthSession session = (AndroidAuthSession) dropboxManager.api.getSession();
      // True only when coming back from the Dropbox OAuth screen, so normal resumes skip the token
      // handling.
      if (session.authenticationSuccessful()) {
        try {
          // Mandatory call to complete the auth
          session.finishAuthentication();

          // Store access tokens for future use
          String accessToken = session.getOAuth2AccessToken();
          // The key slot holds the fixed "oauth2:" marker and the secret slot holds the token
          // itself, in the private "dbprefs" file.
          if (accessToken != null) {
            SharedPreferences prefs = getSharedPreferences("dbprefs", MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("ACCESS_KEY", "oauth2:");
            edit.putString("ACCESS_SECRET", accessToken);
            edit.commit();
          }
        }
        catch (IllegalStateException e) {
          // A failed authentication only shows a toast and a log entry; the link state below is
          // still computed.
          Toast.makeText(this, "Couldn't authenticate with Dropbox:" + e.getLocalizedMessage(),
            Toast.LENGTH_LONG).show();
          Logger.errorException(e, "Error authenticating");
        }
      }

      // ... and setup UI
      dropboxOk = dropboxManager.isLinked2(this);
      getDelegate().invalidateOptionsMenu();
    }

    // Just after a connection to Dropbox, load the tasks again; fetch them otherwise.
    if (connectPending) {
      // Right after connecting, the tasks are loaded again rather than fetched, and only once
      // because the flag is cleared.
      getTasklistFragment().loadTasks(false);
      connectPending = false;
    }
    else {
      getTasklistFragment().fetchTasks();
    }
  }

  @Override
  protected final int getLayoutResId() { return R.layout.activity_tasklist; }

  @Override
  protected final int getToolbarId() { return R.id.toolbar_widget; }

  @Override
  protected final CharSequence getOpenTitle() {
    return getString(R.string.tasklist_ab_navdrawer_title);
  }

  @Override
  protected final CharSequence getClosedTitle() {
    return getString(R.string.tasklist_ab_title);
  }

  /**
   * Both fields are set before the single refresh, so the list is rebuilt once with the new sort
   * mode and completed-task filter together.
   */
  public final void applyTasklist(Priority2 sortMode, boolean showCompleted) {
    TaskListController taskList = getTasklistFragment().taskList;
    taskList.sortMode = sortMode;
    taskList.showCompleted = showCompleted;
    taskList.refresh();
  }

  /** Get a chance to change value in case of "visible only by design" or such */
  public final boolean isDropboxOk() {
    if (GlobalSettings.isExpPackPurchased() && DropboxManager.isNetworkConnected(this)) {
      dropboxOk = DropboxManager.getInstance().isLinked2(this);
    }
    Logger.debug("isDropboxOK (): " + dropboxOk);
    return dropboxOk;
  }

  public final boolean isDropboxAvailable() {
    // Without the pack this is always false; with it, availability depends only on a stored access
    // token, not on the network.
    return GlobalSettings.isExpPackPurchased() ? DropboxManager.hasAccessToken(this) : false;
  }

  public final void setRefreshing(boolean isRefreshing) {
    // onPrepareOptionsMenu reads this flag to swap in the refreshing icon.
    refreshing = isRefreshing;
    getDelegate().invalidateOptionsMenu();
  }

  public final FloatingActionButton getFloatingButton() {
    return findViewById(R.id.floating_button);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Fragments are added only on a fresh start; a restored instance brings back its own, and
    // adding them again would duplicate them.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
        .replace(R.id.content_frame, new TasklistFragment())
        .replace(R.id.drawer_frame, new TasklistNavFragment())
        .commit();
    }

    // floating button is interesting to access in onDialogShown/Hidden
    floatingButton = getFloatingButton();

    // The api is only initialised under the same pack and network conditions that onResume
    // checks.
    if (GlobalSettings.isExpPackPurchased() && DropboxManager.isNetworkConnected(this)) {
      DropboxManager.getInstance().initApi(this);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.tasklist_menu, menu);
    return true;
  }

  @Override
  public void onNavDrawerClose(View view) {
    super.onNavDrawerClose(view);
    getFloatingButton().show();
  }

  @Override
  public void onNavDrawerOpen(View view) {
    super.onNavDrawerOpen(view);
    getFloatingButton().hide();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Every item still falls through to the superclass, whose result is returned.
    switch (item.getItemId()) {
      case R.id.menu_reload_todotxt:
        getTasklistFragment().fetchTasks();   // todoList reloading
        break;

      case R.id.menu_disconnect_from_dropbox:
        if (GlobalSettings.isExpPackPurchased()) {
          Logger.debug("menu_disconnect_from_dropbox");
          DropboxManager dropboxManager = DropboxManager.getInstance();
          dropboxManager.requireApi(this);
          // Unlink only when linked, but the stored tokens are cleared either way.
          if (((AndroidAuthSession) dropboxManager.api.getSession()).isLinked()) {
            ((AndroidAuthSession) dropboxManager.api.getSession()).unlink();   // on user's Dropbox account
          }
          SharedPreferences prefs = getSharedPreferences("dbprefs", MODE_PRIVATE);
          prefs.edit().clear().commit();

          Logger.debugIndented(1, "clearDropboxFileDates()");
          SharedPreferences prevPrefs = ProfilePrefs.getPrefs();
          // Each of the five profiles gets its tasklist filename loaded before its remote sync
          // date and size are reset to -1.
          for (int p = 1; p <= 5; p++) {
            SharedPreferences curPrefs = ProfileManager.getPreferences(p);
            PrefString.mTasklistFilename.load(curPrefs);
            SyncState.setLastSyncDate(this, "RemoteFile", -1L);
            SyncState.setLastSyncSize(this, "RemoteFile", -1L);
          }
          // Reloads the filename from the profile that was active before the loop, so the current
          // profile is left as it was.
          PrefString.mTasklistFilename.load(prevPrefs);
          Logger.unindent();
          getDelegate().invalidateOptionsMenu();
        }
        break;

      case R.id.menu_connect_with_dropbox:
        if (GlobalSettings.isExpPackPurchased()) {
          Logger.debugIndented(1, "menu_connect_with_dropbox");
          DropboxManager dropboxManager = DropboxManager.getInstance();
          if (dropboxManager != null) {
            boolean apiInited = dropboxManager.tryInitApi(this);
            if (apiInited) {
              // Set before authentication starts so the resume that follows the OAuth screen
              // reloads the tasks.
              connectPending = true;
              dropboxManager.requireApi(this);
              AndroidAuthSession androidSession = (AndroidAuthSession) dropboxManager.api.getSession();
              androidSession.startOAuth2Authentication(this);
            }
            else {
              // tryInitApi returned false, so no authentication is attempted.
              Toast.makeText(this, R.string.bad_dropbox_communication, Toast.LENGTH_SHORT).show();
            }
          }
          else {
            Logger.warn("Dropbox Client instance is null !");
          }
          Logger.debugIndented(-1, "~(menu_connect_with_dropbox)");
        }
        break;

      case R.id.help:
        String[] tips = this.getResources().getStringArray(R.array.task_creation_tips);
        TipsDialog dialog = new TipsDialog(this, this.getString(R.string.tasklist_ab_tips), tips);
        showDialog(dialog);
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(Menu menu) {
    boolean dropboxIsAvailable = this.isDropboxAvailable();
    // The refreshing icon overrides the cloud/file icon while a refresh runs.
    if (refreshing) {
      menu.findItem(R.id.menu_file).setIcon(R.drawable.ic_ab_refreshing);
    }
    else {
      menu.findItem(R.id.menu_file).setIcon(dropboxIsAvailable ? R.drawable.ic_ab_cloud : R.drawable.ic_ab_file);
    }
    // Connect and disconnect are never visible together.
    menu.findItem(R.id.menu_connect_with_dropbox).setVisible(!dropboxIsAvailable);
    menu.findItem(R.id.menu_disconnect_from_dropbox).setVisible(dropboxIsAvailable);
    menu.findItem(R.id.menu_reload_todotxt).setTitle(
      dropboxIsAvailable ? getString(R.string.tasklist_ab_synchronize_file) : getString(R.string.tasklist_ab_reload_file)
    );
    return true;
  }

  @Override
  public final void onDialogAction(BaseDialog dialog) {
  }

  @Override
  public final void onDialogAction(BaseDialog dialog, Bundle resultExtras) {
    TasklistFragment tasklistFragment = getTasklistFragment();
    // Dialog results are handled by the tasklist fragment.
    tasklistFragment.onDialogAction(dialog, resultExtras);
  }

  @Override
  public final void onDialogShown(BaseDialog dialog) {
    super.onDialogShown(dialog);

    // Dialog callbacks can arrive before onCreate has stored the button, hence the null check.
    if (floatingButton != null) {
      floatingButton.hide();
    }
  }

  @Override
  public final void onDialogDismissed(BaseDialog dialog) {
    super.onDialogDismissed(dialog);

    if (floatingButton != null) {
      floatingButton.show();
    }
  }

  public final TasklistFragment getTasklistFragment() {
    return (TasklistFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame);
  }

}
