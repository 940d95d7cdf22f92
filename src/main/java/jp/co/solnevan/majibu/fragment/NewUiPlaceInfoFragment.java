/*
 * Builds the detail screen for one place as a vertical list of rows inside the fragment's layout.
 * The place entity arrives through the fragment arguments, and the category code comes from the
 * application state. Each row definition fetched from PlaceContentsDao is routed by its pattern
 * code to one init method, which inflates a row layout, tints its label with the category's main
 * color, fills it from the entity and appends it. A map row also attaches a child MapFragment;
 * onMapReady then centers and pins the map, and tapping the address text re-centers it through
 * setCameraUpdate.
 */
package jp.co.solnevan.majibu.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.PlaceContentsDao;
import jp.co.solnevan.majibu.ds.entity.PlaceContentsEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants.MajiColorPattern;
import jp.co.solnevan.majibu.util.MajibuConstants.MajiShubetsu;
import jp.co.solnevan.majibu.util.MajibuImageUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.MajibuWebViewClient;

import calvizo.core.util.StringUtil;

/**
 * Serves as its own click listener, used only for the map row's address text, and as the map-ready
 * callback for the child MapFragment added in initPlaceContentMap.
 */
public class NewUiPlaceInfoFragment extends Fragment implements View.OnClickListener,OnMapReadyCallback{

    private final static String TAG = "PlaceInfoFragment";

    /**
     * Bundle key under which newInstance stores the serialized place entity and onCreateView reads
     * it back.
     */
    private final static String PLACE_DETAIL_ENTITY_KEY = "place_detail_entity";

    /**
     * Zoom used with the place's coordinates when onMapReady builds the camera update.
     */
    private final static float PLACE_MAP_ZOOM_LEVEL = 15.0f;

    /** 祭りコンテキスト */
    private Activity mActivity;

    /**
     * Place shown by every row, restored from the arguments in onCreateView before any init method
     * reads it.
     */
    private PlaceDetailEntity mPlaceDetailEntity;

    /**
     * Last map row built; onMapReady reads it to reveal the map view, so with several map rows
     * only the last one is revealed.
     */
    private LinearLayout mItemMapLayout;

    /** Google Map */
    private GoogleMap mPlaceMap;

    /**
     * Built once in onMapReady and reused by setCameraUpdate, so a tap on the address text returns
     * the camera to the place after the user has panned.
     */
    private CameraUpdate mCameraUpdate;

    /** 祭り種別コード */
    private String mShubetsuCd;

    /**
     * The entity travels as a Serializable argument, so it must be serializable and is restored on
     * each onCreateView.
     */
    public static NewUiPlaceInfoFragment newInstance(PlaceDetailEntity placeDetailEntity) {
        final NewUiPlaceInfoFragment instance = new NewUiPlaceInfoFragment();
        final Bundle args = new Bundle();
        args.putSerializable(PLACE_DETAIL_ENTITY_KEY, placeDetailEntity);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mActivity = getActivity();
        // Set here because onViewCreated and every row builder after it dereference this field.
        mPlaceDetailEntity = (PlaceDetailEntity) getArguments().getSerializable(PLACE_DETAIL_ENTITY_KEY);
        return inflater.inflate(R.layout.fragment_place_detail_info, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Read before building rows because each builder uses the category code for label colors,
        // and initPlaceDetailView uses it for the row query and configured strings.
        mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();

        // 会場情報設定
        if (view != null) {
            initPlaceDetailView(view);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // This lookup uses the child fragment manager, the same one initPlaceContentMap adds the
        // map through.
        MapFragment mapFragment = (MapFragment)getChildFragmentManager().findFragmentById(R.id.place_info_map_fragment);
        // The map is removed only while the activity is still alive; the state-loss commit lets
        // the removal run even after the state has been saved.
        if(mapFragment !=null && !getActivity().isDestroyed()) {
            getChildFragmentManager().beginTransaction().remove(mapFragment).commitAllowingStateLoss();
        }
        // Drops markers from the retained map reference so a later rebuild does not stack pins on
        // the same map.
        if(mPlaceMap != null){
            mPlaceMap.clear();
        }
    }

    /**
     * 場所詳細紹介文の表示
     *
     * @param view View
     */
    private void initPlaceDetailView(View view) {
        LinearLayout placeInfoContentsLayout = (LinearLayout) view.findViewById(R.id.place_info_contents_layout);
        // Cleared first so a recreated view shows only the rows built in this pass, not rows left
        // from an earlier build.
        placeInfoContentsLayout.removeAllViews();
        placeInfoContentsLayout.setVisibility(View.VISIBLE);

        // 場所詳細情報を取得
        PlaceContentsEntity[] placeContentsEntities;
        PlaceContentsDao dao = new PlaceContentsDao(mActivity);
        // When the category has a configured "place_contents_index" string, rows are filtered by
        // the place's entry pattern, which must then parse as an integer; otherwise 0 is passed
        // and the rows depend on the category alone.
        if (!StringUtil.isEmpty(MajibuUtils.getMajiStrings(mShubetsuCd, "place_contents_index"))) {
            // 祭り種別と項目情報エントリパターンを指定して、場所詳細情報の取得
            placeContentsEntities = dao.getPlaceContentsEntitiesByShow(mShubetsuCd, Integer.parseInt(mPlaceDetailEntity.getEntryPattern()));
        } else {
            // 祭り種別を指定して、場所詳細情報の取得
            placeContentsEntities = dao.getPlaceContentsEntitiesByShow(mShubetsuCd, 0);
        }

        // 場所詳細をセット
        if (placeContentsEntities != null && placeContentsEntities.length != 0) {
            // All rows share the activity's inflater; a null or empty row array skips this block,
            // so neither the rows nor the hotel banner are added.
            LayoutInflater inflater = mActivity.getLayoutInflater();
            for (PlaceContentsEntity placeContentsEntity: placeContentsEntities) {
                String label = placeContentsEntity.getTitleLabel();
                // String.valueOf turns a missing value into the text "null", which the next line
                // maps to "", so builders never receive null (a literal "null" value is blanked
                // too).
                String content = String.valueOf(mPlaceDetailEntity.getContent(placeContentsEntity.getLinkContent()));
                content = "null".equals(content) ? "" : content;
                // Pattern codes 0 to 8 each pick one row type; any other code adds nothing. Codes
                // 5 and 6 ignore the linked content and read fixed entity fields instead.
                if (placeContentsEntity.getPatternCd() == 0) {
                    initPlaceContentText(placeInfoContentsLayout, inflater, label, content);
                } else if (placeContentsEntity.getPatternCd() == 1) {
                    initPlaceContentMap(placeInfoContentsLayout, inflater, label, content);
                } else if (placeContentsEntity.getPatternCd() == 2) {
                    initPlaceContentTel(placeInfoContentsLayout, inflater, label, content);
                } else if (placeContentsEntity.getPatternCd() == 3) {
                    initPlaceContentLink(placeInfoContentsLayout, inflater, label, content);
                } else if (placeContentsEntity.getPatternCd() == 4) {
                    initPlaceContentYen(placeInfoContentsLayout, inflater, label, content);
                } else if (placeContentsEntity.getPatternCd() == 5) {
                    initPlaceContentSeason(placeInfoContentsLayout, inflater, label);
                } else if (placeContentsEntity.getPatternCd() == 6) {
                    initPlaceContentSum(placeInfoContentsLayout, inflater, label);
                } else if (placeContentsEntity.getPatternCd() == 7) {
                    initPlaceContentWebView(placeInfoContentsLayout, inflater, label, content);
                } else if (placeContentsEntity.getPatternCd() == 8) {
                    // Code 8 shows a banner whose style depends on the category: the two OYU
                    // categories get the text-only banner, every other category the icon banner.
                    MajiShubetsu majiShubetsu = MajiShubetsu.getMajiShubetsu(mActivity, mShubetsuCd);
                    if (MajiShubetsu.OYU_ALL == majiShubetsu || MajiShubetsu.OYU_OITA == majiShubetsu) {
                        initPlaceContentOyuBanner(placeInfoContentsLayout, inflater, content);
                    }else{
                        initPlaceContentBanner(placeInfoContentsLayout, inflater, content);
                    }
                }
            }

            //クライアントサイトURL2がある場合はホテルバナーを表示
            if(!MajibuUtils.isEmptyString(mPlaceDetailEntity.getClientSiteUrl2())){
                // The hotel banner comes after all configured rows and only when a second client
                // site URL is set; the URL itself is read again when the banner is clicked.
                initPlaceContentHotelBanner(placeInfoContentsLayout, inflater);
            }
        }
    }

    /**
     * 場所詳細「テキスト」の表示
     *
     * @param layout   LinearLayout（場所詳細紹介文のLayout）
     * @param inflater LayoutInflater
     * @param label     項目名
     * @param content  項目値
     */
    private void initPlaceContentText(LinearLayout layout, LayoutInflater inflater, String label, String content) {
        LogUtil.d(TAG, "initPlaceContentText() " + label);
        // Inflated with a null parent, so the root's own layout parameters are dropped and addView
        // applies LinearLayout defaults. The content then has every half-width yen string swapped
        // for the full-width one.
        LinearLayout itemTextLayout = (LinearLayout) inflater.inflate(R.layout.place_info_text_layout, null);
        ((TextView)itemTextLayout.findViewById(R.id.place_info_text_label)).setVisibility(View.GONE);

        // ラベルの背景を変える
        ((LinearLayout)itemTextLayout.findViewById(R.id.place_info_text_new_label_layout)).setVisibility(View.VISIBLE);
        ((ImageView) itemTextLayout.findViewById(R.id.place_info_text_new_label_color))
                .setBackgroundColor(MajiColorPattern.colorPatternOf(mActivity, mShubetsuCd).getMainColor(mActivity));
        ((TextView)itemTextLayout.findViewById(R.id.place_info_text_new_label)).setText(label);

        ((TextView)itemTextLayout.findViewById(R.id.place_info_text_content))
                .setText(content.replace(getString(R.string.label_yen_half), getString(R.string.label_yen)));
        layout.addView(itemTextLayout);
    }

    /**
     * 場所詳細「地図」の表示
     *
     * @param layout   LinearLayout（場所詳細紹介文のLayout）
     * @param inflater LayoutInflater
     * @param label     項目名
     * @param content  項目値
     */
    private void initPlaceContentMap(LinearLayout layout, LayoutInflater inflater, String label, String content) {
        LogUtil.d(TAG, "initPlaceContentMap() " + label);
        // Stored in a field rather than a local because onMapReady, which runs later, must find
        // the map view inside this row.
        mItemMapLayout = (LinearLayout) inflater.inflate(R.layout.place_info_map_layout, null);
        ((TextView)mItemMapLayout.findViewById(R.id.place_info_map_label)).setVisibility(View.GONE);

        // ラベルの背景を変える
        ((LinearLayout)mItemMapLayout.findViewById(R.id.place_info_map_new_label_layout)).setVisibility(View.VISIBLE);
        ((ImageView) mItemMapLayout.findViewById(R.id.place_info_map_new_label_color))
                .setBackgroundColor(MajiColorPattern.colorPatternOf(mActivity, mShubetsuCd).getMainColor(mActivity));
        ((TextView)mItemMapLayout.findViewById(R.id.place_info_map_new_label)).setText(label);

        TextView mapContent = (TextView)mItemMapLayout.findViewById(R.id.place_info_map_content);
        mapContent.setText(content);
        // Taps on the address text reach this fragment's onClick, which moves the camera back to
        // the place.
        mapContent.setOnClickListener(this);

        layout.addView(mItemMapLayout);

        // 緯度・経度がない場合、またはGoogle Mapの準備ができていない場合は、表示しない
        if (mPlaceDetailEntity.getLatitude() == null || mPlaceDetailEntity.getLongitude() == null) {
            // Without coordinates the row keeps only its label and address; no map fragment is
            // added, so the map view is never made visible.
            return;
        }

        // A non-zero result from the Maps initializer also stops here, before any fragment
        // transaction.
        if(MapsInitializer.initialize(mActivity) != 0){
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        // Reuses a map fragment already registered under this tag, so a second call does not add
        // another fragment to the same container.
        MapFragment mapFragment = (MapFragment) fm.findFragmentByTag("mapFragment");
        if (mapFragment == null) {
            mapFragment = new MapFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.place_info_map_fragment, mapFragment, "mapFragment");
            ft.commit();
            // Runs the add at once so the new fragment is attached before getMapAsync is called on
            // it.
            fm.executePendingTransactions();
        }
        // The callback arrives later on onMapReady; until then mPlaceMap stays null and
        // setCameraUpdate does nothing.
        mapFragment.getMapAsync(this);
    }

    /**
     * 場所詳細「電話番号」の表示
     *
     * @param layout   LinearLayout（場所詳細紹介文のLayout）
     * @param inflater LayoutInflater
     * @param label     項目名
     * @param contents  項目値
     */
    private void initPlaceContentTel(LinearLayout layout, LayoutInflater inflater, String label, final String contents) {
        LogUtil.d(TAG, "initPlaceContentTel() " + label);
        LinearLayout itemTelLayout = (LinearLayout) inflater.inflate(R.layout.place_info_tel_layout, null);
        ((TextView)itemTelLayout.findViewById(R.id.place_info_tel_label)).setVisibility(View.GONE);

        // ラベルの背景を変える
        ((LinearLayout)itemTelLayout.findViewById(R.id.place_info_tel_new_label_layout)).setVisibility(View.VISIBLE);
        ((ImageView) itemTelLayout.findViewById(R.id.place_info_tel_new_label_color))
                .setBackgroundColor(MajiColorPattern.colorPatternOf(mActivity, mShubetsuCd).getMainColor(mActivity));
        ((TextView)itemTelLayout.findViewById(R.id.place_info_tel_new_label)).setText(label);

        final TextView telContent = (TextView) itemTelLayout.findViewById(R.id.place_info_tel_content);
        telContent.setText(contents);

        // The whole number becomes one tappable span; with empty content the spans cover the range
        // 0 to 0 and nothing can be tapped.
        Spannable spannable = new SpannableString(contents);
        // Gives the text the view's default link color, because the overridden updateDrawState
        // below does not call the superclass and so would not apply link coloring itself.
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(telContent.getLinkTextColors().getDefaultColor());
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Opens the dialer prefilled with the raw content prepended by "tel:", so the user
                // must still confirm the call.
                Uri uri = Uri.parse("tel:" + contents);
                Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
                startActivity(callIntent);
            }

            // Keeps only the underline off; the color comes from the ForegroundColorSpan set over
            // the same range.
            @Override
            public void updateDrawState(TextPaint tp) {
                tp.setUnderlineText(false);
            }
        };
        // コンテンツ全体にTEL用のリンクを貼る
        spannable.setSpan(colorSpan, 0, contents.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(clickSpan, 0, contents.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        telContent.setText(spannable);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpan and
        // the tap would do nothing.
        telContent.setMovementMethod(LinkMovementMethod.getInstance());
        layout.addView(itemTelLayout);
    }

    /**
     * 場所詳細「リンク」の表示
     *
     * @param layout   LinearLayout（場所詳細紹介文のLayout）
     * @param inflater LayoutInflater
     * @param label     項目名
     * @param content  項目値
     */
    private void initPlaceContentLink(LinearLayout layout, LayoutInflater inflater, String label, String content) {
        LogUtil.d(TAG, "initPlaceContentLink() " + label);
        LinearLayout itemLinkLayout = (LinearLayout) inflater.inflate(R.layout.place_info_link_layout, null);
        ((TextView)itemLinkLayout.findViewById(R.id.place_info_link_label)).setVisibility(View.GONE);

        // ラベルの背景を変える
        ((LinearLayout)itemLinkLayout.findViewById(R.id.place_info_link_new_label_layout)).setVisibility(View.VISIBLE);
        ((ImageView) itemLinkLayout.findViewById(R.id.place_info_link_new_label_color))
                .setBackgroundColor(MajiColorPattern.colorPatternOf(mActivity, mShubetsuCd).getMainColor(mActivity));
        ((TextView)itemLinkLayout.findViewById(R.id.place_info_link_new_label)).setText(label);

        TextView linkContent = (TextView) itemLinkLayout.findViewById(R.id.place_info_link_content);
        // Only non-empty values that URLUtil accepts become links; anything else, such as plain
        // text, shows the configured "link empty" message instead.
        if (!TextUtils.isEmpty(content) && URLUtil.isValidUrl(content)) {
            // The link text is the category's "place_client_site_url" string, falling back to a
            // resource label when that string is empty, so the URL itself is never shown.
            String linkLabel = MajibuUtils.getMajiStrings(mShubetsuCd, "place_client_site_url");
            if (StringUtil.isEmpty(linkLabel)) {
                linkLabel = getString(R.string.label_place_detail_info_label_empty);
            }
            MajibuUtils.setWebLink(linkContent, linkLabel, content);
        } else {
            linkContent.setText(getActivity().getString(R.string.label_place_detail_info_link_empty));
        }
        layout.addView(itemLinkLayout);
    }

    /**
     * 場所詳細「円」の表示
     *
     * @param layout   LinearLayout（場所詳細紹介文のLayout）
     * @param inflater LayoutInflater
     * @param label     項目名
     * @param content  項目値
     */
    private void initPlaceContentYen(LinearLayout layout, LayoutInflater inflater, String label, String content) {
        LogUtil.d(TAG, "initPlaceContentYen() " + label);
        LinearLayout itemYenLayout = (LinearLayout) inflater.inflate(R.layout.place_info_yen_layout, null);
        ((TextView)itemYenLayout.findViewById(R.id.place_info_yen_label)).setVisibility(View.GONE);

        // ラベルの背景を変える
        ((LinearLayout)itemYenLayout.findViewById(R.id.place_info_yen_new_label_layout)).setVisibility(View.VISIBLE);
        ((ImageView) itemYenLayout.findViewById(R.id.place_info_yen_new_label_color))
                .setBackgroundColor(MajiColorPattern.colorPatternOf(mActivity, mShubetsuCd).getMainColor(mActivity));
        ((TextView)itemYenLayout.findViewById(R.id.place_info_yen_new_label)).setText(label);

        TextView yenContent = (TextView) itemYenLayout.findViewById(R.id.place_info_yen_content);
        // 半角￥が設定された場合、全角￥に変更
        content = content.replace(getString(R.string.label_yen_half), getString(R.string.label_yen));
        // After normalizing, content that already holds the full-width yen sign uses one format
        // and content without it uses the other; for example "500" has no sign and takes the
        // label_place_detail_avg_cost_text_yen format.
        if (content.contains(getString(R.string.label_yen))) {
            yenContent.setText(getString(R.string.label_place_detail_avg_cost_text, content));
        } else {
            yenContent.setText(getString(R.string.label_place_detail_avg_cost_text_yen, content));
        }
        layout.addView(itemYenLayout);
    }

    /**
     * 場所詳細「会期」の表示
     *
     * @param layout   LinearLayout（場所詳細紹介文のLayout）
     * @param inflater LayoutInflater
     * @param label     項目名
     */
    private void initPlaceContentSeason(LinearLayout layout, LayoutInflater inflater, String label) {
        LogUtil.d(TAG, "initPlaceContentPeriod() " + label);
        // Reuses the plain text row layout; when both the start and end days are empty the content
        // text keeps its inflated default while the labeled row is still added.
        LinearLayout itemPeriodLayout = (LinearLayout) inflater.inflate(R.layout.place_info_text_layout, null);
        ((TextView)itemPeriodLayout.findViewById(R.id.place_info_text_label)).setVisibility(View.GONE);

        // ラベルの背景を変える
        ((LinearLayout)itemPeriodLayout.findViewById(R.id.place_info_text_new_label_layout)).setVisibility(View.VISIBLE);
        ((ImageView) itemPeriodLayout.findViewById(R.id.place_info_text_new_label_color))
                .setBackgroundColor(MajiColorPattern.colorPatternOf(mActivity, mShubetsuCd).getMainColor(mActivity));
        ((TextView)itemPeriodLayout.findViewById(R.id.place_info_text_new_label)).setText(label);

        // 場所詳細情報からデータ取得
        if (mPlaceDetailEntity != null && (!StringUtil.isEmpty(mPlaceDetailEntity.getMajiStartDay()) || !StringUtil.isEmpty(mPlaceDetailEntity.getMajiEndDay()))) {
            ((TextView)itemPeriodLayout.findViewById(R.id.place_info_text_content)).setText(getString(R.string.format_output_maji_season_date,
                    MajibuUtils.convertDateToString(MajibuUtils.convertStringToDate(mPlaceDetailEntity.getMajiStartDay(), getString(R.string.format_maji_season_date)), getString(R.string.format_maji_season_date_string))
                    , MajibuUtils.convertDateToString(MajibuUtils.convertStringToDate(mPlaceDetailEntity.getMajiEndDay(), getString(R.string.format_maji_season_date)), getString(R.string.format_maji_season_date_string))));
        }
        layout.addView(itemPeriodLayout);
    }

    /**
     * 場所詳細「その他1」の表示
     *
     * @param layout   LinearLayout（場所詳細紹介文のLayout）
     * @param inflater LayoutInflater
     * @param label     項目名
     */
    private void initPlaceContentSum(LinearLayout layout, LayoutInflater inflater, String label) {
        LogUtil.d(TAG, "initPlaceContentSum() " + label);
        // Reuses the text row layout and ignores the row's linked content, always showing the
        // entity's other1 value, with null shown as empty.
        LinearLayout itemSumLayout = (LinearLayout) inflater.inflate(R.layout.place_info_text_layout, null);
        ((TextView)itemSumLayout.findViewById(R.id.place_info_text_label)).setVisibility(View.GONE);

        // ラベルの背景を変える
        ((LinearLayout)itemSumLayout.findViewById(R.id.place_info_text_new_label_layout)).setVisibility(View.VISIBLE);
        ((ImageView) itemSumLayout.findViewById(R.id.place_info_text_new_label_color))
                .setBackgroundColor(MajiColorPattern.colorPatternOf(mActivity, mShubetsuCd).getMainColor(mActivity));
        ((TextView)itemSumLayout.findViewById(R.id.place_info_text_new_label)).setText(label);

        ((TextView)itemSumLayout.findViewById(R.id.place_info_text_content)).setText(convertToNotNullString(mPlaceDetailEntity.getOther1()));
        layout.addView(itemSumLayout);
    }

    /**
     * 場所詳細「WebView」の表示
     *
     * @param layout   LinearLayout（場所詳細紹介文のLayout）
     * @param inflater LayoutInflater
     * @param label     項目名
     * @param url       URL
     */
    private void initPlaceContentWebView(LinearLayout layout, LayoutInflater inflater, String label, String url) {
        LogUtil.d(TAG, "initPlaceContentWebView() " + label);
        LinearLayout webViewLayout = (LinearLayout) inflater.inflate(R.layout.place_info_web_view_layout, null);

        WebView webView = (WebView) webViewLayout.findViewById(R.id.place_info_web_view_content);
        TextView webNotLabel = (TextView) webViewLayout.findViewById(R.id.place_info_non_web_view_label);
        ((TextView)webViewLayout.findViewById(R.id.place_info_web_view_label)).setVisibility(View.GONE);

        // ラベルの背景を変える
        ((LinearLayout)webViewLayout.findViewById(R.id.place_info_web_new_label_layout)).setVisibility(View.VISIBLE);
        ((ImageView) webViewLayout.findViewById(R.id.place_info_web_new_label_color))
                .setBackgroundColor(MajiColorPattern.colorPatternOf(mActivity, mShubetsuCd).getMainColor(mActivity));
        ((TextView)webViewLayout.findViewById(R.id.place_info_web_new_label)).setText(label);

        // A non-empty URL shows the WebView and hides the placeholder label; an empty one does the
        // reverse.
        if (!MajibuUtils.isEmptyString(url)) {
            webView.setVisibility(View.VISIBLE);
            webNotLabel.setVisibility(View.GONE);

            // History and cache are cleared, and LOAD_NO_CACHE is set below, so each build fetches
            // the page fresh.
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.setWebViewClient(new MajibuWebViewClient(mActivity));
            webView.setWebChromeClient(new WebChromeClient());
            // JavaScript is enabled, and links are routed through MajibuWebViewClient built with
            // the activity.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setBuiltInZoomControls(false);
            webView.getSettings().setSupportZoom(false);
            webView.getSettings().setDisplayZoomControls(false);
            webView.loadUrl(url);

            // ANDROID用のWebView高さを取得
            String height = MajibuUtils.getMajiStrings(mShubetsuCd, "place_contents_webview_height_android");
            // The row is added only when the category configures an Android WebView height; with a
            // URL but no height, nothing is appended for this item.
            if (height != null && !height.isEmpty()) {
                int currentLayoutHeight = MajibuImageUtil.getImageHeightByDefaultDisplayHeight(720, Integer.parseInt(height));
                // Multiplying before dividing by 10000 keeps integer precision; for example a
                // scaled height of 400 with a rate of 10000 stays 400.
                currentLayoutHeight = (currentLayoutHeight * MajibuApplication.getImageWidthRate()) / 10000;
                layout.addView(webViewLayout, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, currentLayoutHeight));
            }
        } else {
            // With no URL the row is added with default parameters and only the placeholder label
            // is visible.
            webView.setVisibility(View.GONE);
            webNotLabel.setVisibility(View.VISIBLE);
            layout.addView(webViewLayout);
        }
    }

    /**
     * 場所詳細バナーの表示
     *
     * @param layout   LinearLayout
     * @param inflater LayoutInflater
     * @param url      URL
     */
    private void initPlaceContentBanner(LinearLayout layout, LayoutInflater inflater, final String url) {
        LogUtil.d(TAG, "initPlaceContentBanner()");
        // An empty banner URL adds nothing, not even a placeholder.
        if (MajibuUtils.isEmptyString(url)) {
            return;
        }

        FrameLayout placeInfoBannerLayout = (FrameLayout) inflater.inflate(R.layout.place_info_banner_layout, null);
        RelativeLayout actionButtonjalan = (RelativeLayout) placeInfoBannerLayout.findViewById(R.id.place_info_banner_jalan_button_layout);
        ImageView icon = (ImageView) actionButtonjalan.findViewById(R.id.action_button_jalan_image);
        icon.setImageResource(R.drawable.icon_jalan);
        icon.setVisibility(View.VISIBLE);
        TextView text = (TextView) actionButtonjalan.findViewById(R.id.action_button_jalan_text);
        text.setText(getString(R.string.label_place_detail_jalan_button_text));
        text.setVisibility(View.VISIBLE);
        actionButtonjalan.setClickable(true);
        actionButtonjalan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the URL through MajibuUtils with NO_HISTORY and NEW_TASK flags; unlike the
                // OYU banner, no ActivityNotFoundException handling surrounds this call.
                MajibuUtils.launchBrowser(getActivity(), url, Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        });
        layout.addView(placeInfoBannerLayout);
    }

    /**
     * 場所詳細バナーの表示
     *
     * @param layout   LinearLayout
     * @param inflater LayoutInflater
     * @param url      URL
     */
    private void initPlaceContentOyuBanner(LinearLayout layout, LayoutInflater inflater, final String url) {
        LogUtil.d(TAG, "initPlaceContentBanner()");
        // Same empty-URL rule as initPlaceContentBanner; this variant hides the icon and shows
        // only the OYU banner text.
        if (MajibuUtils.isEmptyString(url)) {
            return;
        }
        FrameLayout placeInfoBannerLayout = (FrameLayout) inflater.inflate(R.layout.place_info_oyu_banner_layout, null);
        RelativeLayout actionButtonjalan = (RelativeLayout) placeInfoBannerLayout.findViewById(R.id.place_info_banner_jalan_button_layout);
        ImageView icon = (ImageView) actionButtonjalan.findViewById(R.id.action_button_oyu_icon);
        icon.setVisibility(View.GONE);
        TextView txtOyu = (TextView) actionButtonjalan.findViewById(R.id.action_button_oyu_text);
        txtOyu.setText(getString(R.string.label_place_detail_oyu_banner_text));
        txtOyu.setVisibility(View.VISIBLE);
        actionButtonjalan.setClickable(true);
        actionButtonjalan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // If no activity can handle the URL, the exception is logged and a dialog
                    // about the unusable link is shown instead of leaving the click with no
                    // response.
                    MajibuUtils.launchBrowser(getActivity(), url, Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
                } catch (ActivityNotFoundException e) {
                    LogUtil.e(TAG, "onClick() ActivityNotFoundException : " + e.getMessage(), e);
                    // 無効リンクへの遷移案内
                    MajibuUtils.showDisableLinkDialog(getContext(), getFragmentManager());
                }
            }
        });
        layout.addView(placeInfoBannerLayout);
    }

    /**
     * ホテルユーザーバナーの表示
     *
     * @param layout LinearLayout
     * @param inflater LayoutInflater
     */
    private void initPlaceContentHotelBanner(LinearLayout layout, LayoutInflater inflater){
        LogUtil.d(TAG, "initPlaceContentHotelBanner()");

        LinearLayout placeInfoHotelBannerLayout = (LinearLayout) inflater.inflate(R.layout.place_info_hotel_banner_layout, null);

        //ラベルの背景を変える
        ((LinearLayout)placeInfoHotelBannerLayout.findViewById(R.id.place_info_hotel_banner_label_layout)).setVisibility(View.VISIBLE);
        ((ImageView)placeInfoHotelBannerLayout.findViewById(R.id.place_info_hotel_banner_label_color))
                .setBackgroundColor(MajiColorPattern.colorPatternOf(mActivity, mShubetsuCd).getMainColor(mActivity));

        ImageView mHotelView = (ImageView) placeInfoHotelBannerLayout.findViewById(R.id.place_info_hotel_banner_image);
        mHotelView.setClickable(true);
        mHotelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from the entity at click time, so it reflects the entity held
                // when the banner is tapped.
                MajibuUtils.launchBrowser(mActivity, mPlaceDetailEntity.getClientSiteUrl2(), Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        });
        layout.addView(placeInfoHotelBannerLayout);
    }

    @Override
    public void onMapReady(GoogleMap placeMap) {
        mPlaceMap = placeMap;
        // A null map leaves the field null, so setCameraUpdate stays a no-op and the map view
        // stays hidden.
        if (mPlaceMap == null) {
            return;
        }
        // A result of 0 is PackageManager.PERMISSION_GRANTED; the my-location layer is switched
        // off only when fine location is granted.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
            mPlaceMap.setMyLocationEnabled(false);
        }
        // 中心を設定
        double lat = Double.parseDouble(mPlaceDetailEntity.getLatitude().replaceFirst("\\.", "+").replace(".", "").replace("+", "."));
        double lng = Double.parseDouble(mPlaceDetailEntity.getLongitude().replaceFirst("\\.", "+").replace(".", "").replace("+", "."));
        LatLng center = new LatLng(lat, lng);
        // Stored so later taps on the address reuse this exact center and zoom.
        mCameraUpdate = CameraUpdateFactory.newLatLngZoom(center, PLACE_MAP_ZOOM_LEVEL);
        setCameraUpdate();

        // ピンの表示
        MarkerOptions options = new MarkerOptions();
        options.position(center);
        options.title(mPlaceDetailEntity.getShisetsuName());
        // The pin is titled with the facility name, so it shows that name in the marker info
        // window.
        mPlaceMap.addMarker(options);
        // 地図を表示
        mItemMapLayout.findViewById(R.id.place_info_map).setVisibility(View.VISIBLE);
    }

    private void setCameraUpdate() {
        // Both checks are needed because the address text can be tapped before the map is ready,
        // when both fields are still null.
        if (mPlaceMap != null && mCameraUpdate != null) {
            mPlaceMap.moveCamera(mCameraUpdate);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the map row's address text is routed here; any other view that uses this listener
        // is ignored.
        if (id == R.id.place_info_map_content) {
            setCameraUpdate();
        }
    }

    /**
     * 文字列変換
     *
     * @param strSrc String
     * @return String
     */
    private String convertToNotNullString(String strSrc) {
        // Used for the other1 field so a missing value shows as empty text instead of null.
        if (strSrc == null) {
            return "";
        }
        return strSrc;
    }
}
