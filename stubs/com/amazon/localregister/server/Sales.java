// Stand-in for the app's backend (replacement server): payments (cash, keyed,
// swipe, EMV; card authorisation is a plain approval), signature with tip, cancel, e-mailed receipts,
// transaction detail, refundable balance, refunds, and the transaction list and searches.
package com.amazon.localregister.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.amazon.localregister.server.ReplacementServer.ApiError;
import com.amazon.localregister.server.ServerMerchant.Line;
import com.amazon.localregister.server.ServerMerchant.Txn;

final class Sales {
    private static final Pattern PAN = Pattern.compile("(?:%?B|;)?(\\d[\\d*]{10,17}\\d)(?:\\^|=)");
    private static final Pattern DIGITS = Pattern.compile("\\d{13,19}");
    private static final BigDecimal SIGNATURE_LIMIT = new BigDecimal("25.00");
    /** The card number the processor declines (a test card number, as processors use). */
    static final String DECLINED_CARD = "4000000000000002";

    private final ReplacementServer server;

    Sales(ReplacementServer server) {
        this.server = server;
    }

    // ---- payments ---------------------------------------------------------------------------

    JsonObject pay(ServerMerchant m, String entry, JsonObject body) {
        String key = Json.s(body, "idempotencyKey");
        if (key != null && m.idempotent.containsKey("payment:" + key)) {
            return m.idempotent.get("payment:" + key).deepCopy();
        }
        JsonObject st = Json.o(body, "salesTransaction");
        JsonObject sale = sale(Json.o(st, "sale"));
        JsonArray items = Json.a(st, "items");
        BigDecimal total = Json.money(sale, "totalAmount");
        if (items.size() == 0) {
            throw paymentError("EMPTY_SALE", "The sale has no items.");
        }
        if (total.signum() <= 0) {
            throw paymentError("INVALID_AMOUNT", "The sale total must be more than zero.");
        }
        boolean cash = "CASH".equals(entry);
        if (cash && Json.money(body, "cashTendered").compareTo(total) < 0) {
            throw paymentError("INSUFFICIENT_CASH", "The cash tendered is less than the total.");
        }
        Card card = cash ? null : card(entry, body);

        Txn t = m.newTxn(cash ? ServerMerchant.CASH_PAYMENT : ServerMerchant.CARD_PAYMENT, entry);
        t.sale = sale;
        if (cash) {
            sale.addProperty("cashTendered", Json.str(Json.money(body, "cashTendered")));
            sale.addProperty("changeReturned", Json.str(Json.money(body, "changeReturned")));
        }
        t.items = items(items);
        t.lines = lines(t.items, sale);
        JsonObject receipt = Json.o(body, "transactionReceiptInfo");
        t.receipt = receipt.size() > 0 ? receipt.deepCopy() : Json.o(m.settings, "merchantReceiptInfo").deepCopy();
        boolean signature = false;
        if (cash) {
            t.status = "COMPLETED";
        } else {
            t.brand = card.brand;
            t.last4 = card.last4;
            t.cardholderName = card.name;
            t.emvReceiptData = card.emv;
            t.authCode = authCode();
            String dba = m.businessName().toUpperCase(Locale.US).replaceAll("[^A-Z0-9 ]", "");
            t.softDescriptor = ("LR* " + dba).length() > 22 ? ("LR* " + dba).substring(0, 22) : "LR* " + dba;
            signature = Json.b(m.settings, "signatureRequired") || total.compareTo(SIGNATURE_LIMIT) >= 0;
            // A chip sale is always finalised on the signature path; others only when signing.
            t.status = signature || "EMV".equals(entry) ? "AUTHORIZED" : "COMPLETED";
            // The processor's rule: the issuer declines the card DECLINED_CARD; the sale is kept, void.
            t.declined = DECLINED_CARD.equals(card.pan);
            t.status = t.declined ? "CANCELLED" : t.status;
        }

        JsonObject r = new JsonObject();
        r.addProperty("totalAmount", Json.str(total));
        if (!cash) {
            String desc = t.brand + (t.last4 == null ? "" : " *" + t.last4);
            r.addProperty("transactionDesc", t.cardholderName == null ? desc : "\n" + desc);
            r.addProperty("authCode", t.authCode);
            if (t.cardholderName != null) {
                r.addProperty("cardholderName", t.cardholderName);
            }
            r.addProperty("softDescriptor", t.softDescriptor);
        }
        r.addProperty("transactionId", t.id);
        r.addProperty("consumerTransactionId", t.shortId);
        r.addProperty("transactionTimeStamp", Json.display(t.time, m.zone()));
        r.addProperty("isSignatureRequired", signature);
        if (t.emvReceiptData != null) {
            r.add("emvReceiptData", t.emvReceiptData.deepCopy());
        }
        if ("EMV".equals(entry)) {
            r.addProperty("issuerResponse", "8A023030");   // tag 8A, response code "00": approved
        }
        if (t.declined) {
            ApiError declined = new ApiError(402, "CARD_DECLINED", "PROCESSOR_DECLINE", false, "The card was declined.");
            r.addProperty("isSignatureRequired", false);
            r.remove("issuerResponse");
            for (Map.Entry<String, JsonElement> e : r.entrySet()) {
                declined.body.add(e.getKey(), e.getValue());
            }
            throw declined;
        }
        if (key != null) {
            m.idempotent.put("payment:" + key, r.deepCopy());
        }
        return r;
    }

    private static ApiError paymentError(String code, String message) {
        return new ApiError(400, code, "BAD_DATA", false, message);
    }

    private String authCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append("0123456789ABCDEFGHJKLMNPQRSTUVWXYZ".charAt(server.random.nextInt(34)));
        }
        return sb.toString();
    }

    /** What the card data says: brand, last four digits, cardholder name, EMV receipt lines. */
    private static final class Card {
        String pan;
        String brand = "Card";
        String last4;
        String name;
        JsonObject emv;
    }

    private static Card card(String entry, JsonObject body) {
        Card card = new Card();
        String pan = null;
        if ("KEYED".equals(entry)) {
            pan = Json.s(body, "addCreditCardNumber");
            pan = pan == null ? "" : pan.replaceAll("\\D", "");
            if (pan.length() < 12 || pan.length() > 19 || !luhn(pan)) {
                throw paymentError("INVALID_CARD_NUMBER", "The card number is not valid.");
            }
            String expires = Json.s(body, "expires");
            Matcher e = Pattern.compile("(\\d{1,2})\\s*/\\s*(\\d{2,4})").matcher(expires == null ? "" : expires);
            if (!e.find()) {
                throw paymentError("INVALID_EXPIRATION_DATE", "The expiration date is not valid.");
            }
            int month = Integer.parseInt(e.group(1));
            int year = Integer.parseInt(e.group(2));
            year = year < 100 ? 2000 + year : year;
            LocalDate now = LocalDate.now();
            if (month < 1 || month > 12 || year < now.getYear()
                    || year == now.getYear() && month < now.getMonthValue()) {
                throw paymentError("CARD_EXPIRED", "The card has expired.");
            }
            String cvv = Json.s(body, "addCreditCardVerificationNumber");
            if (cvv != null && !cvv.isEmpty() && !cvv.matches("\\d{3,4}")) {
                throw paymentError("INVALID_CVV", "The security code is not valid.");
            }
        } else if ("SWIPE".equals(entry)) {
            JsonObject swipe = Json.o(body, "cardSwipe");
            card.name = Json.s(swipe, "cardholderName");
            for (JsonElement track : Json.a(swipe, "encryptedTrackData")) {
                if (pan == null && track.isJsonPrimitive()) {
                    pan = findPan(decrypt(track.getAsString(), Json.s(swipe, "keySerialNumber")));
                }
            }
        } else {
            JsonObject dip = Json.o(body, "cardDip");
            String data = decrypt(Json.s(dip, "encryptedCardData"), Json.s(dip, "keySerialNumber"));
            Map<String, String> tlv = tlv(data == null ? "" : data);
            if (tlv.containsKey("5A")) {
                pan = tlv.get("5A").replaceAll("[^0-9]", "");
            } else if (tlv.containsKey("57")) {
                pan = tlv.get("57").split("[D=]")[0];
            } else if (data != null) {
                pan = findPan(data);
            }
            if (tlv.containsKey("5F20")) {
                card.name = ascii(tlv.get("5F20")).trim();
            }
            card.emv = new JsonObject();
            if (tlv.containsKey("50")) {
                card.emv.addProperty("applicationLabel", ascii(tlv.get("50")).trim());
            }
            String aid = tlv.containsKey("4F") ? tlv.get("4F") : tlv.get("9F06");
            if (aid != null) {
                card.emv.addProperty("applicationId", aid);
            }
            card.emv.addProperty("entryMethod", "Chip");
            if (tlv.containsKey("9B")) {
                card.emv.addProperty("transactionStatusInfo", tlv.get("9B"));
            }
            if (tlv.containsKey("95")) {
                card.emv.addProperty("terminalVerificationResults", tlv.get("95"));
            }
        }
        if (card.name != null && card.name.isEmpty()) {
            card.name = null;
        }
        card.pan = pan;
        if (pan != null && pan.length() >= 4) {
            card.last4 = pan.substring(pan.length() - 4);
            card.brand = brand(pan);
        }
        return card;
    }

    /**
     * Card data as the readers encrypt it (the processor holds the keys): AES/CBC/PKCS5Padding, zero
     * IV, key = first 16 bytes of SHA-256 over the KSN text; the clear text (track text, or the chip's
     * TLV as hex). Data that does not decrypt is returned as sent.
     */
    static String decrypt(String hex, String ksn) {
        if (hex == null || ksn == null || !hex.matches("(?i)([0-9a-f]{32})+")) {
            return hex;
        }
        try {
            byte[] key = java.security.MessageDigest.getInstance("SHA-256").digest(Json.utf8(ksn));
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(key, 0, 16, "AES"),
                    new javax.crypto.spec.IvParameterSpec(new byte[16]));
            byte[] clear = c.doFinal(new java.math.BigInteger("01" + hex, 16).toByteArray(), 1, hex.length() / 2);
            return new String(clear, java.nio.charset.StandardCharsets.ISO_8859_1);
        } catch (java.security.GeneralSecurityException e) {
            return hex;
        }
    }

    /** A card number in track text (raw, or hex-encoded ASCII); masked middle digits are fine. */
    private static String findPan(String data) {
        // Hex (encrypted or encoded) data is only searched once decoded, so stray digit runs in
        // ciphertext are not taken for a card number.
        String text = data.matches("(?i)([0-9a-f]{2})+") ? ascii(data) : data;
        Matcher m = PAN.matcher(text);
        if (m.find()) {
            return m.group(1);
        }
        m = DIGITS.matcher(text);
        return m.find() ? m.group() : null;
    }

    static String brand(String pan) {
        if (pan.startsWith("4")) {
            return "Visa";
        }
        if (pan.matches("^(5[1-5]|2[2-7]).*")) {
            return "MasterCard";
        }
        if (pan.matches("^3[47].*")) {
            return "AMEX";
        }
        if (pan.matches("^(6011|65|64[4-9]).*")) {
            return "Discover";
        }
        return "Card";
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** BER-TLV (hex) to tag -> value hex, constructed tags opened; anything unreadable gives what was read. */
    static Map<String, String> tlv(String hex) {
        Map<String, String> map = new HashMap<>();
        if (!hex.matches("(?i)([0-9a-f]{2})+")) {
            return map;
        }
        readTlv(hex.toUpperCase(Locale.US), map, 0);
        return map;
    }

    private static void readTlv(String hex, Map<String, String> map, int depth) {
        int i = 0;
        try {
            while (i + 4 <= hex.length() && depth < 8) {
                int first = Integer.parseInt(hex.substring(i, i + 2), 16);
                int tagEnd = i + 2;
                if ((first & 0x1F) == 0x1F) {
                    while (tagEnd + 2 <= hex.length() && (Integer.parseInt(hex.substring(tagEnd, tagEnd + 2), 16) & 0x80) != 0) {
                        tagEnd += 2;
                    }
                    tagEnd += 2;
                }
                String tag = hex.substring(i, tagEnd);
                int len = Integer.parseInt(hex.substring(tagEnd, tagEnd + 2), 16);
                int valueStart = tagEnd + 2;
                if (len > 0x80) {
                    int n = len - 0x80;
                    len = Integer.parseInt(hex.substring(valueStart, valueStart + 2 * n), 16);
                    valueStart += 2 * n;
                }
                int valueEnd = valueStart + 2 * len;
                if (valueEnd > hex.length()) {
                    return;
                }
                String value = hex.substring(valueStart, valueEnd);
                map.put(tag, value);
                if ((first & 0x20) != 0) {
                    readTlv(value, map, depth + 1);
                }
                i = valueEnd;
            }
        } catch (RuntimeException e) {
            // stop at the first unreadable element
        }
    }

    private static String ascii(String hex) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 2 <= hex.length(); i += 2) {
            sb.append((char) Integer.parseInt(hex.substring(i, i + 2), 16));
        }
        return sb.toString();
    }

    /** model/transaction/Sale with every money field present (the receipt adapters need them all). */
    private static JsonObject sale(JsonObject in) {
        JsonObject s = new JsonObject();
        for (String k : new String[] {"totalAmount", "taxAmount", "tipAmount", "discountAmount", "subtotal"}) {
            s.addProperty(k, Json.str(Json.money(in, k)));
        }
        s.addProperty("discountPercent", number(Json.s(in, "discountPercent")));
        s.addProperty("defaultTaxRate", number(Json.s(in, "defaultTaxRate")));
        return s;
    }

    private static String number(String s) {
        if (s == null) {
            return "0";
        }
        try {
            Double.parseDouble(s.trim());
            return s.trim();
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    /** The sent items, each variant with a full ItemSale and each item with its lists present. */
    private static JsonArray items(JsonArray in) {
        JsonArray out = new JsonArray();
        for (JsonElement e : in) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject item = e.getAsJsonObject().deepCopy();
            item.add("categories", Json.a(item, "categories"));
            JsonArray variants = Json.a(item, "variants");
            for (JsonElement v : variants) {
                if (v.isJsonObject()) {
                    JsonObject sale = Json.o(v.getAsJsonObject(), "sale");
                    JsonObject full = balance(Json.d(sale, "qty", 1), Json.money(sale, "amount"),
                            sale.has("discountedTaxedTotal") ? Json.money(sale, "discountedTaxedTotal")
                                    : Json.money(sale, "amount"), Json.money(sale, "tax"), Json.money(sale, "discount"));
                    v.getAsJsonObject().add("sale", full);
                }
            }
            item.add("variants", variants);
            out.add(item);
        }
        return out;
    }

    private static List<Line> lines(JsonArray items, JsonObject sale) {
        List<Line> lines = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            for (JsonElement ve : Json.a(item, "variants")) {
                JsonObject v = ve.getAsJsonObject();
                JsonObject vs = Json.o(v, "sale");
                Line l = new Line();
                l.index = lines.size();
                l.itemId = Json.s(item, "id");
                l.variantId = Json.s(v, "id");
                l.name = Json.s(item, "name") == null ? "Item " + (l.index + 1) : Json.s(item, "name");
                l.desc = Json.s(v, "desc");
                l.image = Json.s(item, "image");
                l.taxRateOverride = Json.s(item, "taxRateOverride");
                l.taxRate = number(l.taxRateOverride != null ? l.taxRateOverride : Json.s(sale, "defaultTaxRate"));
                l.categories = Json.a(item, "categories");
                l.qty = Json.d(vs, "qty", 1);
                l.amount = Json.money(vs, "amount");
                l.total = Json.money(vs, "discountedTaxedTotal");
                l.tax = Json.money(vs, "tax");
                l.discount = Json.money(vs, "discount");
                l.price = v.has("price") ? Json.money(v, "price")
                        : l.qty > 0 ? l.amount.divide(BigDecimal.valueOf(l.qty), 2, RoundingMode.HALF_UP) : l.amount;
                lines.add(l);
            }
        }
        return lines;
    }

    // ---- signature, cancel, receipts --------------------------------------------------------

    /** Applies the tip chosen after authorisation, keeps the signature and finalises the sale. */
    JsonObject signature(ServerMerchant m, JsonObject body) {
        Txn t = m.findTxn(Json.s(body, "transactionId"));
        if (t == null) {
            t = m.findTxn(Json.s(body, "shortTransactionId"));
        }
        if (t == null || t.isRefund()) {
            throw ReplacementServer.badData("UNKNOWN_TRANSACTION", "The sale could not be found.");
        }
        if ("CANCELLED".equals(t.status)) {
            throw ReplacementServer.badData("TRANSACTION_CANCELLED", "The sale was cancelled.");
        }
        String blob = Json.s(body, "signatureBlob");
        if (blob != null) {
            String data = blob.substring(blob.indexOf(',') + 1);
            try {
                t.signature = Base64.getMimeDecoder().decode(data);
            } catch (IllegalArgumentException e) {
                throw ReplacementServer.badData("INVALID_SIGNATURE", "The signature could not be read.");
            }
        }
        JsonObject amounts = Json.o(body, "totalAmounts");
        if (amounts.size() > 0 && t.refunds.isEmpty()) {
            BigDecimal tip = Json.money(amounts, "tipAmount");
            if (tip.signum() < 0) {
                throw ReplacementServer.badData("VALIDATION_ERROR", "The tip cannot be negative.");
            }
            BigDecimal before = t.total().subtract(Json.money(t.sale, "tipAmount"));
            BigDecimal total = amounts.has("totalAmount") ? Json.money(amounts, "totalAmount") : before.add(tip);
            t.sale.addProperty("tipAmount", Json.str(tip));
            t.sale.addProperty("totalAmount", Json.str(total));
        }
        t.status = "COMPLETED";
        return status(t);
    }

    /** Voids a sale (cancel on the signature screen, decline, card removed). */
    JsonObject cancel(ServerMerchant m, JsonObject body) {
        Txn t = m.findTxn(Json.s(body, "paymentsTransactionId"));
        if (t == null) {
            t = m.findTxn(Json.s(body, "consumerTransactionId"));
        }
        if (t == null || t.isRefund()) {
            throw ReplacementServer.badData("UNKNOWN_TRANSACTION", "The sale could not be found.");
        }
        if (!t.refunds.isEmpty()) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "A refunded sale cannot be cancelled.");
        }
        t.status = "CANCELLED";
        return status(t);
    }

    private static JsonObject status(Txn t) {
        JsonObject r = new JsonObject();
        r.addProperty("transactionId", t.id);
        r.addProperty("consumerTransactionId", t.shortId);
        r.addProperty("status", t.status);
        r.addProperty("totalAmount", Json.str(t.total()));
        return r;
    }

    /** Records the receipt e-mail (sale, refund or void) in the merchant's outbox. */
    JsonObject emailReceipt(ServerMerchant m, JsonObject body) {
        String to = Json.s(body, "emailAddress");
        if (to == null || !to.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "Enter a valid e-mail address.");
        }
        Txn t = m.findTxn(Json.s(body, "consumerTransactionId"));
        if (t == null) {
            throw ReplacementServer.badData("UNKNOWN_TRANSACTION", "The transaction could not be found.");
        }
        boolean cancelled = Json.b(body, "canceledTransaction") || "CANCELLED".equals(t.status);
        String kind = t.declined ? "Declined" : cancelled ? "Cancelled sale" : t.isRefund() ? "Refund" : "Receipt";
        StringBuilder text = new StringBuilder();
        text.append(m.businessName()).append('\n').append(kind).append(' ').append(t.shortId).append('\n')
                .append(Json.display(t.time, m.zone())).append('\n');
        for (Line l : t.lines) {
            text.append(l.name).append(l.desc == null || l.desc.isEmpty() ? "" : " (" + l.desc + ")")
                    .append(" x").append(format(l.qty)).append("  $").append(Json.str(l.total)).append('\n');
        }
        text.append("Tax $").append(Json.str(Json.money(t.sale, "taxAmount"))).append('\n')
                .append("Tip $").append(Json.str(Json.money(t.sale, "tipAmount"))).append('\n')
                .append("Total $").append(Json.str(t.total())).append('\n');
        if (t.sale.has("cashTendered")) {
            text.append("Cash $").append(Json.s(t.sale, "cashTendered")).append('\n')
                    .append("Change $").append(Json.s(t.sale, "changeReturned")).append('\n');
        }
        if (t.isCard()) {
            text.append(t.brand).append(t.last4 == null ? "" : " *" + t.last4)
                    .append(t.authCode == null ? "" : " auth " + t.authCode).append('\n');
        }
        m.sendEmail(to.trim(), kind + " from " + m.businessName() + " (" + t.shortId + ")", text.toString());
        JsonObject r = new JsonObject();
        r.addProperty("consumerTransactionId", t.shortId);
        r.addProperty("emailAddress", to.trim());
        r.addProperty("sent", true);
        return r;
    }

    private static String format(double qty) {
        return qty == Math.rint(qty) ? String.valueOf((long) qty) : String.valueOf(qty);
    }

    // ---- detail -----------------------------------------------------------------------------

    /** model/transaction/TransactionDetail of a sale or a refund, by internal or consumer id. */
    JsonObject detail(ServerMerchant m, JsonObject body) {
        Txn t = m.findTxn(Json.s(body, "transactionId"));
        if (t == null) {
            throw new ApiError(404, "UNKNOWN_TRANSACTION", "BAD_DATA", false, "The transaction could not be found.");
        }
        JsonObject info = baseInfo(m, t);
        info.add("sale", t.sale.deepCopy());
        info.add("items", t.isRefund() ? refundItems(t) : t.items.deepCopy());
        JsonObject receipt = t.receipt.deepCopy();
        if (t.emvReceiptData != null) {
            receipt.add("emvReceiptData", t.emvReceiptData.deepCopy());
        }
        JsonObject r = new JsonObject();
        r.add("transaction", info);
        r.add("transactionReceiptInfo", receipt);
        return r;
    }

    /** The BaseTransactionInfo fields. */
    private static JsonObject baseInfo(ServerMerchant m, Txn t) {
        JsonObject o = new JsonObject();
        o.addProperty("transactionId", t.id);
        o.addProperty("shortTransactionId", t.shortId);
        o.addProperty("transactionDateAndTime", Json.display(t.time, m.zone()));
        o.addProperty("transactionType", t.type);
        if (t.authCode != null) {
            o.addProperty("authorizationCode", t.authCode);
        }
        if (t.isCard()) {
            o.addProperty("transactionDesc", t.brand + (t.last4 == null ? "" : " *" + t.last4));
            o.addProperty("softDescriptor", t.softDescriptor);
        }
        if (t.isRefund()) {
            o.addProperty("originalShortTransactionId", t.original.shortId);
        }
        if (t.cardholderName != null) {
            o.addProperty("cardholderName", t.cardholderName);
        }
        return o;
    }

    /** A refund's items: one TransactionItem per refunded line, its variant sale the refunded part. */
    private static JsonArray refundItems(Txn refund) {
        JsonArray out = new JsonArray();
        for (Line l : refund.lines) {
            JsonObject item = new JsonObject();
            if (l.itemId != null) {
                item.addProperty("id", l.itemId);
            }
            item.addProperty("name", l.name);
            if (l.image != null) {
                item.addProperty("image", l.image);
            }
            if (l.taxRateOverride != null) {
                item.addProperty("taxRateOverride", l.taxRateOverride);
            }
            item.add("categories", l.categories.deepCopy());
            JsonObject v = new JsonObject();
            v.addProperty("desc", l.desc == null ? "" : l.desc);
            if (l.variantId != null) {
                v.addProperty("id", l.variantId);
            }
            v.addProperty("index", 0);
            v.addProperty("price", Json.str(l.price));
            v.add("sale", balance(l.qty, l.amount, l.total, l.tax, l.discount));
            JsonArray variants = new JsonArray();
            variants.add(v);
            item.add("variants", variants);
            out.add(item);
        }
        return out;
    }

    // ---- refunds ----------------------------------------------------------------------------

    private static Txn saleFor(ServerMerchant m, String id) {
        Txn t = m.findTxn(id);
        if (t == null) {
            throw new ApiError(404, "UNKNOWN_TRANSACTION", "BAD_DATA", false, "The sale could not be found.");
        }
        if (t.isRefund()) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "A refund cannot be refunded.");
        }
        return t;
    }

    private static double refundedQty(Txn sale, int index) {
        double q = 0;
        for (Txn r : sale.refunds) {
            for (Line l : r.lines) {
                q += l.index == index ? l.qty : 0;
            }
        }
        return q;
    }

    private static BigDecimal refundedAmount(Txn sale, int index) {
        BigDecimal a = Json.ZERO;
        for (Txn r : sale.refunds) {
            for (Line l : r.lines) {
                a = l.index == index ? a.add(l.total) : a;
            }
        }
        return a;
    }

    private static BigDecimal refundableTip(Txn sale) {
        BigDecimal tip = Json.money(sale.sale, "tipAmount");
        for (Txn r : sale.refunds) {
            tip = tip.subtract(r.refundTip);
        }
        return tip.max(Json.ZERO);
    }

    private static BigDecimal refundableTotal(Txn sale) {
        BigDecimal sum = refundableTip(sale);
        for (Line l : sale.lines) {
            sum = sum.add(l.total.subtract(refundedAmount(sale, l.index)).max(Json.ZERO));
        }
        return sum;
    }

    /** model/transaction/RefundableBalance of a sale. */
    JsonObject refundableBalance(ServerMerchant m, JsonObject body) {
        Txn t = saleFor(m, Json.s(body, "transactionId"));
        JsonObject o = baseInfo(m, t);
        o.addProperty("originalShortTransactionId", t.shortId);
        o.addProperty("originalSalesTransactionId", t.id);
        o.addProperty("priorRefundCount", String.valueOf(t.refunds.size()));
        o.addProperty("refundableTipAmountBalance", Json.str(refundableTip(t)));
        o.addProperty("refundTipAmount", "0.00");
        o.addProperty("refundTotalAmount", "0.00");
        o.addProperty("originalTotalAmount", Json.str(t.total()));
        o.addProperty("originalTipAmount", Json.str(Json.money(t.sale, "tipAmount")));
        o.addProperty("defaultTaxRate", number(Json.s(t.sale, "defaultTaxRate")));
        o.addProperty("defaultDiscountRate", number(Json.s(t.sale, "discountPercent")));
        JsonArray tipInfo = new JsonArray();
        JsonArray prior = new JsonArray();
        for (Txn r : t.refunds) {
            if (r.refundTip.signum() > 0) {
                tipInfo.add(priorInfo(m, r, r.refundTip));
            }
            JsonObject p = new JsonObject();
            p.addProperty("transactionId", r.id);
            if (r.authCode != null) {
                p.addProperty("authorizationCode", r.authCode);
            }
            p.addProperty("refundTotalAmount", Json.str(r.total()));
            p.addProperty("shortTransactionId", r.shortId);
            if (r.softDescriptor != null) {
                p.addProperty("softDescriptor", r.softDescriptor);
            }
            p.addProperty("transactionDateAndTime", Json.display(r.time, m.zone()));
            p.addProperty("transactionDesc", r.reason == null ? "Refund" : r.reason);
            p.addProperty("transactionType", r.type);
            prior.add(p);
        }
        o.add("priorTipRefundInfoList", tipInfo);
        o.add("priorRefundTransactions", prior);
        JsonArray items = new JsonArray();
        String discountPercent = number(Json.s(t.sale, "discountPercent"));
        for (Line l : t.lines) {
            JsonObject i = new JsonObject();
            i.addProperty("index", String.valueOf(l.index));
            if (l.variantId != null) {
                i.addProperty("id", l.variantId);
            }
            if (l.itemId != null) {
                i.addProperty("itemId", l.itemId);
            }
            i.addProperty("itemPrice", Json.str(l.price));
            if (l.desc != null) {
                i.addProperty("desc", l.desc);
            }
            i.addProperty("price", Json.str(l.price));
            i.addProperty("name", l.name);
            i.addProperty("taxRate", l.taxRate);
            i.addProperty("discountPercent", discountPercent);
            BigDecimal doneAmount = refundedAmount(t, l.index);
            BigDecimal left = l.total.subtract(doneAmount).max(Json.ZERO);
            double leftQty = Math.max(0, l.qty - refundedQty(t, l.index));
            BigDecimal ratio = l.total.signum() == 0 ? BigDecimal.ZERO
                    : left.divide(l.total, 8, RoundingMode.HALF_UP);
            // The app compares and caps refunds against this amount in line-total (taxed) terms.
            i.add("refundableBalance", balance(leftQty, left, left, l.tax.multiply(ratio), l.discount.multiply(ratio)));
            JsonArray infos = new JsonArray();
            for (Txn r : t.refunds) {
                for (Line rl : r.lines) {
                    if (rl.index == l.index) {
                        infos.add(priorInfo(m, r, rl.total));
                    }
                }
            }
            i.add("priorRefundInfoList", infos);
            i.add("refund", balance(0, Json.ZERO, Json.ZERO, Json.ZERO, Json.ZERO));
            i.add("sale", balance(l.qty, l.amount, l.total, l.tax, l.discount));
            items.add(i);
        }
        o.add("items", items);
        return o;
    }

    private static JsonObject priorInfo(ServerMerchant m, Txn refund, BigDecimal amount) {
        JsonObject o = new JsonObject();
        o.addProperty("transactionId", refund.shortId);
        o.addProperty("refundDesc", "Refunded $" + Json.str(amount) + " on " + Json.time(refund.time, m.zone(), "MMM d, yyyy"));
        return o;
    }

    /** A line's sale or RefundableBalance.BalanceItem.Balance: qty, money amounts, tax and discount as strings. */
    private static JsonObject balance(double qty, BigDecimal amount, BigDecimal total, BigDecimal tax, BigDecimal discount) {
        JsonObject o = new JsonObject();
        o.addProperty("qty", qty);
        o.addProperty("amount", Json.str(amount));
        o.addProperty("discountedTaxedTotal", Json.str(total));
        o.addProperty("tax", Json.str(tax));
        o.addProperty("discount", Json.str(discount));
        return o;
    }

    /** Refunds items (whole, part or quantity) and tip of a sale, checked against what is left. */
    JsonObject refund(ServerMerchant m, JsonObject body) {
        String key = Json.s(body, "idempotencyKey");
        if (key != null && m.idempotent.containsKey("refund:" + key)) {
            return m.idempotent.get("refund:" + key).deepCopy();
        }
        JsonObject rb = Json.o(body, "refundTransaction");
        String saleId = Json.s(rb, "originalSalesTransactionId");
        Txn sale = saleFor(m, saleId != null ? saleId : Json.s(rb, "transactionId"));
        if ("CANCELLED".equals(sale.status)) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "A cancelled sale cannot be refunded.");
        }
        BigDecimal cent = new BigDecimal("0.01");
        List<Line> lines = new ArrayList<>();
        BigDecimal sum = Json.ZERO;
        for (JsonElement e : Json.a(rb, "items")) {
            JsonObject item = e.getAsJsonObject();
            JsonObject refund = Json.o(item, "refund");
            BigDecimal amount = Json.money(refund, "amount");
            double qty = Json.d(refund, "qty", 0);
            if (amount.signum() == 0 && qty == 0) {
                continue;
            }
            int index = (int) Json.d(item, "index", -1);
            if (index < 0 || index >= sale.lines.size()) {
                throw ReplacementServer.badData("VALIDATION_ERROR", "The refund names an item that is not in the sale.");
            }
            Line l = sale.lines.get(index);
            BigDecimal left = l.total.subtract(refundedAmount(sale, index));
            double leftQty = l.qty - refundedQty(sale, index);
            if (amount.signum() < 0 || qty < 0 || amount.compareTo(left.add(cent)) > 0 || qty > leftQty + 1e-6) {
                throw ReplacementServer.badData("VALIDATION_ERROR",
                        "The refund for " + l.name + " is more than what is left to refund ($" + Json.str(left) + ").");
            }
            amount = amount.min(left);
            BigDecimal ratio = l.total.signum() == 0 ? BigDecimal.ZERO : amount.divide(l.total, 8, RoundingMode.HALF_UP);
            Line r = new Line();
            r.index = index;
            r.itemId = l.itemId;
            r.variantId = l.variantId;
            r.name = l.name;
            r.desc = l.desc;
            r.image = l.image;
            r.taxRate = l.taxRate;
            r.taxRateOverride = l.taxRateOverride;
            r.categories = l.categories;
            r.price = l.price;
            r.qty = qty;
            r.total = amount;
            r.amount = l.amount.multiply(ratio).setScale(2, RoundingMode.HALF_UP);
            r.tax = l.tax.multiply(ratio).setScale(2, RoundingMode.HALF_UP);
            r.discount = l.discount.multiply(ratio).setScale(2, RoundingMode.HALF_UP);
            lines.add(r);
            sum = sum.add(amount);
        }
        BigDecimal tip = Json.money(rb, "refundTipAmount");
        if (tip.signum() < 0 || tip.compareTo(refundableTip(sale)) > 0) {
            throw ReplacementServer.badData("VALIDATION_ERROR",
                    "The tip refund is more than the tip left to refund ($" + Json.str(refundableTip(sale)) + ").");
        }
        sum = sum.add(tip);
        if (sum.signum() <= 0) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "Choose what to refund.");
        }
        if (rb.has("refundTotalAmount") && Json.money(rb, "refundTotalAmount").subtract(sum).abs().compareTo(cent) > 0) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "The refund total does not match the refunded items.");
        }

        boolean cash = ServerMerchant.CASH_PAYMENT.equals(sale.type);
        Txn r = m.newTxn(cash ? ServerMerchant.CASH_REFUND : ServerMerchant.CARD_REFUND, sale.entry);
        r.status = "COMPLETED";
        r.original = sale;
        r.reason = Json.s(body, "refundReason");
        r.refundTip = tip;
        r.lines = lines;
        r.brand = sale.brand;
        r.last4 = sale.last4;
        r.cardholderName = sale.cardholderName;
        r.softDescriptor = sale.softDescriptor;
        r.authCode = cash ? null : authCode();
        JsonObject receipt = Json.o(body, "transactionReceiptInfo");
        r.receipt = receipt.size() > 0 ? receipt.deepCopy() : sale.receipt.deepCopy();
        r.items = refundItems(r);
        BigDecimal tax = Json.ZERO;
        BigDecimal discount = Json.ZERO;
        for (Line l : lines) {
            tax = tax.add(l.tax);
            discount = discount.add(l.discount);
        }
        r.sale = new JsonObject();
        r.sale.addProperty("totalAmount", Json.str(sum));
        r.sale.addProperty("taxAmount", Json.str(tax));
        r.sale.addProperty("tipAmount", Json.str(tip));
        r.sale.addProperty("discountAmount", Json.str(discount));
        r.sale.addProperty("discountPercent", number(Json.s(sale.sale, "discountPercent")));
        r.sale.addProperty("subtotal", Json.str(sum.subtract(tax).subtract(tip).add(discount)));
        r.sale.addProperty("defaultTaxRate", number(Json.s(sale.sale, "defaultTaxRate")));
        sale.refunds.add(r);

        JsonObject resp = new JsonObject();
        resp.addProperty("transactionId", r.id);
        resp.addProperty("consumerTransactionId", r.shortId);
        resp.addProperty("transactionType", r.type);
        resp.addProperty("totalAmount", Json.str(sum));
        resp.addProperty("transactionDateAndTime", Json.display(r.time, m.zone()));
        if (key != null) {
            m.idempotent.put("refund:" + key, resp.deepCopy());
        }
        return resp;
    }

    // ---- list and search --------------------------------------------------------------------

    /** TransactionListRequest: All, ByDate (yyyy-MM-dd, inclusive) or ById, newest first, paged. */
    JsonObject list(ServerMerchant m, JsonObject body, String mode) {
        int fetch = (int) Math.max(1, Math.min(100, Json.d(body, "fetchQty", 10)));
        ZoneId zone = m.zone();
        String tz = Json.s(body, "merchantTimeZone");
        if (tz != null) {
            try {
                zone = ZoneId.of(tz);
            } catch (RuntimeException ignored) {
                // keep the merchant's zone
            }
        }
        Predicate<Txn> match = t -> true;
        if (mode.equals("ByDate")) {
            long from;
            long to;
            try {
                from = LocalDate.parse(Json.s(body, "startDate")).atStartOfDay(zone).toInstant().toEpochMilli();
                to = LocalDate.parse(Json.s(body, "endDate")).plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
            } catch (RuntimeException e) {
                throw ReplacementServer.badData("VALIDATION_ERROR", "Dates must be given as yyyy-MM-dd.");
            }
            match = t -> t.time >= from && t.time < to;
        } else if (mode.equals("ById")) {
            String id = Json.s(body, "consumerTransactionId");
            match = t -> t.shortId.equalsIgnoreCase(id == null ? "" : id.trim());
        }
        return page(m, zone, match, Json.s(body, "nextPageStart"), fetch);
    }

    /** SearchTransactionByTailRequest: card sales and refunds whose card ends in these digits. */
    JsonObject byTail(ServerMerchant m, String tail, String nextPageStart) {
        if (tail == null || !tail.matches("\\d{4}")) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "Enter the last four digits of the card.");
        }
        return page(m, m.zone(), t -> tail.equals(t.last4), nextPageStart, 10);
    }

    /** One page, newest first; the cursor is the sequence number of the last row sent. */
    private static JsonObject page(ServerMerchant m, ZoneId zone, Predicate<Txn> match, String cursor, int fetch) {
        long before = Long.MAX_VALUE;
        if (cursor != null && !cursor.isEmpty()) {
            try {
                before = Long.parseLong(cursor);
            } catch (NumberFormatException e) {
                throw ReplacementServer.badData("VALIDATION_ERROR", "Bad page cursor.");
            }
        }
        List<Txn> rows = new ArrayList<>();
        boolean more = false;
        for (int i = m.txns.size() - 1; i >= 0; i--) {
            Txn t = m.txns.get(i);
            if (t.seq >= before || "CANCELLED".equals(t.status) || !match.test(t)) {
                continue;
            }
            if (rows.size() == fetch) {
                more = true;
                break;
            }
            rows.add(t);
        }
        JsonArray list = new JsonArray();
        for (Txn t : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("transactionId", t.id);
            o.addProperty("transactionDate", t.time);
            o.addProperty("transactionDisplayDate", Json.time(t.time, zone, "MM/dd/yyyy"));
            o.addProperty("transactionDisplayTime", Json.time(t.time, zone, "h:mm a"));
            o.addProperty("provider", t.isCard() ? t.brand : "CASH");
            if (t.last4 != null) {
                o.addProperty("cardSuffix", t.last4);
            }
            o.addProperty("totalAmount", Json.str(t.total()));
            o.addProperty("refund", t.isRefund());
            o.addProperty("failedRefund", false);
            if (!t.isRefund() && refundableTotal(t).signum() == 0) {
                o.addProperty("notRefundableReasonCode", "FullyRefunded");
            }
            list.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("transactions", list);
        if (more) {
            r.addProperty("nextPageStart", String.valueOf(rows.get(rows.size() - 1).seq));
        }
        return r;
    }
}
