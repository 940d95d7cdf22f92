/*
 * Shows one stored notification's date, title and HTML body, but only after the lookup finds the
 * entry and MajibuUtils.checkSdsCondition accepts it. It then marks the entry read and reports the
 * page to SiteCatalyst. An explicit launch carries the number as an int extra and builds the view
 * at once in onCreate. A deep-link ACTION_VIEW launch carries "noid" and "vos" in its URI,
 * requests an SDS database update and defers the build to onNotifySetViews. mWaitingGetSdsFlag
 * keeps onResume from tracking before the view exists, and mIsShowSds stops tracking once the
 * screen has rejected the notification.
 */
package jp.co.solnevan.majibu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.SdsNotificationsDao;
import jp.co.solnevan.majibu.ds.entity.SdsNotificationsEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.URLImageGetter;

import calvizo.core.util.StringUtil;
import calvizo.core.util.ToastUtil;
import calvizo.sds.util.NotificationUtil;

/**
 * Sふり即 お知らせのアクティビティ.<br>
 */
public final class SdsNotificationDetailActivity extends AbstractFragmentActivity implements
		ActionBar.Callbacks, AbstractFragmentActivity.OnNotifyIsSetViewsListener {

	/** ログ用タグ.(クラス名) */
	public static final String TAG = SdsNotificationDetailActivity.class.getSimpleName();

	/** IntentのKEYお知らせ番号 */
	public static final String KEY_NOTIFICATION_NO = "notification_no";

	/** アクションバー */
	private ActionBar mActionBar;

	/** sds通知の通知日 */
	private Date mNotificationDate;

	/** sds通知のタイトル */
	private String mTitle;

    /** SDS取得待ちフラグ.(初期値=false) */
    private boolean mWaitingGetSdsFlag = false;

    /** お知らせ表示フラグ(初期値=true, 通知条件を満たすならtrueのまま) */
    private boolean mIsShowSds = true;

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

		this.setContentView(R.layout.activity_sds_notification_detail);
		DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);

        MajibuApplication.getMajiState().setShubetsuCd(null);

		mActionBar = (ActionBar) findViewById(R.id.actionbar);
		mActionBar.setShowBackEnabled(true);
		mActionBar.setCallbacks(this);

		// Deep-link launch: the URI's "vos" value goes to launch tracking as an implicit-intent
		// start, and building the view waits for the parent's set-views callback.
		if(Intent.ACTION_VIEW.equals(getIntent().getAction())) {
	        String vos = getIntent().getData().getQueryParameter("vos");
	        SiteCatalyst.actionTrackingStartApp(this.getApplicationContext(), SiteCatalyst.LaunchType.IMPLICIT_INTENT, vos);

	        // Asks the parent activity to refresh SDS data; while mWaitingGetSdsFlag is true,
	        // onResume skips tracking because mNotificationDate and mTitle are not yet set.
	        setNeedSdsDbUpdate(true);
	        mWaitingGetSdsFlag = true; //SDS取得待ち状態

	        //ネットワーク接続チェック
	        if(!MajibuUtils.isNetworkAvailable(this)) {
		        // Without a network the refresh cannot happen, so the user goes to the top screen
		        // in a new task with activities above it cleared, and this screen closes.
		        this.startActivity(new Intent(this, MajiTopActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
		        //終了処理
		    	if (!this.isFinishing()) {
		    		this.finish();
		    	}
	        }

		} else {
			// Explicit launches read the number from KEY_NOTIFICATION_NO and build immediately, so
			// tracking in onResume can run right away.
			this.initView();
		}
	}

	/**
	 * レジューム処理.<br>
	 * <br>
	 */
	@Override
	protected void onResume() {
		super.onResume();

		mActionBar.requestFocus();

		// On deep links this is skipped until onNotifySetViews has run initView, and that callback
		// sends the tracking itself.
		if (!mWaitingGetSdsFlag) {
			sendSiteCatalyst(); // SiteCatalyst通知
		}
	}

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // The remote push flag wins when both extras are true; with neither, no launch tracking is
        // sent.
        boolean fromPush = intent.getBooleanExtra("from_pusna", false); // プッシュ通知フラグを取得
        boolean fromLocalPush = intent.getBooleanExtra("from_local_push", false); // ローカルプッシュ通知フラグを取得
        //プッシュ通知/ローカルプッシュ通知からのアプリ起動だった場合、トラッキングを行う
        if (fromPush) {
            SiteCatalyst.init(this.getApplication());
            SiteCatalyst.actionTrackingStartApp(this.getApplicationContext(), SiteCatalyst.LaunchType.REMOTE_PUSH, null);
        } else if (fromLocalPush) {
            SiteCatalyst.init(this.getApplication());
            SiteCatalyst.actionTrackingStartApp(this.getApplicationContext(), SiteCatalyst.LaunchType.LOCAL_PUSH, null);
        }
    }

	@Override
	public void onNotifySetViews() {
		// Only deep-link launches act here, because explicit launches built their views in
		// onCreate; initView must run first since it sets the date and title that sendSiteCatalyst
		// formats.
		if(Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			mWaitingGetSdsFlag = false;
			this.initView();
			sendSiteCatalyst();
		}
	}

	@Override
	public void onNotifySetVersionUp(final List<NotificationUtil.AppVersionInfo> list) {
		//Not Implements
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
		// The action-bar back button and the hardware back key share the same exit to the list
		// screen.
		if (view.getId() == R.id.actionbar_back) {
			backToSdsListActivity();
		}
	}

	/**
     * キー押下イベント.<br>
     * バックキーを押下された場合、お知らせ一覧画面へ戻る<br>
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
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToSdsListActivity();
            // 親クラスのメソッドは実装しない
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * お知らせ一覧画面へ戻る.
     */
    private void backToSdsListActivity() {
    	// CLEAR_TOP brings an existing list screen back by removing activities above it, and this
    	// screen finishes unless it is already finishing.
    	this.startActivity(new Intent(this, SdsNotificationListActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		//終了処理
    	if (!this.isFinishing()) {
    		this.finish();
    	}
    }

	/**
	 * 画面初期化の共通処理.<br>
	 * <br>
	 */
	private void initView() {
		SdsNotificationsDao dao = new SdsNotificationsDao(getApplicationContext());
		TextView textViewDate = (TextView) this.findViewById(R.id.notification_date);
		TextView textViewTitle = (TextView) this.findViewById(R.id.title);
		TextView textViewContents = (TextView) this.findViewById(R.id.contents);

        //お知らせ番号の取得
        int notificationNo = -1;
		// -1 means "no number": it stays when the URI is missing, and a missing or non-numeric
		// "noid" also maps to it because Integer.parseInt throws NumberFormatException for null
		// and for text such as "abc".
		Intent i = getIntent();
        if (Intent.ACTION_VIEW.equals(i.getAction())) {
            Uri uri = i.getData();
            if (uri != null) {
                String noid = uri.getQueryParameter("noid");
                try {
                    notificationNo = Integer.parseInt(noid);
                } catch (NumberFormatException e) {
                    notificationNo = -1;
                }
            }
        } else {
        	// Explicit launches get -1 when the extra is absent, and that value is passed to the
        	// lookup as is.
        	notificationNo = i.getIntExtra(KEY_NOTIFICATION_NO, -1);
        }

		// The entry is shown only if the lookup returns it and the member type, category code and
		// birthday range pass the condition check; otherwise the else branch shows a toast and
		// leaves for the top screen.
		SdsNotificationsEntity sdsNotificationEntity = dao
				.getEntityByNotificationNo(notificationNo);

		//取得可能で、かつ通知条件を満たしているか否かを判定する処理
		if(sdsNotificationEntity != null && MajibuUtils.checkSdsCondition(
				this, sdsNotificationEntity.getMemberType(), sdsNotificationEntity.getShubetsuCd(),
				sdsNotificationEntity.getBirthdayFrom(), sdsNotificationEntity.getBirthdayTo())) {
			SdsNotificationsDao dao2 = new SdsNotificationsDao(this);
			// Reaching this branch marks the notification read, whichever launch path was used.
			dao2.updateAlreadyRead(notificationNo);

			String notificationDateStr = sdsNotificationEntity.getNotificationDate();
			// A non-empty stored date is read as epoch milliseconds; an empty one falls back to the
			// device's current date.
			if (!StringUtil.isEmpty(notificationDateStr)) {
				//日付としてdate型に変換
				mNotificationDate = new Date(Long.parseLong(notificationDateStr));
			} else {
				//端末の現在時刻を取得
				mNotificationDate = MajibuUtils.getLocalCalendar().getTime();
			}

			//お知らせ日取得
			SimpleDateFormat sdf = new SimpleDateFormat(
					getString(R.string.format_sds_notification_date), Locale.getDefault());
			// The display format comes from a string resource and the device locale; the tracking
			// copy in sendSiteCatalyst uses its own format with a Japanese locale and an explicit
			// time zone.
			textViewDate.setText(sdf.format(mNotificationDate));
			//タイトル取得
			mTitle = sdsNotificationEntity.getTitle();
			textViewTitle.setText(mTitle);

			//本文取得
			//noinspection deprecation
			textViewContents.setMovementMethod(LinkMovementMethod.getInstance());
			// The body is parsed as HTML, with URLImageGetter as the image getter for img tags,
			// given the TextView and a Picasso instance; the LinkMovementMethod set just before
			// makes links in the body tappable.
			textViewContents.setText(Html.fromHtml(sdsNotificationEntity.getContent(),
					new URLImageGetter(this, textViewContents, Picasso.with(this)), null));

		} else {
		    //通知を受け取れないため、メッセージ表示
		    ToastUtil.showToast(this.getApplicationContext(), this.getString(R.string.label_sds_notification_detail_not_target_toast));
		    //通知を受け取れないため、マジTOP画面へ遷移し、お知らせ詳細画面を終了する
	        this.startActivity(new Intent(this, MajiTopActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			//終了処理
	        if (!this.isFinishing()) {
	        	// mIsShowSds turns false only here, so a later onResume or onNotifySetViews sends
	        	// no page tracking for a notification that was never shown.
	        	this.finish();
	        	mIsShowSds = false; //お知らせ非表示フラグを設定
	        }
		}
	}

	/**
	 * SiteCatalyst計測：お知らせ詳細画面.<br>
	 * <br>
	 */
	private void sendSiteCatalyst() {
		// Relies on initView having set mNotificationDate and mTitle first.
		if(mIsShowSds) {
			SimpleDateFormat sdf = new SimpleDateFormat(
					getString(R.string.format_date_sds_detail_site_catalyst), Locale.JAPAN);
			// With the zone set here, the tracked date is formatted in MajibuUtils' default zone
			// rather than the device's zone.
			sdf.setTimeZone(MajibuUtils.getDefaultTimeZone());
			SiteCatalyst.pageTrackingNotificationDetail(SdsNotificationDetailActivity.this, sdf.format(mNotificationDate), mTitle);
		}
	}

}
