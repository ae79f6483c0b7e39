/*
 * Holds one shared registry that turns the registered plugin specs into instances when the
 * application is created. It then serves those instances by name and forwards termination to them.
 * getPlugin returns null for any name until onAppCreate has run, and for names that were never
 * registered.
 */
package jp.co.gallarix.hybridapp.appbase.plugin;

import java.util.HashMap;

import jp.co.gallarix.hybridapp.appbase.BaseApplication;

/**
 * Creates the registered plugins and serves them by name.
 */
public final class PluginManager {
	/** Plugin name to PluginClassSpec. */
	public static final HashMap specs = new HashMap();
	private static final PluginManager instance = new PluginManager();

	private final HashMap<String, IPluginBase> plugins = new HashMap<>();

	public static PluginManager getInstance() {
		return instance;
	}

	public IPluginBase getPlugin(String name) {
		return plugins.get(name);
	}

	/**
	 * Creates every registered plugin and calls its onAppCreate.
	 */
	public void onAppCreate(BaseApplication application) {
		for (Object spec : specs.values()) {
			PluginClassSpec pluginSpec = (PluginClassSpec) spec;
			try {
				// A failure to create any plugin aborts application creation with
				// IllegalStateException. Creation order follows HashMap iteration, so it is
				// unspecified.
				IPluginBase plugin = (IPluginBase) pluginSpec.pluginClass.newInstance();
				// The plugin is stored before its onAppCreate runs, so getPlugin finds it during
				// that call.
				plugins.put(pluginSpec.name, plugin);
				plugin.onAppCreate(application);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Cannot create plugin " + pluginSpec.name, e);
			}
		}
	}

	public void onAppTerminate(BaseApplication application) {
		for (IPluginBase plugin : plugins.values()) {
			plugin.onAppTerminate(application);
		}
	}
}
