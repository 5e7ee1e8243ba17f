// Stand-in for the app's backend (replacement server): JSON, money, form and time
// helpers shared by the server's parts. Money follows utils/GsonFactory: "#0.00" strings on the API
// base, {"amount","currencyCode"} objects on the liability service, epoch ms for dates.
package com.amazon.localregister.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Json {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);
    private static final Pattern LEADING_NUMBER = Pattern.compile("^-?[0-9]*\\.?[0-9]+");

    private Json() {
    }

    /** Reads money the way the app's Money.parse does: string, number or {amount}; missing is 0. */
    static BigDecimal money(JsonElement e) {
        if (e == null || e.isJsonNull()) {
            return ZERO;
        }
        if (e.isJsonObject()) {
            return money(e.getAsJsonObject().get("amount"));
        }
        if (!e.isJsonPrimitive()) {
            return ZERO;
        }
        Matcher m = LEADING_NUMBER.matcher(e.getAsString().replaceAll("[^0-9./-]", ""));
        return m.find() ? new BigDecimal(m.group()).setScale(2, RoundingMode.HALF_UP) : ZERO;
    }

    static BigDecimal money(JsonObject o, String key) {
        return o == null ? ZERO : money(o.get(key));
    }

    static BigDecimal money(String s) {
        return s == null ? ZERO : money(new com.google.gson.JsonPrimitive(s));
    }

    static String str(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static JsonObject moneyObject(BigDecimal amount) {
        JsonObject o = new JsonObject();
        o.addProperty("amount", amount.setScale(2, RoundingMode.HALF_UP).doubleValue());
        o.addProperty("currencyCode", "USD");
        return o;
    }

    /** model/report/CurrencyAmount. */
    static JsonObject currency(BigDecimal amount) {
        JsonObject o = new JsonObject();
        o.addProperty("unit", "USD");
        o.addProperty("amount", amount.setScale(2, RoundingMode.HALF_UP).doubleValue());
        return o;
    }

    static String s(JsonObject o, String key) {
        if (o == null) {
            return null;
        }
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String key, double def) {
        String v = s(o, key);
        if (v == null || v.trim().isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static boolean b(JsonObject o, String key) {
        String v = s(o, key);
        return v != null && Boolean.parseBoolean(v);
    }

    static JsonObject o(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    static JsonArray a(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    /** Any body that is not a JSON object (empty, "null", form text) reads as {}. */
    static JsonObject parseObject(String text) {
        try {
            JsonElement e = JsonParser.parseString(text == null ? "" : text);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static Map<String, String> form(String body) {
        Map<String, String> map = new LinkedHashMap<>();
        if (body == null || body.isEmpty()) {
            return map;
        }
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(decode(k), decode(v));
        }
        return map;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** Percent-decoding only: a '+' stays a '+' (used for the raw access token). */
    static String percentDecode(String s) {
        return s.indexOf('%') < 0 ? s : decode(s.replace("+", "%2B"));
    }

    static String time(long ms, ZoneId zone, String pattern) {
        return DateTimeFormatter.ofPattern(pattern, Locale.US).format(Instant.ofEpochMilli(ms).atZone(zone));
    }

    /** Display form used for transactionDateAndTime, transactionTimeStamp and snapshotTimeString. */
    static String display(long ms, ZoneId zone) {
        return time(ms, zone, "MMM d, yyyy h:mm a");
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
