package jp.co.gallarix.hybridapp.appbase.api.storereview;

import android.content.Context;

import jp.co.gallarix.hybridapp.appbase.api.ApiExecutor;

/**
 * No methods are registered, so no page call gets an answer here.
 */
public final class StoreReview extends ApiExecutor {

	public StoreReview(Context context) {
		super(context);
	}
}
