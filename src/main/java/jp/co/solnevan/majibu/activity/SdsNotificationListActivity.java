/*
 * Notification list screen whose code wires the back button on the action bar, records tracking
 * when a remote push delivers a new intent, and sends both the action-bar back button and the
 * hardware back key to the top screen.
 */
package jp.co.solnevan.majibu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.util.LogUtil;

/**
 * Sふり即 お知らせ一覧のアクティビティ.<br>
 */
public class SdsNotificationListActivity extends AbstractFragmentActivity implements ActionBar.Callbacks {
	/** ログ用タグ.(クラス名) */
	private static final String TAG = SdsNotificationListActivity.class.getSimpleName();

	/** アクションバー */
	private ActionBar mActionBar;

    /**
	 * 生成処理.<br>
	 * <br>
	 *
	 * @param savedInstanceState
	 *            (Bundle)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_sds_notification_list);

		mActionBar = (ActionBar) findViewById(R.id.actionbar);
		mActionBar.setShowBackEnabled(true);
		mActionBar.setCallbacks(this);
	}

	/**
	 * レジューム処理.<br>
	 * <br>
	 */
	@Override
	protected void onResume() {
		super.onResume();

		mActionBar.requestFocus();
	}

	@Override
	protected void onNewIntent(final Intent intent) {
	    super.onNewIntent(intent);
        // Only remote push launches, marked by the "from_pusna" extra, are tracked here, and the
        // tracker is initialised before each tracking call.
        boolean fromPush = intent.getBooleanExtra("from_pusna", false); // プッシュ通知フラグを取得
        //プッシュ通知からのアプリ起動だった場合、トラッキングを行う
        if (fromPush) {
            SiteCatalyst.init(this.getApplication());
            SiteCatalyst.actionTrackingStartApp(this.getApplicationContext(), SiteCatalyst.LaunchType.REMOTE_PUSH, null);
        }
	}

	/**
	 * アクションボタン押下イベント.<br>
	 * <br>
	 *
	 * @param view
	 *            押下されたビュー
	 */
	@Override
	public void onActionButtonClick(final View view) {
		// The action-bar back button takes the same route as the hardware back key.
		if (view.getId() == R.id.actionbar_back) {
			backMajiTop();
		}
	}

	/**
     * キー押下イベント.<br>
     * バックキーを押下された場合、MajiTop画面へ戻る<br>
     *
     * @param keyCode
     *            キーコード
     * @param event
     *            KeyEvent
     * @return 通常処理を行うかどうかフラグ。実行時はfalseを返すので後続のイベントは動作しない。
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // The back key is consumed: navigation happens here and false is returned without calling
        // the parent handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtil.d(TAG, "Cliecked BackKey");
            backMajiTop();
            // 親クラスのメソッドは実装しない
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * マジTOP画面へ戻る.
     */
    private void backMajiTop() {
        LogUtil.d(TAG, "マジTOP画面に戻る");
    	// CLEAR_TOP reuses an existing top screen by removing activities above it, and the
    	// from_sds_notification_list extra marks where the user came from for MajiTopActivity;
    	// this screen then finishes unless already finishing.
    	this.startActivity(new Intent(this, MajiTopActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).putExtra("from_sds_notification_list", true));

		//終了処理
    	if (!this.isFinishing()) {
    		this.finish();
    	}
    }
}
