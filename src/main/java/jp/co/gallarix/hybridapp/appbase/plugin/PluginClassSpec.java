package jp.co.gallarix.hybridapp.appbase.plugin;

/**
 * Names a plugin class for PluginManager.
 */
public final class PluginClassSpec {
	public final Class pluginClass;
	public final String name;

	PluginClassSpec(Class pluginClass, String name) {
		this.pluginClass = pluginClass;
		this.name = name;
	}

	public static final class Builder {
		private final Class pluginClass;
		private final String name;

		public Builder(Class pluginClass, String name) {
			this.pluginClass = pluginClass;
			this.name = name;
		}

		public PluginClassSpec build() {
			return new PluginClassSpec(pluginClass, name);
		}
	}
}
