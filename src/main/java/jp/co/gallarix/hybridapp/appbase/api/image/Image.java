/*
 * An API with no registered methods; each call to it is logged and ignored.
 */
package jp.co.gallarix.hybridapp.appbase.api.image;

import android.content.Context;

import jp.co.gallarix.hybridapp.appbase.api.ApiExecutor;

public final class Image extends ApiExecutor {

	public Image(Context context) {
		super(context);
	}
}
