// Stand-in for the app's backend (not the real server): POST /v1/login and /v1/register on 127.0.0.1:8089,
// the address of url_v1, with accounts kept in memory. Start it by hand: java stubs/Backend.java
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
    // mobile number -> {id, name, mobile, email, password}
    static final Map<String, String[]> accounts = new HashMap<>();

    public static void main(String[] args) throws IOException {
        start();
    }

    public static void start() throws IOException {
        accounts.put("9000000001", new String[]{"1", "Demo Reader", "9000000001", "demo@example.com", "secret"});
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        server.createContext("/v1/login", exchange -> answer(exchange, login(form(exchange))));
        server.createContext("/v1/register", exchange -> answer(exchange, register(form(exchange))));
        server.start();
    }

    static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
        }
        return form;
    }

    static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    static synchronized String login(Map<String, String> form) {
        if (empty(form, "mobile_no", "password")) return fail("Please fill in every field");
        String[] account = accounts.get(form.get("mobile_no"));
        if (account == null) return fail("This mobile number is not registered");
        if (!account[4].equals(form.get("password"))) return fail("Wrong password");
        return "{\"status\":1,\"message\":\"Welcome\",\"profile\":{\"id\":" + quote(account[0]) + ",\"name\":" + quote(account[1])
                + ",\"mobile\":" + quote(account[2]) + ",\"email\":" + quote(account[3]) + ",\"password\":" + quote(account[4]) + "}}";
    }

    static synchronized String register(Map<String, String> form) {
        if (empty(form, "name", "mobile_no", "email", "password")) return fail("Please fill in every field");
        if (accounts.containsKey(form.get("mobile_no"))) return fail("This mobile number is already registered");
        String id = String.valueOf(accounts.size() + 1);
        accounts.put(form.get("mobile_no"), new String[]{id, form.get("name"), form.get("mobile_no"), form.get("email"), form.get("password")});
        return "{\"status\":1,\"message\":\"Account created, please log in\"}";
    }

    static boolean empty(Map<String, String> form, String... names) {
        for (String name : names) {
            if (form.getOrDefault(name, "").isEmpty()) return true;
        }
        return false;
    }

    static String fail(String message) {
        return "{\"status\":0,\"message\":" + quote(message) + "}";
    }

    static String quote(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
