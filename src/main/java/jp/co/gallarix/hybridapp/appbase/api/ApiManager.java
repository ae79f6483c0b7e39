package jp.co.gallarix.hybridapp.appbase.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;

/**
 * The page's JavaScript interface: one per activity, with one executor for each registered API.
 */
public final class ApiManager {
	/** API name to ApiClassSpec. */
	public static final HashMap specs = new HashMap();

	private final Activity activity;
	private final HashMap<String, ApiExecutor> executors = new HashMap<>();

	public ApiManager(Activity activity) {
		this.activity = activity;
		// Only specs present when the activity is created get an executor in this manager.
		for (Object spec : specs.values()) {
			ApiClassSpec apiSpec = (ApiClassSpec) spec;
			try {
				// A missing (Context) constructor stops the activity's creation.
				executors.put(apiSpec.name,
						(ApiExecutor) apiSpec.apiClass.getConstructor(Context.class).newInstance(activity));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create API " + apiSpec.name, e);
			}
		}
	}

	/**
	 * Runs an API's method on the UI thread; the arguments are a JSON array's text. A call that no
	 * API or method answers to is logged and ignored.
	 */
	@JavascriptInterface
	public void execute(final String api, final String method, final String tag, final String arguments) {
		// JavaScript calls arrive on a background thread; the executors and web view need the UI
		// thread.
		activity.runOnUiThread(() -> {
			ApiExecutor executor = executors.get(api);
			ApiExecutor.Method target = executor == null ? null : executor.methods.get(method);
			if (target == null) {
				Log.w("ApiManager", "Unknown API method: " + api + "." + method);
				return;
			}
			try {
				// Arguments must be a JSON array's text, such as [150]; anything else is logged
				// and dropped.
				target.invoke(tag, new JSONArray(arguments));
			} catch (JSONException e) {
				Log.w("ApiManager", "Invalid arguments: " + arguments, e);
			}
		});
	}
}
