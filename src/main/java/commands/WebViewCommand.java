/*
 * Runs one numbered web view action on the activity's page and returns a value only for the query
 * actions. The index is fixed at construction and picks the action on each call to execute.
 * Queries return a Boolean or Integer; the other actions return null.
 */
package commands;

import android.webkit.WebView;

import jp.co.gallarix.hybridapp.appbase.BaseActivity;
import jp.co.gallarix.hybridapp.appbase.api.ApiExecutor;

/**
 * A WebView API command on the activity's web view: 0 goBack, 1 goForward, 2 reload, 3 loadUrl,
 * 4 canGoBack, 5 canGoForward, 6 clearCache, 7 getTextZoom, 8 setTextZoom.
 */
public final class WebViewCommand implements ApiExecutor.Command {
	/**
	 * Its context must be a BaseActivity, because execute casts it to one to reach the web view.
	 */
	public final ApiExecutor api;
	/**
	 * Picks the action: 0 to 7 as listed, and any other value runs setTextZoom.
	 */
	public final int index;

	public WebViewCommand(ApiExecutor api, int index) {
		this.api = api;
		this.index = index;
	}

	@Override
	public Object execute(Object argument) {
		// The web view stays null until BaseActivity.continueStartup runs, so this method needs
		// startup to have finished.
		WebView webView = ((BaseActivity) api.context).webView;
		switch (index) {
			case 0:
				webView.goBack();
				break;
			case 1:
				webView.goForward();
				break;
			case 2:
				webView.reload();
				break;
			case 3:
				// The argument must be a String here, a Boolean for case 6 and a Number for the
				// default case, or the cast throws.
				webView.loadUrl((String) argument);
				break;
			case 4:
				return webView.canGoBack();
			case 5:
				return webView.canGoForward();
			case 6:
				webView.clearCache((Boolean) argument);
				break;
			case 7:
				return webView.getSettings().getTextZoom();
			// Catches 8 and every index outside 0 to 7; a Number such as 1.5 is truncated to 1 by
			// intValue.
			default:
				webView.getSettings().setTextZoom(((Number) argument).intValue());
		}
		return null;
	}
}
