package jp.co.gallarix.hybridapp.appbase.plugin;

import jp.co.gallarix.hybridapp.appbase.BaseApplication;

/**
 * A plugin: PluginManager creates one for the application and calls its lifecycle.
 */
public interface IPluginBase {

	/**
	 * Called once, right after PluginManager creates the plugin in the application's onCreate.
	 */
	void onAppCreate(BaseApplication application);

	void onAppTerminate(BaseApplication application);
}
