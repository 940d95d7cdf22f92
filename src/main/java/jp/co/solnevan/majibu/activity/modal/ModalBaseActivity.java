/*
 * Shared base for modal screens that page through images chosen by a code from app state and a
 * display id, with dot indicators, a close button and a confirm button. onCreate sets the layout
 * and reads mShubetsuCd. A subclass then calls initViewLayout(displayId), which loads the entities
 * from ImagePathDao and finishes with result 3 when the code or the list is empty. It then calls
 * setPagerAdapter, which builds the adapter from mImagePathEntities, and setViewPager, which
 * attaches that adapter and builds one indicator per page. Page changes move the enabled
 * indicator. setEnableConfirmButton stores its state in mIsEnableConfirmButton, which subclasses
 * read.
 */
package jp.co.solnevan.majibu.activity.modal;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.AbstractFragmentActivity;
import jp.co.solnevan.majibu.adapter.ImagePathPagerAdapter;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.ImagePathDao;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.ui.RoundClipFrameLayout;
import jp.co.solnevan.majibu.util.MajibuUtils;

public abstract class ModalBaseActivity extends AbstractFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Page whose indicator is enabled as soon as the indicators are built.
     */
    protected static final int INDICATOR_START_POSITION = 0;

    protected ViewPager mViewPager;
    protected ImagePathPagerAdapter mPagerAdapter;
    /**
     * Filled by initViewLayout. setPagerAdapter turns each entry into one pager page.
     */
    protected List<ImagePathEntity> mImagePathEntities;

    /**
     * An empty value makes initViewLayout finish at once. It is also the first segment of the
     * image directory.
     */
    protected String mShubetsuCd;

    /**
     * One view per pager page. It is built only when there are two or more pages; otherwise it
     * keeps its previous value.
     */
    protected ImageView[] mIndicatorImages;

    /**
     * Index of the last page, which is size minus one; for example, 3 entities give 2.
     */
    protected int mIndicatorLastPosition;

    /**
     * Last value given to setEnableConfirmButton. Subclasses check it before letting the back key
     * through.
     */
    protected boolean mIsEnableConfirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_image_path_pager_modal);
        // Read once here, so initViewLayout must be called after super.onCreate.
        mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();
    }

    @Override
    public void onPageScrollStateChanged(final int arg) {
    }

    @Override
    public void onPageScrolled(final int arg0, final float arg1, final int arg2) {
    }

    @Override
    public void onPageSelected(final int position) {
        // Subclass overrides also run for every selection, including the direct call from
        // addViewIndicator.
        changeIndicator(position);
    }

    @Override
    public void onClick(final View v) {
        // Clicks are ignored until setViewPager has run, for example when initViewLayout returned
        // early.
        if (mViewPager == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.image_path_pager_modal_close_button: {
                // Finishes without setting a result.
                this.finish();
            }
        }
    }

    protected void setViewPager() {
        mViewPager = (ViewPager) findViewById(R.id.image_path_pager_modal_view_pager);
        mViewPager.setAdapter(mPagerAdapter);
        // Removing old listeners first keeps this activity registered only once if setViewPager
        // runs again.
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(this);
        // Indicators are built last because their count comes from the adapter just attached.
        addViewIndicator();
    }

    protected void initViewLayout(final int displayId) {
        if (MajibuUtils.isEmptyString(mShubetsuCd)) {
            // A missing code ends the modal with result code 3 and an empty intent.
            this.setResult(3, new Intent());
            this.finish();
            return;
        }

        ImagePathDao imagePathDao = new ImagePathDao(this);
        mImagePathEntities = imagePathDao.getImagePathListByShubetsuCdAndDisplayId(mShubetsuCd, displayId);

        if (mImagePathEntities == null || mImagePathEntities.isEmpty()) {
            // A null or empty list ends the modal the same way, before any view is touched.
            this.setResult(3, new Intent());
            this.finish();
            return;
        }
        mIndicatorLastPosition = mImagePathEntities.size() - 1;
        if (mImagePathEntities.size() <= 1) {
            // With one page there is nothing to navigate, so the indicators and control buttons
            // are hidden.
            findViewById(R.id.image_path_pager_modal_indicator_and_control_button_layout).setVisibility(View.GONE);
        }

        findViewById(R.id.image_path_pager_modal_close_button).setOnClickListener(this);

        // The background must be a GradientDrawable for this cast; it is recoloured white.
        GradientDrawable gradientDrawable = (GradientDrawable) findViewById(R.id.image_path_pager_modal_contents_layout).getBackground();
        gradientDrawable.setColor(Color.WHITE);

        // The adapter must exist before setViewPager, which attaches mPagerAdapter.
        setPagerAdapter();
        setViewPager();
    }

    protected void setPagerAdapter() {
        // Images are looked up under the code followed by "/" and the modal image directory
        // string.
        String imgDir = mShubetsuCd + "/" + getString(R.string.path_modal_image_dir);
        mPagerAdapter = new ImagePathPagerAdapter(this, imgDir);
        for (ImagePathEntity imagePathEntity : mImagePathEntities) {
            mPagerAdapter.add(imagePathEntity);
        }
    }

    protected void addViewIndicator() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.image_path_pager_modal_indicator_layout);
        // Clearing first prevents duplicate dots when this runs again.
        layout.removeAllViews();
        // Zero or one page gets no dots, and the method returns before onPageSelected is called.
        if (mPagerAdapter.getCount() <= 1) {
            return;
        }
        mIndicatorImages = new ImageView[mPagerAdapter.getCount()];
        for (int i = 0; i < mIndicatorImages.length; i++) {
            mIndicatorImages[i] = (ImageView) View.inflate(this, R.layout.modal_indicator_image_layout, null);
            // Resource dimensions are in pixels and are truncated to int for the layout params.
            float height = getResources().getDimension(R.dimen.image_path_pager_modal_indicator_circle_height);
            float width = getResources().getDimension(R.dimen.image_path_pager_modal_indicator_circle_width);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int) width, (int) height);
            mIndicatorImages[i].setLayoutParams(params);

            layout.addView(mIndicatorImages[i]);
        }
        // Selecting page 0 here enables the first dot and also triggers any subclass
        // onPageSelected logic for the starting page.
        onPageSelected(INDICATOR_START_POSITION);
    }

    private void changeIndicator(final int position) {
        // iterate through drawables and set appropriate ones
        unSelectedIndicator(mIndicatorImages);
        selectedIndicator(mIndicatorImages[position]);
    }

    private void selectedIndicator(final ImageView indicator) {
        indicator.setEnabled(true);
    }

    private void unSelectedIndicator(final ImageView[] indicatorList) {
        for (ImageView indicator : indicatorList) {
            indicator.setEnabled(false);
        }
    }

    protected void setEnableConfirmButton(final boolean isEnable) {
        this.mIsEnableConfirmButton = isEnable;
        RelativeLayout confirmBtnLayout = (RelativeLayout) findViewById(R.id.image_path_pager_modal_confirm_button);
        RoundClipFrameLayout buttonLayout = (RoundClipFrameLayout) confirmBtnLayout.findViewById(R.id.action_button_blue);
        TextView confirmText = (TextView) confirmBtnLayout.findViewById(R.id.action_button_blue_text);

        if (isEnable) {
            confirmBtnLayout.setClickable(true);
            // The listener is attached only when enabling. Disabling only clears clickable and
            // leaves the listener in place.
            confirmBtnLayout.setOnClickListener(this);
            buttonLayout.setEnabled(true);
            confirmText.setTextColor(Color.WHITE);
        } else {
            confirmBtnLayout.setClickable(false);
            buttonLayout.setEnabled(false);
            // The disabled text colour comes from a colour resource; the enabled colour is plain
            // white.
            confirmText.setTextColor(ContextCompat.getColor(this, R.color.action_button_text_color_disable));
        }
    }
}
