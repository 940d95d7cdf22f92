/*
 * Preference row whose bound view holds an ActionBar; binding shows its cancel button and makes
 * any action bar click finish the owning preference activity. setMajiPreferenceActivity must be
 * called before the user can click, because the click handler uses that activity with no null
 * check.
 */
package jp.co.solnevan.majibu.ui;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.MajiPreferenceActivity;
import jp.co.solnevan.majibu.util.LogUtil;

public final class ActionBarPreference extends Preference {
    private static final String TAG = "ActionBarPreference";

    private MajiPreferenceActivity mMajiPreferenceActivity;

    public ActionBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        LogUtil.d(TAG, "onBindView()");

        if (view != null) {
        	// Runs on every bind, so the callback is installed again each time the row view is
        	// rebound.
        	ActionBar actionBar = (ActionBar)view.findViewById(R.id.actionbar_preference);
            actionBar.setShowCancelEnabled(true);
            actionBar.setCallbacks(new ActionBar.Callbacks() {
                @Override
                public void onActionButtonClick(View v) {
                    LogUtil.d(TAG, "finish() MajiPreferenceActivity");
                    // The isFinishing check stops repeated taps from calling finish on an activity
                    // that is already closing.
                    if (!mMajiPreferenceActivity.isFinishing()) {
                    	mMajiPreferenceActivity.finish();
                    }
                }
            });
        }
    }

    /**
     * Activity設定
     * @param activity MajiPreferenceActivity
     */
    public void setMajiPreferenceActivity(MajiPreferenceActivity activity) {
    	mMajiPreferenceActivity = activity;
    }

}
