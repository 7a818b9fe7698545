/*
 * Sets up the Adobe Mobile SDK when the Android app process is created: it turns on debug logging,
 * attaches the application, configures with an app ID read from string resources and marks the
 * wrapper as Cordova, then registers extensions and starts the core.
 */
package com.adobe.marketing.mobile.cordova;

import android.app.Application;
import android.util.Log;

import com.adobe.marketing.mobile.Analytics;
import com.adobe.marketing.mobile.Assurance;
import com.adobe.marketing.mobile.Identity;
import com.adobe.marketing.mobile.InvalidInitException;
import com.adobe.marketing.mobile.Lifecycle;
import com.adobe.marketing.mobile.LoggingMode;
import com.adobe.marketing.mobile.MobileCore;
import com.adobe.marketing.mobile.Signal;
import com.adobe.marketing.mobile.WrapperType;

import ie.three.my3.R;

public class My3Application  extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MobileCore.setLogLevel(LoggingMode.DEBUG);
        MobileCore.setApplication(this);
        String adobeAppID = this.getResources().getString(R.string.adobe_app_id);
        MobileCore.configureWithAppID(adobeAppID);
        MobileCore.setWrapperType(WrapperType.CORDOVA);
        // If one registration throws, the ones after it in this block are skipped, and the error
        // is only logged.
        try {
            Identity.registerExtension();
            Lifecycle.registerExtension();
            Signal.registerExtension();
            Assurance.registerExtension();
        } catch (Exception e) {
            Log.e("Adobe TAG", "ErrorMessage" + e.getMessage());
        }
        // Analytics is registered inside the start callback, not with the extensions above.
        MobileCore.start(o -> {
            try {
                Analytics.registerExtension();
            } catch (InvalidInitException e) {
                e.printStackTrace();
            }
        });
    }
}
