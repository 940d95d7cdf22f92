/*
 * Shows the details of one place for the current shubetsu code by hosting a YadoFragment in
 * hotel_list_container, with an action bar and an entry footer that appears while not yet entered.
 * init, run from onCreate, resolves the shubetsu code (falling back to shared preferences), loads
 * the PlaceDetailEntity for the state's place id, adds the fragment once and lays out the footer.
 * onResume requests the server date and, when the stored calling activity is the entry screen,
 * redoes the footer to show the success dialog; onPause saves the maji state and, when finishing
 * with an access token, stores this activity's name. setInfoLayout and isEntried both read the
 * entry record through mMajiEntryDao.
 */
package jp.co.solnevan.majibu.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.ds.dao.ImagePathDao;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.fragment.YadoFragment;
import jp.co.solnevan.majibu.task.GetServerCurrentDateTask;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.util.StringUtil;

/**
 * ホテルリストアクティビティ(厳密にはホテルリストではなく、1ホテルの詳細表示)
 *
 */
public class HotelListActivity extends AbstractFragmentActivity implements ActionBar.Callbacks, View.OnClickListener {

    /** ログ出力用のタグ */
    private static final String TAG = "HotelListActivity";

    /** ボタン用フラグメントのタグ */
    public static final String TAG_BUTTON_HOTEL = "TAG_BUTTON_HOTEL";

    /** アクションバーの種別カラーのカラーコード */
    private int mThemeColor;

    /** 種別コード */
    private String mShubetsuCd;

    /** プレイス詳細Entity */
    private PlaceDetailEntity mPlaceDetailEntity;

    /** マジエントリ情報Dao */
    private MajiEntryInfosDao mMajiEntryDao;

    /** エントリ成功から起動されたかフラグ.
     * * true：エントリ成功から起動
     * * false：その以外
     */
    private boolean mIsFromEntry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init looks up views and a container for the fragment, so the content view must be set
        // first.
        setContentView(R.layout.activity_hotel_list);
        init(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtil.d(TAG, "onResume");
        // 現在日時の取得
        MajibuUtils.execAsync(new GetServerCurrentDateTask(this), null);

        // 呼び出し元アクティビティがマジエントリーの場合は、エントリー成功から戻った状態とする。
        String calleActivity = SharedPreferencesUtils.getCalledActivity(this);
        // mIsFromEntry may already be true from the "from_entry" intent extra read in init; this
        // check can only set it, never clear it.
        if (".activity.MajiEntryActivity".equals(calleActivity)) {
            mIsFromEntry = true;
        }
        LogUtil.d(TAG, "onResume calledActivity : " + calleActivity);
        LogUtil.d(TAG, "onResume mIsFromEntry : " + mIsFromEntry);

        // 画面レイアウト設定（マジエントリボタン、可変ボタン）
        if (mIsFromEntry) {
            // Without an entry return, the footer laid out in init stays as it was.
            setInfoLayout();
        }
        // Removing the name after reading it keeps later resumes from being taken as a return from
        // the entry screen.
        SharedPreferencesUtils.removeCalledActivity(this);
    }

    @Override
    public void onPause() {
        MajibuUtils.saveMajiStateEntity(this);
        // 画面終了時かつアクセストークン取得済みの場合は、遷移元アクティビティ名を保持しておく。
        if (isFinishing() && SharedPreferencesUtils.hasRikuponAccessToken(this)) {
            SharedPreferencesUtils.saveCalledActivity(this, ".activity.HotelListActivity");
        }
        super.onPause();
    }

    @Override
    public void onActionButtonClick(View view) {
        switch (view.getId()) {
            case R.id.actionbar_back:
                // The isFinishing check avoids a second finish on repeated back taps.
                if (!isFinishing()) {
                    finish();
                }
                break;
            case R.id.actionbar_share:
                // SNS
                String format = MajibuUtils.getMajiStrings(mShubetsuCd, "sns_place_tw");
                // The share text is the "sns_place_tw" format with the place name filled in, so it
                // needs the entity loaded in init.
                String tweet = String.format(format, mPlaceDetailEntity.getShisetsuName());
                MajibuUtils.showShareMenu(this, tweet);
                break;
            case R.id.actionbar_introduction:
                MajibuUtils.showHowToModal(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // フッダーのエントリボタンが押下の場合
        if (v.getId() == R.id.common_entry_footer_entry_button) {
            // Only the footer entry button has this activity as its click listener, and only while
            // not entered.
            MajibuUtils.showMajiEntry(this);
        }
    }

    /**
     * 初期化
     * @param intent Intent
     */
    private void init(Intent intent) {
        LogUtil.d(TAG, "init");
        FragmentManager fm = getFragmentManager();

        PlaceDetailDao placeDetailDao = new PlaceDetailDao(this);
        mMajiEntryDao = new MajiEntryInfosDao(this);

        // A null intent ends init with IllegalStateException; the two DAOs above are created
        // before this check.
        if (intent == null) {
            throw new IllegalStateException();
        }

        // Lets the caller mark the launch as coming from a successful entry without going through
        // shared preferences.
        mIsFromEntry = intent.getBooleanExtra("from_entry", false);

        mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();
        String placeId = MajibuApplication.getMajiState().getPlaceId();

        // 種別コードが空の場合、SharedPreferencesより取得
        if (StringUtil.isEmpty(mShubetsuCd) || mShubetsuCd.equals(getString(R.string.shubetsucd_common))) {
            // Taken when the state's code is empty or equals the common shubetsu code resource, so
            // the place query and colours use a specific kind.
            mShubetsuCd = SharedPreferencesUtils.getShubetuCode(getApplicationContext());
        }
        // プレイス詳細エンティティ
        mPlaceDetailEntity = placeDetailDao.getPlaceDetailEntityByPlaceId(mShubetsuCd, placeId);

        // テーマカラー取得
        mThemeColor = MajibuConstants.MajiColorPattern.colorPatternOf(this, mShubetsuCd).getMainColor(this);
        // アクションバーの設定
        setActionBar();

        // Looking the fragment up by tag keeps a recreated activity, whose fragment is already
        // restored, from adding a second YadoFragment.
        if (fm.findFragmentByTag(TAG_BUTTON_HOTEL) == null) {
            FragmentTransaction ft = fm.beginTransaction();
            // 宿フラグメント追加
            ft.add(R.id.hotel_list_container, YadoFragment.newInstance(mPlaceDetailEntity, mShubetsuCd), TAG_BUTTON_HOTEL);
            ft.commit();
        }
        // Running the pending transaction now puts the fragment in place before setInfoLayout sets
        // the container's padding.
        fm.executePendingTransactions();
        // 画面表示レイアウト設定
        setInfoLayout();
    }

    private void showWebViewDialog() {
        MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(this, mShubetsuCd);
        // isYuki is true for exactly the four listed Yuki kinds and chooses the variant of the
        // post-entry how-to modal.
        boolean isYuki = (majiShubetsu == MajibuConstants.MajiShubetsu.YUKI19
                || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI20
                || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA
                || majiShubetsu == MajibuConstants.MajiShubetsu.YUKI_FUKUSHIMA_23_24);
        MajibuUtils.showHowToModalAfterEntry(this, mShubetsuCd, isYuki);
    }
    /**
     * 2つのボタン（エントリーボタン、可変ボタン）とアラートダイアログの制御を行う。
     */
    private void setInfoLayout() {
        LogUtil.d(TAG, "setInfoLayout");
        // 種別コードをもとにマジエントリー情報の取得
        MajiEntryInfosEntity majiEntryInfosEntity = mMajiEntryDao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);

        // アクセストークンの存在チェック（りくポンアクセストークンフラグを取得する）
        boolean hasRikuponAccessToken = SharedPreferencesUtils.hasRikuponAccessToken(this);

        // エントリー情報があり、アクセストークンがない場合は未エントリー状態に戻す。
        if ((majiEntryInfosEntity != null) && !hasRikuponAccessToken) {
            LogUtil.d(TAG, "setInfoLayout アクセストークンが空なので未エントリー状態に更新");
            mMajiEntryDao.updateNoEntryMajiEntryInfosEntity(majiEntryInfosEntity);
            majiEntryInfosEntity.setStatus(0);
        }

        // マジエントリフッターレイアウト
        RelativeLayout entryFooterLayout = (RelativeLayout) findViewById(R.id.common_entry_footer_layout);
        // エントリー済みレイアウト
        LinearLayout alreadyEntryLayout = (LinearLayout) findViewById(R.id.common_entry_footer_already_entry_layout);
        // マジエントリー済みラベル
        TextView alreadyEntryLabel = (TextView) findViewById(R.id.common_entry_footer_already_entry_label);
        // フッダー
        alreadyEntryLabel.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "fotter_entry"));
        // マジエントリーボタンレイアウト
        RelativeLayout entryButton = (RelativeLayout) findViewById(R.id.common_entry_footer_entry_button);
        // ボタン名変更
        TextView btnTX = (TextView) entryButton.findViewById(R.id.action_button_blue_text);
        btnTX.setText(MajibuUtils.getMajiStrings(mShubetsuCd, "fotter_entry_btn"));

        // ボタンレイアウト
        FrameLayout containerLayout = (FrameLayout) findViewById(R.id.hotel_list_container);

        // エントリーフッター表示時の余白
        int FooterHeight = (int) (getResources().getDimension(R.dimen.place_detail_scroll_layout_padding) / getResources().getDisplayMetrics().density);
        // DPを今の端末にの密度に対するピクセル数へ計算
        FooterHeight = MajibuUtils.convertDpToPx(this, FooterHeight);

        // エントリーフッター非表示時の余白
        int FooterHeight2 = (int) (getResources().getDimension(R.dimen.place_detail_scroll_layout_padding_for_gone_footer) / getResources().getDisplayMetrics().density);
        // DPを今の端末にの密度に対するピクセル数へ計算
        FooterHeight2 = MajibuUtils.convertDpToPx(this, FooterHeight2);

        // エントリー済みか確認
        if (!isEntried()) {
            LogUtil.d(TAG, "setInfoLayout 未エントリ");
            // エントリーフッター表示
            entryFooterLayout.setVisibility(View.VISIBLE);
            // 「エントリーボタン」表示。ボタンにエントリーボタン押下時のリスナーを設定する。
            entryButton.setVisibility(View.VISIBLE);
            entryButton.setOnClickListener(this);
            // エントリーフッダー分の余白付与
            containerLayout.setPadding(0, 0, 0, FooterHeight);
            // 「エントリー済み」非表示
            alreadyEntryLayout.setVisibility(View.GONE);
        } else {                                // エントリー済みの場合
            LogUtil.d(TAG, "setInfoLayout エントリ済");
            // エントリーフッター非表示
            entryFooterLayout.setVisibility(View.GONE);
            // 「エントリー済み」非表示
            alreadyEntryLayout.setVisibility(View.GONE);
            // 「エントリーボタン」非表示　リスナー削除
            entryButton.setVisibility(View.GONE);
            entryButton.setOnClickListener(null);
            // フッター非表示時の余白付与
            containerLayout.setPadding(0, 0, 0, FooterHeight2);
        }

        // アラートダイアログ表示処理
        if (isEntried()) {                  //  条件：エントリー済
            // エントリー成功から遷移している場合はエントリー成功ダイアログを表示。
            if (mIsFromEntry) {
                // Cleared before the dialog so later calls of setInfoLayout do not show it again.
                mIsFromEntry = false;
                LogUtil.d(TAG, "setInfoLayout マジエントリ成功ダイアログ表示");
                MajibuUtils.showMessageMajiEntrySuccess(
                        getFragmentManager(),
                        getString(R.string.label_dialog_maji_entry_api_success),
                        new MajibuAlertDialogFragment.OnDialogButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick(String tag) {
                                showWebViewDialog();
                            }
                            @Override
                            public void onNegativeButtonClick(String tag) {
                                showWebViewDialog();
                            }
                        });
            }
        }
    }

    /**
     * アクションバーの設定
     */
    private void setActionBar() {
        // アクションバーの設定
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
        // mThemeColor must already be set by init before this runs.
        actionBar.setBgColor(mThemeColor);
        actionBar.setLogo(MajibuConstants.MajiLogoPattern.majiOf(this, mShubetsuCd).getIconDrawableId());
        actionBar.setBackButton(R.drawable.icon_hd_back);
        actionBar.setShareButton(R.drawable.icon_hd_share);
        actionBar.setShowBackEnabled(true);

        //画像マスタ取得
        ImagePathDao imagePathDao = new ImagePathDao(this);
        List<ImagePathEntity> imagePathEntityList = imagePathDao.getImagePathListByShubetsuCdAndDisplayId(mShubetsuCd, 0);

        // The introduction button appears only when at least one image path row exists for this
        // code with display id 0.
        if ((imagePathEntityList == null) || (imagePathEntityList.isEmpty())) {
            actionBar.setShowIntroductionButton(false);
        } else {
            actionBar.setShowIntroductionButton(true);
        }
        actionBar.setShowShareEnabled(true);

        actionBar.setCallbacks(this);
    }

    /**
     * エントリー済みかどうか<br>
     * 種別をもとにエントリー状況の情報を確認し、状態を取得します。
     * @return エントリー済みの場合はtrue、それ以外の場合はfalse
     */
    private boolean isEntried() {

        MajiEntryInfosEntity majiEntryInfosEntity = mMajiEntryDao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);

        // Only status 1 counts as entered; a null record or any other status returns false.
        return (majiEntryInfosEntity != null) && (majiEntryInfosEntity.getStatus() == 1);

    }
}
