/*
 * Renders each calendar entry as a TextView cell coloured by its day type and labelled with its
 * date in month/day form. The item's type code maps through CpnCalenderType to one of four colour
 * schemes, and any other type keeps the layout's default colours. Dates are read as yyyy-MM-dd;
 * when parsing fails, the error is logged and the cell gets no date text.
 */
package jp.co.solnevan.majibu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.ds.entity.conn.MajiCpnCalendarGetResponseEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;

public class CalendarViewAdapter extends ArrayAdapter<MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo>{

	private Context mContext;
	// コンテキストは、このアダプタを使用するアクティビティです。
	public CalendarViewAdapter(Context context, List<MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo> calendarList) {
		super(context, 0, calendarList);
		mContext = context;
	}

	// リスト中の指定位置（position）に表示すべきビューを返します。
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View calendarCell = convertView;
		// TextView以外のビューが渡された場合はそのまま返します。
		if (calendarCell != null && (!(calendarCell instanceof TextView))) {
			// A recycled view that is not a TextView is returned unchanged, while a recycled
			// TextView is discarded and replaced by a newly inflated cell.
			return calendarCell;
		}
		LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		calendarCell = (TextView) inflater.inflate(R.layout.calender_view_cell, parent, false);

		MajiCpnCalendarGetResponseEntity.MajiCpnCalendarInfo item = this.getItem(position);
		if(item == null) {
			return calendarCell;
		}

		String date = item.getDate();
		MajibuConstants.CpnCalenderType calendarItemTypeCd = MajibuConstants.CpnCalenderType.typeOf(item.getType());

		// Switching on an enum throws NullPointerException when the value is null, so this relies
		// on typeOf returning a constant for every item type.
		switch(calendarItemTypeCd) {
		// 平日
		case NORMAL_DAY:
			calendarCell.setBackgroundColor(ContextCompat.getColor(mContext, R.color.calendar_normal_day_color));
			((TextView) calendarCell).setTextColor(Color.BLACK);
			break;
		// 土曜日
		case SATURDAY:
			calendarCell.setBackgroundColor(ContextCompat.getColor(mContext, R.color.calendar_saturday_color));
			((TextView) calendarCell).setTextColor(Color.BLACK);
			break;
		// 日・祝
		case SUNDAY_AND_HOLIDAY:
			calendarCell.setBackgroundColor(ContextCompat.getColor(mContext, R.color.calendar_sunday_and_holiday_color));
			((TextView) calendarCell).setTextColor(Color.BLACK);
			break;
		// 使用不可
		case DISABLE_DAY:
			calendarCell.setBackgroundColor(ContextCompat.getColor(mContext, R.color.disable_color));
			((TextView) calendarCell).setTextColor(ContextCompat.getColor(mContext, R.color.calendar_disable_day_text_color));
			break;
		default:
			break;
		}

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date dateData =sdf.parse(date);
			// The same formatter is switched to the output pattern, so a parsed value with month 3
			// and day 5 prints as 3/5 with no leading zeros.
			sdf.applyPattern("M/d");
			((TextView) calendarCell).setText(sdf.format(dateData));
		}catch(ParseException e) {
			// When parsing fails, the cell keeps whatever text the inflated layout provides.
			LogUtil.e("", e.getMessage(), e);
		}

		return calendarCell;
	}
}
