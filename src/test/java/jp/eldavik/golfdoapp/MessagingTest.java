package jp.eldavik.golfdoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.iq80.leveldb.DB;
import org.iq80.leveldb.impl.Iq80DBFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import jp.co.gallarix.hybridapp.appbase.plugin.PluginManager;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {

	/** Delivers a message as the platform does and returns what the page gets: [key, message]. */
	private static JSONArray deliver(AppActivity activity, String... extras) throws Exception {
		Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName());
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		activity.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
		String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
		String prefix = "hybridappCallback(\"firebasemessaging\",";
		assertEquals(prefix, script.substring(0, prefix.length()));
		return new JSONArray(script.substring(prefix.length(), script.length() - 1));
	}

	@Test
	public void messagesAreStoredAndHandedToThePage() throws Exception {
		AppActivity activity = AppTest.start(true);
		JSONArray first = deliver(activity, "from", "/topics/news", "google.message_id", "m1",
				"google.sent_time", "1700000000000", "google.original_priority", "high",
				"google.delivered_priority", "normal", "collapse_key", "news", "message_type", "gcm",
				"gcm.n.e", "1", "gcm.n.title", "Hello", "gcm.n.body", "World",
				"gcm.n.title_loc_args", "[\"a\",\"b\"]", "gcm.n.light_settings", "[\"#FF0000\",100,200]",
				"gcm.n.vibrate_timings", "[0,100,50]", "score", "7");
		JSONArray second = deliver(activity, "google.sent_time", "soon", "google.priority", "high",
				"google.priority_reduced", "1", "gcm.notification.x", "y", "level", "3");

		JSONObject message = first.getJSONObject(1);
		assertEquals("{\"score\":\"7\"}", message.getJSONObject("data").toString());
		assertEquals(1700000000000L, message.getLong("sentTime"));
		assertEquals(1, message.getInt("originalPriority"));
		assertEquals(2, message.getInt("priority"));
		JSONObject notification = message.getJSONObject("notification");
		assertEquals("Hello", notification.getString("title"));
		assertEquals("World", notification.getString("body"));
		assertEquals("[\"a\",\"b\"]", notification.getJSONArray("titleLocalizationArgs").toString());
		assertEquals("[-65536,100,200]", notification.getJSONArray("lightSettings").toString());
		assertEquals("[0,100,50]", notification.getJSONArray("vibrateTimings").toString());

		message = second.getJSONObject(1);
		assertEquals("{\"level\":\"3\"}", message.getJSONObject("data").toString());
		assertEquals(0, message.getLong("sentTime"));
		assertEquals(1, message.getInt("originalPriority"));
		assertEquals(2, message.getInt("priority"));
		assertFalse(message.has("notification"));

		Application application = RuntimeEnvironment.getApplication();
		PluginManager.getInstance().getPlugin("firebase_messaging").onAppTerminate((AppApplication) application);
		try (DB db = Iq80DBFactory.factory.open(new File(application.getFilesDir(), "firebase_messaging"),
				new org.iq80.leveldb.Options())) {
			for (JSONArray delivered : new JSONArray[] {first, second}) {
				String stored = Iq80DBFactory.asString(db.get(Iq80DBFactory.bytes(delivered.getString(0))));
				assertEquals(delivered.getJSONObject(1).toString(), new JSONObject(stored).toString());
			}
		}
	}
}
