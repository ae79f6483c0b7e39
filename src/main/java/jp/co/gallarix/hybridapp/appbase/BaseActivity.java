/*
 * Builds the page's API bridge, holds startup until a Play services plugin allows it, and routes
 * activity results to API callbacks. onCreate creates the ApiManager first, so continueStartup can
 * attach it as the HybridApp interface. continueStartup then loads the start page. Results come
 * back by request code through a map of callbacks.
 */
package jp.co.gallarix.hybridapp.appbase;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;

import jp.co.gallarix.hybridapp.appbase.api.ApiExecutor;
import jp.co.gallarix.hybridapp.appbase.api.ApiManager;
import jp.co.gallarix.hybridapp.appbase.api.media.Media;
import jp.co.gallarix.hybridapp.appbase.plugin.IPluginBase;
import jp.co.gallarix.hybridapp.appbase.plugin.PluginManager;
import jp.co.gallarix.hybridapp.appbase.plugin.google_play_services.IGooglePlayServicesPlugin;

/**
 * Checks Play services, then shows the start page in a web view whose JavaScript interface
 * HybridApp calls the APIs.
 */
public class BaseActivity extends ComponentActivity {
	/**
	 * Static, so its value outlives any one activity; nothing in this class writes it.
	 */
	public static boolean playServicesInstalled;
	/** Null until startup continues. */
	public WebView webView;
	private ApiManager apiManager;
	/**
	 * Pending result callbacks, keyed by the request code each was started with.
	 */
	private final SparseArray<ApiExecutor.ActivityResultCallback> resultCallbacks = new SparseArray<>();
	/**
	 * Pre-incremented before use, so the first request code is 1, the next 2, and so on.
	 */
	private int lastRequestCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ApiManager builds its executors from the specs in BaseApplication's static block, so
		// those specs must be registered before this line.
		apiManager = new ApiManager(this);
		Media.registerPickers(this);
		IPluginBase plugin = PluginManager.getInstance().getPlugin("google_play_services");
		// With a Play services plugin, that plugin decides when continueStartup runs; without one,
		// startup goes on at once.
		if (plugin instanceof IGooglePlayServicesPlugin) {
			((IGooglePlayServicesPlugin) plugin).checkPlayServices(this, this);
		} else {
			continueStartup();
		}
	}

	public void continueStartup() {
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.addJavascriptInterface(apiManager, "HybridApp");
		setContentView(webView);
		webView.loadUrl("file:///android_asset/index.html");
	}

	public void startActivityForResult(Intent intent, ApiExecutor.ActivityResultCallback callback) {
		// The callback is stored before the activity starts, so onActivityResult always finds it.
		resultCallbacks.put(++lastRequestCode, callback);
		startActivityForResult(intent, lastRequestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		ApiExecutor.ActivityResultCallback callback = resultCallbacks.get(requestCode);
		// Removal means each callback fires at most once; codes that were never stored are ignored
		// below.
		resultCallbacks.remove(requestCode);
		if (callback == null) {
			return;
		}
		// RESULT_OK goes to onResult and RESULT_CANCELED to onCancel; any other code, such as
		// RESULT_FIRST_USER, goes to onError.
		if (resultCode == RESULT_OK) {
			callback.onResult(data);
		} else if (resultCode == RESULT_CANCELED) {
			callback.onCancel();
		} else {
			callback.onError();
		}
	}
}
