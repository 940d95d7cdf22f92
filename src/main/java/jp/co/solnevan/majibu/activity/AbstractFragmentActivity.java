/*
 * Base activity for the app's screens that handles shared lifecycle work. Each onResume clears the
 * saved-state flag, starts SiteCatalyst page tracking, runs the SDS notification check and sets
 * the status bar color; onPause ends the tracking. Between onSaveInstanceState and the next
 * onResume, key events are dropped without reaching the framework. The SDS check runs only for a
 * fixed set of subclasses, and its results go to OnNotificationListener. That listener saves
 * notifications when setNeedSdsDbUpdate(true) was called, and passes results back to the subclass
 * when the subclass implements OnNotifyIsSetViewsListener, which onCreate detects.
 */
package jp.co.solnevan.majibu.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import java.util.List;

import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;

import calvizo.sds.notification.DefaultNotificationListener;
import calvizo.sds.util.NotificationUtil;

/**
 * MajibuAppの全Activityが継承する
 *
 */
public abstract class AbstractFragmentActivity extends FragmentActivity {

	private static final String TAG = "AbstractFragmentActivity";
	/**
	 * saveInstanceStatを保存する時のKey
	 */
	protected static final String KEY_SAVE_INSTANCE_STATE = "KEY_SAVE_INSTANCE_STATE";

	/**
	 * Set true in onSaveInstanceState and back to false in onResume; while true, onKeyUp and
	 * onKeyDown return false without calling super.
	 */
	boolean isSavedInstance = false;

	/**
	 * Passed to NotificationUtil.setCheckInterval only when the build is debuggable; other builds
	 * keep the library's own interval.
	 */
	private static final int SDS_CHECK_INTERVAL = 1000;

	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);

		// A subclass opts in to notification callbacks just by implementing the interface; the
		// reference is captured here before any onResume can start a check.
		if (this instanceof OnNotifyIsSetViewsListener) {
			mOnNotifyIsSetViewsListener = (OnNotifyIsSetViewsListener)this;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// SiteCatalyst計測開始
		isSavedInstance = false;
		SiteCatalyst.pageTrackStateResume(getApplication(), this);
		checkSDS();

        // ステータスバー色設定
        MajibuUtils.setStatusBarColor(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// SiteCatalyst計測終了
		SiteCatalyst.pageTrackStatePause();
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		isSavedInstance = true;
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LogUtil.i(TAG, "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		if(isSavedInstance){
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if(isSavedInstance){
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void checkSDS(){
		// SDSチェック
		LogUtil.d(TAG, "checkSDS");
		// A RuntimeException from the check is logged and swallowed, so onResume still goes on to
		// set the status bar color.
		try {
			if (MajibuUtils.isDebuggable(this)) {
				NotificationUtil.setCheckInterval(SDS_CHECK_INTERVAL);
			}

            // Only these subclasses start a check; other activities may have the interval set but
            // get no NotificationUtil.check call and no listener callbacks.
            if (
                    // マジ一覧
                    this instanceof MajiTopActivity ||
                    // マジ詳細
                    this instanceof PlaceDetailActivity || this instanceof NewUiPlaceDetailActivity ||
                    this instanceof MajiDetailActivity ||
                    // SDSお知らせ
                    this instanceof SdsNotificationListActivity || this instanceof SdsNotificationDetailActivity ||
                    // エントリー後お知らせ
                    this instanceof ShareAfterNotificationActivity
                    ) {
                LogUtil.d(TAG, "checkSDS NotificationUtil check");
                // SDS一覧取得
                NotificationUtil.check(this, new OnNotificationListener(this));
            }
		} catch (RuntimeException e) {
			LogUtil.d(TAG, "onResume() RuntimeException:" + e.getMessage(), e);
		}
	}

	/**
	 * Read when notification results arrive, not when the check starts, so a value set before the
	 * callback still applies to it.
	 */
	private boolean mIsNeedSdsDbUpdate = false;

	void setNeedSdsDbUpdate(final boolean isNeed) {
		mIsNeedSdsDbUpdate = isNeed;
	}

	/** ViewInit Listener*/
	private OnNotifyIsSetViewsListener mOnNotifyIsSetViewsListener = null;
	interface OnNotifyIsSetViewsListener {
		/** ViewInit*/
		public void onNotifySetViews();
		public void onNotifySetVersionUp(List<NotificationUtil.AppVersionInfo> appVersionInfo);
	}

	/**
	 * A non-static inner class, so it reads the enclosing activity's update flag and listener at
	 * callback time.
	 */
	private class OnNotificationListener extends DefaultNotificationListener {

		OnNotificationListener(final Context context) {
			super(context);
		}

		@Override
		public void onNotify (final List<NotificationUtil.AppVersionInfo> versionInfoList, final List<NotificationUtil.AppNotificationInfo> notificationInfo) {
			super.onNotify(versionInfoList, notificationInfo);

			LogUtil.d(TAG, "OnNotificationListener onNotify()");

			//SDS取得結果がRuntimeExceptionになる場合もあるため、キャッチする
			try {
				// SDS のお知らせを保存
				if (mIsNeedSdsDbUpdate) {
					MajibuUtils.updateSdsDb(mContext, notificationInfo);
				}

				if (mOnNotifyIsSetViewsListener != null) {
					mOnNotifyIsSetViewsListener.onNotifySetViews();
				}

			} catch (RuntimeException e) {
				// The toast appears only in debuggable builds; in every build the exception is
				// logged and the view callback is skipped.
				if (MajibuUtils.isDebuggable(mContext)) {
					Toast.makeText(mContext, "SDSチェックで何らかのエラー", Toast.LENGTH_SHORT).show();
				}
				LogUtil.e(TAG, "versionInfoList RuntimeException", e);
			}
		}

		@Override
		public void onVersionNotified(List<NotificationUtil.AppVersionInfo> versionInfoList) {
			super.onVersionNotified(versionInfoList);
			LogUtil.d(TAG, "OnNotificationListener onVersionNotified()");

			if (mOnNotifyIsSetViewsListener != null) {
				mOnNotifyIsSetViewsListener.onNotifySetVersionUp(versionInfoList);
			}
		}

		@Override
		public void onStopServiceNotified(List<NotificationUtil.AppVersionInfo> versionInfoList, NotificationUtil.AppVersionInfo currentVersionInfo) {
			super.onStopServiceNotified(versionInfoList, currentVersionInfo);
		}
	}
}
