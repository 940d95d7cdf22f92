package jp.co.solnevan.majibu.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager of the map screen that pages through the info cards of the places on the map.
 */
public class MapInfoPager extends ViewPager {

    public MapInfoPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public MapInfoPager(Context context) {
        super(context);
    }
}
