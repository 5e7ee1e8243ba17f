// Stand-in for the app's backend (not published anywhere; rebuilt from the app's callers):
// a small working replacement server on the JDK's HttpServer with Gson and in-memory state. It serves the
// API base (<root>/api), the liability service (<root>/liability, Coral POSTs on x-amz-target), the
// add-bank-account form (<root>/liability-forms), onboarding (<root>/onboarding), the web pages
// (<root>/pages), and the catalog images it hands out upload URLs for. Loopback only.
package com.amazon.localregister.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public final class ReplacementServer {
    /** A staff invitation is good for this long. */
    static final long INVITE_VALIDITY = 14 * ServerMerchant.DAY;

    /** One HTTP request as the handlers see it. */
    static final class Call {
        final String method;
        final String path;
        final String rawQuery;
        final Headers headers;
        final byte[] body;

        Call(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            rawQuery = ex.getRequestURI().getRawQuery();
            headers = ex.getRequestHeaders();
            body = ex.getRequestBody().readAllBytes();
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            return Json.parseObject(text());
        }

        /** A query parameter, percent-decoded ('+' kept when raw is true). */
        String query(String name, boolean raw) {
            if (rawQuery == null) {
                return null;
            }
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                if (k.equals(name)) {
                    String v = eq < 0 ? "" : pair.substring(eq + 1);
                    return raw ? Json.percentDecode(v) : Json.decode(v);
                }
            }
            return null;
        }
    }

    /** What goes back: status, content type, bytes, extra headers. */
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;
        final Map<String, List<String>> headers = new LinkedHashMap<>();

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, JsonElement body) {
            return new Reply(status, "application/json; charset=utf-8", Json.utf8(Json.GSON.toJson(body)));
        }

        static Reply ok(JsonElement body) {
            return json(200, body);
        }

        Reply header(String name, String value) {
            headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
            return this;
        }
    }

    /** A failed call; the body follows model/BadNetworkResponse. */
    static final class ApiError extends RuntimeException {
        final int status;
        final JsonObject body;

        ApiError(int status, String errorCode, String errorType, boolean retryable, String message) {
            super(message);
            this.status = status;
            body = new JsonObject();
            body.addProperty("errorCode", errorCode);
            body.addProperty("errorType", errorType);
            body.addProperty("retryable", retryable ? "AFTER_DELAY" : "NEVER");
            if (!retryable) {
                body.addProperty("retryability", "NONRETRYABLE");
            }
            body.addProperty("message", message);
            body.addProperty("userErrorMessage", message);
            body.addProperty("isDeprecated", false);
        }
    }

    static ApiError badData(String errorCode, String message) {
        return new ApiError(400, errorCode, "BAD_DATA", false, message);
    }

    /** Who is calling: the merchant acted on, the caller's e-mail, and the invite if staff. */
    static final class Who {
        final ServerMerchant merchant;
        final String email;
        final ServerMerchant.StaffInvite staff;

        Who(ServerMerchant merchant, String email, ServerMerchant.StaffInvite staff) {
            this.merchant = merchant;
            this.email = email;
            this.staff = staff;
        }
    }

    private final HttpServer http;
    final Random random = new SecureRandom();
    final Map<String, ServerMerchant> merchants = new LinkedHashMap<>();
    final Map<String, String[]> uploads = new HashMap<>();   // one-time key -> {owner email, item id, image name}
    final Map<String, byte[]> images = new HashMap<>();
    private final Sales sales = new Sales(this);
    private final Reports reports = new Reports();
    private final Liability liability = new Liability(this);
    private final Catalog catalog = new Catalog(this);
    private final ReaderConfigs readerConfigs = new ReaderConfigs(this);
    private final Map<String, String> lastBodies = new HashMap<>();  // API path -> body of its last call

    private ReplacementServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public static ReplacementServer start(int port) throws IOException {
        ReplacementServer server = new ReplacementServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String root() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement server listening on " + server.root());
        System.out.println("API base " + server.root() + "/api, liability " + server.root() + "/liability");
    }

    // ---- Java API for runs and tests --------------------------------------------------------

    /** The merchant owning this e-mail, created (an active owner on the register) if the server does not know it yet. */
    public synchronized ServerMerchant merchant(String email) {
        String key = email.trim().toLowerCase(Locale.US);
        return merchants.computeIfAbsent(key, k -> new ServerMerchant(this, k));
    }

    /** The merchant owning this e-mail, or null. */
    public synchronized ServerMerchant findMerchant(String email) {
        return merchants.get(email.trim().toLowerCase(Locale.US));
    }

    /** The body of the last call to an API path (e.g. "/payments/cancel"), or null. */
    public synchronized String lastBody(String apiPath) {
        return lastBodies.get(apiPath);
    }

    // ---- HTTP plumbing ----------------------------------------------------------------------

    private void handle(HttpExchange ex) {
        Reply reply;
        try {
            Call call = new Call(ex);
            synchronized (this) {
                reply = route(call);
            }
        } catch (ApiError e) {
            reply = Reply.json(e.status, e.body);
        } catch (RuntimeException | IOException e) {
            reply = Reply.json(500, new ApiError(500, "INTERNAL_ERROR", "SERVICE_FAILURE", true,
                    "The server could not complete the request.").body);
        }
        try {
            Headers h = ex.getResponseHeaders();
            h.set("Content-Type", reply.type);
            h.set("Cache-Control", "no-store");
            for (Map.Entry<String, List<String>> e : reply.headers.entrySet()) {
                for (String v : e.getValue()) {
                    h.add(e.getKey(), v);
                }
            }
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            if (reply.body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(reply.body);
                }
            }
        } catch (IOException ignored) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Reply route(Call c) {
        String p = c.path;
        if (p.startsWith("/api/") || p.equals("/liability") || p.startsWith("/liability-forms/")) {
            if (p.startsWith("/api/")) {
                lastBodies.put(p.substring(4), c.text());
            }
            return p.startsWith("/api/") ? api(c, p.substring(4)) : p.equals("/liability")
                    ? liability.coral(c, identify(c.header("x-amz-access-token"), false))
                    : liability.form(c, p.substring("/liability-forms".length()),
                            identify(c.header("x-amz-access-token"), false));
        }
        if (p.startsWith("/reader-configs/")) {
            return readerConfigs.handle(c, p.substring("/reader-configs".length()));
        }
        if (p.startsWith("/images/")) {
            return catalog.image(c, p.substring("/images/".length()));
        }
        if (p.equals("/onboarding") || p.startsWith("/onboarding/")) {
            return onboarding(c);
        }
        if (p.equals("/pages") || p.startsWith("/pages/") || p.equals("/")) {
            return page(p);
        }
        throw new ApiError(404, "NOT_FOUND", "BAD_DATA", false, "No such resource: " + p);
    }

    private Reply api(Call c, String path) {
        if (path.equals("/features")) {
            return Reply.ok(features());
        }
        if (path.equals("/profile")) {
            return Reply.ok(profile(identify(c.query("access_token", true), false)));
        }
        Who who = identify(c.header("x-amz-access-token"), path.equals("/merchant/account-info"));
        ServerMerchant m = who.merchant;
        switch (path) {
            case "/merchant/account-info":
                return Reply.ok(accountInfo(who));
            case "/merchant/settings":
                return Reply.ok(saveSettings(m, c.json()));
            case "/payments/cash":
                return Reply.ok(sales.pay(m, "CASH", c.json()));
            case "/payments/keyed":
                return Reply.ok(sales.pay(m, "KEYED", keyedBody(c)));
            case "/payments/swipe":
                return Reply.ok(sales.pay(m, "SWIPE", c.json()));
            case "/payments/emv":
                return Reply.ok(sales.pay(m, "EMV", c.json()));
            case "/payments/cancel":
                return Reply.ok(sales.cancel(m, c.json()));
            case "/payments/signature":
                return Reply.ok(sales.signature(m, c.json()));
            case "/receipts/email":
                return Reply.ok(sales.emailReceipt(m, c.json()));
            case "/transactions/detail":
                return Reply.ok(sales.detail(m, c.json()));
            case "/refunds/refundable-balance":
                return Reply.ok(sales.refundableBalance(m, c.json()));
            case "/refunds":
                return Reply.ok(sales.refund(m, c.json()));
            case "/transactions/list":
                return Reply.ok(sales.list(m, c.json(), "All"));
            case "/transactions/by-date":
                return Reply.ok(sales.list(m, c.json(), "ByDate"));
            case "/transactions/by-id":
                return Reply.ok(sales.list(m, c.json(), "ById"));
            case "/transactions/by-card-tail":
                return Reply.ok(sales.byTail(m, c.query("tail", false), c.query("nextPageStart", false)));
            case "/reports/bottom-line":
                return Reply.ok(reports.bottomLine(m, c.json()));
            case "/reports/busy":
                return Reply.ok(reports.busy(m, c.json()));
            case "/reports/downloads":
                return Reply.ok(reports.download(m, c.json()));
            case "/reports/growth":
                return Reply.ok(reports.growth(m, c.json()));
            case "/reports/sales":
                return Reply.ok(reports.sales(m, c.json()));
            case "/reports/score-card":
                return Reply.ok(reports.scoreCard(m, c.json()));
            case "/reports/what-is-selling":
                return Reply.ok(reports.whatIsSelling(m, c.json()));
            case "/catalog/items":
                return Reply.ok(catalog.items(m, c.query("request", false)));
            case "/catalog/items/save":
                return Reply.ok(catalog.saveItem(m, c.json()));
            case "/catalog/items/delete":
                return Reply.ok(catalog.deleteItem(m, c.json()));
            case "/catalog/categories/save":
                return Reply.ok(catalog.saveCategory(m, c.json()));
            case "/catalog/categories/delete":
                return Reply.ok(catalog.deleteCategory(m, c.json()));
            case "/staff/list":
                return Reply.ok(staffList(m));
            case "/staff/invite":
                return Reply.ok(staffInvite(ownerOnly(who), c.json()));
            case "/staff/delete":
                return Reply.ok(staffDelete(ownerOnly(who), c.json()));
            default:
                throw new ApiError(404, "NOT_FOUND", "BAD_DATA", false, "No such resource: /api" + path);
        }
    }

    /** KeyedPaymentRequest posts a form: objects arrive as JSON text under "...JSON" names. */
    private static JsonObject keyedBody(Call c) {
        String type = c.header("Content-Type");
        if (type == null || !type.startsWith("application/x-www-form-urlencoded")) {
            return c.json();
        }
        JsonObject body = new JsonObject();
        for (Map.Entry<String, String> e : Json.form(c.text()).entrySet()) {
            String key = e.getKey();
            if (key.endsWith("JSON")) {
                body.add(key.substring(0, key.length() - 4), Json.parseObject(e.getValue()));
            } else {
                body.addProperty(key, e.getValue());
            }
        }
        return body;
    }

    // ---- identity ---------------------------------------------------------------------------

    /**
     * Maps a sign-in token ("token:" + e-mail) to the merchant acted on. An owner e-mail acts on its
     * own merchant; an invited staff e-mail acts on the inviting owner's. An unknown e-mail becomes a
     * new owner that has not finished set-up (inactive: the app opens onboarding) only when create is set
     * (account info); otherwise it is refused with 401.
     */
    Who identify(String token, boolean create) {
        if (token == null || !token.startsWith("token:") || !token.contains("@")) {
            throw unauthorized();
        }
        String email = token.substring("token:".length()).trim().toLowerCase(Locale.US);
        ServerMerchant owner = merchants.get(email);
        if (owner != null) {
            return new Who(owner, email, null);
        }
        long now = System.currentTimeMillis();
        for (ServerMerchant m : merchants.values()) {
            ServerMerchant.StaffInvite invite = m.staffByEmail(email);
            if (invite != null && (invite.accepted || now <= invite.expires)) {
                invite.accepted = true;
                return new Who(m, email, invite);
            }
        }
        if (!create) {
            throw unauthorized();
        }
        owner = new ServerMerchant(this, email);
        owner.active = false;
        merchants.put(email, owner);
        return new Who(owner, email, null);
    }

    private static ApiError unauthorized() {
        return new ApiError(401, "UNAUTHORIZED", "AUTHENTICATION", false, "Please sign in again.");
    }

    static ServerMerchant ownerOnly(Who who) {
        if (who.staff != null) {
            throw new ApiError(403, "NOT_PERMITTED", "AUTHENTICATION", false,
                    "Only the account owner can do this.");
        }
        return who.merchant;
    }

    // ---- merchant, profile, features, staff -------------------------------------------------

    private JsonObject accountInfo(Who who) {
        ServerMerchant m = who.merchant;
        JsonObject merchant = new JsonObject();
        merchant.addProperty("merchantId", m.merchantId);
        merchant.addProperty("email", m.email);
        merchant.addProperty("timeZone", m.timeZone);
        merchant.addProperty("accountStatus", m.active ? "active" : "inactive");
        merchant.add("salesRegisterDefaults", m.settings.deepCopy());
        JsonObject identity = new JsonObject();
        identity.addProperty("email", who.email);
        identity.addProperty("role", who.staff == null ? "merchant" : "staff");
        JsonObject r = new JsonObject();
        r.add("merchantAccountInfo", merchant);
        r.add("identityInfo", identity);
        return r;
    }

    /** model/merchant/UserProfile, plus the caller's role. */
    private JsonObject profile(Who who) {
        JsonObject r = new JsonObject();
        r.addProperty("user_id", "amzn1.account." + UUID.nameUUIDFromBytes(Json.utf8("user:" + who.email))
                .toString().replace("-", "").toUpperCase(Locale.US));
        r.addProperty("email", who.email);
        r.addProperty("name", who.staff == null ? who.merchant.ownerName
                : (who.staff.firstName + " " + who.staff.lastName).trim());
        r.addProperty("role", who.staff == null ? "merchant" : "staff");
        return r;
    }

    /**
     * Replaces the settings blob (SalesRegisterDefaults) key by key with what was sent; the category
     * list stays the server's, which the catalog calls keep.
     */
    private static JsonObject saveSettings(ServerMerchant m, JsonObject body) {
        if (body.size() == 0) {
            throw badData("VALIDATION_ERROR", "No settings were sent.");
        }
        if (body.has("defaultTaxRate") && (Json.d(body, "defaultTaxRate", -1) < 0
                || Json.d(body, "defaultTaxRate", -1) > 100)) {
            throw badData("VALIDATION_ERROR", "The tax rate must be between 0 and 100.");
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (!e.getKey().equals("catalogCategories")) {
                m.settings.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        return m.settings.deepCopy();
    }

    /** model/utility/FeatureFlags: FirstTimeWizard is on for the merchants put on that path. */
    private JsonObject features() {
        JsonArray selected = new JsonArray();
        for (ServerMerchant m : merchants.values()) {
            if (m.firstTimeWizard) {
                selected.add(m.merchantId);
            }
        }
        JsonObject wizard = new JsonObject();
        wizard.addProperty("featureName", "FirstTimeWizard");
        wizard.addProperty("availability", selected.size() == 0 ? "Nobody" : "Selected");
        wizard.add("selectedMerchants", selected);
        JsonArray list = new JsonArray();
        list.add(wizard);
        JsonObject r = new JsonObject();
        r.add("features", list);
        return r;
    }

    private static JsonObject staffJson(ServerMerchant.StaffInvite s, long now) {
        JsonObject o = new JsonObject();
        o.addProperty("registrationId", s.registrationId);
        o.addProperty("merchantBusinessName", s.businessName);
        o.addProperty("status", s.status(now));
        o.addProperty("firstName", s.firstName);
        o.addProperty("lastName", s.lastName);
        o.addProperty("emailAddress", s.email);
        return o;
    }

    private static JsonObject staffList(ServerMerchant m) {
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (ServerMerchant.StaffInvite s : m.staff) {
            list.add(staffJson(s, now));
        }
        JsonObject r = new JsonObject();
        r.add("staffList", list);
        return r;
    }

    private JsonObject staffInvite(ServerMerchant m, JsonObject body) {
        String email = Json.s(body, "emailAddress");
        String id = Json.s(body, "registrationId");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw badData("VALIDATION_ERROR", "Enter a valid e-mail address.");
        }
        email = email.trim().toLowerCase(Locale.US);
        if (merchants.containsKey(email)) {
            throw badData("VALIDATION_ERROR", "This e-mail address already has its own account.");
        }
        for (ServerMerchant other : merchants.values()) {
            if (other != m && other.staffByEmail(email) != null) {
                throw badData("VALIDATION_ERROR", "This person already works for another business.");
            }
        }
        ServerMerchant.StaffInvite s = m.staffByEmail(email);
        if (s == null) {
            s = new ServerMerchant.StaffInvite();
            s.registrationId = id == null ? "amzn1.alr.invite." + UUID.randomUUID() : id;
            s.email = email;
            m.staff.add(s);
        }
        s.firstName = Json.s(body, "firstName") == null ? "" : Json.s(body, "firstName");
        s.lastName = Json.s(body, "lastName") == null ? "" : Json.s(body, "lastName");
        s.businessName = Json.s(body, "merchantBusinessName") == null ? m.businessName()
                : Json.s(body, "merchantBusinessName");
        s.expires = System.currentTimeMillis() + INVITE_VALIDITY;
        m.sendEmail(email, s.businessName + " invited you to Register",
                "Hello " + s.firstName + ",\n\n" + s.businessName + " invited you to take payments with"
                        + " Register. Sign in with " + email + " to accept.\n");
        return staffJson(s, System.currentTimeMillis());
    }

    private static JsonObject staffDelete(ServerMerchant m, JsonObject body) {
        String id = Json.s(body, "registrationId");
        m.staff.removeIf(s -> s.registrationId.equals(id));
        JsonObject r = new JsonObject();
        r.addProperty("registrationId", id);
        return r;
    }

    // ---- web pages and onboarding -----------------------------------------------------------

    private static Reply html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1>" + body + "</body></html>";
        return new Reply(status, "text/html; charset=utf-8", Json.utf8(page));
    }

    private static Reply page(String path) {
        String rest = path.length() > "/pages".length() ? path.substring("/pages/".length()) : "";
        String title;
        if (rest.isEmpty()) {
            title = "Register";
        } else if (rest.startsWith("about")) {
            title = "About Register";
        } else {
            String last = rest.replaceAll("/+$", "");
            last = last.substring(last.lastIndexOf('/') + 1).replaceAll("\\.[a-z]+$", "").replaceAll("[-_]+", " ");
            title = last.isEmpty() ? "Register" : Character.toUpperCase(last.charAt(0)) + last.substring(1);
            if (rest.startsWith("mymoney")) {
                title = "My Money help: " + title;
            }
        }
        return html(200, title, "<p>This page is served by the local replacement server (" + path + ").</p>");
    }

    /**
     * GET shows the sign-up form; POST (email, street, city, state, zip) keeps that merchant's business address,
     * activates it, puts it on the first-time wizard path, and leaves the at-/ubid- cookies that
     * LoginWithCookieRequest reads from the onboarding URL. A POST without the e-mail, city, state or ZIP gets
     * the form again.
     */
    private Reply onboarding(Call c) {
        String form = "<form method=\"post\" action=\"/onboarding\">"
                + "<label>E-mail <input type=\"email\" name=\"email\"></label>"
                + "<label>Street <input name=\"street\"></label><label>City <input name=\"city\"></label>"
                + "<label>State <input name=\"state\"></label><label>ZIP code <input name=\"zip\"></label>"
                + "<button type=\"submit\">Finish set-up</button></form>";
        if (!"POST".equals(c.method)) {
            return html(200, "Set up your business", "<p>Finish setting up your business to start taking payments.</p>"
                    + form);
        }
        Map<String, String> f = Json.form(c.text());
        String email = f.get("email");
        if (email == null || !email.contains("@")) {
            return html(400, "Set up your business", "<p>Enter the e-mail address you sign in with.</p>" + form);
        }
        String street = f.getOrDefault("street", "").trim();
        String city = f.getOrDefault("city", "").trim();
        String state = f.getOrDefault("state", "").trim();
        String zip = f.getOrDefault("zip", "").trim();
        if (city.isEmpty() || state.isEmpty() || zip.isEmpty()) {
            return html(400, "Set up your business", "<p>Enter the business's city, state and ZIP code.</p>" + form);
        }
        ServerMerchant m = merchant(email);
        m.setBusinessAddress(street, city, state, zip).setActive(true).setFirstTimeWizard(true);
        return html(200, "You are all set", "<p>" + m.businessName() + " can now take payments.</p>")
                .header("Set-Cookie", "at-main=token:" + m.email + "; Path=/")
                .header("Set-Cookie", "ubid-main=" + m.merchantId + "; Path=/");
    }
}
