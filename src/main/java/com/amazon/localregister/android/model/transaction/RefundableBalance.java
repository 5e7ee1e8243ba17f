/*
 * Describes what is still refundable on an earlier sale: original total and tip, the remaining
 * refundable tip, the amounts chosen for this refund, prior refunds, chargeback status and
 * per-item balances. It adds these to the shared BaseTransactionInfo fields. Only the refund tip
 * and refund total have setters here. Several numbers arrive as strings and are parsed on each
 * read. BalanceItem, PriorRefundInfo and PriorRefundTransaction are inner classes and need an
 * enclosing instance to be built, while Chargeback is static.
 */
package com.amazon.localregister.android.model.transaction;

import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class RefundableBalance extends BaseTransactionInfo {

    private String originalSalesTransactionId;
    /**
     * Kept as a string and never parsed here.
     */
    private String priorRefundCount;
    private Money refundableTipAmountBalance;
    /**
     * This and refundTotalAmount are the only fields with setters.
     */
    private Money refundTipAmount;
    private Money refundTotalAmount;

    private Money originalTotalAmount;
    private Money originalTipAmount;
    /**
     * The tax rate is parsed on read, while the discount rate is returned as stored text.
     */
    private String defaultTaxRate;
    private String defaultDiscountRate;

    /**
     * Prior tip refunds are listed at this level, while each BalanceItem keeps its own
     * prior-refund list.
     */
    private List<PriorRefundInfo> priorTipRefundInfoList;
    private List<PriorRefundTransaction> priorRefundTransactions;

    private Chargeback chargeback;

    private List<BalanceItem> items;

    public final String getOriginalSalesTransactionId() {
        return originalSalesTransactionId;
    }

    public final String getPriorRefundCount() {
        return priorRefundCount;
    }

    public final Money getRefundableTipAmountBalance() {
        return refundableTipAmountBalance;
    }

    public final Money getRefundTipAmount() {
        return refundTipAmount;
    }

    public final void setRefundTipAmount(final Money amount) {
        refundTipAmount = amount;
    }


    public final Money getRefundTotalAmount() {
        return refundTotalAmount;
    }

    public final void setRefundTotalAmount(final Money amount) {
        refundTotalAmount = amount;
    }

    public final Money getOriginalTotalAmount() {
        return originalTotalAmount;
    }

    public final Money getOriginalTipAmount() {
        return originalTipAmount;
    }

    /**
     * Parses on each call: "8.25" gives 8.25f. Null throws NullPointerException, and non-numeric
     * text throws NumberFormatException.
     */
    public final float getDefaultTaxRate() {
        return Float.parseFloat(defaultTaxRate);
    }

    public final String getDefaultDiscountRate() {
        return defaultDiscountRate;
    }

    public final List<PriorRefundInfo> getPriorTipRefundInfoList() {
        return priorTipRefundInfoList;
    }

    public final List<PriorRefundTransaction> getPriorRefundTransactions() {
        return priorRefundTransactions;
    }

    public final Chargeback getChargeback() {
        return chargeback;
    }

    public final List<BalanceItem> getItems() {
        return items;
    }

    /**
     * Per-item refund view: identifiers, prices and descriptions as strings, plus three Balance
     * snapshots for the original sale, this refund and what is still refundable.
     */
    public class BalanceItem {
        private String index;
        private String id;
        private String itemId;
        private String itemPrice;
        private String desc;
        private String price;
        private String name;
        private String taxRate;
        private String discountPercent;

        private Balance refundableBalance;
        private List<PriorRefundInfo> priorRefundInfoList;
        private Balance refund;
        private Balance sale;

        public String getIndex() {
            return index;
        }

        public String getId() {
            return id;
        }

        public String getItemId() {
            return itemId;
        }

        public String getItemPrice() {
            return itemPrice;
        }

        public String getDesc() {
            return desc;
        }

        public String getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        public String getTaxRate() {
            // Each call passes the stored text through TransactionDetailFactory.formatAmountText,
            // so the raw value is never returned. The same holds for the discount percent below.
            return TransactionDetailFactory.formatAmountText(taxRate);
        }

        public String getDiscountPercent() {
            return TransactionDetailFactory.formatAmountText(discountPercent);
        }

        public Balance getRefundableBalance() {
            return refundableBalance;
        }

        public List<PriorRefundInfo> getPriorRefundInfoList() {
            return priorRefundInfoList;
        }

        public Balance getRefund() {
            return refund;
        }

        public Balance getSale() {
            return sale;
        }

        /**
         * Quantity is a double here, unlike ItemSale's float. Tax and discount stay strings, while
         * amount and discountedTaxedTotal are Money. Only quantity and amount can be changed.
         */
        public class Balance {
            private double qty;
            private Money amount;
            private Money discountedTaxedTotal;
            private String tax;
            private String discount;

            public double getQty() {
                return qty;
            }

            public void setQty(final double qty) {
                this.qty = qty;
            }

            public Money getAmount() {
                return amount;
            }

            public void setAmount(final Money amount) {
                this.amount = amount;
            }

            public Money getDiscountedTaxedTotal() {
                return discountedTaxedTotal;
            }

            public String getTax() {
                return tax;
            }

            public String getDiscount() {
                return discount;
            }
        }
    }

    /**
     * Static nested, so it can exist without a RefundableBalance. Both dates are unparsed strings.
     */
    public static class Chargeback {
        private ChargebackState state;
        private String initiationDate;
        private String resolutionDate;

        public ChargebackState getState() {
            return state;
        }

        public String getInitiationDate() {
            return initiationDate;
        }

        public String getResolutionDate() {
            return resolutionDate;
        }

        /**
         * Each serialized name equals its constant name.
         */
        public enum ChargebackState {
            @SerializedName("NewLock")
            NewLock,
            @SerializedName("Unlock")
            Unlock,
            @SerializedName("PermanentLock")
            PermanentLock
        }
    }

    public class PriorRefundInfo {
        private String transactionId;
        private String refundDesc;

        public String getTransactionId() {
            return transactionId;
        }

        public String getRefundDesc() {
            return refundDesc;
        }
    }

    /**
     * Keeps every value as a string, including the type and refund total. Only the short id can be
     * changed.
     */
    public class PriorRefundTransaction {
        private String transactionId;
        private String authorizationCode;
        private String refundTotalAmount;
        private String shortTransactionId;
        private String softDescriptor;
        private String transactionDateAndTime;
        private String transactionDesc;
        private String transactionType;

        public String getAuthorizationCode() {
            return authorizationCode;
        }

        public float getRefundTotalAmount() {
            // Parses on each call: "12.50" gives 12.5f, with float precision. It throws on null or
            // non-numeric text.
            return Float.parseFloat(refundTotalAmount);
        }

        public String getShortTransactionId() {
            return shortTransactionId;
        }

        public void setShortTransactionId(final String id) {
            shortTransactionId = id;
        }

        public String getSoftDescriptor() {
            return softDescriptor;
        }

        public String getTransactionDateAndTime() {
            return transactionDateAndTime;
        }

        public String getTransactionDesc() {
            return transactionDesc;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public String getTransactionType() {
            return transactionType;
        }
    }
}
