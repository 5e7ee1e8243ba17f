package com.amazon.localregister.android.model.report;

public final class ScoreCard extends BaseReport {
    /**
     * Direction of the change from the previous period.
     */
    public enum ChangeDirection {
        /**
         * Enum.valueOf and name() use these mixed-case spellings exactly, so renaming a constant
         * changes the text it matches.
         */
        Up,
        Down,
        None
    }

    private String prevSnapshotTimeString;

    public final String getPrevSnapshotTimeString() {
        return prevSnapshotTimeString;
    }

    public final String getPrevCompletePeriodLabel() {
        return prevCompletePeriodLabel;
    }

    /**
     * Each summary is null unless filled. Getters return the stored object, so changes to it show
     * in the report.
     */
    public final ScoreCardSummary getTotalSales() {
        return totalSales;
    }

    public final ScoreCardSummary getAverageSales() {
        return averageSales;
    }

    public final TotalTransactionsSummary getTotalTransactions() {
        return totalTransactions;
    }

    private String prevCompletePeriodLabel;
    private ScoreCardSummary totalSales;
    private ScoreCardSummary averageSales;
    private TotalTransactionsSummary totalTransactions;

    /**
     * Contains sales data for scoreCard.
     */
    public class ScoreCardSummary {

        // Percentage change in the current vs. previous summary
        private float percentageChange;
        // The locale of currency to use
        private String locale;
        // Direction of the change
        private ChangeDirection changeDirection;
        // Current amount of money
        private CurrencyAmount current;
        // Previous amount of money
        private CurrencyAmount previous;
        // Previous complete amount of money
        private CurrencyAmount previousComplete;

        /**
         * Non-static inner class. Creating one with new needs an enclosing ScoreCard instance,
         * which this constructor receives implicitly.
         */
        public ScoreCardSummary() {
        }

        public float getPercentageChange() {
            return percentageChange;
        }

        public String getLocale() {
            return locale;
        }

        public ChangeDirection getChangeDirection() {
            return changeDirection;
        }

        public CurrencyAmount getCurrent() {
            return current;
        }

        public CurrencyAmount getPrevious() {
            return previous;
        }

        public CurrencyAmount getPreviousComplete() {
            return previousComplete;
        }
    }

    public class TotalTransactionsSummary {

        private ChangeDirection changeDirection;
        // Percentage change in the current and previous count
        private float percentageChange;
        // The locale of currency to use
        private String locale;
        // Current transaction count
        private int current;
        // Previous transaction count
        private int previous;
        // Previous complete transaction count
        private int previousComplete;


        /**
         * Also an inner class, so it holds a reference to its ScoreCard. Counts default to 0 when
         * absent.
         */
        public TotalTransactionsSummary() {
        }

        public int getCurrent() {
            return current;
        }

        public int getPrevious() {
            return previous;
        }

        public int getPreviousComplete() {
            return previousComplete;
        }

        /**
         * Named without the get prefix, unlike the other accessors, so bean-style lookups do not
         * find it.
         */
        public String locale() {
            return locale;
        }

        public ChangeDirection getChangeDirection() {
            return changeDirection;
        }

        public float getPercentageChange() {
            return percentageChange;
        }
    }
}
