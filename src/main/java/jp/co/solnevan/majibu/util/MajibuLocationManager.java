/*
 * Fetches the device's last known location once per start() call through the fused location
 * provider and reports the outcome to a MajibuLocationListener. start() first checks the fine
 * location permission, then requests the last location, and sends a result, a null result or a
 * task failure to separate listener callbacks. The activity given to the constructor is used for
 * the permission check, for creating the client and as the scope of the task listeners.
 */
package jp.co.solnevan.majibu.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class MajibuLocationManager {

    private static final String TAG = "MajibuLocationManager";
    // FusedLocationProviderClient : 位置情報を取得するためのオブジェクト
    // getLastLocation : 直近の座標を取得する、位置情報がnullの場合もあるので注意

    private Activity mActivity;
    private MajibuLocationListener mMajibuLocationListener;
    /**
     * コンストラクタ
     * @param activity
     */
    public MajibuLocationManager(Activity activity, MajibuLocationListener majibuLocationListener) {
        LogUtil.d(TAG, "####Create MajibuLocationManager");
        mActivity = activity;
        mMajibuLocationListener = majibuLocationListener;
    }

    public void start() {
        LogUtil.d(TAG, "### start MajibuLocataionManager");

        // 権限が取得されていなければ、onLocationSettingFailedを通知して終了する
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Only ACCESS_FINE_LOCATION is checked, and nothing here requests it; a caller has to
            // obtain the permission and call start() again.
            mMajibuLocationListener.onLocationSettingFailed();
            LogUtil.d(TAG, "start() not granted permission");
            return;
        }

        FusedLocationProviderClient locationProviderClient = LocationServices.getFusedLocationProviderClient(mActivity);
        locationProviderClient.getLastLocation()
                .addOnSuccessListener(mActivity, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        LogUtil.d(TAG, "mFusedLocationClient.getLastLocation() onSuccess");
                        // getLastLocation can succeed with a null location when the provider has
                        // none stored; that case is reported as onFailed, the same as a task
                        // failure.
                        if(location != null){
                            LogUtil.d(TAG, "mFusedLocationClient.getLastLocation() onSuccess and get location");
                            mMajibuLocationListener.onSuccess(location);
                        }else{
                            LogUtil.d(TAG, "mFusedLocationClient.getLastLocation() onSuccess and location is null");
                            mMajibuLocationListener.onFailed();
                        }
                    }
                })
                .addOnFailureListener(mActivity, new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        LogUtil.d(TAG, "mFusedLocationClient.getLastLocation() onFailure");
                        mMajibuLocationListener.onFailed();
                    }
                });


    }

    /**
     * Each start() calls at most one of these: onLocationSettingFailed for a missing permission,
     * onSuccess with a non-null location, or onFailed otherwise.
     */
    public interface MajibuLocationListener{


        void onLocationSettingFailed();

        void onFailed();

        void onSuccess(Location location);
    }
}
