/*
 * The app's activity, which takes all its behavior from BaseActivity unchanged.
 */
package jp.eldavik.golfdoapp;

import jp.co.gallarix.hybridapp.appbase.BaseActivity;

public final class AppActivity extends BaseActivity {
}
