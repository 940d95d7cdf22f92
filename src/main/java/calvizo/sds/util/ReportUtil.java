package calvizo.sds.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import calvizo.core.exception.R2SystemException;
import calvizo.core.util.ApplicationUtil;
import calvizo.core.util.ConfigUtil;
import calvizo.core.util.IdUtil;
import calvizo.sds.model.AbtestResponse;
import calvizo.sds.wrapper.GsonWrapper;
import calvizo.sds.ws.OkHttpClientFactory;

/**
 * Helpers shared by the requests to SDS: the app key, the API URL, the common form fields, the
 * POST itself and the reply status.
 */
public class ReportUtil {

    private static final String LOG_TAG = "r2core";

    private static final String DEFAULT_SERVER_URL = "https://sds.example/sds-api";

    /**
     * The app key is the SHA-256 of the package name in lower-case hex (64 characters).
     */
    public static String createAppKey(String packageName) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(packageName.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The URL of an SDS API, e.g. "crash/", under the manifest meta-data R2_SDS_SERVER_URL.
     */
    public static String getApiUrl(Context context, String path) {
        String serverURL = null;
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                serverURL = metaData.getString("R2_SDS_SERVER_URL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            if (ConfigUtil.isDebug()) Log.v(LOG_TAG, e.getMessage());
        }
        if (serverURL == null) {
            serverURL = DEFAULT_SERVER_URL;
        }
        return Uri.withAppendedPath(Uri.parse(serverURL), path).toString();
    }

    /**
     * The form fields every SDS request carries: appIdText, appKey, deviceId, versionName and
     * osVersion.
     */
    public static Map<String, String> createParams(Context context) {
        String packageName = context.getPackageName();
        String versionName = null;
        try {
            versionName = ApplicationUtil.getVersionName(context);
        } catch (R2SystemException e) {
            if (ConfigUtil.isDebug()) Log.v(LOG_TAG, e.getMessage());
        }
        Map<String, String> params = new HashMap<>();
        params.put("appIdText", packageName);
        params.put("appKey", createAppKey(packageName));
        params.put("deviceId", IdUtil.getUUID(context));
        params.put("versionName", versionName != null ? versionName : "");
        params.put("osVersion", String.valueOf(Build.VERSION.SDK_INT));
        return params;
    }

    /**
     * POSTs the params as a form and returns the reply body, whatever the HTTP status.
     */
    public static String send(String url, Map<String, String> params) throws IOException {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            builder.add(param.getKey(), param.getValue());
        }
        if (ConfigUtil.isDebug()) Log.d(LOG_TAG, "送信先: " + url + " " + params.keySet());

        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Response response = OkHttpClientFactory.getOkHttpClient().newCall(request).execute();
        String json = response.body().string();

        if (ConfigUtil.isDebug()) Log.d(LOG_TAG, "レスポンス: " + json);
        return json;
    }

    /**
     * True when the reply is {"results":{"status":"OK",...}}.
     */
    public static boolean isStatusOk(String json) {
        AbtestResponse response = GsonWrapper.fromJson(json, AbtestResponse.class);
        return response != null && response.results != null && AbtestResponse.Status.OK.equals(response.results.status);
    }
}
