package jp.co.gallarix.hybridapp.appbase.api.image;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.gallarix.hybridapp.appbase.api.ApiExecutor;

public final class Image extends ApiExecutor {
	public static final List entries = new ArrayList();

	public Image(Context context) {
		super(context);
	}
}
