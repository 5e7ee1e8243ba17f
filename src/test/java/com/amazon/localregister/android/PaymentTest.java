package com.amazon.localregister.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.cart.Cart;
import com.amazon.localregister.server.ServerMerchant;

/** Taking payment from the charge button to the thank-you screen (issue 6). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends PaymentTestBase {

    /** The receipt screen e-mails the receipt; returns the e-mail the server sent. */
    private String emailReceipt(Activity receipt) {
        ((EditText) receipt.findViewById(R.id.email)).setText("buyer@mail.test");
        receipt.findViewById(R.id.send_email).performClick();
        assertEquals("ThankyouActivity", name(waitForStartedActivity()));
        ServerMerchant m = server.merchant(OWNER);
        return m.emails().get(m.emails().size() - 1).body;
    }

    @Test
    public void cashSaleGivesChangeAndEmailsTheReceipt() {
        Activity selection = charge("13.47");
        selection.findViewById(R.id.pay_with_cash).performClick();
        Activity cash = start(nextStartedActivity());
        ((EditText) cash.findViewById(R.id.cash_amount)).setText("20");
        assertTrue(screen(cash).contains("Accept $20.00 in cash"));
        cash.findViewById(R.id.tender).performClick();

        String mail = emailReceipt(start(waitForStartedActivity()));
        assertTrue(mail, mail.contains("Total $13.47") && mail.contains("Cash $20.00") && mail.contains("Change $6.53"));
    }
}
