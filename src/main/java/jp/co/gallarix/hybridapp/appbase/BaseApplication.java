/*
 * Registers the media and webview API classes when the class loads, then forwards application
 * creation and termination to every plugin PluginManager holds. The static block runs before any
 * activity builds an ApiManager, so each activity gets executors for both names.
 */
package jp.co.gallarix.hybridapp.appbase;

import android.app.Application;

import jp.co.gallarix.hybridapp.appbase.api.ApiClassSpec;
import jp.co.gallarix.hybridapp.appbase.api.ApiManager;
import jp.co.gallarix.hybridapp.appbase.api.media.Media;
import jp.co.gallarix.hybridapp.appbase.api.webview.WebView;
import jp.co.gallarix.hybridapp.appbase.plugin.PluginManager;

/**
 * Runs the registered plugins' lifecycle with the application's.
 */
public class BaseApplication extends Application {
	static {
		ApiClassSpec apiClassSpec = new ApiClassSpec.Builder(Media.class, "media").build();
		// The map key is the spec's own name, which is the API name the page passes to
		// HybridApp.execute.
		ApiManager.specs.put(apiClassSpec.name, apiClassSpec);
		apiClassSpec = new ApiClassSpec.Builder(WebView.class, "webview").build();
		ApiManager.specs.put(apiClassSpec.name, apiClassSpec);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PluginManager.getInstance().onAppCreate(this);
	}

	@Override
	public void onTerminate() {
		// Plugins are ended before the platform's own termination, the reverse of onCreate's
		// order.
		PluginManager.getInstance().onAppTerminate(this);
		super.onTerminate();
	}
}
