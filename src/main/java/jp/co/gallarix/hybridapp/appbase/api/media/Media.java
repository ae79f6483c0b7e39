/*
 * Reads a content Uri chosen by the user into a map holding its MIME type, an optional Base64 copy
 * of its bytes, an optional saved copy given as a file Uri, and its pixel width and height. On API
 * 33 and later, registerPickers ties single and multiple visual-media pickers to an activity. Each
 * picker reports to a MediaUriCallback, which hands the result to a one-shot listener. AndroidX
 * requires these registrations to happen before the activity starts. The constructor registers the
 * "pickup" and "savePhoto" API methods, and their MediaHandler instances and MediaResultCallback
 * call readMediaInfo for each selected Uri.
 */
package jp.co.gallarix.hybridapp.appbase.api.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Base64OutputStream;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import jp.co.gallarix.hybridapp.appbase.BaseActivity;
import jp.co.gallarix.hybridapp.appbase.ContentsManager;
import jp.co.gallarix.hybridapp.appbase.api.ApiExecutor;

/**
 * Media APIの管理
 */
public final class Media extends ApiExecutor {

  public static final Pattern imageMimePattern = Pattern.compile("image/.*");
  public static final Pattern videoMimePattern = Pattern.compile("video/.*");

  /**
   * Passes a picker result to whichever listener is currently set. The listener is cleared after
   * one delivery, so a new one must be set before each launch, and a result that arrives with no
   * listener set is dropped.
   */
  public static class MediaUriCallback<T>
      implements androidx.activity.result.ActivityResultCallback<T> {
    /**
     * 結果を受け取るリスナー
     */
    public interface Listener<T> {

      void onResult(@Nullable T input);
    }

    public Listener listener = null;

    @Override
    public final void onActivityResult(@Nullable T input) {
      if (listener != null) {
        listener.onResult(input);
        listener = null;
      }
    }
  }

  /** 一枚ずつ画像を選択するオペレーション */
  public static ActivityResultLauncher<PickVisualMediaRequest> singlePicker;
  /** 複数画像を選択するオペレーション */
  public static ActivityResultLauncher<PickVisualMediaRequest> multiPicker;
  /** 一枚画像のコールバック */
  public static MediaUriCallback<Uri> singleCallback;
  /** 複数画像のコールバック */
  public static MediaUriCallback<List<Uri>> multiCallback;

  public Media(Context context) {
    super(context);
    // Both method names use MediaHandler, told apart only by the integer passed to it.
    registerMethod("pickup", new MediaHandler(this, 0));
    registerMethod("savePhoto", new MediaHandler(this, 1));
  }

  /**
   * 初期化
   */
  public static void registerPickers(BaseActivity activity) {
    // Androidバージョンの確認(API33以上)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      // Below API 33 nothing is assigned, so these static fields keep their earlier values, which
      // are null if they were never set.
      singleCallback = new MediaUriCallback<Uri>();
      // 一枚の画像（又は動画）を選択するピッカーの登録
      singlePicker =
          activity.registerForActivityResult(
              new ActivityResultContracts.PickVisualMedia(), singleCallback);
      multiCallback = new MediaUriCallback<List<Uri>>();
      // 複数画像選択を登録
      multiPicker =
          activity.registerForActivityResult(
              new ActivityResultContracts.PickMultipleVisualMedia(
                  MediaStore.getPickImagesMaxLimit()),
              multiCallback);
    }
  }

  /**
   * Uriからメディア情報(MIMEタイプ、Base64データ、保存先パス、幅・高さ)を読み取る
   */
  public final HashMap<String, Object> readMediaInfo(
      @NonNull Uri uri, boolean isSaveContents, boolean includeData) {
    // A key is added only once its value is known, so a failed or partial read returns a map with
    // fewer keys instead of throwing.
    HashMap<String, Object> result = new HashMap<>();
    ContentResolver contentResolver = context.getContentResolver();
    boolean isImageFile = false;
    boolean isVideoFile = false;
    // Only the MIME column is queried. A null cursor, an empty cursor, a missing column or a null
    // value leaves both flags false and adds no "mimeType" key.
    try (Cursor cursor =
        contentResolver.query(
            uri, new String[] {MediaStore.MediaColumns.MIME_TYPE}, null, null, null)) {
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          int index = cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
          if (index >= 0) {
            String mimeType = cursor.getString(index);
            if (mimeType != null) {
              result.put("mimeType", mimeType);
              Pattern imagePattern = Pattern.compile("^image/.*$");
              Pattern videoPattern = Pattern.compile("^video/.*$");
              // A type such as "audio/mpeg" matches neither pattern, so no width or height is read
              // for it.
              isImageFile = imagePattern.matcher(mimeType).find();
              isVideoFile = videoPattern.matcher(mimeType).find();
            }
          }
        }
      }
    }
    // -1 means unknown, and only positive values are put in the result.
    int width = -1, height = -1;
    File tempFile = null;
    try (ParcelFileDescriptor descriptor = contentResolver.openFileDescriptor(uri, "r")) {
      if (descriptor == null) return result;
      FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
      // When neither data nor a saved copy is requested, the method returns here with only the
      // MIME type and skips the dimensions as well.
      if (fileDescriptor == null || (!includeData && !isSaveContents)) return result;
      if (isSaveContents) {
        tempFile = File.createTempFile("api_media_pickup_", ".tmp", context.getCacheDir());
      }
      String data = null;
      try (FileInputStream input = new FileInputStream(fileDescriptor)) {
        // Each output is created only when it is needed; try-with-resources skips null resources,
        // so only the opened streams are closed.
        try (ByteArrayOutputStream byteOut =
                includeData ? new ByteArrayOutputStream() : null;
            Base64OutputStream base64Out =
                byteOut != null ? new Base64OutputStream(byteOut, Base64.NO_WRAP) : null;
            FileOutputStream fileOut = tempFile != null ? new FileOutputStream(tempFile) : null) {
          final byte[] buffer = new byte[4096];
          int length;
          // The input is read once, and each chunk goes to every sink that is open. read returns
          // -1 at the end of the stream, which ends the loop.
          while ((length = input.read(buffer, 0, buffer.length)) >= 0) {
            if (base64Out != null) {
              base64Out.write(buffer, 0, length);
            }
            if (fileOut != null) {
              fileOut.write(buffer, 0, length);
            }
          }
          if (base64Out != null) {
            // Base64OutputStream writes its final padded group only on close, so it is closed
            // before the string is built.
            base64Out.close();
            // Base64 output is ASCII, so decoding it as UTF-8 is exact; for example, 3 input bytes
            // give 4 characters. ByteArrayOutputStream.toString(Charset) exists only from API 33,
            // hence the fallback.
            data =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? byteOut.toString(StandardCharsets.UTF_8)
                    : new String(
                        byteOut.toByteArray(), 0, byteOut.size(), StandardCharsets.UTF_8);
          }
          if (fileOut != null) {
            fileOut.flush();
          }
        }
      } catch (IOException e) {
        // When reading or writing fails, the partial temp file is deleted and no path is reported.
        // data stays null if the failure came before the string was built.
        if (tempFile != null) {
          tempFile.delete();
        }
        tempFile = null;
      }
      if (includeData && data != null) {
        result.put("data", data);
      }
      if (isSaveContents && tempFile != null) {
        ContentsManager manager = ContentsManager.getInstance();
        // ContentsManager chooses the destination, and a null return leaves out "path".
        File destFile = manager.saveToContents(context, tempFile);
        if (destFile != null) {
          result.put("path", Uri.fromFile(destFile).toString());
        }
      }
      if (isImageFile) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The descriptor was read to its end, so the bounds are decoded from a new stream; with
        // inJustDecodeBounds only the dimensions are filled, and outWidth/outHeight are -1 if
        // decoding fails.
        try (InputStream imageInput = contentResolver.openInputStream(uri)) {
          BitmapFactory.decodeStream(imageInput, null, options);
        }
        width = options.outWidth;
        height = options.outHeight;
      }
      if (isVideoFile) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The retriever reads the media by descriptor, and the size of the frame it returns gives
        // the dimensions.
        retriever.setDataSource(fileDescriptor);
        Bitmap bitmap = retriever.getFrameAtTime();
        if (bitmap != null) {
          width = bitmap.getWidth();
          height = bitmap.getHeight();
          bitmap.recycle();
        }
        retriever.release();
      }
      if (width > 0) result.put("width", width);
      if (height > 0) result.put("height", height);
    } catch (IOException | IllegalArgumentException ignored) {}
    return result;
  }
}
