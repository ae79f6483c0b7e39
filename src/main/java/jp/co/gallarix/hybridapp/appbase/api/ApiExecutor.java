package jp.co.gallarix.hybridapp.appbase.api;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;

import jp.co.gallarix.hybridapp.appbase.BaseActivity;
import jp.co.gallarix.hybridapp.appbase.JSONUtilities;

/**
 * An API that the page calls by name; its methods answer through the page's hybridappCallback and
 * hybridappError.
 */
public class ApiExecutor {
	/** The activity whose page calls this API. */
	public final Context context;
	/**
	 * Method name to method; registering a name again replaces the old one.
	 */
	final HashMap<String, Method> methods = new HashMap<>();

	/** A method of the API, given the call's tag and its arguments. */
	public interface Method {

		void invoke(String tag, JSONArray arguments);
	}

	/** A command of the API: its value goes back to the page. */
	public interface Command {

		Object execute(Object argument);
	}

	/** The result of an activity that the API started. */
	public interface ActivityResultCallback {

		void onResult(Intent data);

		void onCancel();

		void onError();
	}

	public ApiExecutor(Context context) {
		this.context = context;
	}

	protected final void registerMethod(String name, Method method) {
		methods.put(name, method);
	}

	/** Registers a command that runs with no argument. */
	protected final void addCommand(String name, final Command command) {
		// The page always gets one value in a list: a command returning null answers [null].
		registerMethod(name, (tag, arguments) -> invokeCallback(tag, new Object[] {command.execute(null)}));
	}

	/** Registers a command that runs with the call's first argument. */
	protected final void addCommandWithArgument(String name, final Command command) {
		// opt(0) gives null when the call has no arguments.
		registerMethod(name,
				(tag, arguments) -> invokeCallback(tag, new Object[] {command.execute(arguments.opt(0))}));
	}

	/** Calls hybridappCallback(tag, arguments) in the page. */
	public final void invokeCallback(String tag, Object[] arguments) {
		// quote escapes the tag; tag t with arguments {150} gives hybridappCallback("t",[150]).
		evaluate("hybridappCallback(" + JSONObject.quote(tag) + "," + JSONUtilities.stringify(arguments) + ")");
	}

	/** Calls hybridappError(tag, code) in the page. */
	public final void reportError(int code, String tag) {
		// Code 1000 with tag t gives hybridappError("t",1000).
		evaluate("hybridappError(" + JSONObject.quote(tag) + "," + code + ")");
	}

	public final void startActivityForResult(Intent intent, ActivityResultCallback callback) {
		((BaseActivity) context).startActivityForResult(intent, callback);
	}

	private void evaluate(String script) {
		WebView webView = ((BaseActivity) context).webView;
		// Calls made before the web view exists are dropped without any error.
		if (webView != null) {
			webView.evaluateJavascript(script, null);
		}
	}
}
