package jp.co.gallarix.hybridapp.appbase.plugin.google_play_services;

import jp.co.gallarix.hybridapp.appbase.BaseActivity;
import jp.co.gallarix.hybridapp.appbase.plugin.IPluginBase;

/**
 * Checks Play services at startup; the activity's startup continues once the check is done.
 */
public interface IGooglePlayServicesPlugin extends IPluginBase {

	/**
	 * An implementation must end by calling continueStartup, or the page never loads.
	 */
	void checkPlayServices(BaseActivity activity, BaseActivity baseActivity);
}
