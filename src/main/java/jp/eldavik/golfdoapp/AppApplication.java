/*
 * Registers the app's API and plugin classes with the shared managers when the application class
 * is initialized. Four APIs go into ApiManager.specs and six plugins into PluginManager.specs.
 * Each spec is built from a class and a lookup string and stored under the spec's name. The
 * firebase_messaging string matches the name the message receiver passes to getPlugin.
 */
package jp.eldavik.golfdoapp;

import jp.co.gallarix.hybridapp.appbase.BaseApplication;
import jp.co.gallarix.hybridapp.appbase.api.ApiClassSpec;
import jp.co.gallarix.hybridapp.appbase.api.ApiManager;
import jp.co.gallarix.hybridapp.appbase.api.firebase_messaging.FirebaseMessaging;
import jp.co.gallarix.hybridapp.appbase.api.geolocation.Geolocation;
import jp.co.gallarix.hybridapp.appbase.api.image.Image;
import jp.co.gallarix.hybridapp.appbase.api.storereview.StoreReview;
import jp.co.gallarix.hybridapp.appbase.plugin.PluginClassSpec;
import jp.co.gallarix.hybridapp.appbase.plugin.PluginManager;
import jp.co.gallarix.hybridapp.appbase.plugin.firebase.FirebasePlugin;
import jp.co.gallarix.hybridapp.appbase.plugin.firebase_messaging.FirebaseMessagingPlugin;
import jp.co.gallarix.hybridapp.appbase.plugin.google_play_services.GooglePlayServicesPluginImpl;
import jp.co.gallarix.hybridapp.appbase.plugin.network_connectivity.NetworkConnectivityPluginImpl;
import jp.co.gallarix.hybridapp.appbase.plugin.notification.NotificationPluginImpl;
import jp.co.gallarix.hybridapp.appbase.plugin.vibrator.VibratorPluginImpl;

public final class AppApplication extends BaseApplication {
	static {
		ApiClassSpec apiClassSpec;
		PluginClassSpec pluginClassSpec;
		// Each spec is put under its own name field, so each map key always equals that spec's
		// name and is not a separate literal.
		apiClassSpec = new ApiClassSpec.Builder(FirebaseMessaging.class, "firebasemessaging").build();
		ApiManager.specs.put(apiClassSpec.name, apiClassSpec);
		apiClassSpec = new ApiClassSpec.Builder(Geolocation.class, "geolocation").build();
		ApiManager.specs.put(apiClassSpec.name, apiClassSpec);
		apiClassSpec = new ApiClassSpec.Builder(Image.class, "image").build();
		ApiManager.specs.put(apiClassSpec.name, apiClassSpec);
		apiClassSpec = new ApiClassSpec.Builder(StoreReview.class, "storereview").build();
		ApiManager.specs.put(apiClassSpec.name, apiClassSpec);
		pluginClassSpec = new PluginClassSpec.Builder(FirebaseMessagingPlugin.class, "firebase_messaging").build();
		PluginManager.specs.put(pluginClassSpec.name, pluginClassSpec);
		pluginClassSpec = new PluginClassSpec.Builder(NetworkConnectivityPluginImpl.class, "network_connectivity").build();
		PluginManager.specs.put(pluginClassSpec.name, pluginClassSpec);
		pluginClassSpec = new PluginClassSpec.Builder(NotificationPluginImpl.class, "notification").build();
		PluginManager.specs.put(pluginClassSpec.name, pluginClassSpec);
		pluginClassSpec = new PluginClassSpec.Builder(GooglePlayServicesPluginImpl.class, "google_play_services").build();
		PluginManager.specs.put(pluginClassSpec.name, pluginClassSpec);
		pluginClassSpec = new PluginClassSpec.Builder(VibratorPluginImpl.class, "vibrator").build();
		PluginManager.specs.put(pluginClassSpec.name, pluginClassSpec);
		pluginClassSpec = new PluginClassSpec.Builder(FirebasePlugin.class, "firebase").build();
		PluginManager.specs.put(pluginClassSpec.name, pluginClassSpec);
	}
}
