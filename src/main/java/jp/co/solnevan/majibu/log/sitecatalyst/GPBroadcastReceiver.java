package jp.co.solnevan.majibu.log.sitecatalyst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.adobe.marketing.mobile.MobileServices;

/**
 * BroadcastReceiver for capturing the referrer attribution from Google Play server
 */
public class GPBroadcastReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Hands the Play install-referrer broadcast to the Adobe Mobile SDK for attribution.
		MobileServices.processReferrer(context, intent);
	}

}
