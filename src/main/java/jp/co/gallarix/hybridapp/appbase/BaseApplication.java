package jp.co.gallarix.hybridapp.appbase;

import android.app.Application;

import jp.co.gallarix.hybridapp.appbase.plugin.PluginManager;

/**
 * Runs the registered plugins' lifecycle with the application's.
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		PluginManager.getInstance().onAppCreate(this);
	}

	@Override
	public void onTerminate() {
		PluginManager.getInstance().onAppTerminate(this);
		super.onTerminate();
	}
}
