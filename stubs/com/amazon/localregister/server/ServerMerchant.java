// Stand-in for the app's backend (replacement server): one merchant's in-memory
// state (settings blob, catalog, transactions, staff, My Money ledger, outgoing e-mail) and the small
// Java API that runs and tests use to shape a merchant (inactive, first-time wizard, bank account).
package com.amazon.localregister.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public final class ServerMerchant {
    static final String CASH_PAYMENT = "CASH_PAYMENT";
    static final String CASH_REFUND = "CASH_REFUND";
    static final String CARD_PAYMENT = "CREDIT_CARD_PAYMENT";
    static final String CARD_REFUND = "CREDIT_CARD_REFUND";
    static final long DAY = 24L * 60 * 60 * 1000;
    /** Unverified accounts may receive transfers up to this cap for this long after micro-deposits. */
    static final BigDecimal UNVERIFIED_CAP = new BigDecimal("500.00");
    static final long UNVERIFIED_WINDOW = 15 * DAY;

    /** A payment or a refund. */
    static final class Txn {
        long seq;
        String id;
        String shortId;
        String type;
        String entry;          // CASH, KEYED, SWIPE, EMV
        String status;         // AUTHORIZED, COMPLETED, CANCELLED
        long time;
        JsonObject sale;       // model/transaction/Sale, money as strings
        JsonArray items;       // TransactionItem list as sent with the payment
        JsonObject receipt;    // Receipt snapshot
        List<Line> lines = new ArrayList<>();
        String brand;
        String last4;
        String cardholderName;
        String authCode;
        String softDescriptor;
        JsonObject emvReceiptData;
        byte[] signature;
        boolean declined;      // the processor declined the card (the sale is kept, CANCELLED)
        Txn original;          // refunds only
        String reason;
        BigDecimal refundTip = Json.ZERO;
        final List<Txn> refunds = new ArrayList<>();

        boolean isRefund() {
            return original != null;
        }

        boolean isCard() {
            return CARD_PAYMENT.equals(type) || CARD_REFUND.equals(type);
        }

        BigDecimal total() {
            return Json.money(sale, "totalAmount");
        }
    }

    /** One cart line (one variant of one item); on a refund, the refunded part of the sale's line. */
    static final class Line {
        int index;
        String itemId;
        String variantId;
        String name;
        String desc;
        String image;
        String taxRate;
        String taxRateOverride;
        JsonArray categories = new JsonArray();
        BigDecimal price = Json.ZERO;
        double qty;
        BigDecimal amount = Json.ZERO;
        BigDecimal total = Json.ZERO;   // discountedTaxedTotal
        BigDecimal tax = Json.ZERO;
        BigDecimal discount = Json.ZERO;
    }

    static final class StaffInvite {
        String registrationId;
        String businessName;
        String firstName;
        String lastName;
        String email;
        long expires;
        boolean accepted;

        String status(long now) {
            return accepted ? "Invitation accepted" : now > expires ? "Invitation expired" : "Invitation sent";
        }
    }

    static final class BankAcct {
        String id;
        String holder;
        String number;
        String routing;
        String type;
        boolean active = true;
        String micro = "NOT_STARTED";   // MicroDepositsStatus.VerificationStatus name
        int[] deposits;
        int attempts = 3;
        long initiated;
    }

    static final class Disbursement {
        String id;
        String destination;
        BigDecimal amount;
        String status = "OPEN";
        long opened;
        long closed;
    }

    /** An e-mail the server sent (receipt, report download, staff invitation). */
    public static final class Email {
        public final String to;
        public final String subject;
        public final String body;

        Email(String to, String subject, String body) {
            this.to = to;
            this.subject = subject;
            this.body = body;
        }

        @Override
        public String toString() {
            return to + ": " + subject;
        }
    }

    final ReplacementServer server;
    final String email;
    final String merchantId;
    final String ownerName;
    boolean active = true;
    boolean firstTimeWizard;
    String timeZone = "America/Los_Angeles";
    JsonObject settings;
    JsonObject accountInfo;
    final TreeMap<String, JsonObject> catalog = new TreeMap<>();
    final List<Txn> txns = new ArrayList<>();
    final Map<String, JsonObject> idempotent = new HashMap<>();
    final List<StaffInvite> staff = new ArrayList<>();
    final List<BankAcct> bankAccounts = new ArrayList<>();
    final List<Disbursement> disbursements = new ArrayList<>();
    final List<Email> emails = new ArrayList<>();
    String scheduleDestination;
    boolean scheduleActive;
    BigDecimal scheduleThreshold = Json.ZERO;
    Integer scheduleDay;
    long scheduleNext;
    private long seq;

    ServerMerchant(ReplacementServer server, String email) {
        this.server = server;
        this.email = email;
        this.merchantId = "A" + UUID.nameUUIDFromBytes(Json.utf8("merchant:" + email)).toString()
                .replace("-", "").substring(0, 13).toUpperCase(Locale.US);
        this.ownerName = nameFromEmail(email);
        this.settings = defaultSettings();
        this.accountInfo = defaultAccountInfo();
    }

    // ---- Java API for runs and tests --------------------------------------------------------

    public String getEmail() {
        return email;
    }

    public String getMerchantId() {
        return merchantId;
    }

    /** An inactive merchant is answered accountStatus "inactive" (the app then opens onboarding). */
    public ServerMerchant setActive(boolean value) {
        synchronized (server) {
            active = value;
        }
        return this;
    }

    public boolean isActive() {
        synchronized (server) {
            return active;
        }
    }

    /**
     * Puts the merchant on the first-time wizard path: startScreen "welcome" and the FirstTimeWizard
     * feature selected for this merchant (the wizard also needs no bank account, as for a new one).
     */
    public ServerMerchant setFirstTimeWizard(boolean value) {
        synchronized (server) {
            firstTimeWizard = value;
            settings.addProperty("startScreen", value ? "welcome" : "register");
        }
        return this;
    }

    /**
     * The business address given on the onboarding page: the account info's owner and business address, and
     * the receipt info's address. An empty street line is left out.
     */
    ServerMerchant setBusinessAddress(String street, String city, String state, String postalCode) {
        synchronized (server) {
            for (String key : new String[] {"businessAddress", "businessRepresentativeAddress"}) {
                JsonObject a = accountInfo.getAsJsonObject(key);
                if (!street.isEmpty()) {
                    a.addProperty("addressLine1", street);
                }
                a.addProperty("city", city);
                a.addProperty("state", state);
                a.addProperty("postalCode", postalCode);
            }
            JsonObject receipt = settings.getAsJsonObject("merchantReceiptInfo").getAsJsonObject("businessAddress");
            JsonArray lines = new JsonArray();
            if (!street.isEmpty()) {
                lines.add(street);
            }
            receipt.add("street", lines);
            receipt.addProperty("city", city);
            receipt.addProperty("state", state);
            receipt.addProperty("postalCode", postalCode);
        }
        return this;
    }

    /** The register settings a merchant chooses in the app: signatures on every card sale, tips. */
    public ServerMerchant setSignatureAndTips(boolean signatureRequired, boolean enableTips) {
        synchronized (server) {
            settings.addProperty("signatureRequired", signatureRequired);
            settings.addProperty("enableTips", enableTips);
        }
        return this;
    }

    /** Links a bank account as if added through My Money; verified accounts can take transfers. */
    public String addBankAccount(String holder, String routing, String number, boolean verified) {
        synchronized (server) {
            BankAcct acct = new BankAcct();
            acct.id = "amzn1.pi." + UUID.randomUUID();
            acct.holder = holder;
            acct.routing = routing;
            acct.number = number;
            acct.type = "BUSINESS";
            acct.micro = verified ? "VERIFIED" : "NOT_STARTED";
            bankAccounts.add(acct);
            return acct.id;
        }
    }

    /** The two micro-deposit amounts (cents) sent to an account, as its bank statement would show. */
    public int[] microDeposits(String paymentInstrumentId) {
        synchronized (server) {
            BankAcct acct = bankAccount(paymentInstrumentId);
            return acct == null || acct.deposits == null ? null : acct.deposits.clone();
        }
    }

    /** Moves every recorded sale and refund this far into the past, as if they had been made then. */
    public void backdate(long millis) {
        synchronized (server) {
            for (Txn t : txns) {
                t.time -= millis;
            }
        }
    }

    /** Completes every open transfer now (they otherwise complete a day after they start). */
    public void settleTransfers() {
        synchronized (server) {
            for (Disbursement d : disbursements) {
                if ("OPEN".equals(d.status)) {
                    d.status = "CLOSED";
                    d.closed = System.currentTimeMillis();
                }
            }
        }
    }

    /** The settings blob (SalesRegisterDefaults) as last saved. */
    public JsonObject settings() {
        synchronized (server) {
            return settings.deepCopy();
        }
    }

    /** Ids of the linked bank accounts, oldest first. */
    public List<String> bankAccountIds() {
        synchronized (server) {
            List<String> ids = new ArrayList<>();
            for (BankAcct a : bankAccounts) {
                ids.add(a.id);
            }
            return ids;
        }
    }

    /** The catalog items as kept now (copies), in id order. */
    public List<JsonObject> catalogItems() {
        synchronized (server) {
            List<JsonObject> items = new ArrayList<>();
            catalog.values().forEach(item -> items.add(item.deepCopy()));
            return items;
        }
    }

    /** The merchant account (business and owner details, time zone) as kept now (a copy). */
    public JsonObject account() {
        synchronized (server) {
            return accountInfo.deepCopy();
        }
    }

    /** The e-mails of the staff invited, oldest first. */
    public List<String> staffEmails() {
        synchronized (server) {
            List<String> emails = new ArrayList<>();
            staff.forEach(s -> emails.add(s.email));
            return emails;
        }
    }

    /** E-mails sent for this merchant, oldest first. */
    public List<Email> emails() {
        synchronized (server) {
            return Collections.unmodifiableList(new ArrayList<>(emails));
        }
    }

    /** Settings > Permissions: the owner's password before each refund (staff then refund nothing). */
    public ServerMerchant setRequirePasswordForRefund(boolean value) {
        synchronized (server) {
            settings.addProperty("requirePasswordForRefund", value);
        }
        return this;
    }

    /** Invites a staff member as Settings > Staff does; signing in with the e-mail accepts it. */
    public ServerMerchant inviteStaff(String email) {
        synchronized (server) {
            StaffInvite s = new StaffInvite();
            s.registrationId = "amzn1.alr.invite." + UUID.randomUUID();
            s.email = email.trim().toLowerCase(Locale.US);
            s.firstName = "";
            s.lastName = "";
            s.businessName = businessName();
            s.expires = System.currentTimeMillis() + ReplacementServer.INVITE_VALIDITY;
            staff.add(s);
        }
        return this;
    }

    // ---- state helpers ----------------------------------------------------------------------

    ZoneId zone() {
        try {
            return ZoneId.of(timeZone);
        } catch (RuntimeException e) {
            return ZoneId.of("America/Los_Angeles");
        }
    }

    String businessName() {
        String dba = Json.s(Json.o(settings, "merchantReceiptInfo"), "doingBusinessAs");
        return dba == null || dba.isEmpty() ? ownerName : dba;
    }

    Txn newTxn(String type, String entry) {
        Txn t = new Txn();
        t.seq = ++seq;
        t.id = "amzn1.lr.txn." + UUID.randomUUID();
        t.type = type;
        t.entry = entry;
        t.time = System.currentTimeMillis();
        String shortId;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 4; i++) {
                sb.append((char) ('A' + server.random.nextInt(26)));
            }
            sb.append(String.format(Locale.US, "%08d", server.random.nextInt(100000000)));
            shortId = sb.toString();
        } while (findTxn(shortId) != null);
        t.shortId = shortId;
        txns.add(t);
        return t;
    }

    /** Finds a transaction by internal id or by consumer (short) id. */
    Txn findTxn(String id) {
        if (id == null) {
            return null;
        }
        for (Txn t : txns) {
            if (id.equals(t.id) || id.equalsIgnoreCase(t.shortId)) {
                return t;
            }
        }
        return null;
    }

    BankAcct bankAccount(String id) {
        for (BankAcct a : bankAccounts) {
            if (a.id.equals(id)) {
                return a;
            }
        }
        return null;
    }

    StaffInvite staffByEmail(String mail) {
        for (StaffInvite s : staff) {
            if (s.email.equalsIgnoreCase(mail)) {
                return s;
            }
        }
        return null;
    }

    void sendEmail(String to, String subject, String body) {
        emails.add(new Email(to, subject, body));
    }

    /** Processing fee kept from a card sale: 2.5% read by a reader (swipe, chip), 3.5% keyed in. */
    static BigDecimal fee(Txn t) {
        if (!CARD_PAYMENT.equals(t.type) || "CANCELLED".equals(t.status)) {
            return Json.ZERO;
        }
        BigDecimal rate = "KEYED".equals(t.entry) ? new BigDecimal("0.035") : new BigDecimal("0.025");
        return t.total().multiply(rate).setScale(2, RoundingMode.HALF_UP);
    }

    /** Stored-value balance: card sales less fees, less card refunds, less transfers not failed. */
    BigDecimal balance() {
        BigDecimal sum = Json.ZERO;
        for (Txn t : txns) {
            if ("CANCELLED".equals(t.status)) {
                continue;
            }
            if (CARD_PAYMENT.equals(t.type)) {
                sum = sum.add(t.total()).subtract(fee(t));
            } else if (CARD_REFUND.equals(t.type)) {
                sum = sum.subtract(t.total());
            }
        }
        for (Disbursement d : disbursements) {
            if (!"FAILED".equals(d.status)) {
                sum = sum.subtract(d.amount);
            }
        }
        return sum;
    }

    BigDecimal transferredTo(String accountId) {
        BigDecimal sum = Json.ZERO;
        for (Disbursement d : disbursements) {
            if (d.destination.equals(accountId) && !"FAILED".equals(d.status)) {
                sum = sum.add(d.amount);
            }
        }
        return sum;
    }

    boolean transferInProgress() {
        for (Disbursement d : disbursements) {
            if ("OPEN".equals(d.status)) {
                return true;
            }
        }
        return false;
    }

    private static String nameFromEmail(String mail) {
        String local = mail.contains("@") ? mail.substring(0, mail.indexOf('@')) : mail;
        StringBuilder sb = new StringBuilder();
        for (String part : local.split("[._+-]+")) {
            if (part.isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        return sb.length() == 0 ? mail : sb.toString();
    }

    /** model/merchant/SalesRegisterDefaults of a new account. */
    private JsonObject defaultSettings() {
        JsonObject s = new JsonObject();
        s.addProperty("administrator", email);
        s.addProperty("defaultTaxRate", 0.0);
        s.addProperty("requirePasswordForRefund", false);
        s.addProperty("signatureRequired", false);
        s.addProperty("allowDiscounts", true);
        s.addProperty("alertMerchantOnCancel", false);
        s.addProperty("showItemImages", true);
        s.add("transFilterGroups", new JsonArray());
        s.addProperty("enableTax", false);
        s.addProperty("enableTips", false);
        JsonArray percentages = new JsonArray();
        percentages.add(15);
        percentages.add(18);
        percentages.add(20);
        s.add("tipPercentages", percentages);
        JsonArray dollars = new JsonArray();
        dollars.add("1.00");
        dollars.add("2.00");
        dollars.add("3.00");
        s.add("tipDollarAmounts", dollars);
        s.addProperty("tipThreshold", "10.00");
        s.addProperty("passwordTimeoutInMinutes", 5);
        JsonObject categories = new JsonObject();
        JsonArray list = new JsonArray();
        JsonObject all = new JsonObject();
        all.addProperty("id", "ALL");
        all.addProperty("name", "All items");
        all.addProperty("index", 0);
        list.add(all);
        categories.add("categories", list);
        s.add("catalogCategories", categories);
        JsonArray reasons = new JsonArray();
        reasons.add("Returned goods");
        reasons.add("Accidental charge");
        reasons.add("Canceled order");
        reasons.add("Other");
        s.add("refundReasons", reasons);
        JsonArray providers = new JsonArray();
        providers.add("gmail.com");
        providers.add("yahoo.com");
        providers.add("hotmail.com");
        providers.add("outlook.com");
        providers.add("aol.com");
        s.add("emailProviders", providers);
        JsonObject receipt = new JsonObject();
        receipt.addProperty("doingBusinessAs", ownerName);
        receipt.addProperty("includeStreetAddress", false);
        receipt.add("socialMediaSites", new JsonArray());
        JsonObject address = new JsonObject();
        address.add("street", new JsonArray());
        receipt.add("businessAddress", address);
        s.add("merchantReceiptInfo", receipt);
        s.addProperty("startScreen", "register");
        return s;
    }

    /** model/mymoney/MerchantAccount.MerchantAccountInfo of a new account. */
    private JsonObject defaultAccountInfo() {
        JsonObject info = new JsonObject();
        info.addProperty("businessName", ownerName);
        info.add("businessAddress", address());
        info.add("businessPhone", phone());
        info.addProperty("businessRepresentativeName", ownerName);
        info.add("businessRepresentativeAddress", address());
        info.add("businessRepresentativePhone", phone());
        info.addProperty("merchantLegalStructure", "SOLE_PROPRIETORSHIP");
        info.addProperty("displayMerchantLegalStructure", "Sole proprietorship");
        info.addProperty("merchantTaxClassification", "Individual");
        info.addProperty("businessType", "Retail");
        info.addProperty("timeZone", timeZone);
        return info;
    }

    private static JsonObject address() {
        JsonObject a = new JsonObject();
        a.addProperty("country", "US");
        return a;
    }

    private static JsonObject phone() {
        JsonObject p = new JsonObject();
        p.addProperty("type", "Business");
        return p;
    }
}
