package com.evdedex.plugin;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.evdedex.infra.ICallback;
import com.evdedex.infra.InitEvdeDexProperties;
import com.evdedex.infra.auth.LPAuthenticationParams;
import com.evdedex.infra.callbacks.InitEvdeDexCallBack;
import com.evdedex.infra.model.PushMessage;
import com.evdedex.messaging.sdk.api.EvdeDex;

import ie.three.my3.R;

public class My3FirebaseService extends FirebaseMessagingService {

    /**
     * Both flags belong to this service instance, so they start false again whenever the service
     * is recreated.
     */
    private boolean isInitializing = false;
    private boolean isInitialized = false;
    /** The latest token, which a retry after a failed initialization or registration registers. */
    private String pendingToken;
    private static final long RETRY_DELAY_MS = 60000;
    private final Handler retryHandler = new Handler(Looper.getMainLooper());


    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {

        // Messages with an empty data payload are skipped entirely.
        if (remoteMessage.getData().size() > 0) {

            final String accountId = getString(R.string.lp_account_number);
            // Handling LP push notification
            PushMessage msg = EvdeDex.handlePushMessage(this, remoteMessage.getData(), accountId, false);

            // A notification is shown only when the SDK returned a PushMessage.
            if (msg != null)
                NotificationUI.showNotification(this, msg);
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        final String accountId = getString(R.string.lp_account_number);
        // The package name is passed as the app install id.
        final String appInstallId = this.getApplicationContext().getPackageName();
        pendingToken = token;

        // Register the token, initializing the EvdeDex SDK first if needed
        if (isInitialized)
            registerPusher(accountId, appInstallId, token);
        else
            initEvdeDex(accountId, appInstallId);
    }

    private void initEvdeDex(final String accountId, final String appInstallId) {

        // While an initialization is pending, further calls do nothing; it registers the latest token.
        if (!isInitializing) {
            isInitializing = true;

            EvdeDex.initialize(this, new InitEvdeDexProperties(accountId, appInstallId, new InitEvdeDexCallBack() {
                @Override
                public void onInitSucceed() {

                    isInitializing = false;
                    isInitialized = true;

                    // Set the console log to VERBOSE
                    EvdeDex.setIsDebuggable(true);

                    // Store the account number in SharedPreferences
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(My3FirebaseService.this);
                    sp.edit().putString("lp_account_id", accountId).apply();

                    // Registration runs only after initialization succeeds, using the latest token.
                    registerPusher(accountId, appInstallId, pendingToken);
                }

                @Override
                public void onInitFailed(Exception e) {
                    // Clearing the flag lets the retry start initialization again with the latest token.
                    isInitializing = false;
                    retryHandler.postDelayed(() -> initEvdeDex(accountId, appInstallId), RETRY_DELAY_MS);
                }
            }));
        }
    }

    private void registerPusher(final String accountId, final String appInstallId, final String token) {
        LPAuthenticationParams lpAuthenticationParams = new LPAuthenticationParams();
        EvdeDex.registerLPPusher(accountId, appInstallId, token, lpAuthenticationParams, new ICallback<Void, Exception>() {
            @Override
            public void onSuccess(Void aVoid) {
                // The token was successfully registered.
            }

            @Override
            public void onError(Exception e) {
                // The token registration failed: register the latest token again later.
                retryHandler.postDelayed(() -> registerPusher(accountId, appInstallId, pendingToken), RETRY_DELAY_MS);
            }
        });
    }
}
