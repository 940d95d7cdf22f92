/*
 * Shows a paged tutorial built from image entries loaded through a local data access object, with
 * page indicators, previous/next arrows, register buttons and a return button. onCreate records
 * that the tutorial was shown and calls initViewLayout, which loads the entries, wires each view
 * by a tag string, builds the adapter before the ViewPager and then draws the indicators and
 * selects page 0. onPageSelected is the single place that updates the indicator and the visibility
 * of the arrows and buttons, keyed on mIndicatorLastPosition. All clicks arrive in onClick and are
 * dispatched on the view's tag. Leaving by the back key, the return button or registration
 * finishes the activity.
 */
package jp.co.solnevan.majibu.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.adapter.TutorialPagerAdapter;
import jp.co.solnevan.majibu.ds.dao.ImagePathDao;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.util.AbTestPlans;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.sds.R2AbtestHandler;

/**
 * チュートリアル画面
 *
 */

public class TutorialActivity extends AbstractFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {


    /** TAG : ログ出力用 */
    private static final String TAG = "TutorialActivity";

    /** 一番最初の位置 */
    private static final int INDICATOR_START_POSITION = 0;

    /** Viewタグ * */
    /** 「マジブTopに戻る」 */
    private static final String TAG_CONTROL_BUTTON = "tag_control_button";
    /** 「前へ」用 */
    private static final String TAG_PREV_IMAGE = "tag_prev_image";
    /** 「次へ」用 */
    private static final String TAG_NEXT_IMAGE = "tag_next_image";
    /** ヘッダーの「会員登録」 */
    private static final String TAG_REGIST_BUTTON = "tag_regist_button";
    /** フッターの「会員登録」 */
    private static final String TAG_FOOTER_REGIST_BUTTON = "tag_footer_regist_button";
    /** 初回起動フラグ */
    private static final String TAG_FIRST_LAUNCH = "tag_first_launch";

    /** インジゲーターImageView */
    private ImageView[] mIndicatorImages;
    /** Viewpager */
    private ViewPager mViewPager;
    /** Pager adapter */
    private TutorialPagerAdapter mPagerAdapter;
    /** ボタン「マジブTopに戻る」 */
    private Button mControlButton;
    /** 「前へ」用のImageView */
    private ImageView mPrevImageView;
    /** 「次へ」用のImageView */
    private ImageView mNextImageView;
    /** ヘッダーの「会員登録」ボタン */
    private Button mRegistButton;
    /** フッターの「会員登録」ボタン */
    private Button mFooterRegistButton;
    /** インジゲータの最後の要素 */
    private int mIndicatorLastPosition;
    /** インジゲータの情報 */
    private List<ImagePathEntity> mImagePathEntities;
    /** 「前へ」 調整値 */
    private static final int PREV_ADJUSTER = -1;
    /** 「次へ」 調整値 */
    private static final int NEXT_ADJUSTER = 1;
    /** Context */
    private Context mContext;

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is kept for the DAO, the network check and push registration,
        // while calls that need the activity itself, such as the dialog and the permission check,
        // pass this.
        mContext = getApplicationContext();
        // コンテンツ設定
        setContentView(R.layout.activity_tutorial);

        // チュートリアル画面フラグをtrue
        SharedPreferencesUtils.saveShowTutorialFlag(this, true);

        //view のレイアウト初期化
        initViewLayout();
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * クリック処理を行う。
     *
     * @param view the view
     */
    @Override
    public void onClick(View view) {

        // ViewPagerがnullの場合は処理しない。
        if (mViewPager == null) {
            // mViewPager is assigned only on the successful path of initViewLayout, so it stays
            // null when no entries were loaded.
            LogUtil.d(TAG, "ViewPager is null.");
            return;
        }
        // タグを取得する。
        String tag = (String) view.getTag();
        // クリック処理
        if (tag.equals(TAG_CONTROL_BUTTON)) {
            // 現在位置 と 指定位置が同じ場合
            if (mViewPager.getCurrentItem() == mIndicatorLastPosition) {
                // The return button finishes the tutorial only from the last page; from any other
                // page it first scrolls there with animation.
                backMajiTop();
            } else {
                // 指定位置に
                mViewPager.setCurrentItem(mIndicatorLastPosition, true);
            }
        } else if (tag.equals(TAG_PREV_IMAGE)) { // 「前へ」ボタン
            // The previous arrow is hidden on page 0, so from page 3 this moves to page 2.
            int position = mViewPager.getCurrentItem() + PREV_ADJUSTER;
            mViewPager.setCurrentItem(position, true);
        } else if (tag.equals(TAG_NEXT_IMAGE)) { // 「次へ」ボタン
            // The next arrow is hidden on the last page, so with four entries a click on page 2
            // moves to page 3.
            int position = mViewPager.getCurrentItem() + NEXT_ADJUSTER;
            mViewPager.setCurrentItem(position, true);
        } else if (tag.contains(TAG_REGIST_BUTTON) || tag.contains(TAG_FOOTER_REGIST_BUTTON)) {
            // 会員登録ボタン
            LogUtil.d(TAG, "onClick() 会員登録ボタン");
            // The header and footer tags differ in more than a prefix ("tag_footer_regist_button"
            // does not contain "tag_regist_button"), so both checks are needed to catch either
            // button.
            clickedRegistButton();
        }
    }

    /**
     * 項目が選択した時にを発動
     *
     * @param position the position
     */
    @Override
    public void onPageSelected(int position) {
        // Called by the pager on each page change, and directly by addViewIndicator for page 0.
        // With four entries the last position is 3: on page 3 the next arrow and footer register
        // button are hidden and the header register and return buttons shown, while pages 0 to 2
        // get the reverse. With a single entry, page 0 is both first and last, so both arrows are
        // hidden.
        LogUtil.d(TAG, "現在位置は :" + position);
        // インジケータを変更
        changeIndicator(position);

        // 「前へ」の表示・非表示
        if (position == INDICATOR_START_POSITION) {
            // 表示を非表示にする
            mPrevImageView.setVisibility(View.GONE);
        } else {
            // 表示にする
            mPrevImageView.setVisibility(View.VISIBLE);
        }

        // 「次へ」の表示・非表示
        if (position == mIndicatorLastPosition) {
            // On the last page the header register button and the return button replace the footer
            // register button.
            mNextImageView.setVisibility(View.GONE);
            // 「会員登録」ボタン
            mRegistButton.setVisibility(View.VISIBLE);
            // フッター「会員登録」ボタン
            mFooterRegistButton.setVisibility(View.GONE);

            // マジブTopに戻る
            mControlButton.setVisibility(View.VISIBLE);
        } else {
            // 表示を表示にする
            mNextImageView.setVisibility(View.VISIBLE);
            // 「会員登録」ボタン
            mRegistButton.setVisibility(View.GONE);
            // フッター「会員登録」ボタン
            mFooterRegistButton.setVisibility(View.VISIBLE);
            // マジブTopに戻る
            mControlButton.setVisibility(View.GONE);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 戻るボタンを押下時
     *
     * @param keyCode the key code
     * @param event   the event
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always finishes the tutorial and returns false without passing the event to
        // super; all other keys get the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                LogUtil.d(TAG, "Clicked BackKey");
                backMajiTop();
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * viewレイアウトの初期化を実行する。
     *
     */
    private void initViewLayout() {
        LogUtil.d(TAG, "initViewLayout() start.");
        // Each entry returned for the common type code and display id 2 becomes one tutorial page,
        // in list order.
        ImagePathDao dao = new ImagePathDao(mContext);
        // DAO実行
        mImagePathEntities = dao.getImagePathListByShubetsuCdAndDisplayId(getString(R.string.shubetsucd_common), 2);
        // Without entries the activity finishes before any view is wired, so mViewPager, the
        // buttons and the indicators all stay unset.
        if (mImagePathEntities == null || mImagePathEntities.isEmpty()) {
            // 取得できなかった場合、ログ出力(アプリは強制終了しない)
            LogUtil.e(TAG, "initViewLayout() mTutorialEntities is empty.");
            backMajiTop();
            return;
        }

        // 表示上限ページ
        mIndicatorLastPosition = mImagePathEntities.size() - 1;
        // 「マジブTopに戻る」
        mControlButton = (Button) findViewById(R.id.tutorial_control_button);
        // Each listener relies on the matching tag set next, because onClick dispatches on the tag
        // string rather than the view id.
        mControlButton.setOnClickListener(this);
        mControlButton.setTag(TAG_CONTROL_BUTTON);
        // 「前へ」ボタン
        mPrevImageView = (ImageView) findViewById(R.id.tutorial_prev_image);
        mPrevImageView.setOnClickListener(this);
        mPrevImageView.setTag(TAG_PREV_IMAGE);
        // 「次へ」ボタン
        mNextImageView = (ImageView) findViewById(R.id.tutorial_next_image);
        mNextImageView.setOnClickListener(this);
        mNextImageView.setTag(TAG_NEXT_IMAGE);
        // 「会員登録」ボタン
        mRegistButton = (Button) findViewById(R.id.tutorial_regist_button);
        mRegistButton.setOnClickListener(this);
        mRegistButton.setTag(TAG_REGIST_BUTTON);
        // フッター部分 「会員登録」ボタン
        mFooterRegistButton = (Button) findViewById(R.id.tutorial_footer_regist_button);
        mFooterRegistButton.setOnClickListener(this);
        mFooterRegistButton.setTag(TAG_FOOTER_REGIST_BUTTON);

        // 画面のアダプター設定
        setPagerAdapter();
        // 画面のViewPager設定
        setViewPager();

        // プッシュ通知登録
        MajibuUtils.registPusnaDevice(mContext);
        // チェック通知許可
        MajibuUtils.checkNotificationPermission(this);
    }

    /**
     * viewPagerの設定を行う。
     */
    private void setViewPager() {
        // ViewPager取得
        mViewPager = (ViewPager) findViewById(R.id.tutorial_view_pager);
        // ViewPagerにアダプター設定
        mViewPager.setAdapter(mPagerAdapter);
        // Clearing first keeps this activity registered once if the pager is set up again, but it
        // also drops any other listeners on the pager.
        mViewPager.clearOnPageChangeListeners();
        // イベントリスナ登録
        mViewPager.addOnPageChangeListener(this);
        // viewIndicator追加
        addViewIndicator();
    }

    /**
     * PagerAdapterの設定を行う。
     */
    private void setPagerAdapter() {
        // 端末がhdpiかどうか
        boolean isHdpi = MajibuUtils.isDisplayDensityHdpi(this);
        // アダプター設定
        mPagerAdapter = new TutorialPagerAdapter(this, isHdpi);
        // アダプターに画像のパスを設定
        for (ImagePathEntity imagePathEntity : mImagePathEntities) {
            // Adding in list order makes page i show entry i, and the page count matches the list
            // size that mIndicatorLastPosition was computed from.
            mPagerAdapter.add(imagePathEntity);
        }
    }

    /**
     * 会員登録ボタンクリック時の処理を行う。
     * <p>
     */
    private void clickedRegistButton() {
        //インターネットの接続チェック
        if (!MajibuUtils.isNetworkAvailable(mContext)) {
            // Without a network the error dialog is shown and the method returns before finishing,
            // so the user stays on the tutorial.
            LogUtil.d(TAG, "Network is not available.");
            //ダイアログを表示
            MajibuUtils.showMessageFragmentDialog(
                    getFragmentManager(),
                    getString(R.string.label_dialog_common_network_error));
            return;
        } else {

            // sitecatalyst 呼び出し
            String abTestcase = R2AbtestHandler.getTestcase(this, AbTestPlans.TestPlans.TUTORIAL_RENEWAL.getTestPlanId());
            // The A/B test case for the tutorial renewal plan is sent with the register tracking
            // event.
            SiteCatalyst.actionTrackingTutorialRegister(abTestcase);

            // The called-activity record is removed, then the entry screen is opened with
            // majibu_top_regist set to true.
            SharedPreferencesUtils.removeCalledActivity(this);
            Map<String, Object> objectMap = new HashMap<String, Object>();
            objectMap.put("majibu_top_regist", true);
            // マジ卍タブTop画面表示
            MajibuUtils.showMajiEntry(this, objectMap);
        }

        // 画面終了する
        if (!isFinishing()) {
            // Finishing only after the entry screen has been started means that screen takes the
            // tutorial's place.
            finish();
        }
    }

    /**
     * viewIndicatorの追加を行う。
     */
    private void addViewIndicator() {
        // linerLayout取得
        LinearLayout linerLayout = (LinearLayout) findViewById(R.id.tutorial_indicator_layout);
        // リニアレイアウト初期化
        linerLayout.removeAllViews();

        // 総数分のインジケータImageView作成
        mIndicatorImages = new ImageView[mPagerAdapter.getCount()];
        // 作成数をレイアウトに追加
        for (int i = INDICATOR_START_POSITION; i < mIndicatorImages.length; i++) {
            // One indicator is inflated per adapter page, without a parent, so addView supplies
            // the LinearLayout's default layout params; afterwards page 0 is selected by a direct
            // call, because setting the adapter does not report the initial page to the listener.
            mIndicatorImages[i] = (ImageView) View.inflate(this, R.layout.indicator_image_layout, null);
            linerLayout.addView(mIndicatorImages[i]);
        }
        // 画面の一番最初の位置
        onPageSelected(INDICATOR_START_POSITION);
    }

    /**
     * インジケータの変更を行う。
     *
     * @param selectImageViewPosition the select image view position
     */
    private void changeIndicator(int selectImageViewPosition) {
        // インジケータ全て非選択状態
        unSelectedIndicator(mIndicatorImages);
        // インジケータ選択された位置を選択状態
        selectedIndicator(mIndicatorImages[selectImageViewPosition]);
    }

    /**
     * 選択状態に変更を行う。
     *
     * @param imageView the image view
     */
    private void selectedIndicator(ImageView imageView) {
        // Selection is represented only by the enabled flag of the indicator view.
        imageView.setEnabled(true);
    }

    /**
     * 非選択状態に変更を行う。
     *
     * @param imageViews the image views
     */
    private void unSelectedIndicator(ImageView[] imageViews) {
        // All indicators are disabled before one is enabled, so exactly one stays enabled; the
        // index passed to changeIndicator must be below the adapter count used to size the array.
        for (ImageView imageViewTmp : imageViews) {
            imageViewTmp.setEnabled(false);
        }
    }

    /**
     * マジ卍タブTopに戻る処理を行う。
     */
    private void backMajiTop() {
        // Returning only finishes this activity, and the isFinishing check keeps finish from being
        // called twice, for example when the back key arrives after registration has already
        // finished it.
        LogUtil.d(TAG, "マジTOP画面に戻る");

        // チュートリアル画面を終了する。
        if (!isFinishing()) {
            finish();
        }
    }

}
