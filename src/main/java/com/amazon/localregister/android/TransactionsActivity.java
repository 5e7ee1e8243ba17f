/*
 * Lists transactions and filters them by card last four, by transaction id or by a date range,
 * with a side detail pane on tablets. The search menu item, its criteria spinner and the date
 * picker each rebuild the searchCriteria field through applySearchCriteria. Submitting a query or
 * picking dates then starts a new TransactionListFragment built from that criteria. The visibility
 * of datesLayout marks date-filter mode: the options menu, the back button and the title all
 * follow it. On tablets, a selected transaction opens in the detail frame instead of a new
 * activity.
 */
package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SearchView;
import android.widget.Spinner;

import com.amazon.localregister.android.dialog.DateRangeListener;
import com.amazon.localregister.android.fragment.TransactionDetailsFragment;
import com.amazon.localregister.android.fragment.TransactionDetailsListener;
import com.amazon.localregister.android.fragment.TransactionListFragment;
import com.amazon.localregister.android.fragment.TransactionListListener;
import com.amazon.localregister.android.fragment.TransactionPlaceholderFragment;
import com.amazon.localregister.android.manager.AnalyticsTracker;
import com.amazon.localregister.android.model.TransactionSearchCriteria;
import com.amazon.localregister.android.model.transaction.TransactionSearchQueryValidator;
import com.amazon.localregister.android.util.AppUtils;
import com.amazon.localregister.android.util.Dialogs;
import com.amazon.localregister.android.utils.DateFormatUtils;
import com.amazon.localregister.android.view.AmazonCalendarCheckableButton;

import java.util.Date;
import java.util.Locale;

public class TransactionsActivity extends BaseActivity implements SearchView.OnQueryTextListener, DateRangeListener, TransactionListListener, TransactionDetailsListener {
    /**
     * Set in onCreateOptionsMenu; applySearchCriteria changes its hint, input type and query, so
     * the menu has to exist before any criteria other than ByDate is applied.
     */
    private SearchView searchView;
    /**
     * Replaced with a new object on every applySearchCriteria call, so text or dates set earlier
     * never carry over to another search mode.
     */
    private TransactionSearchCriteria searchCriteria;
    private AmazonCalendarCheckableButton startDateButton;
    private AmazonCalendarCheckableButton endDateButton;
    private View datesLayout;
    /**
     * Formatted by DateFormatUtils when dates are picked and parsed back in updateDateFilter to
     * give the picker its defaults.
     */
    private String startDateText;
    private String endDateText;
    /**
     * Holds the placeholder shown in the detail pane; it stays null on phones, where no detail
     * frame is filled.
     */
    private Fragment detailFragment;

    public static void launch(Context context) {
        context.startActivity(createIntent(context));
    }

    /**
     * CLEAR_TOP drops any activities above an existing instance; without launchWithBack,
     * SINGLE_TOP also reuses that instance instead of creating a new one on top.
     */
    public static void launchWithHistory(Context context, boolean launchWithBack) {
        Intent intent = createIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (!launchWithBack) {
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        context.startActivity(intent);
    }

    /**
     * Chooses the tablet subclass from the isTablet resource, so launch and launchWithHistory both
     * open the right variant.
     */
    private static Intent createIntent(Context context) {
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            return new Intent(context, TransactionsTabletActivity.class);
        } else {
            return new Intent(context, TransactionsActivity.class);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_list);

        datesLayout = findViewById(R.id.dates);
        startDateButton = (AmazonCalendarCheckableButton)findViewById(R.id.select_start_date);
        startDateButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                updateDateFilter(false);
            }
        });

        endDateButton = (AmazonCalendarCheckableButton)findViewById(R.id.select_end_date);
        endDateButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                updateDateFilter(true);
            }
        });

        // The list fragment and the tablet placeholder go into one transaction, so both panes
        // appear together.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        TransactionListFragment fragment = TransactionListFragment.newInstance();
        fragmentTransaction = fragmentTransaction.add(R.id.transaction_list_frame, fragment);

        // on tablet, we need to add a detail pane on the side
        if (getResources().getBoolean(R.bool.isTablet)) {
            detailFragment = TransactionPlaceholderFragment.newInstance();
            fragmentTransaction = fragmentTransaction.add(R.id.transaction_detail_frame, detailFragment);
        }

        fragmentTransaction.commit();
    }

    /**
     * The date-filter item opens the picker first and then resets the criteria to ByDate with no
     * dates; the dates are filled in later by onDatesSelected.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean success = false;
        switch(item.getItemId()) {
            case R.id.search_by_date:
                AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_filter_by_date));

                updateDateFilter(false);
                searchCriteria = new TransactionSearchCriteria();
                searchCriteria.setSearchCriteria(TransactionSearchCriteria.SearchCriteria.ByDate);
                success = true;
                break;
            default:
                success = super.onOptionsItemSelected(item);
        }
        return success;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // While a date range is shown, both search items are hidden, so back is the only way out
        // of date mode; otherwise the date-filter item hides whenever the text search is expanded.
        if (datesLayout.getVisibility() == View.VISIBLE) {
            menu.findItem(R.id.search).setVisible(false);
            menu.findItem(R.id.search_by_date).setVisible(false);

        } else {
            MenuItem searchMenuItem = menu.findItem(R.id.search);
            searchMenuItem.setVisible(true);
            boolean filterByDateVisible = !searchMenuItem.isActionViewExpanded();
            menu.findItem(R.id.search_by_date).setVisible(filterByDateVisible);
        }
        return true;
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = new MenuInflater(context);
        inflater.inflate(R.menu.transactions_list, menu);
        // Walks the inflated items to wire listeners by id; items without a matching case are left
        // unchanged.
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem menuItem = menu.getItem(i);
            switch (menuItem.getItemId()) {
                // Text search
                case R.id.search:
                    menuItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
                        public final boolean onMenuItemActionExpand(MenuItem item) {
                            // A blank fragment replaces the list while text search is open, so no
                            // results show until a query is submitted.
                            Fragment emptyFragment = new Fragment();
                            swapListFragment(emptyFragment);

                            menu.findItem(R.id.search_by_date).setVisible(false);
                            menu.findItem(R.id.search_type).setVisible(true);

                            // Every expand starts in last-four mode, and the spinner is set back
                            // to position 0, which the spinner listener maps to the same mode.
                            applySearchCriteria(TransactionSearchCriteria.SearchCriteria.ByTail);
                            Spinner criteriaSpinner = (Spinner) MenuItemCompat.getActionView(menu.findItem(R.id.search_type));
                            criteriaSpinner.setSelection(0);

                            AnalyticsTracker.getInstance().trackViewClicked(getString(R.string.analytics_filter_by_date));
                            return true;
                        }

                        public final boolean onMenuItemActionCollapse(MenuItem item) {
                            // Collapsing the search brings back the unfiltered list and the
                            // date-filter item, and hides the criteria spinner.
                            TransactionListFragment fragment = TransactionListFragment.newInstance();
                            swapListFragment(fragment);

                            menu.findItem(R.id.search_by_date).setVisible(true);
                            menu.findItem(R.id.search_type).setVisible(false);
                            return true;
                        }
                    });

                    searchView = (SearchView)menuItem.getActionView();
                    // Routes text changes and submits to onQueryTextChange and onQueryTextSubmit.
                    searchView.setOnQueryTextListener(this);
                    break;

                // Search criteria
                case R.id.search_type:
                    Spinner searchTypeSpinner = (Spinner) MenuItemCompat.getActionView(menu.findItem(R.id.search_type));
                    searchTypeSpinner.setBackgroundColor(Color.TRANSPARENT);

                    ArrayAdapter<CharSequence> spinnerAdapter =
                            ArrayAdapter.createFromResource(this, R.array.search_options, R.layout.search_transactions_dropdown);
                    spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
                    searchTypeSpinner.setAdapter(spinnerAdapter);

                    searchTypeSpinner.setSelection(0);
                    searchTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0 means last four and position 1 means transaction id;
                            // these must line up with the order of the search_options array, and
                            // other positions are ignored.
                            switch (position) {
                                // Search by last 4 of the card
                                case 0:
                                    applySearchCriteria(TransactionSearchCriteria.SearchCriteria.ByTail);
                                    break;
                                // Search by Transaction Id
                                case 1:
                                    applySearchCriteria(TransactionSearchCriteria.SearchCriteria.ById);
                                    break;
                            }
                        }

                        public final void onNothingSelected(AdapterView<?> parent) {}
                    });
                    break;
            }
        }
        return true;
    }

    /**
     * Unlike TransactionDetailActivity, this opens the refund through openTransaction, with
     * refunds enabled.
     */
    public final void onRefundRequested(final String transactionID, final boolean isRefund) {
        openTransaction(transactionID, isRefund, false);
        AnalyticsTracker.getInstance().trackTransactionDrillDown();
    }

    /**
     * On a tablet the detail frame gets a new details fragment; on a phone
     * TransactionDetailActivity is started with the same three values.
     */
    public final void openTransaction(String transactionID, boolean isRefund, boolean disableRefund) {
        if (getResources().getBoolean(R.bool.isTablet)) {
            Fragment details = TransactionDetailsFragment.createDetailFragment(transactionID, isRefund, disableRefund);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.transaction_detail_frame, details).commit();
        } else {
            TransactionDetailActivity.launch(context, transactionID, isRefund, disableRefund);
        }
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        // The selection event is built only when the tracker holds an analytics manager.
        if (tracker.analyticsManager != null) {
            tracker.addCommonAttributes(tracker.analyticsManager.getEventClient().createEvent("transaction_selected"));
        }
    }

    /**
     * Matches the layout choice in onCreate: only tablet layouts have a detail frame.
     */
    public final boolean isDetailPaneOpen() {
        return this.getResources().getBoolean(R.bool.isTablet);
    }

    public final void onTransactionItemSelected(String receiptID) {
        ReceiptOptionsActivity.launchPriorTransactionById(context, receiptID);
    }

    /**
     * Stores the formatted dates first, so updateDateFilter can offer them as defaults when the
     * user reopens the picker.
     */
    public final void onDatesSelected(Date start, Date end) {

        this.startDateText = DateFormatUtils.formatDate(start);
        this.endDateText = DateFormatUtils.formatDate(end);

        startDateButton.setDate(start);
        endDateButton.setDate(end);
        datesLayout.setVisibility(View.VISIBLE);

        String startDate = this.startDateText;
        String endDate = this.endDateText;
        // applySearchCriteria creates a fresh criteria object, so the start and end dates have to
        // be set after this call or they would be lost.
        applySearchCriteria(TransactionSearchCriteria.SearchCriteria.ByDate);
        searchCriteria.setStartDate(startDate);
        searchCriteria.setEndDate(endDate);

        getActionBar().setTitle(R.string.filer_by_date);
        // Redraws the menu so onPrepareOptionsMenu hides the search items now that datesLayout is
        // visible.
        invalidateOptionsMenu();
        swapListFragment(TransactionListFragment.newInstance(searchCriteria));
    }

    public final void onCancelled() {}

    /**
     * In date mode, the first back press hides the dates, restores the title and shows the
     * unfiltered list; only the next press leaves the activity.
     */
    public void onBackPressed() {
        if (datesLayout.getVisibility() == View.VISIBLE) {
            datesLayout.setVisibility(View.GONE);
            getActionBar().setTitle(R.string.transactions);
            invalidateOptionsMenu();
            swapListFragment(TransactionListFragment.newInstance());
        } else {
            super.onBackPressed();
        }
    }

    public boolean onQueryTextChange(String newText) {
        // Caps the query at 12 characters: a 15-character entry is cut to its first 12. Setting
        // the text calls this method again, and at 12 characters that call changes nothing.
        if (newText.length() > 12) {
            searchView.setQuery(newText.substring(0, 12), false);
        }
        return false;
    }

    public boolean onQueryTextSubmit(String input) {
        searchView.clearFocus();

        // Relies on searchCriteria having been set, which applySearchCriteria does when the search
        // item expands.
        switch (searchCriteria.getSearchCriteria()) {
            case ById:
                // Ids are upper-cased with the US locale before they are checked and stored, so
                // "ab12" is searched as "AB12" whatever the device locale.
                if (TransactionSearchQueryValidator.isValidTransactionId(input.toUpperCase(Locale.US))) {
                    searchCriteria.setText(input.toUpperCase(Locale.US));
                    clearDetailPane();
                    TransactionListFragment newFragment = TransactionListFragment.newInstance(searchCriteria);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.transaction_list_frame, newFragment).commit();
                } else {
                    Dialogs.createResourceDialog(context,
                            R.string.search_transaction_wrong_receipt_id_title, R.string.search_transaction_wrong_receipt_id_message, null);
                }
                break;
            case ByDate:
                // Date searches run from the picker through onDatesSelected, so a typed query
                // changes nothing in this mode.
                break;
            case ByTail:
                // Card digits are checked and stored exactly as typed, with no case change.
                if (TransactionSearchQueryValidator.isValidLast4(input)) {
                    searchCriteria.setText(input);
                    clearDetailPane();
                    TransactionListFragment newFragment = TransactionListFragment.newInstance(searchCriteria);
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.transaction_list_frame, newFragment).commit();
                } else {
                    Dialogs.createResourceDialog(context,
                            R.string.search_transaction_wrong_last_4_title, R.string.search_transaction_wrong_last_4_message, null);
                }
        }

        // Returning false tells SearchView that the query was not fully handled, so it still
        // carries out its own default action.
        return false;
    }

    /**
     * The parameter shadows the field, so the field is written through this. Each case also resets
     * the search view and drops the earlier criteria.
     */
    private void applySearchCriteria(TransactionSearchCriteria.SearchCriteria searchCriteria) {
        switch (searchCriteria) {
            case ById:
                searchView.setQueryHint(getString(R.string.enter_transaction_id));
                // Capital-letter input for ids, while ByTail uses the phone keypad for digits;
                // both clear the current query.
                searchView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                searchView.setQuery("", false);
                this.searchCriteria = new TransactionSearchCriteria();
                this.searchCriteria.setSearchCriteria(TransactionSearchCriteria.SearchCriteria.ById);
                break;

            case ByTail:
                searchView.setQueryHint(getString(R.string.search_by_last_4_of_cc));
                searchView.setInputType(InputType.TYPE_CLASS_PHONE);
                searchView.setQuery("", false);
                this.searchCriteria = new TransactionSearchCriteria();
                this.searchCriteria.setSearchCriteria(TransactionSearchCriteria.SearchCriteria.ByTail);
                break;

            // Leaves the search view unchanged, since date searches take no typed text.
            case ByDate:
                this.searchCriteria = new TransactionSearchCriteria();
                this.searchCriteria.setSearchCriteria(TransactionSearchCriteria.SearchCriteria.ByDate);
                break;
        }
    }

    /**
     * onlyChooseEnd is true only from the end-date button, which asks the picker for the end date
     * alone.
     */
    final void updateDateFilter(boolean onlyChooseEnd) {
        Date defaultStart = null;
        Date defaultEnd = null;
        try {
            if (!TextUtils.isEmpty(this.startDateText)) {
                defaultStart = DateFormatUtils.parseDate(this.startDateText);
            }
            if (!TextUtils.isEmpty(this.endDateText)) {
                defaultEnd = DateFormatUtils.parseDate(this.endDateText);
            }
        } catch (Exception e) {
            // Dates that do not parse leave the picker without defaults.
        }
        AppUtils.showDateRangePicker(this, defaultStart, defaultEnd, onlyChooseEnd);
        // The menu is redrawn and the tablet detail pane is blanked, so details of a transaction
        // outside the new range are not left on screen.
        invalidateOptionsMenu();
        clearDetailPane();
    }

    /**
     * On tablets an empty fragment replaces whatever detail is showing; phones have no detail
     * frame, so nothing is done there.
     */
    private void clearDetailPane() {
        if (getResources().getBoolean(R.bool.isTablet)) {
            Fragment clearPreviousDetailFragment = new Fragment();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.transaction_detail_frame, clearPreviousDetailFragment).commit();
        }
    }

    private void swapListFragment(Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // On tablets the placeholder goes back into the detail pane in the same transaction, so a
        // new list never sits beside stale details.
        if (detailFragment != null) {
            transaction.replace(R.id.transaction_detail_frame, detailFragment);
        }
        transaction.replace(R.id.transaction_list_frame, fragment).commit();
    }

}
