/*
 * Shows the facilities of the current category on a Google Map around the device's location or a
 * searched landmark, with one swipeable info page per facility. onCreate loads the facility rows
 * from PlaceDetailDao and, once location permission is granted, starts MajibuLocationManager.
 * onSuccess stores the fix and requests the map, and onMapReady configures it and starts
 * SearchAroundTaskForMap. That task orders the facilities as a nearest-neighbour walk from the
 * search centre, and its result becomes mPoints, from which setPlaceDetail builds markers and
 * pager pages. Pager index, mPoints index and mMarkerHashMap (keyed by place id) must stay
 * aligned, because page changes, marker taps and arrow taps all move between them, and
 * mLastSelectedMarker tracks which pin carries the selected icon.
 */
package jp.co.solnevan.majibu.activity;

import android.Manifest;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteSupportFragment;
import com.google.android.libraries.places.widget.listener.PlaceSelectionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.solnevan.majibu.R;
import jp.co.solnevan.majibu.adapter.MapInfoPagerAdapter;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.dialog.MajibuAlertDialogFragment;
import jp.co.solnevan.majibu.dialog.MajibuProgressDialog;
import jp.co.solnevan.majibu.ds.dao.ImagePathDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;
import jp.co.solnevan.majibu.ds.entity.ImagePathEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceDetailEntity;
import jp.co.solnevan.majibu.log.sitecatalyst.SiteCatalyst;
import jp.co.solnevan.majibu.ui.ActionBar;
import jp.co.solnevan.majibu.ui.MapInfoPager;
import jp.co.solnevan.majibu.util.LogUtil;
import jp.co.solnevan.majibu.util.MajibuConstants;
import jp.co.solnevan.majibu.util.MajibuConstants.MajiShubetsu;
import jp.co.solnevan.majibu.util.MajibuLocationManager;
import jp.co.solnevan.majibu.util.MajibuUtils;

/**
 * Implements the location, map, marker, camera, dialog, pager and click callbacks itself, so every
 * listener registered in this class is this activity.
 */
public class MapSearchActivity extends AbstractFragmentActivity
      implements MajibuLocationManager.MajibuLocationListener,
                 OnMapReadyCallback,
                 MajibuAlertDialogFragment.OnDialogButtonClickListener,
                 GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener,
                 GoogleApiClient.OnConnectionFailedListener,
                 GoogleMap.OnCameraChangeListener,
                 ActionBar.Callbacks,
                 ViewPager.OnPageChangeListener,
                 View.OnClickListener {

   /**
    * Tag put on the location-failure dialog; the dialog button callbacks compare against it to
    * decide whether to retry the location lookup or finish.
    */
   private static final String TAG_FAILED_GET_LOCATION = "tag_failed_get_location";
   private static final String TAG_FAILED_GET_PLACE = "tag_failed_get_place";

   /**
    * Assigned in initLayout; dialog, task and cancel callbacks use it to reach the activity.
    */
   private MapSearchActivity mActivity;

   /**
    * Set to true just before the pager is selected programmatically, so that the next
    * onPageSelected highlights the marker without panning the camera and then clears the flag.
    */
   private boolean mIsDefaultDisplayViewPager;

   private MajibuProgressDialog mProgressDialog;
   private GoogleMap mPlaceMap;

   private ImageView mPrevImageView;
   private ImageView mNextImageView;

   /**
    * Facilities in visiting order; index i is pager page i. Null until the first task result
    * arrives, and reset to null when a task returns nothing.
    */
   private List<GeodeticPoint> mPoints;

   private static final double JAPAN_NORTHERNMOST = 45.557222;
   private static final double JAPAN_SOUTHERNMOST = 20.425278;
   private static final double JAPAN_EASTERNMOST = 122.933611;
   private static final double JAPAN_WESTERNMOST = 153.986389;

   /**
    * Current search centre, read by the background task and written on the UI thread by location,
    * camera and search callbacks, hence volatile.
    */
   private volatile double mLatitude;
   private volatile double mLongitude;

   /**
    * Loaded once in onCreate; null or empty means the category has no facilities to show.
    */
   private PlaceDetailEntity[] mPlaceDetailEntities;
   private SearchAroundTaskForMap mSearchAroundTaskForMap;

   private MajibuLocationManager mMajibuLocationManager;

   private static final int CENTER_MARKER_ICON = R.drawable.icon_point;
   /**
    * Created on the first setCenterMarker call and only moved afterwards.
    */
   private Marker mCenterMarker;

   private static final int MOVING_CAMERA_ANIMATION_DURATION_MS = 500;

   private static final float PLACE_MAP_DEFAULT_ZOOM_LEVEL = 12;

   /**
    * Set after a programmatic pan to a marker and cleared by the next onCameraChange.
    */
   private boolean isNoRefreshPlaceData;

   private static final int INDICATOR_START_POSITION = 0;

   private MapInfoPager mViewPager;

   private String mShubetsuCd;

   /**
    * Facility count as text, or "no_data" when the query returned null; sent with the page
    * tracking call in onSuccess.
    */
   private String mShisetuCount;

   private int mThemeColor;

   private static final String TAG = "MapSearchActivity";

   /**
    * Place id to marker, built once by googleMapSetMarkers; null means markers have not been added
    * yet.
    */
   private HashMap<String, Marker> mMarkerHashMap;

   /**
    * Marker currently drawn with the selected pin, reset to the unselected pin by the next
    * changeMarkerIcon call.
    */
   private Marker mLastSelectedMarker;

   /**
    * Device position from the last location fix; the my-location button recentres here.
    */
   private volatile double mMyLocatonLatitude;
   private volatile double mMyLocatonLongitude;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      LogUtil.d(TAG, "onCreate");

      setContentView(R.layout.activity_map_search);

      ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
      actionBar.setShowBackEnabled(true);
      actionBar.setCallbacks(this);

      // Places must be initialised before initLayout configures the autocomplete fragment.
      Places.initialize(getApplicationContext(), getString(R.string.google_geo_api_key));

      // initLayout runs first because it sets mActivity, mShubetsuCd and mThemeColor, which
      // setActionBar and the DAO calls below depend on.
      initLayout();
      setActionBar();

      Intent intent = getIntent();

      // Optional SQL condition from the launching intent; when empty the DAO is queried by
      // category code alone.
      String conditionSql = intent.getStringExtra("android_condition");

      if (MajibuUtils.isEmptyString(conditionSql)) {
         mPlaceDetailEntities = new PlaceDetailDao(mActivity).getPlaceDetailEntitiesByShubetsuCd(mShubetsuCd);

      } else {
         mPlaceDetailEntities = new PlaceDetailDao(mActivity).getPlaceDetailEntitiesByShubetsuCd(mShubetsuCd, conditionSql);
      }

      if (mPlaceDetailEntities == null) {
         mShisetuCount = "no_data";

      } else {
         mShisetuCount = String.valueOf(mPlaceDetailEntities.length);
      }

      // With permission, location lookup starts at once; without it, request code 2 is used and
      // onRequestPermissionsResult starts the lookup after a grant.
      int locationCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

      if (locationCheck == PackageManager.PERMISSION_GRANTED) {
         LogUtil.d("PermissionTest", "onActivityCreated checkLocationPermission OK ");
         showProgressDialog(getString(R.string.label_dialog_place_check));

         mMajibuLocationManager = new MajibuLocationManager(this, this);
         mMajibuLocationManager.start();

      } else {
         LogUtil.d("PermissionTest", "onActivityCreated checkLocationPermission NG ");
         ActivityCompat.requestPermissions(this,
                 new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                 2);
      }

   }

   @Override
   public void onResume() {
      super.onResume();

      // Re-reads the category from shared state and re-binds views and listeners each time the
      // activity returns to the front.
      initLayout();

   }

   @Override
   public void onPause() {
      super.onPause();
      LogUtil.d(TAG, "onPause");

      // The dialog is dismissed and a running task cancelled only when the activity is really
      // finishing, not on a plain pause.
      if (isFinishing()) {
         clearProgressDialog();
      }

      if (isFinishing() && mSearchAroundTaskForMap != null && mSearchAroundTaskForMap.getStatus() == AsyncTask.Status.RUNNING) {
         mSearchAroundTaskForMap.cancel(true);
      }
   }

   @Override
   public void onClick(View view) {
      // Arrow taps move the pager by one page; the resulting onPageSelected pans to and highlights
      // the matching marker.
      if (view.getId() == R.id.map_info_prev_image) {
         LogUtil.d(TAG, "onClick() \u524d\u8a98\u5c0e\u753b\u50cf");
         int p = mViewPager.getCurrentItem();
         p--;
         mViewPager.setCurrentItem(p, true);

      } else if (view.getId() == R.id.map_info_next_image) {
         LogUtil.d(TAG, "onClick() \u6b21\u8a98\u5c0e\u753b\u50cf");
         int p = mViewPager.getCurrentItem();
         p++;
         mViewPager.setCurrentItem(p, true);

      } else if(view.getId() == R.id.map_search_place_detail_pager_content) {
         LogUtil.d(TAG, "onClick() \u65bd\u8a2d\u8a73\u7d30");
         // The content view's tag holds the page index as text, which is parsed and used as an
         // index into mPoints.
         Object tag = view.getTag();
         int index = Integer.parseInt(tag.toString());
         GeodeticPoint geodeticPoint = mPoints.get(index);
         String placeId = geodeticPoint.getPlaceId();

         Marker currentMarker = mMarkerHashMap.get(placeId);
         mLastSelectedMarker = currentMarker;
         // A tap on a facility whose marker is on screen opens its detail screen via the shared
         // place id; otherwise the first tap only pans the map to the marker.
         if (isOnDisplayMarker(currentMarker)) {
            String id = mPoints.get(index).getPlaceId();
            MajibuApplication.getMajiState().setPlaceId(id);
            Intent intent = new Intent(this, PlaceDetailActivity.class);
            intent.putExtra("from_entry", false);
            startActivity(intent);

         } else {
            googleMapMoveCameraToMarker(mPlaceMap, currentMarker);
         }

      } else if (view.getId() == R.id.map_search_my_location_button) {

         // Recentres camera, centre marker and search centre on the device location, keeping the
         // zoom, then reorders the facilities from there.
         googleMapMoveCamera(mPlaceMap, mMyLocatonLatitude, mMyLocatonLongitude, mPlaceMap.getCameraPosition().zoom);
         setCenterMarker(new LatLng(mMyLocatonLatitude, mMyLocatonLongitude));
         setVisibilityPlaceDetailArea(true);
         mLatitude = mMyLocatonLatitude;
         mLongitude = mMyLocatonLongitude;
         mSearchAroundTaskForMap = new SearchAroundTaskForMap();
         MajibuUtils.execAsync(mSearchAroundTaskForMap, null);
      }
   }

   @Override
   public void onActionButtonClick(View view) {
      int id = view.getId();
      if (id == R.id.actionbar_back) {
         finish();
      } else if (id == R.id.actionbar_share) {
         // Share text is looked up per category code.
         MajibuUtils.showShareMenu(this, MajibuUtils.getMajiStrings(mShubetsuCd, "sns_detail_tw"));
      } else if (id == R.id.actionbar_introduction) {
         MajibuUtils.showHowToModal(this);
      }
   }

   @Override
   public void onMapClick(LatLng latLng) {
      LogUtil.d(TAG, "onMapClick");

      // A tap on empty map hides the info area, and passing null resets the previous pin without
      // selecting a new one.
      setVisibilityPlaceDetailArea(false);

      changeMarkerIcon(null);
   }

   @Override
   public boolean onMarkerClick(Marker marker) {
      LogUtil.d(TAG, "onMarkerClick");

      // Taps on the centre marker are consumed; returning true suppresses the map's default camera
      // move and info window.
      if (marker.getId().equals(mCenterMarker.getId())) {
         return true;
      }

      String placeId = null;
      // Reverse lookup from the marker to its place id by scanning mMarkerHashMap, since markers
      // are keyed by id.
      for (Map.Entry<String, Marker> entry : mMarkerHashMap.entrySet()) {
         if (entry.getValue().getId().equals(marker.getId())) {
            placeId = entry.getKey();
            break;
         }
      }

      // pageIndex is the position of that place in mPoints, which is also its pager page; if no
      // place matches it ends at mPoints.size().
      int pageIndex = 0;
      for (GeodeticPoint point : mPoints) {
         if (point.getPlaceId().equals(placeId)) {
            break;
         }

         pageIndex++;
      }
      mViewPager.setCurrentItem(pageIndex, true);

      // The icon is set here as well because setCurrentItem does not fire onPageSelected when the
      // page is already current.
      changeMarkerIcon(marker);
      mLastSelectedMarker = marker;

      setVisibilityPlaceDetailArea(true);

      return true;
   }

   @Override
   public void onPositiveButtonClick(String tag) {
      // Retry after a location failure reopens the progress dialog and restarts the same location
      // manager.
      if (TAG_FAILED_GET_LOCATION.equals(tag)) {
         showProgressDialog(getString(R.string.label_dialog_place_check));
         mMajibuLocationManager.start();
      } else if (TAG_FAILED_GET_PLACE.equals(tag)) {
         // 何もしない
      }
   }

   @Override
   public void onNegativeButtonClick(String tag) {
      // Declining the retry closes the screen.
      if (TAG_FAILED_GET_LOCATION.equals(tag)) {
         finish();
      }
   }

   @Override
   public void onCameraChange(CameraPosition cameraPosition) {
      LogUtil.d(TAG, "onCameraChange");
      LogUtil.d(TAG, "onCameraChange isNoRefreshPlaceData = " + isNoRefreshPlaceData);

      // Every camera move, whether by the user or by code, makes the new camera target the centre
      // for the next reorder.
      mLatitude = cameraPosition.target.latitude;
      mLongitude = cameraPosition.target.longitude;

      if (isNoRefreshPlaceData) {
         isNoRefreshPlaceData = false;
      }
   }

   @Override
   public void onMapReady(GoogleMap googleMap) {
      LogUtil.d(TAG, "onCreateGoogleMapListener");

      // Without a map none of the setup below can run, so the screen stays as it is.
      if (googleMap == null) {
         return;
      }

      mPlaceMap = googleMap;

      mPlaceMap.setOnMapClickListener(this);
      mPlaceMap.setOnMarkerClickListener(this);
      mPlaceMap.setOnCameraChangeListener(this);

      ImageView currentPositionBtn = (ImageView)findViewById(R.id.map_search_my_location_button);

      // The custom my-location button is shown only when fine location is granted.
      int locationCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);

      if (locationCheck == PackageManager.PERMISSION_GRANTED) {
         mPlaceMap.setMyLocationEnabled(true);
         currentPositionBtn.setVisibility(View.VISIBLE);
      } else {
         mPlaceMap.setMyLocationEnabled(true);
         currentPositionBtn.setVisibility(View.GONE);
      }

      mPlaceMap.setIndoorEnabled(false);
      UiSettings settings = mPlaceMap.getUiSettings();

      settings.setCompassEnabled(false);
      settings.setZoomControlsEnabled(false);
      // All gestures are switched off first and then scroll and zoom switched back on; reversing
      // the order would let the blanket call undo those two.
      settings.setAllGesturesEnabled(false);
      settings.setRotateGesturesEnabled(false);
      settings.setScrollGesturesEnabled(true);
      settings.setTiltGesturesEnabled(false);
      settings.setZoomGesturesEnabled(true);
      settings.setMapToolbarEnabled(true);
      settings.setMyLocationButtonEnabled(false);

      // Initial camera on the fix stored by onSuccess, at the default zoom of 12.
      googleMapMoveCamera(mPlaceMap, mLatitude, mLongitude, PLACE_MAP_DEFAULT_ZOOM_LEVEL);

      clearProgressDialog();

      // On this first call the centre marker is created at mLatitude/mLongitude, which onSuccess
      // made equal to the device location.
      setCenterMarker(new LatLng(mMyLocatonLatitude, mMyLocatonLongitude));

      LinearLayout searchArea = (LinearLayout)findViewById(R.id.map_search_activity_search_area);
      searchArea.setVisibility(View.VISIBLE);

      // First ordering of facilities from the device location; its result fills the markers and
      // pager.
      mSearchAroundTaskForMap = new SearchAroundTaskForMap();
      MajibuUtils.execAsync(mSearchAroundTaskForMap, null);

      setVisibilityPlaceDetailArea(true);
   }

   @Override
   public void onConnectionFailed(ConnectionResult connectionResult) {
      LogUtil.d(TAG, "onConnectionFailed: ConnectionResult.getErrorCode() = "
              + connectionResult.getErrorCode());
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

   }

   @Override
   public void onPageSelected(int position) {
      LogUtil.d(TAG, "\u73fe\u5728\u4f4d\u7f6e\u306f :" + position);

      // Arrows are updated first so the edge pages hide the arrow that would leave the list.
      changeNextPrevButtonVisibility(position);

      GeodeticPoint point = mPoints.get(position);
      String placeId = point.getPlaceId();
      Marker marker = mMarkerHashMap.get(placeId);

      // The first programmatic selection after building the pager does not pan; later selections
      // pan to the marker while keeping the zoom.
      if (mIsDefaultDisplayViewPager) {
         mIsDefaultDisplayViewPager = false;
      } else {
         googleMapMoveCameraToMarker(mPlaceMap, marker);
      }

      changeMarkerIcon(marker);
      mLastSelectedMarker = marker;
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String permissions[],
                                          int[] grantResults) {
      // Code 2 matches the request in onCreate; any denial finishes the activity, and only when
      // every result is granted does the location lookup start.
      if (requestCode == 2) {

         for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];

            switch(permission) {
                case Manifest.permission.ACCESS_FINE_LOCATION:
                  LogUtil.d("PermissionTest", "onRequestPermissionsResult : ACCESS_FINE_LOCATION");
                  LogUtil.d("PermissionTest", "onRequestPermissionsResult grantResult : " + grantResult);
                  LogUtil.d("PermissionTest", "onRequestPermissionsResult checkSelfPermission : " + ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION));
                  LogUtil.d("PermissionTest", "onRequestPermissionsResult shouldShowRequestPermissionRationale : " + ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION));

                  // A denial counts only when both the reported result and a fresh permission
                  // check are not granted.
                  if ((PackageManager.PERMISSION_GRANTED != grantResult) &&
                        (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION))) {

                     // When the system would not show a rationale (for example after the user
                     // chose not to be asked again) a toast explains the requirement before
                     // closing; otherwise the screen just closes.
                     if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                        LogUtil.d("PermissionTest", "shouldShowRequestPermissionRationale : ACCESS_FINE_LOCATION OK");
                        if (!isFinishing()) {
                           finish();
                        }

                     } else {
                        LogUtil.d("PermissionTest", "shouldShowRequestPermissionRationale : ACCESS_FINE_LOCATION NG");
                        Toast.makeText(this, getString(R.string.permission_error_grant_access_location), Toast.LENGTH_LONG).show();
                        if (!isFinishing()) {
                           finish();
                        }
                     }
                     return;
                  } else {
                     LogUtil.d("PermissionTest", "onRequestPermissionsResult : ACCESS_FINE_LOCATION OK");
                  }
            }
         }

         showProgressDialog(getString(R.string.label_dialog_place_check));

         mMajibuLocationManager = new MajibuLocationManager(this, this);
         mMajibuLocationManager.start();
      }
      // The superclass still receives the result, including for request code 2.
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }

   /**
    * Safe to call repeatedly: it only reassigns fields and views from the current category and
    * re-registers listeners.
    */
   private void initLayout() {
      mActivity = this;
      mShubetsuCd = MajibuApplication.getMajiState().getShubetsuCd();

      LogUtil.d(TAG, "initLayout() mShubetsuCd = " + mShubetsuCd);

      MajibuConstants.MajiColorPattern majiColorPattern =
         MajibuConstants.MajiColorPattern.colorPatternOf(this, mShubetsuCd);

      // Theme colour comes from the category's colour pattern and is used for the action bar,
      // divider line and pager adapter.
      mThemeColor = majiColorPattern.getMainColor(this);

      mPrevImageView = (ImageView)findViewById(R.id.map_info_prev_image);
      mPrevImageView.setOnClickListener(this);
      mPrevImageView.setImageResource(R.drawable.btn_arrow_gr_l);

      mNextImageView = (ImageView)findViewById(R.id.map_info_next_image);
      mNextImageView.setOnClickListener(this);
      mNextImageView.setImageResource(R.drawable.btn_arrow_gr_r);

      ImageView currentPositionBtn = (ImageView)findViewById(R.id.map_search_my_location_button);
      currentPositionBtn.setOnClickListener(this);

      ImageView l = (ImageView) findViewById(R.id.activity_map_search_info_area_line);
      l.setBackgroundColor(mThemeColor);

      // PlaceのFragmentを取得
      AutocompleteSupportFragment autocompleteFragment =
              (AutocompleteSupportFragment)getSupportFragmentManager()
                      .findFragmentById(R.id.map_search_activity_search_fragment);

      // LAT_LNG must stay in the requested fields because getAndMoveToLandmarkPlace reads
      // place.getLatLng().
      autocompleteFragment.setPlaceFields(Arrays.asList(
              Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG));

      // イベントリスナーを登録
      autocompleteFragment.setOnPlaceSelectedListener(new PlaceSelectionListener() {
         @Override
         public void onPlaceSelected(Place place) {
            // The selected landmark name is tracked, then the map recentres on the landmark and
            // reorders facilities from it.
            SiteCatalyst.actionTrackingSearchMapLandmark(place.getName());
            getAndMoveToLandmarkPlace(place);
         }

         @Override
         public void onError(com.google.android.gms.common.api.Status status) {
            // 今のところ特に何もせず
         }
      });

      }

   private void setActionBar() {
      ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

      actionBar.setBgColor(mThemeColor);
      // Logo follows the category code set in initLayout.
      actionBar.setLogo(MajibuConstants.MajiLogoPattern.majiOf(this, mShubetsuCd).getIconDrawableId());
      actionBar.setBackButton(R.drawable.icon_hd_back);
      actionBar.setShareButton(R.drawable.icon_hd_share);
      actionBar.setShowBackEnabled(true);

      ImagePathDao imagePathDao = new ImagePathDao(this);
      // The introduction button appears only when the category has image paths for display id 0.
      List<ImagePathEntity> imagePathEntities = imagePathDao
              .getImagePathListByShubetsuCdAndDisplayId(mShubetsuCd, 0);

      if (imagePathEntities != null && !imagePathEntities.isEmpty()) {
         actionBar.setShowIntroductionButton(true);
      } else {
         actionBar.setShowIntroductionButton(false);
      }

      actionBar.setShowShareEnabled(true);
      actionBar.setCallbacks(this);
   }

   private void setVisibilityPlaceDetailArea(boolean isVisible) {
      RelativeLayout placeInfoView = (RelativeLayout)findViewById(R.id.activity_map_search_info_area);
      TextView placeNoResultInfoView = (TextView)findViewById(R.id.activity_map_search_info_no_result_text);
      FrameLayout tabArea = (FrameLayout)findViewById(R.id.activity_map_search_bottom_tab);
      ImageView currentPositionBtn = (ImageView)findViewById(R.id.map_search_my_location_button);

      // When shown, the area displays either the pager or the no-result text, depending on whether
      // any facility rows were loaded.
      if (isVisible) {
         if (mPlaceDetailEntities == null || mPlaceDetailEntities.length == 0) {
            placeInfoView.setVisibility(View.GONE);
            placeNoResultInfoView.setVisibility(View.VISIBLE);
         } else {
            placeInfoView.setVisibility(View.VISIBLE);
            placeNoResultInfoView.setVisibility(View.GONE);
         }
         tabArea.setVisibility(View.VISIBLE);
         RelativeLayout.LayoutParams layoutParams =
                 (RelativeLayout.LayoutParams) currentPositionBtn.getLayoutParams();
         // A value of 0 removes the bottom-alignment rule, so the my-location button leaves the
         // screen bottom while the info area is visible.
         layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
         currentPositionBtn.setLayoutParams(layoutParams);
      } else {
         placeInfoView.setVisibility(View.GONE);
         placeNoResultInfoView.setVisibility(View.GONE);
         tabArea.setVisibility(View.GONE);
         RelativeLayout.LayoutParams layoutParams =
                 (RelativeLayout.LayoutParams) currentPositionBtn.getLayoutParams();
         // With the info area hidden the button is pinned to the bottom of the parent.
         layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
         currentPositionBtn.setLayoutParams(layoutParams);
      }
   }

   private void setPlaceDetail()
   {
      // Nothing to build when the last task returned no points.
      if (mPoints == null || mPoints.isEmpty()) {
         return;
      }

      // Markers are added only once; later runs reorder the same facilities, so the existing
      // markers stay valid and only the pager is rebuilt.
      if (mMarkerHashMap == null) {
         googleMapSetMarkers();
      }

      // Image directory is "<category code>/<list image dir>", passed to the adapter for each
      // page's image.
      String path = mShubetsuCd + "/" + mActivity.getString(R.string.path_list_image_dir);
      setPagerAdapter(path);

      // The flag is set again because setCurrentItem in setPagerAdapter may already have consumed
      // it; the direct call then highlights the first marker and sets the arrows without panning.
      mIsDefaultDisplayViewPager = true;
      onPageSelected(0);
   }

   private void setPagerAdapter(String path)
   {
      MapInfoPagerAdapter adapter = new MapInfoPagerAdapter(this, path, mThemeColor, this);

      // Pages are added in mPoints order, which is what keeps page index and mPoints index the
      // same.
      for (GeodeticPoint point : mPoints) {
         adapter.add(point.getPlaceId(), point.getImagePath(), point.getName(), point.getInfoText());
      }

      mViewPager = (MapInfoPager) findViewById(R.id.activity_map_search_info_view_pager);
      mViewPager.setAdapter(adapter);
      // Clearing first prevents this activity from being registered twice when the pager is
      // rebuilt after each reorder.
      mViewPager.clearOnPageChangeListeners();
      mViewPager.addOnPageChangeListener(this);
      mViewPager.setOnClickListener(this);

      mIsDefaultDisplayViewPager = true;
      mViewPager.setCurrentItem(INDICATOR_START_POSITION, true);
   }


   /**
    * Pin drawables per category: the first id is the selected pin, the second the normal pin.
    */
   private enum MajiMapImage {
      OYU(MajiShubetsu.OYU_ALL,
              R.drawable.icon_pin_oyu_serected, R.drawable.icon_pin_oyu),
      OYU_OITA(MajiShubetsu.OYU_OITA,
              R.drawable.icon_pin_oyu_serected, R.drawable.icon_pin_oyu),
      YUKI_19(MajiShubetsu.YUKI19,
              R.drawable.icon_pin_yuki19_serected, R.drawable.icon_pin_yuki),
      YUKI_20(MajiShubetsu.YUKI20,
              R.drawable.icon_pin_yuki20_serected, R.drawable.icon_pin_yuki),
      YUKI_FUKUSHIMA(MajiShubetsu.YUKI_FUKUSHIMA,
              R.drawable.icon_pin_fukushima_serected, R.drawable.icon_pin_yuki),
      YUKI_FUKUSHIMA_23_24(MajiShubetsu.YUKI_FUKUSHIMA_23_24,
              R.drawable.icon_pin_fukushima_serected, R.drawable.icon_pin_yuki),
      GOLF(MajiShubetsu.GOLF,
              R.drawable.icon_pin_golf_serected, R.drawable.icon_pin_golf),
      GOLF_PLUS(MajiShubetsu.GOLF_PLUS,
              R.drawable.icon_pin_golf_serected, R.drawable.icon_pin_golf),
      MARINE(MajiShubetsu.MARINE,
              R.drawable.icon_pin_umi_serected, R.drawable.icon_pin_umi),
      OTHER(MajiShubetsu.OTHER,
              R.drawable.icon_pin_oyu_serected, R.drawable.icon_pin_oyu),;

      private MajiShubetsu majiShubetsu;
      private int selectPinImage;
      private int unselectPinImage;

      MajiMapImage(MajiShubetsu majiShubetsu, int selectPinImageId, int unselectPinImageId) {
         this.majiShubetsu = majiShubetsu;
         this.selectPinImage = selectPinImageId;
         this.unselectPinImage = unselectPinImageId;
      }

      /**
       * Resolves the category code to a MajiShubetsu and returns the first entry with that value,
       * falling back to OTHER when none matches.
       */
      public static MajiMapImage majiTypeOf(Context context, String shubetsuCd) {
         MajiShubetsu argMajiShubetsu = MajiShubetsu.getMajiShubetsu(context, shubetsuCd);

         for (MajiMapImage value : MajiMapImage.values()) {
            if (value.getMajiShubetsu() == argMajiShubetsu) {
               return value;
            }
         }

         return OTHER;
      }

      public MajiShubetsu getMajiShubetsu() {
         return majiShubetsu;
      }

      public int getSelectPinImage() {
         return selectPinImage;
      }

      public int getUnselectPinImage() {
         return unselectPinImage;
      }
   }


   /**
    * Every marker starts with the unselected pin of the current category; the same options object
    * is given a new position before each addMarker call.
    */
   private void googleMapSetMarkers() {
      mMarkerHashMap = new HashMap<String, Marker>();

      MarkerOptions options = new MarkerOptions();
      options.icon(BitmapDescriptorFactory.fromResource(
              MajiMapImage.majiTypeOf(this, mShubetsuCd).getUnselectPinImage()));

      for (GeodeticPoint point : mPoints) {
         LatLng latLng = new LatLng(point.getLatitude(), point.getLongitude());
         Marker marker = mPlaceMap.addMarker(options.position(latLng));

         // Keyed by place id so pager pages and marker taps can find each other's entries.
         mMarkerHashMap.put(point.getPlaceId(), marker);
      }
   }

   private void changeMarkerIcon(Marker currentMarker) {
      // The previous pin is reset first, so passing the same marker again still leaves it
      // selected.
      if (mLastSelectedMarker != null) {
         mLastSelectedMarker.setIcon(BitmapDescriptorFactory
                 .fromResource(MajiMapImage.majiTypeOf(this, mShubetsuCd).getUnselectPinImage()));
      }

      if (currentMarker != null) {
         currentMarker.setIcon(BitmapDescriptorFactory
                 .fromResource(MajiMapImage.majiTypeOf(this, mShubetsuCd).getSelectPinImage()));
      }
   }

   private void changeNextPrevButtonVisibility(int position) {
      // Example with 5 points: page 0 hides the back arrow, page 4 hides the forward arrow; with a
      // single point both are hidden.
      if (position == 0) {
         mPrevImageView.setVisibility(View.INVISIBLE);
      } else {
         mPrevImageView.setVisibility(View.VISIBLE);
      }

      if (position == (mPoints.size() - 1)) {
         mNextImageView.setVisibility(View.INVISIBLE);
      } else {
         mNextImageView.setVisibility(View.VISIBLE);
      }
   }

   private void googleMapMoveCameraToMarker(GoogleMap googleMap, Marker marker) {
      googleMapMoveCamera(googleMap, marker.getPosition().latitude,
                          marker.getPosition().longitude,
                          googleMap.getCameraPosition().zoom);

      // Marks the upcoming camera change as one started by code; onCameraChange clears it.
      isNoRefreshPlaceData = true;
   }

   private void googleMapMoveCamera(GoogleMap googleMap, double latitude, double longitude, float zoomLevel) {
      LatLng latLng = new LatLng(latitude, longitude);

      // Calls before onMapReady, when the map is still null, do nothing; otherwise the camera
      // animates over 500 ms.
      if (googleMap != null) {
         googleMap.animateCamera(
                 CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel),
                 MOVING_CAMERA_ANIMATION_DURATION_MS,
                 null);
      }
   }

   private void getAndMoveToLandmarkPlace(Place place) {
      LogUtil.d(TAG, "getAndMoveToLandmarkPlace");

      // Same sequence as the my-location button, but centred on the selected landmark.
      googleMapMoveCamera(mPlaceMap, place.getLatLng().latitude, place.getLatLng().longitude, mPlaceMap.getCameraPosition().zoom);
      setCenterMarker(place.getLatLng());
      setVisibilityPlaceDetailArea(true);

      mLatitude = place.getLatLng().latitude;
      mLongitude = place.getLatLng().longitude;

      mSearchAroundTaskForMap = new SearchAroundTaskForMap();
      MajibuUtils.execAsync(mSearchAroundTaskForMap, null);
   }

   /**
    * マーカーが画面の表示範囲内にあるかを返す。
    * 表示範囲が経度180度をまたぐ場合も考慮する。
    * @param marker 判定するMarker
    * @return 表示範囲内ならtrue
    */
   private boolean isOnDisplayMarker(Marker marker) {
      // Latitudes are compared directly; longitudes are first mapped to 0–360 so that a range
      // crossing the 0 meridian shows up as northeast below southwest.
      VisibleRegion vr = mPlaceMap.getProjection().getVisibleRegion();

      double screenTopLatitude = vr.latLngBounds.northeast.latitude;
      double screenBottomLatitude = vr.latLngBounds.southwest.latitude;

      double southwestLongitude = convertWestLongitudeToAbsoluteLongitude(vr.latLngBounds.southwest.longitude);
      double northeastLongitude = convertWestLongitudeToAbsoluteLongitude(vr.latLngBounds.northeast.longitude);

      double targetLatitude = marker.getPosition().latitude;
      double targetLongitude = convertWestLongitudeToAbsoluteLongitude(marker.getPosition().longitude);

      // 表示範囲が経度0度をまたいでいる
      boolean isOverSeaOfJapan = northeastLongitude < southwestLongitude;

      // Example of the wrapped case: southwest -10 becomes 350 and northeast 10 stays 10; a marker
      // at -5 (355) or at 5 passes, while one at 20 does not.
      if (isOverSeaOfJapan) {
         if (screenBottomLatitude <= targetLatitude && targetLatitude <= screenTopLatitude) {
            if ((southwestLongitude <= targetLongitude && targetLongitude <= 360)
                    || (0 <= targetLongitude && targetLongitude <= northeastLongitude)) {
               return true;
            }
         }
      } else {
         // Ordinary case, for example southwest 130 and northeast 140: a marker at 135 between the
         // bottom and top latitudes is on screen.
         if (screenBottomLatitude <= targetLatitude && targetLatitude <= screenTopLatitude
                 && southwestLongitude <= targetLongitude && targetLongitude <= northeastLongitude) {
            return true;
         }
      }

      return false;
   }

   /**
    * Straight-line distance in metres from Location.distanceBetween, truncated to whole metres.
    */
   private int getDistance(double myLatitude, double myLongitude, GeodeticPoint geodeticPoint) {
      final float[] distance = new float[1];

      Location.distanceBetween(myLatitude, myLongitude, geodeticPoint.getLatitude(), geodeticPoint.getLongitude(), distance);

      return (int)distance[0];
   }

   private void setCenterMarker(LatLng latLng) {
      // 初回は現在の緯度経度に中心マーカーを作成する
      if (mCenterMarker == null) {
         MarkerOptions options = new MarkerOptions();
         mCenterMarker = mPlaceMap.addMarker(options.icon(BitmapDescriptorFactory.fromResource(CENTER_MARKER_ICON))
                 .draggable(false).position(new LatLng(mLatitude, mLongitude)));
         // Anchor 0.5/0.5 centres the icon on the position instead of its bottom edge.
         mCenterMarker.setAnchor(0.5F, 0.5F);
      } else {
         mCenterMarker.setPosition(latLng);
      }
   }

   /**
    * One facility as used by the map and pager; distance is scratch space that the task rewrites
    * each round to sort by.
    */
   private static class GeodeticPoint {
      private String placeId;
      private double latitude;
      private double longitude;
      private int distance;
      private String imagePath;
      private String name;
      private String infoText;

      private GeodeticPoint(String placeId, double latitude, double longitude,
              int distance, String imagePath, String name, String infoText) {
         this.placeId = placeId;
         this.latitude = latitude;
         this.longitude = longitude;
         this.distance = distance;
         this.imagePath = imagePath;
         this.name = name;
         this.infoText = infoText;
      }

      private String getPlaceId() {
         return placeId;
      }

      private double getLatitude() {
         return latitude;
      }

      private double getLongitude() {
         return longitude;
      }

      private int getDistance() {
         return distance;
      }

      private void setDistance(int distance) {
         this.distance = distance;
      }

      private String getImagePath() {
         return imagePath;
      }

      private String getName() {
         return name;
      }

      private String getInfoText() {
         return infoText;
      }
   }

   /**
    * 中心位置から最も近い施設を順にたどり、その順に施設を並べ替える
    */
   private class SearchAroundTaskForMap extends AsyncTask<Void, Integer, List<GeodeticPoint>> {

      @Override
      protected List<GeodeticPoint> doInBackground(Void... params) {
         // The volatile centre is copied once so a camera move during the run cannot change the
         // starting point midway.
         double currentPositionLatitude = mLatitude;
         double currentPositionLongitude = mLongitude;

         // With no facility rows the task returns an empty list, and onPostExecute then sets
         // mPoints to null.
         if (mPlaceDetailEntities == null || mPlaceDetailEntities.length == 0) {
            return new ArrayList<GeodeticPoint>();
         }

         ArrayList<GeodeticPoint> points;

         // The first run builds points from the rows by parsing their latitude and longitude text;
         // later runs copy mPoints, sharing the same point objects.
         if (mPoints == null) {
            points = new ArrayList<GeodeticPoint>();

            for (PlaceDetailEntity entity : mPlaceDetailEntities) {
               points.add(new GeodeticPoint(
                       entity.getPlaceId(),
                       Double.parseDouble(entity.getLatitude()),
                       Double.parseDouble(entity.getLongitude()),
                       0,
                       entity.getListImagePath1(),
                       entity.getShisetsuName(),
                       entity.getShisetsuInfo()));
            }

         } else {
            points = new ArrayList<GeodeticPoint>(mPoints);
         }

         ArrayList<GeodeticPoint> sortedPoints = new ArrayList<GeodeticPoint>();

         // Greedy walk: each round measures every remaining point from the current anchor, takes
         // the nearest and makes it the next anchor. Example: A 1 km from the centre, B 3 km and C
         // 2 km from the centre but C 0.5 km from B and B 0.8 km from A gives A, B, C.
         while (! points.isEmpty()) {
            for (GeodeticPoint point : points) {
               int distance = getDistance(currentPositionLatitude, currentPositionLongitude, point);
               point.setDistance(distance);
            }

            // The sort is stable, so points at equal distance keep their current relative order.
            Collections.sort(points, new Comparator<GeodeticPoint>() {
               @Override
               public int compare(GeodeticPoint point1, GeodeticPoint point2) {
                  return Integer.compare(point1.getDistance(), point2.getDistance());
               }
            });

            GeodeticPoint nearestPoint = points.get(0);
            // 次は最も近い施設の位置を基準にする
            currentPositionLatitude = nearestPoint.getLatitude();
            currentPositionLongitude = nearestPoint.getLongitude();
            sortedPoints.add(nearestPoint);
            // Removal by object, which finds the exact point just taken from index 0.
            points.remove(nearestPoint);
         }

         return sortedPoints;
      }

      @Override
      protected void onPostExecute(List<GeodeticPoint> result) {
         // An empty result clears mPoints but leaves the existing pager and markers as they are.
         if (result == null || result.isEmpty()) {
            mPoints = null;

         } else {
            // The list is copied, then markers (first time only) and pager are rebuilt from it.
            mPoints = new ArrayList<GeodeticPoint>(result);
            setPlaceDetail();
         }
      }

      @Override
      protected void onCancelled() {
         // A cancelled run closes the activity unless it is already finishing.
         LogUtil.d(TAG, "SearchAroundTaskForMap onCancelled");
         if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
         }
         super.onCancelled();
      }
   }

   @Override
   public void onSuccess(Location location) {
      // Each fix sets both the search centre and the remembered device location, then requests the
      // map, whose onMapReady configures it and starts the first reorder.
      mLatitude   = location.getLatitude();
      mLongitude  = location.getLongitude();
      mMyLocatonLatitude  = mLatitude;
      mMyLocatonLongitude = mLongitude;
      MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map_search_activity_map_fragment);
      mapFragment.getMapAsync(this);

      clearProgressDialog();

      SiteCatalyst.pageTrackingSearchPlaceListMap(mShisetuCount);
   }

   @Override
   public void onFailed() {
      // Location failure and location-setting failure show the same retry/cancel dialog.
      clearProgressDialog();

      showFailedSearchAroundDialog();
   }

   @Override
   public void onLocationSettingFailed() {
      clearProgressDialog();

      showFailedSearchAroundDialog();
   }

   private void showProgressDialog(String message) {
      // One dialog instance is reused until clearProgressDialog drops it; cancelling it with back
      // finishes the activity.
      if (mProgressDialog == null) {
         mProgressDialog = new MajibuProgressDialog(this);
      }
      mProgressDialog.setMessage(message);
      mProgressDialog.setCancelable(true);
      mProgressDialog.setCanceledOnTouchOutside(false);
      if (!mProgressDialog.isShowing()) {
         mProgressDialog.show();
      }
      mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

         @Override
         public void onCancel(DialogInterface dialog) {
            if (mActivity != null && !mActivity.isFinishing()) {
               mActivity.finish();
            }
         }
      });
   }

   private void clearProgressDialog() {
      if (mProgressDialog != null && mProgressDialog.isShowing()) {
         mProgressDialog.dismiss();
      }
      // Dropped after dismissal so the next showProgressDialog builds a new dialog.
      mProgressDialog = null;
   }

   private void showFailedSearchAroundDialog() {
      String message = MajibuUtils.getMajiStrings(mShubetsuCd, "dialog_geo_fail_content");
      FragmentManager fragmentManager = mActivity.getFragmentManager();
      // Title, body and button labels are looked up per category code; the dialog cannot be
      // dismissed without a button, and its tag routes the buttons to retry or finish.
      MajibuAlertDialogFragment alertDialog =
              MajibuAlertDialogFragment.newInstance(
                      MajibuUtils.getMajiStrings(mShubetsuCd, "dialog_geo_fail_title"),
                      message,
                      MajibuUtils.getMajiStrings(mShubetsuCd, "dialog_geo_fail_ok"),
                      MajibuUtils.getMajiStrings(mShubetsuCd, "dialog_geo_fail_cancel"));
      alertDialog.setListener(mActivity);
      alertDialog.setTag(TAG_FAILED_GET_LOCATION);
      alertDialog.setCancelable(false);
      alertDialog.show(fragmentManager, true);
   }

   /**
    * -180〜180度の経度を0〜360度の経度に変換する
    */
   private double convertWestLongitudeToAbsoluteLongitude(double westLongitude) {
      // Example: -170 becomes 190, while 135 stays 135; 0 to 180 is unchanged.
      return westLongitude < 0 ? westLongitude + 180.0 + 180.0 : westLongitude;
   }

}
