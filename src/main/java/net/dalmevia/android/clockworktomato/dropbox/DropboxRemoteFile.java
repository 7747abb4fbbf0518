/*
 * Ties one local path to one Dropbox path and moves the file between them through the API client.
 * refreshStatus reads remote metadata and caches the entry, and getModifiedTime and getRemoteSize
 * report from that entry, giving 0 before any metadata is known. pushFile checks the remote state
 * first to choose between overwriting and a new upload. pullFile downloads into a side file and
 * swaps it into place. Each of these operations records its outcome in the public status field as
 * one of the STATUS_ constants.
 */
package net.dalmevia.android.clockworktomato.dropbox;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.RESTUtility;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.exception.DropboxServerException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import net.dalmevia.android.clockworktomato.backup.FileHelper;
import net.dalmevia.android.libs.logging.Logger;

public final class DropboxRemoteFile {
	private static String TAG = "DropboxFile";

	DropboxAPI api;
	String localPath;
	String remotePath;

	DropboxAPI.Entry remoteEntry = null;
	String remoteRevision = "";

	public static int STATUS_ERROR = -1;
	public static int STATUS_UNKNOWN = -2;
	public static int STATUS_NOT_FOUND = -3;
	public static int STATUS_SUCCESS = 1;

	public int status = STATUS_SUCCESS;

	public DropboxRemoteFile( DropboxAPI oApi, String localPath, String remotePath ) {
		this.api = oApi;
		this.localPath = localPath;
		this.remotePath = remotePath;
	}

	public int refreshStatus() {
		Logger.debugIndented( 1, "getRemoteFileStatus() " + this.remotePath, 1 );

		DropboxAPI.Entry entry = null;
		try {
			// The list flag is false, so only this path's own entry is requested, not its
			// children.
			entry = api.metadata( this.remotePath, 1, null, false, null );
		} catch ( DropboxServerException e ) {
			if ( e.error == DropboxServerException._404_NOT_FOUND ) {
				Logger.debugIndented( -1, "not found" );
				return status = STATUS_NOT_FOUND;
			}
			Logger.debugIndented( -1, "server error" );
			return status = STATUS_ERROR;
		} catch ( DropboxException e ) {
			Logger.debugIndented( -1, "general error" );
			return status = STATUS_ERROR;
		}

		// A null entry with no exception still counts as success. A deleted entry is cached, so
		// size and time come from its metadata, but it is reported as not found.
		if ( entry != null ) {
			remoteEntry = entry;
			if ( entry.isDeleted ) {
				Logger.debugIndented( -1, "(previously deleted >>) not found" );
				return status = STATUS_NOT_FOUND;
			}
		}

		Logger.debugIndented( -1, "success" );
		return status = STATUS_SUCCESS;
	}

	public long getModifiedTime() {
		if ( remoteEntry == null ) {
			return 0;
		} else {
			return RESTUtility.parseDate( remoteEntry.modified ).getTime();
		}
	}

	public long getRemoteSize() {
		return remoteEntry == null ? 0 : remoteEntry.bytes;
	}

	public int pushFile() {
		boolean overwrite = true;
		Logger.debugIndented( 1, "pushFile() ovrw:true " + remotePath );

		File file = new File( localPath );
		if ( !file.exists() ) {
			// A missing local file counts as a caller error and throws, rather than returning a
			// status.
			throw new RuntimeException( "File does not exist: " + localPath );
		}

		// refreshStatus returns only ERROR, NOT_FOUND or SUCCESS. An existing remote file is
		// overwritten, and a missing or deleted one is uploaded as new.
		int fileStatus = refreshStatus();
		if ( fileStatus == STATUS_ERROR ) {
			Logger.unindent();
			return status = STATUS_ERROR;
		}
		if ( fileStatus == STATUS_NOT_FOUND ) {
			overwrite = false;
		}

		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream( file );
			DropboxAPI.Entry response = overwrite ?
			        api.putFileOverwrite( remotePath, inputStream, file.length(), null ) :
			        api.putFile( remotePath, inputStream, file.length(), null, null );
			remoteEntry = response;
			Logger.debugIndented( -1, "success" );
			return status = STATUS_SUCCESS;
		} catch ( Exception e ) {
			Logger.errorException( e, "pushFile ERROR:" );
			Logger.unindent();
			return status = STATUS_ERROR;
		} finally {
			if ( inputStream != null ) {
				try {
					inputStream.close();
				} catch ( Exception e ) {
				}
			}
		}
	}

	public int pullFile() {
		Logger.debugIndented( 1, "pullFile() ovrw:true " + remotePath );
		DropboxAPI.DropboxFileInfo info = null;
		FileOutputStream outputStream = null;
		// The download goes to a side file, which replaces the local file only once complete.
		File partFile = new File( localPath + ".part" );
		try {
			File file = new File( localPath );
			FileHelper.ensureDirectory( file.getParent() );
			outputStream = new FileOutputStream( partFile );
			info = api.getFile( remotePath, null, outputStream, null );
			// renameTo signals failure by returning false, so that result is turned into an
			// exception and ends in STATUS_ERROR.
			if ( !partFile.renameTo( file ) ) {
				throw new IOException( "cannot replace " + localPath );
			}
		} catch ( DropboxServerException e ) {
			if ( e.error == DropboxServerException._404_NOT_FOUND ) {
				Logger.errorFlat( "not found" );
				return status = STATUS_NOT_FOUND;
			}
			Logger.errorException( e, "pullFile server error: " );
			Logger.unindent();
			return status = STATUS_ERROR;
		} catch ( Exception e ) {
			Logger.errorException( e, "pullFile error: " );
			Logger.unindent();
			return status = STATUS_ERROR;
		} finally {
			if ( outputStream != null ) {
				try {
					outputStream.close();
				} catch ( IOException e ) {
				}
			}
			// After a successful rename the side file no longer exists, so this does nothing;
			// after any failure it removes the partial download.
			partFile.delete();
		}
		// Metadata from the download replaces the cached entry, so size and time then describe the
		// fetched file.
		if ( info != null ) {
			remoteEntry = info.getMetadata();
		}
		Logger.debugIndented( -1, "success" );
		return status = STATUS_SUCCESS;
	}

}
