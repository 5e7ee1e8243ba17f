/*
 * Renders a transaction receipt into a bitmap and sends it to a network printer from a background
 * task, reporting the outcome as a PrinterResult. The constructor copies the transaction detail
 * into a ReceiptModel. doInBackground inflates the receipt layout, fills the header, items,
 * summary and footer (the summary and per-item rows come from subclasses), measures the layout at
 * 576 px wide and draws it. It then writes setup commands, raster bytes and finishing commands to
 * the printer at the stored IP address. deliverResult sends failures to the application's UI
 * delegate and successes to the listener; cancelledSale and isDeclinedTransaction pick the
 * receipt-type label and must be set before the background work runs.
 */
package com.amazon.localregister.android.request.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.application.MainApplication;
import com.amazon.localregister.android.model.Printer;
import com.amazon.localregister.android.model.Receipt;
import com.amazon.localregister.android.model.cart.Variant;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.payment.EmvReceiptData;
import com.amazon.localregister.android.model.transaction.Sale;
import com.amazon.localregister.android.model.transaction.TransactionDetail;
import com.amazon.localregister.android.model.transaction.TransactionInfo;
import com.amazon.localregister.android.model.transaction.TransactionItem;
import com.amazon.localregister.android.printer.BitmapRaster;
import com.amazon.localregister.android.printer.CutMode;
import com.amazon.localregister.android.printer.PaperSize;
import com.amazon.localregister.android.printer.PrintDensity;
import com.amazon.localregister.android.printer.PrintSettings;
import com.amazon.localregister.android.printer.PrinterStatusException;
import com.amazon.localregister.android.printer.PrinterUtils;
import com.amazon.localregister.android.request.BaseLocalRequest;
import com.amazon.localregister.android.request.BaseRequest.UiDelegate;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.List;

public abstract class BasePrintReceiptRequest extends BaseLocalRequest<PrinterResult> {

    /**
     * A separate copy of the transaction, so filling the receipt never reads or changes the
     * caller's TransactionDetail after construction.
     */
    protected final ReceiptModel receiptModel;
    protected final Printer printer;
    /**
     * Selects the void label for payment receipts; it is ignored when isDeclinedTransaction is
     * also true.
     */
    protected boolean cancelledSale;
    /**
     * Selects the declined label for payment receipts and takes precedence over cancelledSale.
     */
    protected boolean isDeclinedTransaction;

    public BasePrintReceiptRequest(Context context, Printer printer, TransactionDetail transactionDetail,
                                   RequestListener<PrinterResult> listener) {
        super(context, listener);
        this.printer = printer;

        // Serializing to JSON and reading the result back as ReceiptModel makes a deep copy typed
        // as the subclass; any field Gson skips is not carried into the copy.
        Gson gson = GsonFactory.createBaseGsonBuilder().create();
        this.receiptModel = gson.fromJson(gson.toJson(transactionDetail), ReceiptModel.class);
    }

    /**
     * Failures, including a null result, go only to the application's UiDelegate and are dropped
     * when that delegate is null; only a successful result reaches the listener. The cast assumes
     * the application object is a MainApplication.
     */
    @Override
    protected final void deliverResult(PrinterResult result) {
        if (result == null || !result.isSuccess) {
            UiDelegate uiDelegate =
                    ((MainApplication) context.getApplicationContext()).uiDelegate;
            if (uiDelegate != null) {
                uiDelegate.onPrinterError(this, result);
            }
        } else if (listener != null) {
            listener.onResponse(result);
        }
    }

    /**
     * Builds and prints the receipt and returns a result instead of throwing: every exception ends
     * in the outer catch and is turned into a PrinterResult there.
     */
    @Override
    protected final PrinterResult doInBackground() {
        try {
            com.b.a.b posPrinter = null;

            TransactionInfo transactionInfo = receiptModel.getTransaction();

            // Inflated with no parent, so the receipt is a detached view tree and the root's
            // layout_ attributes are not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.receipt, null);

            Sale sale = transactionInfo.getSale();

            // All content must be filled in before the view is measured below, or the bitmap would
            // show the layout's defaults.
            buildHeader(view);
            printItems(view, transactionInfo.getItems());
            buildSummary(view, sale);
            buildFooter(view);

            // The width is fixed at exactly 576 pixels, and the height spec uses mode 0, which is
            // View.MeasureSpec.UNSPECIFIED, so the view grows to its full content height however
            // many items there are.
            int desiredWidth = View.MeasureSpec.makeMeasureSpec(576, View.MeasureSpec.EXACTLY);
            int UNSPECIFIED = 0;
            int desiredHeight = View.MeasureSpec.makeMeasureSpec(UNSPECIFIED, UNSPECIFIED);
            view.measure(desiredWidth, desiredHeight);

            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();

            // The system never lays out a detached view, so measure, layout and draw are done here
            // by hand; without layout its bounds stay unset.
            view.layout(0, 0, measuredWidth, measuredHeight);
            // RGB_565 uses two bytes per pixel, so a 576 by 2000 receipt takes 576 × 2000 × 2 =
            // 2,304,000 bytes.
            Bitmap b = Bitmap.createBitmap(measuredWidth, measuredHeight, Bitmap.Config.RGB_565);
            Canvas c = new Canvas(b);
            view.draw(c);

            PrinterStatusException printerStatusException = null;
            // Errors meant for the caller are captured in printerStatusException instead of
            // escaping here, so the finally block releases the port before the error is rethrown
            // below.
            try {
                String productCode = "";
                posPrinter = com.b.a.b.a(printer.getIpAddress(), productCode, context);

                // A null lookup result is recorded with notFound set and no status.
                if (posPrinter == null) {
                    PrinterStatus status = new PrinterStatus();
                    status.notFound = true;
                    throw new PrinterStatusException("", status);

                }

                // When the flag read from the status is set, printing stops before any bytes are
                // sent and the whole status is carried in the exception for the result.
                if (posPrinter.c().b) {
                    PrinterStatus printerStatus = new PrinterStatus();
                    printerStatus.status = posPrinter.c();
                    throw new PrinterStatusException("", printerStatus);
                }

                // Fixed settings: medium density, feed and full cut, standard paper; the switches
                // below only pick command text from these values, and a value with no case adds
                // nothing.
                PrintSettings settings = new PrintSettings(PrintDensity.Medium, CutMode.FeedAndFullCut,
                        CutMode.FeedAndFullCut, PaperSize.Standard);

                BitmapRaster raster = new BitmapRaster(b);

                // Each command string extends the previous one, so setBodyCommands ends up holding
                // them all in order: initialization, media feed, density, left margin, top margin,
                // line spacing, then the cut commands.
                String printSettingCommands = "";
                String setInitializeSettings   = printSettingCommands + "";
                String setMediaFeedSettings    = setInitializeSettings + "";
                switch (settings.paperSize) {
                    case Default: {
                        setMediaFeedSettings += "";
                        break;
                    }
                    case Small: {
                        setMediaFeedSettings += "";
                        break;
                    }
                    case Standard: {
                        setMediaFeedSettings += "";
                        break;
                    }
                }
                String setDensitySettings    = setMediaFeedSettings + "";
                switch (settings.density) {
                    case Full: {
                        setDensitySettings += "";
                        break;
                    }
                    case Medium: {
                        setDensitySettings += "";
                        break;
                    }
                    case Low: {
                        setDensitySettings += "";
                        break;
                    }
                }
                // Margins and spacing are written as the decimal digits of the int settings; a
                // left margin of 8 becomes "8".
                String setLeftMargin         = setDensitySettings + "" + Integer.toString(settings.leftMargin).trim() + "";
                String setTopMargin          = setLeftMargin + "" + Integer.toString(settings.topMargin).trim() + "";
                String setLineSpace          = setTopMargin + "" + Integer.toString(settings.lineSpacing).trim() + "";
                String setPostCommands       = setLineSpace + "" + PrintSettings.toCutCommand(settings.cutMode) + "";
                String setBodyCommands       = setPostCommands + "" + PrintSettings.toCutCommand(settings.cutMode) + "";
                byte[] initializeCommands    = setBodyCommands.getBytes(Charset.defaultCharset());
                // Three writes in a fixed order: all setup commands, then the bitmap's raster
                // bytes, then the finishing commands.
                posPrinter.a(initializeCommands, initializeCommands.length);
                byte[] rasterBytes = raster.toRasterBytes();
                posPrinter.a(rasterBytes, rasterBytes.length);
                String setFinishCommands     = "";
                byte[] commands              = setFinishCommands.getBytes(Charset.defaultCharset());

                posPrinter.a(commands, commands.length);
            } catch (PrinterStatusException e) {
                // Thrown above with the printer's state (not found, or its status flags): kept as it is.
                printerStatusException = e;
            } catch (com.b.a.c e) {
                // Only an error whose message matches becomes a status error, with the printer's
                // status added when a printer was obtained; otherwise nothing is recorded and the
                // method goes on to return a success result.
                String errorMessage = e.getMessage();
                if (errorMessage.contains("")) {
                    PrinterStatus status = new PrinterStatus();
                    if (posPrinter != null) {
                        status.status = posPrinter.c();
                    }
                    printerStatusException = new PrinterStatusException("", status);
                }
            } finally {
                // Release the printer
                PrinterUtils.releasePort(posPrinter);
            }

            // Rethrown only after the finally block has released the port, so the outer catch
            // converts it like any other failure.
            if (printerStatusException != null) {
                throw printerStatusException;
            }

        } catch (Exception e) {
            if (e instanceof PrinterStatusException) {
                PrinterStatus printerStatus = ((PrinterStatusException) e).status;
                // No printer answering at the saved address is told apart from the status errors.
                if (printerStatus != null && printerStatus.notFound) {
                    return new PrinterResult(true);
                }
                // A status exception with no status object gives a failed result with a null
                // status; otherwise the captured status is passed on.
                return printerStatus == null ? new PrinterResult(false, null) : new PrinterResult(false, printerStatus.status);
            }
            // Communication errors should still result in a onPrinterError callback!
            return new PrinterResult(false, null);
        }
        // Reached only when no exception escaped the inner try.
        return new PrinterResult(true, null);
    }

    /**
     * Subclasses fill the summary section from the sale; it is called after the items and before
     * the footer.
     */
    protected abstract void buildSummary(View view, Sale sale);

    /**
     * Fills the bottom of the receipt; optional texts are hidden when empty rather than left
     * blank, and since the height is unspecified, the bitmap shrinks to fit.
     */
    protected void buildFooter(View view) {
        TransactionInfo transactionInfo = receiptModel.getTransaction();

        // Cash transactions hide the card line, the auth code and their divider; card transactions
        // show the auth code only when one exists. Types not listed here leave these views as the
        // layout defines them.
        switch (transactionInfo.getTransactionType()) {
            case CASH_PAYMENT:
            case CASH_REFUND:
                view.findViewById(R.id.credit_card).setVisibility(View.GONE);
                view.findViewById(R.id.auth_code).setVisibility(View.GONE);
                view.findViewById(R.id.credit_card_divider).setVisibility(View.GONE);
                break;
            case CREDIT_CARD_REFUND:
            case CREDIT_CARD_PAYMENT:
                View authCodeView = view.findViewById(R.id.auth_code);
                if (TextUtils.isEmpty(transactionInfo.getAuthorizationCode())) {
                    authCodeView.setVisibility(View.GONE);
                } else {
                    authCodeView.setVisibility(View.VISIBLE);
                }
                // addAuthCode can be overridden; the base version adds the EMV block, not the auth
                // code text.
                printCreditCardInfo(view);
                addAuthCode(view);
                break;
        }
        // The contact, policy and website fields all come from the receipt info, not the
        // transaction.
        Receipt receipt = receiptModel.getTransactionReceiptInfo();
        String returnPolicy = receipt.getReturnPolicy();
        TextView returnPolicyView = (TextView) view.findViewById(R.id.return_policy);
        if (TextUtils.isEmpty(returnPolicy)) {
            returnPolicyView.setVisibility(View.GONE);
        } else {
            returnPolicyView.setText(returnPolicy);
        }

        ((TextView) view.findViewById(R.id.merchant_id))
                .setText(context.getString(R.string.merchant_id, Merchant.getInstance().getMerchantId()));

        String businessPhone = receipt.getBusinessPhone();
        TextView businessPhoneView = (TextView) view.findViewById(R.id.business_phone);
        if (TextUtils.isEmpty(businessPhone)) {
            businessPhoneView.setVisibility(View.GONE);
        } else {
            businessPhoneView.setText(businessPhone);
        }

        ((TextView) view.findViewById(R.id.business_address))
                .setText(receipt.getBusinessAddress().getAddressString(receipt.isIncludeStreetAddress()));
        TextView websiteView = (TextView) view.findViewById(R.id.website);
        if (!TextUtils.isEmpty(receipt.getWebsite())) {
            websiteView.setText(receipt.getWebsite());
        } else {
            websiteView.setVisibility(View.GONE);
        }

        // A null site list leaves the string null, and an empty list joins to an empty string;
        // either hides the view. Sites are shown one per line.
        String socialMediaSitesStr = null;
        View socialMediaSitesView = view.findViewById(R.id.social_media_sites);
        if (receipt.getSocialMediaSites() != null) {
            socialMediaSitesStr = TextUtils.join("\n", receipt.getSocialMediaSites());
        }
        if (!TextUtils.isEmpty(socialMediaSitesStr)) {
            ((TextView)socialMediaSitesView).setText(socialMediaSitesStr);
        } else {
            socialMediaSitesView.setVisibility(View.GONE);
        }

        // The soft descriptor, when present, is shown inside the this_transaction_will_appear_as
        // text.
        TextView transactionDescriptionView = (TextView) view.findViewById(R.id.transaction_description);
        if (TextUtils.isEmpty(transactionInfo.getSoftDescriptor())) {
            transactionDescriptionView.setVisibility(View.GONE);
        } else {
            transactionDescriptionView.setText(context.getString(R.string.this_transaction_will_appear_as,
                    transactionInfo.getSoftDescriptor()));
        }
    }

    protected void addAuthCode(View view) {
        printEmvReceiptData(view);
    }

    /**
     * Fills the top of the receipt: the optional one-line text, the receipt-type label, the
     * business name, the timestamp and the short transaction id.
     */
    protected void buildHeader(View view) {
        TransactionInfo transactionInfo = receiptModel.getTransaction();
        Receipt receipt = receiptModel.getTransactionReceiptInfo();

        String oneLineText = receipt.getOneLineText();
        TextView oneLineTextView = (TextView) view.findViewById(R.id.one_line_text);
        if (TextUtils.isEmpty(oneLineText)) {
            oneLineTextView.setVisibility(View.GONE);
        } else {
            oneLineTextView.setText(oneLineText);
        }

        printTransactionTypeInfo(view);

        ((TextView)view.findViewById(R.id.doing_business_as)).setText(receipt.getDoingBusinessAs());
        ((TextView)view.findViewById(R.id.on)).setText(context.getString(R.string.on_timestamp, transactionInfo.getTransactionDateAndTime()));
        ((TextView)view.findViewById(R.id.receipt_number)).setText(context.getString(R.string.receipt_number, transactionInfo.getShortTransactionId()));
    }

    /**
     * Calls printItem once per variant of each item, so an item with three variants makes three
     * calls and one with none makes no calls; a null list or variant list throws a
     * NullPointerException.
     */
    protected final void printItems(View view, List<TransactionItem> items) {
        LinearLayout myLinearLayout = (LinearLayout) view.findViewById(R.id.items);
        for (TransactionItem item: items) {
            for (Variant variant: item.getVariants()) {
                printItem(myLinearLayout, item, variant);
            }
        }
    }

    /**
     * Subclasses add each item variant's content into the items container passed in.
     */
    protected abstract void printItem(LinearLayout myLinearLayout, TransactionItem transactionItem, Variant variant);

    /**
     * Shows the EMV container only when the receipt has EMV data; each field is then set only when
     * its value is non-empty.
     */
    private void printEmvReceiptData(View receiptView) {
        EmvReceiptData emvReceiptData = receiptModel.getTransactionReceiptInfo().getEmvReceiptData();
        if (emvReceiptData != null) {
            receiptView.findViewById(R.id.emv_container).setVisibility(View.VISIBLE);
            addEmvField(receiptView, emvReceiptData.getEntryMethod(), R.id.emv_entry_method, R.string.receipt_emv_entry_method);
            addEmvField(receiptView, emvReceiptData.getApplicationLabel(), R.id.emv_application_label, R.string.receipt_emv_app_label);
            addEmvField(receiptView, emvReceiptData.getApplicationId(), R.id.emv_application_id, R.string.receipt_emv_app_id);
            addEmvField(receiptView, emvReceiptData.getTerminalVerificationResults(), R.id.emv_transaction_verification_results, R.string.receipt_emv_transaction_verification_results);
            addEmvField(receiptView, emvReceiptData.getTransactionStatusInfo(), R.id.emv_transaction_status_info, R.string.receipt_emv_transaction_status_info);
        }
    }

    /**
     * An empty value leaves the TextView untouched; otherwise the view is made visible and shows
     * the value placed into the format string.
     */
    private void addEmvField(View receiptView, String value, int textViewId, int formatId) {
        if (!TextUtils.isEmpty(value)) {
            final TextView textView = (TextView) receiptView.findViewById(textViewId);
            textView.setVisibility(View.VISIBLE);
            textView.setText(context.getString(formatId, value));
        }
    }

    /**
     * Sets the receipt-type label: declined takes precedence over void, which takes precedence
     * over sale; refund types ignore both flags, and other types leave the label unchanged.
     */
    private void printTransactionTypeInfo(View view) {
        TransactionInfo transactionInfo = receiptModel.getTransaction();
        switch (transactionInfo.getTransactionType()) {
            case CASH_PAYMENT:
            case CREDIT_CARD_PAYMENT:
                if (isDeclinedTransaction) {
                    ((TextView)view.findViewById(R.id.receipt_type)).setText(R.string.receipt_type_declined);
                } else if (cancelledSale) {
                    ((TextView) view.findViewById(R.id.receipt_type)).setText(R.string.receipt_type_void);
                } else {
                    ((TextView) view.findViewById(R.id.receipt_type)).setText(R.string.receipt_type_sale);
                }
                break;
            case CASH_REFUND:
            case CREDIT_CARD_REFUND:
                ((TextView) view.findViewById(R.id.receipt_type)).setText(R.string.receipt_type_refund);
                break;
        }
    }

    /**
     * Combines the cardholder name and the transaction description into one line, and hides the
     * view when both are empty.
     */
    private void printCreditCardInfo(View view) {
        TransactionInfo transactionInfo = receiptModel.getTransaction();

        TextView creditCardView = (TextView) view.findViewById(R.id.credit_card);
        String cardholderName = transactionInfo.getCardholderName();
        String transactionDesc = transactionInfo.getTransactionDesc();
        if (TextUtils.isEmpty(cardholderName) && TextUtils.isEmpty(transactionDesc)) {
            creditCardView.setVisibility(View.GONE);
        } else {
            creditCardView.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(cardholderName)) {
                sb.append(cardholderName);
            }
            if (!TextUtils.isEmpty(transactionDesc)) {
                // The separator is added only when a name is already present, so a description on
                // its own appears without it.
                if (sb.length() != 0) {
                    sb.append("");
                }
                sb.append(transactionDesc);
            }
            creditCardView.setText(sb.toString());
        }
    }

    // Copy of the transaction detail, made through Gson, from which the receipt is filled
    static class ReceiptModel extends TransactionDetail {
    }
}
