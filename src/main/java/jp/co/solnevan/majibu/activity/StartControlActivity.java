/*
 * Handles launches that arrive with a data URI. It reads an activity name stored in shared
 * preferences, removes it, and starts that activity within this package with CLEAR_TOP and
 * from_entry set to false. It then stores its own name as the caller and finishes. A launch
 * without data does nothing and leaves the transparent screen open; a null intent finishes.
 */
package jp.co.solnevan.majibu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/**
 * 起動制御専用のActivity
 * URLスキームでの起動処理を行うActivity
 */
public class StartControlActivity extends AbstractFragmentActivity {

    /** LOG_TAG */
    private static final String TAG = "StartControlActivity";

    /** Context */
    private Context mContext;

    /*
     * (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_transparent);
        mContext = getApplicationContext();

        // The type code is read before any other work and written back unchanged on URL-scheme
        // launches.
        String shubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();

        Intent intent = getIntent();
        if (null != intent) {
            // 通常起動は起動制御では無いのでなにもしない
            if (intent.getData() != null) {
            	// URLスキームからの起動
            	MajibuApplication.getMajiState().setShubetsuCd(shubetsuCd);
                String calledActivity = SharedPreferencesUtils.getCalledActivity(mContext);
                // With no stored activity name, or only this activity's own name, there is nothing
                // to return to, so the activity closes without starting anything.
                if (null == calledActivity || ".activity.StartControlActivity".equals(calledActivity)) {
                    // 呼出し元Activityが保存されていない場合は終了する
                    LogUtil.d(TAG, "ブラウザのキャッシュによる誤起動");
                    finish();
                    return;
                }
                startControl();
            }
        } else {
            // 通常ここに入ることは無い
            LogUtil.d(TAG, "不正起動");
            finish();
        }
    }

    /**
     * 起動制御処理
     */
    private void startControl() {

        String actName = getPackageName();

        String calledActivity = SharedPreferencesUtils.getCalledActivity(mContext);
        // 呼出し元のActivity名を削除
        SharedPreferencesUtils.removeCalledActivity(mContext);

        // The stored value is a suffix; for example, ".activity.MajiTopActivity" is appended to
        // the package name to form the full class name.
        actName += calledActivity;

        Intent startingIntent = new Intent();
        startingIntent.setClassName(mContext, actName);

        startingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // 常にfalseにする
        startingIntent.putExtra("from_entry", false);
        startActivity(startingIntent);
        if (!isFinishing()) {
        	LogUtil.d(TAG, "呼出し元Activity名保存:.activity.StartControlActivity");
        	// Storing its own name means that a repeat URL-scheme launch, before another activity
        	// saves its name, hits the check in onCreate and only finishes.
        	SharedPreferencesUtils.saveCalledActivity(mContext, ".activity.StartControlActivity");
            LogUtil.d(TAG, "起動制御Activity finish()");
            finish();
        }
    }
}
