// Stand-in for the app's three remote services: the push-token registry and the monitoring
// service of the messaging platform, and the campaign server. It keeps what it is sent in memory,
// answers from it, prints one line a request and refuses (400) a request that lacks its required field.
package standin;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StandInServer {
	public static final int PORT = 8765;
	/** Push tokens by account id + "/" + app install id. */
	public static final Map<String, String> pushTokens = new ConcurrentHashMap<>();
	/** Campaign registrations by device token. */
	public static final Map<String, JSONObject> registrations = new ConcurrentHashMap<>();
	public static final List<JSONObject> trackingHits = new CopyOnWriteArrayList<>();
	/** Monitoring visitor ids by consumer id, and the SDEs sent for each visitor id. */
	public static final Map<String, String> visitorIds = new ConcurrentHashMap<>();
	public static final Map<String, JSONArray> sdes = new ConcurrentHashMap<>();
	private static HttpServer server;

	private interface Handler {
		/** Returns the answer, or null to refuse the request. */
		JSONObject answer(JSONObject request) throws JSONException;
	}

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
		route("/push/register", request -> {
			final String token = request.optString("token");
			if (token.isEmpty()) {
				return null;
			}
			pushTokens.put(request.optString("accountId") + "/" + request.optString("appInstallId"), token);
			return new JSONObject();
		});
		route("/campaign/registration", request -> {
			if (request.optString("devicetoken").isEmpty()) {
				return null;
			}
			registrations.put(request.getString("devicetoken"), request);
			return new JSONObject();
		});
		route("/campaign/track", request -> {
			if (!request.has("trackinfo")) {
				return null;
			}
			trackingHits.add(request);
			return new JSONObject();
		});
		route("/monitoring/engagement", request -> {
			final JSONObject answer = visit(request);
			if (answer == null) {
				return null;
			}
			final JSONArray entryPoints = request.optJSONArray("entryPoints");
			final JSONArray engagements = new JSONArray();
			for (int i = 0; entryPoints != null && i < entryPoints.length(); i++) {
				engagements.put(new JSONObject().put("entryPoint", entryPoints.get(i)).put("engagementId", UUID.randomUUID().toString()));
			}
			return answer.put("engagements", engagements);
		});
		route("/monitoring/sde", request -> {
			final JSONObject answer = visit(request);
			if (answer != null) {
				sdes.put(answer.getString("visitorId"), request.optJSONArray("engagementAttributes"));
			}
			return answer;
		});
		server.start();
		System.out.println("Stand-in server on http://localhost:" + PORT);
	}

	/** The visitor id of the request's first consumer and its session id, or null when it names no consumer. */
	private static JSONObject visit(final JSONObject request) throws JSONException {
		final JSONArray identities = request.optJSONArray("identities");
		if (identities == null || identities.length() == 0) {
			return null;
		}
		final String consumerId = identities.getJSONObject(0).getString("consumerId");
		final String sessionId = request.optString("sessionId");
		return new JSONObject()
				.put("visitorId", visitorIds.computeIfAbsent(consumerId, id -> UUID.randomUUID().toString()))
				.put("sessionId", sessionId.isEmpty() ? UUID.randomUUID().toString() : sessionId);
	}

	private static void route(final String path, final Handler handler) {
		server.createContext(path, exchange -> {
			JSONObject answer;
			try {
				final String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				System.out.println(exchange.getRequestMethod() + " " + path + " " + body);
				answer = handler.answer(new JSONObject(body));
			} catch (final JSONException e) {
				answer = null;
			}
			final byte[] bytes = String.valueOf(answer).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(answer == null ? 400 : 200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
	}

	public static void main(final String[] args) throws IOException {
		start();
	}
}
