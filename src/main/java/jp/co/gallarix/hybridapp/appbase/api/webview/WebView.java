package jp.co.gallarix.hybridapp.appbase.api.webview;

import commands.WebViewCommand;

import android.content.Context;

import jp.co.gallarix.hybridapp.appbase.api.ApiExecutor;

/**
 * WebView API
 * <ul>
 * <li>goBack
 * <li>goForward
 * <li>reload
 * <li>loadUrl
 * <li>canGoBack
 * <li>canGoForward
 * <li>clearCache
 * <li>getTextZoom
 * <li>setTextZoom
 * </ul>
 */
public final class WebView extends ApiExecutor {

	/**
	 * Registers the WebView commands by name; each index from 0 to 8 matches one entry in the list
	 * above.
	 */
	public WebView(Context context) {
		super(context);

		// The index selects which WebView action the command runs
		addCommand("goBack", new WebViewCommand(this, 0));
		addCommand("goForward", new WebViewCommand(this, 1));
		addCommand("reload", new WebViewCommand(this, 2));
		// loadUrl, clearCache and setTextZoom take an argument, so they are added with
		// addCommandWithArgument.
		addCommandWithArgument("loadUrl", new WebViewCommand(this, 3));
		addCommand("canGoBack", new WebViewCommand(this, 4));
		addCommand("canGoForward", new WebViewCommand(this, 5));
		addCommandWithArgument("clearCache", new WebViewCommand(this, 6));
		addCommand("getTextZoom", new WebViewCommand(this, 7));
		addCommandWithArgument("setTextZoom", new WebViewCommand(this, 8));
	}
}
