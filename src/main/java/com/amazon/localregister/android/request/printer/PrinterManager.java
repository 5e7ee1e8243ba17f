package com.amazon.localregister.android.request.printer;

import android.content.Context;

import com.amazon.localregister.android.AppPreferences;
import com.amazon.localregister.android.PreferenceKey;
import com.amazon.localregister.android.model.Printer;
import com.amazon.localregister.android.model.transaction.BaseTransactionInfo;
import com.amazon.localregister.android.model.transaction.TransactionDetail;
import com.amazon.localregister.android.request.BaseRequest;
import com.amazon.localregister.android.request.OpenCashDrawerRequest;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.request.SimpleRequestListener;

import java.util.List;

/**
 * The class manages all the printing requests.
 */
public final class PrinterManager {
    /**
     * Lazily created in the synchronized getInstance, so at most one manager exists.
     */
    private static PrinterManager Instance;
    private final Context context;
    final AppPreferences preferences;

    /**
     * The last started receipt print request, started again after the printers are refreshed.
     * {@link #clearPendingRequests()} clears it.
     */
    BasePrintReceiptRequest pendingRequest;

    private PrinterManager(Context context) {
        this.preferences = AppPreferences.getInstance(context);
        // Only the application context is kept, so the singleton holds no Activity through this
        // field.
        this.context = context.getApplicationContext();
    }

    public static synchronized PrinterManager getInstance(Context context) {
        if (Instance == null) {
            Instance = new PrinterManager(context);
        }
        return Instance;
    }

    public final synchronized void clearPendingRequests() {
        pendingRequest = null;
    }

    /**
     * Retry the original request.
     *
     * @param request
     *          The original request to be retried
     * @param latestPrinterResult
     *          The new {@link PrinterResult} to decide whether there is need to refresh the Printer object with the latest status.
     */
    public final synchronized void retry(BaseRequest request, PrinterResult latestPrinterResult) {
        // Stores the freshly found printer whose MAC address matches the saved one, then restarts
        // the pending receipt. If nothing matches, the saved printer is left unchanged.
        OnPrintersFetchedListener onPrintersFetchedListener = new OnPrintersFetchedListener() {
                @Override
                public void onPrintersFetched(List<Printer> printers) {
                    Printer ourPrinter = preferences.getObject(PreferenceKey.Printer, Printer.class);
                    for (Printer p : printers) {
                        if (p.getMacAddress().equals(ourPrinter.getMacAddress())) {
                            preferences.putObject(PreferenceKey.Printer, p);
                            break;
                        }
                    }
                    
                    BasePrintReceiptRequest pending = pendingRequest;
                    if (pending != null) {
                        pending.start();
                    }
                }
            };
        // Retrying a printer listing re-lists alone when no receipt is pending; otherwise it
        // refreshes printers and then reprints.
        if (request instanceof PrintersRequest) {
            if (pendingRequest == null) {
                request.start();
            } else {
                findPrinters(onPrintersFetchedListener);
            }
            
        }  else {
            // A missing result or status counts as a discovery error. Printers are fetched again
            // and the pending receipt, not this request, is restarted.
            boolean isBonjourError = latestPrinterResult == null || latestPrinterResult.printerStatus == null;
            
            if (isBonjourError) {
                findPrinters(onPrintersFetchedListener);
            } else {
                request.start();
            }
        }
    }

    /**
     * Print receipt based on the provided {@link TransactionDetail}
     *
     * @param transactionDetail
     *          The data to build the receipt.
     * @param cancelledSale
     *          Whether this sale was cancelled.
     * @param isDeclinedTransaction
     *          Whether this transaction was declined.
     * @param listener
     *          Response listener to check the print result.
     */
    public final synchronized void printReceipt(TransactionDetail transactionDetail, boolean cancelledSale,
                                                boolean isDeclinedTransaction, RequestListener<PrinterResult> listener) {
        // Nothing is printed and the listener is not called when no printer is saved.
        Printer printer = preferences.getObject(PreferenceKey.Printer, Printer.class);
        if (printer != null) {
            BaseTransactionInfo.TransactionType txnType = transactionDetail.getTransaction().getTransactionType();

            // Each call replaces pendingRequest, so a later retry reprints only the newest
            // receipt.
            switch (txnType) {
                case CASH_PAYMENT:
                case CREDIT_CARD_PAYMENT:
                    pendingRequest = new PrintReceiptRequest(
                            context, printer, transactionDetail, cancelledSale, isDeclinedTransaction, listener);
                    break;
                case CREDIT_CARD_REFUND:
                case CASH_REFUND:
                    pendingRequest = new PrintRefundReceiptRequest(
                            context, printer, transactionDetail, listener);
                    break;
            }

            pendingRequest.start();
        }
    }

    public final synchronized void openCashDrawer() {
        // Does nothing without a saved printer; the null listener means the outcome is never
        // reported.
        if (preferences.contains(PreferenceKey.Printer)) {
            Printer printer = preferences.getObject(PreferenceKey.Printer, Printer.class);
            OpenCashDrawerRequest request = new OpenCashDrawerRequest(context, printer, null);

            request.start();
        }
    }

    /**
     * Find out all the printers.
     *
     * @param listener Callback to receive the printers when they are fetched.
     */
    public final synchronized void findPrinters(final OnPrintersFetchedListener listener) {
        // Called back only for a non-empty list; an empty or null result goes through
        // PrintersRequest's error path instead.
        PrintersRequest printersRequest = new PrintersRequest(context, new SimpleRequestListener<List<Printer>>() {
            @Override
            public void onResponse(List<Printer> response) {
                listener.onPrintersFetched(response);
            }
        });
        printersRequest.start();
    }

    public interface OnPrintersFetchedListener {
        void onPrintersFetched(List<Printer> printers);
    }
}
