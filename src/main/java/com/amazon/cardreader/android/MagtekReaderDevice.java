/*
 * Drives one card reader object through power-on, connection, swipe handling and power-off, and
 * reports results to the listener and to analytics. start applies the stored XML configuration,
 * saves the volume, then opens either the audio path or the Bluetooth path. The open and close
 * code posts state messages to a Handler on the main looper, so handleMessage runs on the main
 * thread and moves the reader state between INIT, READY, CHECK_CARD and FAILURE. Data messages
 * become either a CardTransaction or a bad-swipe Session, and stop closes whichever path is open
 * and restores the saved volume.
 */
package com.amazon.cardreader.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.a.a.a.a.l;
import com.a.a.a.a.n;
import com.a.a.a.a.r;
import com.a.a.a.a.s;
import com.a.a.a.a.w;
import com.a.a.a.a.x;
import com.a.a.a.a.x$2;
import com.amazon.cardreader.android.magtek.config.MagtekConfigManager;
import com.amazon.cardreader.android.magtek.config.model.MagtekConfigState;
import com.amazon.cardreader.android.model.CardTransaction;
import com.amazon.cardreader.android.model.DeviceStatus;
import com.amazon.cardreader.android.model.Session;
import com.amazon.cardreader.android.utils.CardUtils;
import com.amazon.cardreader.android.utils.DebugLogger;

final class MagtekReaderDevice extends BaseReader implements Handler.Callback {
   /**
    * Created lazily by getInstance, which is the only place this field is read or written.
    */
   private static MagtekReaderDevice instance;
   private l reader;


   private MagtekReaderDevice(Context context) {
      super(context);
      // The Handler is bound to the main looper with this object as its callback, so every message
      // the reader posts, including those posted from start and stop below, is delivered to
      // handleMessage on the main thread.
      this.reader = new l(new Handler(Looper.getMainLooper(), this));
      // h is set to 1 only while f is false; the open and close code in start and stop branches on
      // h.
      if(!this.reader.f) {
         this.reader.h = 1;
      }

      this.reader.j = 7L;
   }

   static synchronized MagtekReaderDevice getInstance(Context context) {
      if(instance == null) {
         // Keeps the application context rather than the caller's Context.
         instance = new MagtekReaderDevice(context.getApplicationContext());
      }

      return instance;
   }

   /**
    * Used both for data-change messages that fail the decode check and for data-error messages. It
    * builds a Session from three reader values, passes it to onCardRead, records the session label
    * as decode_status, then starts the eco timer. Both callers check that listener is non-null
    * first.
    */
   private void sendBadSwipeEvent() {
      String cardName = this.reader.a();
      String cardStatus = this.reader.e();
      String issuingBank = this.reader.g();
      Session session = new Session(cardName, issuingBank, cardStatus);
      this.listener.onCardRead(session);
      AnalyticsTracker tracker = AnalyticsTracker.getInstance();
      // Analytics is optional: every event in this class is skipped while
      // tracker.analyticsManager is null.
      if(tracker.analyticsManager != null) {
         tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("bad_swipe").withAttribute("decode_status", session.label));
      }
      this.startEcoTimer();
   }

   private void sendDeviceStateEvent() {
      // model is replaced on every data message, so later reads of model see the latest uid,
      // firmware and battery values.
      this.model = new DeviceStatus(this.reader);
      AnalyticsTracker tracker = AnalyticsTracker.getInstance();
      DeviceStatus status = this.model;
      if(tracker.analyticsManager != null) {
         tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("device_state_updated").withAttribute("reader_id", status.uid)
               .withAttribute("firmware", status.firmwareVersion).withAttribute("battery_level", String.valueOf(status.batteryPercentage)));
      }
   }

   @Override
   final void start() {
      if(this.changeState(ReaderState.INIT)) {
         this.logger.log("MGTK: turning on");
         AnalyticsTracker.getInstance().resumeSession();
         // The same configState is checked again after opening, to decide whether
         // onCardCheckStarted fires.
         MagtekConfigState configState = MagtekConfigManager.getInstance(this.context).getConfigState();
         String xmlConfiguration = configState.getConfiguration().getXmlConfiguration();
         this.logger.log("MGTK: setupAudioParametersAndConnect, source: " + configState.getConfiguration().getConfigSource().name() + ", xmlConfiguration: " + xmlConfiguration);

         // Any reply from h.a other than "OK" (case-insensitive) becomes an exception. Any failure
         // only reaches onCardCheckStopped, and opening still continues below.
         try {
            l target = this.reader;
            r config = new r();
            config.a = new s();
            config.a.a = new com.a.a.a.a.b();
            config.a.b = new w();
            config.a.c = "";
            // h.a fills config from the XML and returns a status string, and target.a receives
            // config only when that status is OK.
            String validConfig = com.a.a.a.a.h.a(xmlConfiguration, config);
            if(!validConfig.equalsIgnoreCase("OK")) {
               throw new com.a.a.a.a.k(validConfig);
            }

            target.a(config);
         } catch (Exception ex) {
            if(this.listener != null) {
               this.listener.onCardCheckStopped();
            }
            this.logger.log("MGTK: failed to apply configuration: ");
         }

         // stop() restores the volume whether or not reader.e is true.
         this.saveVolumeAndMax();
         this.logger.log("MGTK: opening a device");
         l device = this.reader;
         // Nothing is opened while f is already true.
         if(!device.f) {
            // connection type 1 is the audio jack, 2 is bluetooth
            if(device.h == 1) {
               // With no k, message what=1/arg1=3 is posted. handleMessage turns it into FAILURE,
               // calls onConnectionFailed, records a failure event and calls stop, which then only
               // restores the volume because e is false.
               if(device.k == null) {
                  device.g.obtainMessage(1, 3, -1).sendToTarget();
                  device.e = false;
                  device.f = false;
               } else {
                  try {
                     if(device.k != null) {
                        x audioReader = device.k;
                        audioReader.a();
                        // A new communications thread is created on each open; stop sets it to
                        // null after the thread has ended.
                        audioReader.b = new Thread(new x$2(audioReader), "Magtek Audio Reader Communications Thread");
                        audioReader.c = true;
                        audioReader.b.start();
                     }
                     device.e = true;
                     device.f = true;
                     // Posts what=1/arg1=1, which handleMessage handles by requesting READY and
                     // then CHECK_CARD.
                     device.g.obtainMessage(1, 1, -1).sendToTarget();
                  } catch (Exception ex) {
                     device.e = false;
                     device.f = false;
                  }
               }
            } else if(device.h == 2) {
               try {
                  device.A = BluetoothAdapter.getDefaultAdapter();
                  // getRemoteDevice throws for an address it cannot parse. That exception, and any
                  // other exception in this branch, is swallowed by the empty catch, leaving e and
                  // f unchanged.
                  BluetoothDevice remoteDevice = device.A.getRemoteDevice(device.i);
                  if(remoteDevice != null) {
                     device.B = remoteDevice;
                     if(device.A != null && device.A.isEnabled()) {
                        if(device.C == null) {
                           device.C = new n(device, device.D);
                        }
                        // A result of 0 or 1 starts a connection to B, a result of 3 sets e and f
                        // at once, and any other value leaves them as they are.
                        switch(device.C.a()) {
                        case 0:
                        case 1:
                           device.C.a(device.B);
                           break;
                        case 3:
                           device.e = true;
                           device.f = true;
                           break;
                        default:
                           break;
                        }
                     }
                  }
               } catch (Exception ex) {
               }
            }
         }
         // Only a BEST_GUESS configuration tells the listener that a card check has started.
         if(configState.getConfiguration().getConfigSource() == MagtekConfigState.Configuration.ConfigSource.BEST_GUESS) {
            if(this.listener != null) {
               this.listener.onCardCheckStarted();
            }
         }
      } else {
         this.logger.log("MGTK: device is already active");
      }

   }

   @Override
   final void stop() {
      if(this.changeState(ReaderState.OFF)) {
         super.stop();
         if(!this.reader.e) {
            this.logger.log("MGTK: turnOff: device not connected");
            this.restoreVolume();
         } else {
            this.logger.log("MGTK: closing device");
            // reader.c() is also called after each data message in handleMessage.
            this.reader.c();
            l device = this.reader;
            if(device.h == 1) {
               try {
                  if(device.k != null) {
                     x audioReader = device.k;
                     audioReader.c = false;
                     // wait for the communications thread to finish
                     while(audioReader.b.isAlive()) {
                     }
                     // Once the thread has ended, any pending messages with what 1, 2 or 3 are
                     // cleared from e.
                     audioReader.e.removeMessages(1);
                     audioReader.e.removeMessages(2);
                     audioReader.e.removeMessages(3);
                     audioReader.a();
                     audioReader.b = null;
                  }
                  // what=1/arg1=0 reaches handleMessage as a disconnect, which records
                  // device_stopped, pauses the analytics session and submits queued events.
                  device.g.obtainMessage(1, 0, -1).sendToTarget();
                  device.f = false;
                  device.e = false;
               } catch (Exception ex) {
                  device.e = false;
                  device.f = false;
               }
            } else if(device.h == 2) {
               try {
                  if(device.C != null) {
                     device.C.c();
                  }
               } catch (Exception ex) {
               }
            }
            this.restoreVolume();
         }
      }

   }

   @Override
   public final boolean handleMessage(Message msg) {
      boolean handled = true;
      StringBuilder sb = new StringBuilder();
      DebugLogger logger = this.logger;
      sb.append("MGTK: device msg: ");
      switch(msg.what) {
      case 1:
         sb.append("DEVICE_MESSAGE_STATE_CHANGE");
         break;
      case 2:
         sb.append("DEVICE_MESSAGE_DATA_START");
         break;
      case 3:
         sb.append("DEVICE_MESSAGE_DATA_CHANGE");
         break;
      case 4:
         sb.append("DEVICE_MESSAGE_DATA_ERROR|DEVICE_MESSAGE_READ");
         break;
      case 5:
         sb.append("DEVICE_MESSAGE_WRITE");
         break;
      case 6:
         sb.append("DEVICE_MESSAGE_DEVICE_NAME");
         break;
      case 7:
         sb.append("DEVICE_MESSAGE_TOAST");
         break;
      default:
         sb.append("UNKNOWN_MESSAGE, ID: ").append(msg.what);
      }

      sb.append(", listener assigned: ").append(this.listener != null);
      logger.log(sb.toString());
      switch(msg.what) {
      case 1:
         switch(msg.arg1) {
         case 0: {
            this.logger.log("MGTK: device state disconnected");
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            if(tracker.analyticsManager != null) {
               tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("device_stopped"));
            }
            if(tracker.analyticsManager != null) {
               tracker.analyticsManager.getSessionClient().pauseSession();
            }
            if(tracker.analyticsManager != null) {
               tracker.analyticsManager.getEventClient().submitEvents();
            }
            break;
         }
         case 1: {
            this.logger.log("MGTK: device state connected");
            this.changeState(ReaderState.READY);
            // READY is requested first so that CHECK_CARD can follow it; device_started is
            // recorded only if CHECK_CARD is accepted.
            if(this.changeState(ReaderState.CHECK_CARD)) {
               AnalyticsTracker tracker = AnalyticsTracker.getInstance();
               if(tracker.analyticsManager != null) {
                  tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("device_started"));
               }
            }
            break;
         }
         case 2:
            this.changeState(ReaderState.INIT);
            this.logger.log("MGTK: device state connecting");
            break;
         case 3: {
            this.changeState(ReaderState.FAILURE);
            this.logger.log("MGTK: device state cannot connect");
            if(this.listener != null) {
               this.listener.onConnectionFailed();
            }

            this.logger.log("MGTK: cannot connect:turnOff");
            AnalyticsTracker tracker = AnalyticsTracker.getInstance();
            if(tracker.analyticsManager != null) {
               tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("device_connection_failure"));
            }
            // stop runs inside this callback, so the disconnect message it may post is handled
            // only after this call returns.
            this.stop();
            break;
         }
         default:
            break;
         }
         break;
      case 2:
      case 5:
      case 6:
      case 7:
      default:
         handled = false;
         break;
      case 3:
         this.logger.log("MGTK: device state data change");
         this.sendDeviceStateEvent();
         if(this.listener != null) {
            // The status must have at least 6 characters, and a true result from
            // CardUtils.isUnencrypted for either of its first two 2-character pairs produces a
            // CardTransaction. For example, a 4-character status skips the check, so isUnencrypted
            // stays false and a bad swipe is sent.
            String decodeStatus = this.reader.e();
            boolean isUnencrypted = false;
            if(decodeStatus.length() >= 6) {
               boolean exp = CardUtils.isUnencrypted(decodeStatus.substring(0, 2));
               boolean cc = CardUtils.isUnencrypted(decodeStatus.substring(2, 4));
               isUnencrypted = exp || cc;
            }

            if(isUnencrypted) {
               this.listener.onTransactionResult(new CardTransaction(this.reader));
               AnalyticsTracker tracker = AnalyticsTracker.getInstance();
               if(tracker.analyticsManager != null) {
                  tracker.recordEvent(tracker.analyticsManager.getEventClient().createEvent("swiped_successfully").withAttribute("decode_status", decodeStatus));
               }
            } else {
               this.sendBadSwipeEvent();
            }
         }

         // Called whether or not a listener is set, and only after the reader's values have been
         // read.
         this.reader.c();
         break;
      case 4:
         this.logger.log("MGTK: device state data error");
         this.sendDeviceStateEvent();
         if(this.listener != null) {
            this.sendBadSwipeEvent();
         }

         this.reader.c();
         break;
      }

      return handled;
   }
}
