package jp.eldavik.golfdoapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;

import jp.co.gallarix.hybridapp.appbase.BaseActivity;
import jp.co.gallarix.hybridapp.appbase.api.ApiManager;
import jp.co.gallarix.hybridapp.appbase.plugin.PluginClassSpec;
import jp.co.gallarix.hybridapp.appbase.plugin.PluginManager;
import jp.co.gallarix.hybridapp.appbase.plugin.vibrator.VibratorPluginImpl;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Before
	public void runTasksAtOnce() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		BaseActivity.playServicesInstalled = false;
	}

	/** Starts the launcher activity, with or without the Play services package installed. */
	static AppActivity start(boolean playServices) {
		if (playServices) {
			PackageInfo gms = new PackageInfo();
			gms.packageName = "com.google.android.gms";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
		}
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	static ApiManager hybridApp(AppActivity activity) {
		return (ApiManager) shadowOf(activity.webView).getJavascriptInterface("HybridApp");
	}

	private static void assertStartPage(AppActivity activity) throws IOException {
		ShadowWebView webView = shadowOf(activity.webView);
		assertEquals("file:///android_asset/index.html", webView.getLastLoadedUrl());
		activity.getAssets().open("index.html").close();
		assertTrue(hybridApp(activity) != null);
	}

	@Test
	public void applicationServesEveryRegisteredPlugin() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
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
		AppActivity activity = start(false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertNull(activity.webView);
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(BaseActivity.playServicesInstalled);
		assertStartPage(activity);
	}

	@Test
	public void unknownApiOrMethodAnswersNothing() {
		AppActivity activity = start(true);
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
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
		plugin.vibrate(application, new long[] {0, 100, 50, 200});
		assertArrayEquals(new long[] {0, 100, 50, 200}, shadowOf(vibrator).getPattern());
	}
}
