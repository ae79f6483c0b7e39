/*
 * Carries out the page's media calls: picking images or videos, and saving a Base64 photo. Picking
 * uses Media's static photo pickers when they exist, and otherwise a GET_CONTENT intent through
 * the activity's result routing. Either way the chosen Uris go through media.readMediaInfo and
 * back to the page in one callback. Saving writes the bytes into MediaStore images and returns the
 * new item's Uri string.
 */
package jp.co.gallarix.hybridapp.appbase.api.media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import jp.co.gallarix.hybridapp.appbase.api.ApiExecutor;

/**
 * A Media API method: 0 pickup, 1 savePhoto.
 */
final class MediaHandler implements ApiExecutor.Method {
	private final Media media;
	/**
	 * 0 selects pickup, and every other value selects savePhoto.
	 */
	private final int index;

	MediaHandler(Media media, int index) {
		this.media = media;
		this.index = index;
	}

	@Override
	public void invoke(String tag, JSONArray arguments) {
		if (index == 0) {
			JSONObject options = arguments.optJSONObject(0);
			// A missing or non-object first argument acts as empty options: every flag is false
			// and mimeType is "".
			pickup(tag, options != null ? options : new JSONObject());
		} else {
			savePhoto(tag, arguments.optString(0));
		}
	}

	/**
	 * Picks images and videos (only images or only videos when mimeType says so) and sends their
	 * information as one list; a cancelled pick sends nothing.
	 */
	private void pickup(final String tag, JSONObject options) {
		boolean multiple = options.optBoolean("multiple");
		final boolean saveFile = options.optBoolean("saveFile");
		final boolean includeData = options.optBoolean("includeData");
		String mimeType = options.optString("mimeType");
		boolean images = Media.imageMimePattern.matcher(mimeType).matches();
		boolean videos = Media.videoMimePattern.matcher(mimeType).matches();
		// Without the static pickers, falls back to a document intent; its result comes back
		// through BaseActivity's request-code map to MediaResultCallback.
		if (Media.singlePicker == null) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT)
					.addCategory(Intent.CATEGORY_OPENABLE)
					.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
					.setType(images || videos ? mimeType : "*/*");
			if (!images && !videos) {
				intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[] {"image/*", "video/*"});
			}
			media.startActivityForResult(intent, new MediaResultCallback(media, tag, saveFile, includeData));
			return;
		}
		// If both patterns match, ImageOnly wins, because images is tested first.
		PickVisualMediaRequest request = new PickVisualMediaRequest.Builder()
				.setMediaType(images ? PickVisualMedia.ImageOnly.INSTANCE
						: videos ? PickVisualMedia.VideoOnly.INSTANCE : PickVisualMedia.ImageAndVideo.INSTANCE)
				.build();
		if (multiple) {
			// The listener sits in a static callback shared by all calls, so each launch replaces
			// the previous one, and only the latest call's tag gets an answer.
			Media.multiCallback.listener = (Media.MediaUriCallback.Listener<List<Uri>>) uris ->
					sendMediaInfo(tag, uris, saveFile, includeData);
			Media.multiPicker.launch(request);
		} else {
			Media.singleCallback.listener = (Media.MediaUriCallback.Listener<Uri>) uri ->
					sendMediaInfo(tag, uri == null ? null : Collections.singletonList(uri), saveFile, includeData);
			Media.singlePicker.launch(request);
		}
	}

	private void sendMediaInfo(String tag, List<Uri> uris, boolean saveFile, boolean includeData) {
		// A cancelled or empty pick sends no callback at all, so the page gets no answer for that
		// tag.
		if (uris == null || uris.isEmpty()) {
			return;
		}
		ArrayList<HashMap<String, Object>> info = new ArrayList<>();
		for (Uri uri : uris) {
			info.add(media.readMediaInfo(uri, saveFile, includeData));
		}
		// All results go as one argument, for example hybridappCallback(tag,[[{...},{...}]]) for
		// two picks, in the order the Uris came.
		media.invokeCallback(tag, new Object[] {info});
	}

	/**
	 * Saves a Base64 image to the device's images and sends the new item's Uri; data that is no
	 * image reports error 1000.
	 */
	private void savePhoto(String tag, String base64) {
		try {
			// Bad Base64 makes decode throw IllegalArgumentException, which leads to error 1000. A
			// missing argument becomes "", which decodes to no bytes and fails the image check
			// below.
			byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the header, enough to learn the MIME type without building the bitmap.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new ByteArrayInputStream(bytes), null, options);
			if (options.outMimeType == null) {
				throw new IllegalArgumentException("Not an image");
			}
			ContentValues values = new ContentValues();
			// The name carries the current time in milliseconds, for example photo_1700000000000.
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, "photo_" + System.currentTimeMillis());
			values.put(MediaStore.MediaColumns.MIME_TYPE, options.outMimeType);
			ContentResolver resolver = media.context.getContentResolver();
			Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			// The stream is closed before the page gets the Uri.
			try (OutputStream output = resolver.openOutputStream(uri)) {
				output.write(bytes);
			}
			media.invokeCallback(tag, new Object[] {uri.toString()});
		} catch (IllegalArgumentException | IOException e) {
			media.reportError(1000, tag);
		}
	}
}
