package jp.co.solnevan.majibu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView placed inside a scrolling screen. It measures to the full height of all its rows, so
 * the outer scroll view scrolls it instead of the grid scrolling itself.
 */
public class MajibuGridView extends GridView {

    public MajibuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MajibuGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size an AT_MOST spec can carry lets the grid lay out every row.
        int fullHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, fullHeightSpec);
    }
}
