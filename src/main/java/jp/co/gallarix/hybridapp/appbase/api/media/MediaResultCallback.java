/*
 * Turns an activity result into a list of media-info maps by calling Media.readMediaInfo with the
 * saveFile and includeData flags given at construction. It then passes that list as the only
 * argument of the callback identified by tag. onError reports code 1000 for that tag, and onCancel
 * does nothing.
 */
package jp.co.gallarix.hybridapp.appbase.api.media;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.gallarix.hybridapp.appbase.api.ApiExecutor;

/**
 * Media APIのActivityResultコールバック
 */
class MediaResultCallback implements ApiExecutor.ActivityResultCallback {

  public final Media media;
  public final String tag;
  public final boolean saveFile;
  public final boolean includeData;

  @Override
  public final void onCancel() {
    // empty
  }

  public MediaResultCallback(Media media, String tag, boolean saveFile, boolean includeData) {
    this.media = media;
    this.tag = tag;
    this.saveFile = saveFile;
    this.includeData = includeData;
  }

  @Override
  public final void onResult(Intent intent) {
    // When the intent is null, or has neither data nor clip items, the callback still fires with
    // an empty list.
    ArrayList<HashMap<String, Object>> info = new ArrayList<>();
    if (intent != null) {
      // A single data Uri takes precedence; ClipData is read only when getData is null, which is
      // how multiple selections arrive.
      Uri uri = intent.getData();
      if (uri == null) {
        ClipData clip = intent.getClipData();
        if (clip != null) {
          int count = clip.getItemCount();
          for (int i = 0; i < count; i++) {
            info.add(
                media.readMediaInfo(clip.getItemAt(i).getUri(), this.saveFile, this.includeData));
          }
        }
      } else {
        info.add(media.readMediaInfo(uri, this.saveFile, this.includeData));
      }
    }
    media.invokeCallback(tag, new Object[] {info});
  }

  @Override
  public final void onError() {
    media.reportError(1000, tag);
  }
}
