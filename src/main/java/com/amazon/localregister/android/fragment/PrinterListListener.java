/*
 * Handles the result of a printer lookup for SettingsDevicesFragment; on both success and error,
 * the progress indicator is hidden and the Connect button is shown again. A response holding
 * exactly one printer loads that printer's sample receipt at once. Any other count, including
 * zero, opens a list dialog of printer models and loads the receipt for the chosen one.
 */
package com.amazon.localregister.android.fragment;

import android.content.DialogInterface;
import android.view.View;

import com.amazon.localregister.android.R;
import com.amazon.localregister.android.model.Printer;
import com.amazon.localregister.android.request.SimpleRequestListener;
import com.amazon.localregister.android.util.Dialogs;

import java.util.ArrayList;
import java.util.List;

final class PrinterListListener extends SimpleRequestListener {

  final SettingsDevicesFragment fragment;

  PrinterListListener(final SettingsDevicesFragment fragment) {
    this.fragment = fragment;
  }

  PrinterListListener(final SettingsDevicesFragment fragment, final byte ignored) {
    this(fragment);
  }

  @Override
  public void onResponse(final Object data) {
    // The response must be a List of Printer; this cast is not checked at runtime.
    final List<Printer> printers = (List<Printer>) data;

    fragment.connectProgress.setVisibility(View.GONE);
    fragment.connectButton.setVisibility(View.VISIBLE);

    final int size = printers.size();
    if (size == 1) {
      fragment.loadSampleReceipt(printers.get(0));
    } else {
      final List<String> printerModels = new ArrayList<>();
      for (final Printer printer : printers) {
        printerModels.add(printer.getModel());
      }

      // Models are added in printer order, so a dialog index maps straight back to the printers
      // list; for example, picking item 1 loads printers.get(1).
      final String[] items = printerModels.toArray(new String[size]);
      Dialogs.createListDialog(fragment.context, items, R.string.please_select_a_printer, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int itemIndex) {
          fragment.loadSampleReceipt(printers.get(itemIndex));
        }
      }, null);
    }
  }

  @Override
  public void onError() {
    // On error the Connect button is shown again.
    fragment.connectProgress.setVisibility(View.GONE);
    fragment.connectButton.setVisibility(View.VISIBLE);
  }
}
