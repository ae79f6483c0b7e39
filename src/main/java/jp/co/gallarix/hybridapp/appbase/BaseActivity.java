package jp.co.gallarix.hybridapp.appbase;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;

import jp.co.gallarix.hybridapp.appbase.api.ApiManager;
import jp.co.gallarix.hybridapp.appbase.plugin.IPluginBase;
import jp.co.gallarix.hybridapp.appbase.plugin.PluginManager;
import jp.co.gallarix.hybridapp.appbase.plugin.google_play_services.IGooglePlayServicesPlugin;

/**
 * Checks Play services, then shows the start page in a web view whose JavaScript interface
 * HybridApp calls the APIs.
 */
public class BaseActivity extends ComponentActivity {
	public static boolean playServicesInstalled;
	/** Null until startup continues. */
	public WebView webView;
	private ApiManager apiManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		apiManager = new ApiManager(this);
		IPluginBase plugin = PluginManager.getInstance().getPlugin("google_play_services");
		if (plugin instanceof IGooglePlayServicesPlugin) {
			((IGooglePlayServicesPlugin) plugin).checkPlayServices(this, this);
		} else {
			continueStartup();
		}
	}

	public void continueStartup() {
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.addJavascriptInterface(apiManager, "HybridApp");
		setContentView(webView);
		webView.loadUrl("file:///android_asset/index.html");
	}
}
