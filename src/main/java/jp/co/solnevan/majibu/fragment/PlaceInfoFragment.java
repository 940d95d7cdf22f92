/*
 * Builds the info tab of a spot detail screen. onCreateView reads the spot entity from the
 * arguments, and onViewCreated asks PlaceContentsDao which rows to show for the current type code,
 * then appends one inflated row per entry to place_info_contents_layout. Each entry's patternCd
 * picks a builder for plain text, map, phone, link, price, season, combined other text, WebView or
 * banner, and most builders take their value from the entity field named by the entry's
 * linkContent. The map row loads asynchronously: it adds a child MapFragment and waits for
 * onMapReady, which stores the GoogleMap and the camera update that later address taps and
 * onDestroyView reuse.
 */
package jp.co.solnevan.majibu.fragment;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.activity.PlaceDetailActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.PlaceContentsDao;
import jp.co.solnevan.majibu.ds.entity.PlaceContentsEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuImageUtil;
import jp.co.solnevan.majibu.util.MajibuUtils;
import jp.co.solnevan.majibu.util.MajibuWebViewClient;

import calvizo.core.util.StringUtil;

/**
 * スポット詳細画面 情報タブ画面.
 *
 * @see jp.co.solnevan.majibu.activity.PlaceDetailActivity
 */
public class PlaceInfoFragment extends Fragment implements View.OnClickListener, OnMapReadyCallback {
	/** ログタグ */
	private static final String TAG = "PlaceInfoFragment";

	/** 直前画面から受け取る スポット詳細情報 */
	private static final String PLACE_DETAIL_ENTITY_KEY = "place_detail_entity";

    /** マップ ズームレベル */
    private static final float PLACE_MAP_ZOOM_LEVEL = 15f;

    /** PlaceDetailActivity */
    private PlaceDetailActivity mPlaceDetailActivity;

    /** 直前画面から受け取った スポット詳細情報 を保持する */
    private PlaceDetailEntity mPlaceDetailEntity;

    /** 地図表示 */
    private LinearLayout mItemMapLayout;
    /**
     * Set in onMapReady once the asynchronous map load finishes and null until then, which is why
     * setCameraUpdate and onDestroyView check it.
     */
    private GoogleMap mPlaceMap;
    /**
     * Camera position centred on the spot at PLACE_MAP_ZOOM_LEVEL, kept so a tap on the address
     * text can move the map back to it after the user pans.
     */
    private CameraUpdate mCameraUpdate;

    /** 種別コード */
    private String mShubetsuCd;

    /**
     * コンストラクタ.
     */
    public PlaceInfoFragment() {
    }

    /**
     * インスタンス作成.
     *
     * スポット詳細情報 取得.
     */
    public static PlaceInfoFragment newInstance(PlaceDetailEntity locationEntity) {
    	PlaceInfoFragment fragment = new PlaceInfoFragment();

        Bundle args = new Bundle();
        // The entity travels in the arguments Bundle as a Serializable, so it is still there when
        // the system recreates the fragment through the empty constructor and restores its
        // arguments.
        args.putSerializable(PLACE_DETAIL_ENTITY_KEY, locationEntity);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Both fields are set here, before onViewCreated, which needs them to build the rows; the
        // cast requires the host to be PlaceDetailActivity.
        mPlaceDetailActivity = (PlaceDetailActivity) getActivity();

        mPlaceDetailEntity = (PlaceDetailEntity) getArguments()
        	.getSerializable(PLACE_DETAIL_ENTITY_KEY);

        return inflater.inflate(R.layout.fragment_place_detail_info,
                container, false);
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

        // Read on every view creation, so the rows and per-type strings used below match the type
        // code currently held in the application state.
        mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();

        /** スポット詳細 初期表示 */
        if (view != null) {
        	initPlaceDetailView(view);
        }
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();

    	/** 地図用 MapFragment を削除 */
    	MapFragment map = (MapFragment)getChildFragmentManager().findFragmentById(R.id.place_info_map_fragment);
    	// The child MapFragment is removed with the view so a recreated view adds a fresh one in
    	// initPlaceContentMap. commitAllowingStateLoss is used because this can run after state
    	// has been saved, where a plain commit throws, and the isDestroyed check skips the
    	// transaction once the activity is gone.
    	if(map != null && !getActivity().isDestroyed()){
    		getChildFragmentManager().beginTransaction()
    		.remove(map)
    		.commitAllowingStateLoss();
    	}

    	// Clears markers from the map instance; mPlaceMap is still null when the map never loaded.
    	if (mPlaceMap != null) {
    		mPlaceMap.clear();
    	}
    }

    /**
     * スポット詳細情報 表示.
     */
    private void initPlaceDetailView(View v) {
        /** スポット詳細情報 */
        LinearLayout contentsLayout = (LinearLayout) v
                .findViewById(R.id.place_info_contents_layout);
        // Clearing first keeps a rebuilt view from showing every row twice.
        contentsLayout.removeAllViews();
        contentsLayout.setVisibility(View.VISIBLE);

        /** スポット詳細情報 DB取得 */
        PlaceContentsDao dao = new PlaceContentsDao(mPlaceDetailActivity);

        PlaceContentsEntity[] placeInfos = null;
        // When the per-type string place_contents_index is set, rows are selected by the spot's
        // entry pattern parsed as an int, so that value must be numeric; otherwise pattern 0 is
        // used.
        if (!StringUtil.isEmpty(MajibuUtils.getMajiStrings(mShubetsuCd, "place_contents_index"))) {
        	placeInfos = dao.getPlaceContentsEntitiesByShow(mShubetsuCd, Integer.parseInt(mPlaceDetailEntity.getEntryPattern()));
        } else {
        	placeInfos = dao.getPlaceContentsEntitiesByShow(mShubetsuCd, 0);
        }

        // A null or empty result leaves the layout visible but with no rows.
        if (placeInfos != null && placeInfos.length != 0) {
        	/** スポット詳細情報 表示情報 取得 */
            LayoutInflater inflater = mPlaceDetailActivity.getLayoutInflater();
            // Rows are appended in the order the DAO returns them, and a patternCd outside 0 to 8
            // adds nothing.
            for (PlaceContentsEntity entity : placeInfos) {
            	/** 項目ラベル */
            	String label = entity.getTitleLabel();

            	/** 項目の値 */
            	String contents = String.valueOf(
            			mPlaceDetailEntity.getContent(entity.getLinkContent()));
            	// String.valueOf turns a null content object into the text "null", which is mapped
            	// back to an empty string here so no builder ever shows it.
            	if ("null".equals(contents)) {
            		contents = "";
            	}

            	if (entity.getPatternCd() == 0) {
            		/** スポット詳細情報 通常 */
            		initPlaceContentText(contentsLayout, inflater, label, contents);
            	} else if (entity.getPatternCd() == 1) {
            		/** スポット詳細情報 地図 */
            		initPlaceContentMap(contentsLayout, inflater, label, contents);
            	} else if (entity.getPatternCd() == 2) {
                    /** スポット詳細情報 電話番号 */
            		initPlaceContentTel(contentsLayout, inflater, label, contents);
            	} else if (entity.getPatternCd() == 3) {
                    /** スポット詳細情報 リンク */
            		initPlaceContentLink(contentsLayout, inflater, label, contents);
            	} else if (entity.getPatternCd() == 4) {
                    /** スポット詳細情報 円表示 */
            		initPlaceContentYen(contentsLayout, inflater, label,  contents);
            	} else if (entity.getPatternCd() == 5) {
                    /** スポット詳細情報 マジ時期 */
            		initPlaceContentSeason(contentsLayout, inflater, label);
            	} else if (entity.getPatternCd() == 6) {
                    /** スポット詳細情報 その他情報 */
            		initPlaceContentSum(contentsLayout, inflater, label);
            	} else if (entity.getPatternCd() == 7) {
                    /** スポット詳細情報 WebView */
            		initPlaceContentWebView(contentsLayout, inflater, label, contents);
            	} else if (entity.getPatternCd() == 8) {
                    /** スポット詳細情報 バナー */
            		MajibuConstants.MajiShubetsu majiShubetsu = MajibuConstants.MajiShubetsu.getMajiShubetsu(getActivity(), mShubetsuCd);
                    // Pattern 8 uses the banner without an icon and with the error dialog for the
                    // two OYU types, and the other banner for every other type; both add no row
                    // when the value is empty.
                    if ((MajibuConstants.MajiShubetsu.OYU_ALL == majiShubetsu) ||
                        (MajibuConstants.MajiShubetsu.OYU_OITA == majiShubetsu)) {
                        initPlaceContentOyuBanner(contentsLayout, inflater, contents);
                    } else {
                        initPlaceContentBanner(contentsLayout, inflater, contents);
                    }
            	}
            }
        }
    }

    /**
     * スポット詳細情報 通常.
     */
    private void initPlaceContentText(LinearLayout contentsLayout, LayoutInflater inflater, String label, String contents) {
        LogUtil.d(TAG, "initPlaceContentText() " + label);

        // Each row is inflated with a null parent, so its layout parameters come from the addView
        // call on contentsLayout.
        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.place_info_text_layout, null);
        ((TextView) itemLayout.findViewById(R.id.place_info_text_label)).setText(label);

        /** 「半角¥」表示を、全角「￥」へ置換表示する */
        ((TextView) itemLayout.findViewById(R.id.place_info_text_content))
			.setText(contents.replace(getString(R.string.label_yen_half), getString(R.string.label_yen)));
        contentsLayout.addView(itemLayout);
    }

    /**
     * スポット詳細情報 地図.
     */
    private void initPlaceContentMap(LinearLayout contentsLayout, LayoutInflater inflater, String label, String contents) {
        LogUtil.d(TAG, "initPlaceContentMap() " + label);

        // The row is kept in mItemMapLayout because onMapReady, which runs later, reveals the map
        // view inside it; if several map rows are built, only the last one is kept.
        mItemMapLayout = (LinearLayout) inflater.inflate(R.layout.place_info_map_layout, null);
        ((TextView) mItemMapLayout.findViewById(R.id.place_info_map_label)).setText(label);
        TextView mapContent = (TextView) mItemMapLayout.findViewById(R.id.place_info_map_content);
        mapContent.setText(contents);
        // Tapping the address text recentres the map through onClick and setCameraUpdate.
        mapContent.setOnClickListener(this);
        contentsLayout.addView(mItemMapLayout);

        /** 緯度、経度null は地図関係の処理をしない */
        if ((mPlaceDetailEntity.getLatitude() == null) ||
            (mPlaceDetailEntity.getLongitude()== null)) {
            // Without both coordinates no map is requested, so onMapReady, which parses them,
            // never runs and the row shows only the address.
            return;
        }

        int result = MapsInitializer.initialize(mPlaceDetailActivity);
        /** 地図を表示できるように初期化できたかどうかを判別 */
        if(result != ConnectionResult.SUCCESS) {
            /** GooglePlayServices が正常に動作しないため、地図の表示をしない */
            return;
        }

        /** FragmentManager から 地図用 MapFragment を取得し、
         * ない場合は新規に作成。
         */
        FragmentManager fragmentManager = getChildFragmentManager();
        // The lookup by tag reuses a MapFragment already attached to this fragment's child
        // manager, so the container never gets a second one.
        MapFragment mapFragment = (MapFragment) fragmentManager.findFragmentByTag("mapFragment");
        if (mapFragment == null) {
            mapFragment = new MapFragment();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.place_info_map_fragment, mapFragment, "mapFragment");
            ft.commit();
            // This runs the add at once instead of later on the main loop, so the fragment is
            // attached before getMapAsync is called on it.
            fragmentManager.executePendingTransactions();
        }
        // onMapReady is delivered later on the main thread, not inside this call.
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored before the null check so setCameraUpdate and onDestroyView see the latest map.
        mPlaceMap = googleMap;

        if (mPlaceMap == null) {
            return;
        }

        /** 位置情報利用許可 */
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            /** 位置情報表示は不要 */
            mPlaceMap.setMyLocationEnabled(false);
        }

        // The coordinate strings may contain more than one dot, and only the first is kept as the
        // decimal point: "35.123.456" becomes "35+123.456", then "35+123456", then "35.123456",
        // while "35.5" passes through unchanged. Both strings are non-null here because the map is
        // only requested when both are set.
        double dLatitud = 0;
        double dLongitude = 0;
        /** 前から一番目の '.' は '+' に変換、
         *  その後 全ての'.' を削除し、
         *  最後に '+' を '.' に戻す */
        dLatitud = Double.parseDouble(mPlaceDetailEntity.getLatitude().
                replaceFirst("\\.", "+").replace(".", "").replace("+", "."));
        dLongitude = Double.parseDouble(mPlaceDetailEntity.getLongitude().
                replaceFirst("\\.", "+").replace(".", "").replace("+", "."));

        LatLng latLng = new LatLng(dLatitud, dLongitude);
        // Kept in mCameraUpdate so later address taps can return the camera to the spot.
        mCameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, PLACE_MAP_ZOOM_LEVEL);
        setCameraUpdate();

        /** スポット位置に、マーカー表示 */
        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.title(mPlaceDetailEntity.getShisetsuName());
        mPlaceMap.addMarker(options);

        /** セットしたら 地図を View.VISIBLE */
        mItemMapLayout.findViewById(R.id.place_info_map).setVisibility(View.VISIBLE);
    }

    /**
     * カメラ位置更新.
     */
    private void setCameraUpdate() {
        // Called from onMapReady and from address taps. A tap before the map has loaded does
        // nothing, and mCameraUpdate stays null until onMapReady sets it.
        if (mPlaceMap == null) {
            return;
        }
        if (mCameraUpdate != null) {
            mPlaceMap.moveCamera(mCameraUpdate);
        }
    }

    /**
     * Click 時に走る処理.
     */
    public void onClick(View v) {
        // Only the address text of the map row registers this fragment as its click listener.
        if (v.getId() == R.id.place_info_map_content) {
            setCameraUpdate();
        }
    }

    /**
     * スポット詳細情報 電話番号.
     */
    private void initPlaceContentTel(LinearLayout contentsLayout, LayoutInflater inflater, String label, final String contents) {
        LogUtil.d(TAG, "initPlaceContentTel() " + label);

        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.place_info_tel_layout, null);
        ((TextView) itemLayout.findViewById(R.id.place_info_tel_label)).setText(label);

        TextView tel_text = (TextView) itemLayout.findViewById(R.id.place_info_tel_content);
        // This plain text is replaced below by the spanned copy.
        tel_text.setText(contents);

        /** 電話番号をタップでダイヤル画面を起動する */
        Spannable spannable = new SpannableString(contents);
        // Colours the number with the TextView's default link colour, so it still reads as a link
        // with the underline turned off.
        ForegroundColorSpan foreColorSpan = new ForegroundColorSpan(tel_text.getLinkTextColors().getDefaultColor());
        ClickableSpan clickSpan = new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed.
                Uri uri= Uri.parse("tel:"+ contents);
                Intent intent= new Intent(Intent.ACTION_DIAL, uri);
                startActivity(intent);
            }
            /** テキストの下線非表示にする */
            public void updateDrawState(TextPaint ds) {
            	ds.setUnderlineText(false);
            }
        };
        // Both spans cover the whole text, from 0 to its length; with empty contents they cover
        // nothing and the row has no tappable part.
        spannable.setSpan(foreColorSpan, 0, contents.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(clickSpan, 0, contents.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tel_text.setText(spannable);
        // LinkMovementMethod routes taps on the text to the ClickableSpan; without it onClick
        // would never run.
        tel_text.setMovementMethod(LinkMovementMethod.getInstance());

        contentsLayout.addView(itemLayout);
    }

    /**
     * スポット詳細情報 リンク.
     */
    private void initPlaceContentLink(LinearLayout contentsLayout, LayoutInflater inflater, String label,final String contents) {
        LogUtil.d(TAG, "initPlaceContentLink() " + label);

        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.place_info_link_layout, null);
        ((TextView) itemLayout.findViewById(R.id.place_info_link_label)).setText(label);
        TextView tv = (TextView) itemLayout.findViewById(R.id.place_info_link_content);

        // A link is set only when contents is non-empty and URLUtil accepts it as a URL; anything
        // else shows the empty-link resource text.
        if (!TextUtils.isEmpty(contents) && URLUtil.isValidUrl(contents)) {
        	// The per-type string place_client_site_url, or the resource fallback when it is
        	// empty, is passed to setWebLink together with the validated contents.
        	String url = MajibuUtils.getMajiStrings(mShubetsuCd, "place_client_site_url");
        	if (StringUtil.isEmpty(url)) {
        		url = getString(R.string.label_place_detail_info_label_empty);
        	}
        	MajibuUtils.setWebLink(tv, url, contents);
        } else {
        	tv.setText(getActivity().getString(R.string.label_place_detail_info_link_empty));
        }
        contentsLayout.addView(itemLayout);
    }

    /**
     * スポット詳細情報 金額表示.
     */
    private void initPlaceContentYen(LinearLayout contentsLayout, LayoutInflater inflater, String label, String contents) {
        LogUtil.d(TAG, "initPlaceContentYen() " + label);

        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.place_info_yen_layout, null);
        ((TextView) itemLayout.findViewById(R.id.place_info_yen_label)).setText(label);

        /** 「半角¥」表示を、全角「￥」へ置換表示する */
        String replaceContents = contents.replace(getString(R.string.label_yen_half), getString(R.string.label_yen));

        /** 金額に円記号が含まれるかどうかで表示フォーマットを切り替える */
        TextView avg_text = ((TextView) itemLayout.findViewById(R.id.place_info_yen_content));
        // After the replacement, the full-width sign is the only form left, so one contains check
        // decides the format. A value that already has the sign uses
        // label_place_detail_avg_cost_text, and a bare value such as "1000" uses the _yen variant.
        if(replaceContents.contains(getString(R.string.label_yen))) {
            avg_text.setText(getString(R.string.label_place_detail_avg_cost_text, replaceContents));
        } else {
            avg_text.setText(getString(R.string.label_place_detail_avg_cost_text_yen, replaceContents));
        }

        contentsLayout.addView(itemLayout);
    }

    /**
     * 渡された文字列がnullの場合は空のStringに変換
     *
     * @param beforeStr 変換前文字列
     * @return 変換後文字列
     */
    private String convertToNotNullString(String beforeStr) {
        // Used by initPlaceContentSum so that a missing part becomes an empty line instead of the
        // text "null" that string concatenation would produce.
        String convertedStr = "";
        if (beforeStr != null) {
            convertedStr = beforeStr;
        }
        return convertedStr;
    }

    /**
     * スポット詳細情報 マジ時期.
     */
    private void initPlaceContentSeason(LinearLayout contentsLayout, LayoutInflater inflater, String label) {
        LogUtil.d(TAG, "initPlaceContentPeriod() " + label);
        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.place_info_text_layout, null);
        ((TextView) itemLayout.findViewById(R.id.place_info_text_label)).setText(label);

        // The content is filled only when the start or end day is non-empty; otherwise the row
        // shows just its label. Each day is parsed with format_maji_season_date and rewritten with
        // format_maji_season_date_string before both go into format_output_maji_season_date.
        if (mPlaceDetailEntity != null && (!StringUtil.isEmpty(mPlaceDetailEntity.getMajiStartDay()) || !StringUtil.isEmpty(mPlaceDetailEntity.getMajiEndDay()))) {
            ((TextView) itemLayout.findViewById(R.id.place_info_text_content))
                    .setText(
                            getString(
                                R.string.format_output_maji_season_date,
                                MajibuUtils.convertDateToString(
                                MajibuUtils.convertStringToDate(mPlaceDetailEntity.getMajiStartDay(),
                                        getString(R.string.format_maji_season_date)),
                                getString(R.string.format_maji_season_date_string)),
                                MajibuUtils.convertDateToString(
                                MajibuUtils.convertStringToDate(mPlaceDetailEntity.getMajiEndDay(),
                                        getString(R.string.format_maji_season_date)),
                                getString(R.string.format_maji_season_date_string))));
        }

        contentsLayout.addView(itemLayout);
    }

    /**
     * スポット詳細情報 Sum Text.
     * other1, other2 を改行区切りで表示する
     *
     */
    private void initPlaceContentSum(LinearLayout contentsLayout, LayoutInflater inflater, String label) {
        LogUtil.d(TAG, "initPlaceContentSum() " + label);

        // The content is other1 and other2 joined by a newline, with each null part made empty, so
        // when both are missing only the line break remains.
        LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.place_info_text_layout, null);
        ((TextView) itemLayout.findViewById(R.id.place_info_text_label)).setText(label);

        ((TextView) itemLayout.findViewById(R.id.place_info_text_content))
        	.setText(convertToNotNullString(mPlaceDetailEntity.getOther1())
        			+ "\n" + convertToNotNullString(mPlaceDetailEntity.getOther2()));
        contentsLayout.addView(itemLayout);
    }

	/**
	 * スポット詳細情報 WebView.
	 */
	private void initPlaceContentWebView(LinearLayout contentsLayout,
										 LayoutInflater inflater,
										 String label,
										 String url) {
		LogUtil.d(TAG, "initPlaceContentWebView() " + label);
		LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.place_info_web_view_layout, null);

		WebView webView = (WebView) itemLayout.findViewById(R.id.place_info_web_view_content);
		TextView nonWebViewLabel = (TextView) itemLayout.findViewById(R.id.place_info_non_web_view_label);

		((TextView) itemLayout.findViewById(R.id.place_info_web_view_label)).setText(label);
		// A non-empty URL shows the WebView and hides the fallback label. An empty one does the
		// reverse and adds the row at its natural height.
		if (!MajibuUtils.isEmptyString(url)) {
			webView.setVisibility(View.VISIBLE);
			nonWebViewLabel.setVisibility(View.GONE);

			/** WebView初期化処理 */
			webView.clearHistory();
			// History and cache are cleared and LOAD_NO_CACHE is set below, so each build fetches
			// the page again instead of reusing stored content.
			webView.clearCache(true);
			/** 古いViewをメモリから削除 */
			webView.removeAllViews();

			// WebViewClientクラスの拡張
			webView.setWebViewClient(new MajibuWebViewClient(mPlaceDetailActivity));
			webView.setWebChromeClient(new WebChromeClient());
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			// A wide viewport with overview mode lays the page out at its own width and scales it
			// down to fit the view, and zooming is switched off.
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setBuiltInZoomControls(false);
			webView.getSettings().setSupportZoom(false);
			webView.getSettings().setDisplayZoomControls(false);
			webView.loadUrl(url);

			/** WebViewの高さ設定取得 */
			String imageSize = MajibuUtils.getMajiStrings(mShubetsuCd, "place_contents_webview_height_android");
			// The height comes from the per-type setting place_contents_webview_height_android and
			// must parse as an int.
			if (imageSize == null || imageSize.isEmpty()) {
				return;
			}

			/** 既定表示高さ 720 を基準にした高さ取得 */
			int expandsionImageSize = MajibuImageUtil
					.getImageHeightByDefaultDisplayHeight(
							720,
							Integer.parseInt(imageSize));

			/** 画像表示倍率算出 */
			int imageDisplayHeight = expandsionImageSize
					* MajibuApplication
					.getImageWidthRate()
					/ 10000;

			// MajibuImageUtil scales the configured value against a 720 display height, and the
			// result is multiplied by MajibuApplication.getImageWidthRate and then divided by
			// 10000. Multiplying first loses less to integer division: a scaled height of 400 with
			// a rate of 15000 gives 400 * 15000 / 10000 = 600 pixels.
			contentsLayout.addView(itemLayout, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					imageDisplayHeight));
		} else {
			webView.setVisibility(View.GONE);
			nonWebViewLabel.setVisibility(View.VISIBLE);
			contentsLayout.addView(itemLayout);
		}
	}

	/**
	 * スポット詳細情報 jalan.
	 */
	private void initPlaceContentBanner(LinearLayout contentsLayout, LayoutInflater inflater, final String url) {
		LogUtil.d(TAG, "initPlaceContentBanner()");

		// An empty URL adds no row at all.
		if (MajibuUtils.isEmptyString(url)) {
			return;
		}

		FrameLayout itemLayout = (FrameLayout) inflater.inflate(R.layout.place_info_banner_layout, null);
		RelativeLayout layoutJalanButton = (RelativeLayout) itemLayout.findViewById(R.id.place_info_banner_jalan_button_layout);

		ImageView imageView = (ImageView) layoutJalanButton.findViewById(R.id.action_button_jalan_image);
		imageView.setImageResource(R.drawable.icon_jalan);
		imageView.setVisibility(View.VISIBLE);

		TextView textView = (TextView) layoutJalanButton.findViewById(R.id.action_button_jalan_text);
		textView.setText(getString(R.string.label_place_detail_jalan_button_text));
		textView.setVisibility(View.VISIBLE);

		layoutJalanButton.setClickable(true);
		layoutJalanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// NO_HISTORY keeps the browser activity it starts off the back stack, and NEW_TASK
				// starts that activity in its own task.
				MajibuUtils.launchBrowser(getActivity(), url,
						Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		});

		contentsLayout.addView(itemLayout);
	}

	/**
	 * スポット詳細情報 おゆバナー.
	 */
	private void initPlaceContentOyuBanner(LinearLayout contentsLayout, LayoutInflater inflater, final String url) {
		LogUtil.d(TAG, "initPlaceContentBanner()");

		// As with the other banner, an empty URL adds no row.
		if (MajibuUtils.isEmptyString(url)) {
			return;
		}

		FrameLayout itemLayout = (FrameLayout) inflater.inflate(R.layout.place_info_oyu_banner_layout, null);
		// This layout uses the same button-layout id as the other banner, so both buttons are
		// found the same way.
		RelativeLayout layoutIbrikaButton = (RelativeLayout) itemLayout.findViewById(R.id.place_info_banner_jalan_button_layout);

		ImageView imageView = (ImageView) layoutIbrikaButton.findViewById(R.id.action_button_oyu_icon);
		/** アイコン無し */
		imageView.setVisibility(View.GONE);

		TextView textView = (TextView) layoutIbrikaButton.findViewById(R.id.action_button_oyu_text);
		textView.setText(getString(R.string.label_place_detail_oyu_banner_text));
		textView.setVisibility(View.VISIBLE);

		layoutIbrikaButton.setClickable(true);
		layoutIbrikaButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// If no activity can handle the URL, the ActivityNotFoundException is logged
					// and a dialog is shown through the fragment manager instead of letting the
					// exception escape the click.
					MajibuUtils.launchBrowser(getActivity(), url, Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
				/* ブラウザを起動できなかった場合、ダイアログ表示 */
               } catch (ActivityNotFoundException e) {
				   LogUtil.e(TAG, "onClick() ActivityNotFoundException : "
				      		  + e.getMessage(), e);
				   // ダイアログ表示
				   MajibuUtils.showDisableLinkDialog(getContext(), getFragmentManager());
               }
			}
		});

		contentsLayout.addView(itemLayout);
	}
}
