package net.dalmevia.android.clockworktomato.sync;

import android.content.Context;

import com.JinyuMeng.pomonow.R;

import net.dalmevia.android.clockworktomato.dropbox.DropboxManager;
import net.dalmevia.android.clockworktomato.dropbox.DropboxRemoteFile;
import net.dalmevia.android.libs.logging.Logger;

/**
 * Pull or push the local tasklist to remote with Dropbox.
 * 
 * <p>
 * These methods call the dropbox API.
 * 
 */
public final class DropboxSync {

	/**
	 * Attempt to push the local todo file with Dropbox.
	 * 
	 * @return null if the remote file could not be opened, the remote file
	 *         otherwise
	 */
	public static DropboxRemoteFile pushToDropbox(Context context,
			String localFile, String remoteFile) {
		DropboxRemoteFile dbfile;
		Logger.debugIndented(1, "pushToDropbox()");
		dbfile = openRemoteFile(context, localFile, remoteFile);
		if (dbfile != null) {
			if (dbfile.pushFile() == DropboxRemoteFile.STATUS_SUCCESS) {
				// The remote date and size are recorded only after a successful push, so the next
				// pull sees its own upload as unchanged and does not fetch it back.
				Logger.debug("Pushed file to Dropbox: ok");
				// record Dropbox values
				SyncState.setLastSyncDate(context, SyncState.REMOTE_FILE, dbfile
						.getModifiedTime());
				SyncState.setLastSyncSize(context, SyncState.REMOTE_FILE, dbfile
						.getRemoteSize());
			} else {
				// dropbox error
				Logger.debug("Push remote file error");
			}
		} else {
			// dropbox error
			Logger.debug("dbfile error");
		}
		Logger.debugIndented(-1, "~(pushToDropbox())");
		// Returned even when the push failed; callers read its status to tell success from
		// failure, and null means the file could not be opened.
		return dbfile;
	}

	/**
	 * Attempt to pull the local todo file from Dropbox if the remote file has
	 * changed.
	 * 
	 * @return null if the remote file could not be opened, the remote file
	 *         otherwise
	 */
	public static DropboxRemoteFile pullFromDropbox(Context context,
			String localFile, String remoteFile) {
		DropboxRemoteFile dbfile;
		Logger.debugIndented(1, "pullFromDropbox()");
		dbfile = openRemoteFile(context, localFile, remoteFile);
		if (dbfile != null) {
			boolean sync;
			// only pull if the remote file exists and changed since the last
			// sync
			if (dbfile.refreshStatus() == DropboxRemoteFile.STATUS_SUCCESS) {
				// fetch remote file state
				long modifiedTime = dbfile.getModifiedTime();
				long remoteSize = dbfile.getRemoteSize();
				// fetch last synced file state
				long syncedDate = SyncState.getLastSyncDate(context,
						SyncState.REMOTE_FILE);
				long syncedSize = SyncState.getLastSyncSize(context,
						SyncState.REMOTE_FILE);
				// Any difference in either date or size triggers a pull. Equal date and size are
				// taken as unchanged, whatever the content.
				sync = (modifiedTime == syncedDate && remoteSize == syncedSize) ? false
						: true;
			} else {
				// A failed refresh, including a remote file that does not exist, pulls nothing and
				// leaves the local file as it is.
				sync = false;
			}
			// attempt pull
			if (sync) {
				Logger.debug("Remote file has changed, pull");
				if (dbfile.pullFile() == DropboxRemoteFile.STATUS_SUCCESS) {
					Logger.debug("Pull ok");
					// record Dropbox values
					SyncState.setLastSyncDate(context, SyncState.REMOTE_FILE,
							dbfile.getModifiedTime());
					// Recorded only after a successful pull, so a later pull with no remote change
					// is skipped.
					SyncState.setLastSyncSize(context, SyncState.REMOTE_FILE,
							dbfile.getRemoteSize());
				} else {
					// dropbox error
					Logger.debug("Pull remote file error");
					context.getString(R.string.bad_dropbox_communication);
				}
			}
		} else {
			// dropbox error
			Logger.debug("dbfile error");
			context.getString(R.string.bad_dropbox_communication);
		}
		Logger.debugIndented(-1, "~(pullFromDropbox())");
		return dbfile;
	}

	/**
	 * Open the remote file via the Dropbox API. Will abort if the API is not
	 * initialized or the session not authenticated.
	 * 
	 * @return The object representing the remote file, or null in case of
	 *         failure
	 */
	private static DropboxRemoteFile openRemoteFile(Context context,
			String localFile, String remoteFile) {
		DropboxRemoteFile dbfile = null;
		DropboxManager dmgr = DropboxManager.getInstance();

		// get Dropbox api
		if (dmgr != null) {
			// try to open the session
			if (!dmgr.tryInitApi(context)) {
				Logger.debug("Cannot get Dropbox api");
			} else {
				if (!dmgr.isLinked(context)) {
					Logger.debug("Dropbox not authenticated");
				} else {
					// The remote file object is built from dmgr.api only after the api has been
					// initialised and the session found linked.
					dmgr.requireApi(context);
					dbfile = new DropboxRemoteFile(dmgr.api,
							localFile, remoteFile);
					int statusOnRemote;

					// update dbfile status from remote, not found is ok,
					// anything else is not ok
					statusOnRemote = dbfile.refreshStatus();
					// NOT_FOUND is accepted so that a first push can create the remote file; any
					// other non-success status makes the caller receive null.
					if (statusOnRemote != DropboxRemoteFile.STATUS_SUCCESS
							&& statusOnRemote != DropboxRemoteFile.STATUS_NOT_FOUND) {
						Logger.debug("Dropbox remote file status: nok");
						dbfile = null;
					}
				}
			}
		}
		// Null when there is no manager, the api cannot be initialised, the session is not linked,
		// or the remote status check fails.
		return dbfile;
	}

}
