/*
 * Displays a list of strings as rows, splitting each string on the ",SEP," marker and turning each
 * part into a fixed-size column cell. setStrList must be called before the list uses the adapter,
 * because getCount, getItem and getView read strList directly.
 */
package jp.co.solnevan.majibu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;

public class DatabaseViewAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater layoutInflater = null;
	private List<String> strList;

	public DatabaseViewAdapter(Context context) {
		this.context = context;
		this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return strList.size();
	}

	@Override
	public Object getItem(int position) {
		return strList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item gets id 0.
		return 0;
	}

	public void setStrList(List<String> strList) {
		this.strList = strList;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LinearLayout linearLayout = (LinearLayout) layoutInflater.inflate(R.layout.adapter_database_view_contents_row, parent, false);
		LogUtil.d("DatabaseViewAdapter", "strList.get(position) : " + strList.get(position));
		// The row is split through MajibuUtils.getStringSeparation; a null result leaves the
		// inflated row with no columns.
		List<String> aryList = MajibuUtils.getStringSeparation(",SEP,", strList.get(position));

		// データが無い場合
		if(aryList == null) {
		    return linearLayout;
		}

		// The counter is incremented before the check, so it starts at 1 and the 2nd, 4th and
		// later even-numbered cells turn gray, giving alternating stripes.
		int i = 0;
		for(String splittingStr : aryList) {
			LogUtil.d("DatabaseViewAdapter", splittingStr);
			i++;
			TextView textColumn = new TextView(context);
			textColumn.setText(splittingStr);
			// Each column is 700 by 150 pixels, because LinearLayout.LayoutParams takes raw pixel
			// sizes.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(700,150 );
			textColumn.setLayoutParams(params);

			// 背景色の設定
			if(i % 2 == 0) {
				// グレー
				textColumn.setBackgroundColor(Color.GRAY);
			}
			linearLayout.addView(textColumn);
		}

		return linearLayout;
	}
}
