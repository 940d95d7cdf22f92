/*
 * Builds the app's top screen from locally stored data. onViewCreated keeps the root view and
 * calls initViewLayout. When the application's data-access state is 0, initViewLayout loads the
 * display-period maji, campaign and special-campaign entities through DAOs, keyed by the current
 * date string, and fills the member panel, login buttons, maji grids, campaign lists and SNS
 * buttons; any other state shows only a reload button. The loaded entity arrays are shared fields
 * that the click handlers later search, using the shubetsu code and campaign ID encoded in each
 * tapped view's String tag. updateViewLayoutByMemberInfoGetTaskFinished reloads the same data but
 * redraws only the member panel and the maji grids.
 */
package jp.co.solnevan.majibu.fragment;

import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.AllNearPlaceListActivity;
import jp.co.solnevan.majibu.activity.MajiDetailActivity;
import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.SplashActivity;
import jp.co.solnevan.majibu.adapter.MajiTopListAdapter;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.CampaignListDao;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.UserInfoDao;
import jp.co.solnevan.majibu.ds.entity.CampaignListEntity;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ds.entity.MajiInfosEntity;
import jp.co.solnevan.majibu.ds.entity.MajiTopBannerEntity;
import jp.co.solnevan.majibu.ds.entity.UserInfoEntity;
import jp.co.solnevan.majibu.ui.MajibuGridView;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuImageUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/**
 * MAJIBU トップ画面.
 */
public class TopFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    /**
     * Log tag passed as the first argument to every LogUtil call in this class.
     */
    private static final String TAG = "TopFragment";

    /** タグ：ログインボタン. */
    private static final String TAG_LOGIN_BUTTON = "tag_login_button";

    /** タグ：新規登録ボタン. */
    private static final String TAG_REGIST_BUTTON = "tag_regist_button";

    /** タグ：データアクセス異常終了時再読込みボタン. */
    private static final String TAG_RELOAD_BUTTON = "tag_reload_button";

    /** タグ：キャンペーン. */
    private static final String TAG_CAMPAIGN_LIST_LAYOUT = "tag_campaign_list_layout";

    /** タグ：特別キャンペーン. */
    private static final String TAG_SPECIAL_CAMPAIGN_LIST_LAYOUT = "tag_spacial_campaign_list_layout";

    /** タグ：マジ. */
    private static final String TAG_MAJI_LIST_LAYOUT = "tag_maji_list_layout";

    /** タグ：組込Webビュー. */
    private static final String TAG_EMBEDDED_WEBVIEW = "tag_embedded_webview";

    /** トップアクティビティインスタンス */
    private MajiTopActivity mMajiTopActivity;

    /** Context */
    private Context mContext;

    /** 会員情報Entity */
    private UserInfoEntity mUserInfoEntity;

    /** マジ情報DAO. */
    private MajiInfosDao mMajiInfosDao;

    /** マジエントリ情報DAO. */
    private MajiEntryInfosDao mMajiEntryInfosDao;

    /** 表示期間内のマジ情報エンティティ. */
    private MajiInfosEntity[] mMajiInfosEntities;

    /** ログイン中の会員用マジリスト（生年月日が利用条件範囲内のマジ）. */
    private List<MajiInfosEntity> mTargetMajiInfosEntities;

    /** 未ログイン会員用マジリスト. */
    private List<MajiInfosEntity> mGuestMajiInfosEntities;

    /** 表示期間内のキャンペーン情報エンティティ. */
    private CampaignListEntity[] mCampaignListEntities;

    /** 表示期間内の特別キャンペーン情報エンティティ. */
    private CampaignListEntity[] mSpacialCampaignListEntities;

    /** ルートView. */
    private View mRootView;

    /**
     * インスタンス取得.
     *
     * @return フラグメントインスタンス
     */
    public static TopFragment newInstance() {
        // Sets no fields, so every member stays null until onViewCreated runs on the inflated
        // view.
        return new TopFragment();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflates with attachToRoot false, so the fragment framework attaches the view; every
        // later findViewById in this class searches this tree through mRootView.
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_top, container, false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Does nothing beyond the superclass call; all screen setup runs from onViewCreated.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        // With a null root view no field is set, so mRootView stays null and any later
        // initViewLayout call returns at once.
        if (rootView != null) {
            // レイアウト設定
            this.mRootView = rootView;

            // コンテキスト
            mContext = rootView.getContext();

            // トップアクティビティ取得
            if (mContext instanceof MajiTopActivity) {
                // mMajiTopActivity is assigned only when the view's context is a MajiTopActivity;
                // otherwise it stays null. The login and register delegation, the near-place
                // banner and the SNS buttons all use this field.
                mMajiTopActivity = (MajiTopActivity) mContext;
            }

            // 初期化処理
            initViewLayout();

        }
    }

    /**
     * Receives taps from the views that this fragment registers as their listener: campaign rows,
     * special-campaign rows, the reload button and the login and register buttons. Each of these
     * views gets a String tag when it is built.
     */
    @Override
    public void onClick(View view) {
        final String tag = (String) view.getTag();

        // Campaign tags have the form prefix + shubetsu code + "::" + campaign ID, so they are
        // matched with contains, while the fixed button tags use equals. A special-campaign tag
        // begins "tag_spacial_", so it never contains "tag_campaign_list_layout" and always
        // reaches the second branch.
        if (tag.contains(TAG_CAMPAIGN_LIST_LAYOUT)) {
            // キャンペーンリスト
            clickedCampaignList(tag);

        } else if (tag.contains(TAG_SPECIAL_CAMPAIGN_LIST_LAYOUT)) {
            // 特別キャンペーンリスト
            clickedSpacialCampaignList(tag);

        } else if (tag.equals(TAG_RELOAD_BUTTON)) {
            // データアクセス異常終了時再読込みボタン
            clickedReloadButton();

        } else if (tag.equals(TAG_LOGIN_BUTTON)) {
            // ログインボタン
            // トップアクティビティに委譲
            mMajiTopActivity.clickedLoginButton();

        } else if (tag.equals(TAG_REGIST_BUTTON)) {
            // 新規登録ボタン
            // トップアクティビティに委譲
            mMajiTopActivity.clickedRegistButton();

        }
    }

    /**
     * キャンペーンリストクリック時の処理.<BR>
     * 対象のキャンペーンURLへ遷移する.
     *
     * @param tag タグ
     */
    private void clickedCampaignList(String tag) {
        // Checks the network before anything else, so an offline tap shows the activity's network
        // error dialog and does no lookup or launch.
        if (!MajibuUtils.isNetworkAvailable(mContext)) {
            LogUtil.d(TAG, "Network is not available.");
            ((MajiTopActivity) getActivity()).showNetworkErrorDialog();
            return;
        }

        // The campaign array stays null when the data-access state was not 0, because
        // initViewLayout then never loads it; a tap then does nothing.
        if (mCampaignListEntities == null) {
            return;
        }

        // タグからマジ種別CDを抽出
        String params = tag.replace(TAG_CAMPAIGN_LIST_LAYOUT, "");
        // Removing the prefix leaves "code::id". For example, a row built from code "01" and
        // campaign ID "123" yields "01::123", so index 0 is "01" and index 1 is "123".
        final String shubetsuCd = params.split("::")[0];

        // タグからキャンペーンIDを抽出
        final String campaignId = params.split("::")[1];

        LogUtil.d(TAG, "キャンペーン マジ種別CD: " + shubetsuCd + " キャンペーンID: "
                + campaignId);

        String campaignUrl = null;

        // Linear search for the first entity whose shubetsu code and campaign ID both equal the
        // values in the tag; break stops at that first match.
        for (CampaignListEntity campaignListEntity : mCampaignListEntities) {
            if (shubetsuCd.equals(campaignListEntity.getShubetsuCd())
                    && campaignId.equals(campaignListEntity.getCampaignId())) {
                campaignUrl = campaignListEntity.getCampaignUrl();
                break;
            }
        }

        // With no match, or with an empty stored URL, campaignUrl is null or empty and the tap
        // ends here with nothing shown.
        if (!TextUtils.isEmpty(campaignUrl)) {
            LogUtil.d(TAG, "キャンペーンURL: " + campaignUrl);
            try {
                // Opens the URL outside the app with NO_HISTORY and NEW_TASK flags. When no
                // activity can handle it, ActivityNotFoundException is caught and the activity's
                // disable-browser dialog is shown instead.
                MajibuUtils.launchBrowser(mContext, campaignUrl, Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (ActivityNotFoundException e) {
                ((MajiTopActivity) getActivity()).showDisableBrowserDialog();
            }
        }
    }

    /**
     * 特別キャンペーンリストクリック時の処理.<BR>
     * 対象のキャンペーンURLへ遷移する.
     *
     * @param tag タグ
     */
    private void clickedSpacialCampaignList(String tag) {
        // Follows the same steps as clickedCampaignList, but uses the special-campaign array and
        // strips the special prefix from the tag.
        if (!MajibuUtils.isNetworkAvailable(mContext)) {
            LogUtil.d(TAG, "Network is not available.");
            ((MajiTopActivity) getActivity()).showNetworkErrorDialog();
            return;
        }

        if (mSpacialCampaignListEntities == null) {
            return;
        }

        // タグからマジ種別CDを抽出
        String params = tag.replace(TAG_SPECIAL_CAMPAIGN_LIST_LAYOUT, "");
        // The tag was built in addViewSpacialCampaignLayout as prefix + code + "::" + ID, so the
        // same two-part split applies here.
        final String shubetsuCd = params.split("::")[0];

        // タグからキャンペーンIDを抽出
        final String campaignId = params.split("::")[1];

        LogUtil.d(TAG, "キャンペーン マジ種別CD: " + shubetsuCd + " キャンペーンID: "
                + campaignId);

        String campaignUrl = null;

        // Both the code and the campaign ID must match, because one shubetsu code can carry
        // several campaigns.
        for (CampaignListEntity campaignListEntity : mSpacialCampaignListEntities) {
            if (shubetsuCd.equals(campaignListEntity.getShubetsuCd())
                    && campaignId.equals(campaignListEntity.getCampaignId())) {
                campaignUrl = campaignListEntity.getCampaignUrl();
                break;
            }
        }

        if (!TextUtils.isEmpty(campaignUrl)) {
            LogUtil.d(TAG, "キャンペーンURL: " + campaignUrl);
            try {
                // Uses the same browser flags and the same dialog fallback as an ordinary campaign
                // tap.
                MajibuUtils.launchBrowser(mContext, campaignUrl, Intent.FLAG_ACTIVITY_NO_HISTORY
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (ActivityNotFoundException e) {
                ((MajiTopActivity) getActivity()).showDisableBrowserDialog();
            }
        }
    }

    /**
     * マジリストクリック時の処理.<BR>
     * マジ詳細画面へ遷移する.
     *
     * @param tag タグ
     */
    private void clickedMajiList(String tag) {
        // The network check runs first, so even a maji that would not navigate shows the network
        // dialog when offline.
        if (!MajibuUtils.isNetworkAvailable(mContext)) {
            LogUtil.d(TAG, "Network is not available.");
            ((MajiTopActivity) getActivity()).showNetworkErrorDialog();
            return;
        }

        // Returns without action when no display-period maji were loaded.
        if (mMajiInfosEntities == null || mMajiInfosEntities.length == 0) {
            LogUtil.d(TAG, "setMajiListLayout()"
                    + " マジ情報エンティティが空");
            return;
        }

        // タグからマジ種別コードを抽出
        String shubetsuCd = tag.replace(TAG_MAJI_LIST_LAYOUT, "");

        // インテント
        Intent intent = new Intent();

        // 選択したマジ情報取得
        MajiInfosEntity majiInfosEntity = null;

        // The maji tag is the prefix followed by the shubetsu code, so removing the prefix gives
        // the code. The loop has no break, so if several entities share a code, the last one in
        // the array is used.
        for (MajiInfosEntity entity : mMajiInfosEntities) {

            if (entity.getShubetsuCd().equals(shubetsuCd)) {
                majiInfosEntity = entity;
            }
        }

        // 画面遷移
        if (majiInfosEntity == null || majiInfosEntity.getSegue() == 0) {
            // A missing match or a segue value of 0 only logs; the screen does not change.
            LogUtil.d(TAG, "clickedMajiList()"
                    + " 画面遷移なし.");

        } else if (majiInfosEntity.getSegue() == 99) {
            // A segue value of 99 opens the entity's URL in a browser with the same flags as
            // campaign taps. Any other non-zero value falls through to the detail screen.
            LogUtil.d(TAG, "clickedMajiList()"
                    + " ブラウザ表示.");

            try {
                MajibuUtils.launchBrowser(mContext, majiInfosEntity.getUrl(),
                        Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (ActivityNotFoundException activityNotFoundException) {
                // The failure is logged at error level with its exception before the
                // disable-browser dialog is shown.
                LogUtil.e(TAG, "clickedMajiList()"
                        + " ActivityNotFoundException : "
                        + activityNotFoundException.getMessage(),
                        activityNotFoundException);
                ((MajiTopActivity) getActivity()).showDisableBrowserDialog();
            }

        } else {
            // The intent carries only the boolean "from_top" extra and no shubetsu code.
            LogUtil.d(TAG, "clickedMajiList()"
                    + " マジ詳細画面遷移.");

            // マジ詳細画面へ移動
            intent.setClass(mContext, MajiDetailActivity.class);

            intent.putExtra("from_top", true);

            // The selected code is passed to the next screen through the application-wide maji
            // state and SharedPreferences instead of the intent. Both are written before
            // startActivity so the detail screen can read them as it starts.
            MajibuApplication.getMajiState().setShubetsuCd(shubetsuCd);

            // マジ種別CDを永続化
            SharedPreferencesUtils.saveShubetuCode(mContext, shubetsuCd);

            startActivity(intent);
        }
    }

    /**
     * データアクセス状態異常終了時再読込みボタンクリック時の処理
     */
    private void clickedReloadButton() {
        // Restarts the app's data loading by launching SplashActivity and then finishing the
        // current activity. Offline, it stops at the network dialog and leaves the screen as it
        // is.
        LogUtil.d(TAG, "clickedReloadButton");

        if (!MajibuUtils.isNetworkAvailable(mContext)) {
            LogUtil.d(TAG, "Network is not available.");
            ((MajiTopActivity) getActivity()).showNetworkErrorDialog();
            return;
        }

        // スプラッシュアクティビティー起動（アクティビティーセッション再生成）
        Intent intent = new Intent(this.getActivity(), SplashActivity.class);
        // CLEAR_TOP removes any activities above an existing SplashActivity instance in the task
        // before it is delivered.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The new activity is started before finish is called on the current one, so the task does
        // not become empty in between.
        startActivity(intent);

        // 現在AP終了
        this.getActivity().finish();
    }

    /**
     * Receives item taps from the guest and target maji grids, which are the only views that
     * register this fragment as their item-click listener.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // タグ取得
        final String tag = (String) view.getTag();

        // タグに応じた処理
        if (tag == null) {
            // A tapped item with no tag is only logged; only tags containing the maji prefix reach
            // clickedMajiList.
            LogUtil.d(TAG, "空白エリアをタップ");
        } else if (tag.contains(TAG_MAJI_LIST_LAYOUT)) {
            // マジリスト
            clickedMajiList(tag);
        }
    }

    /**
     * 会員情報を設定する.
     */
    private void setMemberInfos() {

        // Loads the stored user record into mUserInfoEntity, which setLoginButtonLayout and
        // setMajiListLayout read afterwards, so this method must run before them.
        ImageView decoImage = (ImageView) mRootView
                .findViewById(R.id.activity_maji_top_member_infos_layout_deco);

        RelativeLayout memberInfosLayout = (RelativeLayout) mRootView
                .findViewById(R.id.activity_maji_top_member_infos_layout);

        // 会員情報を取得
        mUserInfoEntity = new UserInfoDao(mContext).getUserInfoEntity();

        // ログイン状態を取得
        boolean loginFlag = SharedPreferencesUtils.hasRikuponAccessToken(mContext);

        // The member panel is shown only when a user record exists and an access token is stored.
        // Either one alone hides the panel and its decoration.
        if (mUserInfoEntity != null && loginFlag) {
            // レイアウト表示
            decoImage.setVisibility(View.VISIBLE);
            memberInfosLayout.setVisibility(View.VISIBLE);

            // アイコンを表示
            ((ImageView) mRootView.findViewById(R.id.activity_maji_top_member_icon))
                    .setVisibility(View.VISIBLE);
            // 会員情報を設定
            TextView nicknameValue = (TextView) mRootView
                    .findViewById(R.id.activity_maji_top_member_nickname);
            TextView fiscalOldYearValue = (TextView) mRootView
                    .findViewById(R.id.activity_maji_top_member_fiscal_old_year);
            TextView fiscalOldMonthValue = (TextView) mRootView
                    .findViewById(R.id.activity_maji_top_member_fiscal_old_month);
            // 会員ID非表示
            TextView displayIdValue = (TextView) mRootView
                    .findViewById(R.id.activity_maji_top_member_infos_display_id);
            // In the logged-in branch, the display-ID value and its label are always hidden, while
            // the nickname, fiscal year and fiscal month are filled.
            displayIdValue.setVisibility(View.GONE);
            TextView displayIdLabel = (TextView) mRootView
                    .findViewById(R.id.activity_maji_top_member_infos_display_id_label);
            displayIdLabel.setVisibility(View.GONE);

            String nicknameStr = mUserInfoEntity.getNickname();
            // The birthday string is parsed with the format_user_info_birthday pattern into epoch
            // milliseconds. The year and month values that MajibuUtils derives from that number
            // are shown as plain numbers.
            long birthdayMillis = MajibuUtils.getMilliseconds(
                    mUserInfoEntity.getBirthday(), getString(R.string.format_user_info_birthday));
            String fiscalOldYearStr = String.valueOf(MajibuUtils
                    .getFiscalYear(birthdayMillis));
            String fiscalOldMonthStr = String.valueOf(MajibuUtils
                    .getFiscalMonth(birthdayMillis));

            nicknameValue.setText(nicknameStr);
            fiscalOldYearValue.setText(fiscalOldYearStr);
            fiscalOldMonthValue.setText(fiscalOldMonthStr);
        } else {
            // Reached both when no user record is stored and when a record exists but no access
            // token is stored.
            LogUtil.d(TAG, "setMemberInfos()"
                    + " 会員情報なし または 未ログイン");

            // レイアウト非表示
            decoImage.setVisibility(View.GONE);
            memberInfosLayout.setVisibility(View.GONE);
        }
    }

    /**
     * ログインボタンレイアウト設定
     */
    private void setLoginButtonLayout() {

        // Both buttons are tagged on every call, so onClick can route them, but listeners are
        // attached only in the branches below that show them.
        LinearLayout loginButtonLayout = (LinearLayout) mRootView
                .findViewById(R.id.activity_maji_top_login_button_layout);

        RelativeLayout loginButton = (RelativeLayout) mRootView
                .findViewById(R.id.activity_maji_top_login_button);
        TextView loginButtonText = (TextView) loginButton
                .findViewById(R.id.action_button_blue_text);
        // The login label size is set in scaled pixels, so it follows the user's font-size
        // setting.
        loginButtonText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);

        RelativeLayout registButton = (RelativeLayout) mRootView
                .findViewById(R.id.activity_maji_top_regist_button);
        TextView registButtonText = (TextView) registButton
                .findViewById(R.id.action_button_red_text);
        registButtonText.setText(getString(R.string.label_maji_top_regist_button));

        loginButton.setTag(TAG_LOGIN_BUTTON);
        registButton.setTag(TAG_REGIST_BUTTON);

        // ログイン状態を取得
        if (SharedPreferencesUtils.hasRikuponAccessToken(mContext)) {
            // ログイン済みの場合.
            // ログイン後はトップのボタンを消す
            LogUtil.d(TAG, "setLoginButtonLayout()"
                    + " ログイン済み ログインボタンレイアウト非表示");
            // When logged in, the whole button area is hidden and both listeners are removed, so
            // the hidden buttons never reach onClick.
            loginButtonLayout.setVisibility(View.GONE);

            loginButton.setOnClickListener(null);
            registButton.setOnClickListener(null);

        } else {
            LogUtil.d(TAG, "setLoginButtonLayout()"
                    + " 未ログイン ログインボタンレイアウト表示");
            // 未ログインの場合.
            // ログインイベントを設定
            loginButtonLayout.setVisibility(View.VISIBLE);
            // When not logged in, the login button is always active; whether the register button
            // is shown depends on the stored user record.
            loginButton.setOnClickListener(this);

            // Without a stored user record, the login label is rendered from an HTML string
            // resource and the register button is shown and wired.
            if (mUserInfoEntity == null) {
                LogUtil.d(TAG, "setLoginButtonLayout()"
                        + " 会員情報無し 新規登録ボタン表示");
                // 会員情報なし
                loginButtonText.setText(Html
                        .fromHtml(getString(R.string.label_maji_top_login_button_no_regist)));

                // 新規登録ボタンイベントを設定
                registButton.setVisibility(View.VISIBLE);
                registButton.setOnClickListener(this);
            } else {
                // With a stored user record but no token, a different login label is used, and the
                // register button is hidden and its listener removed.
                LogUtil.d(TAG, "setLoginButtonLayout()"
                        + " 会員情報有り 新規登録ボタン非表示");
                // 会員情報あり

                loginButtonText
                        .setText(getString(R.string.label_maji_top_login_button_registed));

                // 新規登録ボタンを非表示
                registButton.setVisibility(View.GONE);
                registButton.setOnClickListener(null);
            }
        }
    }

    /**
     * マジリストレイアウト設定
     */
    private void setMajiListLayout() {

        // Splits the display-period maji into a guest list and a target list, then lays out both
        // grids and the near-place banner. On a null or empty array it returns first, so the grids
        // keep their previous state and the banner gets no listener.
        if (mMajiInfosEntities == null || mMajiInfosEntities.length == 0) {
            LogUtil.d(TAG, "setMajiListLayout()"
                    + " マジ情報エンティティが空");
            return;
        }

        // ログイン状態取得
        boolean loginFlag = SharedPreferencesUtils.hasRikuponAccessToken(mContext);

        // When not logged in, every stored entry record is deleted before the grids are built.
        // setMajiGridLayout then finds no entry records and shows no entered banners.
        if (!loginFlag) {
            // 未ログインの場合、マジエントリ情報を削除
            new MajiEntryInfosDao(mContext).deleteAll();
        }

        // グリッド用リスト初期化
        mGuestMajiInfosEntities = new LinkedList<MajiInfosEntity>();
        // Both lists are recreated on every call, so calling this method again from the update
        // path does not add duplicate banners.
        mTargetMajiInfosEntities = new LinkedList<MajiInfosEntity>();

        // userBirthday stays null when there is no user record or its birthday is empty.
        // hasBirthday records the same case and later chooses the guest label.
        Long userBirthday = null;
        boolean hasBirthday = false;

        // 利用条件：年齢を取得
        if (mUserInfoEntity == null || TextUtils.isEmpty(mUserInfoEntity.getBirthday())) {
            // 生年月日未設定
            hasBirthday = false;
        } else {
            // 生年月日を設定

            hasBirthday = true;
            // ミリ秒へ変換
            userBirthday = MajibuUtils.getMilliseconds(mUserInfoEntity.getBirthday(),
                    getString(R.string.format_user_info_birthday));
        }

        // マジリスト分マジ情報エンティティをグリッドリストへ追加
        for (MajiInfosEntity majiInfosEntity : mMajiInfosEntities) {

            // When logged out, every entity goes into the guest list with no age check. When
            // logged in, only entities whose birthday range contains the user's birthday go into
            // the target list; with no birthday, none do.
            if (!loginFlag) {
                // 未ログインである場合.

                // 未ログインユーザー用マジリストにセット
                mGuestMajiInfosEntities.add(majiInfosEntity);

            } else {
                // ログイン済みである場合.

                if (userBirthday == null) {
                    // ユーザー情報に生年月日が存在しない場合.
                    // 利用条件未確定であるので対象にしない.

                } else {
                    // 利用条件の生年月日範囲をミリ秒に変換
                    long majiBirthdayStartMillis = MajibuUtils.getMilliseconds(
                            majiInfosEntity.getBirthdayStart(),
                            getString(R.string.format_input_birthday));
                    // The range bounds are parsed with format_input_birthday, a different pattern
                    // from the one used for the user's birthday. Both ends are inclusive. For
                    // example, with start 100 ms and end 200 ms, a user value of 200 is added and
                    // 201 is not.
                    long majiBirthdayEndMillis = MajibuUtils.getMilliseconds(
                            majiInfosEntity.getBirthdayEnd(),
                            getString(R.string.format_input_birthday));

                    // 生年月日が利用条件範囲内かを判定
                    if (userBirthday >= majiBirthdayStartMillis
                            && userBirthday <= majiBirthdayEndMillis) {
                        // 範囲内の場合

                        // ログインユーザー用マジリストにセット
                        mTargetMajiInfosEntities.add(majiInfosEntity);
                    }
                }
            }
        }

        // 未ログインユーザー用マジリストレイアウト設定
        setGuestMajiGridLayout(hasBirthday, loginFlag);

        // ログインユーザー用マジリストレイアウト設定
        setTargetMajiGridLayout(loginFlag);

        // 会場絞込みバナー
        RelativeLayout searchEntrys = (RelativeLayout) mRootView
                .findViewById(R.id.activity_maji_top_near_search_banner);
        // The near-place banner opens AllNearPlaceListActivity with the "from_entry" extra set to
        // false. It gets a new anonymous listener on every call that passes the empty-array check.
        searchEntrys.setClickable(true);
        searchEntrys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mMajiTopActivity, AllNearPlaceListActivity.class);
                intent.putExtra("from_entry", false);
                startActivity(intent);
            }
        });
    }

    /**
     * 未ログインユーザー用マジリストの設定.
     *
     * @param hasBirthday 生年月日有無 true:あり false:なし
     * @param loginFlag ログイン状態 true:ログイン状態 false:未ログイン
     */
    private void setGuestMajiGridLayout(boolean hasBirthday, boolean loginFlag) {

        // setGuestMajiGridLayout: the guest section is shown only when the user is logged out and
        // the guest list is non-empty; otherwise its decoration, label and grid are all hidden.
        ImageView guestListDecoImage = (ImageView) mRootView
                .findViewById(R.id.activity_maji_top_guest_maji_list_deco);
        TextView guestListLabel = (TextView) mRootView
                .findViewById(R.id.activity_maji_top_guest_maji_list_label);
        MajibuGridView guestListLayout = (MajibuGridView) mRootView
                .findViewById(R.id.activity_maji_top_guest_maji_list_grid);

        // Any logged-in user hides the guest grid, because setMajiListLayout fills the guest list
        // only when logged out.
        if (loginFlag || mGuestMajiInfosEntities.isEmpty()) {
            // ログイン状態または未ログインユーザー用マジ情報エンティティが空.
            LogUtil.d(TAG, "setGuestMajiGridLayout()"
                    + " ログイン中 または 未ログインマジ情報エンティティ無し");
            // 非表示
            guestListDecoImage.setVisibility(View.GONE);
            guestListLabel.setVisibility(View.GONE);
            guestListLayout.setVisibility(View.GONE);

        } else {
            // 未ログイン
            LogUtil.d(TAG, "setGuestMajiGridLayout()"
                    + " 未ログイン かつ 未ログインマジ情報エンティティ有り");

            guestListDecoImage.setVisibility(View.VISIBLE);
            guestListLabel.setVisibility(View.VISIBLE);
            guestListLayout.setVisibility(View.VISIBLE);

            // リスナー
            guestListLayout.setOnItemClickListener(this);

            // 生年月日あり
            if (hasBirthday) {
                // hasBirthday can be true here while logged out, when a stored user record has a
                // birthday but no token is stored. That case gets the "guest_logined" label at the
                // normal text size.
                guestListLabel.setText(R.string.label_maji_top_grid_guest_logined);

                // テキストサイズ設定
                guestListLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimension(R.dimen.maji_top_maji_list_label_text_size));
            } else {

                // 生年月日なし
                guestListLabel.setText(R.string.label_maji_top_grid_guest_no_login);

                // テキストサイズ設定
                guestListLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources()
                                .getDimension(R.dimen.maji_top_maji_list_label_long_text_size));
            }

            // The grid adapter is rebuilt only when the section is visible; a hidden grid keeps
            // whatever adapter it had before.
            setMajiGridLayout(guestListLayout, mGuestMajiInfosEntities);
        }
    }

    /**
     * ログインユーザー用マジリストレイアウト設定.
     *
     * @param loginFlag ログイン状態 true:ログイン状態 false:未ログイン
     */
    private void setTargetMajiGridLayout(boolean loginFlag) {

        // setTargetMajiGridLayout has three states. Logged out: target grid and no-usable message
        // hidden, near-place banner shown. Logged in with targets: grid and banner shown, message
        // hidden. Logged in with no targets: grid and banner hidden, message shown.
        ImageView targetListDecoImage = (ImageView) mRootView
                .findViewById(R.id.activity_maji_top_target_maji_list_deco);
        TextView targetListLabel = (TextView) mRootView
                .findViewById(R.id.activity_maji_top_target_maji_list_label);
        MajibuGridView targetListLayout = (MajibuGridView) mRootView
                .findViewById(R.id.activity_maji_top_target_maji_list_grid);

        ImageView nonUsableMajiImage = (ImageView) mRootView
                .findViewById(R.id.activity_maji_top_no_usable_maji_deco);
        TextView nonUsableMajiLabel = (TextView) mRootView
                .findViewById(R.id.activity_maji_top_no_usable_maji_label);
        ImageView nonUsableMajiImageIcon = (ImageView) mRootView
                .findViewById(R.id.activity_maji_top_no_usable_maji_image);

        RelativeLayout nearSearchLayout = (RelativeLayout) mRootView
                .findViewById(R.id.activity_maji_top_near_search_banner);

        if (!loginFlag) {
            // 未ログイン

            LogUtil.d(TAG, "setTargetMajiGridLayout()"
                    + " 未ログイン");
            // 非表示
            targetListDecoImage.setVisibility(View.GONE);
            targetListLabel.setVisibility(View.GONE);
            targetListLayout.setVisibility(View.GONE);
            nonUsableMajiImage.setVisibility(View.GONE);
            nonUsableMajiLabel.setVisibility(View.GONE);
            nonUsableMajiImageIcon.setVisibility(View.GONE);
            // 表示
            nearSearchLayout.setVisibility(View.VISIBLE);
        } else {
            // ログイン中

            if (!mTargetMajiInfosEntities.isEmpty()) {
                // ログインユーザー用マジ情報エンティティが存在.

                LogUtil.d(TAG, "setTargetMajiGridLayout()"
                        + " ログイン中 かつ 対象マジ情報エンティティ有り");

                targetListDecoImage.setVisibility(View.VISIBLE);
                targetListLabel.setVisibility(View.VISIBLE);
                targetListLayout.setVisibility(View.VISIBLE);
                nonUsableMajiImage.setVisibility(View.GONE);
                nonUsableMajiLabel.setVisibility(View.GONE);
                nonUsableMajiImageIcon.setVisibility(View.GONE);

                nearSearchLayout.setVisibility(View.VISIBLE);
                // リスナー
                targetListLayout.setOnItemClickListener(this);

                // マジエントリ情報DAO取得
                MajiEntryInfosDao majiEntryInfosDao = new MajiEntryInfosDao(mContext);
                // 全対象マジにエントリ済みか判定
                boolean hasEntry = true;

                // エントリしていないマジが一つでもあればエントリ済みとしない
                for (MajiInfosEntity majiInfosEntity : mTargetMajiInfosEntities) {
                    // Checks each target code against the stored entry records and stops at the
                    // first code without an entry. hasEntry stays true only when every target maji
                    // has an entry; the list is known to be non-empty in this branch.
                    if (!majiEntryInfosDao.isMajiEntryByShubetsuCd(majiInfosEntity.getShubetsuCd())) {
                        hasEntry = false;
                        break;
                    }
                }

                // The label tells whether every listed maji has already been entered or at least
                // one has not.
                if (hasEntry) {
                    // 全対象マジにエントリ済みの場合.

                    targetListLabel.setText(R.string.label_maji_top_grid_target_entried);
                } else {
                    // 未エントリのマジがある場合.

                    targetListLabel.setText(R.string.label_maji_top_grid_target_no_entry);
                }

                // The target grid is bound only in this branch; the other two states hide it
                // without clearing its adapter.
                setMajiGridLayout(targetListLayout, mTargetMajiInfosEntities);

            } else {
                // ログインユーザー用マジ情報エンティティが存在しない.
                LogUtil.d(TAG, "setTargetMajiGridLayout()"
                        + " 対象マジ情報エンティティ無し");

                targetListDecoImage.setVisibility(View.GONE);
                targetListLabel.setVisibility(View.GONE);
                targetListLayout.setVisibility(View.GONE);
                nonUsableMajiImage.setVisibility(View.VISIBLE);
                nonUsableMajiLabel.setVisibility(View.VISIBLE);
                nonUsableMajiImageIcon.setVisibility(View.VISIBLE);

                nearSearchLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * マジグリッドレイアウト設定.
     *
     * @param majiGridLayout マジグリッドレイアウト
     * @param majiInfosEntities マジ情報エンティティリスト
     */
    private void setMajiGridLayout(MajibuGridView majiGridLayout,
            List<MajiInfosEntity> majiInfosEntities) {

        // The old adapter is removed before the new banner list is built.
        majiGridLayout.setAdapter(null);

        // マジバナーEntityリスト
        List<MajiTopBannerEntity> majiTopBannerEntities =
                new LinkedList<MajiTopBannerEntity>();

        // マジバナーレイアウト設定
        for (MajiInfosEntity majiInfosEntity : majiInfosEntities) {

            // マジトップバナーEntity生成
            MajiTopBannerEntity majiTopBannerEntity = new MajiTopBannerEntity();

            // Entry records come from mMajiEntryInfosDao, which initViewLayout or the update
            // method set before this runs.
            String shubetsuCd = majiInfosEntity.getShubetsuCd();
            // マジエントリEntity取得
            MajiEntryInfosEntity majiEntryInfosEntity = mMajiEntryInfosDao
                    .getMajiEntryEntityByShubetsuCd(shubetsuCd);

            // タグ設定
            majiTopBannerEntity.setBannerTag(TAG_MAJI_LIST_LAYOUT + shubetsuCd);

            // マジバナーアイコン画像パスを取得
            String logoPath =
                    MajibuImageUtil.getImagePath(mContext, MajibuUtils.getMajiStrings(shubetsuCd,
                            "logo_path"));

            // Only an entry record with status 1 counts as entered. The no-entry suffix in the
            // logo path is then replaced with the entered suffix to load the other image; a path
            // without that suffix is left unchanged by replace.
            if (majiEntryInfosEntity != null && 1 == majiEntryInfosEntity.getStatus()) {
                // エントリー済みの場合、画像置き換えを行う
                LogUtil.d(TAG, "setMajiGridLayout()"
                        + " エントリ済み マジ種別CD: " + shubetsuCd);
                logoPath = logoPath.replace(getString(R.string.uri_maji_top_banner_no_entry_suffix),
                        getString(R.string.uri_maji_top_banner_entried_suffix));
            }

            // Entities whose logo path is empty get no banner, so the grid can have fewer items
            // than the input list; banners keep the order of the input list.
            if (!TextUtils.isEmpty(logoPath)) {

                majiTopBannerEntity.setFilePath(logoPath);

                // リストに追加
                majiTopBannerEntities.add(majiTopBannerEntity);
            }
        }

        // マジバナーリストを設定
        majiGridLayout.setAdapter(new MajiTopListAdapter(mContext,
                R.layout.maji_top_maji_banner_layout, majiTopBannerEntities));
    }

    /**
     * キャンペーンレイアウト設定.
     */
    private void addViewCampaignLayout() {
        // The campaign rows are rebuilt from scratch on every call, starting with removeAllViews.
        ImageView listDecoImage = (ImageView) mRootView
                .findViewById(R.id.activity_maji_top_campaign_list_deco);
        TextView listLabel = (TextView) mRootView
                .findViewById(R.id.activity_maji_top_campaign_list_label);
        LinearLayout list = (LinearLayout) mRootView
                .findViewById(R.id.activity_maji_top_campaign_list_layout);

        // リスト初期化
        list.removeAllViews();

        // A null or empty campaign array hides the section's decoration, label and list.
        if (mCampaignListEntities == null || mCampaignListEntities.length == 0) {
            // キャンペーン情報エンティティが空.
            listDecoImage.setVisibility(View.GONE);
            listLabel.setVisibility(View.GONE);
            list.setVisibility(View.GONE);

        } else {
            // キャンペーン情報エンティティが存在.
            listDecoImage.setVisibility(View.VISIBLE);
            listLabel.setVisibility(View.VISIBLE);
            list.setVisibility(View.VISIBLE);

            // For each campaign, the text colour is parsed from "#" + the stored value. For
            // example, "FF0000" becomes opaque red. Color.parseColor throws
            // IllegalArgumentException for a value it cannot read.
            for (CampaignListEntity campaignListEntity : mCampaignListEntities) {

                // キャンペーンカラー取得
                int mainColor = Color.parseColor("#" + campaignListEntity.getCampaignColor());

                // 画面取得
                ViewGroup view = (ViewGroup) getActivity().getLayoutInflater().inflate(
                        R.layout.maji_top_campaign_layout, null);

                // タグ設定
                view.setTag(TAG_CAMPAIGN_LIST_LAYOUT
                        + campaignListEntity.getShubetsuCd()
                        + "::" + campaignListEntity.getCampaignId());

                // バナー画像ロード
                ImageView majiTopCampaignImage = (ImageView) view
                        .findViewById(R.id.maji_top_campaign_image);
                // The banner image name is taken from the stored logo path and loaded with the
                // shubetsu code at the campaign banner's dimension sizes in pixels; an empty name
                // leaves the image view as inflated.
                String shubetsuCd = campaignListEntity.getShubetsuCd();
                String filePath = MajibuImageUtil.getFileName(campaignListEntity.getCampaignLogoPath());

                // サイズ
                int width = mContext.getResources().getDimensionPixelSize(
                        R.dimen.size_width_maji_top_campaign_banner);
                int height = mContext.getResources().getDimensionPixelSize(
                        R.dimen.size_height_maji_top_campaign_banner);

                if (!TextUtils.isEmpty(filePath)) {
                    MajibuImageUtil.majibuImageLoad(mContext, filePath, shubetsuCd,
                            majiTopCampaignImage, true, width, height);
                }

                // 案件名
                TextView majiTopCampaignName = (TextView) view
                        .findViewById(R.id.maji_top_campaign_name);
                majiTopCampaignName.setText(campaignListEntity.getCampaignName());
                // The campaign name is drawn in the campaign's own colour; the provider name keeps
                // the layout's colour.
                majiTopCampaignName.setTextColor(mainColor);

                // 提供元名
                TextView majiTopCampaignService = (TextView) view
                        .findViewById(R.id.maji_top_campaign_service);
                majiTopCampaignService.setText(campaignListEntity.getCampaignService());

                // リスナー
                view.setOnClickListener(this);

                // Rows are appended in the order of the campaign array.
                list.addView(view);
            }
        }
    }

    /**
     * 特別キャンペーンレイアウト設定.
     */
    private void addViewSpacialCampaignLayout() {
        // Works like addViewCampaignLayout, but special rows have no colour or text: each row is
        // only a banner image plus a click tag.
        ImageView listDecoImage = (ImageView) mRootView
                .findViewById(R.id.activity_maji_top_special_campaign_list_deco);
        TextView listLabel = (TextView) mRootView
                .findViewById(R.id.activity_maji_top_special_campaign_list_label);
        LinearLayout list = (LinearLayout) mRootView
                .findViewById(R.id.activity_maji_top_special_campaign_list_layout);

        // リスト初期化
        list.removeAllViews();

        // A null or empty special-campaign array hides the whole special section.
        if (mSpacialCampaignListEntities == null || mSpacialCampaignListEntities.length == 0) {
            // キャンペーン情報エンティティが空.
            listDecoImage.setVisibility(View.GONE);
            listLabel.setVisibility(View.GONE);
            list.setVisibility(View.GONE);

        } else {
            // キャンペーン情報エンティティが存在.
            listDecoImage.setVisibility(View.VISIBLE);
            listLabel.setVisibility(View.VISIBLE);
            list.setVisibility(View.VISIBLE);

            for (CampaignListEntity spacialCampaignListEntity : mSpacialCampaignListEntities) {
                // 画面取得
                ViewGroup view = (ViewGroup) getActivity().getLayoutInflater().inflate(
                        R.layout.maji_top_special_campaign_layout, null);

                // タグ設定
                view.setTag(TAG_SPECIAL_CAMPAIGN_LIST_LAYOUT
                        + spacialCampaignListEntity.getShubetsuCd()
                        + "::" + spacialCampaignListEntity.getCampaignId());

                // バナー画像ロード
                ImageView majiTopSpecialCampaignBannerImage = (ImageView) view
                        .findViewById(R.id.maji_top_special_campaign_banner_image);
                String shubetsuCd = spacialCampaignListEntity.getShubetsuCd();
                String logoPath = MajibuImageUtil.getFileName(spacialCampaignListEntity.getCampaignLogoPath());

                // An empty logo name skips image loading, but the row is still added and still
                // clickable.
                if (!TextUtils.isEmpty(logoPath)) {
                    // The stored file name is first resolved to a full image path with the
                    // shubetsu code, then loaded full width into the banner view.
                    String anyResolutionLogoPath = MajibuImageUtil.getImagePath(mMajiTopActivity, logoPath, shubetsuCd);
                    MajibuImageUtil.fullWideImageLoad(mMajiTopActivity, anyResolutionLogoPath,
                            majiTopSpecialCampaignBannerImage);
                }

                // リスナー
                view.setOnClickListener(this);

                // Special rows are appended in array order below any that remain after
                // removeAllViews.
                list.addView(view);
            }
        }
    }

    /**
     * SNSレイアウト設定.
     */
    private void addViewSnsLayout() {

        // SNSタイトル
        TextView snsTitle = (TextView) mRootView.findViewById(R.id.activity_maji_top_sns_label);
        // The SNS title and layout are made visible on every normal-state build, with no data
        // check.
        snsTitle.setVisibility(View.VISIBLE);

        // SNSレイアウト
        LinearLayout snsLayout = (LinearLayout) mRootView.findViewById(R.id.activity_maji_top_sns_layout);
        snsLayout.setVisibility(View.VISIBLE);

        // instagramボタン
        RelativeLayout snsInstagramButton = (RelativeLayout) mRootView
                .findViewById(R.id.activity_maji_top_instagram_button);
        // Both SNS buttons reuse one included layout, so their text and icon are found by the same
        // ids inside each button.
        TextView snsInstagramText = (TextView) snsInstagramButton
                .findViewById(R.id.action_button_sns_text);
        ImageView snsInstagramIcon = (ImageView) snsInstagramButton
                .findViewById(R.id.action_button_sns_icon);
        snsInstagramText.setText("Instagram");
        snsInstagramIcon.setImageResource(R.drawable.icon_instagram);
        // The button opens a fixed profile URL through launchBrowserNotFlag, which takes no intent
        // flags, unlike the campaign and maji launches. If no activity can handle it, the
        // link-disabled dialog is shown through the fragment manager.
        snsInstagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MajibuUtils.launchBrowserNotFlag(mMajiTopActivity,
                            "https://www.instagram.com/example_brand/?hl=ja");
                } catch (ActivityNotFoundException activityNotFoundException) {
                    MajibuUtils.showDisableLinkDialog(mContext, getFragmentManager());
                }
            }
        });

        //  twitterボタン
        RelativeLayout snsTwitterButton = (RelativeLayout) mRootView
                .findViewById(R.id.activity_maji_top_twitter_button);
        TextView snsTwitterText = (TextView) snsTwitterButton
                .findViewById(R.id.action_button_sns_text);
        ImageView snsTwitterIcon = (ImageView) snsTwitterButton
                .findViewById(R.id.action_button_sns_icon);
        // Only this caption text is set beside the X icon resource.
        snsTwitterText.setText("（旧Twitter）");
        snsTwitterIcon.setImageResource(R.drawable.icon_x);
        // Uses the same launch and dialog fallback as the Instagram button, but with its own fixed
        // URL.
        snsTwitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    MajibuUtils.launchBrowserNotFlag(mMajiTopActivity, "https://twitter.com/example_brand");
                } catch (ActivityNotFoundException activityNotFoundException) {
                    MajibuUtils.showDisableLinkDialog(mContext, getFragmentManager());
                }
            }
        });
    }

    /**
     * 初期処理.
     */
    public void initViewLayout() {
        // Public and safe to call early: it returns before touching anything until onViewCreated
        // has stored the root view.
        if (mRootView == null) {
            // ビュー未生成時は処理しない.
            return;
        }

        // State 0 runs the full build. setMemberInfos must come before setLoginButtonLayout and
        // setMajiListLayout, because both read the mUserInfoEntity it loads.
        if (MajibuApplication.getMajiState().getDataAccessState() == 0) {
            // データアクセス正常終了時

            LogUtil.d(TAG, "データアクセス正常終了時");

            // インスタンス取得
            mMajiInfosDao = new MajiInfosDao(mContext);
            // The entry DAO is kept in a field because setMajiGridLayout uses it later; the
            // campaign DAO is needed only for the two queries below.
            mMajiEntryInfosDao = new MajiEntryInfosDao(mContext);
            CampaignListDao campaignListDao = new CampaignListDao(mContext);

            // 現在時取得（文字列）
            String currentDateString = MajibuUtils.getCurrentDateString(mContext);

            // 表示期間内のマジ情報エンティティを取得
            mMajiInfosEntities =
                    mMajiInfosDao.getValidMajiInfosEntities(currentDateString);

            // 表示期間内のキャンペーン情報エンティティを取得
            mCampaignListEntities =
                    campaignListDao.getCampaignListEntityForMajiTop(currentDateString);

            // 表示期間内の特別キャンペーン情報エンティティを取得
            mSpacialCampaignListEntities = campaignListDao
                    .getSpacialCampaignListEntityForMajiTop(currentDateString);

            // 会員情報設定
            setMemberInfos();

            // ログインボタンレイアウト設定
            setLoginButtonLayout();

            // マジリストレイアウト設定
            setMajiListLayout();

            // キャンペーンレイアウト設定
            addViewCampaignLayout();

            // 特別キャンペーンレイアウト設定
            addViewSpacialCampaignLayout();

            // SNSレイアウト設定
            addViewSnsLayout();

        } else {

            // データアクセス状態異常終了時
            LogUtil.e(TAG, "データアクセス異常終了時");

            // 再読み込みボタン
            RelativeLayout reloadButton = (RelativeLayout) mRootView
                    .findViewById(R.id.activity_maji_top_reload_button);
            // Any non-zero state wires and shows only the reload button, and no content section is
            // filled. The review-dialog launch counter is then reset to 0. State 503 shows an
            // error dialog with the unavailable message, state 2 shows the network dialog, and any
            // other non-zero value shows no dialog.
            reloadButton.setTag(TAG_RELOAD_BUTTON);
            reloadButton.setOnClickListener(this);
            reloadButton.setVisibility(View.VISIBLE);

            TextView reloadButtonText = (TextView) reloadButton
                    .findViewById(R.id.action_button_blue_text);
            // The reload button reuses the blue action-button layout, so its label is found by the
            // shared text id.
            reloadButtonText
                    .setText(getString(R.string.label_maji_top_reload_button));

            // レビュー用のダイアログ表示のためのカウンタをリセット
            SharedPreferencesUtils.saveLaunchCounterForReviewDialog(mContext, 0);

            // エラーダイアログ表示
            if (MajibuApplication.getMajiState().getDataAccessState() == 503) {
                // JWSメンテナンス時文言
                String errorMessage = getString(R.string.error_jws_unavailable);
                ((MajiTopActivity) getActivity()).showErrorDialog(errorMessage);

            } else if (MajibuApplication.getMajiState().getDataAccessState() == 2) {
                // ネットワーク接続例外発生時ネットワークエラーダイアログ表示
                ((MajiTopActivity) getActivity()).showNetworkErrorDialog();
            }
        }

        // 画面高さ調整
        Rect rect = new Rect();
        // The height adjustment runs in both branches. The top of the window's visible frame is
        // taken as the status bar height.
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int statusBarHeight = rect.top;
        LogUtil.d(TAG, "ステータスバーの高さ：" + statusBarHeight);
        // The scroll content's minimum height is the display height minus the status bar height.
        // For example, 1920 minus 63 gives 1857 pixels, so the content fills at least the visible
        // area.
        mRootView.findViewById(R.id.activity_maji_top_scroll_content_relativelayout)
                .setMinimumHeight(
                MajibuApplication.getDisplayHeight()
                        - statusBarHeight);
    }

    /**
     * 会員情報取得タスク終了後のビュー更新処理.
     */
    public void updateViewLayoutByMemberInfoGetTaskFinished() {
        // インスタンス取得
        mMajiInfosDao = new MajiInfosDao(mContext);
        // Unlike initViewLayout, this method checks neither mRootView nor the data-access state,
        // and it takes the date from mMajiTopActivity. It refreshes all three entity arrays but
        // redraws only the member panel and the maji grids. The login buttons and campaign rows
        // keep their current views, while campaign taps search the new arrays.
        mMajiEntryInfosDao = new MajiEntryInfosDao(mContext);
        CampaignListDao campaignListDao = new CampaignListDao(mContext);

        // 現在時取得
        String currentDateString = MajibuUtils.getCurrentDateString(mMajiTopActivity);

        // 表示期間内のマジ情報エンティティを取得
        mMajiInfosEntities =
                mMajiInfosDao.getValidMajiInfosEntities(currentDateString);

        // 表示期間内のキャンペーン情報エンティティを取得
        mCampaignListEntities =
                campaignListDao.getCampaignListEntityForMajiTop(currentDateString);

        // 表示期間内の特別キャンペーン情報エンティティを取得
        mSpacialCampaignListEntities = campaignListDao
                .getSpacialCampaignListEntityForMajiTop(currentDateString);

        // 会員情報設定
        setMemberInfos();

        // マジリストレイアウト設定
        setMajiListLayout();
    }

}
