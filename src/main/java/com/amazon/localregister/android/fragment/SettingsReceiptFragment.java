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

/**
 * Receipt settings screen. A text field saves when it loses focus or when Back is released, but
 * only if its text changed. The street-address switch saves on every toggle. Every save sends the
 * whole receipt block.
 */
public final class SettingsReceiptFragment extends BaseFragment
{
  /**
   * These are the values shown at load. Each field's listeners capture one of them, so a field
   * saves only when its text differs from it.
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
  TextView errorText;
  private ProgressBar messageProgressBar;
  private ProgressBar doingBusinessAsProgressBar;
  ProgressBar showStreetAddressProgressBar;
  private ProgressBar phoneNumberProgressBar;
  private ProgressBar websiteProgressBar;
  private ProgressBar returnPolicyProgressBar;

  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    this.rootView = paramLayoutInflater.inflate(R.layout.fragment_settings_receipt, null);
    return this.rootView;
  }

  @Override
  public final void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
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
    // Typing in the phone field hides whatever validation message is showing, not only the phone
    // one.
    this.phoneNumberText.addTextChangedListener(new TextChangeWatcher()
    {
      @Override
      public final void onTextChange(CharSequence paramCharSequence)
      {
        SettingsReceiptFragment.this.errorText.setVisibility(View.GONE);
      }
    });
    // This must run after all the views above are bound, because it reads and writes every one of
    // them.
    loadReceiptSettings();
  }

  /**
   * Ends the busy state. Every progress bar becomes GONE, and the address switch, made INVISIBLE
   * while saving, is shown again.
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
   * Shows at most two street lines from the stored address. Entries past index 1 are not shown,
   * and an empty list hides both lines. It reads the merchant's stored defaults, not unsaved
   * edits.
   */
  private void showStreetAddress(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      Receipt localReceipt = Merchant.getInstance().getSalesRegisterDefaults().getMerchantReceiptInfo();
      List<String> localList = localReceipt.getBusinessAddress().getStreet();
      TextView localTextView = (TextView)this.rootView.findViewById(R.id.address_street);
      if (localList.size() > 0)
      {
        localTextView.setText(localReceipt.getBusinessAddress().getStreet().get(0));
        localTextView.setVisibility(View.VISIBLE);
      }
      else
      {
        localTextView.setVisibility(View.GONE);
      }
      TextView localTextView2 = (TextView)this.rootView.findViewById(R.id.address_street_extra);
      if (localList.size() > 1)
      {
        localTextView2.setText(localReceipt.getBusinessAddress().getStreet().get(1));
        localTextView2.setVisibility(View.VISIBLE);
      }
      else
      {
        localTextView2.setVisibility(View.GONE);
      }
    }
    else
    {
      this.rootView.findViewById(R.id.address_street).setVisibility(View.GONE);
      this.rootView.findViewById(R.id.address_street_extra).setVisibility(View.GONE);
    }
  }

  /**
   * Takes every field at once, so a save started by one field also sends the current text of all
   * the others.
   */
  final SalesRegisterDefaults buildUpdatedDefaults()
  {
    // Copies the current defaults through a Gson round trip before editing them
    Gson localGson1 = new Gson();
    String str = localGson1.toJson(Merchant.getInstance().getSalesRegisterDefaults(), SalesRegisterDefaults.class);
    Gson localGson2 = new Gson();
    SalesRegisterDefaults localSalesRegisterDefaults = localGson2.fromJson(str, SalesRegisterDefaults.class);
    // The setters below change only this copy; Merchant's stored defaults are left as they are
    // here.
    Receipt localReceipt = localSalesRegisterDefaults.getMerchantReceiptInfo();
    localReceipt.setBusinessPhone(this.phoneNumberText.getText().toString());
    localReceipt.setDoingBusinessAs(this.doingBusinessAsText.getText().toString());
    localReceipt.setInclideStreetAddress(this.showAddressButton.isChecked());
    localReceipt.setOneLineText(this.messageText.getText().toString());
    localReceipt.setReturnPolicy(this.returnPolicyText.getText().toString());
    localReceipt.setWebsite(this.websiteText.getText().toString());
    return localSalesRegisterDefaults;
  }

  /**
   * Covers the five text fields only. The address switch is never disabled here.
   */
  private void setFieldsEnabled(boolean paramBoolean)
  {
    this.messageText.setEnabled(paramBoolean);
    this.doingBusinessAsText.setEnabled(paramBoolean);
    this.phoneNumberText.setEnabled(paramBoolean);
    this.websiteText.setEnabled(paramBoolean);
    this.returnPolicyText.setEnabled(paramBoolean);
  }

  /**
   * Fills every control from the stored defaults, records the change-detection baselines and
   * attaches listeners again. Progress bars and the error start hidden.
   */
  final void loadReceiptSettings()
  {
    Receipt localReceipt = Merchant.getInstance().getSalesRegisterDefaults().getMerchantReceiptInfo();
    hideProgressBars();
    this.errorText.setVisibility(View.GONE);
    this.originalMessage = localReceipt.getOneLineText();
    this.messageText.setText(this.originalMessage);
    attachSaveListeners(this.originalMessage, this.messageText, this.messageProgressBar);
    this.originalDoingBusinessAs = localReceipt.getDoingBusinessAs();
    this.doingBusinessAsText.setText(this.originalDoingBusinessAs);
    attachSaveListeners(this.originalDoingBusinessAs, this.doingBusinessAsText, this.doingBusinessAsProgressBar);
    // Checked before its change listener is attached, so loading the stored value does not start a
    // save.
    this.showAddressButton.setChecked(localReceipt.isIncludeStreetAddress());
    this.originalPhoneNumber = localReceipt.getBusinessPhone();
    this.phoneNumberText.setText(this.originalPhoneNumber);
    attachSaveListeners(this.originalPhoneNumber, this.phoneNumberText, this.phoneNumberProgressBar);
    this.originalWebsite = localReceipt.getWebsite();
    this.websiteText.setText(this.originalWebsite);
    attachSaveListeners(this.originalWebsite, this.websiteText, this.websiteProgressBar);
    this.originalReturnPolicy = localReceipt.getReturnPolicy();
    this.returnPolicyText.setText(this.originalReturnPolicy);
    attachSaveListeners(this.originalReturnPolicy, this.returnPolicyText, this.returnPolicyProgressBar);
    ((TextView)this.rootView.findViewById(R.id.address_city_state_zip)).setText(localReceipt.getBusinessAddress().getCity() + ", " + localReceipt.getBusinessAddress().getState() + " " + localReceipt.getBusinessAddress().getPostalCode());
    showStreetAddress(this.showAddressButton.isChecked());
    this.showAddressButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
      {
        SettingsReceiptFragment.this.showStreetAddress(paramBoolean);
        SettingsReceiptFragment.this.showStreetAddressProgressBar.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the switch's space in the layout; hideProgressBars makes it visible
        // again.
        SettingsReceiptFragment.this.showAddressButton.setVisibility(View.INVISIBLE);
        SettingsReceiptFragment.this.saveSettings();
      }
    });
    setFieldsEnabled(true);
  }

  /**
   * Saves on focus loss or on Back key release (KEYCODE_BACK is 4, ACTION_UP is 1), only when the
   * text differs from paramString, the value at load. The field stays disabled with its spinner
   * showing until the save ends.
   */
  private void attachSaveListeners(final String paramString, final EditText paramEditText, final ProgressBar paramProgressBar)
  {
    paramEditText.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      @Override
      public final void onFocusChange(View paramView, boolean paramBoolean)
      {
        if ((!paramBoolean) && (!paramEditText.getText().toString().equals(paramString)))
        {
          paramEditText.setEnabled(false);
          paramProgressBar.setVisibility(View.VISIBLE);
          SettingsReceiptFragment.this.saveSettings();
        }
      }
    });
    paramEditText.setOnKeyListener(new View.OnKeyListener()
    {
      @Override
      public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
      {
        if ((paramInt == 4) && (paramKeyEvent.getAction() == 1))
          if (!paramEditText.getText().toString().equals(paramString))
          {
            paramEditText.setEnabled(false);
            paramProgressBar.setVisibility(View.VISIBLE);
            SettingsReceiptFragment.this.saveSettings();
          }
        // Returning false leaves Back unconsumed, so normal Back handling still runs.
        return false;
      }
    });
  }

  /**
   * The business name is checked before the phone number, so only the first blank field is
   * reported and focused. On failure the fields are enabled again, spinners hidden, and no request
   * is sent.
   */
  void saveSettings()
  {
    View localView = null;
    int valid = 1;
    setFieldsEnabled(false);
    this.errorText.setVisibility(View.GONE);
    String str;
    // Business name and phone number are required before saving
    if (this.doingBusinessAsText.getText().toString().isEmpty())
    {
      str = getString(R.string.dba_cannot_be_blank);
      localView = this.doingBusinessAsText;
    }
    else if (this.phoneNumberText.getText().toString().isEmpty())
    {
      str = getString(R.string.phone_number_cannot_be_blank);
      localView = this.phoneNumberText;
    }
    else
    {
      str = null;
    }
    if (str != null)
    {
      setFieldsEnabled(true);
      hideProgressBars();
      this.errorText.setText(str);
      this.errorText.setVisibility(View.VISIBLE);
      if (localView != null)
        localView.post(new SettingsReceiptFragment$5(this, localView));
      valid = 0;
    }
    if (valid != 0)
      new UpdateMerchantRequest(this.activity, R.string.receipt, buildUpdatedDefaults(), new SaveReceiptSettingsListener(this)).start();
  }

  /**
   * Enables the text fields again; the address switch is not touched.
   */
  void enableFields()
  {
    setFieldsEnabled(true);
  }
}
