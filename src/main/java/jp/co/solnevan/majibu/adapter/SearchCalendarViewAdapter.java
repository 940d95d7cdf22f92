/*
 * Renders a month grid of day-number strings for a search calendar, marking days that cannot be
 * chosen with grey text and the ENABLE_DAY_TAG view tag. For the current month, days earlier than
 * today are marked. For the J-League content type, days with no game found through JmajiReserveDao
 * are marked in any month, each day checked by checkExistGame. Empty strings are padding cells and
 * get no marking.
 */
package jp.co.solnevan.majibu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Calendar;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.ds.dao.JmajiReserveDao;
import jp.co.solnevan.majibu.ds.entity.JmajiReserveEntity;
import jp.co.solnevan.majibu.util.MajibuConstants.MajiShubetsu;
import jp.co.solnevan.majibu.util.MajibuUtils;

public class SearchCalendarViewAdapter extends ArrayAdapter<String> {

    /** Context */
    private Context mContext;

    /** カレンダー表示する月の取得に必要な引数 */
    private boolean mIsNowMonth;
    private int mSelectedYear;
    private int mSelectedMonth;

    /** Jリーグの試合情報確認に必要な引数 */
    private MajiShubetsu mMajiShubetsu;
    private JmajiReserveDao mJmajiReserveDao;

    /** 選択不可能な日付かどうかを判断する為に使用するタグ */
    public static final String ENABLE_DAY_TAG = "enable_day";

    /**
     * コンストラクタ
     * 
     * @param context コンテキスト
     * @param objects 日付文字列リスト
     * @param isNowMonth 表示している月が当月か
     * @param majiShubetsu コンテンツ種別
     * @param selectedYear 表示している年
     * @param selectedMonth　表示している月
     */
    public SearchCalendarViewAdapter(Context context, List<String> objects, boolean isNowMonth, MajiShubetsu majiShubetsu,
            int selectedYear, int selectedMonth) {

        super(context, 0, objects);

        mContext = context;
        mIsNowMonth = isNowMonth;
        mMajiShubetsu = majiShubetsu;
        mSelectedYear = selectedYear;
        mSelectedMonth = selectedMonth;

        // Jリーグの場合は開催日を取得する為にインスタンス生成
        if (mMajiShubetsu == MajiShubetsu.J_LEAGUE) {
            // checkExistGame relies on this DAO, and every call to it sits inside a J_LEAGUE
            // branch, so the field stays null for other types without being dereferenced.
            mJmajiReserveDao = new JmajiReserveDao(context);
        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A null view and a recycled TextView both lead to a freshly inflated cell, so colour and
        // tag from an earlier day never carry over; any other non-null view is returned as is
        // without binding.
        if (convertView == null || (convertView instanceof TextView)) {
            // Inflate customized view
            LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            TextView view = (TextView)inflater.inflate(R.layout.calendar_grid_cell, parent, false);

            final String date = getItem(position);
            // A null entry yields a blank cell with no tag.
            if (date == null) {
                return view;
            }
            view.setText(getItem(position));

            // 選択不可能な日付を表すviewのタグを設定する
            if (mIsNowMonth) {
                // 当月の場合
                if (MajibuUtils.isEmptyString(date)) {
                    return view;
                }
                // 今日より前の日付はグレー表示にする
                Calendar calendar = Calendar.getInstance();
                int today = calendar.get(Calendar.DATE);
                // Only the day of month is compared, which is enough because this branch runs only
                // when the displayed month is the current one: on the 15th, cell "9" is greyed
                // while "15" stays selectable. The string must be numeric or parseInt throws.
                int targetDate = Integer.parseInt(date);
                if (targetDate < today) {
                    view.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                    view.setTag(ENABLE_DAY_TAG);
                }
                // Jリーグの場合は開催日以外は選択できないようにする為の処理
                if (mMajiShubetsu == MajiShubetsu.J_LEAGUE) {
                    // A day can be marked by both checks; the second one just sets the same colour
                    // and tag again.
                    if (!checkExistGame(targetDate)) {
                        view.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                        view.setTag(ENABLE_DAY_TAG);
                    }
                }
            } else {
                // 当月以外の場合はJリーグの場合のみ処理する
                if (mMajiShubetsu == MajiShubetsu.J_LEAGUE) {
                    if (MajibuUtils.isEmptyString(date)) {
                        return view;
                    }
                    int targetDate = Integer.parseInt(date);
                    if (!checkExistGame(targetDate)) {
                        view.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
                        view.setTag(ENABLE_DAY_TAG);
                    }
                }
            }

            return view;
        }
        return convertView;
    }

    /**
     * Jリーグで引数の日付に開催日があるかどうかをチェックします。
     * 
     * @param targetDate チェックする日付
     * @return 開催日がある場合は:true, 開催日がない場合は:false
     */
    private boolean checkExistGame(int targetDate) {
        // The range spans the whole chosen day, from 00:00:00 to 23:59:59, built from the year and
        // month given to the constructor. The month value is passed through unchanged, so it must
        // follow whatever numbering convertToServerDateFormat expects.
        final String dateFrom = MajibuUtils.convertToServerDateFormat(mSelectedYear, mSelectedMonth, targetDate, 0, 0, 0);
        final String dateTo = MajibuUtils.convertToServerDateFormat(mSelectedYear, mSelectedMonth, targetDate, 23, 59, 59);
        JmajiReserveEntity[] entity = mJmajiReserveDao.getJMajiReserveEntitiesByKickoffDate(dateFrom, dateTo);

        // A null result and an empty array both count as no game. The DAO is queried once per
        // cell, so each redrawn J-League cell runs a lookup.
        if (entity != null && entity.length >=1) {
            return true;
        }
        else {
            return false;
        }

    }
}
