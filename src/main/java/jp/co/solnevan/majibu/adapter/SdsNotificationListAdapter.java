/*
 * Lists notifications from an array of entities, showing a formatted date line, a title line and
 * an unread marker per row. The constructor and updateEntities copy the given array into a fresh
 * one, so later changes to the caller's array slots do not reach the adapter, while the entity
 * objects themselves are shared. Text sizes and the date colour are resolved once in the
 * constructor, and getView reuses rows through a ViewHolder stored as the view tag.
 */
package jp.co.solnevan.majibu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.ds.entity.SdsNotificationsEntity;
import jp.co.solnevan.majibu.util.MajibuImageUtil;

import calvizo.core.util.StringUtil;

public final class SdsNotificationListAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;

    /**
     * Pixel size for the date text, converted once from 13 dip.
     */
    private final int mDip13;

    /**
     * Pixel size for the title text, converted once from dip in the constructor.
     */
    private final int mDip15;

    private final int mTitleColor;

    private SdsNotificationsEntity[] mEntities;

    private Context mContext;

    public SdsNotificationListAdapter(Context context, SdsNotificationsEntity[] entities) {
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDip13 = MajibuImageUtil.dipToPx(context, 13);
        mDip15 = MajibuImageUtil.dipToPx(context, 18);
        mTitleColor = ContextCompat.getColor(context, R.color.sds_text_date);
        // A null array leaves mEntities null, which getCount reports as zero rows.
        if (entities != null) {
            mEntities = new SdsNotificationsEntity[entities.length];
            System.arraycopy(entities, 0, mEntities, 0, mEntities.length);
        }
    }

    /**
     * A null argument is ignored and the previous entries remain. The method does not call
     * notifyDataSetChanged, so the caller must do so for the list to redraw.
     */
    public void updateEntities(SdsNotificationsEntity[] entities) {
        if (entities != null) {
            mEntities = new SdsNotificationsEntity[entities.length];
            System.arraycopy(entities, 0, mEntities, 0, mEntities.length);
        }
    }

    @Override
    public int getCount() {
        return mEntities == null ? 0 : mEntities.length;
    }

    /**
     * @return asset[position] if exist
     */
    @Override
    public Object getItem(int position) {
        if (position < 0 || position >= mEntities.length) {
            return null;
        }
        return mEntities[position];
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        View item = contentView;
        ViewHolder holder = null;

        // A new row is inflated only when no view is recycled; its child views are looked up once
        // and kept in the holder, so recycled rows skip findViewById.
        if (item == null) {
            item = mInflater.inflate(R.layout.adapter_sds_notification_item, null);
            holder = new ViewHolder();
            holder.mText = (TextView) item.findViewById(android.R.id.text1);
            holder.mText2 = (TextView) item.findViewById(android.R.id.text2);
            holder.mIcon = (ImageView) item.findViewById(android.R.id.icon);
            item.setTag(holder);
        } else {
            holder = (ViewHolder) item.getTag();
        }

        if (position < 0 || position >= mEntities.length) {
            return null;
        }
        final SdsNotificationsEntity asset = mEntities[position];
        // A null entry returns the row unchanged, so a recycled view keeps whatever texts and icon
        // state it already had.
        if (asset == null) {
            return item;
        }

        String dateTmp = asset.getNotificationDate();
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // Empty dates and the literal text "null" give an empty date line. Any other value is
        // parsed as milliseconds since the epoch, so a non-numeric string throws
        // NumberFormatException here; the pattern comes from a string resource and uses the
        // default locale.
        if (StringUtil.isEmpty(dateTmp) || "null".equals(dateTmp)) {
            builder.append("");
        } else {
            Date date = new Date(Long.parseLong(dateTmp));
            SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.format_sds_notification_date),
                    Locale.getDefault());
            builder.append(format.format(date));
        }

        // Both spans cover the whole builder, including the zero-length case when no date was set.
        builder.setSpan(new ForegroundColorSpan(mTitleColor), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(mDip13), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mText.setText(builder);

        builder = new SpannableStringBuilder();
        builder.append(asset.getTitle());
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(mDip15), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.mText2.setText(builder);

        // 未読の場合のみアイコンを表示
        if (asset.getAlreadyRead() == 0) {
            holder.mIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mIcon.setVisibility(View.GONE);
        }

        return item;
    }

    /**
     * Caches the three child views of one row; it is stored as the row's tag and read back on
     * reuse.
     */
    static final class ViewHolder {

        TextView mText;

        TextView mText2;

        ImageView mIcon;
    }

}
