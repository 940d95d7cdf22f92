/*
 * Keeps the text callers set and displays a copy that WrapTextViewFilter wraps to the current
 * width. setText records the original and passes it to TextView, whose filters insert the line
 * breaks. getText and length report the original, not the wrapped copy.
 */
package jp.co.solnevan.majibu.util;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 入力されている文字列のサイズがTextViewのサイズに収まる様に改行処理を行う
 */

public class WrapTextView extends AppCompatTextView {
    private CharSequence mOrgText;
    private BufferType mOrgBufferType;

    /**
     * Each constructor installs the wrap filter. The filter reads this view's width each time it
     * runs.
     */
    public WrapTextView(Context context) {
        super(context);
        this.setFilters(new InputFilter[]{new WrapTextViewFilter(this)});
    }

    public WrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFilters(new InputFilter[]{new WrapTextViewFilter(this)});
    }

    public WrapTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setFilters(new InputFilter[]{new WrapTextViewFilter(this)});
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The width is known once layout runs, so re-setting the stored text reruns the filter at
        // that width.
        setText(this.mOrgText, this.mOrgBufferType);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.mOrgText = text;
        this.mOrgBufferType = type;
        super.setText(text, type);
    }

    @Override
    public CharSequence getText() {
        return this.mOrgText;
    }

    @Override
    public int length() {
        return this.mOrgText.length();
    }
}
