/*
 * Coupon-use modal for display id 1. All images but the last go into the pager, and the last one
 * is loaded into a separate image view. Reaching the last pager page shows a swipe-up detector. A
 * swipe up slides the pager off-screen and enables confirm, which returns result 2. The back key
 * is held back until confirm is enabled, and the close button, made visible here, finishes through
 * the base class. initViewLayout replaces the base version so it can split off the last image
 * before the adapter is built.
 */
package jp.co.solnevan.majibu.activity.modal;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.ds.dao.ImagePathDao;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.util.MajibuImageUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SwipeUpDetectorView;

public class SwipeUpCouponUseModalActivity extends ModalBaseActivity implements SwipeUpDetectorView.OnDetectSwipeUpListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The display id is fixed at 1 rather than read from the intent.
        initViewLayout(1);
        RelativeLayout confirmBtnLayout = (RelativeLayout) findViewById(R.id.image_path_pager_modal_confirm_button);
        ((TextView) confirmBtnLayout.findViewById(R.id.action_button_blue_text)).setText(getString(R.string.coupon_modal_confirm_on));

        // Confirm starts disabled whatever the page count; only detectSwipeUp enables it.
        setEnableConfirmButton(false);

        RelativeLayout cancelBtnLayout = (RelativeLayout) findViewById(R.id.image_path_pager_modal_close_button);
        ((TextView) cancelBtnLayout.findViewById(R.id.action_button_white_text)).setText(getString(R.string.coupon_modal_confirm_cancel_link));
        cancelBtnLayout.setVisibility(View.VISIBLE);

        SwipeUpDetectorView swipeView = (SwipeUpDetectorView) findViewById(R.id.swipe_up_detector);
        swipeView.setOnDetectSwipeUpListener(this);
        // Called for page 0 here as well. The detector appears at once when the last position is 0
        // or -1, that is, with two images or with one.
        changeVisibilityDetector(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        SiteCatalyst.pageTrackingHowToUseWebView();
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        // Hides the detector again when the user pages back from the last page.
        changeVisibilityDetector(position);
    }

    /**
     * The detector shows only on the last pager page, which is the second-to-last image overall,
     * or at once when the pager is empty.
     */
    private void changeVisibilityDetector(final int position) {
        SwipeUpDetectorView swipeView = (SwipeUpDetectorView) findViewById(R.id.swipe_up_detector);
        if (position >= mIndicatorLastPosition) {
            swipeView.setVisibility(View.VISIBLE);
        } else {
            swipeView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                    // Same back-key rule as the notice modal: the super call is skipped until
                    // confirm is enabled.
                    if (mIsEnableConfirmButton) {
                        return super.onKeyDown(keyCode, event);
                    }
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(final View view) {
        super.onClick(view);
        // The intent is created on every click but used only by the confirm case.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.image_path_pager_modal_confirm_button:
                // Confirm returns result code 2 with an empty intent.
                setResult(2, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void detectSwipeUp() {
        findViewById(R.id.swipe_up_detector).setVisibility(View.GONE);
        // INVISIBLE keeps the control area's space, while the detector is removed with GONE.
        findViewById(R.id.image_path_pager_modal_indicator_and_control_button_layout).setVisibility(View.INVISIBLE);

        // Moves the pager upward by 5000 pixels over 500 ms.
        ObjectAnimator anim = ObjectAnimator.ofFloat((ViewPager) findViewById(R.id.image_path_pager_modal_view_pager), "translationY", -5000);
        anim.setDuration(500);
        anim.start();
        // Enabling confirm here also lets the back key through, since onKeyDown checks the same
        // flag.
        setEnableConfirmButton(true);
    }

    @Override
    public void detectSwipeLeft() {
        // Only acts with two or more pager pages. It hides the detector and moves to the page
        // before the last; for example, 3 pages with last position 2 go to page 1.
        if (mImagePathEntities.size() > 1) {
            findViewById(R.id.swipe_up_detector).setVisibility(View.GONE);
            ((ViewPager) findViewById(R.id.image_path_pager_modal_view_pager)).setCurrentItem(mIndicatorLastPosition - 1);
        }
    }

    @Override
    protected void initViewLayout(final int displayId) {
        // Same early exits as the base, both ending with result code 3.
        if (MajibuUtils.isEmptyString(mShubetsuCd)) {
            this.setResult(3, new Intent());
            this.finish();
            return;
        }

        ImagePathDao imagePathDao = new ImagePathDao(this);
        mImagePathEntities = imagePathDao.getImagePathListByShubetsuCdAndDisplayId(mShubetsuCd, displayId);

        if (mImagePathEntities == null || mImagePathEntities.isEmpty()) {
            this.setResult(3, new Intent());
            this.finish();
            return;
        }
        // The last image is shown behind the pager and revealed by the swipe-up
        ImagePathEntity lastImage = mImagePathEntities.get(mImagePathEntities.size() - 1);
        String imgDir = mShubetsuCd + "/" + getString(R.string.path_modal_image_dir);
        ImageView swipeImage = (ImageView) findViewById(R.id.last_page_image);
        // The entity path is reduced to a file name, prefixed with "/" and loaded from imgDir.
        String fileName = MajibuImageUtil.getFileName(lastImage.getPath());
        String path = "/" + fileName;
        // The image is loaded only when a file name was found, but the last entity is removed
        // either way.
        if (!TextUtils.isEmpty(fileName)) {
            DisplayMetrics om = getResources().getDisplayMetrics();
            // The pixel dimension is divided by density and truncated to dp before convertDpToPx;
            // for example, 601 px at density 2 becomes 300.
            int targetHeight = (int) (getResources().getDimension(R.dimen.image_path_pager_modal_image_contents_height) / om.density);
            int height = MajibuUtils.convertDpToPx(this, targetHeight);
            int targetWidth = (int) (getResources().getDimension(R.dimen.image_path_pager_modal_image_contents_width) / om.density);
            int width = MajibuUtils.convertDpToPx(this, targetWidth);
            MajibuImageUtil.majibuImageLoad(this, path, imgDir, swipeImage, true, true, width, height);
        }
        // For example, 4 images leave 3 pages and a last position of 2. A single image leaves an
        // empty pager and -1, so the detector shows at once.
        mImagePathEntities.remove(mImagePathEntities.size() - 1);
        mIndicatorLastPosition = mImagePathEntities.size() - 1;
        // Zero or one pager page hides the indicators and control buttons, as in the base.
        if (mImagePathEntities.size() <= 1) {
            findViewById(R.id.image_path_pager_modal_indicator_and_control_button_layout).setVisibility(View.GONE);
        }

        findViewById(R.id.image_path_pager_modal_close_button).setOnClickListener(this);

        GradientDrawable gradientDrawable = (GradientDrawable) findViewById(R.id.image_path_pager_modal_contents_layout).getBackground();
        gradientDrawable.setColor(Color.WHITE);

        // The adapter is built from the shortened list, so the pager never shows the last image.
        setPagerAdapter();
        setViewPager();
    }
}
