/*
 * Broadcast receiver for headset plug intents. It tells the shared WisePadController instance
 * whether a headset with a microphone is present and sets the music stream volume to match. On
 * plug-in, the volume becomes the stream maximum minus a per-device offset chosen from Build.MODEL
 * and Build.MANUFACTURER; on removal, it becomes zero. A few models make the change through
 * VolumeTask posted to WisePadController.handler, or through DelayedVolumeTask or MuteTask on a
 * new thread, instead of the direct call.
 */
package com.bbpos.comm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

final class HeadsetPlugReceiver extends BroadcastReceiver {
	/**
	 * Last plug state seen. It is true only after an intent that reports both a nonzero state and
	 * a nonzero microphone value.
	 */
	boolean plugged;

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Intents with any other action are ignored and leave plugged unchanged.
		if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
			final int state = intent.getExtras().getInt("state");
			final int microphone = intent.getExtras().getInt("microphone");

			// A headset without a microphone counts as unplugged: state 1 with microphone 0 gives
			// false and takes the unplug branch.
			plugged = (state == 0 || microphone == 0) ? false : true;

			final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			// Offset below the stream maximum. Models matched by no branch keep 0 and get full
			// volume.
			int maxVolume = 0;
			final WisePadController wisePadController = WisePadController.instance;

			if (plugged) {
				wisePadController.onHeadsetPlugged();

				// Branches are tested in order, so a model in an earlier list keeps that offset
				// even if a later test, such as the motorola manufacturer check, would also match.
				if (Build.MODEL.equalsIgnoreCase("HTC One")) {
					maxVolume = 4;
				} else if (Build.MODEL.equalsIgnoreCase("HYUNDAI H6")) {
					maxVolume = 3;
				} else if (Build.MODEL.equalsIgnoreCase("milestone")
						|| Build.MODEL.equalsIgnoreCase("mb860")
						|| Build.MODEL.equalsIgnoreCase("DROID RAZR")
						|| Build.MODEL.equalsIgnoreCase("droid2")
						|| Build.MODEL.equalsIgnoreCase("GT-P3100")
						|| Build.MODEL.equalsIgnoreCase("GT-P3110")
						|| Build.MODEL.equalsIgnoreCase("GT-P3113")
						|| Build.MODEL.equalsIgnoreCase("GT-I8250")
						|| Build.MODEL.equalsIgnoreCase("GT-S5570I")
						|| Build.MODEL.equalsIgnoreCase("ME525+")) {
					maxVolume = 2;
				} else if (Build.MANUFACTURER.equalsIgnoreCase("motorola")
						|| Build.MODEL.equalsIgnoreCase("Galaxy Nexus")
						|| Build.MODEL.equalsIgnoreCase("GT-P7510")
						|| Build.MODEL.equalsIgnoreCase("U9500")
						|| Build.MODEL.equalsIgnoreCase("T9200")
						|| Build.MODEL.equalsIgnoreCase("MT870")
						|| Build.MODEL.equalsIgnoreCase("GT-I9300")
						|| Build.MODEL.equalsIgnoreCase("GT-I9500")
						|| Build.MODEL.equalsIgnoreCase("GT-I9505")
						|| Build.MODEL.equalsIgnoreCase("GT-S7568")
						|| Build.MODEL.equalsIgnoreCase("ZTE N881E")
						|| Build.MODEL.equalsIgnoreCase("XT1058")
						|| Build.MODEL.equalsIgnoreCase("HTC One_M8")) {
					maxVolume = 1;
				}

				// GT-I8250 already received offset 2 above. Its volume change is posted to the
				// controller's handler rather than made here.
				if (Build.MODEL.equalsIgnoreCase("GT-I8250")) {
					WisePadController.handler.post(new VolumeTask(this, audioManager, maxVolume));
				} else if (Build.MODEL.equalsIgnoreCase("SPH-D600")
						|| Build.MODEL.equalsIgnoreCase("SPH-M830")
						|| Build.MODEL.equalsIgnoreCase("SPH-M950")) {
					new Thread(new DelayedVolumeTask(this, audioManager, maxVolume)).start();
				} else {
					// The default path sleeps 50 ms on the receiving thread, then sets the volume
					// directly. With a stream maximum of 15 and the HTC One offset of 4, the
					// volume becomes 11. Flags 0 means no volume UI is shown.
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) - maxVolume, 0);
				}
			} else {
				// On unplug, the controller is notified first, then the music volume goes to zero.
				// The same three models that use a delayed task on plug-in do this on a new thread
				// through MuteTask.
				wisePadController.onHeadsetUnplugged();

				if (Build.MODEL.equalsIgnoreCase("SPH-D600")
						|| Build.MODEL.equalsIgnoreCase("SPH-M830")
						|| Build.MODEL.equalsIgnoreCase("SPH-M950")) {
					new Thread(new MuteTask(this, audioManager)).start();
				} else {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
				}	
			}
		}
	}
}
