/*
 * Sends a new bank account to the server as a URL-encoded form POST and parses the created
 * BankAccount from the JSON reply. The constructor builds the form body once from the
 * AddBankAccount fields and keeps it as a string. getBody turns that string into bytes whenever it
 * is called. Driver's license fields go into the form only for checking accounts. The reply wraps
 * the account in a bankAccount field, which getResult unwraps with the money-object Gson.
 */
package com.amazon.localregister.android.request.liability;

import android.content.Context;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.ServerUrls;
import com.amazon.localregister.android.model.mymoney.AddBankAccount;
import com.amazon.localregister.android.model.mymoney.BankAccount;
import com.amazon.localregister.android.request.BaseNetworkRequestImpl;
import com.amazon.localregister.android.request.RequestListener;
import com.amazon.localregister.android.utils.GsonFactory;
import com.google.gson.Gson;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class AddBankAccountRequest extends BaseNetworkRequestImpl<BankAccount> {
    /**
     * Public error-code strings that callers can compare against the code in a failed response.
     */
    public static final String ERROR_CODE_VALIDATION_ERROR = "VALIDATION_ERROR";
    public static final String ERROR_CODE_BANK_ACCOUNT_DUPLICATE = "BANK_ACCOUNT_DUPLICATE";
    public static final String ERROR_CODE_BANK_ACCOUNT_VALIDATION_FAILED = "BANK_ACCOUNT_VALIDATION_FAILED";

    /**
     * Encoded once in the constructor, so every getBody call returns the same form content.
     */
    private final String requestPostBody;

    public AddBankAccountRequest(Context context,
                                 AddBankAccount addBankAccount,
                                 RequestListener<BankAccount> inListener) {
        super(context, 1, inListener, BankAccount.class);

        List<BasicNameValuePair> bodyPairs = new ArrayList<BasicNameValuePair>();
        // name() sends the enum constant's name, and a null account type throws here before any
        // request is made.
        bodyPairs.add(new BasicNameValuePair("addBankAccountType", addBankAccount.getAddBankAccountType().name()));
        bodyPairs.add(new BasicNameValuePair("accountHolderName", addBankAccount.getAccountHolderName()));
        bodyPairs.add(new BasicNameValuePair("addBankAccountNumber", addBankAccount.getAddBankAccountNumber()));
        bodyPairs.add(new BasicNameValuePair("addBankAccountRoutingNumber", addBankAccount.getAddBankAccountRoutingNumber()));

        // For CHECKING the body holds six pairs; for any other type it holds the first four.
        if (addBankAccount.getAddBankAccountType() == AddBankAccount.BankAccountType.CHECKING) {
            bodyPairs.add(new BasicNameValuePair("addBankAccountDriversLicense",
                    addBankAccount.getAddBankAccountDriversLicense()));
            bodyPairs.add(new BasicNameValuePair("addBankAccountDriversLicenseState",
                    addBankAccount.getAddBankAccountDriversLicenseState()));
        }

        // Produces name=value pairs joined by '&', percent-encoded as UTF-8, with a space encoded
        // as '+'; for example, holder name "A B" becomes accountHolderName=A+B.
        requestPostBody = URLEncodedUtils.format(bodyPairs, "UTF-8");
    }

    @Override
    protected final String getUrl() {
        // The configured base URL and the path resource are concatenated as-is, with no separator
        // added between them.
        return ServerUrls.getInstance(context).getAddBankAccountUrl() +
                context.getResources().getString(R.string.add_bank_account_path);
    }

    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded";
    }

    @Override
    protected byte[] getBody() {
        // After URL encoding the body holds only ASCII characters, so any ASCII-compatible default
        // charset gives the same bytes as UTF-8.
        return requestPostBody.getBytes(Charset.defaultCharset());
    }

    @Override
    protected BankAccount getResult(String response) {
        // Uses the same money-object Gson configuration that BaseLiabilityRequest applies to its
        // subclasses.
        Gson gson = GsonFactory.createMoneyObjectGsonBuilder().create();
        AddBankAccountResponse addBankAccountResponse = gson.fromJson(response, AddBankAccountResponse.class);
        // If the reply has no bankAccount key, the field stays null and the result is null.
        return addBankAccountResponse.bankAccount;
    }

    /**
     * For response model
     */
    public static class AddBankAccountResponse {
        /**
         * Filled by Gson through reflection from the reply's "bankAccount" key.
         */
        BankAccount bankAccount;

        protected AddBankAccountResponse() {
        }
    }
}
