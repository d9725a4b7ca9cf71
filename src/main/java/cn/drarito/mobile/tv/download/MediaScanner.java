package cn.drarito.mobile.tv.download;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import cn.drarito.mobile.tv.common.PhotoModel;
import cn.drarito.mobile.tv.widget.RemoteNetworkDisconnectDialog;

import java.io.File;
import java.util.ArrayList;

/**
 * Static helpers that read MediaStore rows into PhotoModel items, plus a check that shows a dialog
 * when no remote box is connected.
 */
public class MediaScanner {
	/**
	 * The image query at listImages also uses these Video column names. Both tables share these
	 * column names, so the projection fits either table.
	 */
	private static String[] PROJECTION = { MediaStore.Video.Media._ID,
			MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATA,
			MediaStore.Video.Media.TITLE, MediaStore.Video.Media.SIZE };
	/**
	 * Set by ensureConnected and later cast to Activity, so the context passed there must be an
	 * Activity.
	 */
	static Context appContext = null;

	/**
	 * Copies the five columns as strings. It never returns null.
	 */
	private static PhotoModel readBasicItem(Cursor cursor) {
		PhotoModel item = new PhotoModel();
		item.setId(cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Media._ID)));
		item.setDataAdded(cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
		item.setData(cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Media.DATA)));
		item.setTitle(cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Media.TITLE)));
		item.setSize(cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Media.SIZE)));
		return item;
	}

	public static ArrayList listImages(Context ctx) {
		ArrayList list = new ArrayList();
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = ctx.getContentResolver().query(uri, PROJECTION, null,
				null, MediaStore.Images.Media.DATE_ADDED + " desc");
		if (cursor != null) {
			// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop
			// body never runs and the list stays empty.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				PhotoModel item = readImageItem(cursor);
				if (item != null) {
					list.add(item);
					Log.d("moon", "-" + item.toString());
				}

			}
			// A null cursor from the query yields an empty list with nothing to close.
			cursor.close();
		}
		return list;
	}

	/**
	 * Keeps only rows whose path is an existing regular file of at least 10000 bytes. A 9,999-byte
	 * file gives null, and listImages skips it.
	 */
	private static PhotoModel readImageItem(Cursor cursor) {
		PhotoModel item = new PhotoModel();
		item.setId(cursor.getString(cursor
				.getColumnIndex(MediaStore.Images.Media._ID)));
		item.setDataAdded(cursor.getString(cursor
				.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)));
		String filePath = cursor.getString(cursor
				.getColumnIndex(MediaStore.Images.Media.DATA));

		File photo = new File(filePath);
		if (photo != null && photo.isFile() && photo.length() >= 10000) {
			item.setData(filePath);
			item.setTitle(cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.TITLE)));
			item.setSize(cursor.getString(cursor
					.getColumnIndex(MediaStore.Images.Media.SIZE)));
		} else {
			item = null;
		}
		return item;
	}

	public static ArrayList listVideos(Context ctx) {
		ArrayList list = new ArrayList();
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = ctx.getContentResolver();
		// A null projection returns every column, which covers the five that readBasicItem reads.
		Cursor cursor = cr.query(uri, null, null, null,
				MediaStore.Video.Media.DATE_ADDED + " desc");
		if (cursor != null) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				PhotoModel item = readBasicItem(cursor);
				if (item != null) {
					// The video id must be numeric text, or parseInt throws and the whole listing
					// fails.
					int id = Integer.parseInt(item.getId());
					String[] selectionArgsThumb = { id + "" };
					// Runs one thumbnail query per video row.
					Cursor thumbCursor = cr.query(
							MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
							null, MediaStore.Video.Thumbnails.VIDEO_ID + "=?",
							selectionArgsThumb, null);
					// Takes the DATA path of the first matching thumbnail. A video with no
					// thumbnail keeps a null thumId.
					if (thumbCursor.moveToFirst()) {
						item.setThumId(thumbCursor.getString(thumbCursor
								.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA)));

					} else {
						item.setThumId(null);
					}
					thumbCursor.close();
					list.add(item);
					Log.d("moon", "-" + item.toString());
				}

			}
			cursor.close();
		}
		return list;
	}

	private static void showErrorDialog() {
		DialogFactory.showStbListDialog((Activity) appContext,
				new ConnectCallback());
	}

	/**
	 * Reads audio rows through the Video column names, which match the audio table's names. It
	 * never returns null.
	 */
	private static PhotoModel readAudioItem(Cursor cursor) {
		PhotoModel item = new PhotoModel();
		item.setId(cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Media._ID)));
		item.setDataAdded(cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
		item.setData(cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Media.DATA)));
		item.setTitle(cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Media.TITLE)));
		item.setSize(cursor.getString(cursor
				.getColumnIndex(MediaStore.Video.Media.SIZE)));
		return item;
	}

	public static ArrayList listAudios(Context ctx) {
		ArrayList list = new ArrayList();
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = ctx.getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null,
				MediaStore.Video.Media.DATE_ADDED + " desc");
		if (cursor != null) {
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
					.moveToNext()) {
				PhotoModel item = readAudioItem(cursor);
				if (item != null) {
					list.add(item);
					Log.d("moon", "-" + item.toString());
				}

			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Does nothing when already connected. If boxes were discovered it offers the list to choose
	 * from; otherwise it shows the disconnect dialog.
	 */
	public static void ensureConnected(Context ctx) {
		appContext = ctx;
		if (!RemoteController.getInstance().isConnected()) {
			if (RemoteController.getInstance().getRemoteList().size() > 0) {
				showErrorDialog();

			} else {
				RemoteNetworkDisconnectDialog dialog = DialogFactory
						.createRemoteDisconnectDialog((Activity) appContext,
								new DialogCallback());
				// The back key cannot close this dialog.
				dialog.setDismissOnBack(false);
				dialog.show();
			}
		}
	}

}
