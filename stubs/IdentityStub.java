/*
 * Serves a login handshake over the JDK HttpServer from JSON read at start: StartAuthentication
 * files the user under its new session id and password mechanism id, AdvanceAuthentication removes
 * that entry, checks tenant and password, and issues a random bearer token, and the vaults call
 * maps that token back to the user's vaults. Tokens stay in memory with no expiry check, whatever
 * expires_in says.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stand-in for the platform identity service and its vault broker, which can't be had here: serves
 * the three calls of PlatformLogin for the data in stubs/identity.json, on the port given.
 */
public class IdentityStub {
    private static JSONObject data;
    /** Open sessions, keyed by session id and Password mechanism id, to user name. */
    private static final Map<String, String> sessions = new ConcurrentHashMap<>();
    private static final Map<String, String> tokens = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public static HttpServer start(int port) throws IOException {
        data = new JSONObject(Files.readString(Path.of("stubs/identity.json")));
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/identity/Security/StartAuthentication", exchange -> reply(exchange, 200, startAuthentication(read(exchange))));
        server.createContext("/identity/Security/AdvanceAuthentication", exchange -> reply(exchange, 200, advanceAuthentication(read(exchange))));
        server.createContext("/vaultbroker/api/vaults", IdentityStub::vaults);
        server.start();
        return server;
    }

    private static JSONObject user(String userName) {
        return data.getJSONObject("users").optJSONObject(userName);
    }

    private static JSONObject startAuthentication(JSONObject request) {
        String userName = request.optString("User");
        if (user(userName) == null) {
            return new JSONObject().put("success", false);
        }
        String sessionId = UUID.randomUUID().toString();
        String passwordId = UUID.randomUUID().toString();
        sessions.put(sessionId + " " + passwordId, userName);
        List<Map<String, String>> mechanisms = List.of(
                Map.of("MechanismId", "email", "PromptSelectMech", "Email"),
                Map.of("MechanismId", passwordId, "PromptSelectMech", "Password"));
        return new JSONObject(Map.of("success", true, "Result", Map.of("SessionId", sessionId,
                "TenantId", data.getString("tenantId"), "Challenges", List.of(Map.of("Mechanisms", mechanisms)))));
    }

    private static JSONObject advanceAuthentication(JSONObject request) {
        String userName = sessions.remove(request.optString("SessionId") + " " + request.optString("MechanismId"));
        if (userName == null || !data.getString("tenantId").equals(request.optString("TenantId"))
                || !user(userName).getString("password").equals(request.optString("Answer"))) {
            return new JSONObject().put("success", false);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, userName);
        Map<String, Object> oAuthTokens = Map.of("access_token", token, "expires_in", data.getLong("tokenLifetime"));
        return new JSONObject(Map.of("success", true, "Result", Map.of("OAuthTokens", oAuthTokens)));
    }

    private static void vaults(HttpExchange exchange) throws IOException {
        String userName = tokens.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("bearer ", ""));
        if (userName == null) {
            reply(exchange, 401, "Unknown bearer token");
        } else {
            reply(exchange, 200, new JSONObject().put("vaults", user(userName).get("vaults")));
        }
    }

    private static JSONObject read(HttpExchange exchange) {
        return new JSONObject(new JSONTokener(exchange.getRequestBody()));
    }

    private static void reply(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = body.toString().getBytes();
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
