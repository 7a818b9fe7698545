/*
 * Handles campaign events from the event hub. hear checks the event's data flags and posts a
 * registration or a tracking hit as JSON to the server named by the campaign_server string
 * resource. Only a registration gets an answer: a response event paired with the request that
 * carries registrationstatus. The result of a tracking hit is dropped.
 */
package com.adobe.marketing.mobile;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import ie.three.my3.R;

/**
 * The CampaignClassic module: handles the requests that {@link CampaignClassicCore} dispatches
 * against the campaign server.
 */
class CampaignClassicExtension extends Module {
	private static final String LOG_TAG = CampaignClassicExtension.class.getSimpleName();

	CampaignClassicExtension(final EventHub hub) {
		super(hub);
	}

	@Override
	public void hear(final Event event) {
		final EventData data = event.getData();

		// The flags are checked in order, so an event with registerdevice is only registered, even
		// if it also has a tracking flag. An event with none of the flags is ignored.
		if (data.optBoolean("registerdevice", false)) {
			// The response is paired with the request, so it reaches the request's one-time listener.
			final EventData responseData = new EventData();
			responseData.putBoolean("registrationstatus", post("/campaign/registration", new JSONObject(data.toMap())));
			getEventHub().dispatch(new Event.Builder("CampaignClassic Register Device Response",
					EventType.CAMPAIGN,
					EventSource.RESPONSE_CONTENT)
					.setData(responseData)
					.setPairID(event.getResponsePairID())
					.build());
		} else if (data.optBoolean("trackreceive", false) || data.optBoolean("trackclick", false)) {
			final Map<String, Object> trackData = new HashMap<>(data.toMap());
			// Click wins over receive. For example, trackclick true together with trackreceive
			// true gives action click. The event's other data goes into the body unchanged.
			trackData.put("action", data.optBoolean("trackclick", false) ? "click" : "receive");
			post("/campaign/track", new JSONObject(trackData));
		}
	}

	/**
	 * POSTs the body to the campaign server and returns whether the server accepted it.
	 */
	private boolean post(final String path, final JSONObject body) {
		try {
			final String server = MobileCore.getApplication().getString(R.string.campaign_server);
			final HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);

			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}

			// Any other status, such as 201 or 204, counts as refused. An IOException while
			// connecting or writing also gives false, after a debug log.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (final IOException e) {
			Log.debug(LOG_TAG, "CampaignClassicExtension - Request to %s failed (%s)", path, e);
			return false;
		}
	}
}
