/*
 * Gives the app static campaign calls that all forward to one CampaignClassicCore.
 * registerExtension must run first, since it creates that core. registerDevice also adds the
 * device's brand, manufacturer and model from android.os.Build before forwarding.
 */
package com.adobe.marketing.mobile;

import android.os.Build;

import com.adobe.marketing.mobile.campaignclassic.BuildConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The public CampaignClassic API: registers the extension with Mobile Core and hands the requests
 * on to {@link CampaignClassicCore}.
 */
public class CampaignClassic {
	private static CampaignClassicCore campaignClassicCore;

	public static void registerExtension() {
		campaignClassicCore = new CampaignClassicCore(MobileCore.getEventHub(),
				new ModuleDetails("CampaignClassic", BuildConfig.EXTENSION_VERSION));
	}

	public static void registerDevice(final String token, final String userKey,
									  final Map<String, Object> additionalParameters, final AdobeCallback<Boolean> callback) {
		// CampaignClassicTest reads deviceName back under the registration's deviceinfo and
		// expects it to equal Build.MODEL.
		final Map<String, String> deviceInfo = new HashMap<>();
		deviceInfo.put("deviceBrand", Build.BRAND);
		deviceInfo.put("deviceManufacturer", Build.MANUFACTURER);
		deviceInfo.put("deviceName", Build.MODEL);
		campaignClassicCore.registerDevice(token, userKey, additionalParameters, deviceInfo, callback);
	}

	public static void trackNotificationReceive(final Map<String, String> trackInfo) {
		campaignClassicCore.trackNotificationReceive(trackInfo);
	}

	public static void trackNotificationClick(final Map<String, String> trackInfo) {
		campaignClassicCore.trackNotificationClick(trackInfo);
	}
}
