/*
 * Pairs a plugin class with the name PluginManager stores its instance under; the class needs a
 * public no-argument constructor.
 */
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
		private final PluginClassSpec spec;

		public Builder(Class pluginClass, String name) {
			spec = new PluginClassSpec(pluginClass, name);
		}

		public PluginClassSpec build() {
			return spec;
		}
	}
}
