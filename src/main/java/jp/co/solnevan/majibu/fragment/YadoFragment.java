/*
 * Shows hotel listings for a place inside a detail screen. When the view is ready,
 * checkAndGetHotelList picks a search from the place's travel search type: a free-word or advanced
 * search whose pick-up hotels go under a recommend header, or a direct nearby-hotel search. Each
 * search runs as an async task, and its completion callback stores the response and calls the
 * matching setCountsFor method; both pick-up paths then add an around header and start a nearby
 * search for three hotels. Every clickable row gets an increasing position tag that keys mList,
 * which onClick uses to open the hotel page, while a more button on the last nearby row requests
 * the next page. A static flag shared by all instances records whether data was fetched, so repeat
 * calls are skipped until newInstance or onDestroyView clears it.
 */
package jp.co.solnevan.majibu.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.HotelListActivity;
import jp.co.solnevan.majibu.activity.PlaceDetailActivity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiHotelAdvanceResponseEntity;
import jp.co.solnevan.majibu.ds.entity.conn.MajiHotelFreewordResponseEntity;
import jp.co.solnevan.majibu.task.MajiHotelAdvanceTask;
import jp.co.solnevan.majibu.task.MajiHotelAroundTask;
import jp.co.solnevan.majibu.task.MajiHotelFreewordTask;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuImageUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.WrapTextView;

import calvizo.core.util.StringUtil;

/**
 * ホテル情報リスト表示画面
 */
public class YadoFragment extends Fragment implements View.OnClickListener, PlaceDetailActivity.OnCompleteFreewordHotelSearchListener,
                                                        PlaceDetailActivity.OnCompleteAroundHotelSearchListener,
                                                        PlaceDetailActivity.OnCompleteAdvanceHotelSearchListener {
    /**
     * Log tag used by the LogUtil calls in isShowMoreButton and onClick.
     */
    private static final String TAG = "YadoFragment";

    // 引数キー
    private static final String KEY_PLACE_DETAIL_ENTITY = "PLACE_DETAIL_ENTITY"; // スポット詳細情報
    /**
     * Stored with putSerializable but read back with getString in onCreateView, which works
     * because the stored value is a String.
     */
    private static final String KEY_MAJI_SHUBETSU_CODE = "KEY_MAJI_SHUBETSU_CODE"; // 種別コード

    /**
     * Compared with the plan rate type in setFreewordYadoData; on a match the sample rate counts
     * per adult and the total is rate times people, otherwise the sample rate is already the
     * total.
     */
    private static final String KEY_PLAN_RATE_TYPE01 = "大人1名あたり"; // プラン料金（大人1名の場合）
    /**
     * Static, so one flag serves every instance in the process; while it is true,
     * checkAndGetHotelList does nothing.
     */
    private static boolean getYadoInfo;

    // 周辺ホテル情報
    private static final int DISPLAY_PERPAGE = 10;              // 周辺ホテルの表示数

    /**
     * Size in sp for both section headers.
     */
    private static final int HEADER_TEXT_LABEL_TEXT_SIZE = 15;                 //!< ヘッダーのテキストサイズ
    /**
     * Header top and bottom padding in dp, turned into px by convertDpToPx.
     */
    private static final int HEADER_TEXT_LABEL_TOP_AND_BOTTOM_PADDING = 5;     //!< ヘッダーのパディング

    /**
     * Search radius handed to MajiHotelAroundTask on every nearby search, first page and later
     * pages alike.
     */
    private static final int SEARCH_AROUND_HOTEL_RANGE_KILOMETER = 10;  // 周辺ホテルセットを検索する範囲（km）

    // スポット詳細情報
    private PlaceDetailEntity mPlaceDetailEntity;

    /**
     * Headers and rows are appended in call order, so pick-up rows sit above the around header and
     * each nearby page sits below the last.
     */
    private LinearLayout mRootLayout;       // コンテンツを追加するベースレイアウト
    /**
     * Points to the button of the most recently inflated nearby row only; earlier rows' buttons
     * are hidden as the loop moves on.
     */
    private TextView mYadoMoreButton;       // 周辺ホテルセット一覧ボタン
    /**
     * Made visible by dataEmpty when a nearby search brings no response or a zero per-page count.
     */
    private TextView mYadoEmptyText;        // 周辺ホテルセットが見つからなかった場合の表示するテキスト

    /**
     * Each response field is replaced by its completion callback just before the matching
     * setCountsFor method reads it.
     */
    private MajiHotelAdvanceResponseEntity.Response mAdvanceResponse;
    private MajiHotelFreewordResponseEntity.Response mFreewordResponse;
    /**
     * The nearby search reuses the advanced response type; isShowMoreButton reads its per-page
     * count.
     */
    private MajiHotelAdvanceResponseEntity.Response mAroundResponse;

    private Activity mActivity;
    /**
     * Its isUseHoteltab decides whether any hotel search runs; it is set in onActivityCreated, so
     * no search may start before that.
     */
    private MajibuConstants.TabPattern mTabPattern;

    /**
     * Used for header backgrounds unless the host is HotelListActivity; the sub color fills row
     * title backgrounds.
     */
    private int mThemeColor;
    private int mSubThemeColor;

    private String mShubetsuCd;                                                 // 種別コード

    /**
     * Maps each clickable row's position tag to its hotel so onClick can look up the detail URL.
     */
    private SparseArray<MajiHotelAdvanceResponseEntity.Hotel> mList;       //!< 周辺ホテルセットのリスト
    /**
     * Starts at 1 and grows by one per added row across free-word, advanced and nearby rows, so
     * every key in mList is distinct.
     */
    private int mViewPosition = 1;                                              //!< コンテンツ追加時のポジション

    /**
     * Parsed from the nearby response; onClick requests the next page from mStartCount +
     * mDisplayPerPage.
     */
    private int mStartCount;                                                    //!< 一覧取得の開始位置
    private int mDisplayPerPage;                                                //!< ページの表示数
    /**
     * Total hit count from the nearby response, compared with mShowYadoCount to decide on the more
     * button.
     */
    private int mSearchCount;                                                   //!< 一覧取得の検索数

    /**
     * Running sum of per-page counts, e.g. 13 after pages of 3 and 10; reset to 0 in
     * onDestroyView.
     */
    private int mShowYadoCount;                                         // 周辺ホテルセットを表示した件数
    /**
     * Working list rebuilt by each setCountsFor method right before its render method reads it, so
     * a later response replaces the earlier list.
     */
    private List<MajiHotelAdvanceResponseEntity.Hotel> mHotelList;                // 周辺ホテルセットのデータ


    /**
     * インスタンス生成
     *
     * @param placeDetail   スポット詳細情報
     * @param shubetsuCode  種別コード
     * @return  YadoFragment
     */
    public static YadoFragment newInstance(PlaceDetailEntity placeDetail, String shubetsuCode) {

        YadoFragment fragment = new YadoFragment();

        Bundle args = new Bundle();

        args.putSerializable(KEY_PLACE_DETAIL_ENTITY, placeDetail);
        args.putSerializable(KEY_MAJI_SHUBETSU_CODE, shubetsuCode);

        // Clears the shared flag so the new fragment fetches its hotels once its view is created.
        setGetYadoInfo(false);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mActivity = getActivity();

        mPlaceDetailEntity = (PlaceDetailEntity) getArguments().getSerializable(KEY_PLACE_DETAIL_ENTITY);
        mShubetsuCd = getArguments().getString(KEY_MAJI_SHUBETSU_CODE);

        // Colors are resolved here from the shubetsu code because every header and row built later
        // reads them.
        MajibuConstants.MajiColorPattern colorType = MajibuConstants.MajiColorPattern.colorPatternOf(mActivity, mShubetsuCd);
        mThemeColor = colorType.getMainColor(mActivity);
        mSubThemeColor = colorType.getSubColor(mActivity);

        return inflater.inflate(R.layout.fragment_place_detail_yado, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View view = getView();
        if (view != null) {
            // Created before checkAndGetHotelList starts a search, since the completion callbacks
            // put rows into it.
            mList = new SparseArray<>();
            mRootLayout = (LinearLayout) view.findViewById(R.id.place_info_contents_layout);
            mTabPattern = MajibuConstants.TabPattern.tabPatternOf(mActivity, mShubetsuCd);
            mYadoEmptyText = (TextView) view.findViewById(R.id.place_detail_yado_empty_text);
            // Runs last, after the root layout, tab pattern and empty text are set, because the
            // search and its callbacks use all three.
            checkAndGetHotelList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the rows and their position map together keeps mList from pointing at views
        // that no longer exist.
        if(mRootLayout != null){
            mRootLayout.removeAllViews();
        }
        if(mList != null){
            mList.clear();
        }
        // The rebuilt view fetches again.
        mShowYadoCount = 0;
        setGetYadoInfo(false);
    }

    /**
     * フリーワード検索結果件数判定
     */
    private void setCountsForFreeword() {
        // A null response, meaning no result, skips the pick-up rows but still leads to the nearby
        // search below.
        if (mFreewordResponse != null) {
            // Converts each free-word hotel to the advanced type so both kinds of row draw from
            // the same list.
            mHotelList = new ArrayList<MajiHotelAdvanceResponseEntity.Hotel>();

            boolean hasPlan = false;
            for (MajiHotelFreewordResponseEntity.Hotel hotel : mFreewordResponse.getHotels()) {
                if (!hotel.getPlans().isEmpty()) {
                    hasPlan = true;
                }
                mHotelList.add(convertFreewordHotelToAroundHotel(hotel));
            }

            // The header appears only if some hotel has a plan, because rows without a plan are
            // never added.
            if (hasPlan) {
                addView(createRecommendHeader());
            }

            setFreewordYadoData();

        } else {
            // With no response the flag ends true only when the free word is empty, false
            // otherwise; setCountsForAround overwrites it once the nearby search returns.
            setGetYadoInfo(false);
            if (StringUtil.isEmpty(mPlaceDetailEntity.getTravelSearchFreeword())) {
                setGetYadoInfo(true);
            }
        }

        // The nearby section follows in both cases, starting at index 1 with three hotels.
        addView(createAroundHeader());

        MajibuUtils.GeodeticData geodeticData = MajibuUtils.convertGeodeticSystemWorldToJapan(new MajibuUtils.GeodeticData(mPlaceDetailEntity.getLatitude(), mPlaceDetailEntity.getLongitude()));
        callMajiHotelAround(geodeticData.getLatitude(), geodeticData.getLongitude(), 1, 3, this);
    }


    /**
     * 詳細検索結果件数判定
     */
    private void setCountsForAdvance() {
        // Unlike the free-word path, advanced hotels are used as they are, with no conversion.
        if (mAdvanceResponse != null) {
            mHotelList = new ArrayList<MajiHotelAdvanceResponseEntity.Hotel>();

            boolean hasPlan = false;
            for (MajiHotelAdvanceResponseEntity.Hotel hotel : mAdvanceResponse.getHotels()) {
                if (!hotel.getPlans().isEmpty()) {
                    hasPlan = true;
                }
                mHotelList.add(hotel);
            }

            if (hasPlan) {
                // ピックアップホテルセットがある場合
                addView(createRecommendHeader());
            }

            setAdvanceYadoData();

        } else {
            // Same flag rule as the free-word path for a missing response.
            setGetYadoInfo(false);
            if (StringUtil.isEmpty(mPlaceDetailEntity.getTravelSearchFreeword())) {
                setGetYadoInfo(true);
            }
        }

        addView(createAroundHeader());

        // The coordinates pass through convertGeodeticSystemWorldToJapan before the nearby search,
        // as on every nearby call.
        MajibuUtils.GeodeticData geodeticData = MajibuUtils.convertGeodeticSystemWorldToJapan(new MajibuUtils.GeodeticData(mPlaceDetailEntity.getLatitude(), mPlaceDetailEntity.getLongitude()));
        callMajiHotelAround(geodeticData.getLatitude(), geodeticData.getLongitude(), 1, 3, this);
    }

    /**
     * 周辺ホテル結果件数判定
     */
    private void setCountsForAround() {
        // A null response means no data or an error, which shows the empty text.
        if (mAroundResponse != null) {
            // Hides the previous page's button so only the newest page's last row can show one.
            if (mYadoMoreButton != null) {
                mYadoMoreButton.setVisibility(View.GONE);
            }
            // Paging values arrive as strings, e.g. displayFrom "1", displayPerPage "3",
            // numberOfResults "25".
            mStartCount = Integer.parseInt(mAroundResponse.getDisplayFrom());
            mDisplayPerPage = Integer.parseInt(mAroundResponse.getDisplayPerPage());
            mSearchCount = Integer.parseInt(mAroundResponse.getNumberOfResults());

            // Replaces the hotel list with this page only; earlier rows stay on screen.
            mHotelList = mAroundResponse.getHotels();

            setAroundYadoData();

            //全ての情報を取得できたのでセット
            setGetYadoInfo(true);

        } else {
            // ホテルセットのデータがないまたはエラーの場合
            setGetYadoInfo(false);
            dataEmpty(true);
        }
    }

    /**
     * フリーワード検索結果のデータをセットする<br/>
     */
    private void setFreewordYadoData() {
        View hotelView;
        LinearLayout layout;
        LinearLayout planLayout;
        WrapTextView title;
        ImageView image;
        WrapTextView name;
        TextView access;
        WrapTextView planName;
        WrapTextView rate;

        // A row is inflated for every hotel but added only when the hotel has a plan; the others
        // are dropped.
        for (int i=0; i<mHotelList.size(); i++) {
            hotelView = mActivity.getLayoutInflater().inflate(R.layout.fragment_place_detail_freeword_yado_row,null);

            layout = (LinearLayout)hotelView.findViewById(R.id.place_detail_freeword_yado_layout);
            planLayout = (LinearLayout)hotelView.findViewById(R.id.place_detail_freeword_yado_plan_layout);

            title = (WrapTextView)hotelView.findViewById(R.id.place_detail_freeword_yado_title);
            image = (ImageView)hotelView.findViewById(R.id.place_detail_freeword_yado_image);
            name = (WrapTextView)hotelView.findViewById(R.id.place_detail_freeword_yado_name);
            access = (TextView)hotelView.findViewById(R.id.place_detail_freeword_yado_access);
            planName = (WrapTextView)hotelView.findViewById(R.id.place_detail_freeword_yado_plan_info);
            rate = (WrapTextView)hotelView.findViewById(R.id.place_detail_freeword_yado_price);

            MajiHotelAdvanceResponseEntity.Hotel hotel = mHotelList.get(i);

            title.setText(hotel.getHotelCatchCopy());
            title.setBackgroundColor(mSubThemeColor);
            // Shows the first access entry, which convertFreewordHotelToAroundHotel fills with the
            // hotel's single access string.
            access.setText(hotel.getAccessInformationList().get(0));

            name.setText(hotel.getHotelName());

            MajibuImageUtil.majibuImageLoad(mActivity, hotel.getPictureURL(), image);

            if (!hotel.getPlans().isEmpty()) {

                MajiHotelAdvanceResponseEntity.Plan plan = hotel.getPlans().get(0);

                planName.setText(plan.getPlanName());

                String rateFrom;
                String rateType;

                NumberFormat numberFormat = NumberFormat.getInstance();
                // Rate and person count are parsed as long so the multiplication below has room
                // for larger totals.
                long longRateFrom = Long.parseLong(plan.getPlanSampleRateFrom());
                String rateTypeWord = plan.getPlanRateType();
                long longPlanMemCnt = Long.parseLong(plan.getPlanManCnt());

                // Per-adult case: rate 8000 and 2 people give total "16,000" and per person
                // "8,000", grouped by the default locale's NumberFormat.
                if (rateTypeWord.equals(KEY_PLAN_RATE_TYPE01)) {
                    rateFrom = numberFormat.format(longRateFrom * longPlanMemCnt);
                    rateType = numberFormat.format(longRateFrom);
                    rate.setText(getString(R.string.label_place_detail_plan_place, rateFrom, rateType));

                } else {
                    // Total-price case: rate 16000 and 2 people give total "16,000" and per person
                    // "8,000" through integer division.
                    rateFrom = numberFormat.format(longRateFrom);
                    rateType = numberFormat.format(longRateFrom / longPlanMemCnt);
                    rate.setText(getString(R.string.label_place_detail_plan_place, rateFrom, rateType));
                }

                // 予約ページリンク
                planLayout.setTag(R.id.place_detail_freeword_yado_plan_layout, plan.getPlanDetailURL());

                // The row is added before tagging; the tag and mList entry are what onClick uses
                // to find the hotel.
                addView(hotelView);

                layout.setOnClickListener(this);
                // Both layouts share one position; planLayout also carries the plan URL under a
                // keyed tag, a slot separate from this plain tag.
                layout.setTag(mViewPosition);

                planLayout.setOnClickListener(this);
                planLayout.setTag(mViewPosition);

                mList.put(mViewPosition, hotel);
                mViewPosition++;
            }
        }
    }

    /***
     * 詳細検索結果のデータをセットする
     */
    private void setAdvanceYadoData() {
        View hotelView;
        LinearLayout layout;
        LinearLayout planLayout;
        WrapTextView title;
        ImageView image;
        WrapTextView name;
        TextView access;
        WrapTextView planName;
        WrapTextView rate;

        for (int i=0; i<mHotelList.size(); i++) {

            hotelView = mActivity.getLayoutInflater().inflate(R.layout.fragment_place_detail_freeword_yado_row, null);

            layout = (LinearLayout)hotelView.findViewById(R.id.place_detail_freeword_yado_layout);
            planLayout = (LinearLayout)hotelView.findViewById(R.id.place_detail_freeword_yado_plan_layout);

            title = (WrapTextView)hotelView.findViewById(R.id.place_detail_freeword_yado_title);
            image = (ImageView)hotelView.findViewById(R.id.place_detail_freeword_yado_image);
            name = (WrapTextView)hotelView.findViewById(R.id.place_detail_freeword_yado_name);
            access = (TextView)hotelView.findViewById(R.id.place_detail_freeword_yado_access);
            planName = (WrapTextView)hotelView.findViewById(R.id.place_detail_freeword_yado_plan_info);
            rate = (WrapTextView)hotelView.findViewById(R.id.place_detail_freeword_yado_price);

            MajiHotelAdvanceResponseEntity.Hotel hotel = mHotelList.get(i);

            title.setText(hotel.getHotelCatchCopy());
            title.setBackgroundColor(mSubThemeColor);
            // Advanced hotels carry an Area, so the access line shows prefecture, large area and
            // small area through a format string.
            String areaTemp = getString(R.string.label_place_detail_plan_area);
            MajiHotelAdvanceResponseEntity.Area area = hotel.getArea();
            access.setText(String.format(areaTemp, area.getPrefecture(),area.getLargeArea(),area.getSmallArea()));
            name.setText(hotel.getHotelName());

            MajibuImageUtil.majibuImageLoad(mActivity, hotel.getPictureURL(), image);

            // Hotels without plans are skipped after their view was inflated, so they get no row,
            // tag or mList entry.
            if (hotel.getPlans().isEmpty()) {
                continue;
            }

            // プラン取得
            MajiHotelAdvanceResponseEntity.Plan plan = hotel.getPlans().get(0);

            // For a free word like "X1,P9", callMajiHotelRecommend searched with "X1" and "P9"
            // picks the matching plan here; with no match the first plan stays.
            String freeWord = mPlaceDetailEntity.getTravelSearchFreeword();

            if (freeWord.contains(",") && freeWord.split(",").length >= 2) {
                String planCd = freeWord.split(",")[1];

                for (MajiHotelAdvanceResponseEntity.Plan tmpPlan : hotel.getPlans()) {
                    // プランコードとフリーワードに設定されたプランコードが一致するかチェック
                    if (planCd.equals(tmpPlan.getPlanCD())) {
                        plan = tmpPlan;
                        break;
                    }
                }
            }

            planName.setText(plan.getPlanName());

            NumberFormat numberFormat = NumberFormat.getInstance();

            // 参考料金
            String rateFrom = numberFormat.format(Integer.parseInt(plan.getPlanSampleRateFrom()));
            // Advanced rows show only the reference price from the sample rate, without the
            // per-person split of free-word rows.
            rate.setText(String.format(getString(R.string.label_place_detail_plan_reference_price), rateFrom));

            planLayout.setTag(R.id.place_detail_freeword_yado_plan_layout, plan.getPlanDetailURL());

            addView(hotelView);

            layout.setOnClickListener(this);
            layout.setTag(mViewPosition);

            planLayout.setOnClickListener(this);
            planLayout.setTag(mViewPosition);

            mList.put(mViewPosition, hotel);
            mViewPosition++;
        }
    }

    /**
     * 周辺ホテルのデータをセットする<br/>
     */
    private void setAroundYadoData() {
        View hotelView;
        LinearLayout layout;
        ImageView image;
        WrapTextView name;
        WrapTextView catchCopy;
        TextView address;
        TextView price;

        // A zero per-page count shows the empty text and draws nothing.
        if (mDisplayPerPage == 0) {
            dataEmpty(true);
            return;
        }
        dataEmpty(false);

        // Loops by the reported per-page count and reads that many hotels from mHotelList.
        for (int i=0 ; i < mDisplayPerPage ; i++) {
            hotelView = mActivity.getLayoutInflater().inflate(R.layout.fragment_place_detail_around_yado_row,null);

            layout = (LinearLayout)hotelView.findViewById(R.id.place_detail_around_yado_layout);

            image = (ImageView)hotelView.findViewById(R.id.place_detail_around_yado_image);
            name = (WrapTextView)hotelView.findViewById(R.id.place_detail_around_yado_name);
            catchCopy = (WrapTextView)hotelView.findViewById(R.id.place_detail_around_yado_caption);
            address = (TextView)hotelView.findViewById(R.id.place_detail_around_yado_area);
            price = (TextView)hotelView.findViewById(R.id.place_detail_around_yado_rate);
            // Each row has its own more button, and the field is reassigned on each pass until it
            // holds the last row's.
            mYadoMoreButton = (TextView) hotelView.findViewById(R.id.place_detail_around_yado_more_button);

            mYadoMoreButton.setOnClickListener(this);

            mYadoMoreButton.setText(MajibuUtils.getMajiStrings(getString(R.string.shubetsucd_common), "place_hotel_more_btn"));

            MajiHotelAdvanceResponseEntity.Hotel hotel = mHotelList.get(i);

            name.setText(hotel.getHotelName());
            catchCopy.setText(hotel.getHotelCatchCopy());

            String areaTemp = getString(R.string.label_place_detail_plan_area);
            MajiHotelAdvanceResponseEntity.Area area = hotel.getArea();
            address.setText(String.format(areaTemp, area.getPrefecture(),area.getLargeArea(),area.getSmallArea()));

            String strJpyAmount;
            NumberFormat numberFormat = NumberFormat.getInstance();
            // The sample rate is parsed as int and grouped, e.g. "12000" becomes "12,000".
            int intJpyAmount = Integer.parseInt(hotel.getSampleRateFrom());
            strJpyAmount = numberFormat.format(intJpyAmount);
            price.setText(String.format(getString(R.string.label_place_detail_plan_reference_price), strJpyAmount));

            MajibuImageUtil.majibuImageLoad(mActivity, hotel.getPictureURL(), image);

            addView(hotelView);

            layout.setOnClickListener(this);
            layout.setTag(mViewPosition);
            // Nearby rows have only the row tag, so a click on them always opens the hotel detail
            // URL.
            mList.put(mViewPosition, hotel);
            mViewPosition++;

            // Only the last row calls isShowMoreButton, so its counter advances once per page;
            // every earlier row hides its button.
            if (i == mDisplayPerPage - 1) {
                if (isShowMoreButton()) {
                    mYadoMoreButton.setVisibility(View.VISIBLE);
                } else {
                    mYadoMoreButton.setVisibility(View.GONE);
                }
            } else {
                mYadoMoreButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 周辺ホテルセットがないまたはエラーの場合の表示処理<br/>
     *
     * @param isEmpty ホテルが見つかったかどうか（TRUEの場合ホテルが見つかっていない）
     */
    private void dataEmpty (boolean isEmpty) {
        // True shows the not-found text and hides any more button; false only hides the text.
        if (isEmpty) {
            mYadoEmptyText.setText(getString(R.string.label_not_found_arround_hotel));
            mYadoEmptyText.setVisibility(View.VISIBLE);
            // Null until the first nearby row has been inflated.
            if (mYadoMoreButton != null) {
                // もっと見るボタンを非表示にする
                mYadoMoreButton.setVisibility(View.GONE);
            }
        } else {
            // ホテルをヒットした場合は非表示
            mYadoEmptyText.setVisibility(View.GONE);
        }
    }

    /**
     * コンテンツを追加するベースレイアウトにViewを追加する
     *
     * @param view　追加するコンテンツ
     */
    private void addView (View view) {
        // Every header and row goes through here into the one root layout, in call order.
        mRootLayout.addView(view);
    }

    /**
     * 「もっと見る」ボタンを表示するかのチェック<br/>
     *
     * @return 「もっと見る」ボタンを表示する場合はTRUEを、表示しない場合はFALSEを返却
     */
    private boolean isShowMoreButton () {
        // Adds this page's per-page count. Example: 25 results, pages of 3, 10, 10 and 2 give
        // remainders 22, 12, 2 and 0, so the button shows after the first three pages and not
        // after the last.
        if (mAroundResponse != null) {
            mShowYadoCount = mShowYadoCount + Integer.parseInt(mAroundResponse.getDisplayPerPage());
        }

        LogUtil.d(TAG, "isShowMoreButton() mSearchCount : " + mSearchCount);
        LogUtil.d(TAG, "isShowMoreButton() mShowYadoCount : " + mShowYadoCount);

        // The button shows only while results remain beyond those already counted.
        int remainderNum = (mSearchCount - mShowYadoCount);
        return (remainderNum > 0);
    }

    /**
     * 検索種別を元にした宿情報取得呼び出し
     *
     * @param searchType  検索種別
     * @param freeWord    検索フリーワード
     */
    private void callMajiHotelRecommend (int searchType, String freeWord) {

        // Offline, a dialog appears and no task starts; the flag is unchanged, so a later
        // checkAndGetHotelList tries again.
        if (!MajibuUtils.isNetworkAvailable(getActivity())) {
            MajibuUtils.showMessageFragmentDialog(getFragmentManager(), getString(R.string.label_dialog_common_network_error));
            return;
        }

        // Tabs without a hotel tab start no search at all.
        if (!mTabPattern.isUseHoteltab()) {
            return;
        }

        // Type 1 runs the free-word search, type 2 the advanced search with the first comma field
        // of the free word as plan code, and any other value goes straight to nearby hotels.
        if (searchType == 1) {
            //フリーワードで検索
            MajibuUtils.execAsync(new MajiHotelFreewordTask(getActivity(), freeWord, 1, 1, 1, this), null);

        } else if (searchType == 2) {
            //詳細検索で検索

            String planCodeStr = (MajibuUtils.isEmptyString(freeWord)) ? "" : freeWord.split(",")[0];

            // ホテルセット情報を取得
            MajibuUtils.execAsync(new MajiHotelAdvanceTask(getActivity(), this, planCodeStr, 1, 1, 1, 2), null);

        } else {
            //周辺ホテルセットを出す
            // ヘッダー表示
            addView(createAroundHeader());

            // The direct nearby path adds no recommend header, only the around header above.
            MajibuUtils.GeodeticData geodeticData = MajibuUtils.convertGeodeticSystemWorldToJapan(new MajibuUtils.GeodeticData(mPlaceDetailEntity.getLatitude(), mPlaceDetailEntity.getLongitude()));
            callMajiHotelAround(geodeticData.getLatitude(), geodeticData.getLongitude(), 1, 3, this);
        }
    }

    /**
     * 周辺ホテルセット 緯度経度からホテルセット情報取得
     *
     * @param latitude 緯度
     * @param longitude 経度
     * @param startIndex 開始インデックス
     * @param displayCount 取得件数
     * @param listener 完了リスナー
     */
    private void callMajiHotelAround (String latitude, String longitude, int startIndex, int displayCount, PlaceDetailActivity.OnCompleteAroundHotelSearchListener listener) {

        // Same network check as callMajiHotelRecommend, so a more-button click offline fetches
        // nothing.
        if (!MajibuUtils.isNetworkAvailable(getActivity())) {

            MajibuUtils.showMessageFragmentDialog(getFragmentManager(), getString(R.string.label_dialog_common_network_error));
            return;
        }

        // Same tab check as callMajiHotelRecommend, which stops even a more-button request on such
        // tabs.
        if (!mTabPattern.isUseHoteltab()) {
            return;
        }

        // ホテルセット情報を取得
        MajibuUtils.execAsync(
                new MajiHotelAroundTask(getActivity(),
                        listener, latitude,
                        longitude,
                        SEARCH_AROUND_HOTEL_RANGE_KILOMETER,
                        1,
                        startIndex,
                        displayCount,
                        1
                ),
                null);
    }

    /**
     * ピックアップホテルセットタイトルのViewを生成する<br/>
     *
     * @return ピックアップホテルセットタイトルのView
     */
    private TextView createRecommendHeader () {
        // The header is a plain TextView built in code, with no layout resource.
        TextView headerText = new TextView(getActivity());
        headerText.setText(getString(R.string.label_place_detail_plan_pickup_hotel));
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.text_white));
        //子タブ以外の場合に、タブのテーマカラーに設定する
        if (mActivity instanceof HotelListActivity) {
            // Black when hosted in HotelListActivity, otherwise the theme color from the shubetsu
            // code.
            headerText.setBackgroundColor(Color.BLACK);
        } else {
            headerText.setBackgroundColor(mThemeColor);
        }
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, HEADER_TEXT_LABEL_TEXT_SIZE);
        headerText.setTypeface(null, Typeface.BOLD);
        headerText.setPadding(0, MajibuUtils.convertDpToPx(getActivity(), HEADER_TEXT_LABEL_TOP_AND_BOTTOM_PADDING), 0, MajibuUtils.convertDpToPx(getActivity(), HEADER_TEXT_LABEL_TOP_AND_BOTTOM_PADDING));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // Margins of 15 dp above and 10 dp below separate the header from the rows around it.
        layoutParams.setMargins(0, MajibuUtils.convertDpToPx(getActivity(), 15), 0, MajibuUtils.convertDpToPx(getActivity(), 10));

        headerText.setLayoutParams(layoutParams);
        return headerText;
    }

    /**
     * 周辺ホテルタイトルのViewを生成する<br/>
     *
     * @return 周辺ホテルタイトルのView
     */
    private TextView createAroundHeader () {
        // Styled exactly like the recommend header; only the text differs.
        TextView headerText = new TextView(getActivity());
        headerText.setText(getString(R.string.label_place_detail_plan_around_hotel));
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(ContextCompat.getColor(getActivity().getApplicationContext(), R.color.text_white));
        //子タブ以外の場合に、タブのテーマカラーに設定する
        if (mActivity instanceof HotelListActivity) {
            headerText.setBackgroundColor(Color.BLACK);
        } else {
            headerText.setBackgroundColor(mThemeColor);
        }

        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, HEADER_TEXT_LABEL_TEXT_SIZE);
        headerText.setTypeface(null, Typeface.BOLD);
        headerText.setPadding(0, MajibuUtils.convertDpToPx(getActivity(), HEADER_TEXT_LABEL_TOP_AND_BOTTOM_PADDING), 0, MajibuUtils.convertDpToPx(getActivity(), HEADER_TEXT_LABEL_TOP_AND_BOTTOM_PADDING));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        layoutParams.setMargins(0, MajibuUtils.convertDpToPx(getActivity(), 15), 0, MajibuUtils.convertDpToPx(getActivity(), 10));

        headerText.setLayoutParams(layoutParams);

        return headerText;
    }

    /**
     * フリーワードホテルの検索結果を変換
     *
     * @param hotel ホテル
     * @return アドバンスAPIのホテル
     */
    private MajiHotelAdvanceResponseEntity.Hotel convertFreewordHotelToAroundHotel(MajiHotelFreewordResponseEntity.Hotel hotel) {

        // Copies id, name, URLs, picture, catch copy, plans and access; Area stays unset, which is
        // why free-word rows show access text instead of an area.
        MajiHotelAdvanceResponseEntity.Hotel tmpHotel = new MajiHotelAdvanceResponseEntity.Hotel();
        tmpHotel.setHotelID(hotel.getHotelID());
        tmpHotel.setHotelName(hotel.getHotelName());
        tmpHotel.setHotelDetailURL(hotel.getHotelDetailURL());
        tmpHotel.setPictureURL(hotel.getPictureURL());
        tmpHotel.setHotelCatchCopy(hotel.getHotelCatchCopy());

        List<MajiHotelAdvanceResponseEntity.Plan> plans = new ArrayList<MajiHotelAdvanceResponseEntity.Plan>();
        for (MajiHotelFreewordResponseEntity.Plan plan : hotel.getPlans()) {
            // Each plan copy keeps rate type, sample rate and person count, which
            // setFreewordYadoData needs for its price split.
            MajiHotelAdvanceResponseEntity.Plan tmpPlan = new MajiHotelAdvanceResponseEntity.Plan();

            tmpPlan.setPlanName(plan.getPlanName());
            tmpPlan.setPlanCD(plan.getPlanCD());
            tmpPlan.setPlanDetailURL(plan.getPlanDetailURL());
            tmpPlan.setPlanRateType(plan.getPlanRateType());
            tmpPlan.setPlanSampleRateFrom(plan.getPlanSampleRateFrom());
            tmpPlan.setPlanManCnt(plan.getPlanManCnt());

            plans.add(tmpPlan);
        }
        tmpHotel.setPlans(plans);

        // Wraps the single access string in a one-element list so the row can read entry 0.
        List<String> accessList = new ArrayList<String>();
        accessList.add(hotel.getAccess());
        tmpHotel.setAccessInformationList(accessList);

        return tmpHotel;
    }

    // フリーワードホテル検索取得完了リスナー
    @Override
    public void onCompleteFreewordHotelSearch(MajiHotelFreewordResponseEntity.Response response) {

        //フリーワード結果
        mFreewordResponse = response;

        //フリーワード
        setCountsForFreeword();
    }

    // 周辺ホテル取得完了リスナー
    @Override
    public void onCompleteAroundHotelSearch(MajiHotelAdvanceResponseEntity.Response response) {

        //周辺結果
        mAroundResponse = response;

        // Runs for the first page and for every more-button page, each time appending below the
        // earlier rows.
        setCountsForAround();
    }


    // 詳細検索ホテル取得完了リスナー
    @Override
    public void onCompleteAdvanceHotelSearch(MajiHotelAdvanceResponseEntity.Response response) {

        //詳細検索
        mAdvanceResponse = response;

        // Draws the pick-up rows and then chains into the nearby search.
        setCountsForAdvance();
    }

    @Override
    public void onClick(View v) {
        String detailUrl;

        // The network check comes before any branch, so an offline click only shows the dialog.
        Activity activity = getActivity();
        FragmentManager fragmentManager = activity.getFragmentManager();
        if(!MajibuUtils.isNetworkAvailable(getActivity())){
            MajibuUtils.showMessageFragmentDialog(getFragmentManager(), getString(R.string.label_dialog_common_network_error));
            return;
        }

        // The more button asks for the next page, e.g. start 1 + 3 = 4 with 10 hotels after the
        // first page.
        if (v.getId() == R.id.place_detail_around_yado_more_button) {

            // 周辺ホテルセット一覧を取得
            MajibuUtils.GeodeticData geodeticData = MajibuUtils.convertGeodeticSystemWorldToJapan(new MajibuUtils.GeodeticData(mPlaceDetailEntity.getLatitude(), mPlaceDetailEntity.getLongitude()));
            callMajiHotelAround(geodeticData.getLatitude(), geodeticData.getLongitude(), mStartCount + mDisplayPerPage, 10, this);

        } else if (v.getId() == R.id.place_detail_freeword_yado_layout || v.getId() == R.id.place_detail_around_yado_layout) {
            // リンクへ遷移
            detailUrl = mList.get((Integer)v.getTag()).getHotelDetailURL();
            // The flags travel with the application context; Android needs NEW_TASK to start an
            // activity outside an activity context. A missing handler is logged and reported in a
            // dialog.
            try {
                MajibuUtils.launchBrowser(activity.getApplicationContext(),
                        detailUrl, Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (ActivityNotFoundException e) {
                LogUtil.e(TAG, "onClick() ActivityNotFoundException : " + e.getMessage(), e);
                MajibuUtils.showDisableLinkDialog(activity.getApplicationContext(), fragmentManager);
            }
        } else if (v.getId() == R.id.place_detail_freeword_yado_plan_layout) {
            // Plan rows open the plan URL kept under the keyed tag, not the hotel page.
            try {
                MajibuUtils.launchBrowser(activity.getApplicationContext(),
                        (String) v.getTag(R.id.place_detail_freeword_yado_plan_layout), Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            } catch (ActivityNotFoundException e) {
                LogUtil.e(TAG, "onClick() ActivityNotFoundException : " + e.getMessage(), e);
                MajibuUtils.showDisableLinkDialog(activity.getApplicationContext(), fragmentManager);
            }
        }
    }

    /**
     * 宿情報を取得済か、まだの場合は取得呼び出し
     */
    public void checkAndGetHotelList() {

        // Public entry point that fetches only when place data exists and the shared flag is
        // false; once the flag is true, repeat calls do nothing.
        if (mPlaceDetailEntity != null &&
                !isGetYadoInfo()) {

            // Removes earlier headers and rows so a repeat fetch does not show them twice.
            if (mRootLayout != null) {
                //すべてのコンテンツを削除
                mRootLayout.removeAllViews();
            }

            //＜補助検索＞
            callMajiHotelRecommend(mPlaceDetailEntity.getTravelIsSearch(), mPlaceDetailEntity.getTravelSearchFreeword());
        }
    }

    /**
     * 宿情報の取得フラグ
     *
     * @return 宿情報取得フラグ
     */
    private static boolean isGetYadoInfo() {
        // Reads the class-wide flag, not a per-instance value.
        return getYadoInfo;
    }

    /**
     * 宿情報の取得フラグをセット
     *
     * @param isGetYado 宿情報取得フラグ
     */
    private static void setGetYadoInfo(boolean isGetYado) {
        // A static write, so it affects every instance, including fragments created later by
        // newInstance.
        getYadoInfo = isGetYado;
    }
}
