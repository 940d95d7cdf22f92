/*
 * Custom title bar view that inflates its own layout and offers setters to show, hide or restyle
 * its buttons, logo and title. Every clickable child shares one listener, this view. It forwards
 * the clicked view to a single Callbacks object, so the receiver tells buttons apart by view id.
 * init runs from both constructors before any setter can be called, because each setter uses a
 * child view found there.
 */
package jp.co.solnevan.majibu.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.solnevan.majibu.R;

public final class ActionBar extends RelativeLayout implements View.OnClickListener {
    /**
     * Null until setCallbacks is called; clicks before that are dropped.
     */
    private Callbacks mCallbacks;

    private View mRootLayout;
    private ImageButton mBackButton;
    private ImageButton mCancelButton;
    private ImageButton mShareButton;
    private ImageButton mSettingButton;
    private ImageView mLogoView;
    private TextView mTitleView;
    private ImageButton mIntroButton;
    private FrameLayout mSdsNotificationLayout;

    public ActionBar(Context context) {
        super(context);
        init(context);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // With this view as root, the layout is attached to it and the root is returned, so
        // mRootLayout is this ActionBar itself.
        mRootLayout = LayoutInflater.from(context).inflate(R.layout.actionbar_layout, this);

        mSdsNotificationLayout = (FrameLayout)mRootLayout.findViewById(
                R.id.actionbar_sds_notification_layout);
        mSdsNotificationLayout.setOnClickListener(this);

        mBackButton = (ImageButton)mRootLayout.findViewById(R.id.actionbar_back);
        mBackButton.setOnClickListener(this);

        mCancelButton = (ImageButton)mRootLayout.findViewById(R.id.actionbar_cancel);
        mCancelButton.setOnClickListener(this);

        mShareButton = (ImageButton)mRootLayout.findViewById(R.id.actionbar_share);
        mShareButton.setOnClickListener(this);

        mSettingButton = (ImageButton)mRootLayout.findViewById(R.id.actionbar_setting);
        mSettingButton.setOnClickListener(this);

        mLogoView = ((ImageView)mRootLayout.findViewById(R.id.actionbar_logo));
        // mLogoView must be assigned before the default logo is set just below, because setLogo
        // uses it.
        mLogoView.setOnClickListener(this);

        // デフォルトのロゴを設定
        setLogo(R.drawable.navi_logo);

        mIntroButton = ((ImageButton)mRootLayout.findViewById(R.id.actionbar_introduction));
        mIntroButton.setOnClickListener(this);

        // The title gets no click listener, so tapping it never reaches the callbacks.
        mTitleView = (TextView)mRootLayout.findViewById(R.id.actionbar_title);
    }

    @Override
    public void onClick(View v) {
        if (mCallbacks != null) {
            mCallbacks.onActionButtonClick(v);
        }
    }

    /**
     * Returns this so the call can be chained; passing null turns click forwarding off.
     */
    public ActionBar setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
        return this;
    }

    public void setShowBackEnabled(boolean showBackButton) {
        // GONE also frees the button's space in the layout, unlike the INVISIBLE used by
        // setBackButton.
        mBackButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
    }

    public void setShowCancelEnabled(boolean showCancel) {
        mCancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
    }

    public void setShowIntroductionButton(boolean isShowIntroductionButton) {
        mIntroButton.setVisibility(isShowIntroductionButton ? View.VISIBLE : View.GONE);
    }

    public void setShowShareEnabled(boolean showShare) {
        mShareButton.setVisibility(showShare ? View.VISIBLE : View.GONE);
    }

    public void setShowSettingEnabled(boolean showSetting) {
        mSettingButton.setVisibility(showSetting ? View.VISIBLE : View.GONE);
    }

    public void setShowSdsNotificationEnabled(boolean showNotification) {
        mSdsNotificationLayout.setVisibility(showNotification ? View.VISIBLE : View.GONE);
    }

    /**
     * Puts the logo back in the centre first, which undoes an earlier setLeftLogo, so call
     * setLeftLogo afterwards to keep a left logo. Resource id 0 hides the logo as INVISIBLE, so
     * its space is kept.
     */
    public void setLogo(int id) {
    	setCenterLogo();
        mLogoView.setImageResource(id);
        mLogoView.setVisibility(id != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * A null drawable hides the logo as GONE, unlike id 0 in the other overload, which leaves it
     * INVISIBLE.
     */
    public void setLogo(Drawable drawable) {
    	setCenterLogo();
        mLogoView.setImageDrawable(drawable);
        mLogoView.setVisibility(drawable != null ? View.VISIBLE : View.GONE);
    }

    public void setTitle(final CharSequence title) {
        // Single-line mode stays on unless the title contains a newline; for example "A\nB" shows
        // as two lines, while null or "AB" stays on one.
        mTitleView.setSingleLine(title == null ||
                title.toString().indexOf('\n') == -1);
    	mTitleView.setText(title);
    }

    /**
     * センタロゴをセット
     */
    public void setCenterLogo() {
        // New params (content width, parent height) replace the logo's old ones, dropping any
        // earlier rule such as ALIGN_PARENT_LEFT.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mLogoView.setLayoutParams(lp);
    }

    /**
	 * 左ロゴをセット
	 */
	public void setLeftLogo() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mLogoView.setLayoutParams(lp);
	}

    /**
     * Id 0 hides the button as INVISIBLE; a non-zero id makes it visible again, even after
     * setShowBackEnabled(false).
     */
    public void setBackButton(final int id) {
        mBackButton.setImageResource(id);
        mBackButton.setVisibility(id != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setBackButton(final int id, int filterColor) {
        mBackButton.setImageResource(id);
        // SRC_IN paints the colour only over the icon's opaque pixels, so the icon keeps its shape
        // but takes that single colour.
        mBackButton.setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
        mBackButton.setVisibility(id != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setShareButton(final int id) {
        mShareButton.setImageResource(id);
        mShareButton.setVisibility(id != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public void setShareButton(final int id, int filterColor) {
        mShareButton.setImageResource(id);
        mShareButton.setColorFilter(filterColor, PorterDuff.Mode.SRC_IN);
        mShareButton.setVisibility(id != 0 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * ActionBar背景色設定
     *
     * @param color 背景色
     */
    public void setBgColor(int color) {
        // Because mRootLayout is this view, the colour fills the whole bar.
        mRootLayout.setBackgroundColor(color);
    }

    public interface Callbacks {
        public void onActionButtonClick(View view);
    }
}
