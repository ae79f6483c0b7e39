/*
 * Tests the media bridge's pickup and savePhoto commands under Robolectric. start() launches the
 * app, registers one in-memory content provider under two authorities and writes two small PNGs
 * into the cache folder. Each test then sends a command, feeds the picker or MediaStore a result,
 * and checks what reaches the page. pickAB and assertMediaInfo check each picked image's MIME
 * type, Base64 data, saved copy and size. Members a and b are filled by start(), so it must run
 * before pickAB or any use of them.
 */
package jp.eldavik.golfdoapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.Base64;

import javax.imageio.ImageIO;

import jp.co.gallarix.hybridapp.appbase.api.media.Media;

@RunWith(RobolectricTestRunner.class)
public class MediaApiTest {
	private byte[] a;
	private byte[] b;
	/**
	 * One options object asking for several images, a saved copy of each and its Base64 data;
	 * pickupBelowApi33GetsContent adds a mimeType key to it by text replacement.
	 */
	private static final String PICK_ALL = "[{\"multiple\":true,\"saveFile\":true,\"includeData\":true}]";

	/** PNG images in the cache folder, each Uri's last segment a file's name. */
	public static class FileProvider extends ContentProvider {
		/**
		 * Static so a test can read it after the resolver calls an instance it never holds; the
		 * last insert overwrites it.
		 */
		static ContentValues inserted;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Answers every Uri with one row of image/png, whatever projection or selection is
			// asked for.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns.MIME_TYPE});
			cursor.addRow(new Object[] {"image/png"});
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			File file = new File(getContext().getCacheDir(), uri.getLastPathSegment());
			return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			inserted = values;
			// For the images collection Uri this gives that Uri plus /1, the value
			// savePhotoInsertsTheImage expects back on the page.
			return Uri.withAppendedPath(uri, "1");
		}

		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	private static byte[] png(int width, int height) throws Exception {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", output);
		return output.toByteArray();
	}

	/** Starts the app with PNG images of 3x2 and 2x5 as content://files/a and content://files/b. */
	private AppActivity start() throws Exception {
		AppActivity activity = AppTest.start(true);
		// The same class serves both the picked files and MediaStore, so reads, inserts and writes
		// all land in the cache folder.
		Robolectric.setupContentProvider(FileProvider.class, "files");
		Robolectric.setupContentProvider(FileProvider.class, MediaStore.AUTHORITY);
		a = png(3, 2);
		b = png(2, 5);
		Files.write(new File(activity.getCacheDir(), "a").toPath(), a);
		Files.write(new File(activity.getCacheDir(), "b").toPath(), b);
		return activity;
	}

	/** Picks a and b in the activity that the last call started and checks the page's list. */
	private void pickAB(AppActivity activity, String tag) throws Exception {
		Intent result = new Intent();
		// Item order sets list order: a is index 0 and b is index 1 in the page's array.
		result.setClipData(ClipData.newRawUri(null, Uri.parse("content://files/a")));
		result.getClipData().addItem(new ClipData.Item(Uri.parse("content://files/b")));
		ShadowActivity shadow = shadowOf(activity);
		// Takes (and removes) the pending picker request and answers it with RESULT_OK and both
		// Uris.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		JSONArray list = AppTest.callbackArguments(activity, tag).getJSONArray(0);
		assertEquals(2, list.length());
		assertMediaInfo(list.getJSONObject(0), a, 3, 2);
		assertMediaInfo(list.getJSONObject(1), b, 2, 5);
	}

	private static void assertMediaInfo(JSONObject info, byte[] image, int width, int height) throws Exception {
		assertEquals("image/png", info.getString("mimeType"));
		assertEquals(Base64.getEncoder().encodeToString(image), info.getString("data"));
		// The path is sent as a Uri, so its path part gives the local file; the copy must sit in a
		// folder named contents and match the source bytes.
		File saved = new File(Uri.parse(info.getString("path")).getPath());
		assertEquals("contents", saved.getParentFile().getName());
		assertArrayEquals(image, Files.readAllBytes(saved.toPath()));
		assertEquals(width, info.getInt("width"));
		assertEquals(height, info.getInt("height"));
	}

	@Test
	public void pickupSendsEveryPickedImage() throws Exception {
		AppActivity activity = start();
		// Lengths that are not a multiple of 3 make each Base64 string end in padding, so the data
		// check covers padded output.
		assertTrue(a.length % 3 != 0 && b.length % 3 != 0);
		ShadowActivity shadow = shadowOf(activity);
		AppTest.hybridApp(activity).execute("media", "pickup", "cancelled", PICK_ALL);
		// A cancelled pick must evaluate no JavaScript at all, not even an error callback.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity.webView).getLastEvaluatedJavascript());
		AppTest.hybridApp(activity).execute("media", "pickup", "p", PICK_ALL);
		pickAB(activity, "p");
	}

	@Test
	public void pickupBelowApi33GetsContent() throws Exception {
		int sdk = Build.VERSION.SDK_INT;
		// Forces the pre-33 path; the finally block restores the real value so later tests run at
		// the normal level.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
		Media.singlePicker = null;
		try {
			AppActivity activity = start();
			// Options become [{"mimeType":"image/png","multiple":true,...}], which should show up
			// as the intent type and EXTRA_ALLOW_MULTIPLE.
			AppTest.hybridApp(activity).execute("media", "pickup", "g", PICK_ALL.replace("{", "{\"mimeType\":\"image/png\","));
			// Peek leaves the request queued so pickAB can still take and answer it.
			Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
			assertEquals("image/png", started.getType());
			assertTrue(started.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
			pickAB(activity, "g");

			AppTest.hybridApp(activity).execute("media", "pickup", "f", "[]");
			// RESULT_FIRST_USER is neither OK nor cancelled, and unlike a cancel it must produce
			// an error callback with code 1000.
			shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_FIRST_USER, null);
			assertEquals("hybridappError(\"f\",1000)", shadowOf(activity.webView).getLastEvaluatedJavascript());
		} finally {
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void savePhotoInsertsTheImage() throws Exception {
		AppActivity activity = start();
		AppTest.hybridApp(activity).execute("media", "savePhoto", "s", "[\"" + Base64.getEncoder().encodeToString(a) + "\"]");
		Uri uri = Uri.parse(AppTest.callbackArguments(activity, "s").getString(0));
		assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), uri);
		assertEquals("image/png", FileProvider.inserted.getAsString(MediaStore.MediaColumns.MIME_TYPE));
		// The provider's openFile for the returned Uri points at cacheDir/1, so this proves the
		// image bytes were written through the resolver.
		assertArrayEquals(a, Files.readAllBytes(new File(activity.getCacheDir(), "1").toPath()));

		// A payload other than a test image must fail with error 1000 instead of returning a Uri.
		AppTest.hybridApp(activity).execute("media", "savePhoto", "t", "[\"aGVsbG8=\"]");
		assertEquals("hybridappError(\"t\",1000)", shadowOf(activity.webView).getLastEvaluatedJavascript());
	}
}
