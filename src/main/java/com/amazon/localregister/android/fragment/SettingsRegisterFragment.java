/*
 * Shows the register defaults (tax rate, tips, tip threshold, signature requirement) from the
 * Merchant singleton and saves each change immediately. onActivityCreated binds the views, hides
 * every spinner and calls loadRegisterSettings, which fills the controls and attaches listeners. A
 * changed text field saves on focus loss or Back release and a toggled switch saves at once. Each
 * save sends an UpdateMerchantRequest with a label naming the setting and a copy of the defaults
 * rebuilt from every control by buildUpdatedDefaults. restoreControls hides the spinners and
 * brings the controls back afterwards, and allowing tips forces the signature switch on and locks
 * it.
 */
package com.amazon.localregister.android.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Money;
import com.amazon.localregister.android.model.merchant.Merchant;
import com.amazon.localregister.android.model.merchant.SalesRegisterDefaults;
import com.amazon.localregister.android.request.UpdateMerchantRequest;
import com.amazon.localregister.android.utils.TransactionDetailFactory;
import com.google.gson.Gson;

import java.util.List;

public final class SettingsRegisterFragment extends BaseFragment
{
  /**
   * Formatted values at load, handed to attachSaveListeners as the baselines for change detection.
   */
  private String originalTipThreshold;
  private String originalTaxRate;
  private TextView askForSignaturesLabel;
  private TextView askForSignaturesDescription;
  EditText tipThresholdText;
  EditText taxRateText;
  CompoundButton askForSignaturesButton;
  CompoundButton allowTipButton;
  ProgressBar askForSignaturesProgressBar;
  ProgressBar allowTipProgressBar;
  ProgressBar taxRateProgressBar;
  ProgressBar tipThresholdProgressBar;

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    this.rootView = inflater.inflate(R.layout.fragment_settings_register, null);
    return this.rootView;
  }

  @Override
  public final void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    this.taxRateText = ((EditText)this.rootView.findViewById(R.id.tax_rate));
    this.taxRateProgressBar = ((ProgressBar)this.rootView.findViewById(R.id.tax_rate_progressbar));
    // Spinners start hidden and appear only while a save for their control runs.
    this.taxRateProgressBar.setVisibility(View.GONE);
    this.allowTipButton = ((CompoundButton)this.rootView.findViewById(R.id.allow_tip));
    this.allowTipProgressBar = ((ProgressBar)this.rootView.findViewById(R.id.allow_tip_progressbar));
    this.allowTipProgressBar.setVisibility(View.GONE);
    this.tipThresholdText = ((EditText)this.rootView.findViewById(R.id.tip_threshold));
    this.tipThresholdProgressBar = ((ProgressBar)this.rootView.findViewById(R.id.tip_threshold_progressbar));
    this.tipThresholdProgressBar.setVisibility(View.GONE);
    this.askForSignaturesButton = ((CompoundButton)this.rootView.findViewById(R.id.ask_for_signatures));
    this.askForSignaturesLabel = ((TextView)this.rootView.findViewById(R.id.ask_for_signatures_label));
    this.askForSignaturesProgressBar = ((ProgressBar)this.rootView.findViewById(R.id.ask_for_signatures_progressbar));
    this.askForSignaturesProgressBar.setVisibility(View.GONE);
    this.askForSignaturesDescription = ((TextView)this.rootView.findViewById(R.id.ask_for_signatures_description));
    loadRegisterSettings();
  }

  final void loadRegisterSettings()
  {
    SalesRegisterDefaults defaults = Merchant.getInstance().getSalesRegisterDefaults();
    // The baseline is the formatted rate, so change detection compares the text with formatAmount
    // output, not the raw double.
    this.originalTaxRate = TransactionDetailFactory.formatAmount(defaults.getDefaultTaxRate());
    this.taxRateText.setText(this.originalTaxRate);
    attachSaveListeners(R.string.default_tax, this.originalTaxRate, this.taxRateText, this.taxRateProgressBar);
    boolean enableTips = defaults.getEnableTips();
    this.allowTipButton.setChecked(enableTips);
    // The listener is attached after setChecked, so loading the stored value does not start a
    // save.
    this.allowTipButton.setOnCheckedChangeListener(createCheckedChangeListener(R.string.allow_tips, this.allowTipProgressBar));
    // The threshold field and tip description show only if tips were enabled at load; the switch
    // listener does not change their visibility afterwards.
    this.rootView.findViewById(R.id.tip_threshold_container).setVisibility(enableTips ? View.VISIBLE : View.GONE);
    this.rootView.findViewById(R.id.tip_description).setVisibility(enableTips ? View.VISIBLE : View.GONE);
    // Both lists need at least three entries: the description string takes three dollar amounts
    // followed by three percentages, in that order.
    List<String> tipDollarAmounts = defaults.getTipDollarAmounts();
    List tipPercentages = defaults.getTipPercentages();
    ((TextView)this.rootView.findViewById(R.id.tip_description)).setText(this.activity.getString(R.string.sales_below_this_amount_will, new Object[] { Money.parse(tipDollarAmounts.get(0)).toCurrencyStringNoZeroDecimals(), Money.parse(tipDollarAmounts.get(1)).toCurrencyStringNoZeroDecimals(), Money.parse(tipDollarAmounts.get(2)).toCurrencyStringNoZeroDecimals(), tipPercentages.get(0), tipPercentages.get(1), tipPercentages.get(2) }));
    // The baseline is toCurrencyString output, so the field counts as unchanged only while its
    // text matches that string exactly.
    this.originalTipThreshold = defaults.getTipThreshold().toCurrencyString();
    this.tipThresholdText.setText(this.originalTipThreshold);
    attachSaveListeners(R.string.tip_threshold, this.originalTipThreshold, this.tipThresholdText, this.tipThresholdProgressBar);
    this.askForSignaturesButton.setChecked(defaults.getSignatureRequired());
    this.askForSignaturesButton.setOnCheckedChangeListener(createCheckedChangeListener(R.string.ask_for_signatures, this.askForSignaturesProgressBar));
    // Passing true sets the description text to match the loaded tip setting.
    updateSignatureOption(true);
  }

  // Signatures are forced on while tips are allowed
  private void updateSignatureOption(boolean setDescription)
  {
    if (this.allowTipButton.isChecked())
    {
      this.askForSignaturesButton.setChecked(true);
      this.askForSignaturesButton.setEnabled(false);
      this.askForSignaturesLabel.setEnabled(false);
      // The description changes only when setDescription is true; the switch listeners pass false,
      // so it keeps the text set at load.
      if (setDescription)
        this.askForSignaturesDescription.setText(R.string.signatures_are_required_to_accept_tips);
    }
    else
    {
      // Turning tips off unlocks the switch but leaves it checked; the user must clear it.
      this.askForSignaturesButton.setEnabled(true);
      this.askForSignaturesLabel.setEnabled(true);
      if (setDescription)
        this.askForSignaturesDescription.setText(R.string.ask_for_signatures_on_transactions);
    }
  }

  /**
   * Saves on focus loss or Back release when the text differs from
   * originalText, the value at load. labelResId is the string resource passed with the request.
   */
  private void attachSaveListeners(final int labelResId, final String originalText, final EditText field, final ProgressBar progressBar)
  {
    field.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      @Override
      public final void onFocusChange(View view, boolean hasFocus)
      {
        // A save starts only when focus leaves and the text differs from its value at load;
        // leaving an unchanged field does nothing.
        if ((!hasFocus) && (!field.getText().toString().equals(originalText)))
        {
          field.setEnabled(false);
          progressBar.setVisibility(View.VISIBLE);
          SettingsRegisterFragment.this.saveSettings(labelResId);
        }
      }
    });
    field.setOnKeyListener(new View.OnKeyListener()
    {
      @Override
      public final boolean onKey(View view, int keyCode, KeyEvent event)
      {
        // Acts on Back release only, and returns false so the Back event still gets its default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
          if (!field.getText().toString().equals(originalText))
          {
            field.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
            SettingsRegisterFragment.this.saveSettings(labelResId);
          }
        return false;
      }
    });
  }

  /**
   * Shared by both switches: it reapplies the tip and signature lock, hides the switch behind its
   * spinner and saves under labelResId; restoreControls shows the switch again.
   */
  private CompoundButton.OnCheckedChangeListener createCheckedChangeListener(final int labelResId, final ProgressBar progressBar)
  {
    return new CompoundButton.OnCheckedChangeListener()
    {
      @Override
      public final void onCheckedChanged(CompoundButton button, boolean isChecked)
      {
        SettingsRegisterFragment.this.updateSignatureOption(false);
        button.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        SettingsRegisterFragment.this.saveSettings(labelResId);
      }
    };
  }

  /**
   * Sends every control's current value, not only the one that changed, with labelResId naming the
   * setting that started the save.
   */
  void saveSettings(int labelResId)
  {
    new UpdateMerchantRequest(this.activity, labelResId, buildUpdatedDefaults(), new SaveRegisterSettingsListener(this)).start();
  }

  /**
   * Ends the in-progress state of all four controls at once, whichever one was saved.
   */
  void restoreControls()
  {
    this.taxRateProgressBar.setVisibility(View.GONE);
    this.taxRateText.setEnabled(true);
    this.allowTipProgressBar.setVisibility(View.GONE);
    this.allowTipButton.setVisibility(View.VISIBLE);
    this.tipThresholdProgressBar.setVisibility(View.GONE);
    this.tipThresholdText.setEnabled(true);
    this.askForSignaturesProgressBar.setVisibility(View.GONE);
    this.askForSignaturesButton.setVisibility(View.VISIBLE);
  }

  final SalesRegisterDefaults buildUpdatedDefaults()
  {
    // Copies the current defaults through a Gson round trip before editing them
    Gson gson = new Gson();
    String json = gson.toJson(Merchant.getInstance().getSalesRegisterDefaults(), SalesRegisterDefaults.class);
    // The setters below change this deserialized copy, not the defaults held by
    // Merchant.getInstance().
    SalesRegisterDefaults defaults = gson.fromJson(json, SalesRegisterDefaults.class);
    // Only digits and dots are kept, e.g. "8.25%" becomes "8.25", and an empty result is sent as
    // 0. What remains and is no number, such as ".", leaves the saved rate as it was.
    try {
      defaults.setDefaultTaxRate(Double.parseDouble(TextUtils.isEmpty(this.taxRateText.getText().toString().replaceAll("[^0-9.]", "")) ? "0" : this.taxRateText.getText().toString().replaceAll("[^0-9.]", "")));
    } catch (NumberFormatException e) {
    }
    // An empty threshold is sent as "0"; any other text goes to Money.parse unchanged.
    defaults.setTipThreshold(Money.parse(TextUtils.isEmpty(this.tipThresholdText.getText().toString()) ? "0" : this.tipThresholdText.getText().toString()));
    // Both switch states are taken as shown, so a signature switch locked on by the tip rule is
    // saved as required.
    defaults.setEnableTips(this.allowTipButton.isChecked());
    defaults.setSignatureRequired(this.askForSignaturesButton.isChecked());
    return defaults;
  }
}
