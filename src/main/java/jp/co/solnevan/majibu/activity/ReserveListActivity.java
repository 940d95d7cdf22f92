/*
 * Shows the matches for the current business type code, filtered by a date, a club or a
 * reservable-only flag taken from the launching intent. onCreate draws the action bar and entry
 * footer, opens a progress dialog and starts an asynchronous API request. onTaskFinished replaces
 * the local reserve table with the response. displayReserveList then reads that table back and
 * adds one cassette per match to the contents area. Entry status stored through MajiEntryInfosDao
 * drives the footer and a success dialog, and onResume combines a caller name saved in shared
 * preferences with two flags to decide whether to redraw and refetch.
 */
package jp.co.solnevan.majibu.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.dao.ImagePathDao;
import jp.co.solnevan.majibu.ds.dao.JmajiReserveDao;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.dao.UserInfoDao;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.ds.entity.JmajiReserveEntity;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiGetJmajiReserveRequestEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiGetJmajiReserveResponseEntity;
import jp.co.solnevan.majibu.task.GetServerCurrentDateTask;
import jp.co.solnevan.majibu.task.UseApiTask;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/**
 * 試合予約一覧画面
 */
public class ReserveListActivity extends AbstractFragmentActivity implements ActionBar.Callbacks, View.OnClickListener,
        UseApiTask.UseApiTaskCallback {

    /** ロギング用TAG */
    private static final String TAG = "ReserveListActivity";

    /** FragmentManager */
    private FragmentManager mFragmentManager;

    /** 日付での試合検索条件 */
    private String mSearchDateCondition;

    /** クラブでの試合検索条件 */
    private String mSearchClubCondition;

    /** 予約可能な試合条件 */
    private boolean mIsReservableSearch;

    /** エントリー画面から遷移かどうか */
    private boolean mIsFromEntry;

    /** エントリー後の説明モーダルから戻ってきた場合のフラグ */
    private boolean mIsFromHowToModalAfterEntry = false;

    /** プログレスダイアログ */
    private MajibuProgressDialog mProgressDialog;

    /** Entry データアクセス */
    private MajiEntryInfosDao mMajiEntryDao;

    /** 業務種別コード */
    private String mShubetsuCd;

    /** onResume時に再表示処理を行うかどうか(初回表示後にtrue) */
    private boolean mNeedRefreshOnResumeFlag;

    /** 対象年齢フラグ */
    private boolean mIsTargetAge;

    /** コンテキスト */
    private Context mContext;

    /** テーマ色 */
    private int mThemeColor;

    /** 試合予約一覧取得レスポンスエンティティ */
    private MajiGetJmajiReserveResponseEntity mMajiGetJmajiReserveResponseEntity;

    /*
     * (非 Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_list);
        // mContext is this activity itself; showProgressDialog casts it back to Activity, and the
        // preference reads and the request entity also go through it.
        this.mContext = ReserveListActivity.this;
        // Kept for the entry success dialog that setBaseLayout shows through MajibuUtils.
        this.mFragmentManager = getFragmentManager();

        // 業務種別コード
        this.mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();

        // Entryデータアクセス
        this.mMajiEntryDao = new MajiEntryInfosDao(this);

        // テーマ色
        this.mThemeColor = MajibuConstants.MajiColorPattern.colorPatternOf(this, this.mShubetsuCd).getMainColor(this);

        // 初期化(対象年齢の場合true)
        checkTargetEge();

        // プログレスダイアログ表示
        showProgressDialog();

        // インテントから各パラメータ取得
        Intent intent = getIntent();
        // displayReserveList tests the date first, then the club, then the flag. When several are
        // given, only the first one that MajibuUtils.isEmptyString does not reject is used; a
        // missing boolean extra defaults to false.
        this.mSearchDateCondition = intent.getStringExtra("j_maji_search_date");
        this.mSearchClubCondition = intent.getStringExtra("j_maji_search_club");
        this.mIsReservableSearch = intent.getBooleanExtra("j_maji_search_reservable", false);

        // アクションバーと基本レイアウト設定
        setActionBar();
        // setBaseLayout runs before the request is sent, so footer, padding and any reset of the
        // stored entry to status 0 are settled while the progress dialog is up.
        setBaseLayout();

        // 試合予約一覧取得
        callGetReserveRequest();

        // Keeps the onResume that directly follows onCreate from taking the refresh path. onResume
        // sets the flag to true at its end, so only later resumes re-check the caller.
        this.mNeedRefreshOnResumeFlag = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The server date task is started on every resume, including the first, regardless of the
        // refresh flag.
        LogUtil.d(TAG, "onResume");

        // サーバー日時取得
        MajibuUtils.execAsync(new GetServerCurrentDateTask(this), (Void[]) null);

        // 2度目以降
        if (this.mNeedRefreshOnResumeFlag) {
            // ダイアログ後にActivityに戻ってきた場合、この一覧画面に戻ってきた場合はそのままだが
            // そのActivityが変わった場合は遷移ごとのアクションを行う

            // 最終表示Activityの取得
            String calledActivity = SharedPreferencesUtils.getCalledActivity(this.mContext);
            // マジエントリーActivityから戻ってきた場合
            if (".activity.MajiEntryActivity".equals(calledActivity)) {
                // The saved caller is matched as a relative class name string. The flag stays set
                // until setBaseLayout finds the entry stored as status 1 and shows the success
                // dialog.
                this.mIsFromEntry = true;
            }
            LogUtil.d(TAG, "onResume calledActivity : " + calledActivity);
            LogUtil.d(TAG, "onResume mIsFromEntry : " + this.mIsFromEntry);
            LogUtil.d(TAG, "onResume mIsFromHowToModalAfterEntry : " + this.mIsFromHowToModalAfterEntry);
            // エントリー画面からきた場合
            if (this.mIsFromEntry) {
                // 対象年齢の場合
                checkTargetEge();
                // 画面表示
                setBaseLayout();
                // エントリー後の説明モーダルから戻ってきた場合
            } else if (this.mIsFromHowToModalAfterEntry) {
                // 対象年齢の場合
                checkTargetEge();
                // 画面表示
                setBaseLayout();
                // 試合予約一覧表示
                callGetReserveRequest();
                // Cleared once the refetch has been started, so a later resume from another screen
                // does not request the list again.
                this.mIsFromHowToModalAfterEntry = false;
            }
            // Removing the saved caller means the name matched above is not seen again on the next
            // resume, so one return from the entry screen is handled once.
            SharedPreferencesUtils.removeCalledActivity(this.mContext);
        }
        this.mNeedRefreshOnResumeFlag = true;
    }

    /**
     * State is saved on every pause. Only when the activity is finishing is the coupon list
     * recorded as the caller (and only if an access token exists), and the progress dialog is
     * dismissed.
     */
    @Override
    public void onPause() {

        // ステータス保存
        MajibuUtils.saveMajiStateEntity(this.mContext);

        // このアクティビティの終了要求が来ていた場合
        if (isFinishing()) {
            // リクーポンアクセストークンの有無チェック
            if (SharedPreferencesUtils.hasRikuponAccessToken(mContext)) {
                // 次回起動時ページ自動表示のために呼び出し元の情報を保持
                SharedPreferencesUtils.saveCalledActivity(mContext, ".activity.CouponListActivity");
            }
            // ダイアログが表示されていたら再び表示されないようにダイアログを破棄
            clearProgressDialog();
        }

        super.onPause();
    }

    // /////////////////////////////////////
    // アクション系
    // /////////////////////////////////////
    /*
     * アクションバーのボタンが押された時のイベント
     */
    @Override
    public void onActionButtonClick(View actionBarButton) {
        // 呼び出し元のIDを取得
        int id = actionBarButton.getId();
        // finish is called only when the activity is not already finishing, so a second tap on
        // back does not call it again.
        if (id == R.id.actionbar_back) {
            if (!isFinishing()) {
                finish();
            }
        } else if (id == R.id.actionbar_share) {
            // シェアメニュー表示
            MajibuUtils.showShareMenu(this, MajibuUtils.getMajiStrings(this.mShubetsuCd, "sns_detail_tw"));
        } else if (id == R.id.actionbar_introduction) {
            // This button is visible only when setActionBar found intro images for this business
            // type.
            MajibuUtils.showHowToModal(this);
        }
    }

    /*
     * (非 Javadoc)
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // 呼び出し元のIDを取得
        int id = v.getId();
        // setBaseLayout attaches this listener only while the user is not entered, so this branch
        // can only start an entry from that state.
        if (id == R.id.common_entry_footer_entry_button) {
            // エントリー
            MajibuUtils.showMajiEntry(this);
        }
    }

    /**
     * エントリー直後の説明モーダルWeb表示
     */
    private void showWebViewDialogAfterEntry() {
        // 説明モーダルを表示した場合
        if (MajibuUtils.showHowToModalAfterEntry(this, this.mShubetsuCd)) {
            // モーダルから戻った時(onResume)に試合予約一覧を取得するためのフラグ設定
            this.mIsFromHowToModalAfterEntry = true;
        } else {
            // 試合予約一覧表示
            callGetReserveRequest();
        }
    }

    /**
     * アクションバーの設定をする
     */
    private void setActionBar() {
        // ActionBarを取得し、背景色を設定
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        // Reads mThemeColor and mShubetsuCd, so onCreate must set both before calling this method.
        actionBar.setBgColor(this.mThemeColor);
        // ロゴの設定
        actionBar.setLogo(MajibuConstants.MajiLogoPattern.majiOf(this, this.mShubetsuCd).getIconDrawableId());
        // 戻るボタンの設定
        actionBar.setBackButton(R.drawable.icon_hd_back);
        // シェアボタンの設定
        actionBar.setShareButton(R.drawable.icon_hd_share);
        // 戻るボタンの表示を許可
        actionBar.setShowBackEnabled(true);
        // イントロ画像情報取得
        List<ImagePathEntity> resultList =
                new ImagePathDao(this).getImagePathListByShubetsuCdAndDisplayId(this.mShubetsuCd, 0);
        // ImagePathDao is queried with display id 0; a null result and an empty list both hide the
        // introduction button.
        if (resultList != null && !resultList.isEmpty()) {
            // イントロボタン表示
            actionBar.setShowIntroductionButton(true);
        } else {
            actionBar.setShowIntroductionButton(false);
        }
        // シェアボタンの表示を許可
        actionBar.setShowShareEnabled(true);
        // イベントハンドラを設定
        actionBar.setCallbacks(this);
    }

    /**
     * エントリー済みかどうかを取得
     *
     * @return true：エントリー済み、false：未エントリー
     */
    private boolean isEntried() {
        // Queries the entry row on every call instead of caching it, so it reflects the status-0
        // reset written by setBaseLayout. A missing row, or any status other than 1, counts as not
        // entered.
        boolean result = false;
        // エントリーエンティティを取得
        MajiEntryInfosEntity entryEntity = this.mMajiEntryDao.getMajiEntryEntityByShubetsuCd(this.mShubetsuCd);
        // データが取得できた場合
        if (entryEntity != null) {
            // ステータス1：エントリー済み
            if (entryEntity.getStatus() == 1) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 対象年齢チェック
     */
    private void checkTargetEge() {

        // ユーザー情報データアクセス
        UserInfoDao userDao = new UserInfoDao(this);
        // 業務情報データアクセス
        MajiInfosDao majiDao = new MajiInfosDao(this);
        // ユーザー情報と業務種別コードから取得した業務情報で対象年齢判定
        if (MajibuUtils.isTargetAgeMaji(this, userDao.getUserInfoEntity(),
                majiDao.getMajiInfosEntityByShubetsuCd(this.mShubetsuCd), null)) {
            // mIsTargetAge is only ever set to true here. A later failing check leaves an earlier
            // true in place, and the value is passed to every cassette.
            LogUtil.d(TAG, "checkCouponStatus 年齢対象内");
            // 対象年齢フラグ設定
            this.mIsTargetAge = true;
        }
    }

    /**
     * 基本画面情報の設定
     */
    private void setBaseLayout() {
        // Called from onCreate and again from onResume after the entry screen or the post-entry
        // modal. Each branch therefore sets visibility, click listener and padding explicitly
        // instead of toggling them.
        LogUtil.d(TAG, "setInfoLayout");

        // エントリーデータ取得
        MajiEntryInfosEntity entryEntity = this.mMajiEntryDao.getMajiEntryEntityByShubetsuCd(this.mShubetsuCd);
        // アクセストークンの有無チェック
        boolean hasRikuponAccessToken = SharedPreferencesUtils.hasRikuponAccessToken(this.mContext);
        // エントリーデータがあり、アクセストークンがない場合、未エントリー状態に更新する
        if (entryEntity != null && !hasRikuponAccessToken) {
            // An entry row without an access token is written back as not entered. isEntried reads
            // the database, so it sees this update; the in-memory entity is set to 0 to match.
            LogUtil.d(TAG, "setInfoLayout アクセストークンが空なので未エントリ状態に更新");
            // 登録状態更新(ステータス0：未エントリー)
            this.mMajiEntryDao.updateNoEntryMajiEntryInfosEntity(entryEntity);
            entryEntity.setStatus(0);
        }

        // エントリー未登録
        RelativeLayout entryFooter = (RelativeLayout) findViewById(R.id.common_entry_footer_layout);
        LinearLayout alreadyEntryLayout = (LinearLayout) findViewById(R.id.common_entry_footer_already_entry_layout);
        // エントリー済み
        TextView alreadyEntryLabelTextView =
                (TextView) findViewById(R.id.common_entry_footer_already_entry_label);
        // Both footer texts are per-business-type strings looked up by the shubetsu code, so they
        // change with mShubetsuCd.
        String fotterEntry =
                MajibuUtils.getMajiStrings(this.mShubetsuCd, "fotter_entry");
        alreadyEntryLabelTextView.setText(fotterEntry);

        RelativeLayout entryButton = (RelativeLayout) findViewById(R.id.common_entry_footer_entry_button);
        final TextView entryButtonTextView =
                (TextView) entryButton.findViewById(R.id.action_button_blue_text);

        String fotterEntryBtn =
                MajibuUtils.getMajiStrings(this.mShubetsuCd, "fotter_entry_btn");
        // フッターボタンコメント変更
        entryButtonTextView.setText(fotterEntryBtn);

        // マジ基本情報追加場所
        LinearLayout majiInfoArea =
                (LinearLayout) findViewById(R.id.activity_reserve_list_contents_area);
        // 表示に必要なシステムのデフォルト設定値を取得
        // フッター有りの場合の下部余白
        int layoutPaddingBottomDp = MajibuUtils.convertDpToPx(ReserveListActivity.this,
                (int) (getResources().getDimension(R.dimen.place_detail_scroll_layout_padding) / getResources()
                        .getDisplayMetrics().density));

        // フッター無しの場合の下部余白
        int layoutPaddingBottomDpForGoneFooter = MajibuUtils.convertDpToPx(ReserveListActivity.this,
                (int) (getResources().getDimension(R.dimen.place_detail_scroll_layout_padding_for_gone_footer) / getResources()
                        .getDisplayMetrics().density));

        // 未エントリーの場合
        if (!isEntried()) {
            // The two bottom paddings above divide a pixel dimension by the display density,
            // truncate it with the int cast and pass the result to MajibuUtils.convertDpToPx. For
            // example, 50 px at density 3.0 becomes 16 dp before the conversion. Not entered: the
            // footer and its button are shown and the larger padding keeps the list clear of them.
            LogUtil.d(TAG, "setInfoLayout 未エントリ");
            // フッター表示
            entryFooter.setVisibility(View.VISIBLE);
            entryButton.setVisibility(View.VISIBLE);
            // The listener is attached only in this branch and removed in the other, which onClick
            // relies on.
            entryButton.setOnClickListener(this);
            // フッターが表示されている分、下部のpaddingを設ける
            majiInfoArea.setPadding(0, 0, 0, layoutPaddingBottomDp);
            // The already-entered label stays hidden in both branches.
            alreadyEntryLayout.setVisibility(View.GONE);
        } else {
            // Entered: the whole footer is hidden and the smaller padding applies.
            LogUtil.d(TAG, "setInfoLayout エントリ済");
            entryFooter.setVisibility(View.GONE);
            alreadyEntryLayout.setVisibility(View.GONE);
            entryButton.setVisibility(View.GONE);
            // Removing the listener stops the hidden button from starting a second entry.
            entryButton.setOnClickListener(null);
            // フッターが非表示の場合
            majiInfoArea.setPadding(0, 0, 0, layoutPaddingBottomDpForGoneFooter);
        }

        // エントリーが成功した場合明示表示
        if (isEntried() && this.mIsFromEntry) {
            // Cleared before the dialog opens, so a later setBaseLayout call does not show it
            // again. If the entry is not yet stored as status 1, the flag stays set and a later
            // call can still show the dialog.
            this.mIsFromEntry = false;
            LogUtil.d(TAG, "setInfoLayout マジエントリ成功ダイアログ表示");
            // マジエントリー成功ダイアログ表示
            MajibuUtils.showMessageMajiEntrySuccess(this.mFragmentManager,
                    getString(R.string.label_dialog_maji_entry_api_success),
                    new MajibuAlertDialogFragment.OnDialogButtonClickListener() {
                        @Override
                        public void onPositiveButtonClick(String tag) {
                            // Both buttons take the same path. The list is refetched either now,
                            // or on the resume after the how-to modal, whichever button closes the
                            // dialog.
                            showWebViewDialogAfterEntry();
                        }

                        @Override
                        public void onNegativeButtonClick(String tag) {
                            showWebViewDialogAfterEntry();
                        }
                    });
        }
    }

    /**
     *
     * 試合予約一覧取得リクエスト
     *
     */
    private void callGetReserveRequest() {
        // 試合予約一覧取得リクエスト
        MajiGetJmajiReserveRequestEntity requestEntity = new MajiGetJmajiReserveRequestEntity(this.mContext);

        // レスポンスエンティティ
        this.mMajiGetJmajiReserveResponseEntity = new MajiGetJmajiReserveResponseEntity();

        // 非同期APIタスク
        MajibuUtils.execAsync(
                new UseApiTask(this, requestEntity, this.mMajiGetJmajiReserveResponseEntity),
                (Void[]) null);
    }

    /**
     * 試合予約一覧取得APIレスポンス場合の処理
     * (非 Javadoc)
     *
     * @see jp.co.solnevan.majibu.task.UseApiTask.UseApiTaskCallback#onTaskFinished(int, int)
     */
    @Override
    public void onTaskFinished(int status, int apiType) {
        // apiType names the API that finished, and only 21 is handled. Any other code, or a
        // failed 21, still reaches displayReserveList, which shows whatever the reserve table
        // already holds.
        switch (apiType) {
            // 対象機能(試合予約一覧取得)
            case MajibuConstants.API_TYPE_GET_JMAJI_RESERVE:
                // 1：成功
                if (1 == status) {
                    // 試合予約一覧取得DB保存
                    JmajiReserveDao jmajiReserveDao = new JmajiReserveDao(this.mContext);

                    // 全削除
                    jmajiReserveDao.deleteAll();

                    // レスポンスから試合予約エンティティ配列を取得
                    JmajiReserveEntity[] jmajiReserveEntities =
                            this.mMajiGetJmajiReserveResponseEntity.getJmajiReserveEntities();
                    // 登録用のContentValues配列を作成
                    ContentValues[] bulkCvs = new ContentValues[jmajiReserveEntities.length];
                    // ContentValuesに登録データを設定する
                    for (int i = 0; i < jmajiReserveEntities.length; i++) {
                        // Reads the response entity that callGetReserveRequest created fresh for
                        // this request. Each reserve entity becomes one ContentValues row, so an
                        // empty array inserts nothing into the table that was just cleared, and
                        // the list then shows no matches.
                        bulkCvs[i] = jmajiReserveEntities[i].getContentValues();
                    }
                    // deleteAll runs before and outside this try, so an insert that throws leaves
                    // the table without the previous rows.
                    try {
                        LogUtil.d(TAG, "施設情報DB トランザクション単体実行 開始");
                        // The application state records transaction state 4 before the insert, and
                        // data access state 3 if SQLException is thrown. Only SQLException is
                        // caught here.
                        MajibuApplication.getMajiState().setTransactionState(4);
                        // ContentValuesをDBに登録する
                        jmajiReserveDao.bulkInsert(bulkCvs);
                        LogUtil.d(TAG, "施設情報DB トランザクション単体実行 終了");

                    } catch (SQLException sqle) {
                        LogUtil.e(TAG, "施設情報DB トランザクション単体実行 SQLException ", sqle);
                        MajibuApplication.getMajiState().setDataAccessState(3);
                    }
                } else {
                    // On a status other than 1 the dialog closes here. The clearProgressDialog
                    // calls in displayReserveList then do nothing, because the field has been set
                    // to null.
                    clearProgressDialog();
                }
                break;
            default:
                break;
        }
        // 一覧表示
        displayReserveList();
    }

    /**
     * 試合のリスト表示
     */
    private void displayReserveList() {
        // Reads only the local reserve table, so it can run after a failed request. The header
        // shows the title and a count, and the count stays 0 on every early return.
        TextView headerTextView = (TextView) findViewById(R.id.activity_reserve_list_header_label);
        // 取得した試合予約一覧情報格納リスト
        ArrayList<JmajiReserveEntity> majiInfoList = new ArrayList<JmajiReserveEntity>();
        // 試合データアクセス
        JmajiReserveDao majiInfoDao = new JmajiReserveDao(this);
        // ヘッダータイトル
        String headerTitle = "試合を予約する";
        // 試合数
        int matchCount = 0;

        // 日付が入っている場合
        if (!MajibuUtils.isEmptyString(this.mSearchDateCondition)) {
            // 日付条件で取得 yyyy-MM-dd
            String[] dates = this.mSearchDateCondition.split("-");

            // ヘッダータイトル
            headerTitle =
                    String.format(
                            getString(R.string.label_place_list_game_search_by_date),
                            dates[1], dates[2]);

            // The date is split on hyphens into year, month and day. The month and day strings go
            // into the header as written, and the parsed ints build the server-format bounds; a
            // parse failure lands in the catch below.
            try {
                // 年月日
                int year = Integer.parseInt(dates[0]);
                int month = Integer.parseInt(dates[1]);
                int day = Integer.parseInt(dates[2]);

                // 開始日、終了日作成(0:00〜23:59)
                String startDate =
                        MajibuUtils.convertToServerDateFormat(year, month, day, 0, 0, 0);
                // The bounds span 00:00:00 to 23:59:59 of that day, so each place is searched for
                // kickoffs across the whole date.
                String endDate =
                        MajibuUtils.convertToServerDateFormat(year, month, day, 23, 59, 59);

                // Matches are collected place by place for this business type's places, so the
                // list follows the place order first. A match whose place is not returned here
                // does not appear.
                PlaceDetailDao placeDetailDao = new PlaceDetailDao(this);
                // 取得した施設一覧情報
                PlaceDetailEntity[] placeDetailEntities =
                        placeDetailDao.getPlaceDetailEntitiesForJMaji(this.mShubetsuCd);

                for (PlaceDetailEntity placeDetailEntity : placeDetailEntities) {
                    // 施設IDと開始日からのキックオフ時間で試合情報取得
                    JmajiReserveEntity[] jmajiReserveEntities =
                            majiInfoDao.getJMajiReserveEntitiesByPlaceAndKickoffDate(
                                    placeDetailEntity.getPlaceId(), startDate, endDate);

                    // 取得、結果が存在した場合
                    if (jmajiReserveEntities != null) {
                        // リストに格納
                        majiInfoList.addAll(Arrays.asList(jmajiReserveEntities));
                    }
                }
            } catch (Exception e) {
                // ヘッダータイトル設定
                headerTextView.setText(String.format(
                        getString(R.string.label_place_list_title_text), headerTitle, matchCount));
                // Any exception while parsing or querying ends with a zero-count header; the
                // contents area is left unchanged.
                clearProgressDialog();
                return;
            }

            // クラブチームが入っている場合
        } else if (!MajibuUtils.isEmptyString(this.mSearchClubCondition)) {

            // 当日の日付取得 yyyy-MM-dd
            String currentDate = SharedPreferencesUtils.getServerDate(this);

            // クライアントIDと当日の日付で取得
            JmajiReserveEntity[] jmajiReserveEntities =
                    majiInfoDao.getJMajiReserveEntitiesByClientIdAndDate(
                            this.mSearchClubCondition, currentDate);
            // リストに格納
            if (jmajiReserveEntities != null) {
                // Club mode keeps the default header title and searches by client ID and the
                // server date held in shared preferences.
                majiInfoList.addAll(Arrays.asList(jmajiReserveEntities));
            }

            // 予約可能な試合検索の場合
        } else if (this.mIsReservableSearch) {
            // Reservable mode sets its own header title. For each place it asks the DAO for
            // matches reservable on the server date from preferences.
            try {
                // ヘッダータイトル
                headerTitle = "予約可能な試合から探す";

                // 当日の日付取得 yyyy-MM-dd
                String currentDate = SharedPreferencesUtils.getServerDate(this.mContext);

                PlaceDetailDao placeDetailDao = new PlaceDetailDao(this);
                // 取得した施設一覧情報
                PlaceDetailEntity[] placeDetailEntities =
                        placeDetailDao.getPlaceDetailEntitiesForJMaji(this.mShubetsuCd);

                for (PlaceDetailEntity placeDetailEntity : placeDetailEntities) {
                    // 施設IDと当日の日付で予約可能な試合情報取得
                    JmajiReserveEntity[] jmajiReserveEntities =
                            majiInfoDao.getJMajiReserveEntitiesByReserveDay(
                                    placeDetailEntity.getPlaceId(), currentDate);

                    // 取得、結果が存在した場合
                    if (jmajiReserveEntities != null) {
                        // リストに格納
                        majiInfoList.addAll(Arrays.asList(jmajiReserveEntities));
                    }
                }
            } catch (Exception e) {
                // ヘッダータイトル設定
                headerTextView.setText(String.format(
                        getString(R.string.label_place_list_title_text), headerTitle, matchCount));
                // Failures here end the same way as in date mode: a zero-count header and the
                // dialog closed.
                clearProgressDialog();
                return;
            }

        } else {
            // ヘッダータイトル設定
            headerTextView.setText(String.format(
                    getString(R.string.label_place_list_title_text), headerTitle, matchCount));
            // With no condition at all, only the default title with 0 is shown, and the contents
            // area keeps whatever it held.
            clearProgressDialog();
            return;

        }

        // ScrollViewに設定されているLinearLayout
        LinearLayout majiInfoArea =
                (LinearLayout) findViewById(R.id.activity_reserve_list_contents_area);

        // 当日の試合無しラベル
        TextView matchOfDayNoneLabel = (TextView) findViewById(R.id.no_reserve_text);

        // 取得した試合一覧が0件の場合
        if (majiInfoList.isEmpty()) {
            // ヘッダータイトル設定
            headerTextView.setText(String.format(
                    getString(R.string.label_place_list_title_text), headerTitle, matchCount));
            // マジ情報非表示
            majiInfoArea.setVisibility(View.GONE);
            // 試合無しラベル表示
            matchOfDayNoneLabel.setVisibility(View.VISIBLE);
            // With zero matches, the area is hidden and the no-match label is shown. Old cassettes
            // are only hidden, not removed, until the next non-empty result clears them.
            clearProgressDialog();
            return;
        } else {
            // ヘッダータイトル設定
            headerTextView.setText(String.format(getString(R.string.label_place_list_title_text),
                    headerTitle, majiInfoList.size()));
        }

        // 取得した一覧を格納させる為、既存のcontentLayoutをクリア
        majiInfoArea.removeAllViews();

        // マジ情報表示
        majiInfoArea.setVisibility(View.VISIBLE);
        // 試合無しラベル非表示
        matchOfDayNoneLabel.setVisibility(View.GONE);

        // 1件ずつ一覧の要素を作っていく
        for (JmajiReserveEntity jmajiReserveEntity : majiInfoList) {
            // 試合情報作成
            RelativeLayout majiLayout = MajibuUtils.createReserveCassette(this,
                    this.mShubetsuCd, jmajiReserveEntity, this.mIsTargetAge, isEntried());

            // createReserveCassette may return null, and such an entity is skipped. The header
            // count was taken from the list size, so it still includes that entity.
            if (majiLayout != null) {
                majiInfoArea.addView(majiLayout);
            }
        }
        // On the normal path the dialog is closed only after every cassette has been added.
        clearProgressDialog();
    }

    // /////////////////////////////////////
    // ダイアログ
    // /////////////////////////////////////

    /**
     * 通信中プログレスダイアログ表示
     */
    private void showProgressDialog() {
        // A new dialog is built only when the field is null, so repeated calls reuse one instance
        // until clearProgressDialog drops it.
        if (this.mProgressDialog == null) {
            this.mProgressDialog = new MajibuProgressDialog((Activity) this.mContext);
        }
        this.mProgressDialog.setMessage(this.mContext.getString(R.string.favorite_dialog_message));
        // 動作中のキャンセル
        this.mProgressDialog.setCancelable(true);
        // 意図しないキャンセルを無効に
        this.mProgressDialog.setCanceledOnTouchOutside(false);
        // The dialog can be cancelled with back but not by touching outside it, and its message
        // comes from a string resource.
        this.mProgressDialog.show();
    }

    /**
     * プログレスダイアログ非表示
     */
    private void clearProgressDialog() {
        // 表示中のプログレスダイアログを破棄
        if (this.mProgressDialog != null && this.mProgressDialog.isShowing()) {
            // Nothing happens when the dialog exists but is not showing; the field keeps that
            // instance for reuse.
            this.mProgressDialog.dismiss();
            this.mProgressDialog = null;
        }
    }
}
