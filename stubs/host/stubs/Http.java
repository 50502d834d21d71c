// Stand-in helpers shared by the API server and identity server stand-ins: JSON (Gson with the
// app's wire date format), query/form parsing and response writing on the JDK HttpServer.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Http {

    /** The wire date format, in the JVM's default time zone. */
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    public static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .disableHtmlEscaping()
            .registerTypeAdapter(Date.class, new DateAdapter())
            .create();

    private Http() {
    }

    /** Thrown by handlers to answer with a bare status code. */
    public static class Status extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;

        public Status(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }

    static class DateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {
        @Override
        public JsonElement serialize(Date src, Type type, JsonSerializationContext ctx) {
            return new JsonPrimitive(formatDate(src));
        }

        @Override
        public Date deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) {
            return parseDate(json);
        }
    }

    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT).format(date);
    }

    /** Reads the wire format, also with fractional seconds or an offset (or epoch millis). */
    public static Date parseDate(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            return null;
        }
        String s = json.getAsString().trim();
        if (s.matches("-?\\d+")) {
            return new Date(Long.parseLong(s));
        }
        try {
            String zone = null;
            int t = s.indexOf('T');
            if (s.endsWith("Z")) {
                zone = "+00:00";
                s = s.substring(0, s.length() - 1);
            } else if (t > 0 && (s.lastIndexOf('+') > t || s.lastIndexOf('-') > t)) {
                int at = Math.max(s.lastIndexOf('+'), s.lastIndexOf('-'));
                zone = s.substring(at);
                s = s.substring(0, at);
            }
            int dot = s.indexOf('.');
            if (dot > 0) {
                s = s.substring(0, dot);
            }
            if (zone == null) {
                return new SimpleDateFormat(DATE_FORMAT).parse(s);
            }
            if (zone.matches("[+-]\\d{4}")) {
                zone = zone.substring(0, 3) + ":" + zone.substring(3);
            }
            return new SimpleDateFormat(DATE_FORMAT + "XXX").parse(s + zone);
        } catch (ParseException e) {
            throw new JsonParseException("Bad date: " + json);
        }
    }

    /** A JSON object built from key/value pairs, keeping their order. */
    public static Map<String, Object> obj(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    public static JsonObject readJson(HttpExchange ex) throws IOException {
        String body = readBody(ex);
        try {
            JsonElement el = new JsonParser().parse(body);
            if (!el.isJsonObject()) {
                throw new Status(400);
            }
            return el.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new Status(400);
        } catch (IllegalStateException e) {
            throw new Status(400);
        }
    }

    public static String str(JsonObject o, String key) {
        JsonElement el = o.get(key);
        if (el == null || el instanceof JsonNull) {
            return null;
        }
        return el.isJsonPrimitive() ? el.getAsString() : el.toString();
    }

    public static JsonObject child(JsonObject o, String key) {
        JsonElement el = o.get(key);
        return el != null && el.isJsonObject() ? el.getAsJsonObject() : null;
    }

    public static boolean bool(JsonObject o, String key) {
        String s = str(o, key);
        return s != null && Boolean.parseBoolean(s);
    }

    public static BigDecimal money(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null ? null : new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            throw new Status(400);
        }
    }

    public static int integer(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null ? 0 : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Status(400);
        }
    }

    public static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Parses "a=1&b=2" (a query string or a form body); later duplicates are ignored. */
    public static Map<String, String> parseForm(String s) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!map.containsKey(key)) {
                map.put(key, value);
            }
        }
        return map;
    }

    public static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            throw new Status(400);
        }
    }

    public static String encode(String s) {
        try {
            // URLEncoder produces HTML form encoding, where a space becomes "+"; swapping that for
            // "%20" lets the result also stand in a query string or redirect URI, and a literal
            // "+" is unaffected since URLEncoder has already turned it into "%2B".
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String html(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    public static String bearer(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.regionMatches(true, 0, "Bearer ", 0, 7)) {
            return null;
        }
        String token = header.substring(7).trim();
        return token.isEmpty() ? null : token;
    }

    public static void sendJson(HttpExchange ex, int code, Object body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", GSON.toJson(body));
    }

    public static void send(HttpExchange ex, int code, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", contentType);
        // The JDK HttpServer takes -1 as "no body" and 0 as "chunked, length unknown", so an empty
        // body must be announced as -1.
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** A status with no body (200 for void endpoints, 204, 401, 403, 404...). */
    public static void sendEmpty(HttpExchange ex, int code) throws IOException {
        // With -1 no body stream is used, so the exchange is closed directly instead of through
        // getResponseBody().
        ex.sendResponseHeaders(code, -1);
        ex.close();
    }
}
