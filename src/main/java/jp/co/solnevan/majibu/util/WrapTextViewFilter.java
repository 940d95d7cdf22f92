/*
 * Rewrites incoming text so each line fits the text view's width, inserting a line break before
 * the first character that would overflow.
 */
package jp.co.solnevan.majibu.util;

import android.text.InputFilter;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 入力されている文字列のサイズがTextViewのサイズに収まる様に改行処理を行う
 */

class WrapTextViewFilter implements InputFilter {
    private TextPaint mPaint;
    private int mWidth;
    private AppCompatTextView mTextView;

    WrapTextViewFilter(AppCompatTextView textview) {
        mPaint = textview.getPaint();
        mTextView = textview;
        // The width left for text, read here and read again on each filter call.
        mWidth = textview.getWidth() - textview.getCompoundPaddingLeft() - textview.getCompoundPaddingRight();
    }


    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        LogUtil.d("WrapTextViewFilter", "-----------------------------------------------------------------------");
        LogUtil.d("WrapTextViewFilter", "source : " + source.toString());
        LogUtil.d("WrapTextViewFilter", "start : " + start);
        // Re-read on each call because the view may have been laid out or resized since
        // construction.
        mWidth = mTextView.getWidth() - mTextView.getCompoundPaddingLeft() - mTextView.getCompoundPaddingRight();
        // Before layout the width is zero or less, so the text passes through unchanged.
        if (mWidth <= 0) {
            LogUtil.d("WrapTextViewFilter", "view with is zero.");
            LogUtil.d("WrapTextViewFilter", "width = " + mWidth);
            return source;
        }
        LogUtil.d("WrapTextViewFilter", "width : " + mWidth);

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        int idx = start;
        while (idx < end) {
            // Measures from the current line start through idx. Example with width 100 and 30-wide
            // characters: three measure 90 and the fourth makes 120, so three are emitted, then a
            // newline, and the fourth starts the next line.
            float w = Layout.getDesiredWidth(source, start, idx + 1, mPaint);
            LogUtil.d("WrapTextViewFilter", "desiredWidth : " + w);
            if (w > mWidth) {
                ssb.append(source.subSequence(start, idx));
                ssb.append("\n");
                start = idx;
            } else if (source.charAt(idx) == '\n') {
                ssb.append(source.subSequence(start, idx));
                start = idx;
            }
            idx++;
        }
        if (start < end) {
            ssb.append(source.subSequence(start, end));
        }
        LogUtil.d("WrapTextViewFilter", "result : " + ssb);
        return ssb;
    }

}
