package com.amazon.localregister.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.amazon.cardreader.android.CardReaderManager;
import com.amazon.cardreader.android.magtek.config.AudioConfigOption;
import com.amazon.cardreader.android.magtek.config.MagtekConfigManager;
import com.amazon.localregister.android.util.AppUtils;

/**
 * Lets the merchant pick the audio configuration of a swipe reader that did not work with the
 * best-guess one. The chosen option is saved as a manual configuration, reported in a toast, and
 * used on the reader's next start.
 */
public class CardReaderConfigActivity extends BaseActivity {

    /**
     * Starts the tablet subclass when R.bool.isTablet is true, otherwise this class.
     */
    public static void start(final Context context) {
        final Intent intent;
        if (context.getResources().getBoolean(R.bool.isTablet)) {
            intent = new Intent(context, CardReaderConfigTabletActivity.class);
        } else {
            intent = new Intent(context, CardReaderConfigActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.configure_card_reader);

        final AudioConfigOption[] options = AudioConfigOption.values();
        final ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<AudioConfigOption>(this,
                android.R.layout.simple_list_item_1, options));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                    final int position, final long id) {
                // Saving stops a running reader; the swipe screen re-arms it when it resumes.
                final String config = MagtekConfigManager.getInstance(context)
                        .buildAudioConfig(options[position]);
                CardReaderManager.getInstance(context).setManualConfig(config);
                AppUtils.showImageToast(context, getString(R.string.card_reader_configured,
                        options[position].name()), R.drawable.emv_reader);
                finish();
            }
        });
        setContentView(list);
    }
}
