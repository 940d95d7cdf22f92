/*
 * Builds one tab of a detail screen as an Android Fragment. The tab receives a shubetsu code, an
 * array of PlaceCategoryListEntity rows and a theme color through its arguments. After the
 * activity is created, each row is turned, according to its category type, into an inflated item
 * appended to one vertical contents layout. Clickable items carry a four-field tag string joined
 * with "::"; onClick, onQueryTextSubmit and the calendar handler parse it back to open a browser,
 * a web view activity or a search activity, storing the search state in
 * MajibuApplication.getMajiState() first. The public refresh and update methods find items again
 * by rebuilding the same tag strings, so they only work after addCategorySearchItem has built the
 * layout. Calendar month, game-list tab and progress dialog state live in fields shared across
 * these methods.
 */
package jp.co.solnevan.majibu.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SearchView.OnQueryTextListener;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.AreaListActivity;
import jp.co.solnevan.majibu.activity.GenreSearchActivity;
import jp.co.solnevan.majibu.activity.MajiDetailActivity;
import jp.co.solnevan.majibu.activity.MapSearchActivity;
import jp.co.solnevan.majibu.activity.PlaceListActivity;
import jp.co.solnevan.majibu.activity.ReserveListActivity;
import jp.co.solnevan.majibu.adapter.SearchCalendarViewAdapter;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.dao.CouponLimitDao;
import jp.co.solnevan.majibu.ds.dao.JmajiReserveDao;
import jp.co.solnevan.majibu.ds.dao.MajiEntryInfosDao;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.UserInfoDao;
import jp.co.solnevan.majibu.ds.entity.JmajiReserveEntity;
import jp.co.solnevan.majibu.ds.entity.MajiEntryInfosEntity;
import jp.co.solnevan.majibu.ds.entity.MajiInfosEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceCategoryListEntity;
import jp.co.solnevan.majibu.ds.entity.UserInfoEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuConstants.MajiShubetsu;
import jp.co.solnevan.majibu.util.MajibuCouponUtil;
import jp.co.solnevan.majibu.util.MajibuImageUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.MajibuWebViewClient;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/**
 * マジ詳細画面のタブ内に表示するフラグメントです。
 */
public class MajiDetailChildFragment extends Fragment implements OnClickListener, OnQueryTextListener {
    /** ログ用TAG */
    private static final String TAG = "MajiDetailChildFragment";
    /**
     * カテゴリアイテムクリック時に利用するTAG用の定数
     */
    /** タグに設定するカテゴリ種別コードの位置 */
    private static final int TAG_INDEX_CATEGORY_TYPE = 0;
    /** タグに設定するカテゴリ種別説明の位置 */
    private static final int TAG_INDEX_EXPLANATION = 1;
    /** タグに設定するリンクURLの位置 */
    private static final int TAG_INDEX_LINK_URL = 2;
    /** タグに設定する個別条件の位置 */
    private static final int TAG_INDEX_CONDITION = 3;

    /** 残数表示タグ用 */
    private static final String APPEND_TAG_REMAINING = "::REMAINING";

    /** 回数制限タグ用 */
    private static final String APPEND_TAG_COUNT_OVER = "::COUNT_OVER";

    /** シューベツCD */
    private static final String SHUBETSU_CD_KEY = "shubetsu_cd";

    /**
     * Bundle keys shared by newInstance and onCreateView; a value written under one key must be
     * read under the same key, so renaming one side alone silently loses that argument.
     */
    private static final String MAJI_DETAIL_TAB_INDEX_KEY = "maji_detail_tab_index";
    private static final String MAJI_DETAIL_TAB_ENTITY_KEY = "maji_detail_tab_entity";
    private static final String MAJI_DETAIL_THEME_COLOR_KEY = "maji_detail_theme_color";

    /** カレンダーレイアウトのTag */
    private static final String CALENDAR_VIEW_TAG = "calendar_layout_tag";

    /**
     * Shubetsu code from the arguments; it selects the maji strings, the DAO rows, the
     * MajiShubetsu value used for the notice check and the first segment of the category image
     * directory.
     */
    private String mShubetsuCd;

    /**
     * Entity array as read from the arguments; it stays null when the argument is missing.
     */
    private PlaceCategoryListEntity[] mListEntities;

    /**
     * Working array walked by the build and refresh loops; initContentsView points it at
     * mListEntities, and each loop first replaces a null value with an empty array so the for-each
     * loops never see null.
     */
    private PlaceCategoryListEntity[] mCategoryListEntities;

    /**
     * FragmentManager of the host activity, used to show the message dialogs raised by this
     * fragment.
     */
    private FragmentManager mFragmentManager;

    /** カテゴリ画像が格納されているディレクトリ名 */
    private String mCategoryDirPath;

    /**
     * Last free-word query; onQueryTextChange keeps it in step with typing and sets it to null
     * when the box empties, while the button and submit paths overwrite it from the SearchView
     * just before searching.
     */
    private String mSearchWord;

    /** 詳細画面のActivity */
    private MajiDetailActivity mActivity;

    /** tabポジション */
    private int mCurrentTab;

    /** Jマジ用 0 tab ボタン */
    private ImageView mTab0Button;
    /** Jマジ用 1 tab ボタン */
    private ImageView mTab1Button;
    /** Jマジ用 2 tab ボタン */
    private ImageView mTab2Button;
    /** tabボタンのON画像 */
    private int[] mTabImageOn;
    /** tabボタンのOFF画像 */
    private int[] mTabImageOff;

    /** フリーワード取得用 */
    private SearchView mPlaceSearchView;
    /** タグ保持用 */
    private ImageButton mSearchItemButton;

    /**テーマカラー*/
    private int mThemeColor;

    /** 表示中ダイアログ(プログレスバー) */
    private MajibuProgressDialog mProgressDialog;

    /** フリーワード入力時のフォーカス外し用ダミーレイアウト */
    private FrameLayout mDummyLayout;

    /** カレンダー日付リスト */
    private List<String> mCalendarDateList;
    /** 選択された年 */
    private int mSelectedYear;
    /** 選択された月 */
    private int mSelectedMonth;

    /** カレンダーの月移動 */
    // カレンダーの前の月へ
    private OnClickListener mPrevButtonListener = new OnClickListener() {

        // Runs when either the left arrow image or its text is tapped; setCalenderLayout attaches
        // this same listener to both views.
        @Override
        public void onClick(View v) {
            clickedCalendarPrevButton();
        }
    };

    // カレンダーの次の月へ
    private OnClickListener mNextButtonListener = new OnClickListener() {

        // Attached to both the right arrow image and its text by setCalenderLayout, so either one
        // moves the calendar forward a month.
        @Override
        public void onClick(View v) {
            clickedCalendarNextButton();
        }
    };

    /** Jマジタブクリック */
    private OnClickListener mJmajiGameTabListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Maps the tapped tab view to index 0, 1 or 2; an unknown id leaves mCurrentTab
            // unchanged, and the image and visibility refresh below still run with the old index.
            int viewId = v.getId();

            if (viewId == R.id.j_game_list_tab_button_0) {
                mCurrentTab = 0;
            } else if (viewId == R.id.j_game_list_tab_button_1) {
                mCurrentTab = 1;
            } else if (viewId == R.id.j_game_list_tab_button_2) {
                mCurrentTab = 2;
            }
            // 選択されたボタンをONにする
            changeTabButtonOnOffImage();

            // カセット表示の切り替え
            changeVisibilityJmajiGameList();

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The cast means this fragment can only be hosted by MajiDetailActivity; any other host
        // throws ClassCastException here.
        mActivity = (MajiDetailActivity)getActivity();
        mFragmentManager = mActivity.getFragmentManager();

        // Reads the arguments that newInstance packed; a fragment created without arguments has
        // getArguments() return null and fails on this line.
        mShubetsuCd = getArguments().getString(SHUBETSU_CD_KEY);
        // The array is read as Object[] and each element is cast separately, so the copy works
        // whatever component type the stored array comes back with; a missing argument leaves
        // mListEntities null, which addCategorySearchItem later treats as an empty list.
        Object[] listEntityObj = (Object[]) getArguments().getSerializable(MAJI_DETAIL_TAB_ENTITY_KEY);
        if (listEntityObj != null) {
            mListEntities = new PlaceCategoryListEntity[listEntityObj.length];
            for (int i = 0; i < listEntityObj.length; i++) {
                mListEntities[i] = (PlaceCategoryListEntity) listEntityObj[i];
            }
        }
        // A missing theme color reads as 0 from getInt, which as an ARGB value is fully
        // transparent.
        mThemeColor = getArguments().getInt(MAJI_DETAIL_THEME_COLOR_KEY);

        // カテゴリ画像の取得ディレクトリ
        mCategoryDirPath = mShubetsuCd + "/" + getString(R.string.path_category_image_dir);

        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to container itself; the content items are added later in onActivityCreated, once
        // getView() can return this view.
        return inflater.inflate(R.layout.fragment_maji_detail_child, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initContentsView calls getView(), which is only non-null after onCreateView has
        // returned, so building the contents here lets it find the dummy and contents layouts.
        initContentsView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // When the tab starts again with the free-word box still focused, focus moves to the dummy
        // layout so the box does not stay active; mPlaceSearchView is null when no type 4 row was
        // laid out, hence the null check.
        if(mPlaceSearchView != null && mPlaceSearchView.hasFocus()){
            mPlaceSearchView.clearFocus();
            mDummyLayout.requestFocus();
        }
    }

    /**
     * Factory that packs every input into the arguments Bundle, so the values survive when the
     * framework recreates the fragment through its no-argument constructor.
     */
    public static MajiDetailChildFragment newInstance(String shubetsuCd, int tabIndex, PlaceCategoryListEntity[] listEntities, int themeColor) {
        MajiDetailChildFragment f = new MajiDetailChildFragment();

        Bundle bundle = new Bundle();
        bundle.putString(SHUBETSU_CD_KEY, shubetsuCd);
        bundle.putInt(MAJI_DETAIL_TAB_INDEX_KEY, tabIndex);
        bundle.putSerializable(MAJI_DETAIL_TAB_ENTITY_KEY, listEntities);
        bundle.putInt(MAJI_DETAIL_THEME_COLOR_KEY, themeColor);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onClick(View v) {
        // Every view registered with this listener (category items, banners, favorite and history
        // buttons, the free-word button) passes the network check first and then has its tag
        // parsed, so each one must carry a tag built by setTagString. After parsing, the type
        // picks the action: 31 confirms and opens a browser, 7 and 40 open a browser at once, 15
        // posts to a web view, 21, 22 and 36 open a web view, 33 does nothing, and the rest go to
        // showSearchActivity.
        int viewId = v.getId();

        // ネットワーク通信できない場合エラー表示
        if (!MajibuUtils.isNetworkAvailable(mActivity)) {
            LogUtil.e(TAG, "Network is not available.");
            MajibuUtils.showMessageFragmentDialog(mFragmentManager,
                    getString(R.string.label_dialog_common_network_error));
            return;
        }

        // 選択されたボタンのタグ情報を取得
        MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(mActivity, mShubetsuCd);
        // split drops trailing empty strings, so a tag whose condition is empty, such as
        // "2::Area::x::", parses to three fields; the length checks below leave linkUrl and
        // condition null in that case instead of indexing past the array. A null condition given
        // to setTagString was written as the text null and comes back as that text.
        String[] tagStr = parseTagString(v.getTag().toString());
        // The first field is the decimal category type written by setTagString; Integer.parseInt
        // throws NumberFormatException for a tag that does not start with a number.
        int categoryType = Integer.parseInt(tagStr[TAG_INDEX_CATEGORY_TYPE]);
        String explanation = tagStr[TAG_INDEX_EXPLANATION];
        String linkUrl = null;
        if (tagStr.length > TAG_INDEX_LINK_URL) {
            linkUrl = tagStr[TAG_INDEX_LINK_URL];
        }
        String condition = null;
        if (tagStr.length > TAG_INDEX_CONDITION) {
            condition = tagStr[TAG_INDEX_CONDITION];
        }

        // フリーワード検索ボタン押下時の処理
        if (viewId == R.id.maji_detail_freeword_search_button) {
            // 初回ダイアログ（使い方モーダル）表示処理
            if (isNeedShowNoticeActivity(majiShubetsu)) {
                // Until the usage modal has been shown, tapping the search button opens the modal
                // instead of searching, and the typed query is left in the box.
                MajibuUtils.showNoticeActivity(getActivity(), majiShubetsu);
            } else {
                // 検索キーワードの取得
                mSearchWord = mPlaceSearchView.getQuery().toString();
                LogUtil.d(TAG, "Search Target: " + mSearchWord);

                // 入力されていた場合
                if (!TextUtils.isEmpty(mSearchWord)) {
                    // The free-word button carries the type 4 tag, so showSearchActivity opens
                    // PlaceListActivity and also stores this word in the shared search state.
                    showSearchActivity(categoryType, explanation, mSearchWord, condition);
                } else {
                    MajibuUtils.showMessageFragmentDialog(
                            mFragmentManager, mActivity.getString(R.string.label_dialog_search_box_empty_message));
                }
                // Focus is dropped whether a search started or the empty-box dialog appeared, so
                // the box is unfocused when the user comes back.
                mPlaceSearchView.clearFocus();
            }
            return;
        } else if ((categoryType == 3) || (categoryType == 2)
                || (categoryType == 14) || (categoryType == 17)
                || (categoryType == 19) || (categoryType == 21)
                || (categoryType == 39) || (categoryType == 18)
                || (categoryType == 42) || (categoryType == 27)
                || (categoryType == 43) || (categoryType == 44)) {
            // 初回ダイアログ（使い方モーダル）表示処理
            if (isNeedShowNoticeActivity(majiShubetsu)) {
                // For the listed types the usage modal takes priority: the click opens it and
                // stops. Types outside the list, such as the browser-opening types 7, 31 and 40,
                // skip this check and act at once.
                MajibuUtils.showNoticeActivity(mActivity, majiShubetsu);
                return;
            }
        }

        // クリックされたカテゴリアイテムのカテゴリ種別コードを元にアイテムクリック時の処理を分岐
        if (categoryType == 31) {
            // 確認ダイアログ後に外部リンクを起動
            LogUtil.d(TAG, "リンク先起動: " + linkUrl);
            // Type 31 asks first: the dialog shows the explanation field as its message, and only
            // the positive button opens the captured URL; the negative button does nothing. An
            // empty or missing URL skips the dialog, so the click has no effect.
            if (!TextUtils.isEmpty(linkUrl)) {
                // A final copy is needed because linkUrl is reassigned elsewhere in this method,
                // and Java only lets an anonymous class capture locals that are final or
                // effectively final.
                final String afterDialogLinkUrl = linkUrl;
                MajibuUtils.showMessageFragmentDialog(mFragmentManager, explanation,
                        new MajibuAlertDialogFragment.OnDialogButtonClickListener() {
                            @Override
                            public void onPositiveButtonClick(String tag) {
                                // If no installed app can open the URL, ActivityNotFoundException
                                // is thrown; it is logged and answered with the disabled-link
                                // dialog instead of ending the app.
                                try {
                                    // リンク先を起動する
                                    MajibuUtils.launchBrowser(
                                            mActivity.getApplicationContext(),
                                            afterDialogLinkUrl, 0x50000000);
                                } catch (ActivityNotFoundException e) {
                                    LogUtil.e(TAG, "onClick() ActivityNotFoundException : " + e.getMessage(), e);
                                    MajibuUtils.showDisableLinkDialog(mActivity.getApplicationContext(), mFragmentManager);
                                }
                            };

                            @Override
                            public void onNegativeButtonClick(String tag) {
                            };
                        });
            }

        } else if (categoryType == 7 || categoryType == 40) {
            // 外部リンクを起動
            LogUtil.d(TAG, "リンク先起動: " + linkUrl);
            // Types 7 and 40 open the URL without confirmation; an empty URL makes the click do
            // nothing, and a failed launch falls back to the disabled-link dialog as in type 31.
            if (!TextUtils.isEmpty(linkUrl)) {
                try {
                    // リンク先を起動する
                    MajibuUtils.launchBrowser(mActivity.getApplicationContext(), linkUrl, 0x50000000);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(TAG, "onClick() ActivityNotFoundException : " + e.getMessage(), e);
                    MajibuUtils.showDisableLinkDialog(mActivity.getApplicationContext(), mFragmentManager);
                }
            }
        } else if (categoryType == 15) {
            // YUKIキャンペーン：認証付きでpostしてWebViewで表示

            linkUrl = MajibuUtils.getMajiStrings(getString(R.string.shubetsucd_common), "introduction_campaign_url");
            // Type 15 ignores the URL in its tag and takes both the link and the domain condition
            // from the common maji strings; an empty link or an empty YUKI19 code shows the
            // disabled-link dialog and stops before anything is posted.
            String yuki19Shubetsucd = MajibuConstants.MajiShubetsu.getCdByMajiShubetsu(mActivity, MajibuConstants.MajiShubetsu.YUKI19);
            String yuki19DomainCondition = MajibuUtils.getMajiStrings(getString(R.string.shubetsucd_common), "introduction_campaign_domain_condition");
            if (TextUtils.isEmpty(linkUrl) || MajibuUtils.isEmptyString(yuki19Shubetsucd)) {
                // 画面遷移先が見つからない場合
                MajibuUtils.showDisableLinkDialog(
                        mActivity.getApplicationContext(),
                        mFragmentManager);
                return;
            }
            if (MajibuUtils.isEmptyString(yuki19Shubetsucd)) {
                return;
            }
            // The stored access token is formatted into the post body by
            // format_yuki19_campaign_post, and postWebViewActivity receives that body together
            // with the domain condition and an empty screen name.
            String riAcc = SharedPreferencesUtils.getRikuponAccessToken(mActivity);
            // YUKIの場合のpost内容を作成
            String postData = getString(R.string.format_yuki19_campaign_post, riAcc);

            MajibuUtils.postWebViewActivity(mActivity, linkUrl, postData, yuki19DomainCondition, "", false);
        } else if (categoryType == 21 || categoryType == 22 || categoryType == 36) {
            // WebViewで表示（Jマジの場合は試合一覧用のパラメータを付与）
            String postData = "";
            String screenName;
            // For J_LEAGUE the link gets two flags. favoriteCheck is t when the entry row has
            // status 1 and f otherwise, ageCheck is t or f from isTargetAgeMaji, and both are n
            // when hasRikuponAccessToken is false. Other shubetsu open the tag's URL unchanged
            // with an empty screen name.
            if (majiShubetsu == MajiShubetsu.J_LEAGUE) {
                MajiEntryInfosEntity entryEntity =
                        new MajiEntryInfosDao(getActivity()).getMajiEntryEntityByShubetsuCd(mShubetsuCd);
                final boolean isEntry = entryEntity != null && 1 == entryEntity.getStatus();

                final UserInfoEntity uEntity = new UserInfoDao(mActivity).getUserInfoEntity();
                final MajiInfosEntity jMajiEntity =
                        new MajiInfosDao(mActivity).getMajiInfosEntityByShubetsuCd(mShubetsuCd);
                final String ageCheck;
                final String favoriteCheck;

                // ログインしていない場合は対象外
                if (SharedPreferencesUtils.hasRikuponAccessToken(mActivity)) {

                    // エントリー済みかを判定
                    favoriteCheck = isEntry ? "t" : "f";

                    // 年齢条件のチェックをする
                    ageCheck = (!MajibuUtils.isTargetAgeMaji(mActivity, uEntity, jMajiEntity, null))? "f" : "t";
                } else {
                    ageCheck = "n";
                    favoriteCheck = "n";
                }
                // The flags are joined with & when the URL already contains a ?, and with ?
                // otherwise: a link ending in list?x=1 gets &, one ending in list gets ?. They
                // travel in the URL itself, since the body argument of the call below is null.
                if (linkUrl.contains("?")) {
                    postData = "&" + String.format(getString(R.string.j_maji_param_format), favoriteCheck, ageCheck);
                } else {
                    postData = "?" + String.format(getString(R.string.j_maji_param_format), favoriteCheck, ageCheck);
                }
                screenName = "wv_Ｊマジ試合一覧";
            } else {
                screenName = "";
            }
            // The tag's condition is passed in the fourth argument, the same place where the type
            // 15 call passes its domain condition.
            MajibuUtils.postWebViewActivity(mActivity, linkUrl + postData, null, condition, screenName, false);
        } else if (categoryType != 33) {
            // 該当するキーワード検索画面に遷移
            showSearchActivity(categoryType, explanation, null, condition);
        }
    }

    /**
     * カレンダーの前の月をクリックされた
     */
    private void clickedCalendarPrevButton() {
        // 選択中の月
        boolean currentMonth = false;

        // The month wraps from 1 to 12 of the previous year; otherwise only the month decreases.
        // The pair is written back to mSelectedYear and mSelectedMonth only at the end, after the
        // grid has been rebuilt with it.
        int nextYear = mSelectedYear;
        int nextMonth = mSelectedMonth;

        // 選択された月をデクリメント
        if (mSelectedMonth == 1) {
            nextYear--;
            nextMonth = 12;
        } else {
            nextMonth = mSelectedMonth - 1;
        }

        // 今日の日付の情報
        Calendar cal = Calendar.getInstance();
        int todayY = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 puts todayM in the same 1 to 12 range as
        // mSelectedMonth.
        int todayM = cal.get(Calendar.MONTH) + 1;

        // Reaching today's month hides the previous-month controls and passes true as the
        // adapter's current-month flag, matching the state setCalenderLayout starts in.
        if (nextYear == todayY && nextMonth == todayM) {
            // 選択した月が、現在の月の場合
            currentMonth = true;
        }

        // The cell list is replaced before the adapter is built from it; selectedCalendarDate
        // indexes this same list, so cell positions and list entries stay aligned.
        mCalendarDateList = getDateList(nextYear, nextMonth);
        // 選択されている祭種別
        MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(mActivity,
                mShubetsuCd);

        // 日付リスト
        SearchCalendarViewAdapter adapter = new SearchCalendarViewAdapter(mActivity,
                mCalendarDateList,
                currentMonth,
                majiShubetsu,
                nextYear,
                nextMonth);
        // A new adapter is built for each move instead of updating the old one. The grid and
        // labels are looked up through getView(), which returns the first view with each id in
        // this fragment.
        GridView gridView = (GridView)getView().findViewById(R.id.calendar_grid_view);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        TextView monthTextView = (TextView) getView().findViewById(R.id.calender_header_month_text);
        monthTextView.setText(String.valueOf(nextMonth) + "月");

        ImageView prevButton = (ImageView) getView().findViewById(R.id.calendar_left_button);
        TextView prevText = (TextView) getView().findViewById(R.id.calendar_left_button_text);
        if (currentMonth) {
            // 現在の月の場合、前の月のボタンをInvisibleにする
            prevButton.setVisibility(View.INVISIBLE);
            prevText.setVisibility(View.INVISIBLE);
        }
        // 次の月のボタンをVisibleにする
        ImageView nextButton = (ImageView) getView().findViewById(R.id.calendar_right_button);
        TextView nextText = (TextView) getView().findViewById(R.id.calendar_right_button_text);
        // Stepping back always leaves a later month to return to, so the next-month controls are
        // made visible without a check.
        nextButton.setVisibility(View.VISIBLE);
        nextText.setVisibility(View.VISIBLE);

        // 選択された年と選択された月を更新
        mSelectedYear = nextYear;
        mSelectedMonth = nextMonth;
    }

    /**
     * カレンダーの次の月をクリックされた
     */
    private void clickedCalendarNextButton() {
        int nextYear = mSelectedYear;
        int nextMonth = mSelectedMonth;

        // December wraps to January of the next year. The adapter built below always receives
        // false for the current-month flag.
        if (mSelectedMonth == 12) {
            nextYear++;
            nextMonth = 1;
        } else {
            // 選択された月をインクリメント
            nextMonth = mSelectedMonth + 1;
        }
        mCalendarDateList = getDateList(nextYear, nextMonth);
        // 選択されている祭種別
        MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(mActivity,
                mShubetsuCd);
        // 日付リスト
        SearchCalendarViewAdapter adapter = new SearchCalendarViewAdapter(mActivity,
                mCalendarDateList,
                false,
                majiShubetsu,
                nextYear,
                nextMonth);
        GridView gridView = (GridView)getView().findViewById(R.id.calendar_grid_view);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        TextView monthTextView = (TextView) getView().findViewById(R.id.calender_header_month_text);
        monthTextView.setText(String.valueOf(nextMonth) + "月");

        // 前の月のボタンをVisibleにする
        ImageView prevButton = (ImageView) getView().findViewById(R.id.calendar_left_button);
        TextView prevText = (TextView) getView().findViewById(R.id.calendar_left_button_text);
        // A forward move always leaves an earlier month behind it, so the previous-month controls
        // become visible.
        prevButton.setVisibility(View.VISIBLE);
        prevText.setVisibility(View.VISIBLE);

        // When the new month equals the maji's end month, the next-month controls are hidden, so
        // forward navigation stops at that month.
        if (isMajiEndMonth(nextYear, nextMonth)) {
            // 次の月のボタンをInvisibleにする
            ImageView nextButton = (ImageView) getView().findViewById(R.id.calendar_right_button);
            TextView nextText = (TextView) getView().findViewById(R.id.calendar_right_button_text);
            nextButton.setVisibility(View.INVISIBLE);
            nextText.setVisibility(View.INVISIBLE);
        }

        // 選択された年と選択された月を更新
        mSelectedYear = nextYear;
        mSelectedMonth = nextMonth;
    }

    /**
     * Handles a tap on a calendar cell, turning the chosen day into a type 41 search.
     */
    private void selectedCalendarDate(View v, int position) {
        // position indexes mCalendarDateList, the list given to the current adapter; leading and
        // trailing padding cells hold empty strings and return at the check below.
        String strDate = mCalendarDateList.get(position);

        if (MajibuUtils.isEmptyString(strDate)) {
            // 空の場所が選択された場合
            return;
        }
        // A cell view whose tag is the string enable_day is ignored as well.
        if ("enable_day".equals(v.getTag())) {
            return;
        }

        // 選択されている祭種別
        MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(mActivity,
                mShubetsuCd);
        if (isNeedShowNoticeActivity(majiShubetsu)) {
            MajibuUtils.showNoticeActivity(getActivity(), majiShubetsu);
            return;
        }

        // 日付から探す
        String explanation = "日付から探す (" + mSelectedMonth + "月" + mCalendarDateList.get(position) + "日)";
        int searchCategoryType = 41;
        String condition = mSelectedYear + "-" + mSelectedMonth + "-" + mCalendarDateList.get(position);

        showSearchActivity(searchCategoryType, explanation, null, condition);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // 入力中に呼ばれる
        mSearchWord = newText;
        // An empty box resets mSearchWord to null rather than an empty string. Returning true
        // reports the change as handled by this listener.
        if (TextUtils.isEmpty(newText)) {
            LogUtil.d(TAG, "Clear Target: " + mSearchWord);
            mSearchWord = null;
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // 入力完了時(ENTER)に呼ばれる
        LogUtil.d(TAG, "Search Target: " + query);
        // 検索キーワードの取得
        mSearchWord = mPlaceSearchView.getQuery().toString();
        mPlaceSearchView.clearFocus();

        // 選択されている祭種別
        MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(mActivity,
                mShubetsuCd);
        // 初回ダイアログ（使い方モーダル）表示処理
        if (isNeedShowNoticeActivity(majiShubetsu)) {
            MajibuUtils.showNoticeActivity(getActivity(), majiShubetsu);
        } else {
            // 入力されていた場合
            if (!TextUtils.isEmpty(mSearchWord)) {
                // Enter reuses the tag stored on the free-word button, so pressing enter and
                // tapping the button lead to the same type 4 search. mSearchItemButton is assigned
                // in the method that registers this listener, so it is set whenever this runs.
                String[] tagStr = parseTagString(mSearchItemButton.getTag().toString());
                int categoryType = Integer.parseInt(tagStr[TAG_INDEX_CATEGORY_TYPE]);
                String explanation = tagStr[TAG_INDEX_EXPLANATION];
                String condition = null;
                if (tagStr.length > TAG_INDEX_CONDITION) {
                    condition = tagStr[TAG_INDEX_CONDITION];
                }

                showSearchActivity(categoryType, explanation, mSearchWord, condition);
            } else {
                MajibuUtils.showMessageFragmentDialog(
                        mFragmentManager, getString(R.string.label_dialog_search_box_empty_message));
            }
        }
        // Returning true tells the SearchView that the submit was handled, so it does not run its
        // own default submit action.
        return true;
    }

    public void initContentsView() {

        // The working field now refers to the same array object as mListEntities.
        mCategoryListEntities = mListEntities;

        // The dummy layout takes focus before the items are built, so the free-word box added
        // later does not start focused; onStart uses it again for the same purpose.
        mDummyLayout = (FrameLayout) getView().findViewById(R.id.fragment_maji_detail_child_dummy_layout);
        mDummyLayout.requestFocus();

        // カテゴリを動的に追加
        addCategorySearchItem(getView());
    }

    private void addCategorySearchItem(View fragmentView) {
        LogUtil.d(TAG, "addCategorySearchItem() start");
        // Every item goes into this one LinearLayout in the order of the entity array.
        // removeAllViews first means a second call rebuilds the list instead of appending a copy.
        LinearLayout contentsLayout = (LinearLayout) fragmentView.findViewById(R.id.fragment_category_contents_layout);

        // 表示を行う前に、一旦子要素をリセット
        contentsLayout.removeAllViews();

        boolean isRiAcc = SharedPreferencesUtils.hasRikuponAccessToken(getActivity());
        MajiEntryInfosDao majiEntryInfosDao = new MajiEntryInfosDao(getActivity());
        final MajiEntryInfosEntity entryEntity = majiEntryInfosDao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
        // isEntry is true only when an entry row exists for this shubetsu and its status is 1;
        // combined with the token check, it decides which login-and-entry-only items start
        // visible.
        final boolean isEntry = (null != entryEntity && 1 == entryEntity.getStatus()) ? true : false;

        // A null array becomes empty, so the loop runs zero times; an empty array leaves the
        // layout's visibility as the XML sets it, and only a non-empty one forces it visible.
        if (mCategoryListEntities == null) {
            mCategoryListEntities = new PlaceCategoryListEntity[0];
        } else if (0 < mCategoryListEntities.length) {
            contentsLayout.setVisibility(View.VISIBLE);
        }

        // スタート時の背景色を設定
        int backColor = mThemeColor;

        // お気に入りのタグ（履歴と一緒に構築する）
        String availableTag = null;

        for (PlaceCategoryListEntity entity : mCategoryListEntities) {
            String banner = MajibuImageUtil.getFileName(entity.getBannerPath());
            int categoryType = entity.getCategoryType();
            String categoryCondition = entity.getAndroidCondition();
            String category = MajibuUtils.getMajiStringsNotNull(mShubetsuCd, entity.getCategoryCd());
            // The tag joins the type, the explanation, the maji string looked up by the category
            // code, and the Android condition. refreshFromEntryComplete and the update methods
            // rebuild the same string from the same entity to find the view again, so these inputs
            // and setTagString must stay identical on both sides.
            String tag = setTagString(categoryType, entity.getExplanation(), category, categoryCondition);

            // Several types share one builder: 2, 3, 19, 21, 27, 39, 42 and 43 become standard
            // list items, and 7, 14, 17, 18, 22, 33, 36 and 44 become banner images. Clicks on
            // both are then told apart by the type stored in the tag.
            if (categoryType == 0) {
                setTitleCategoryItemLayout(
                        contentsLayout,
                        entity.getExplanation(),
                        backColor,
                        categoryCondition);
            } else if (categoryType == 2) {
                setCategoryItemLayout(contentsLayout, entity.getExplanation(), banner, tag);
            } else if (categoryType == 3) {
                setCategoryItemLayout(contentsLayout, entity.getExplanation(), banner, tag);
            } else if (categoryType == 4) {
                setFreewordCategoryItemLayout(contentsLayout, tag);
            } else if (categoryType == 7) {
                setBannerItemLayout(contentsLayout, banner, tag,
                        entity.getAndroidHeight(), entity.getAndroidWidth());
            } else if (categoryType == 11) {
                setLabel1CategoryItemLayout(contentsLayout, entity.getExplanation(),
                        backColor);
            } else if (categoryType == 12) {
                setLabel2CategoryItemLayout(contentsLayout, entity.getExplanation(),
                        backColor);
            } else if (categoryType == 13) {
                setContentsCategoryItemLayout(contentsLayout, entity.getExplanation());
            } else if (categoryType == 14) {
                setBannerItemLayout(contentsLayout, banner, tag,
                        entity.getAndroidHeight(), entity.getAndroidWidth());
            } else if (categoryType == 18) {
                setBannerItemLayout(contentsLayout, banner, tag,
                        entity.getAndroidHeight(), entity.getAndroidWidth());
            } else if (categoryType == 15) {
                setBannerItemLayoutOnlyLoginAndEntry(contentsLayout, banner, tag,
                        entity.getAndroidHeight(), entity.getAndroidWidth(), isRiAcc && isEntry);
            } else if (categoryType == 17) {
                setBannerItemLayout(contentsLayout, banner, tag,
                        entity.getAndroidHeight(), entity.getAndroidWidth());
            } else if (categoryType == 19) {
                setCategoryItemLayout(contentsLayout, entity.getExplanation(), banner, tag);
            } else if (categoryType == 21) {
                setCategoryItemLayout(contentsLayout, entity.getExplanation(), banner, tag);
            } else if (categoryType == 22 || categoryType == 36) {
                setBannerItemLayout(contentsLayout, banner, tag,
                        entity.getAndroidHeight(), entity.getAndroidWidth());
            } else if (categoryType == 27) {
                setCategoryItemLayout(contentsLayout, entity.getExplanation(), banner, tag);
            } else if (categoryType == 28) {
                // Type 28 draws nothing; it only saves its tag for the favorite button of a later
                // type 29 row. Array order matters: a type 29 row that comes before every type 28
                // row gets a null favorite tag.
                availableTag = tag;
            } else if (categoryType == 29) {
                setFavoriteAndHistoryCategoryItemLayout(
                        contentsLayout,
                        tag,
                        availableTag);
            } else if (categoryType == 31) {
                setBannerItemLayoutOnlyLoginAndEntry(contentsLayout, banner, tag,
                        entity.getAndroidHeight(), entity.getAndroidWidth(), isRiAcc && isEntry);
            } else if (categoryType == 32) {
                // Type 32 uses the row's Android condition as the URL of an embedded web view.
                setEmbeddedWebView(contentsLayout, entity.getAndroidHeight(), entity.getAndroidWidth(),
                        categoryCondition);
            } else if (categoryType == 33) {
                setBannerItemLayout(contentsLayout, banner, tag,
                        entity.getAndroidHeight(), entity.getAndroidWidth());
            } else if (categoryType == 34) {
                setCategoryItemRemainingLayout(contentsLayout, entity.getExplanation(), banner, tag);
            } else if (categoryType == 35) {
                setTitleCategoryItemLayoutOnlyLoginAndEntry(
                        contentsLayout, entity.getExplanation(), backColor, tag, isRiAcc && isEntry);
            } else if (categoryType == 39) {
                setCategoryItemLayout(contentsLayout, entity.getExplanation(), banner, tag);
            } else if (categoryType == 40) {
                setBannerItemLayoutOnlyLoginAndEntry(contentsLayout, banner, tag,
                        entity.getAndroidHeight(), entity.getAndroidWidth(), isRiAcc && isEntry);
            } else if (categoryType == 41) {
                // Type 41 builds the calendar and resets the selected year and month to today's;
                // the navigation handlers find its views by id through getView(), which returns
                // the first match.
                setCalenderLayout(contentsLayout);
            } else if (categoryType == 42) {
                setCategoryItemLayout(contentsLayout, entity.getExplanation(), banner, tag);
            } else if (categoryType == 43) {
                setCategoryItemLayout(contentsLayout, entity.getExplanation(), banner, tag);
            } else if (categoryType == 44) {
                setBannerItemLayout(contentsLayout, banner, tag,
                        entity.getAndroidHeight(), entity.getAndroidWidth());
            } else if (categoryType == 45) {
                // Type 45 builds the game list; the tab button fields keep the buttons of the most
                // recent type 45 row.
                setJmajiGameListLayout(contentsLayout, tag);
            } else {
                // 処理なし
                LogUtil.e(TAG, "addCategorySearchItem() 未知のカテゴリタイプ : " + categoryType);
            }
        }
    }

    /** ログイン後やエントリー後の再表示 */
    public void refreshFromEntryComplete() {
        // Only type 45 rows are touched: their game blocks are rebuilt from the database, and the
        // selected tab is kept because mCurrentTab is not reset here. Returns without action when
        // the view or the contents layout is absent, for example before onCreateView has run.
        LogUtil.d(TAG, "updateChangeVisibilityFromEntryComplete() start");

        final View fragmentView = getView();
        if (fragmentView == null) {
            return;
        }
        LinearLayout contentsLayout = (LinearLayout) fragmentView
                .findViewById(R.id.fragment_category_contents_layout);
        if (contentsLayout == null) {
            return;
        }

        if(mCategoryListEntities == null){
            mCategoryListEntities = new PlaceCategoryListEntity[0];
        }else if (0 < mCategoryListEntities.length) {
            contentsLayout.setVisibility(View.VISIBLE);
        }

        for (PlaceCategoryListEntity entity : mCategoryListEntities) {
            int categoryType = entity.getCategoryType();
            if (categoryType == 45) {
                // The game-list frame is found by the same tag setJmajiGameListLayout gave it,
                // rebuilt here from the entity.
                FrameLayout frame = (FrameLayout) contentsLayout.findViewWithTag(
                        setTagString(categoryType, entity.getExplanation(),
                                MajibuUtils.getMajiStringsNotNull(mShubetsuCd, entity.getCategoryCd()),
                                entity.getAndroidCondition()));
                final LinearLayout layout = (LinearLayout) frame.findViewById(R.id.j_game_list_contents_area);

                // setJmajiGameCassette adds every block INVISIBLE, so the posted runnable is what
                // reveals the selected tab's block; it also dismisses the progress dialog shown
                // here.
                showProgressDialog();

                // カセット設置
                setJmajiGameCassette(layout);
                // カセット設置後に表示を切り替える
                Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        changeVisibilityJmajiGameList();
                        clearProgressDialog();
                    }
                };
                layout.post(mRunnable);
            }
        }
    }

    /** ログイン状況による表示切替 */
    public void updateChangeVisibilityByLoginStatus() {
        // Reapplies login-dependent visibility without rebuilding. The favorite button depends on
        // the token alone, while coupon counters and types 15, 31, 35 and 40 also need an entry
        // with status 1.
        LogUtil.d(TAG, "updateChangeVisibilityByLoginStatus() start");
        // プログレスダイアログは使用しないで動的追加領域の表示切替
        final View fragmentView = getView();
        if (fragmentView == null) {
            return;
        }
        LinearLayout contentsLayout = (LinearLayout) fragmentView
                .findViewById(R.id.fragment_category_contents_layout);
        if (contentsLayout == null) {
            return;
        }

        boolean isRiAcc = SharedPreferencesUtils.hasRikuponAccessToken(getActivity());
        MajiEntryInfosDao majiEntryInfosDao = new MajiEntryInfosDao(getActivity());
        final MajiEntryInfosEntity entryEntity = majiEntryInfosDao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
        final boolean isEntry = (null != entryEntity && 1 == entryEntity.getStatus()) ? true : false;

        if(mCategoryListEntities == null){
            mCategoryListEntities = new PlaceCategoryListEntity[0];
        }else if (0 < mCategoryListEntities.length) {
            contentsLayout.setVisibility(View.VISIBLE);
        }

        for (PlaceCategoryListEntity entity : mCategoryListEntities) {
            int categoryType = entity.getCategoryType();
            if (categoryType == 29) {
                // お気に入り
                RelativeLayout favoriteView = (RelativeLayout) contentsLayout
                        .findViewById(R.id.fragment_favorite_item_button);

                // The favorite button is looked up by id, so it is the first one in the layout; it
                // is null when no type 29 row was built.
                if (favoriteView != null) {
                    if (isRiAcc) {
                        favoriteView.setVisibility(View.VISIBLE);
                    } else {
                        favoriteView.setVisibility(View.GONE);
                    }
                }
            } else if (categoryType == 34) {
                String remainingTag = setTagString(categoryType, entity.getExplanation(),
                        MajibuUtils.getMajiStringsNotNull(mShubetsuCd, entity.getCategoryCd()),
                        entity.getAndroidCondition()) + APPEND_TAG_REMAINING;

                String countOverTag = setTagString(categoryType, entity.getExplanation(),
                        MajibuUtils.getMajiStringsNotNull(mShubetsuCd, entity.getCategoryCd()),
                        entity.getAndroidCondition()) + APPEND_TAG_COUNT_OVER;

                LinearLayout remainingLayout = (LinearLayout) contentsLayout
                        .findViewWithTag(remainingTag);
                TextView countOverLayout = (TextView) contentsLayout
                        .findViewWithTag(countOverTag);

                // The remaining count is the coupon limit minus the coupons already used: a limit
                // of 3 with 1 used shows 2, while 3 used gives 0 and shows the count-over label
                // instead. Without both token and entry, both labels are hidden.
                if (remainingLayout != null) {
                    if (isRiAcc && isEntry) {
                        int couponUseCount = MajibuCouponUtil.getMainCouponUseCountByShubetsuCdAndEntryPattern(mActivity, mShubetsuCd, entity.getAndroidCondition());
                        CouponLimitDao couponLimitDao = new CouponLimitDao(mActivity);
                        int remainingCount = couponLimitDao.getCouponLimitEntityByShubetsuCdAndEntryPattern(mShubetsuCd, entity.getAndroidCondition()).getCountLimit()
                                - couponUseCount;

                        if (remainingCount > 0) {
                            remainingLayout.setVisibility(View.VISIBLE);
                            TextView countTextView = (TextView) remainingLayout.findViewById(R.id.fragment_search_item_remaining_count);
                            countTextView.setText(String.valueOf(remainingCount));

                            countOverLayout.setVisibility(View.GONE);
                        } else {
                            remainingLayout.setVisibility(View.GONE);
                            countOverLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        remainingLayout.setVisibility(View.GONE);
                        countOverLayout.setVisibility(View.GONE);
                    }
                }
            } else if (categoryType == 31
                    || categoryType == 15
                    || categoryType == 35
                    || categoryType == 40) {
                // ログイン・エントリー済みのみ表示
                String tag = setTagString(categoryType, entity.getExplanation(),
                        MajibuUtils.getMajiStringsNotNull(mShubetsuCd, entity.getCategoryCd()),
                        entity.getAndroidCondition());
                // バナー
                ViewGroup bannerView = (ViewGroup) contentsLayout
                        .findViewWithTag(tag);
                // These views were added with visibility set by the same token-and-entry
                // condition, so this repeats that decision with the current state.
                if (isRiAcc && isEntry) {
                    bannerView.setVisibility(View.VISIBLE);
                } else {
                    bannerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same coupon-counter rule as the type 34 branch of updateChangeVisibilityByLoginStatus,
     * limited to type 34 rows; when token or entry is missing, only the remaining label is hidden
     * and the count-over label keeps its current visibility.
     */
    public void updateChangeVisibilityByCouponHistory() {
        LogUtil.d(TAG, "updateChangeVisibilityByCouponHistory() start");
        // プログレスダイアログは使用しないで動的追加領域の表示切替
        final View fragmentView = getView();
        if (fragmentView == null) {
            return;
        }
        LinearLayout contentsLayout = (LinearLayout) fragmentView
                .findViewById(R.id.fragment_category_contents_layout);
        if (contentsLayout == null) {
            return;
        }

        boolean isRiAcc = SharedPreferencesUtils.hasRikuponAccessToken(getActivity());
        MajiEntryInfosDao majiEntryInfosDao = new MajiEntryInfosDao(getActivity());
        final MajiEntryInfosEntity entryEntity = majiEntryInfosDao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
        final boolean isEntry = (null != entryEntity && 1 == entryEntity.getStatus()) ? true : false;

        if(mCategoryListEntities == null){
            mCategoryListEntities = new PlaceCategoryListEntity[0];
        }else if (0 < mCategoryListEntities.length) {
            contentsLayout.setVisibility(View.VISIBLE);
        }

        for (PlaceCategoryListEntity entity : mCategoryListEntities) {
            int categoryType = entity.getCategoryType();
            if (categoryType == 34) {
                String remainingTag = setTagString(categoryType, entity.getExplanation(),
                        MajibuUtils.getMajiStringsNotNull(mShubetsuCd, entity.getCategoryCd()),
                        entity.getAndroidCondition()) + APPEND_TAG_REMAINING;

                String countOverTag = setTagString(categoryType, entity.getExplanation(),
                        MajibuUtils.getMajiStringsNotNull(mShubetsuCd, entity.getCategoryCd()),
                        entity.getAndroidCondition()) + APPEND_TAG_COUNT_OVER;

                LinearLayout remainingLayout = (LinearLayout) contentsLayout
                        .findViewWithTag(remainingTag);
                TextView countOverLayout = (TextView) contentsLayout
                        .findViewWithTag(countOverTag);

                if (remainingLayout != null) {
                    if (isRiAcc && isEntry) {
                        int couponUseCount = MajibuCouponUtil.getMainCouponUseCountByShubetsuCdAndEntryPattern(mActivity, mShubetsuCd, entity.getAndroidCondition());
                        CouponLimitDao couponLimitDao = new CouponLimitDao(mActivity);
                        int remainingCount = couponLimitDao.getCouponLimitEntityByShubetsuCdAndEntryPattern(mShubetsuCd, entity.getAndroidCondition()).getCountLimit()
                                - couponUseCount;

                        if (remainingCount > 0) {
                            remainingLayout.setVisibility(View.VISIBLE);
                            TextView countTextView = (TextView) remainingLayout.findViewById(R.id.fragment_search_item_remaining_count);
                            countTextView.setText(String.valueOf(remainingCount));

                            countOverLayout.setVisibility(View.GONE);
                        } else {
                            remainingLayout.setVisibility(View.GONE);
                            countOverLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        remainingLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    // ↓Fragment構築回り--------------------------------------------------------

    /**
     * Ｌａｂｅｌ１カテゴリアイテムの構築
     *
     * @param layout
     * @param label
     */
    private void setLabel1CategoryItemLayout(LinearLayout layout, String label, int backColor) {
        // The item is inflated without a parent, so the root's layout parameters from XML are not
        // applied; addView then gives it the LinearLayout default parameters. The other builders
        // inflate the same way.
        RelativeLayout view = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                R.layout.intro_label_1_item_layout, null);
        TextView label1Txt = (TextView) view.findViewById(R.id.fragment_search_label_1);
        label1Txt.setText(label);
        label1Txt.setBackgroundColor(backColor);
        label1Txt.setVisibility(View.VISIBLE);
        layout.addView(view);
    }

    /**
     * Ｌａｂｅｌ２カテゴリアイテムの構築
     *
     * @param layout
     * @param label
     */
    private void setLabel2CategoryItemLayout(LinearLayout layout, String label, int backColor) {
        RelativeLayout view = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                R.layout.intro_label_2_item_layout, null);
        TextView label2Txt = (TextView) view.findViewById(R.id.fragment_search_label_2);
        label2Txt.setText(label);
        // The label background is a LayerDrawable. Only the layer with id
        // maji_intro_manual_item_back is tinted, and SRC_IN keeps that layer's shape and alpha
        // while replacing its color with the theme color.
        LayerDrawable rd = (LayerDrawable) label2Txt.getBackground();
        Drawable d = rd.findDrawableByLayerId(R.id.maji_intro_manual_item_back);
        d.setColorFilter(backColor, PorterDuff.Mode.SRC_IN); //テーマカラー
        label2Txt.setTextColor(backColor);
        label2Txt.setVisibility(View.VISIBLE);
        layout.addView(view);
    }

    /**
     * コンテンツカテゴリアイテムの構築
     *
     * @param layout
     * @param label
     */
    private void setContentsCategoryItemLayout(LinearLayout layout, String label) {
        RelativeLayout view = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                R.layout.intro_contents_item_layout, null);
        TextView explanationTxt = (TextView) view.findViewById(R.id.fragment_search_contents);
        explanationTxt.setText(label);
        explanationTxt.setVisibility(View.VISIBLE);
        layout.addView(view);
    }

    /**
     * タイトルカテゴリアイテムの構築
     *
     * @param layout
     * @param label
     */
    private void setTitleCategoryItemLayout(LinearLayout layout, String label, int backColor,
                                            String androidCondition) {
        RelativeLayout view = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                R.layout.search_title_item_layout, null);

        // 条件が数値の場合は上余白として使う
        float padding =
                getResources().getDimension(R.dimen.maji_detail_search_item_layout_padding);
        // A numeric condition replaces the default top padding in pixels, since setPadding takes
        // pixels: a condition of 40 gives a 40 px top gap. A non-numeric condition is logged and
        // the dimension default stays. The bottom padding always uses the dimension.
        if (!(MajibuUtils.isEmptyString(androidCondition))) {
            try {
                padding = Integer.parseInt(androidCondition);
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage(), e);
            }
        }
        view.setPadding(0, (int) padding, 0,
                (int) getResources().getDimension(R.dimen.maji_detail_search_item_layout_padding));
        TextView titleTxt = (TextView) view.findViewById(R.id.fragment_search_title_label_text);
        titleTxt.setText(label);
        // オーユー全店は特別にブラック
        if (MajibuConstants.MajiShubetsu.getMajiShubetsu(mActivity, mShubetsuCd) == MajibuConstants.MajiShubetsu.OYU_ALL) {
            titleTxt.setBackgroundColor(
                    ContextCompat.getColor(mActivity, R.color.background_black));
        } else {
            // テーマカラーに
            titleTxt.setBackgroundColor(backColor);
        }
        titleTxt.setVisibility(View.VISIBLE);
        layout.addView(view);
    }

    /**
     * タイトルカテゴリアイテムの構築：Entry後のみ表示
     *
     * @param layout
     * @param label
     */
    private void setTitleCategoryItemLayoutOnlyLoginAndEntry(LinearLayout layout, String label, int backColor,
                                                             String tag, boolean isLoginAndEntry) {
        // The type 35 title puts the row tag on the inflated root so
        // updateChangeVisibilityByLoginStatus can find and toggle it; unlike the plain title, it
        // applies no condition padding and no OYU_ALL override.
        RelativeLayout view = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                R.layout.search_title_item_layout, null);
        // カテゴリを設定
        view.setTag(tag);
        TextView titleTxt = (TextView) view.findViewById(R.id.fragment_search_title_label_text);
        titleTxt.setText(label);
        titleTxt.setBackgroundColor(backColor);
        titleTxt.setVisibility(View.VISIBLE);
        layout.addView(view);

        if (isLoginAndEntry) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * フリーワードカテゴリアイテムの構築
     *
     * @param layout
     * @param tag
     */
    private void setFreewordCategoryItemLayout(LinearLayout layout, String tag) {
        RelativeLayout view = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                R.layout.search_freeword_layout, null);
        // The search view and its button are stored in fields that onStart, onClick and
        // onQueryTextSubmit use; a later type 4 row replaces them.
        mPlaceSearchView = (SearchView) view
                .findViewById(R.id.maji_detail_freeword_search);
        // 入力中、完了時のイベントを取得するためリスナを設定
        mPlaceSearchView.setOnQueryTextListener(this);

        // 検索ヒント
        mPlaceSearchView.setQueryHint(getString(R.string.label_maji_detail_freeword_search_hint));
        // SearchView設定
        AutoCompleteTextView searchText = (AutoCompleteTextView) mPlaceSearchView
                .findViewById(R.id.search_src_text);
        // Styling reaches into the SearchView's inner views through the appcompat ids. The text
        // size dimension is applied with COMPLEX_UNIT_PX because getDimension already returns
        // pixels.
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
                .getDimension(R.dimen.maji_detail_freeword_search_text_size));
        searchText.setBackgroundColor(Color.WHITE);
        searchText.setImportantForAutofill(8); // View#IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS

        View closeButton = mPlaceSearchView.findViewById(R.id.search_close_btn);
        closeButton.setBackgroundColor(Color.WHITE);

        LinearLayout searchPlate = (LinearLayout) mPlaceSearchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(ContextCompat.getColor(mActivity.getApplicationContext(),
                R.color.background_ultra_light_gray));

        // Expanding shows the text field instead of the collapsed icon; focus is cleared right
        // after so the field does not start focused.
        mPlaceSearchView.onActionViewExpanded();
        mPlaceSearchView.clearFocus();

        mSearchItemButton = (ImageButton) view
                .findViewById(R.id.maji_detail_freeword_search_button);
        // The search button shares this fragment's onClick; its tag is the type 4 tag, which
        // onQueryTextSubmit also reads.
        mSearchItemButton.setOnClickListener(this);
        // カテゴリを設定
        mSearchItemButton.setTag(tag);
        layout.addView(view);
    }

    /**
     * 画像カテゴリアイテムの構築
     *
     * @param layout
     * @param banner
     * @param tag
     */
    private void setBannerItemLayout(LinearLayout layout, String banner, String tag,
                                     int bannerHeight, int bannerWidth) {
        RelativeLayout view = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                R.layout.search_special_item_layout, null);
        ImageView button = (ImageView) view.findViewById(R.id.fragment_search_item_button);
        // Only the inner image gets the listener and the tag, so a tag lookup finds the image
        // rather than the inflated root.
        button.setOnClickListener(this);
        // カテゴリを設定
        button.setTag(tag);

        // The banner is requested at a width of 720 and at the height
        // getImageHeightByDefaultDisplayHeight returns for the row's Android width and height; an
        // empty file name leaves the image view as the layout defines it.
        if (!TextUtils.isEmpty(banner)) {
            int bannerDisplayHeight = MajibuImageUtil.getImageHeightByDefaultDisplayHeight(
                    bannerWidth,
                    bannerHeight);
            MajibuImageUtil.majibuImageLoad(
                    mActivity,
                    banner,
                    mCategoryDirPath,
                    button,
                    true,
                    720,
                    bannerDisplayHeight);
        }

        layout.addView(view);
    }

    /**
     * 画像カテゴリアイテムの構築：Entry後だけ表示
     *
     * @param layout
     * @param banner
     * @param tag
     */
    private void setBannerItemLayoutOnlyLoginAndEntry(LinearLayout layout, String banner, String tag,
                                                      int androidHeight, int androidWidth,
                                                      boolean isLoginAndEntry) {
        RelativeLayout view = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                R.layout.search_special_entry_only_item_layout, null);
        // Here the root gets the listener and the tag, so the whole item is clickable and
        // updateChangeVisibilityByLoginStatus can hide or show the whole item through
        // findViewWithTag.
        view.setOnClickListener(this);
        // カテゴリを設定
        view.setTag(tag);
        ImageView button = (ImageView) view.findViewById(R.id.fragment_entry_only_item_button);
        if (!TextUtils.isEmpty(banner)) {
            int bannerDisplayHeight = MajibuImageUtil.getImageHeightByDefaultDisplayHeight(
                    androidWidth,
                    androidHeight);
            MajibuImageUtil.majibuImageLoad(
                    mActivity,
                    banner,
                    mCategoryDirPath,
                    button,
                    true,
                    720,
                    bannerDisplayHeight);
        }

        layout.addView(view);
        // Visibility is set after addView from the flag the caller computed;
        // updateChangeVisibilityByLoginStatus later reapplies the same rule.
        if (isLoginAndEntry) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * お気に入り、履歴カテゴリアイテムの構築
     *
     * @param layout
     * @param historyTag
     * @param favoriteTag
     */
    private void setFavoriteAndHistoryCategoryItemLayout(LinearLayout layout, String historyTag, String favoriteTag) {
        // Both buttons reuse the same child ids for their text and icon, so each child is looked
        // up inside its own button rather than from the root.
        LinearLayout view = (LinearLayout) getActivity().getLayoutInflater().inflate(
                R.layout.search_favorite_item_layout, null);

        TextView labelTxt;
        ImageView labelImg;
        RelativeLayout button;
        // 内側のレイアウトからお気に入りと履歴のViewを取得
        // 【お気に入り】
        button = (RelativeLayout) view.findViewById(R.id.fragment_favorite_item_button);
        // 説明テキスト
        labelTxt = (TextView) button.findViewById(R.id.action_button_white_text_vertical);
        labelTxt.setText(getString(R.string.favorite));
        // アイコン
        labelImg = (ImageView) button.findViewById(R.id.action_button_white_icon_vertical);
        labelImg.setImageResource(R.drawable.icon_favorite);
        // クリックイベント
        button.setOnClickListener(this);
        // カテゴリを設定
        button.setTag(favoriteTag);
        // 【履歴】
        button = (RelativeLayout) view.findViewById(R.id.fragment_history_item_button);
        // 説明テキスト
        labelTxt = (TextView) button.findViewById(R.id.action_button_white_text_vertical);
        labelTxt.setText(getString(R.string.history));
        // アイコン
        labelImg = (ImageView) button.findViewById(R.id.action_button_white_icon_vertical);
        labelImg.setImageResource(R.drawable.icon_history);
        // クリックイベント
        button.setOnClickListener(this);
        // カテゴリを設定
        button.setTag(historyTag);

        // rikuponAccess_tokenが存在する場合のみお気に入りを表示
        // お気に入り
        RelativeLayout favoriteView = (RelativeLayout) view
                .findViewById(R.id.fragment_favorite_item_button);
        // The favorite button appears only when an access token is stored; the history button
        // always appears. updateChangeVisibilityByLoginStatus applies the same rule later.
        if (SharedPreferencesUtils.hasRikuponAccessToken(getActivity())) {
            favoriteView.setVisibility(View.VISIBLE);
        } else {
            favoriteView.setVisibility(View.GONE);
        }

        layout.addView(view);
    }

    /**
     * 埋め込みWebViewアイテムの構築
     *
     * @param layout
     * @param bannerHeight
     * @param bannerWidth
     * @param webUrl
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setEmbeddedWebView(LinearLayout layout, int bannerHeight, int bannerWidth,
                                    String webUrl) {
        // Pixel height is the helper's height multiplied by getImageWidthRate and then divided by
        // 10000, with the multiplication first so integer division loses less: a height of 300 and
        // a rate of 12000 give 300 × 12000 / 10000 = 360.
        int heightPixel = MajibuImageUtil.getImageHeightByDefaultDisplayHeight(bannerWidth, bannerHeight)
                * MajibuApplication.getImageWidthRate() / 10000;

        // A new WebView is created for each item, with history, cache and child views cleared.
        // LOAD_NO_CACHE makes it fetch from the network each time, and JavaScript is turned on for
        // the loaded page.
        WebView webView = new WebView(mActivity);
        webView.clearHistory();
        webView.clearCache(true);
        webView.removeAllViews();
        webView.setWebViewClient(new MajibuWebViewClient(mActivity));
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDisplayZoomControls(false);

        // HTTPとHTTPSの混在処理を追加
        webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.loadUrl(webUrl);
        int defaultPadding = (int) getActivity().getResources().getDimension(
                R.dimen.maji_detail_category_layout_padding_width);
        int defaultHeight = (int) getActivity().getResources().getDimension(
                R.dimen.maji_detail_search_item_layout_padding);
        // The width fills the parent and the height is the computed pixel height; side margins and
        // vertical margins come from two separate dimensions.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, heightPixel);
        linearParams.setMargins(defaultPadding, defaultHeight, defaultPadding, defaultHeight);
        layout.addView(webView, linearParams);
    }

    /**
     * 通常カテゴリアイテムの構築
     *
     * @param layout
     * @param explanation
     * @param banner
     * @param tag
     */
    private void setCategoryItemLayout(LinearLayout layout, String explanation, String banner,
                                       String tag) {
        RelativeLayout view = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                R.layout.search_item_layout, null);
        // The inner button gets the tag and the listener, so onClick reads the tag from this view.
        RelativeLayout button = (RelativeLayout) view.findViewById(R.id.fragment_search_item_button);
        button.setOnClickListener(this);
        // カテゴリを設定
        button.setTag(tag);
        button.setVisibility(View.VISIBLE);

        TextView explanationTxt = (TextView) view.findViewById(R.id.fragment_search_item_label);
        explanationTxt.setText(explanation);
        explanationTxt.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) view.findViewById(R.id.fragment_search_item_image);

        if (!TextUtils.isEmpty(banner)) {
            int width = getResources().getDimensionPixelSize(
                    R.dimen.size_width_general_category_banner);
            int height = getResources().getDimensionPixelSize(
                    R.dimen.size_height_general_category_banner);
            MajibuImageUtil.majibuImageLoad(
                    mActivity,
                    banner,
                    mCategoryDirPath,
                    imageView,
                    true,
                    width,
                    height);
            imageView.setVisibility(View.VISIBLE);
        }
        ImageView arrows = (ImageView) view.findViewById(R.id.fragment_search_item_arrows);
        arrows.setVisibility(View.VISIBLE);
        layout.addView(view);
    }

    /**
     * Ｊマジ残ありカテゴリアイテムの構築
     * @param layout
     * @param explanation
     * @param banner
     * @param tag
     */
    private void setCategoryItemRemainingLayout(LinearLayout layout, String explanation, String banner,
                                                String tag) {
        // Same standard item as setCategoryItemLayout plus two counter labels, tagged with the
        // item tag followed by ::REMAINING and ::COUNT_OVER; the update methods look them up with
        // those suffixed tags.
        RelativeLayout view = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                R.layout.search_item_layout, null);

        RelativeLayout button = (RelativeLayout) view.findViewById(R.id.fragment_search_item_button);
        button.setOnClickListener(this);
        // カテゴリを設定
        button.setTag(tag);
        button.setVisibility(View.VISIBLE);

        TextView explanationTxt = (TextView) view.findViewById(R.id.fragment_search_item_label);
        explanationTxt.setText(explanation);
        explanationTxt.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView) view.findViewById(R.id.fragment_search_item_image);

        if (!TextUtils.isEmpty(banner)) {
            int width = getResources().getDimensionPixelSize(
                    R.dimen.size_width_general_category_banner);
            int height = getResources().getDimensionPixelSize(
                    R.dimen.size_height_general_category_banner);
            MajibuImageUtil.majibuImageLoad(
                    mActivity,
                    banner,
                    mCategoryDirPath,
                    imageView,
                    true,
                    width,
                    height);
            imageView.setVisibility(View.VISIBLE);
        }
        ImageView arrows = (ImageView) view.findViewById(R.id.fragment_search_item_arrows);
        arrows.setVisibility(View.VISIBLE);

        LinearLayout remainingLabelLinearLayout = (LinearLayout) view.findViewById(R.id.fragment_search_item_remaining_label);
        TextView countOverTextView = (TextView) view.findViewById(R.id.fragment_search_item_count_over_label);

        remainingLabelLinearLayout.setTag(tag + APPEND_TAG_REMAINING);
        countOverTextView.setTag(tag + APPEND_TAG_COUNT_OVER);

        // The remaining label starts hidden, and the count-over label keeps its layout visibility;
        // both get their real state only when an update method runs.
        remainingLabelLinearLayout.setVisibility(View.GONE);

        layout.addView(view);
    }

    /**
     * Builds the calendar for today's month: the previous controls start hidden, the adapter
     * receives true for the current-month flag, and the next controls are hidden at once when
     * today's month is already the end month.
     */
    private void setCalenderLayout(LinearLayout layout) {
        FrameLayout view = (FrameLayout) getActivity().getLayoutInflater().inflate(
                R.layout.search_item_calendar_layout, null);
        view.setTag(CALENDAR_VIEW_TAG);

        TextView titleTxt = (TextView) view.findViewById(R.id.calender_layout_title);
        // Ｊマジ専用のタイトル
        MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(mActivity,
                mShubetsuCd);
        if (majiShubetsu == MajiShubetsu.J_LEAGUE) {
            titleTxt.setText("日付から試合を探す");
        } else {
            titleTxt.setText("日付から探す");
        }

        titleTxt.setBackgroundColor(mThemeColor);

        GridView calendarGridView = (GridView) view.findViewById(R.id.calendar_grid_view);

        // 今日の日付の情報
        Calendar cal = Calendar.getInstance();
        // Resets the shared year and month that the navigation handlers and selectedCalendarDate
        // read.
        mSelectedYear = cal.get(Calendar.YEAR);
        mSelectedMonth = cal.get(Calendar.MONTH) + 1;

        // 前の月のボタンを取得
        ImageView prevButton = (ImageView) view.findViewById(R.id.calendar_left_button);
        TextView prevText = (TextView) view.findViewById(R.id.calendar_left_button_text);
        // 現在の月の場合、前の月のボタンをInvisibleにする
        prevButton.setVisibility(View.INVISIBLE);
        prevText.setVisibility(View.INVISIBLE);
        // 前の月押下時のイベントを追加
        prevButton.setOnClickListener(mPrevButtonListener);
        prevText.setOnClickListener(mPrevButtonListener);

        ImageView nextButton = (ImageView) view.findViewById(R.id.calendar_right_button);
        TextView nextText = (TextView) view.findViewById(R.id.calendar_right_button_text);
        // 次の月押下時のイベントを追加
        nextButton.setOnClickListener(mNextButtonListener);
        nextText.setOnClickListener(mNextButtonListener);

        // SRC_IN tints both arrows with the theme color and keeps their shapes.
        prevButton.setColorFilter(mThemeColor, PorterDuff.Mode.SRC_IN);
        nextButton.setColorFilter(mThemeColor, PorterDuff.Mode.SRC_IN);

        // 月の見出し
        TextView monthTextView = (TextView) view.findViewById(R.id.calender_header_month_text);
        monthTextView.setText(String.valueOf(mSelectedMonth) + "月");

        // 日付リスト収集
        mCalendarDateList = getDateList(mSelectedYear, mSelectedMonth);
        // 日付リスト
        SearchCalendarViewAdapter adapter = new SearchCalendarViewAdapter(mActivity,
                mCalendarDateList,
                true,
                majiShubetsu,
                mSelectedYear,
                mSelectedMonth);
        calendarGridView.setAdapter(adapter);

        // カレンダーアイテムクリック時のイベント追加
        calendarGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped cell's view and position go to selectedCalendarDate, which ignores
                // padding cells.
                selectedCalendarDate(view, position);
            }
        });

        // The same end-month test as the next-month handler, applied to the starting month.
        if (isMajiEndMonth(mSelectedYear, mSelectedMonth)) {
            // 次の月のボタンをInvisibleにする
            nextButton.setVisibility(View.INVISIBLE);
            nextText.setVisibility(View.INVISIBLE);
        }

        layout.addView(view);
    }

    /**
     * Compares against the year and month of the maji's valid-term end date, parsed with the
     * pattern yyyyMMddHHmmss; only an exact year-and-month match returns true, so the day and time
     * of the end date play no part.
     */
    private boolean isMajiEndMonth(int year, int month) {
        // 祭終了日
        MajiInfosDao majiInfosDao = new MajiInfosDao(mActivity.getApplicationContext());
        MajiInfosEntity majiEntity = majiInfosDao.getMajiInfosEntityByShubetsuCd(mShubetsuCd);
        String endDate = majiEntity.getValidTermEndDate();
        // 比較用カレンダー
        Calendar lastCalendar = MajibuUtils.getCalendarFromString(
                "yyyyMMddHHmmss", endDate);

        // 終了年月を取得
        int lastYear = lastCalendar.get(Calendar.YEAR);
        int lastMonth = lastCalendar.get(Calendar.MONTH) + 1;

        // 引数で渡された年月と終了年月が等しいか
        if (year == lastYear && month == lastMonth) {
            return true;
        }
        return false;
    }

    /** 後ろの空白数（4〜6週分のマスを埋める） */
    private int getCalenderNextBlank(int day) {
        // Returns the number of empty cells after the last day, up to the next of 28, 35 or 42
        // cells: 34 filled cells give 1, 28 give 0, 36 give 6. Counts above 42 return 0.
        int next = 0;
        if (day <= 28) {
            // 四週
            return (28 - day);
        } else if (day <= 35) {
            // 五週
            return (35 - day);
        } else if (day <= 42) {
            // 六週
            return (42 - day);
        }
        return next;
    }

    /*
     * 日付リスト取得
     */
    private List<String> getDateList(int year, int month) {
        // One string per grid cell: empty strings for padding before the first day, the day
        // numbers as text, then empty padding up to 28, 35 or 42 cells. A 31-day month starting on
        // a Wednesday gives 3 leading blanks, days 1 to 31 and 1 trailing blank, 35 cells in all.
        List<String> dateList = new ArrayList<String>();

        // Only year, month and day are set; the time fields keep the current time, which does not
        // change getActualMaximum.
        Calendar cal = Calendar.getInstance();
        // 引数で指定された日付をセット（月から一日スタート）
        cal.set(year, (month - 1), 1);
        // 引数で指定された年月の最大日数を取得
        int maxDay = cal.getActualMaximum(Calendar.DATE);

        int prevBlank = getCalendarPrevBlank(year, month);
        int nextBlank = 0;

        // 前の空白箇所の分、Calendarレイアウト用リストに空で追加する
        for (int ii = 0; ii <= prevBlank; ii++) {
            // The loop runs from 0 to prevBlank inclusive and skips 0, so it adds exactly
            // prevBlank blanks; the trailing loop below works the same way with nextBlank.
            if (ii == 0) {
                continue;
            }
            dateList.add("");
        }

        // リストに日付を追加する(現在の月)
        for (int ii = 0; ii < maxDay; ii++) {
            dateList.add(String.valueOf(ii + 1));
        }

        // 次の空白箇所の分、Calendarレイアウト用リストに空で追加する
        nextBlank = getCalenderNextBlank(prevBlank + maxDay);
        for (int ii = 0; ii <= nextBlank; ii++) {
            if (ii == 0) {
                continue;
            }
            dateList.add("");
        }

        return dateList;
    }

    /** 前の空白パターン */
    private int getCalendarPrevBlank(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month - 1, 1);
        // Weeks start on Sunday: the leading blank count is the number of days from Sunday to the
        // first of the month, 0 for Sunday through 6 for Saturday.
        int first_week = calendar.get(Calendar.DAY_OF_WEEK);
        switch (first_week) {
            case Calendar.MONDAY:
                return 1;
            case Calendar.TUESDAY:
                return 2;
            case Calendar.WEDNESDAY:
                return 3;
            case Calendar.THURSDAY:
                return 4;
            case Calendar.FRIDAY:
                return 5;
            case Calendar.SATURDAY:
                return 6;
            case Calendar.SUNDAY:
                return 0;
        }

        return 0;
    }

    /*
     * カテゴリ画面に遷移
     */
    private void showSearchActivity(int categoryType, String explanation, String freeWord,
                                    String condition) {
        LogUtil.d(TAG, "showSearchActivity() start");

        LogUtil.d(TAG, "categoryType: " + categoryType);
        LogUtil.d(TAG, "explanation: " + explanation);
        LogUtil.d(TAG, "searchWord: " + freeWord);
        LogUtil.d(TAG, "condition: " + condition);

        // The target depends on the type. 2 and 34 open AreaListActivity; 27 opens
        // MapSearchActivity, with the condition as android_condition when it is not empty; 39
        // opens GenreSearchActivity; 41 opens ReserveListActivity for J_LEAGUE and
        // PlaceListActivity otherwise; 42 opens ReserveListActivity; every other type opens
        // PlaceListActivity.
        Intent intent = null;
        // 種別で遷移先が変わる
        if (2 == categoryType || 34 == categoryType) {
            intent = new Intent(mActivity.getApplicationContext(), AreaListActivity.class);
        } else if (27 == categoryType) {
            intent = new Intent(mActivity.getApplicationContext(), MapSearchActivity.class);
            if (!MajibuUtils.isEmptyString(condition)) {
                intent.putExtra("android_condition", condition);
            }
        } else if (39 == categoryType) {
            intent = new Intent(mActivity.getApplicationContext(), GenreSearchActivity.class);
        } else if (41 == categoryType) {
            // Ｊマジと通常画面で遷移先を切り替え
            MajiShubetsu majiShubetsuTmp =
                    MajibuConstants.MajiShubetsu.getMajiShubetsu(mActivity, mShubetsuCd);
            if (majiShubetsuTmp == MajibuConstants.MajiShubetsu.J_LEAGUE) {
                // For J_LEAGUE date searches, the condition, such as the year followed by -3-5
                // from selectedCalendarDate, becomes the search date with an empty club and
                // reservable false; type 42 instead passes an empty date with reservable true.
                intent = new Intent(mActivity.getApplicationContext(), ReserveListActivity.class);
                String date = condition;
                String club = "";
                boolean reservable = false;

                intent.putExtra("j_maji_search_date", date);
                intent.putExtra("j_maji_search_club", club);
                intent.putExtra("j_maji_search_reservable", reservable);

            } else {
                intent = new Intent(mActivity.getApplicationContext(), PlaceListActivity.class);
            }
        } else if (42 == categoryType) {
            intent = new Intent(mActivity.getApplicationContext(), ReserveListActivity.class);

            String date = "";
            String club = "";
            boolean reservable = true;

            intent.putExtra("j_maji_search_date", date);
            intent.putExtra("j_maji_search_club", club);
            intent.putExtra("j_maji_search_reservable", reservable);
        } else {
            intent = new Intent(mActivity.getApplicationContext(), PlaceListActivity.class);
        }
        // 取得したエンティティ情報を保持
        MajibuApplication.getMajiState().setSearchCategoryType(categoryType);
        MajibuApplication.getMajiState().setCategoryExplanation(explanation);
        MajibuApplication.getMajiState().setAndroidCondition(condition);

        // Only type 4 writes the search word; for other types this method leaves the stored word
        // as it was.
        if (4 == categoryType) {
            // フリーワード検索の場合にキーワードを入れる
            MajibuApplication.getMajiState().setSearchWord(freeWord);
        }

        // Type, explanation and condition were stored in the shared state before this start, so
        // the new activity can read them there alongside the intent extras.
        mActivity.startActivity(intent);
    }

    private String setTagString(int categoryType, String explanation, String linkurl,
                                String condition) {
        // Joins the four fields with :: in the order given by the TAG_INDEX constants. A null
        // argument is written as the text null, and the fields must not contain :: themselves or
        // the parsed positions shift.
        return String.valueOf(categoryType) + "::" + explanation + "::" + linkurl + "::"
                + condition;
    }

    private String[] parseTagString(String tagStr) {
        // split takes a regular expression, but :: has no special meaning in one, so this splits
        // on the literal two colons; trailing empty fields are dropped.
        return tagStr.split("::");
    }

    /**
     * 現在のタイミングで「使いかた」モーダルを表示するのかどうかを判定する
     * @param majiShubetsu 現在表示されているマジの種別
     * @return 「使いかた」モーダルを表示するときはtrue
     */
    private boolean isNeedShowNoticeActivity(MajiShubetsu majiShubetsu) {
        boolean result = false;
        String title1 = MajibuUtils.getMajiStrings(mShubetsuCd, "attention_message_title1");
        long shownAt = SharedPreferencesUtils.getMannerLastLaunchAt(
                mActivity.getApplicationContext(),
                majiShubetsu);

        // The modal is needed only when this shubetsu defines attention_message_title1 and
        // getMannerLastLaunchAt returns -1 for it; any other stored value, or an empty title,
        // skips the modal.
        if (!MajibuUtils.isEmptyString(title1) && (shownAt == -1)) {
            result = true;
        }
        return result;
    }

    /**
     * Ｊマジ試合一覧の設置
     *
     * @param layout
     * @param tag
     */
    private void setJmajiGameListLayout(LinearLayout layout, String tag) {
        // 試合一覧エリア
        FrameLayout view = (FrameLayout) getActivity().getLayoutInflater().inflate(
                R.layout.search_item_j_game_list_layout, null);
        // The frame gets the row tag so refreshFromEntryComplete can find it again.
        view.setTag(tag);
        LogUtil.d(TAG, "setJmajiGameListLayout");
        // The progress dialog stays up until the runnable posted at the end has applied the tab
        // visibility.
        showProgressDialog();

        // tabボタンの画像
        mTabImageOn = new int[]{R.drawable.tab_j1_active, R.drawable.tab_j2_active, R.drawable.tab_j3_active};
        mTabImageOff = new int[]{R.drawable.tab_j1, R.drawable.tab_j2, R.drawable.tab_j3};

        // tab1
        mTab0Button = (ImageView) view.findViewById(R.id.j_game_list_tab_button_0);
        mTab0Button.setOnClickListener(mJmajiGameTabListener);
        // tab2
        mTab1Button = (ImageView) view.findViewById(R.id.j_game_list_tab_button_1);
        mTab1Button.setOnClickListener(mJmajiGameTabListener);
        // tab3
        mTab2Button = (ImageView) view.findViewById(R.id.j_game_list_tab_button_2);
        mTab2Button.setOnClickListener(mJmajiGameTabListener);

        // スタート時はtab1
        mCurrentTab = 0;
        // Each build starts on the first tab, so block 1 is the one revealed.
        changeTabButtonOnOffImage();

        // 試合一覧のコンテンツエリア
        LinearLayout jmajiGameListContentLayout = (LinearLayout) view
                .findViewById(R.id.j_game_list_contents_area);

        // カセット設置
        setJmajiGameCassette(jmajiGameListContentLayout);

        layout.addView(view);

        // カセット設置後に表示を切り替える
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                changeVisibilityJmajiGameList();
                clearProgressDialog();
            }
        };
        // Posting defers the visibility switch and the dialog dismissal to a later turn of the
        // view's message queue, after this build has returned and the frame is in the layout;
        // changeVisibilityJmajiGameList reaches the contents area through getView().
        view.post(mRunnable);
    }

    /** カセットの登録 */
    private void setJmajiGameCassette(LinearLayout contentsLayout) {
        LogUtil.d(TAG, "setJmajiGameCassette");
        // 年齢情報の設定
        final UserInfoEntity uEntity = new UserInfoDao(getActivity()).getUserInfoEntity();
        final MajiInfosEntity jMajiEntity =
                new MajiInfosDao(getActivity()).getMajiInfosEntityByShubetsuCd(mShubetsuCd);
        // Age and entry flags are computed once here and passed to every cassette.
        final boolean isAgeGranted = MajibuUtils.isTargetAgeMaji(mActivity, uEntity, jMajiEntity, null);

        // エントリー情報の設定
        MajiEntryInfosDao majiEntryInfosDao = new MajiEntryInfosDao(getActivity());
        final MajiEntryInfosEntity entryEntity = majiEntryInfosDao.getMajiEntryEntityByShubetsuCd(mShubetsuCd);
        final boolean isJmajiEntry = (null != entryEntity && 1 == entryEntity.getStatus()) ? true : false;

        // Old blocks are removed first, so refreshFromEntryComplete can rebuild into the same area
        // without duplicates.
        contentsLayout.removeAllViews();
        JmajiReserveDao reserveDao = new JmajiReserveDao(getActivity());
        // ブロックのループ
        for (int blockNumber = 1; blockNumber < 4; blockNumber++) {
            LinearLayout week = new LinearLayout(getActivity());
            week.setOrientation(LinearLayout.VERTICAL);
            String block = String.valueOf(blockNumber);
            week.setTag(block);
            // Blocks start INVISIBLE; only the posted visibility switch shows the selected one and
            // hides the others.
            week.setVisibility(View.INVISIBLE);
            // 週のループ
            for (int j = 0; j < 5; j++) {
                // 「月曜」「日曜」の日付
                String mondayStr = MajibuUtils.getWeekStartMondayDate(getActivity(), j,
                        getActivity().getString(R.string.format_entry_date));
                // j is the week offset, 0 to 4, handed to the Monday and Sunday helpers. The
                // Monday string is formatted with format_entry_date, and the two strings bound the
                // kickoff-day query.
                String sundayStr = MajibuUtils.getWeekEndSundayDate(getActivity(), j);

                // 【配列の生成】
                ArrayList<JmajiReserveEntity> entities = new ArrayList<JmajiReserveEntity>();
                try {
                    JmajiReserveEntity[] reserveEntities =
                            reserveDao.getJMajiReserveEntitiesByDivisionAndKickoffDay(String.valueOf(blockNumber), mondayStr, sundayStr);
                    if (reserveEntities != null) {
                        entities.addAll(Arrays.asList(reserveEntities));
                    }
                } catch (Exception e) {
                    // Any exception from the query returns from the whole method: the block being
                    // built is not added, while blocks already added stay in place.
                    return;
                }

                // 試合がある週のみ表示
                if (entities.isEmpty()) {
                    // A week without matches adds neither a label nor cassettes.
                    continue;
                } else {
                    // 週ラベルの取得
                    String weekStr = MajibuUtils.getWeekStartMondayDate(getActivity(), j,
                            getActivity().getString(R.string.format_j_maji_week_label));

                    // 日付ラベルView設定
                    RelativeLayout weekLabel = (RelativeLayout) View.inflate(getActivity(),
                            R.layout.j_reserve_week_label, null);
                    TextView weekLbText = (TextView) weekLabel.findViewById(R.id.j_week_label_text);
                    weekLbText.setText(weekStr);

                    // 週ラベル追加
                    week.addView(weekLabel);

                    // カセット追加
                    for (JmajiReserveEntity e : entities) {
                        RelativeLayout cssLayout = MajibuUtils.createReserveCassette(getActivity(),
                                mShubetsuCd, e, isAgeGranted, isJmajiEntry);
                        // A null cassette from createReserveCassette is skipped; the week label
                        // has already been added.
                        if (cssLayout != null) {
                            week.addView(cssLayout);
                        }
                    }
                }
            }
            contentsLayout.addView(week);
        }
    }

    /** tabボタンのON/OFF */
    private void changeTabButtonOnOffImage() {
        LogUtil.d(TAG, "changeTabButtonOnOffImage");
        // mTab0Button is null until setJmajiGameListLayout has run, so this does nothing before
        // the game list exists. All three buttons are set to off first, so for index 0, 1 or 2
        // exactly one shows on, and for any other value none does.
        if (mTab0Button == null) {
            return;
        }

        // すべてOFFへいったん
        mTab0Button.setImageResource(mTabImageOff[0]);
        mTab1Button.setImageResource(mTabImageOff[1]);
        mTab2Button.setImageResource(mTabImageOff[2]);

        // 選択されたボタンをONに
        if (mCurrentTab == 0) {
            mTab0Button.setImageResource(mTabImageOn[0]);
        } else if (mCurrentTab == 1) {
            mTab1Button.setImageResource(mTabImageOn[1]);
        } else if (mCurrentTab == 2) {
            mTab2Button.setImageResource(mTabImageOn[2]);
        }
    }

    /**
     * 選択されたtabのカセットのみ表示
     */
    private void changeVisibilityJmajiGameList() {
        LogUtil.d(TAG, "changeVisibilityJmajiGameList");
        LinearLayout linear = (LinearLayout) (getView().findViewById(
                R.id.j_game_list_contents_area));
        // Each child is a block tagged with its division: tab 0 shows block 1, tab 1 block 2, tab
        // 2 block 3, and the rest are hidden. A child with a missing or non-numeric tag is hidden
        // by the catch. The area is reached through getView(), which returns the first view with
        // that id.
        int currentTab = mCurrentTab;
        int childCount = linear.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View v = linear.getChildAt(index);
            int tag;
            try {
                tag = Integer.parseInt(v.getTag().toString());
            } catch (Exception e) {
                LogUtil.d(TAG, "NumberFormatException");
                v.setVisibility(View.GONE);
                continue;
            }

            if (tag == currentTab + 1) {
                v.setVisibility(View.VISIBLE);
            } else {
                v.setVisibility(View.GONE);
            }
        }
    }

    /**
     * プログレスダイアログ表示
     */
    private void showProgressDialog() {
        // One dialog object is reused while the field holds it; clearProgressDialog drops it, so
        // the next show creates a new one.
        if (mProgressDialog == null) {
            mProgressDialog = new MajibuProgressDialog(mActivity);
        }
        mProgressDialog.setMessage(mActivity.getString(R.string.refresh_dialog_message));
        // Back can cancel the dialog, but a touch outside it cannot. After a cancel the dialog is
        // no longer showing, so clearProgressDialog keeps the field and the next show reuses that
        // object.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

    /**
     * プログレスダイアログ消去
     */
    private void clearProgressDialog() {
        // Dismisses only a dialog that is still showing, and only then clears the field.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }
}
