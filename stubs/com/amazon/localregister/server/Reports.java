// Stand-in for the app's backend (replacement server): reports computed
// from the recorded sales and refunds in the merchant's time zone (score card, sales, bottom line,
// growth, busy hours, what is selling) and report downloads e-mailed as CSV.
package com.amazon.localregister.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.amazon.localregister.server.ServerMerchant.Disbursement;
import com.amazon.localregister.server.ServerMerchant.Line;
import com.amazon.localregister.server.ServerMerchant.Txn;

final class Reports {
    /** The asked period [start, end), the whole period before it, and the graph's bucket size. */
    private static final class Window {
        ZonedDateTime start;
        ZonedDateTime end;
        ZonedDateTime prevStart;
        ZonedDateTime prevEnd;
        ChronoUnit bucket;
        /** day, week, month or year; null for a custom range (labelled yyyyMM[dd[HH]] for the app to parse). */
        String period;
        String currLabel;
        String prevLabel;
    }

    private static Window window(ServerMerchant m, JsonObject body) {
        ZoneId zone = m.zone();
        ZonedDateTime today = ZonedDateTime.now(zone).truncatedTo(ChronoUnit.DAYS);
        String granularity = Json.s(body, "granularity");
        long from = (long) Json.d(body, "startDate", 0);
        long to = (long) Json.d(body, "endDate", 0);
        Window w = new Window();
        if ("custom".equals(granularity) && to > from) {
            w.start = Instant.ofEpochMilli(from).atZone(zone);
            w.end = Instant.ofEpochMilli(to + 1).atZone(zone);
            Duration length = Duration.between(w.start, w.end);
            w.prevStart = w.start.minus(length);
            w.prevEnd = w.start;
            w.bucket = length.toHours() <= 48 ? ChronoUnit.HOURS : length.toDays() <= 92 ? ChronoUnit.DAYS : ChronoUnit.MONTHS;
            w.currLabel = "Selected period";
            w.prevLabel = "Period before";
            return w;
        }
        granularity = granularity == null ? "day" : granularity;
        w.period = granularity;
        switch (granularity) {
            case "week":
                w.start = today.minusDays(today.getDayOfWeek().getValue() % 7);
                w.end = w.start.plusWeeks(1);
                w.prevStart = w.start.minusWeeks(1);
                w.bucket = ChronoUnit.DAYS;
                w.currLabel = "This week";
                w.prevLabel = "Last week";
                break;
            case "month":
                w.start = today.withDayOfMonth(1);
                w.end = w.start.plusMonths(1);
                w.prevStart = w.start.minusMonths(1);
                w.bucket = ChronoUnit.DAYS;
                // The app shows "Dec 16th" from the period name and the day's label.
                w.currLabel = Json.time(ms(w.start), zone, "MMMM");
                w.prevLabel = Json.time(ms(w.prevStart), zone, "MMMM");
                break;
            case "year":
                w.start = today.withDayOfYear(1);
                w.end = w.start.plusYears(1);
                w.prevStart = w.start.minusYears(1);
                w.bucket = ChronoUnit.MONTHS;
                w.currLabel = String.valueOf(w.start.getYear());
                w.prevLabel = String.valueOf(w.prevStart.getYear());
                break;
            default:
                w.start = today;
                w.end = today.plusDays(1);
                w.prevStart = today.minusDays(1);
                w.bucket = ChronoUnit.HOURS;
                w.currLabel = "Today";
                w.prevLabel = "Yesterday";
        }
        w.prevEnd = w.start;
        return w;
    }

    private static ZonedDateTime align(ZonedDateTime t, ChronoUnit bucket) {
        return bucket == ChronoUnit.MONTHS ? t.truncatedTo(ChronoUnit.DAYS).withDayOfMonth(1) : t.truncatedTo(bucket);
    }

    /**
     * What the app shows under a bucket of a period as it is: the hour (12 am, 1 .. 11, 12 pm, 1 ..;
     * the app adds AM / PM by position), the weekday, the day of the month or the month. Custom
     * ranges are labelled yyyyMM[dd[HH]], which the app parses.
     */
    private static String label(ZonedDateTime t, Window w) {
        if (w.period == null) {
            return label(t, w.bucket);
        }
        switch (w.period) {
            case "week":
                return Json.time(ms(t), t.getZone(), "EEE");
            case "month":
                return String.valueOf(t.getDayOfMonth());
            case "year":
                return Json.time(ms(t), t.getZone(), "MMM");
            default:
                return hour(t.getHour());
        }
    }

    private static String hour(int h) {
        return h == 0 ? "12 am" : h == 12 ? "12 pm" : String.valueOf(h % 12);
    }

    private static String label(ZonedDateTime t, ChronoUnit bucket) {
        String pattern = bucket == ChronoUnit.HOURS ? "yyyyMMddHH" : bucket == ChronoUnit.DAYS ? "yyyyMMdd" : "yyyyMM";
        return Json.time(t.toInstant().toEpochMilli(), t.getZone(), pattern);
    }

    private static long ms(ZonedDateTime t) {
        return t.toInstant().toEpochMilli();
    }

    /** Sales (payments not cancelled) made in [from, to). */
    private static List<Txn> sales(ServerMerchant m, long from, long to) {
        List<Txn> list = new ArrayList<>();
        for (Txn t : m.txns) {
            if (!t.isRefund() && !"CANCELLED".equals(t.status) && t.time >= from && t.time < to) {
                list.add(t);
            }
        }
        return list;
    }

    private static BigDecimal total(List<Txn> list) {
        BigDecimal sum = Json.ZERO;
        for (Txn t : list) {
            sum = sum.add(t.total());
        }
        return sum;
    }

    private static BigDecimal average(List<Txn> list) {
        return list.isEmpty() ? Json.ZERO : total(list).divide(BigDecimal.valueOf(list.size()), 2, RoundingMode.HALF_UP);
    }

    private static JsonObject base(ServerMerchant m, JsonObject body) {
        JsonObject r = new JsonObject();
        r.addProperty("snapshotTimeString", Json.display(System.currentTimeMillis(), m.zone()));
        r.addProperty("currencySymbol", "$");
        r.addProperty("locale", "en_US");
        r.addProperty("requestId", (int) Json.d(body, "requestId", 0));
        return r;
    }

    // ---- reports ----------------------------------------------------------------------------

    JsonObject sales(ServerMerchant m, JsonObject body) {
        Window w = window(m, body);
        long now = System.currentTimeMillis();
        JsonObject r = base(m, body);
        JsonArray labels = new JsonArray();
        JsonArray curr = new JsonArray();
        JsonArray prev = new JsonArray();
        ZonedDateTime first = align(w.start, w.bucket);
        int i = 0;
        for (ZonedDateTime t = first; t.isBefore(w.end); t = t.plus(1, w.bucket), i++) {
            labels.add(label(t, w));
            curr.add(ms(t) > now ? JsonNull.INSTANCE
                    : Json.currency(total(sales(m, ms(t), ms(t.plus(1, w.bucket))))));
            ZonedDateTime p = align(w.prevStart, w.bucket).plus(i, w.bucket);
            prev.add(p.isBefore(w.prevEnd) ? Json.currency(total(sales(m, ms(p), Math.min(ms(p.plus(1, w.bucket)),
                    ms(w.prevEnd))))) : JsonNull.INSTANCE);
        }
        long elapsed = Math.min(now, ms(w.end)) - ms(w.start);
        r.add("labels", labels);
        r.add("currTotalSales", Json.currency(total(sales(m, ms(w.start), Math.min(now + 1, ms(w.end))))));
        r.add("prevTotalSales", Json.currency(total(sales(m, ms(w.prevStart),
                Math.min(ms(w.prevStart) + elapsed, ms(w.prevEnd))))));
        r.add("prevCompleteTotalSales", Json.currency(total(sales(m, ms(w.prevStart), ms(w.prevEnd)))));
        r.addProperty("currCompletePeriodLabel", w.currLabel);
        r.addProperty("prevCompletePeriodLabel", w.prevLabel);
        r.add("currSales", curr);
        r.add("prevSales", prev);
        return r;
    }

    /** Average sale size per hour (today) or per bucket of the chosen range, up to now. */
    JsonObject growth(ServerMerchant m, JsonObject body) {
        Window w = window(m, body);
        long now = System.currentTimeMillis();
        JsonObject r = base(m, body);
        JsonArray labels = new JsonArray();
        JsonArray avg = new JsonArray();
        for (ZonedDateTime t = align(w.start, w.bucket); t.isBefore(w.end) && (labels.size() == 0 || ms(t) <= now);
                t = t.plus(1, w.bucket)) {
            labels.add(label(t, w));
            avg.add(Json.currency(average(sales(m, ms(t), ms(t.plus(1, w.bucket))))));
        }
        r.add("labels", labels);
        r.add("avgSales", avg);
        return r;
    }

    /** Per hour of the day: sales and number of sales per day over the last windowSize days. */
    JsonObject busy(ServerMerchant m, JsonObject body) {
        int days = (int) Json.d(body, "windowSize", 7);
        days = days < 1 ? 7 : days;
        ZonedDateTime today = ZonedDateTime.now(m.zone()).truncatedTo(ChronoUnit.DAYS);
        long from = ms(today.plusDays(1).minusDays(days));
        int[] counts = new int[24];
        BigDecimal[] sums = new BigDecimal[24];
        java.util.Arrays.fill(sums, Json.ZERO);
        for (Txn t : sales(m, from, System.currentTimeMillis() + 1)) {
            int hour = Instant.ofEpochMilli(t.time).atZone(m.zone()).getHour();
            counts[hour]++;
            sums[hour] = sums[hour].add(t.total());
        }
        JsonObject r = base(m, body);
        JsonArray labels = new JsonArray();
        JsonArray avgCount = new JsonArray();
        JsonArray avgSales = new JsonArray();
        for (int h = 0; h < 24; h++) {
            labels.add(hour(h));
            avgCount.add(BigDecimal.valueOf(counts[h]).divide(BigDecimal.valueOf(days), 2, RoundingMode.HALF_UP).doubleValue());
            avgSales.add(Json.currency(sums[h].divide(BigDecimal.valueOf(days), 2, RoundingMode.HALF_UP)));
        }
        r.add("labels", labels);
        r.add("avgNumberOfTransactions", avgCount);
        r.add("avgSales", avgSales);
        return r;
    }

    /** This period so far against the last one at the same point and the whole last one. */
    JsonObject scoreCard(ServerMerchant m, JsonObject body) {
        Window w = window(m, body);
        long now = System.currentTimeMillis();
        long elapsed = Math.min(now, ms(w.end)) - ms(w.start);
        long prevPoint = Math.min(ms(w.prevStart) + elapsed, ms(w.prevEnd));
        List<Txn> curr = sales(m, ms(w.start), Math.min(now + 1, ms(w.end)));
        List<Txn> prev = sales(m, ms(w.prevStart), prevPoint);
        List<Txn> prevAll = sales(m, ms(w.prevStart), ms(w.prevEnd));
        JsonObject r = base(m, body);
        r.add("labels", new JsonArray());
        r.addProperty("prevSnapshotTimeString", Json.display(prevPoint, m.zone()));
        r.addProperty("prevCompletePeriodLabel", w.prevLabel);
        r.add("totalSales", summary(total(curr), total(prev), total(prevAll)));
        r.add("averageSales", summary(average(curr), average(prev), average(prevAll)));
        JsonObject count = change(BigDecimal.valueOf(curr.size()), BigDecimal.valueOf(prev.size()));
        count.addProperty("current", curr.size());
        count.addProperty("previous", prev.size());
        count.addProperty("previousComplete", prevAll.size());
        r.add("totalTransactions", count);
        return r;
    }

    private static JsonObject summary(BigDecimal current, BigDecimal previous, BigDecimal previousComplete) {
        JsonObject o = change(current, previous);
        o.add("current", Json.currency(current));
        o.add("previous", Json.currency(previous));
        o.add("previousComplete", Json.currency(previousComplete));
        return o;
    }

    /** changeDirection and percentageChange (size of the change in percent of the previous value). */
    private static JsonObject change(BigDecimal current, BigDecimal previous) {
        JsonObject o = new JsonObject();
        int cmp = current.compareTo(previous);
        o.addProperty("changeDirection", cmp > 0 ? "Up" : cmp < 0 ? "Down" : "None");
        double percent = previous.signum() == 0 ? (current.signum() == 0 ? 0 : 100)
                : current.subtract(previous).abs().multiply(BigDecimal.valueOf(100))
                        .divide(previous, 1, RoundingMode.HALF_UP).doubleValue();
        o.addProperty("percentageChange", percent);
        o.addProperty("locale", "en_US");
        return o;
    }

    /** Top sellers by item or by category, by line totals. */
    JsonObject whatIsSelling(ServerMerchant m, JsonObject body) {
        Window w = window(m, body);
        boolean byCategory = "categories".equals(Json.s(body, "itemCtgSelected"));
        Map<String, BigDecimal> totals = new LinkedHashMap<>();
        for (Txn t : sales(m, ms(w.start), Math.min(System.currentTimeMillis() + 1, ms(w.end)))) {
            for (Line l : t.lines) {
                List<String> keys = new ArrayList<>();
                if (byCategory) {
                    l.categories.forEach(c -> keys.add(c.getAsString()));
                    if (keys.isEmpty()) {
                        keys.add("No category");
                    }
                } else {
                    keys.add(l.desc == null || l.desc.isEmpty() ? l.name : l.name + " (" + l.desc + ")");
                }
                for (String k : keys) {
                    totals.merge(k, l.total, BigDecimal::add);
                }
            }
        }
        List<Map.Entry<String, BigDecimal>> entries = new ArrayList<>(totals.entrySet());
        entries.sort((a, b) -> b.getValue().compareTo(a.getValue()));
        JsonObject r = base(m, body);
        JsonArray labels = new JsonArray();
        JsonArray amounts = new JsonArray();
        for (Map.Entry<String, BigDecimal> e : entries.subList(0, Math.min(10, entries.size()))) {
            labels.add(e.getKey());
            amounts.add(Json.currency(e.getValue()));
        }
        r.add("labels", labels);
        r.add("totals", amounts);
        return r;
    }

    /**
     * Counts and sums of the period: sales revenue is item subtotals; net sales is what was taken
     * (totals) less refunds; net proceeds is net sales less card fees.
     */
    JsonObject bottomLine(ServerMerchant m, JsonObject body) {
        Window w = window(m, body);
        long to = Math.min(System.currentTimeMillis() + 1, ms(w.end));
        int card = 0;
        int swiped = 0;
        int manual = 0;
        int cash = 0;
        BigDecimal[] tips = sums();
        BigDecimal[] tax = sums();
        BigDecimal[] discounts = sums();
        BigDecimal[] revenue = sums();
        BigDecimal[] taken = sums();
        BigDecimal[] refunds = sums();
        BigDecimal swipedFee = Json.ZERO;
        BigDecimal manualFee = Json.ZERO;
        for (Txn t : sales(m, ms(w.start), to)) {
            int k = t.isCard() ? 1 : 2;
            if (t.isCard()) {
                card++;
                if ("KEYED".equals(t.entry)) {
                    manual++;
                    manualFee = manualFee.add(ServerMerchant.fee(t));
                } else {
                    swiped++;
                    swipedFee = swipedFee.add(ServerMerchant.fee(t));
                }
            } else {
                cash++;
            }
            add(tips, k, Json.money(t.sale, "tipAmount"));
            add(tax, k, Json.money(t.sale, "taxAmount"));
            add(discounts, k, Json.money(t.sale, "discountAmount"));
            add(revenue, k, Json.money(t.sale, "subtotal"));
            add(taken, k, t.total());
        }
        for (Txn t : m.txns) {
            if (t.isRefund() && t.time >= ms(w.start) && t.time < to) {
                add(refunds, t.isCard() ? 1 : 2, t.total());
            }
        }
        BigDecimal[] netSales = {taken[0].subtract(refunds[0]), taken[1].subtract(refunds[1]), taken[2].subtract(refunds[2])};
        BigDecimal fees = swipedFee.add(manualFee);
        BigDecimal[] proceeds = {netSales[0].subtract(fees), netSales[1].subtract(fees), netSales[2]};

        JsonObject r = new JsonObject();
        JsonObject counts = new JsonObject();
        counts.addProperty("cardTransactions", card);
        counts.addProperty("swipedTransactions", swiped);
        counts.addProperty("manualTransactions", manual);
        counts.addProperty("cashTransactions", cash);
        r.add("numTransactionsInfo", counts);
        r.add("tipsInfo", info("Tips", tips));
        JsonObject fee = new JsonObject();
        fee.add("totalFeeAmount", Json.currency(fees));
        fee.add("swipedFeeAmount", Json.currency(swipedFee));
        fee.add("manualFeeAmount", Json.currency(manualFee));
        r.add("feeInfo", fee);
        r.add("taxInfo", info("Tax", tax));
        r.add("discountsInfo", info("Discounts", discounts));
        r.add("refundsInfo", info("Refunds", refunds));
        r.add("salesRevenueInfo", info("SalesRevenue", revenue));
        r.add("netSalesInfo", info("NetSales", netSales));
        r.add("netProceedsInfo", info("NetProceeds", proceeds));
        r.addProperty("snapshotTimeString", Json.display(System.currentTimeMillis(), m.zone()));
        return r;
    }

    private static BigDecimal[] sums() {
        return new BigDecimal[] {Json.ZERO, Json.ZERO, Json.ZERO};
    }

    private static void add(BigDecimal[] sums, int k, BigDecimal v) {
        sums[0] = sums[0].add(v);
        sums[k] = sums[k].add(v);
    }

    /** {total,card,cash}<Name>Amount, e.g. totalTipsAmount. */
    private static JsonObject info(String name, BigDecimal[] sums) {
        JsonObject o = new JsonObject();
        o.add("total" + name + "Amount", Json.currency(sums[0]));
        o.add("card" + name + "Amount", Json.currency(sums[1]));
        o.add("cash" + name + "Amount", Json.currency(sums[2]));
        return o;
    }

    // ---- downloads --------------------------------------------------------------------------

    /** Builds the CSV (transaction history or balance activity) and e-mails it to the owner. */
    JsonObject download(ServerMerchant m, JsonObject body) {
        String type = Json.s(body, "reportType");
        ZoneId zone = m.zone();
        String tz = Json.s(body, "merchantTimeZone");
        if (tz != null) {
            try {
                zone = ZoneId.of(tz);
            } catch (RuntimeException ignored) {
                // keep the merchant's zone
            }
        }
        long from;
        long to;
        try {
            from = LocalDate.parse(Json.s(body, "startDate")).atStartOfDay(zone).toInstant().toEpochMilli();
            to = LocalDate.parse(Json.s(body, "endDate")).plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "Dates must be given as yyyy-MM-dd.");
        }
        if (to <= from) {
            throw ReplacementServer.badData("VALIDATION_ERROR", "The end date is before the start date.");
        }
        StringBuilder csv = new StringBuilder();
        int rows = 0;
        if ("TRANSACTION_HISTORY".equals(type)) {
            csv.append("Date,Transaction ID,Type,Status,Card,Subtotal,Discount,Tax,Tip,Total\n");
            for (Txn t : m.txns) {
                if (t.time >= from && t.time < to) {
                    rows++;
                    csv.append(Json.time(t.time, zone, "yyyy-MM-dd HH:mm")).append(',').append(t.shortId).append(',')
                            .append(t.type).append(',').append(t.status).append(',')
                            .append(t.isCard() ? t.brand + (t.last4 == null ? "" : " *" + t.last4) : "").append(',')
                            .append(Json.str(Json.money(t.sale, "subtotal"))).append(',')
                            .append(Json.str(Json.money(t.sale, "discountAmount"))).append(',')
                            .append(Json.str(Json.money(t.sale, "taxAmount"))).append(',')
                            .append(Json.str(Json.money(t.sale, "tipAmount"))).append(',')
                            .append(Json.str(t.total())).append('\n');
                }
            }
        } else if ("BALANCE_ACTIVITY".equals(type)) {
            List<Object[]> events = new ArrayList<>();
            for (Txn t : m.txns) {
                if ("CANCELLED".equals(t.status)) {
                    continue;
                }
                if (ServerMerchant.CARD_PAYMENT.equals(t.type)) {
                    events.add(new Object[] {t.time, "Card sale less fee", t.shortId, t.total().subtract(ServerMerchant.fee(t))});
                } else if (ServerMerchant.CARD_REFUND.equals(t.type)) {
                    events.add(new Object[] {t.time, "Card refund", t.shortId, t.total().negate()});
                }
            }
            for (Disbursement d : m.disbursements) {
                if (!"FAILED".equals(d.status)) {
                    events.add(new Object[] {d.opened, "Transfer to bank", d.id, d.amount.negate()});
                }
            }
            events.sort((a, b) -> Long.compare((Long) a[0], (Long) b[0]));
            BigDecimal balance = Json.ZERO;
            csv.append("Date,Activity,Reference,Amount,Balance\n");
            for (Object[] e : events) {
                long time = (Long) e[0];
                balance = balance.add((BigDecimal) e[3]);
                if (time >= from && time < to) {
                    rows++;
                    csv.append(Json.time(time, zone, "yyyy-MM-dd HH:mm")).append(',').append(e[1]).append(',')
                            .append(e[2]).append(',').append(Json.str((BigDecimal) e[3])).append(',')
                            .append(Json.str(balance)).append('\n');
                }
            }
        } else {
            throw ReplacementServer.badData("VALIDATION_ERROR", "Unknown report type.");
        }
        m.sendEmail(m.email, type + " report " + Json.s(body, "startDate") + " to " + Json.s(body, "endDate"),
                csv.toString());
        JsonObject r = new JsonObject();
        r.addProperty("requestId", (int) Json.d(body, "requestId", 0));
        r.addProperty("reportType", type);
        r.addProperty("emailAddress", m.email);
        r.addProperty("rows", rows);
        return r;
    }
}
