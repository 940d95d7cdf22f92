/*
 * Builds a full-screen, title-less white dialog with a title, a message and three or four text
 * buttons, all read from the fragment's argument Bundle, and reports the pressed button to a
 * listener. A caller picks a newInstance overload, chains setListener, then shows the fragment.
 * onCreateDialog fills the views from the Bundle. onClick dismisses the dialog and forwards the
 * dialog type plus one of the BUTTON_ keys. The type travels in the Bundle as its tag string and
 * is mapped back with tagOf, which also decides the message font size.
 */
package jp.co.solnevan.majibu.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import jp.co.solnevan.majibu.R;

/**
 * レビューダイアログ
 */
public class ReviewDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * The BUTTON_ constants serve twice: as Bundle keys for the button labels and as the
	 * buttonName passed to the listener, so listeners compare against these same constants.
	 */
	public static final String BUTTON_1 = "button1";
	public static final String BUTTON_2 = "button2";
	public static final String BUTTON_3 = "button3";
	public static final String BUTTON_4 = "button4";

	private static final String TITLE = "title";
	private static final String MESSAGE = "message";
	private static final String DIALOG_TYPE = "dialog_type";

	/**
	 * Held only on this instance, not in the arguments Bundle, so it must be set with setListener
	 * on the instance that is shown; while null, a click only dismisses.
	 */
	private OnReviewDialogClickListener mListener = null;

	/**
	 * Three-button variant: BUTTON_4 is never put in the Bundle, so onCreateDialog reads null for
	 * it and hides the fourth button.
	 */
	public static ReviewDialogFragment newInstance(ReviewDialogType type,
			String title, String message, String button1, String button2,
			String button3) {
		ReviewDialogFragment dialogFragment = new ReviewDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putString(DIALOG_TYPE, type.getTag());
		bundle.putString(TITLE, title);
		bundle.putString(MESSAGE, message);
		bundle.putString(BUTTON_1, button1);
		bundle.putString(BUTTON_2, button2);
		bundle.putString(BUTTON_3, button3);

		dialogFragment.setArguments(bundle);

		return dialogFragment;
	}

	/**
	 * Passing null or "" as button4 gives the same dialog as the three-button overload, because
	 * the fourth button is hidden when its text is empty.
	 */
	public static ReviewDialogFragment newInstance(ReviewDialogType type,
			String title, String message, String button1, String button2,
			String button3, String button4) {
		ReviewDialogFragment dialogFragment = new ReviewDialogFragment();

		Bundle bundle = new Bundle();
		bundle.putString(DIALOG_TYPE, type.getTag());
		bundle.putString(TITLE, title);
		bundle.putString(MESSAGE, message);
		bundle.putString(BUTTON_1, button1);
		bundle.putString(BUTTON_2, button2);
		bundle.putString(BUTTON_3, button3);
		bundle.putString(BUTTON_4, button4);

		dialogFragment.setArguments(bundle);

		return dialogFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle bundle = getArguments();

		// A plain Dialog rather than an AlertDialog, so the custom layout supplies every view,
		// including the buttons.
		Dialog dialog = new Dialog(getActivity());
		// Android requires window features to be requested before content is set, so the no-title
		// request below must stay ahead of setContentView.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// タイトルを非表示にする
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// カスタムレイアウトを設定する
		dialog.setContentView(R.layout.fragment_review_dialog);

		// 背景を白にする
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		// 画面外をクリックしてもキャンセルされないようにする
		dialog.setCanceledOnTouchOutside(false);

		// Viewを取得する
		TextView title = (TextView) dialog.findViewById(R.id.review_dialog_message_title);
		TextView message = (TextView) dialog.findViewById(R.id.review_dialog_message_text);
		TextView button1 = (TextView) dialog.findViewById(R.id.review_dialog_button_01);
		TextView button2 = (TextView) dialog.findViewById(R.id.review_dialog_button_02);
		TextView button3 = (TextView) dialog.findViewById(R.id.review_dialog_button_03);
		TextView button4 = (TextView) dialog.findViewById(R.id.review_dialog_button_04);

		// データを設定する
		title.setText(bundle.getString(TITLE));
		message.setText(bundle.getString(MESSAGE));
		// The size comes from the type, e.g. tag "Satisfied" gives 14sp, while any unrecognised
		// tag falls back to UNKNOWN and gives 16sp.
		message.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				ReviewDialogType.tagOf(bundle.getString(DIALOG_TYPE)).getFontSize());

		// リスナーを設定する
		button1.setText(bundle.getString(BUTTON_1));
		// All buttons share this fragment as their click listener, and onClick tells them apart by
		// view id.
		button1.setOnClickListener(this);

		button2.setText(bundle.getString(BUTTON_2));
		button2.setOnClickListener(this);

		button3.setText(bundle.getString(BUTTON_3));
		button3.setOnClickListener(this);

		// 4つ目のボタンのデータが無ければ非表示にする
		String str = bundle.getString(BUTTON_4);
		// Null covers the three-button overload. Empty text also hides the button, and in that
		// case no click listener is attached.
		if (str == null || str.isEmpty()) {
			button4.setVisibility(View.GONE);
		} else {
			button4.setText(str);
			button4.setOnClickListener(this);
		}

		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Dismissal comes first, so the dialog closes even when no listener is set, and the
		// listener runs after dismiss has been requested.
		dismiss();

		if (mListener != null) {
			// The type is read again from the arguments on each click instead of being kept in a
			// field.
			ReviewDialogType type = ReviewDialogType.tagOf(getArguments().getString(DIALOG_TYPE));
			// A view id outside the four button ids matches no case and is ignored.
			switch (v.getId()) {
			case R.id.review_dialog_button_01:
				mListener.onReviewDialogButtonClick(type, BUTTON_1);
				return;
			case R.id.review_dialog_button_02:
				mListener.onReviewDialogButtonClick(type, BUTTON_2);
				return;
			case R.id.review_dialog_button_03:
				mListener.onReviewDialogButtonClick(type, BUTTON_3);
				return;
			case R.id.review_dialog_button_04:
				mListener.onReviewDialogButtonClick(type, BUTTON_4);
				return;
			}
		}
	}

	/**
	 * リスナーを設定する
	 *
	 * @param listener リスナー
	 * @return このダイアログ自身
	 */
	public ReviewDialogFragment setListener(OnReviewDialogClickListener listener) {
		// Returns this so it can be chained straight after newInstance, e.g.
		// newInstance(...).setListener(l).show(...).
		mListener = listener;
		return this;
	}

	/**
	 * ダイアログのクリックリスナー
	 */
	public interface OnReviewDialogClickListener {
		void onReviewDialogButtonClick(ReviewDialogType type, String buttonName);
	}

	/**
	 * レビューダイアログの種類
	 */
	public enum ReviewDialogType {
		/**
		 * Each constant pairs the tag stored in the Bundle with the message font size in sp.
		 */
		QUESTIONNAIRE("Questionnaire", 16),
		SATISFIED("Satisfied", 14),
		DISSATISFIED("Dissatisfied", 16),
		UNKNOWN("Unknown", 16);

		private final String tag;
		private final int fontSize;

		ReviewDialogType(String tag, int fontSize) {
			this.tag = tag;
			this.fontSize = fontSize;
		}

		/**
		 * Private, yet newInstance and onCreateDialog in the enclosing fragment can call it
		 * because it is a nested member.
		 */
		private String getTag() {
			return tag;
		}

		/**
		 * フォントサイズを取得する
		 *
		 * @return フォントサイズ
		 */
		public int getFontSize() {
			return fontSize;
		}

		/**
		 * A linear scan over the constants. A null or unknown tag matches nothing, because equals
		 * is called on the constant's own tag, so the method returns UNKNOWN instead of throwing.
		 */
		public static ReviewDialogType tagOf(String tag) {
			for (ReviewDialogType type : ReviewDialogType.values()) {
				if (type.getTag().equals(tag)) return type;
			}
			return UNKNOWN;
		}

	}

}
