package jp.eldavik.golfdoapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import jp.co.gallarix.hybridapp.appbase.api.ApiManager;

@RunWith(RobolectricTestRunner.class)
public class WebViewApiTest {

	@Test
	public void commandsActOnTheWebView() {
		AppActivity activity = AppTest.start(true);
		ApiManager hybridApp = AppTest.hybridApp(activity);
		ShadowWebView webView = shadowOf(activity.webView);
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
			hybridApp.execute("webview", call[0], call[0], call[1]);
			if (call[0].equals("loadUrl")) {
				// Robolectric's web view keeps history only as the test pushes it, as an engine would.
				webView.pushEntryToHistory(webView.getLastLoadedUrl());
			}
			assertEquals("hybridappCallback(\"" + call[0] + "\",[" + call[2] + "])", webView.getLastEvaluatedJavascript());
			if (call[0].equals("goBack")) {
				assertEquals("file:///android_asset/a.html", activity.webView.getOriginalUrl());
			}
		}
		assertEquals("file:///android_asset/b.html", activity.webView.getOriginalUrl());
		assertEquals(1, webView.getReloadInvocations());
		assertTrue(webView.wasClearCacheCalled() && webView.didClearCacheIncludeDiskFiles());
	}
}
