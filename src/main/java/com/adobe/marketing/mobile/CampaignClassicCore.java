package com.adobe.marketing.mobile;

import java.util.Map;

/**
 * Initializes the CampaignClassic Core SDK
 *
 */
class CampaignClassicCore {
	private static final String LOG_TAG = CampaignClassicCore.class.getSimpleName();
	EventHub eventHub;

	/**
	 * Constructor for CampaignClassicCore Core SDK.
	 * Registers the CampaignClassic module with Mobile Core.
	 *
	 * @param hub EventHub instance
	 * @param details {@link ModuleDetails} instance
	 */
	CampaignClassicCore(final EventHub hub, final ModuleDetails details) {
		this(hub, details, true);
	}

	/**
	 * CampaignClassic Core class constructor which provides an extra parameter to control whether the module should register with Mobile SDK or not.
	 * <p>
	 * This constructor is used for CampaignClassic Core initialization, along with registering the {@link CampaignClassicExtension} with Mobile Core.
	 * During core initialization note that it would be necessary to provide {@link ModuleDetails} object and a reference to the {@link EventHub}
	 * instance on which the module extensions are registered.
	 *
	 * @param hub EventHub instance
	 * @param details {@link ModuleDetails} instance
	 * @param registerModule whether the module should register with Mobile SDK
	 */
	CampaignClassicCore(final EventHub hub, final ModuleDetails details, final boolean registerModule) {
		// Without a hub nothing is registered and eventHub stays null, so the request methods
		// below have no hub to dispatch on.
		if (hub == null) {
			Log.error(LOG_TAG, "CampaignClassicCore - Core initialization was unsuccessful (No EventHub instance found!)");
			return;
		}

		// Stored before registration so the hub is kept even if registering the extension fails.
		eventHub = hub;

		// Register CampaignClassic module only if needed.
		if (registerModule) {
			// register CampaignClassic module with MobileCore
			try {
				eventHub.registerModule(CampaignClassicExtension.class,
										details);
				Log.trace(LOG_TAG, "CampaignClassicCore - Registered %s extension", CampaignClassicExtension.class.getSimpleName());
			} catch (final InvalidModuleException e) {
				Log.debug(LOG_TAG, "CampaignClassicCore - Failed to register %s extension \n Exception: (%s)", CampaignClassicExtension.class.getSimpleName(), e);
				// Returns before the success log; eventHub is already set, so requests still
				// dispatch.
				return;
			}
		}

		Log.debug(LOG_TAG, "CampaignClassicCore - Core initialization was successful");
	}

	/**
	 * Sends the registerDevice request to the CampaignClassic extension
	 *
	 * @param token the push token string
	 * @param userKey the user key string
	 * @param additionalParameters user provided null or non-null additional parameters
	 * @param deviceInfoMap map of device information
	 * @param callback callback for ensuring the call is complete in core, callback has a boolean parameter isRegistrationSuccess, TRUE means the methods executed successfully, FALSE means there was an error executing the method.
	 */
	void registerDevice(final String token, final String userKey,
						final Map<String, Object> additionalParameters, final Map<String, String> deviceInfoMap, final AdobeCallback<Boolean> callback) {
		// Create an event to request registration
		final EventData registerData = new EventData();
		// All three requests share the CAMPAIGN type and REQUEST_CONTENT source; the boolean flag
		// is what tells them apart.
		registerData.putBoolean("registerdevice", true);
		registerData.putString("devicetoken", token);
		registerData.putString("userkey", userKey);
		// The additional parameters map may be null.
		registerData.putTypedMap("additionalparameters", additionalParameters, PermissiveVariantSerializer.DEFAULT_INSTANCE);
		registerData.putStringMap("deviceinfo", deviceInfoMap);

		final Event registerDeviceRequest = new Event.Builder("CampaignClassic Register Device",
				EventType.CAMPAIGN,
				EventSource.REQUEST_CONTENT)
				.setData(registerData)
				.build();

		// If user wants callbacks to be invoked in core, setup the listener
		if (callback != null) {
			// Registered before the dispatch below, so the response cannot arrive before a
			// listener exists. The listener matches on the response pair ID and fires once.
			eventHub.registerOneTimeListener(registerDeviceRequest.getResponsePairID(), new Module.OneTimeListenerBlock() {
				@Override
				public void call(Event event) {

					final EventData eventData = event.getData();
					// A response without "registrationstatus" reports failure.
					callback.call(eventData.optBoolean("registrationstatus", false));
				}
			});

		}

		eventHub.dispatch(registerDeviceRequest);
	}

	/**
	 * Sends trackNotification event with the map representing messageInfo details
	 *
	 * @param messageInfoMap map extracted by the extension from the payload
	 */
	void trackNotificationReceive(final Map<String, String> messageInfoMap) {
		// No listener is registered here, so no response is awaited.
		final EventData trackData = new EventData();
		trackData.putBoolean("trackreceive", true);
		trackData.putStringMap("trackinfo", messageInfoMap);

		final Event trackNotification = new Event.Builder("CampaignClassic Track Notification Receive",
				EventType.CAMPAIGN,
				EventSource.REQUEST_CONTENT)
				.setData(trackData)
				.build();
		eventHub.dispatch(trackNotification);

	}

	/**
	 * Sends trackNotificationClick event with the map representing messageInfo details
	 *
	 * @param messageInfoMap map extracted by the extension from the payload
	 */
	void trackNotificationClick(final Map<String, String> messageInfoMap) {
		final EventData trackData = new EventData();
		trackData.putBoolean("trackclick", true);
		trackData.putStringMap("trackinfo", messageInfoMap);

		final Event trackNotification = new Event.Builder("CampaignClassic Track Notification Click",
				EventType.CAMPAIGN,
				EventSource.REQUEST_CONTENT)
				.setData(trackData)
				.build();
		eventHub.dispatch(trackNotification);
	}
}
