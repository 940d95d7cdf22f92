/*
 * Lazily creates one OkHttpClient, set to a 7-second connect timeout, and hands the same instance
 * to every later caller.
 */
package calvizo.sds.ws;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * OkHttpClientを作成するクラス<BR/>
 *
 * */
public class OkHttpClientFactory {

    private static OkHttpClient sOkHttpClient;

    public static OkHttpClient getOkHttpClient() {
        if(sOkHttpClient == null) {
            createOkHttpClient();
        }
        return sOkHttpClient;
    }

    private static void createOkHttpClient() {
        sOkHttpClient= new OkHttpClient();
        sOkHttpClient.setConnectTimeout(7, TimeUnit.SECONDS);
    }
}
