/*
 * An API with no registered methods, so ApiManager logs and ignores every call to it.
 */
package jp.co.gallarix.hybridapp.appbase.api.geolocation;

import android.content.Context;

import jp.co.gallarix.hybridapp.appbase.api.ApiExecutor;

public final class Geolocation extends ApiExecutor {

	public Geolocation(Context context) {
		super(context);
	}
}
