/*
 * Shows the receipt settings from the Merchant singleton's sales-register defaults in a form and
 * saves each edit right away. onActivityCreated binds the views and calls loadReceiptSettings,
 * which fills the fields, records each text's loaded value and attaches listeners. Leaving a
 * changed field, releasing Back in it, or toggling the street-address switch calls saveSettings.
 * saveSettings requires a business name and a phone number, then sends an UpdateMerchantRequest
 * carrying a copy of the defaults that buildUpdatedDefaults fills from the form. While a save runs
 * the fields are disabled and a spinner replaces the control being saved; hideProgressBars and
 * enableFields undo this.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.listener.TextChangeWatcher;
import com.amazon.localregister.android.model.Receipt;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.SalesRegisterDefaults;
import com.amazon.localregister.android.request.UpdateMerchantRequest;
import com.google.gson.Gson;

import java.util.List;

public final class SettingsReceiptFragment extends BaseFragment
{
  /**
   * Values read from the receipt at the latest load; each is handed to attachSaveListeners as the
   * baseline a field's text is compared against.
   */
  private String originalMessage;
  private String originalDoingBusinessAs;
  private String originalPhoneNumber;
  private String originalWebsite;
  private String originalReturnPolicy;
  private EditText messageText;
  EditText doingBusinessAsText;
  CompoundButton showAddressButton;
  EditText phoneNumberText;
  private EditText websiteText;
  private EditText returnPolicyText;
  /**
   * Error line under the form: hidden on load, at each save attempt and whenever the phone text
   * changes, and shown only when validation fails.
   */
  TextView errorText;
  private ProgressBar messageProgressBar;
  private ProgressBar doingBusinessAsProgressBar;
  ProgressBar showStreetAddressProgressBar;
  private ProgressBar phoneNumberProgressBar;
  private ProgressBar websiteProgressBar;
  private ProgressBar returnPolicyProgressBar;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated with a null parent, so no layout params are generated from container; the view is
    // kept in rootView for the lookups in onActivityCreated.
    this.rootView = inflater.inflate(R.layout.fragment_settings_receipt, null);
    return this.rootView;
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    // Every view must be bound here before loadReceiptSettings runs, because that method touches
    // each one of them.
    this.messageText = ((EditText)this.rootView.findViewById(R.id.message));
    this.doingBusinessAsText = ((EditText)this.rootView.findViewById(R.id.doing_business_as));
    this.showAddressButton = ((CompoundButton)this.rootView.findViewById(R.id.show_address));
    this.phoneNumberText = ((EditText)this.rootView.findViewById(R.id.phone_number));
    this.websiteText = ((EditText)this.rootView.findViewById(R.id.website_url));
    this.returnPolicyText = ((EditText)this.rootView.findViewById(R.id.return_policy));
    this.errorText = ((TextView)this.rootView.findViewById(R.id.error));
    this.messageProgressBar = ((ProgressBar)this.rootView.findViewById(R.id.message_progressbar));
    this.doingBusinessAsProgressBar = ((ProgressBar)this.rootView.findViewById(R.id.doing_business_as_progressbar));
    this.showStreetAddressProgressBar = ((ProgressBar)this.rootView.findViewById(R.id.show_street_address_progressbar));
    this.phoneNumberProgressBar = ((ProgressBar)this.rootView.findViewById(R.id.phone_number_progressbar));
    this.websiteProgressBar = ((ProgressBar)this.rootView.findViewById(R.id.website_url_progressbar));
    this.returnPolicyProgressBar = ((ProgressBar)this.rootView.findViewById(R.id.return_policy_progressbar));
    // Only the phone field clears the error while typing; edits to the other fields leave a shown
    // error in place.
    this.phoneNumberText.addTextChangedListener(new TextChangeWatcher()
    {
      @Override
      public final void onTextChange(CharSequence text)
      {
        SettingsReceiptFragment.this.errorText.setVisibility(View.GONE);
      }
    });
    loadReceiptSettings();
  }

  /**
   * Hides every spinner and shows the address switch again, which the switch's change listener
   * made invisible while its save runs.
   */
  final void hideProgressBars()
  {
    this.messageProgressBar.setVisibility(View.GONE);
    this.doingBusinessAsProgressBar.setVisibility(View.GONE);
    this.showStreetAddressProgressBar.setVisibility(View.GONE);
    this.phoneNumberProgressBar.setVisibility(View.GONE);
    this.websiteProgressBar.setVisibility(View.GONE);
    this.returnPolicyProgressBar.setVisibility(View.GONE);
    this.showAddressButton.setVisibility(View.VISIBLE);
  }

  /**
   * Shows up to two street lines of the business address. A list of one shows only the first line,
   * an empty list hides both, and entries past the second never appear. With show false both lines
   * are hidden without reading the receipt.
   */
  private void showStreetAddress(boolean show)
  {
    if (show)
    {
      Receipt receipt = Merchant.getInstance().getSalesRegisterDefaults().getMerchantReceiptInfo();
      List<String> street = receipt.getBusinessAddress().getStreet();
      TextView streetView = (TextView)this.rootView.findViewById(R.id.address_street);
      if (street.size() > 0)
      {
        streetView.setText(receipt.getBusinessAddress().getStreet().get(0));
        streetView.setVisibility(View.VISIBLE);
      }
      else
      {
        streetView.setVisibility(View.GONE);
      }
      TextView streetExtraView = (TextView)this.rootView.findViewById(R.id.address_street_extra);
      if (street.size() > 1)
      {
        streetExtraView.setText(receipt.getBusinessAddress().getStreet().get(1));
        streetExtraView.setVisibility(View.VISIBLE);
      }
      else
      {
        streetExtraView.setVisibility(View.GONE);
      }
    }
    else
    {
      this.rootView.findViewById(R.id.address_street).setVisibility(View.GONE);
      this.rootView.findViewById(R.id.address_street_extra).setVisibility(View.GONE);
    }
  }

  /**
   * Builds the request payload from the form's current values; the text fields are stored exactly
   * as typed, including empty strings, and the switch state is taken as is.
   */
  final SalesRegisterDefaults buildUpdatedDefaults()
  {
    // Copies the current defaults through a Gson round trip before editing them
    Gson gson = new Gson();
    String json = gson.toJson(Merchant.getInstance().getSalesRegisterDefaults(), SalesRegisterDefaults.class);
    SalesRegisterDefaults defaults = gson.fromJson(json, SalesRegisterDefaults.class);
    // The setters act on the deserialized copy, so the object held by Merchant.getInstance() keeps
    // its values.
    Receipt receipt = defaults.getMerchantReceiptInfo();
    receipt.setBusinessPhone(this.phoneNumberText.getText().toString());
    receipt.setDoingBusinessAs(this.doingBusinessAsText.getText().toString());
    receipt.setInclideStreetAddress(this.showAddressButton.isChecked());
    receipt.setOneLineText(this.messageText.getText().toString());
    receipt.setReturnPolicy(this.returnPolicyText.getText().toString());
    receipt.setWebsite(this.websiteText.getText().toString());
    return defaults;
  }

  /**
   * Covers the five text fields only; the address switch is kept out of reach during a save by
   * hiding it instead.
   */
  private void setFieldsEnabled(boolean enabled)
  {
    this.messageText.setEnabled(enabled);
    this.doingBusinessAsText.setEnabled(enabled);
    this.phoneNumberText.setEnabled(enabled);
    this.websiteText.setEnabled(enabled);
    this.returnPolicyText.setEnabled(enabled);
  }

  /**
   * Each call reads the receipt again and reattaches the listeners, so every field compares
   * against its value at the latest load. The switch listener is attached after setChecked, so on
   * the first load the initial setChecked does not start a save.
   */
  final void loadReceiptSettings()
  {
    Receipt receipt = Merchant.getInstance().getSalesRegisterDefaults().getMerchantReceiptInfo();
    hideProgressBars();
    this.errorText.setVisibility(View.GONE);
    this.originalMessage = receipt.getOneLineText();
    this.messageText.setText(this.originalMessage);
    attachSaveListeners(this.originalMessage, this.messageText, this.messageProgressBar);
    this.originalDoingBusinessAs = receipt.getDoingBusinessAs();
    this.doingBusinessAsText.setText(this.originalDoingBusinessAs);
    attachSaveListeners(this.originalDoingBusinessAs, this.doingBusinessAsText, this.doingBusinessAsProgressBar);
    this.showAddressButton.setChecked(receipt.isIncludeStreetAddress());
    this.originalPhoneNumber = receipt.getBusinessPhone();
    this.phoneNumberText.setText(this.originalPhoneNumber);
    attachSaveListeners(this.originalPhoneNumber, this.phoneNumberText, this.phoneNumberProgressBar);
    this.originalWebsite = receipt.getWebsite();
    this.websiteText.setText(this.originalWebsite);
    attachSaveListeners(this.originalWebsite, this.websiteText, this.websiteProgressBar);
    this.originalReturnPolicy = receipt.getReturnPolicy();
    this.returnPolicyText.setText(this.originalReturnPolicy);
    attachSaveListeners(this.originalReturnPolicy, this.returnPolicyText, this.returnPolicyProgressBar);
    ((TextView)this.rootView.findViewById(R.id.address_city_state_zip)).setText(receipt.getBusinessAddress().getCity() + ", " + receipt.getBusinessAddress().getState() + " " + receipt.getBusinessAddress().getPostalCode());
    // Street lines follow the switch's loaded state.
    showStreetAddress(this.showAddressButton.isChecked());
    this.showAddressButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public final void onCheckedChanged(CompoundButton button, boolean isChecked)
      {
        // Updates the address preview before saving so it matches the new choice, then swaps the
        // switch for its spinner; the switch comes back through hideProgressBars.
        SettingsReceiptFragment.this.showStreetAddress(isChecked);
        SettingsReceiptFragment.this.showStreetAddressProgressBar.setVisibility(View.VISIBLE);
        SettingsReceiptFragment.this.showAddressButton.setVisibility(View.INVISIBLE);
        SettingsReceiptFragment.this.saveSettings();
      }
    });
    // Fields end up enabled even if an earlier save left them disabled.
    setFieldsEnabled(true);
  }

  /**
   * Saves on focus loss or on Back key release, only when the
   * text differs from originalText, the value at load. The field stays disabled with its spinner
   * showing until the save ends.
   */
  private void attachSaveListeners(final String originalText, final EditText field, final ProgressBar progressBar)
  {
    field.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      @Override
      public final void onFocusChange(View view, boolean hasFocus)
      {
        // Example: the loaded text is "Open daily"; the user retypes the same text and leaves the
        // field, so equals is true and no save is sent.
        if ((!hasFocus) && (!field.getText().toString().equals(originalText)))
        {
          field.setEnabled(false);
          progressBar.setVisibility(View.VISIBLE);
          SettingsReceiptFragment.this.saveSettings();
        }
      }
    });
    field.setOnKeyListener(new View.OnKeyListener()
    {
      @Override
      public final boolean onKey(View view, int keyCode, KeyEvent event)
      {
        // Only the release of Back is acted on, so one press saves at most once; returning false
        // lets the event go on to its default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
          if (!field.getText().toString().equals(originalText))
          {
            field.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            SettingsReceiptFragment.this.saveSettings();
          }
        return false;
      }
    });
  }

  /**
   * Validates before sending. The business name is checked first, so with both it and the phone
   * empty only the business-name message shows and focus goes to that field. On failure the fields
   * are re-enabled, the spinners hidden and no request is sent; after a request is sent the text
   * fields stay disabled.
   */
  void saveSettings()
  {
    View invalidField = null;
    int valid = 1;
    setFieldsEnabled(false);
    this.errorText.setVisibility(View.GONE);
    String errorMessage;
    // Business name and phone number are required before saving
    if (this.doingBusinessAsText.getText().toString().isEmpty())
    {
      errorMessage = getString(R.string.dba_cannot_be_blank);
      invalidField = this.doingBusinessAsText;
    }
    else if (this.phoneNumberText.getText().toString().isEmpty())
    {
      errorMessage = getString(R.string.phone_number_cannot_be_blank);
      invalidField = this.phoneNumberText;
    }
    else
    {
      errorMessage = null;
    }
    if (errorMessage != null)
    {
      setFieldsEnabled(true);
      hideProgressBars();
      this.errorText.setText(errorMessage);
      this.errorText.setVisibility(View.VISIBLE);
      // Focus is requested through post so it runs after the current event handling, e.g. after
      // the focus change that started this save has finished.
      if (invalidField != null)
        invalidField.post(new FocusInvalidField(this, invalidField));
      valid = 0;
    }
    // Only valid input reaches the request, which carries the R.string.receipt label and a
    // SaveReceiptSettingsListener bound to this fragment.
    if (valid != 0)
      new UpdateMerchantRequest(this.activity, R.string.receipt, buildUpdatedDefaults(), new SaveReceiptSettingsListener(this)).start();
  }

  /**
   * Lets code outside this class re-enable the text fields, which saveSettings leaves disabled
   * once it has sent a request.
   */
  void enableFields()
  {
    setFieldsEnabled(true);
  }

  /**
   * Runnable posted to the invalid field so that field takes focus once the queued call runs.
   */
  static final class FocusInvalidField
    implements Runnable
  {
    final SettingsReceiptFragment fragment;
    final View view;

    FocusInvalidField(SettingsReceiptFragment fragment, View view)
    {
      this.fragment = fragment;
      this.view = view;
    }

    @Override
    public final void run()
    {
      this.view.requestFocus();
    }
  }
}
