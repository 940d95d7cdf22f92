/*
 * Shows a modal image pager of usage pages for the current type code, with the final image pulled
 * out of the pager into its own view, and keeps the confirm button and back key locked until the
 * user has reached that end. initViewLayout loads the entities and sets mIndicatorLastPosition
 * before onCreate reads it to decide the confirm button's starting state. On the last pager page a
 * swipe-up detector is shown: a swipe up slides the pager away and unlocks confirming, while a
 * swipe left steps back a page. Confirm finishes with result 2 and load failures finish with
 * result 3. When launched with the campaign flag it also offers a dialog that opens a campaign
 * page in a WebView.
 */
package jp.co.solnevan.majibu.activity.modal;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.WebViewActivity;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.ds.dao.ImagePathDao;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuImageUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;
import jp.co.solnevan.majibu.util.SwipeUpDetectorView;

public class YukiCouponUseModalActivity extends ModalBaseActivity
        implements MajibuAlertDialogFragment.OnDialogButtonClickListener,
        SwipeUpDetectorView.OnDetectSwipeUpListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 画面に反映するコンテンツの生成および、レイアウトの初期化を行う.
        initViewLayout(1);

        final TextView textOn = (TextView) ((RelativeLayout) findViewById(
                R.id.image_path_pager_modal_confirm_button))
                .findViewById(R.id.action_button_blue_text);
        textOn.setText(getString(R.string.coupon_modal_confirm_on));
        // mIndicatorLastPosition is the last pager index after the final image was taken out: with
        // 4 images the pager holds 3 and it is 2, so the button starts disabled; with 1 or 2
        // images it is -1 or 0, so the button starts enabled because there is nothing to page
        // through.
        setEnableConfirmButton(mIndicatorLastPosition <= 0);

        final RelativeLayout cancelButtonLayout =
                (RelativeLayout) findViewById(R.id.image_path_pager_modal_close_button);
        final TextView textCancel = (TextView) cancelButtonLayout
                .findViewById(R.id.action_button_white_text);
        textCancel.setText(getString(R.string.coupon_modal_confirm_cancel_link));
        cancelButtonLayout.setVisibility(View.VISIBLE);

        // When the extra is absent it counts as false and no dialog is shown; the dialog texts are
        // looked up per type code and this activity receives the button callbacks.
        boolean isFromGcmService = getIntent().getBooleanExtra(
                "EXTRA_CAMPAIGN_DIALOG_FLAG", false);
        if (isFromGcmService) {

            MajibuAlertDialogFragment.newInstance("",
                    MajibuUtils.getMajiStrings(mShubetsuCd,
                            "dialog_introduction_campaign_message"),
                    MajibuUtils.getMajiStrings(mShubetsuCd,
                            "dialog_introduction_campaign_ok"),
                    MajibuUtils.getMajiStrings(mShubetsuCd,
                            "dialog_introduction_campaign_cancel"))
                    .setListener(this).show(getFragmentManager());
        }

        // スワイプアップ検出のリスナーにセットする
        SwipeUpDetectorView swipeUpDetectorView = (SwipeUpDetectorView) findViewById(
                R.id.swipe_up_detector);
        // The detector reports back through detectSwipeUp and detectSwipeLeft below.
        swipeUpDetectorView.setOnDetectSwipeUpListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SiteCatalyst.pageTrackingHowToUseWebView();
    }

    @Override
    public void onPositiveButtonClick(String dialogFragmentTag) {
        // Both the URL and the domain condition come from the common type code rather than
        // mShubetsuCd, so the campaign page is the same whatever type opened this modal.
        final String linkUrl = MajibuUtils.getMajiStrings(
                getString(R.string.shubetsucd_common),
                "introduction_campaign_url");
        final String domainCondition = MajibuUtils.getMajiStrings(
                getString(R.string.shubetsucd_common),
                "introduction_campaign_domain_condition");

        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("webview_url", linkUrl);

        String ydCd = MajibuConstants.MajiShubetsu
                .getCdByMajiShubetsu(this,
                        MajibuConstants.MajiShubetsu.YUKI19);

        // If no code is mapped to YUKI19 the method returns before building the POST data, so the
        // positive button opens nothing.
        if (MajibuUtils.isEmptyString(ydCd)) {
            return;
        }
        // The POST body is a format string filled with the stored access token, passed to
        // WebViewActivity along with the URL and domain condition.
        String ydCd2 = getString(R.string.format_yuki19_campaign_post,
                SharedPreferencesUtils.getRikuponAccessToken(this));
        intent.putExtra("webview_post_data",
                ydCd2);
        intent.putExtra("majibu_condition_type21",
                domainCondition);

        startActivity(intent);
    }

    @Override
    public void onNegativeButtonClick(String dialogFragmentTag) {
        // 処理無し
    }

    @Override
    public void onPageSelected(int i) {
        super.onPageSelected(i);
        SwipeUpDetectorView swipeUpDetectorView = (SwipeUpDetectorView) findViewById(
                R.id.swipe_up_detector);
        // The detector only covers the final pager page and is hidden on every other page.
        if (i == mIndicatorLastPosition) {
            swipeUpDetectorView.setVisibility(View.VISIBLE);
        } else {
            swipeUpDetectorView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // 確認ボタンが有効になるまで戻るキーは無効
        if (mIsEnableConfirmButton) {
            return super.onKeyDown(keyCode, event);
        }
        // super is not called for the back key here, so the default back handling does not run and
        // the modal stays open.
        return false;
    }

    @Override
    public void onClick(View view) {
        // The base class handles every click first; only the confirm button gets extra handling
        // here.
        super.onClick(view);

        Intent returnIntent = new Intent();
        if (view.getId() == R.id.image_path_pager_modal_confirm_button) {
            // Result code 2 marks a close by confirming; initViewLayout uses 3 for a failed load.
            setResult(2, returnIntent);
            finish();
        }
    }

    @Override
    public void detectSwipeUp() {

        // スワイプアップ検出エリアや上に重なっているレイアウトを非表示にするなどして、ViewPagerがスワイプできるようにする
        SwipeUpDetectorView swipeUpDetectorView = (SwipeUpDetectorView) findViewById(
                R.id.swipe_up_detector);
        swipeUpDetectorView.setVisibility(View.GONE);
        RelativeLayout indicatorAndControlButtonLayout = (RelativeLayout) findViewById(
                R.id.image_path_pager_modal_indicator_and_control_button_layout);
        indicatorAndControlButtonLayout.setVisibility(View.INVISIBLE);
        // Moves the whole pager 5000 px upward over 500 ms, sliding it out of view instead of
        // changing the page.
        ObjectAnimator animY = ObjectAnimator.ofFloat(
                (ViewPager) findViewById(
                        R.id.image_path_pager_modal_view_pager),
                "translationY",
                -5000);
        animY.setDuration(500);
        animY.start();

        // Reaching this point is what unlocks the confirm button and, through onKeyDown, the back
        // key.
        setEnableConfirmButton(true);
    }

    @Override
    public void detectSwipeLeft() {

        // スワイプアップ検出エリアや上に重なっているレイアウトを非表示にするなどして、ViewPagerがスワイプできるようにする
        SwipeUpDetectorView swipeUpDetectorView = (SwipeUpDetectorView) findViewById(
                R.id.swipe_up_detector);
        swipeUpDetectorView.setVisibility(View.GONE);
        ViewPager viewPager = (ViewPager) findViewById(
                R.id.image_path_pager_modal_view_pager);
        // Steps to the page before the last; onPageSelected then keeps the detector hidden because
        // that index is not mIndicatorLastPosition.
        viewPager.setCurrentItem(mIndicatorLastPosition - 1);
    }

    @Override
    protected void initViewLayout(int displayId) {

        // Both failure paths finish with result code 3 and skip all of the view setup below.
        if (MajibuUtils.isEmptyString(mShubetsuCd)) {
            // 種別CDが取得できなかった場合、メインに復帰する.
            final Intent intent = new Intent();
            setResult(3, intent);
            finish();
        } else {
            ImagePathDao imagePathDao = new ImagePathDao(this);
            mImagePathEntities = imagePathDao.getImagePathListByShubetsuCdAndDisplayId(mShubetsuCd,
                    displayId);
            if (mImagePathEntities == null || mImagePathEntities.isEmpty()) {
                // 画像データがない場合、メインに復帰する
                final Intent intent = new Intent();
                setResult(3, intent);
                finish();
            } else {

                // 最後のページのみ特別扱いで表示する
                int n = -1;
                // n is -1, so this takes the last entity; a list of size 4 gives index 3.
                ImagePathEntity lastPage = mImagePathEntities.get(
                        mImagePathEntities.size()
                                + n);
                int dir = R.string.path_modal_image_dir;
                String dirPath = mShubetsuCd
                        + "/"
                        + getString(dir);

                // The last image goes into a separate ImageView outside the pager; only its file
                // name is kept, prefixed with a slash, and it is loaded from the type code's modal
                // image directory.
                ImageView lastPageImageView = (ImageView) findViewById(R.id.last_page_image);
                String imagePath = lastPage.getPath();
                imagePath = MajibuImageUtil.getFileName(imagePath);
                imagePath = "/" + imagePath;
                if (!TextUtils.isEmpty(imagePath)) {
                    Resources resource = getResources();
                    int id = R.dimen.image_path_pager_modal_image_contents_height;
                    // getDimension returns pixels; dividing by density and truncating gives whole
                    // dp, which convertDpToPx turns back into pixels. At density 2.0 a 300dp
                    // height is 600 px, then 300 dp, then 600 px again; a fractional dp value is
                    // cut down to the whole dp below it.
                    float readByteHeight = resource.getDimension(id);
                    float scale = getResources().getDisplayMetrics().density;
                    int dpHeight = (int) (readByteHeight / scale);
                    int pxHeight = MajibuUtils.convertDpToPx(this, dpHeight);

                    id = R.dimen.image_path_pager_modal_image_contents_width;
                    int dpWidth = (int) (getResources().getDimension(id)
                            / getResources().getDisplayMetrics().density);
                    int pxWidth = MajibuUtils.convertDpToPx(this, dpWidth);

                    MajibuImageUtil
                            .majibuImageLoad(this, imagePath, dirPath, lastPageImageView,
                                    true, true,
                                    pxWidth, pxHeight);
                }

                // Removing the last entity before the adapter is set keeps that image out of the
                // pager; after removal, size minus 1 is the last pager index.
                mImagePathEntities.remove(mImagePathEntities.size() + n);
                mIndicatorLastPosition = mImagePathEntities.size() + n;

                // With one page or none there is nothing to page through, so the indicator and
                // control row is hidden.
                if (mImagePathEntities.size() <= 1) {
                    RelativeLayout indicatorLayout = (RelativeLayout) findViewById(
                            R.id.image_path_pager_modal_indicator_and_control_button_layout);
                    indicatorLayout.setVisibility(View.GONE);
                }

                // 閉じるボタン押下時の処理
                RelativeLayout cancelButtonLayout = (RelativeLayout) findViewById(
                        R.id.image_path_pager_modal_close_button);
                cancelButtonLayout.setOnClickListener(this);

                LinearLayout contentsLayout = (LinearLayout) findViewById(
                        R.id.image_path_pager_modal_contents_layout);
                // The cast needs the layout's background to be a GradientDrawable; any other
                // drawable type throws ClassCastException here.
                GradientDrawable drawable = (GradientDrawable) contentsLayout
                        .getBackground();
                drawable.setColor(Color.WHITE);

                // Runs after the list was trimmed, so the adapter sees only the pager pages.
                setPagerAdapter();
                setViewPager();
            }
        }

    }
}
