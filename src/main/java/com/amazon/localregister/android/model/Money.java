/*
 * Represents a currency amount as a BigDecimal always kept at two decimal places, rounded half-up,
 * together with a locale that only currency formatting uses. Every constructor ends in the
 * locale-plus-amount constructor, and the arithmetic methods build their results through it, so
 * each result is rounded again; only apply changes an existing instance.
 */
package com.amazon.localregister.android.model;

import com.amazon.localregister.android.utils.StringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * The Money data model class
 */
public class Money {

    private BigDecimal amount;
    private Locale locale;

    public Money() {
        this(BigDecimal.ZERO);
    }

    public Money(double amount) {
        // new BigDecimal(double) takes the exact binary value, so 0.1 becomes
        // 0.1000000000000000055… before the constructor rounds it to 0.10.
        this(new BigDecimal(amount));
    }

    public Money(BigDecimal amount) {
        this(getDefaultLocale(), amount);
    }

    public Money(Locale locale, BigDecimal amount) {
        this.locale = locale;
        // Scale 2 with HALF_UP turns 2.345 into 2.35 and 7 into 7.00.
        this.amount = amount.setScale(2, RoundingMode.HALF_UP);
    }

    public final BigDecimal getAmount() {
        return amount;
    }

    public final Locale getLocale() {
        return locale;
    }

    /**
     * Compares amounts only and ignores the locale; a null argument throws.
     */
    public final int compareTo(Money other) {
        return this.amount.compareTo(other.getAmount());
    }

    @Override
    public final Money clone() {
        return new Money(locale, new BigDecimal(this.amount.toString()));
    }

    @Override
    public final boolean equals(Object another) {
        boolean result = false;
        if (another != null && (another instanceof Money)) {
            // compareTo ignores scale, so 1.0 and 1.00 count as equal, and the locale plays no
            // part.
            result = this.amount.compareTo(((Money)another).getAmount()) == 0;
        }
        return result;
    }

    public final boolean numberStringsEqual(Money money) {
        return this.toNumberString().equals(money.toNumberString());
    }

    @Override
    public final int hashCode() {
        return amount.hashCode();
    }

    public final double doubleValue() {
        return amount.doubleValue();
    }

    /**
     * Uses the US pattern "#0.00" whatever this instance's locale is, and adds no grouping, so
     * 1234.5 gives "1234.50".
     */
    public final String toNumberString() {
        final DecimalFormat formatter =
                new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(getDefaultLocale()));
        return formatter.format(amount);
    }

    /**
     * Uses this instance's locale; for the US default, 1234.5 gives "$1,234.50".
     */
    public final String toCurrencyString() {
        NumberFormat currencyInstance = NumberFormat.getCurrencyInstance(locale);
        return currencyInstance.format(amount);
    }

    public final String toCurrencyStringNoZeroDecimals() {
        // Removes every literal ".00", so "$5.00" becomes "$5" and "$5.50" stays as it is.
        return toCurrencyString().replaceAll("\\.00", "");
    }

    public final String toApiString() {
        // don't use toString(), don't serialize currency
        return toNumberString();
    }

    @Override
    public final String toString() {
        return toCurrencyString();
    }

    public final void apply(Money addend) {
        // Unlike the other arithmetic methods, this changes the current instance; adding two
        // two-place amounts keeps two places, and a null addend throws.
        amount = new BigDecimal(amount.add(addend.getAmount()).toString());
    }

    public final Money multiply(BigDecimal multiplicand) {
        // The constructor rounds the product again: 2.50 × 0.333 = 0.83250 becomes 0.83.
        return new Money(locale, new BigDecimal(amount.multiply(multiplicand).toString()));
    }

    public final Money multiply(double multiplicand) {
        // BigDecimal.valueOf uses the double's shortest decimal string, so 0.1 is multiplied as
        // exactly 0.1.
        return multiply(BigDecimal.valueOf(multiplicand));
    }

    public final Money multiply(float multiplicand) {
        // Float.toString keeps 0.1f as 0.1 rather than its wider binary value.
        return multiply(new BigDecimal(Float.toString(multiplicand)));
    }

    public final Money multiply(Money multiplicand) {
        return multiply(multiplicand.amount);
    }

    public final boolean isDivideEven(Money divisor) {
        // True when the remainder is zero, as for 10.00 divided by 2.50; a zero divisor throws
        // ArithmeticException.
        return getRemainder(divisor).compareTo(BigDecimal.ZERO) == 0;
    }

    public final BigDecimal getRemainder(Money divisor) {
        return amount.divideAndRemainder(divisor.amount)[1];
    }

    public final Money divide(Money divisor) {
        return divide(divisor.amount);
    }

    public final Money divide(BigDecimal divisor) {
        // The quotient keeps this amount's scale of 2 and rounds half-up, so 10.00 / 3 gives 3.33;
        // a zero divisor throws.
        return new Money(locale, amount.divide(divisor, RoundingMode.HALF_UP));
    }

    public final Money divide(double divisor) {
        return divide(new BigDecimal(divisor));
    }

    public final Money add(BigDecimal addend) {
        return new Money(locale, amount.add(addend));
    }

    public final Money add(float addend) {
        return add(new BigDecimal(addend));
    }

    public final Money add(Money addend) {
        // A null addend returns a new Money with the same amount.
        return (addend == null) ? add(0f) : add(addend.amount);
    }

    public final Money subtruct(BigDecimal addend) {
        return new Money(locale, amount.subtract(addend));
    }

    public final Money subtruct(Money addend) {
        return subtruct(addend.amount);
    }

    public static Money parse(String input) {
        Money money;
        if (input == null) {
            money = new Money(BigDecimal.ZERO);
        }
        else {
            // Remove all characters except the digits 0-9 and '.', '/', and '-'
            final String cleanedInput = input.replaceAll("[^0-9./-]", "");
            // Input with nothing left after cleaning, such as "abc", becomes zero.
            if (StringUtils.isEmpty(cleanedInput)) {
                money = new Money(BigDecimal.ZERO);
            }
            else {
                BigDecimal moneyAmount;
                final DecimalFormat formatter =
                        (DecimalFormat)DecimalFormat.getInstance(getDefaultLocale());
                formatter.setParseBigDecimal(true);
                try {
                    // "$1,234.56" is cleaned to "1234.56" and parsed as 1234.56; parsing stops at
                    // the first character the US format can't read, so "12/5" gives 12.
                    moneyAmount = (BigDecimal)formatter.parse(cleanedInput);
                }
                catch (ParseException e) {
                    // Input such as "-" or "/", with no number at its start, becomes zero.
                    moneyAmount = BigDecimal.ZERO;
                }
                money = new Money(moneyAmount);
            }
        }
        return money;
    }

    public static Locale getDefaultLocale() {
        // Fixed to US for default construction, number strings and parsing alike.
        return Locale.US;
    }

}
