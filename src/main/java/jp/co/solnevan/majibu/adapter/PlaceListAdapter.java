/*
 * Builds the rows of an expandable list of places: each group is a header string and each child is
 * a PlaceListEntity, drawn with a layout chosen by the current category (shubetsu). The
 * constructor works out the category code once, from app state or else from saved preferences, and
 * derives the category enum, theme color and image directory that every row builder reads.
 * getChildView inflates a fresh layout through getGenericView and hands it to the one fill method
 * for the category. A false result or a NullPointerException turns the row into an empty Space and
 * shows a toast. Some rows get buttons that store the place id in shared app state before starting
 * the coupon list or reservation list screen.
 */
package jp.co.solnevan.majibu.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.CouponListActivity;
import jp.co.solnevan.majibu.activity.ReserveListActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.entity.PlaceListEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuConstants.JLeagueCategoryPattern;
import jp.co.solnevan.majibu.util.MajibuConstants.MajiShubetsu;
import jp.co.solnevan.majibu.util.MajibuConstants.YukiCouponPattern;
import jp.co.solnevan.majibu.util.MajibuImageUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

import calvizo.core.util.StringUtil;

/**
 * 施設一覧画面用の ExpandableListView の Adapter です。
 */
public class PlaceListAdapter extends BaseExpandableListAdapter {

    /**
     * Log tag passed to LogUtil by getChildView and setGolfChildView.
     */
    private static final String TAG = "PlaceListAdapter";

    private Activity mActivity;
    private LayoutInflater mLayoutInflater;
    /**
     * Category code set once in the constructor; it also prefixes the list image and emblem image
     * directory paths.
     */
    private String mShubetsuCd;
    /**
     * Picks both the layout in getGenericView and the fill method in getChildView, so the two
     * if-chains must list the same categories; GOLF_PLUS has a layout but no fill method.
     */
    private MajiShubetsu mMajiShubetsu;
    /**
     * Relative path "<category code>/<list image dir>", passed to MajibuImageUtil.getImagePath for
     * every child row image.
     */
    private String mListImageDirPath;
    /**
     * Copy of the constructor's group array, indexed by groupPosition; never null after
     * construction.
     */
    private String[] mGroups;
    /**
     * Jagged copy where row i holds the children of group i; the outer and inner arrays are new,
     * but the entity objects are the caller's.
     */
    private PlaceListEntity[][] mChildren;
    /**
     * ARGB int from the database theme color, used for group header backgrounds and for some child
     * headers, text and buttons.
     */
    private int mThemeColor;

    /**
     * @param activity 利用する Activity
     * @param groups エリアのリスト
     * @param list 表示する施設情報のリスト
     */
    public PlaceListAdapter(Activity activity, String[] groups, PlaceListEntity[][] list) {
        super();

        mActivity = activity;

        // 種別コードが未設定または共通の場合は、保存済みの種別コードを利用する
        mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();
        // isEmpty is checked first, so equals is never called on a null code; the common code is
        // treated the same as an unset one.
        if (StringUtil.isEmpty(mShubetsuCd) || mShubetsuCd.equals(mActivity.getString(R.string.shubetsucd_common))) {
            // Fallback: the category code saved in SharedPreferences replaces the empty or common
            // code.
            mShubetsuCd = SharedPreferencesUtils.getShubetuCode(mActivity);
        }
        mMajiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(mActivity, mShubetsuCd);

        MajiInfosDao majiInfosDao = new MajiInfosDao(mActivity.getApplicationContext());
        // Color.parseColor needs a leading '#', so one is added to the stored value, e.g. "1E90FF"
        // becomes "#1E90FF" and parses to 0xFF1E90FF; a malformed value makes parseColor throw
        // IllegalArgumentException and the constructor fails.
        final String themeColorCode = "#" + majiInfosDao.getMajiInfosEntityByShubetsuCd(mShubetsuCd).getThemeColor();
        mThemeColor = Color.parseColor(themeColorCode);

        // Inflater kept for getGenericView, which inflates a new layout on every row request.
        mLayoutInflater = mActivity.getLayoutInflater();

        // E.g. code "X" and directory string "list" give "X/list".
        mListImageDirPath = mShubetsuCd + "/" + mActivity.getString(R.string.path_list_image_dir);

        // The copy keeps later changes to the caller's array from changing the rows; a null array
        // becomes empty, so getGroupCount returns 0.
        if (groups != null) {
            mGroups = new String[groups.length];
            System.arraycopy(groups, 0, mGroups, 0, groups.length);
        } else {
            mGroups = new String[0];
        }

        // Each row of list must be non-null, since list[i].length is read for every i; a null
        // element inside a row is allowed and becomes a hidden child.
        if (list != null) {
            mChildren = new PlaceListEntity[list.length][];
            for (int i = 0; i < list.length; i++) {
                mChildren[i] = new PlaceListEntity[list[i].length];
                System.arraycopy(list[i], 0, mChildren[i], 0, list[i].length);
            }
        } else {
            // groups and list are expected to have the same length, because getChildrenCount
            // indexes mChildren by group position.
            mChildren = new PlaceListEntity[0][];
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Out-of-range positions throw ArrayIndexOutOfBoundsException; a null element is returned
        // as-is and getChildView turns it into a zero-size gone view.
        return mChildren[groupPosition][childPosition];
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is unique only within one group; hasStableIds returns true because the arrays
        // never change after construction.
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
    		boolean isLastChild, View convertView,
            ViewGroup parent) {

        // May be null when the caller's row array holds a null element.
        final PlaceListEntity placeListEntity = (PlaceListEntity) getChild(groupPosition, childPosition);

        // convertView is ignored, so every call inflates a new layout and no state carries over
        // from an earlier row; this is why the fill methods only hide views and rarely reset
        // visibility.
        ViewGroup genericView = getGenericView();
        // getGenericView returns null when the category matches none of its branches.
        if (genericView == null) {
            return null;
        }

        // A null entity still returns a view, so the row count stays as reported, but the row
        // takes up no space.
        if (placeListEntity == null) {
            genericView.setVisibility(View.GONE);
            ViewGroup.LayoutParams hiddenLayoutParams = new ViewGroup.LayoutParams(0, 0);
            genericView.setLayoutParams(hiddenLayoutParams);
            return genericView;
        }

        // Only GOLF_PLUS can leave this false, because every fill method returns false only for a
        // null entity, and that case already returned above.
        boolean individualProcResult = false;
        try {
            if (mMajiShubetsu == MajiShubetsu.GOLF) {
                individualProcResult = setGolfChildView(genericView, placeListEntity);
            } else if (mMajiShubetsu == MajiShubetsu.GOLF_PLUS) {
                // ゴルフプラスには個別の表示処理がないため、失敗として扱う
            } else if (mMajiShubetsu == MajiShubetsu.OYU_ALL) {
                individualProcResult = setOyuChildView(genericView, placeListEntity);
            } else if ((mMajiShubetsu == MajiShubetsu.YUKI19) || (mMajiShubetsu == MajiShubetsu.YUKI20)
            		|| (mMajiShubetsu == MajiShubetsu.YUKI_FUKUSHIMA) || (mMajiShubetsu == MajiShubetsu.YUKI_FUKUSHIMA_23_24)) {
            	individualProcResult = setYukiChildView(genericView, placeListEntity);
            } else if (mMajiShubetsu == MajiShubetsu.MARINE) {
                individualProcResult = setMarineChildView(genericView, placeListEntity);
            } else if (mMajiShubetsu == MajiShubetsu.J_LEAGUE) {
                individualProcResult = setJClubChildView(genericView, placeListEntity);
            }
        } catch (NullPointerException e) {
            LogUtil.e(TAG, e.getMessage(), e);
            final String msg = placeListEntity.getShisetsuName() + "の表示でエラーが発生しました。\n" + e.getMessage();
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            // A fresh empty Space takes the row's place, so a failure leaves a blank row instead
            // of a partly filled one.
            return new Space(mActivity);
        }

        if (!individualProcResult) {
            final String msg = placeListEntity.getShisetsuName() + "の表示でエラーが発生しました。";
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            return new Space(mActivity);
        }

        // In child rows the group header strip that the same layout carries is hidden, so only the
        // place content shows.
        LinearLayout priceLayout = (LinearLayout) genericView.findViewById(R.id.adapter_area_list_layout);
        if (priceLayout != null) {
        	priceLayout.setVisibility(View.GONE);
        }

        return genericView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Never null after construction, since the constructor creates every row.
        return mChildren[groupPosition].length;
    }

    @Override
	public Object getGroup(int groupPosition) {
        return mGroups[groupPosition];
    }

    @Override
	public int getGroupCount() {
        // Comes from the copied array, so it stays fixed for the adapter's life.
        return mGroups.length;
    }

    @Override
	public long getGroupId(int groupPosition) {
        // The group id is just its position; this is stable because mGroups is never changed after
        // construction.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent) {
        // An empty LinearLayout is returned when the group label is null or the category has no
        // layout.
        Object group = getGroup(groupPosition);
        ViewGroup groupView = getGenericView();

        if ((group == null) || (groupView == null)) {
            View view = new LinearLayout(mActivity.getApplicationContext());
            return view;
        }

        // Group rows reuse the category's child layout: the label is shown in white on a
        // theme-colored strip and the place section is hidden.
        TextView nameView = (TextView)groupView.findViewById(R.id.adapter_area_list_name);
        nameView.setTextColor(ContextCompat.getColor(mActivity, R.color.text_white));
        nameView.setText(group.toString());
        LinearLayout layout = (LinearLayout) groupView.findViewById(R.id.adapter_area_list_layout);
        layout.setBackgroundColor(mThemeColor);
        ((ViewGroup) groupView.findViewById(R.id.adapter_place_list_layout)).setVisibility(View.GONE);
        return groupView;
    }

    @Override
	public boolean hasStableIds() {
        // True is valid here only because ids are positions and the arrays are fixed after
        // construction.
        return true;
    }

    @Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child reports selectable, including the zero-size rows made for null entities.
        return true;
    }

    /**
     * Inflates with a null parent, so the layout_* attributes on each layout's root are not
     * applied; returns null for any category without a branch.
     */
    private ViewGroup getGenericView() {
    	ViewGroup view = null;

    	if (mMajiShubetsu == MajiShubetsu.GOLF) {
    		view = (ViewGroup)mLayoutInflater.inflate(R.layout.adapter_place_list_golf, null);
    	} else if (mMajiShubetsu == MajiShubetsu.GOLF_PLUS) {
    		view = (ViewGroup)mLayoutInflater.inflate(R.layout.adapter_place_list_golf_plus, null);
    	} else if (mMajiShubetsu == MajiShubetsu.OYU_ALL) {
    		view = (ViewGroup)mLayoutInflater.inflate(R.layout.adapter_place_list_oyu, null);
    	} else if ((mMajiShubetsu == MajiShubetsu.YUKI19) || (mMajiShubetsu == MajiShubetsu.YUKI20)
    			|| (mMajiShubetsu == MajiShubetsu.YUKI_FUKUSHIMA) || (mMajiShubetsu == MajiShubetsu.YUKI_FUKUSHIMA_23_24)) {
    		view = (ViewGroup)mLayoutInflater.inflate(R.layout.adapter_place_list_yuki, null);
    	} else if (mMajiShubetsu == MajiShubetsu.MARINE) {
    		view = (ViewGroup)mLayoutInflater.inflate(R.layout.adapter_place_list_umi, null);
    	} else if (mMajiShubetsu == MajiShubetsu.J_LEAGUE) {
    		view = (ViewGroup)mLayoutInflater.inflate(R.layout.adapter_place_list_j_league, null);
    	}

		return view;
    }

    /**
     * In entry pattern "1", the header text shows the beginner ok/ng label from condition 4 and
     * the coupon button is hidden; in any other pattern, the header shows other1 and the button
     * opens the coupon list.
     */
    private boolean setGolfChildView(View view, PlaceListEntity placeListEntity) {

    	if (placeListEntity == null) {
    		return false;
    	}

    	LogUtil.d(TAG, "setGolfChildView 施設名:" + placeListEntity.getShisetsuName());
    	((TextView) view.findViewById(R.id.adapter_place_list_header_area)).setText(placeListEntity.getAreaCode());
    	TextView addressText = (TextView) view.findViewById(R.id.adapter_place_list_header_text);

    	if ("1".equals(placeListEntity.getEntryPattern())) {

    		if ("1".equals(placeListEntity.getShisetsuCondition4())) {
    			addressText.setText(mActivity.getString(R.string.label_place_list_golf_only_beginner_ok));
    		} else if ("0".equals(placeListEntity.getShisetsuCondition4())) {
    			addressText.setText(mActivity.getString(R.string.label_place_list_golf_only_beginner_ng));
    		} else {
    			// Any value of condition 4 other than "1" or "0", null included, hides the header
    			// text.
    			addressText.setVisibility(View.GONE);
    		}

    	} else {
    		addressText.setText(placeListEntity.getOther1());
    	}

        // サブクーポン情報をセット
        ImageView subCouponFlagImage = (ImageView) view.findViewById(R.id.adapter_place_list_sub_coupon_icon);
        // Only a flag of exactly 1 shows the sub-coupon icon.
        if (placeListEntity.getSubCouponFlg() == 1) {
            subCouponFlagImage.setVisibility(View.VISIBLE);
        } else {
            subCouponFlagImage.setVisibility(View.GONE);
        }

        final ImageView placeListImage = ((ImageView) view.findViewById(R.id.adapter_place_list_place_image));
        ((TextView) view.findViewById(R.id.adapter_place_list_place_name)).setText(placeListEntity.getShisetsuName());
        ((TextView) view.findViewById(R.id.adapter_place_list_place_address)).setText(placeListEntity.getAddress());
        final String listImagepath1 = placeListEntity.getListImagePath1();
        // The file name comes from list image path 1; when it is empty or null, the image view is
        // hidden and nothing is loaded.
        final String imageFileName = MajibuImageUtil.getFileName(listImagepath1);
        if (TextUtils.isEmpty(imageFileName)) {
        	placeListImage.setVisibility(View.GONE);
        } else {
        	// The image path joins the file name with the category's list image directory set in
        	// the constructor.
        	final String imagePath = MajibuImageUtil.getImagePath(mActivity, imageFileName, mListImageDirPath);
        	MajibuImageUtil.widthAdjustImageLoad(mActivity, imagePath, placeListImage);
        }

        ImageView showCouponbackground = (ImageView) view.findViewById(R.id.adapter_place_list_show_coupon_divider);
        TextView showCouponButton = (TextView) view.findViewById(R.id.adapter_place_list_show_coupon);

        // The same entry-pattern test as for the header decides whether the coupon button appears.
        if ("1".equals(placeListEntity.getEntryPattern())) {
        	showCouponbackground.setVisibility(View.GONE);
        	showCouponButton.setVisibility(View.GONE);
        } else {
        	showCouponbackground.setVisibility(View.VISIBLE);
        	showCouponButton.setVisibility(View.VISIBLE);
        	showCouponButton.setClickable(true);
        	// The listener captures this row's entity, so each button opens coupons for its own
        	// place.
        	showCouponButton.setOnClickListener(new View.OnClickListener() {

        		@Override
        		public void onClick(final View v) {
                    final Intent intent = new Intent(mActivity, CouponListActivity.class);
                    // The place id reaches the next screen through the shared state object set
                    // here; the intent itself carries only from_entry=false.
                    MajibuApplication.getMajiState().setPlaceId(placeListEntity.getPlaceId());
                    intent.putExtra("from_entry", false);
                    mActivity.startActivity(intent);
        		}

        	});
        }

        return true;
    }

    /**
     * Fills a row with gender icons from condition 10, the header text from other10, and the
     * image, name, address, distance, catch phrase and usable-day info.
     */
    private boolean setOyuChildView(View view, PlaceListEntity placeListEntity) {
        if (placeListEntity == null) {
            return false;
        }

        final ImageView ladiesIcon = ((ImageView) view.findViewById(R.id.adapter_place_list_header_woman));
        final ImageView menIcon = ((ImageView) view.findViewById(R.id.adapter_place_list_header_man));
        final String shisetsuCondition10 = placeListEntity.getShisetsuCondition10();
        // "1" enables the women icon and keeps the men icon disabled, "2" enables both, and any
        // other value, null included, disables both.
        if ("1".equals(shisetsuCondition10)) {
        	ladiesIcon.setImageResource(R.drawable.icon_rabel_women);
        	menIcon.setImageResource(R.drawable.icon_rabel_men_disable);
        } else if ("2".equals(shisetsuCondition10)) {
        	ladiesIcon.setImageResource(R.drawable.icon_rabel_women);
        	menIcon.setImageResource(R.drawable.icon_rabel_men);
        } else {
        	ladiesIcon.setImageResource(R.drawable.icon_rabel_women_disable);
        	menIcon.setImageResource(R.drawable.icon_rabel_men_disable);
        }

        ((TextView) view.findViewById(R.id.adapter_place_list_header_text)).setText(MajibuUtils.rightTrim(placeListEntity.getOther10()));

        ImageView placeListImage = ((ImageView) view.findViewById(R.id.adapter_place_list_place_image));
        final String listImagepath1 = placeListEntity.getListImagePath1();
        final String imageFileName = MajibuImageUtil.getFileName(listImagepath1);
        if (TextUtils.isEmpty(imageFileName)) {
            placeListImage.setVisibility(View.GONE);
        } else {
            final String imagePath = MajibuImageUtil.getImagePath(mActivity, imageFileName, mListImageDirPath);
            MajibuImageUtil.widthAdjustImageLoad(mActivity, imagePath, placeListImage);
        }

        ((TextView) view.findViewById(R.id.adapter_place_list_place_name)).setText(placeListEntity.getShisetsuName());
		((TextView) view.findViewById(R.id.adapter_place_list_place_address)).setText(placeListEntity.getAddress());

        RelativeLayout distanceLayout = (RelativeLayout) view.findViewById(R.id.adapter_place_list_place_distance_layout);
		TextView distanceText = (TextView) view.findViewById(R.id.adapter_place_list_place_distance_text);
		Integer distanceObject = placeListEntity.getDistance();
		if (distanceObject == null) {
			distanceLayout.setVisibility(View.GONE);
		} else {
			distanceLayout.setVisibility(View.VISIBLE);

			// メートルをキロメートルに換算して表示
			double tempDistance = distanceObject.intValue() / (double) 1000;
			distanceText.setText(mActivity.getString(R.string.label_place_list_distance_long_text, tempDistance));
		}

		TextView catchPhraseText = (TextView) view.findViewById(R.id.adapter_place_list_place_info);
        final String catchPhrase = placeListEntity.getCatchPhrase();
        // TextUtils.isEmpty treats null and "" alike, so either one hides the catch phrase.
        if (TextUtils.isEmpty(catchPhrase)) {
        	catchPhraseText.setVisibility(View.GONE);
        } else {
        	catchPhraseText.setText(catchPhrase);
        }

    	TextView info = (TextView) view.findViewById(R.id.adapter_place_list_usable_day_info);
        // When other2 is empty, the usable-day info is hidden; otherwise it is shown with other2
        // as its text.
        if (MajibuUtils.isEmptyString(placeListEntity.getOther2())) {
        	info.setVisibility(View.GONE);
        } else {
        	info.setVisibility(View.VISIBLE);
        	info.setText(placeListEntity.getOther2());
        }

        return true;
    }

	/**
	 * Shared by all four snow categories; the YUKI20 checks below switch icon sets and the price
	 * section on.
	 */
	private boolean setYukiChildView(View childView, PlaceListEntity placeListEntity) {
        if (placeListEntity == null) {
            return false;
        }

        // Computed with the same arguments the constructor used for mMajiShubetsu; it only picks
        // between the YUKI20 and default appeal icons.
        MajiShubetsu majiShubetsu = MajiShubetsu.getMajiShubetsu(mActivity, mShubetsuCd);
        // 利用券の種別を表示
        YukiCouponPattern couponPattern = YukiCouponPattern.couponPatternOf(placeListEntity.getOther3());
        TextView placeTicketType = ((TextView) childView.findViewById(R.id.adapter_place_list_place_ticket_type));
        placeTicketType.setText(mActivity.getString(couponPattern.getCouponPatternStringId()));
        placeTicketType.setBackgroundColor(couponPattern.getBackgroundColor());

        // 施設のアピール点を表示
        TextView placeAppealText = (TextView) childView.findViewById(R.id.adapter_place_list_place_appeal_text);
        ImageView placeAppealIcon = (ImageView) childView.findViewById(R.id.adapter_place_list_place_appeal_icon);
        // Values "1" to "4" of condition 2 choose a label and an icon. Any other value, null
        // included, clears the label and leaves the icon at its layout default.
        if ("1".equals(placeListEntity.getShisetsuCondition2())) {
            placeAppealText.setText("初心者も安心");
            // YUKI20 では専用の初心者向けアイコンを表示
            if (majiShubetsu == MajiShubetsu.YUKI20) {
                placeAppealIcon.setImageResource(R.drawable.icon_20_feature_beginner);
            } else {
                placeAppealIcon.setImageResource(R.drawable.icon_feature_beginner);
            }
        } else if ("2".equals(placeListEntity.getShisetsuCondition2())) {
            placeAppealText.setText("中・上級者歓迎");
            // YUKI20 では専用の中・上級者向けアイコンを表示
            if (majiShubetsu == MajiShubetsu.YUKI20) {
                placeAppealIcon.setImageResource(R.drawable.icon_20_feature_advanced);
            } else {
                placeAppealIcon.setImageResource(R.drawable.icon_feature_advanced);
            }
        } else if ("3".equals(placeListEntity.getShisetsuCondition2())) {
            placeAppealText.setText("パークに自信有");
            // YUKI20 では専用のパークに自信有アイコンを表示
            if (majiShubetsu == MajiShubetsu.YUKI20) {
                placeAppealIcon.setImageResource(R.drawable.icon_20_feature_gelaende);
            } else {
                placeAppealIcon.setImageResource(R.drawable.icon_feature_gelaende);
            }
        } else if ("4".equals(placeListEntity.getShisetsuCondition2())) {
            placeAppealText.setText("パウダー自慢");
            // YUKI20 では専用のパウダー自慢アイコンを表示
            if (majiShubetsu == MajiShubetsu.YUKI20) {
                placeAppealIcon.setImageResource(R.drawable.icon_20_feature_snow);
            } else {
                placeAppealIcon.setImageResource(R.drawable.icon_feature_snow);
            }
        } else {
            placeAppealText.setText("");
        }

        // 施設名
		((TextView) childView.findViewById(R.id.adapter_place_list_place_name)).setText(placeListEntity.getShisetsuName());

        // Distance handling matches setOyuChildView: a null distance hides the layout, and
        // otherwise the meters are shown as kilometers.
        RelativeLayout distanceLayout = (RelativeLayout) childView.findViewById(R.id.adapter_place_list_place_distance_layout);
        TextView distanceText = (TextView) childView.findViewById(R.id.adapter_place_list_place_distance_text);
        Integer distanceObject = placeListEntity.getDistance();
        if (distanceObject == null) {
            distanceLayout.setVisibility(View.GONE);
        } else {
            distanceLayout.setVisibility(View.VISIBLE);

            // メートルをキロメートルに換算して表示
            double tempDistance = distanceObject.intValue() / (double) 1000;
            distanceText.setText(mActivity.getString(R.string.label_place_list_distance_long_text, tempDistance));
        }

        // 施設の画像
        final ImageView placeListImage = ((ImageView) childView.findViewById(R.id.adapter_place_list_place_image));
        final String listImagepath1 = placeListEntity.getListImagePath1();
        final String imageFileName = MajibuImageUtil.getFileName(listImagepath1);
        if (TextUtils.isEmpty(imageFileName)) {
            placeListImage.setVisibility(View.GONE);
        } else {
            final String imagePath = MajibuImageUtil.getImagePath(mActivity, imageFileName, mListImageDirPath);
            MajibuImageUtil.widthAdjustImageLoad(mActivity, imagePath, placeListImage);
        }

        // 施設の住所
        TextView addressText = ((TextView) childView.findViewById(R.id.adapter_place_list_place_address));
        addressText.setText(placeListEntity.getAddress());
        // The address is always made visible, even when it is empty; setMarineChildView hides an
        // empty one instead.
        addressText.setVisibility(View.VISIBLE);

        // キャッチフレーズ
        TextView catchPhraseText = (TextView) childView.findViewById(R.id.adapter_place_list_place_info);
        final String catchPhrase = placeListEntity.getCatchPhrase();
        if (TextUtils.isEmpty(catchPhrase)) {
            catchPhraseText.setVisibility(View.GONE);
        } else {
            catchPhraseText.setText(catchPhrase);
        }

        // 料金情報は YUKI20 のみ表示
        LinearLayout priceLayout = (LinearLayout) childView.findViewById(R.id.adapter_place_list_price_layout);
        // Other snow categories always hide the price; for YUKI20, an empty other10 also hides it.
        if (mMajiShubetsu == MajiShubetsu.YUKI20) {
            TextView priceText = (TextView) childView.findViewById(R.id.adapter_place_list_price);
            String priceInfo = placeListEntity.getOther10();
            if (MajibuUtils.isEmptyString(priceInfo)) {
                priceLayout.setVisibility(View.GONE);
            } else {
                priceText.setText(priceInfo);
                priceLayout.setVisibility(View.VISIBLE);
            }
        } else {
            priceLayout.setVisibility(View.GONE);
        }

        // クーポンを表示ボタン
        TextView showCouponButton = (TextView) childView.findViewById(R.id.adapter_place_list_show_coupon);
        showCouponButton.setClickable(true);
        // The button text takes the theme color, while the badge colors come from the coupon
        // pattern.
        showCouponButton.setTextColor(mThemeColor);
        showCouponButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Same hand-off as the golf button: the place id goes into shared state and only
                // from_entry=false goes into the intent.
                final Intent intent = new Intent(mActivity, CouponListActivity.class);
                // 場所IDを設定
                MajibuApplication.getMajiState().setPlaceId(placeListEntity.getPlaceId());
                intent.putExtra("from_entry", false);
                mActivity.startActivity(intent);
            }
        });

        return true;
	}

    /**
     * Fills a row with the name, distance, image, address, catch phrase, a header chosen by
     * other10 and the sub-coupon icon.
     */
    private boolean setMarineChildView(View view, PlaceListEntity placeListEntity) {
        if (placeListEntity == null) {
            return false;
        }

        ((TextView) view.findViewById(R.id.adapter_place_list_place_name)).setText(placeListEntity.getShisetsuName());

        RelativeLayout distanceLayout = (RelativeLayout) view.findViewById(R.id.adapter_place_list_place_distance_layout);
		TextView distanceText = (TextView) view.findViewById(R.id.adapter_place_list_place_distance_text);
		Integer distanceObject = placeListEntity.getDistance();
		if (distanceObject == null) {
			distanceLayout.setVisibility(View.GONE);
		} else {
			distanceLayout.setVisibility(View.VISIBLE);

			// メートルをキロメートルに換算して表示
			double tempDistance = distanceObject.intValue() / (double) 1000;
			distanceText.setText(mActivity.getString(R.string.label_place_list_distance_long_text, tempDistance));
		}

        final ImageView placeListImage = ((ImageView) view.findViewById(R.id.adapter_place_list_place_image));
        final String listImagepath1 = placeListEntity.getListImagePath1();
        final String imageFileName = MajibuImageUtil.getFileName(listImagepath1);
        if (TextUtils.isEmpty(imageFileName)) {
            placeListImage.setVisibility(View.GONE);
        } else {
            final String imagePath = MajibuImageUtil.getImagePath(mActivity, imageFileName, mListImageDirPath);
            MajibuImageUtil.widthAdjustImageLoad(mActivity, imagePath, placeListImage);
        }

        TextView addressText = ((TextView) view.findViewById(R.id.adapter_place_list_place_address));
        // Unlike the snow rows, an empty or null address hides the address view.
        if (TextUtils.isEmpty(placeListEntity.getAddress())) {
            addressText.setVisibility(View.GONE);
        } else {
            addressText.setText(placeListEntity.getAddress());
            addressText.setVisibility(View.VISIBLE);
        }

        TextView catchPhraseText = (TextView) view.findViewById(R.id.adapter_place_list_place_info);
        final String catchPhrase = placeListEntity.getCatchPhrase();
        if (TextUtils.isEmpty(catchPhrase)) {
            catchPhraseText.setVisibility(View.GONE);
        } else {
            catchPhraseText.setText(catchPhrase);
        }

        TextView headerTextWithIcon = ((TextView) view.findViewById(R.id.adapter_place_list_header_text_with_icon));
        TextView headerText = ((TextView) view.findViewById(R.id.adapter_place_list_header_text));
        ImageView headerEventIcon = ((ImageView) view.findViewById(R.id.adapter_place_list_header_event_icon));
        // Other10 "1" shows the event icon and "2" the free icon; both use the header view that
        // sits beside the icon. Any other value hides the icon and uses the plain header, and in
        // every case one header view gets other1 on the theme color while the other is hidden.
        if ("1".equals(placeListEntity.getOther10())) {
            headerEventIcon.setImageResource(R.drawable.icon_event);
            headerEventIcon.setVisibility(View.VISIBLE);
            headerTextWithIcon.setBackgroundColor(mThemeColor);
            headerTextWithIcon.setText(placeListEntity.getOther1());
            headerTextWithIcon.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.GONE);
        } else if ("2".equals(placeListEntity.getOther10())) {
            headerEventIcon.setImageResource(R.drawable.icon_free);
            headerEventIcon.setVisibility(View.VISIBLE);
            headerTextWithIcon.setBackgroundColor(mThemeColor);
            headerTextWithIcon.setText(placeListEntity.getOther1());
            headerTextWithIcon.setVisibility(View.VISIBLE);
            headerText.setVisibility(View.GONE);
        } else {
            headerEventIcon.setVisibility(View.GONE);
            headerText.setBackgroundColor(mThemeColor);
            headerText.setText(placeListEntity.getOther1());
            headerText.setVisibility(View.VISIBLE);
            headerTextWithIcon.setVisibility(View.GONE);
        }

        // サブクーポン有り情報をセット
        ImageView subCouponFlagImage = (ImageView) view.findViewById(R.id.adapter_place_list_sub_coupon_icon);
        // As in golf rows, only a flag of exactly 1 shows the sub-coupon icon.
        if (placeListEntity.getSubCouponFlg() == 1) {
            subCouponFlagImage.setVisibility(View.VISIBLE);
        } else {
            subCouponFlagImage.setVisibility(View.GONE);
        }

        return true;
    }

    /**
     * Fills a club row with a league badge from condition 1, an appeal text from other5, an emblem
     * from other6, a stadium name from other1, info text and a reservation button.
     */
    private boolean setJClubChildView(View childView, PlaceListEntity placeListEntity) {
        if (placeListEntity == null) {
            return false;
        }

        // リーグを表示
        JLeagueCategoryPattern categoryPattern = JLeagueCategoryPattern.categoryPatternOf(placeListEntity.getShisetsuCondition1());
        TextView leagueDivision = (TextView) childView.findViewById(R.id.adapter_place_list_place_league_division);
        // setText is given a string resource id here, so the badge shows the resource's text
        // rather than a number.
        leagueDivision.setText(categoryPattern.getLeagueNameStrId());
        leagueDivision.setBackgroundColor(categoryPattern.getBackgroundColor());

        // クラブの特色を表示
        TextView placeAppealText = (TextView) childView.findViewById(R.id.adapter_place_list_place_appeal_text);
        placeAppealText.setText(placeListEntity.getOther5());

        final ImageView clubEmblemImage = ((ImageView) childView.findViewById(R.id.adapter_place_list_club_emblem));
        final String imagefileName2nd = placeListEntity.getOther6();
        final String imageFileName2nd = MajibuImageUtil.getFileName(imagefileName2nd);

        // Other6 holds the emblem path; when it has no file name, the emblem is hidden.
        if (TextUtils.isEmpty(imageFileName2nd)) {
            clubEmblemImage.setVisibility(View.GONE);
        } else {
            // The emblem directory is built the same way as mListImageDirPath, but from the emblem
            // directory resource.
            final String emblemImageDirPath = mShubetsuCd + "/" + mActivity.getString(R.string.path_emblem_image_dir);
            final String imagePath2nd = MajibuImageUtil.getImagePath(mActivity, imageFileName2nd, emblemImageDirPath);
            MajibuImageUtil.widthAdjustImageLoad(mActivity, imagePath2nd, clubEmblemImage);
        }

        // クラブ名を表示
        ((TextView) childView.findViewById(R.id.adapter_place_list_place_name)).setText(placeListEntity.getShisetsuName());

        // クラブまでの距離
        RelativeLayout distanceLayout = (RelativeLayout) childView.findViewById(R.id.adapter_place_list_place_distance_layout);
        TextView distanceText = (TextView) childView.findViewById(R.id.adapter_place_list_place_distance_text);
        Integer distanceObject = placeListEntity.getDistance();
        if (distanceObject == null) {
            distanceLayout.setVisibility(View.GONE);
        } else {
            distanceLayout.setVisibility(View.VISIBLE);

            // メートルをキロメートルに換算して表示
            double tempDistance = distanceObject.intValue() / (double) 1000;
            distanceText.setText(mActivity.getString(R.string.label_place_list_distance_long_text, tempDistance));
        }

        // 施設の画像
        final ImageView placeListImage = ((ImageView) childView.findViewById(R.id.adapter_place_list_place_image));
        final String listImagepath1 = placeListEntity.getListImagePath1();
        final String imageFileName = MajibuImageUtil.getFileName(listImagepath1);
        if (TextUtils.isEmpty(imageFileName)) {
            placeListImage.setVisibility(View.GONE);
        } else {
            final String imagePath = MajibuImageUtil.getImagePath(mActivity, imageFileName, mListImageDirPath);
            MajibuImageUtil.widthAdjustImageLoad(mActivity, imagePath, placeListImage);
        }

        // スタジアム名
        TextView stadiumNameText = ((TextView) childView.findViewById(R.id.adapter_place_list_place_stadium_name));
        stadiumNameText.setText(placeListEntity.getOther1());
        stadiumNameText.setVisibility(View.VISIBLE);

        // 住所
        TextView addressText = ((TextView) childView.findViewById(R.id.adapter_place_list_place_address));
        addressText.setText(placeListEntity.getAddress());
        addressText.setVisibility(View.VISIBLE);

        // クラブの情報
        TextView catchPhraseText = (TextView) childView.findViewById(R.id.adapter_place_list_place_info);
        // Club rows show shisetsuInfo in the view that other categories fill with the catch
        // phrase.
        final String catchPhrase = placeListEntity.getShisetsuInfo();
        if (TextUtils.isEmpty(catchPhrase)) {
            catchPhraseText.setVisibility(View.GONE);
        } else {
            catchPhraseText.setText(catchPhrase);
        }

        // クラブの予約一覧を表示
        TextView showReserve = (TextView) childView.findViewById(R.id.adapter_place_list_show_reserve);
        showReserve.setClickable(true);
        showReserve.setTextColor(mThemeColor);
        showReserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Opens the reservation list with an empty search date, this place id as the
                // selected club and reservable=false; the place id is also put into shared state.
                final Intent intent = new Intent(mActivity, ReserveListActivity.class);
                // 場所IDを設定
                MajibuApplication.getMajiState().setPlaceId(placeListEntity.getPlaceId());
                intent.putExtra("j_maji_search_date", "");
                // 選択したクラブを渡す
                intent.putExtra("j_maji_search_club", placeListEntity.getPlaceId());
                intent.putExtra("j_maji_search_reservable", false);
                intent.putExtra("from_entry", false);
                mActivity.startActivity(intent);
            }
        });

        return true;
    }

}
