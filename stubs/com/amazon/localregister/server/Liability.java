// Stand-in for the app's backend (replacement server): the liability
// ("My Money") service. Coral-style POSTs to <root>/liability dispatched on x-amz-target (balance,
// bank accounts, micro-deposits, transfers and their history, scheduled transfer, merchant account,
// time zones), and the add-bank-account form POST on <root>/liability-forms/bank-accounts.
package com.amazon.localregister.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.amazon.localregister.server.ReplacementServer.ApiError;
import com.amazon.localregister.server.ReplacementServer.Call;
import com.amazon.localregister.server.ReplacementServer.Reply;
import com.amazon.localregister.server.ReplacementServer.Who;
import com.amazon.localregister.server.ServerMerchant.BankAcct;
import com.amazon.localregister.server.ServerMerchant.Disbursement;

final class Liability {
    static final Map<String, String> TIME_ZONES = new LinkedHashMap<>();

    static {
        TIME_ZONES.put("America/New_York", "Eastern Time");
        TIME_ZONES.put("America/Chicago", "Central Time");
        TIME_ZONES.put("America/Denver", "Mountain Time");
        TIME_ZONES.put("America/Phoenix", "Arizona Time");
        TIME_ZONES.put("America/Los_Angeles", "Pacific Time");
        TIME_ZONES.put("America/Anchorage", "Alaska Time");
        TIME_ZONES.put("Pacific/Honolulu", "Hawaii Time");
    }

    /** The smallest one-time deposit, unless the whole (smaller) balance is deposited. */
    private static final BigDecimal ONE_DOLLAR = new BigDecimal("1.00");

    private final ReplacementServer server;

    Liability(ReplacementServer server) {
        this.server = server;
    }

    Reply coral(Call c, Who who) {
        String target = c.header("x-amz-target");
        String op = target == null ? "" : target.substring(target.lastIndexOf('.') + 1);
        ServerMerchant m = who.merchant;
        tick(m);
        JsonObject body = c.json();
        switch (op) {
            case "GetMerchantAccount": {
                JsonObject r = new JsonObject();
                r.add("merchantAccount", m.accountInfo.deepCopy());
                return Reply.ok(r);
            }
            case "GetSupportedTimeZoneIds": {
                JsonObject map = new JsonObject();
                TIME_ZONES.forEach(map::addProperty);
                JsonObject r = new JsonObject();
                r.add("TimeZoneIdsMap", map);
                return Reply.ok(r);
            }
            default:
                break;
        }
        m = ReplacementServer.ownerOnly(who);
        switch (op) {
            case "GetStoredValueBalance": {
                JsonObject r = new JsonObject();
                r.add("accountBalance", Json.moneyObject(m.balance()));
                r.add("availableFunds", Json.moneyObject(available(m)));
                return Reply.ok(r);
            }
            case "GetBankAccounts": {
                JsonArray list = new JsonArray();
                for (BankAcct a : m.bankAccounts) {
                    list.add(account(m, a));
                }
                JsonObject r = new JsonObject();
                r.add("bankAccounts", list);
                return Reply.ok(r);
            }
            case "InitiateMicroDeposits":
                return Reply.ok(initiate(m, body));
            case "ValidateMicroDeposits":
                return Reply.ok(validate(m, body));
            case "CreateTransfer":
                return Reply.ok(transfer(m, body));
            case "GetTransferHistory":
                return Reply.ok(history(m, body));
            case "GetScheduledTransfer":
                return Reply.ok(schedule(m));
            case "PutScheduledTransfer":
                return Reply.ok(putSchedule(m, body));
            case "PutMerchantAccount":
                return Reply.ok(putAccount(m, body));
            default:
                throw new ApiError(400, "UnknownOperationException", "BAD_DATA", false, "Unknown operation: " + target);
        }
    }

    /** Completes transfers a day old and runs a scheduled transfer that is due. */
    private static void tick(ServerMerchant m) {
        long now = System.currentTimeMillis();
        for (Disbursement d : m.disbursements) {
            if ("OPEN".equals(d.status) && now - d.opened >= ServerMerchant.DAY) {
                d.status = "CLOSED";
                d.closed = d.opened + ServerMerchant.DAY;
            }
        }
        if (m.scheduleActive && m.scheduleNext > 0 && now >= m.scheduleNext) {
            BankAcct a = m.bankAccount(m.scheduleDestination);
            BigDecimal amount = available(m);
            if (a != null && allowed(a, now) && amount.signum() > 0 && amount.compareTo(m.scheduleThreshold) >= 0
                    && !m.transferInProgress()) {
                disburse(m, a.id, amount);
            }
            m.scheduleNext = next(m, m.scheduleDay);
        }
    }

    /**
     * What can be transferred: the balance less the card sales still waiting for their signature
     * (held in reserve until the sale completes), never below zero.
     */
    private static BigDecimal available(ServerMerchant m) {
        BigDecimal held = Json.ZERO;
        for (ServerMerchant.Txn t : m.txns) {
            if (ServerMerchant.CARD_PAYMENT.equals(t.type) && "AUTHORIZED".equals(t.status)) {
                held = held.add(t.total()).subtract(ServerMerchant.fee(t));
            }
        }
        return m.balance().subtract(held).max(Json.ZERO);
    }

    // ---- bank accounts ----------------------------------------------------------------------

    private static String accountStatus(BankAcct a) {
        switch (a.micro) {
            case "VERIFIED":
                return "Verified";
            case "PENDING_VERIFICATION":
                return "VerificationInProgress";
            case "NOT_STARTED":
                return "VerificationNotStarted";
            default:
                return "VerificationFailed";
        }
    }

    /** Verified accounts take transfers; pending ones up to the cap within the window. */
    private static boolean allowed(BankAcct a, long now) {
        return a.active && ("VERIFIED".equals(a.micro)
                || "PENDING_VERIFICATION".equals(a.micro) && now < a.initiated + ServerMerchant.UNVERIFIED_WINDOW);
    }

    private static void expire(BankAcct a, long now) {
        if ("PENDING_VERIFICATION".equals(a.micro) && now >= a.initiated + ServerMerchant.UNVERIFIED_WINDOW) {
            a.micro = "EXPIRED";
        }
    }

    /** model/mymoney/BankAccount. */
    private static JsonObject account(ServerMerchant m, BankAcct a) {
        long now = System.currentTimeMillis();
        expire(a, now);
        String tail = a.number.length() > 4 ? a.number.substring(a.number.length() - 4) : a.number;
        JsonObject o = new JsonObject();
        o.addProperty("accountActive", a.active ? "Active" : "Inactive");
        o.addProperty("accountHolderName", a.holder);
        o.addProperty("accountNumberTail", tail);
        o.addProperty("accountStatus", accountStatus(a));
        o.addProperty("accountType", a.type);
        o.addProperty("bankName", "Bank " + a.routing);
        o.addProperty("label", "Bank " + a.routing + " *" + tail);
        o.addProperty("paymentInstrumentId", a.id);
        o.addProperty("iavAttemptsRemaining", 0);
        o.addProperty("iavMaxAttempts", 0);
        JsonObject micro = new JsonObject();
        micro.addProperty("attemptsRemaining", a.attempts);
        micro.addProperty("verificationStatus", a.micro);
        micro.addProperty("persistedVerificationStatus", a.micro);
        boolean pending = "PENDING_VERIFICATION".equals(a.micro);
        if (pending) {
            BigDecimal left = ServerMerchant.UNVERIFIED_CAP.subtract(m.transferredTo(a.id)).max(Json.ZERO);
            micro.addProperty("amountRemainingForTransfers", Json.str(left));
            micro.addProperty("maxAmountAllowedForTransfers", Json.str(ServerMerchant.UNVERIFIED_CAP));
            long remaining = Math.max(0, a.initiated + ServerMerchant.UNVERIFIED_WINDOW - now);
            micro.addProperty("timeRemainingForTransfers", remaining);
            micro.addProperty("timeRemainingBeforeExpired", remaining);
        } else {
            micro.addProperty("timeRemainingForTransfers", 0);
            micro.addProperty("timeRemainingBeforeExpired", 0);
        }
        micro.addProperty("disbursementAllowed", allowed(a, now));
        JsonObject status = new JsonObject();
        status.add("microDepositsStatus", micro);
        o.add("verificationStatus", status);
        return o;
    }

    /** POST liability-forms/bank-accounts (form): checks, links, answers {"bankAccount": ...}. */
    Reply form(Call c, String path, Who who) {
        if (!path.equals("/bank-accounts")) {
            throw new ApiError(404, "NOT_FOUND", "BAD_DATA", false, "No such resource.");
        }
        ServerMerchant m = ReplacementServer.ownerOnly(who);
        Map<String, String> f = Json.form(c.text());
        String type = f.getOrDefault("addBankAccountType", "UNKNOWN");
        String holder = f.getOrDefault("accountHolderName", "").trim();
        String number = f.getOrDefault("addBankAccountNumber", "").replaceAll("\\s", "");
        String routing = f.getOrDefault("addBankAccountRoutingNumber", "").replaceAll("\\s", "");
        if (holder.isEmpty()) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "Enter the name on the account.");
        }
        if (!Arrays.asList("BUSINESS", "CHECKING").contains(type)) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "Choose the type of account.");
        }
        if ("CHECKING".equals(type) && (f.getOrDefault("addBankAccountDriversLicense", "").trim().isEmpty()
                || f.getOrDefault("addBankAccountDriversLicenseState", "").trim().isEmpty())) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "Enter the driver's license number and state.");
        }
        if (!routing.matches("\\d{9}") || !abaChecksum(routing) || !number.matches("\\d{4,17}")) {
            throw ReplacementServer.badData("BANK_ACCOUNT_VALIDATION_FAILED",
                    "The routing or account number is not valid.");
        }
        for (BankAcct a : m.bankAccounts) {
            if (a.active && a.routing.equals(routing) && a.number.equals(number)) {
                throw ReplacementServer.badData("BANK_ACCOUNT_DUPLICATE", "This bank account is already linked.");
            }
        }
        BankAcct a = new BankAcct();
        a.id = "amzn1.pi." + UUID.randomUUID();
        a.holder = holder;
        a.number = number;
        a.routing = routing;
        a.type = type;
        m.bankAccounts.add(a);
        JsonObject r = new JsonObject();
        r.add("bankAccount", account(m, a));
        return Reply.ok(r);
    }

    private static boolean abaChecksum(String r) {
        int[] w = {3, 7, 1};
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (r.charAt(i) - '0') * w[i % 3];
        }
        return sum % 10 == 0;
    }

    private BankAcct requireAccount(ServerMerchant m, String id) {
        BankAcct a = m.bankAccount(id);
        if (a == null || !a.active) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "The bank account could not be found.");
        }
        return a;
    }

    /** Sends two deposits of 1 to 99 cents; the account is then pending verification. */
    private JsonObject initiate(ServerMerchant m, JsonObject body) {
        BankAcct a = requireAccount(m, Json.s(body, "paymentInstrumentId"));
        if ("VERIFIED".equals(a.micro)) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "The bank account is already verified.");
        }
        // The two amounts are only drawn here and kept on the account, so no money reaches the
        // bank; real micro-deposit verification sends them to the account, where the holder reads
        // them off a statement.
        a.deposits = new int[] {1 + server.random.nextInt(99), 1 + server.random.nextInt(99)};
        a.micro = "PENDING_VERIFICATION";
        a.attempts = 3;
        a.initiated = System.currentTimeMillis();
        JsonObject r = new JsonObject();
        r.addProperty("paymentInstrumentId", a.id);
        r.addProperty("verificationStatus", a.micro);
        return r;
    }

    /** Checks the two amounts (cents, any order); three wrong tries fail the verification. */
    private static JsonObject validate(ServerMerchant m, JsonObject body) {
        BankAcct a = m.bankAccount(Json.s(body, "paymentInstrumentId"));
        if (a == null || !a.active) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "The bank account could not be found.");
        }
        expire(a, System.currentTimeMillis());
        if (!"PENDING_VERIFICATION".equals(a.micro)) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "This bank account is not waiting for verification.");
        }
        List<Integer> sent = new ArrayList<>();
        for (JsonElement e : Json.a(body, "microDeposits")) {
            sent.add(e.getAsInt());
        }
        List<Integer> expected = Arrays.asList(a.deposits[0], a.deposits[1]);
        sent.sort(null);
        List<Integer> sorted = new ArrayList<>(expected);
        sorted.sort(null);
        boolean ok = sent.equals(sorted);
        if (ok) {
            a.micro = "VERIFIED";
        } else if (--a.attempts <= 0) {
            a.micro = "VERIFICATION_FAILED";
        }
        JsonObject r = new JsonObject();
        r.addProperty("validationStatus", ok ? "SUCCESS" : "FAILURE");
        r.add("microDepositsStatus", Json.o(Json.o(account(m, a), "verificationStatus"), "microDepositsStatus"));
        return r;
    }

    // ---- transfers --------------------------------------------------------------------------

    private static Disbursement disburse(ServerMerchant m, String destination, BigDecimal amount) {
        // No money moves: a transfer is only this record, which tick marks CLOSED a day after it
        // opens, unlike a real bank transfer, which settles through the bank.
        Disbursement d = new Disbursement();
        // Ids sort in the order the transfers were made (the history's tie-break within a millisecond).
        d.id = String.format("amzn1.disb.%08d.", m.disbursements.size() + 1) + UUID.randomUUID();
        d.destination = destination;
        d.amount = amount;
        d.opened = System.currentTimeMillis();
        m.disbursements.add(d);
        return d;
    }

    /** One-time deposit of available funds to a linked account. */
    private static JsonObject transfer(ServerMerchant m, JsonObject body) {
        String key = Json.s(body, "idempotenceKey");
        if (key != null && m.idempotent.containsKey("transfer:" + key)) {
            return m.idempotent.get("transfer:" + key).deepCopy();
        }
        BankAcct a = m.bankAccount(Json.s(body, "destinationPaymentInstrumentId"));
        long now = System.currentTimeMillis();
        if (a == null || !a.active) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "The bank account could not be found.");
        }
        expire(a, now);
        if (!allowed(a, now)) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "Verify this bank account before transferring money to it.");
        }
        BigDecimal amount = Json.money(body, "amount");
        if (amount.signum() <= 0) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "Enter an amount to transfer.");
        }
        if (amount.compareTo(available(m)) > 0) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "The amount is more than your available funds.");
        }
        if (amount.compareTo(ONE_DOLLAR) < 0 && amount.compareTo(available(m)) != 0) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "One-time deposits are at least $1.00, or the whole balance if it is less.");
        }
        if (m.transferInProgress()) {
            throw ReplacementServer.badData("ANOTHER_DISBURSEMENT_ALREADY_IN_PROGRESS", "Another transfer is in progress.");
        }
        if (!"VERIFIED".equals(a.micro)
                && m.transferredTo(a.id).add(amount).compareTo(ServerMerchant.UNVERIFIED_CAP) > 0) {
            throw ReplacementServer.badData("DISBURSMENT_CAP_REACHED",
                    "Unverified accounts can receive up to $" + Json.str(ServerMerchant.UNVERIFIED_CAP) + ".");
        }
        Disbursement d = disburse(m, a.id, amount);
        JsonObject r = new JsonObject();
        r.addProperty("DisbursementId", d.id);
        if (key != null) {
            m.idempotent.put("transfer:" + key, r.deepCopy());
        }
        return r;
    }

    /** Transfers newest first; the page token is the (time, id) of the last one sent. */
    private static JsonObject history(ServerMerchant m, JsonObject body) {
        int max = (int) Math.max(1, Math.min(100, Json.d(body, "maxResults", 10)));
        JsonObject token = body.has("startToken") && body.get("startToken").isJsonObject()
                ? body.getAsJsonObject("startToken") : null;
        List<Disbursement> all = new ArrayList<>(m.disbursements);
        all.sort((x, y) -> x.opened != y.opened ? Long.compare(y.opened, x.opened) : y.id.compareTo(x.id));
        JsonArray list = new JsonArray();
        Disbursement last = null;
        boolean more = false;
        for (Disbursement d : all) {
            if (token != null) {
                long time = (long) Json.d(token, "time", 0);
                String tag = Json.s(token, "tag");
                if (d.opened > time || d.opened == time && tag != null && d.id.compareTo(tag) >= 0) {
                    continue;
                }
            }
            if (list.size() == max) {
                more = true;
                break;
            }
            JsonObject o = new JsonObject();
            o.addProperty("destinationPaymentInstrumentId", d.destination);
            o.addProperty("status", d.status);
            o.add("amount", Json.moneyObject(d.amount));
            o.addProperty("openedDate", d.opened);
            if (d.closed > 0) {
                o.addProperty("closedDate", d.closed);
            }
            list.add(o);
            last = d;
        }
        JsonObject r = new JsonObject();
        r.add("disbursements", list);
        if (more) {
            JsonObject next = new JsonObject();
            next.addProperty("time", (double) last.opened);
            next.addProperty("tag", last.id);
            r.add("nextStartToken", next);
        }
        return r;
    }

    /** model/mymoney/ScheduledTransfer (money as an object); dayOfWeek absent means daily. */
    private static JsonObject schedule(ServerMerchant m) {
        JsonObject o = new JsonObject();
        if (m.scheduleDestination != null) {
            o.addProperty("destinationPaymentInstrumentId", m.scheduleDestination);
        }
        o.addProperty("isActive", m.scheduleActive);
        o.add("thresholdAmount", Json.moneyObject(m.scheduleThreshold));
        o.addProperty("nextScheduledTransfer", m.scheduleNext > 0 ? m.scheduleNext : next(m, m.scheduleDay));
        if (m.scheduleDay != null) {
            o.addProperty("dayOfWeek", m.scheduleDay);
        }
        return o;
    }

    private static JsonObject putSchedule(ServerMerchant m, JsonObject body) {
        String destination = Json.s(body, "destinationPaymentInstrumentId");
        boolean active = Json.b(body, "isActive");
        Integer day = body.has("dayOfWeek") && !body.get("dayOfWeek").isJsonNull() ? body.get("dayOfWeek").getAsInt() : null;
        BigDecimal threshold = Json.money(body, "thresholdAmount");
        if (day != null && (day < 0 || day > 6)) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "Choose a day of the week.");
        }
        if (threshold.signum() < 0) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "The minimum balance cannot be negative.");
        }
        if (active) {
            BankAcct a = m.bankAccount(destination);
            if (a == null || !a.active) {
                throw ReplacementServer.badData("VALIDATION_ERROR", "Choose a linked bank account.");
            }
        }
        m.scheduleDestination = destination;
        m.scheduleActive = active;
        m.scheduleDay = day;
        m.scheduleThreshold = threshold;
        m.scheduleNext = next(m, day);
        return schedule(m);
    }

    /** Next run: the coming midnight (daily) or the coming midnight of that weekday (0 = Sunday). */
    private static long next(ServerMerchant m, Integer day) {
        ZonedDateTime midnight = ZonedDateTime.now(m.zone()).truncatedTo(ChronoUnit.DAYS).plusDays(1);
        if (day != null) {
            DayOfWeek dow = day == 0 ? DayOfWeek.SUNDAY : DayOfWeek.of(day);
            midnight = midnight.with(TemporalAdjusters.nextOrSame(dow));
        }
        return midnight.toInstant().toEpochMilli();
    }

    /** Stores the merchant account info sent back flat; the time zone must be a supported one. */
    private static JsonObject putAccount(ServerMerchant m, JsonObject body) {
        String zone = Json.s(body, "timeZone");
        if (zone != null && !TIME_ZONES.containsKey(zone)) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "This time zone is not supported.");
        }
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            m.accountInfo.add(e.getKey(), e.getValue().deepCopy());
        }
        if (zone != null) {
            m.timeZone = zone;
        }
        JsonObject r = new JsonObject();
        r.add("merchantAccount", m.accountInfo.deepCopy());
        return r;
    }
}
