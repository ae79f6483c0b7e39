/*
 * A plugin that does nothing at creation or termination; its callbacks are final.
 */
package jp.co.gallarix.hybridapp.appbase.plugin.notification;

import jp.co.gallarix.hybridapp.appbase.BaseApplication;
import jp.co.gallarix.hybridapp.appbase.plugin.IPluginBase;

public class NotificationPluginImpl implements IPluginBase {

	@Override
	public final void onAppCreate(BaseApplication application) {
	}

	@Override
	public final void onAppTerminate(BaseApplication application) {
	}
}
