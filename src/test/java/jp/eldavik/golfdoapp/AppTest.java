/*
 * Tests the app under Robolectric: starting the activity with and without Play services, serving
 * plugins, and running the web view API commands. They also cover vibrating and storing Firebase
 * messages. Most tests start the launcher activity and call the HybridApp interface directly. They
 * then run the main looper, because ApiManager posts each call to the UI thread. Finally they
 * check the last script the shadow web view evaluated.
 */
package jp.eldavik.golfdoapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Vibrator;

import org.iq80.leveldb.DB;
import org.iq80.leveldb.impl.Iq80DBFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.IOException;

import jp.co.gallarix.hybridapp.appbase.BaseActivity;
import jp.co.gallarix.hybridapp.appbase.api.ApiManager;
import jp.co.gallarix.hybridapp.appbase.plugin.PluginClassSpec;
import jp.co.gallarix.hybridapp.appbase.plugin.PluginManager;
import jp.co.gallarix.hybridapp.appbase.plugin.vibrator.VibratorPluginImpl;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/** Starts the launcher activity, with or without the Play services package installed. */
	static AppActivity start(boolean playServices) {
		// Runs AsyncTasks inline on the calling thread, so their work is done before start
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		if (playServices) {
			// Installing a package with this name is how the shadow package manager shows Play
			// services as present.
			PackageInfo gms = new PackageInfo();
			gms.packageName = "com.google.android.gms";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
		}
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// Runs tasks the activity posted to the main looper, so startup work has finished before
		// the test checks it.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static ApiManager hybridApp(AppActivity activity) {
		// Returns the object that continueStartup attached under the name HybridApp.
		return (ApiManager) shadowOf(activity.webView).getJavascriptInterface("HybridApp");
	}

	/** The arguments of the page's last hybridappCallback, which must be for the tag. */
	static JSONArray callbackArguments(AppActivity activity, String tag) throws JSONException {
		String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
		// The tag is inserted unquoted, so it must hold no characters that JSONObject.quote would
		// escape.
		String prefix = "hybridappCallback(\"" + tag + "\",";
		assertTrue(script, script.startsWith(prefix));
		// For hybridappCallback("t",[1,2]) the prefix is 22 characters, and substring(22, length -
		// 1) leaves [1,2].
		return new JSONArray(script.substring(prefix.length(), script.length() - 1));
	}

	private static void assertStartPage(AppActivity activity) throws IOException {
		assertEquals("file:///android_asset/index.html", shadowOf(activity.webView).getLastLoadedUrl());
		// Opening the asset proves index.html ships with the app; if it is missing, open throws
		// IOException.
		activity.getAssets().open("index.html").close();
		assertTrue(hybridApp(activity) != null);
	}

	@Test
	public void applicationServesEveryRegisteredPlugin() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
		// Each name must have a spec, or the cast result is null and the next line throws. The
		// served plugin must also be an instance of the spec's class.
		for (String name : new String[] {"firebase_messaging", "network_connectivity", "notification",
				"google_play_services", "vibrator", "firebase"}) {
			PluginClassSpec spec = (PluginClassSpec) PluginManager.specs.get(name);
			assertTrue(name, spec.pluginClass.isInstance(PluginManager.getInstance().getPlugin(name)));
		}
	}

	@Test
	public void startsWithPlayServices() throws IOException {
		AppActivity activity = start(true);
		assertTrue(BaseActivity.playServicesInstalled);
		assertStartPage(activity);
	}

	@Test
	public void startupWaitsForTheErrorDialogWithoutPlayServices() throws IOException {
		// The field is static, so it is set here rather than relying on what earlier tests left in
		// it.
		BaseActivity.playServicesInstalled = false;
		AppActivity activity = start(false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// While the error dialog shows, startup has not continued and no web view exists.
		assertNull(activity.webView);
		// Cancelling the dialog must resume startup, which idle then completes.
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(BaseActivity.playServicesInstalled);
		assertStartPage(activity);
	}

	@Test
	public void unknownApiOrMethodAnswersNothing() {
		AppActivity activity = start(true);
		// One call names an unknown API and the other an unknown method; both are only logged, so
		// no script is evaluated.
		hybridApp(activity).execute("nothing", "pickup", "t", "[]");
		hybridApp(activity).execute("geolocation", "nothing", "t", "[]");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity.webView).getLastEvaluatedJavascript());
	}

	@Test
	public void vibratorPluginReachesTheVibrator() {
		AppApplication application = (AppApplication) RuntimeEnvironment.getApplication();
		VibratorPluginImpl plugin = (VibratorPluginImpl) PluginManager.getInstance().getPlugin("vibrator");
		Vibrator vibrator = application.getSystemService(Vibrator.class);
		plugin.vibrate(application, 300);
		// The shadow vibrator records the last duration and the last pattern it was given.
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		plugin.vibrate(application, new long[] {0, 100, 50, 200});
		assertArrayEquals(new long[] {0, 100, 50, 200}, shadowOf(vibrator).getPattern());
	}

	@Test
	public void commandsActOnTheWebView() {
		AppActivity activity = start(true);
		ApiManager hybridApp = hybridApp(activity);
		ShadowWebView webView = shadowOf(activity.webView);
		// Each row holds a method, its JSON arguments and the expected callback value; the order
		// matters, because history and zoom carry over between rows.
		String[][] calls = {
				{"loadUrl", "[\"file:///android_asset/a.html\"]", "null"},
				{"loadUrl", "[\"file:///android_asset/b.html\"]", "null"},
				{"canGoBack", "[]", "true"},
				{"goBack", "[]", "null"},
				{"canGoForward", "[]", "true"},
				{"goForward", "[]", "null"},
				{"reload", "[]", "null"},
				{"setTextZoom", "[150]", "null"},
				{"getTextZoom", "[]", "150"},
				{"clearCache", "[true]", "null"}};
		for (String[] call : calls) {
			// The method name doubles as the tag, so each row's expected script is known in
			// advance.
			hybridApp.execute("webview", call[0], call[0], call[1]);
			if (call[0].equals("loadUrl")) {
				// Robolectric's web view keeps history only as the test pushes it, as an engine would.
				webView.pushEntryToHistory(webView.getLastLoadedUrl());
			}
			// For example, the getTextZoom row expects hybridappCallback("getTextZoom",[150])
			// after setTextZoom(150).
			assertEquals("hybridappCallback(\"" + call[0] + "\",[" + call[2] + "])", webView.getLastEvaluatedJavascript());
			if (call[0].equals("goBack")) {
				// Right after goBack the page must be the first URL pushed.
				assertEquals("file:///android_asset/a.html", activity.webView.getOriginalUrl());
			}
		}
		// goForward returned to b.html, and reload left it there.
		assertEquals("file:///android_asset/b.html", activity.webView.getOriginalUrl());
		assertEquals(1, webView.getReloadInvocations());
		// The clearCache row passed true, so disk files must be included.
		assertTrue(webView.wasClearCacheCalled() && webView.didClearCacheIncludeDiskFiles());
	}

	/** Delivers a message as the platform does and returns what the page gets: [key, message]. */
	private static JSONArray deliver(AppActivity activity, String... extras) throws Exception {
		// Targets the app's own package with the platform's message action, the way a real
		// Firebase message arrives.
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName());
		// Extras come as key, value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		activity.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		return callbackArguments(activity, "firebasemessaging");
	}

	@Test
	public void messagesAreStoredAndHandedToThePage() throws Exception {
		AppActivity activity = start(true);
		// The first message has notification keys under gcm.n. and one plain data key, score.
		JSONArray first = deliver(activity, "from", "/topics/news", "google.message_id", "m1",
				"google.sent_time", "1700000000000", "google.original_priority", "high",
				"google.delivered_priority", "normal", "collapse_key", "news", "message_type", "gcm",
				"gcm.n.e", "1", "gcm.n.title", "Hello", "gcm.n.body", "World",
				"gcm.n.title_loc_args", "[\"a\",\"b\"]", "gcm.n.light_settings", "[\"#FF0000\",100,200]",
				"gcm.n.vibrate_timings", "[0,100,50]", "score", "7");
		// The second message has an unparseable sent time, no notification, and a priority marked
		// as reduced.
		JSONArray second = deliver(activity, "google.sent_time", "soon", "google.priority", "high",
				"google.priority_reduced", "1");

		JSONObject message = first.getJSONObject(1);
		// Only keys outside the reserved prefixes end up in data, here just score.
		assertEquals("{\"score\":\"7\"}", message.getJSONObject("data").toString());
		assertEquals(1700000000000L, message.getLong("sentTime"));
		assertEquals(1, message.getInt("originalPriority"));
		assertEquals(2, message.getInt("priority"));
		JSONObject notification = message.getJSONObject("notification");
		assertEquals("Hello", notification.getString("title"));
		assertEquals("World", notification.getString("body"));
		assertEquals("[\"a\",\"b\"]", notification.getJSONArray("titleLocalizationArgs").toString());
		// #FF0000 becomes the ARGB int 0xFFFF0000, which is -65536 as a signed int.
		assertEquals("[-65536,100,200]", notification.getJSONArray("lightSettings").toString());
		assertEquals("[0,100,50]", notification.getJSONArray("vibrateTimings").toString());

		message = second.getJSONObject(1);
		// The sent time soon cannot be parsed, so it comes out as 0.
		assertEquals(0, message.getLong("sentTime"));
		assertEquals(1, message.getInt("originalPriority"));
		assertEquals(2, message.getInt("priority"));
		// Without gcm.n.e, the message has no notification object.
		assertFalse(message.has("notification"));

		AppApplication application = (AppApplication) RuntimeEnvironment.getApplication();
		// Terminating the plugin closes its store and frees the folder, so the test can open it.
		PluginManager.getInstance().getPlugin("firebase_messaging").onAppTerminate(application);
		try (DB db = Iq80DBFactory.factory.open(new File(application.getFilesDir(), "firebase_messaging"),
				new org.iq80.leveldb.Options())) {
			for (JSONArray delivered : new JSONArray[] {first, second}) {
				// The first element the page got is the storage key; the stored text must parse to
				// the same JSON as the message the page received.
				String stored = Iq80DBFactory.asString(db.get(Iq80DBFactory.bytes(delivered.getString(0))));
				assertEquals(delivered.getJSONObject(1).toString(), new JSONObject(stored).toString());
			}
		}
	}
}
