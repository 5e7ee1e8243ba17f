/*
 * Drives a card reader over an audio jack, classic Bluetooth or Bluetooth LE: public calls check
 * their input, build command packets from a one-byte command code and a payload, and hand them to
 * whichever link the shared mode field selects, or forward to the device controller when
 * controllerMode is set. Every field is static, so the single instance from getInstance and all
 * callers share one mode, one command queue, one pending transaction and one listener. Replies
 * come back through handleResponse, which sorts them by status byte, and every listener callback
 * is posted to one Handler as a small notifier object instead of being called directly. A
 * transaction takes two steps: startTransaction checks and stores the amount, cashback, currency
 * and type, and completeTransaction later packs them into command 0x04, whichever of the two
 * arrives first. A static initializer picks a packet size and a device mode byte from the phone
 * model, and that byte goes into several commands.
 */
package com.bbpos.comm;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;

import com.bbpos.controller.BBDeviceController;
import com.bbpos.controller.BBDeviceController.CheckCardModeValue;
import com.bbpos.controller.BBDeviceController.EmvOptionValue;
import com.bbpos.controller.BBDeviceController.TransactionTypeValue;
import com.bbpos.controller.DeviceInfo;
import com.bbpos.device.DeviceController;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.regex.Pattern;

public class WisePadController{
	/**
	 * Bytes queued by sendHexData; sendDataChunks copies slices of it, chosen by chunkIndex, into
	 * outgoing chunks.
	 */
	static byte[] pendingData;
	/**
	 * Set to false by requestPrintStart and to true by requestStatusOn, each only after command
	 * 0x2C is accepted; notifyToggleMessage reads it to pick the notifier for the reply.
	 */
	private static boolean flag;
	protected static WisePadController instance;
	/**
	 * Replaced on every later getInstance call, so the listener passed most recently receives all
	 * callbacks.
	 */
	protected static Listener listener;
	/**
	 * Used only while controllerMode is true; resetLink sets it to null.
	 */
	protected static BBDeviceController deviceController;
	protected static byte[] sessionKey;
	
	static Context context;
	/**
	 * Created by the constructor; most commands reset it before sending, and sendPacket appends to
	 * it.
	 */
	private static CommandQueue commandQueue;
	static BluetoothLink bluetooth;
	static DeviceController controller;
	static boolean linkReady;
	/**
	 * NONE until connectBluetooth, connectGatt or setMode changes it; it decides which link
	 * sendCommand uses and which public calls are refused with INVALID_FUNCTION_IN_CURRENT_MODE.
	 */
	private static ConnectionMode mode;
	
	/**
	 * Set only by the static initializer below, to 2000, 4000 or 7350; in this class its one use
	 * is to derive deviceMode.
	 */
	private static int packetSize;
	/**
	 * Sent as a payload byte by commands 0x7C, 0x86, 0x08, 0x7A and 0x2C.
	 */
	protected static byte deviceMode;
	
	protected static final byte[] magic = new byte[]{(byte)0xCC, (byte)0x6D, (byte)0x61, (byte)0x1D};
	
	protected static byte[] tag = new byte[]{(byte)0X43, (byte)0X42, (byte)0X2F, (byte)0X4E, (byte)0X6F, (byte)0X50, (byte)0X61};
	
	static{
		// Build.MODEL is tested against three lists; most entries are case-insensitive exact
		// matches, and the end of the third list matches by substring of the upper-cased model,
		// using Locale.ENGLISH so the case folding doesn't depend on the device's locale. A model
		// may be in more than one list.
		boolean commModeIa = Build.MODEL.equalsIgnoreCase("mb860") || Build.MODEL.equalsIgnoreCase("droid2") || Build.MODEL.equalsIgnoreCase("LG-P920") || Build.MODEL.equalsIgnoreCase("DROIDX") || Build.MODEL.equalsIgnoreCase("MB525") ||
		Build.MODEL.equalsIgnoreCase("ME722") || Build.MODEL.equalsIgnoreCase("MT870") || Build.MODEL.equalsIgnoreCase("XT800") || Build.MODEL.equalsIgnoreCase("XT882") || Build.MODEL.equalsIgnoreCase("ME600") || Build.MODEL.equalsIgnoreCase("HTC T528w") || Build.MODEL.equalsIgnoreCase("milestone") || Build.MODEL.equalsIgnoreCase("MB855") || Build.MODEL.equalsIgnoreCase("DROID RAZR HD") ||
		Build.MODEL.equalsIgnoreCase("MT680") || Build.MODEL.equalsIgnoreCase("GT-P3110") || Build.MODEL.equalsIgnoreCase("XT702") || Build.MODEL.equalsIgnoreCase("ST25i") || Build.MODEL.equalsIgnoreCase("Q10") || Build.MODEL.equalsIgnoreCase("ME525+") ||
		Build.MODEL.equalsIgnoreCase("MB612") || Build.MODEL.equalsIgnoreCase("XT1058") || Build.MODEL.equalsIgnoreCase("DROID Pro") || Build.MODEL.equalsIgnoreCase("DROID X2") || Build.MODEL.equalsIgnoreCase("Motorola Electrify") || Build.MODEL.equalsIgnoreCase("MT620");

		boolean commModeIapSss = Build.MODEL.equalsIgnoreCase("L39H") || Build.MODEL.equalsIgnoreCase("C6902") || Build.MODEL.equalsIgnoreCase("C6903") || Build.MODEL.equalsIgnoreCase("C6906") || Build.MODEL.equalsIgnoreCase("GT-I8268") || 
		Build.MODEL.equalsIgnoreCase("vivo S3") || Build.MODEL.equalsIgnoreCase("G17") || Build.MODEL.equalsIgnoreCase("GHONG W100") || Build.MODEL.equalsIgnoreCase("Lenovo A65") || Build.MODEL.equalsIgnoreCase("Lenovo A366t") || Build.MODEL.equalsIgnoreCase("Lenovo A520") || Build.MODEL.equalsIgnoreCase("Lenovo A500") || Build.MODEL.equalsIgnoreCase("XT390") || Build.MODEL.equalsIgnoreCase("VS930 4G") 
		|| Build.MODEL.equalsIgnoreCase("GT-S6102") || Build.MODEL.equalsIgnoreCase("SCH-R680") || Build.MODEL.equalsIgnoreCase("MT620") || Build.MODEL.equalsIgnoreCase("Huawei-M835") || Build.MODEL.equalsIgnoreCase("VS840 4G") || Build.MODEL.equalsIgnoreCase("LG-LS840") || Build.MODEL.equalsIgnoreCase("LG-P999") || Build.MODEL.equalsIgnoreCase("SCH-I200") || Build.MODEL.equalsIgnoreCase("SGH-T769")
		|| Build.MODEL.equalsIgnoreCase("HUAWEI T8950") || Build.MODEL.equalsIgnoreCase("YUSUN--W 800") || Build.MODEL.equalsIgnoreCase("ZTE-T U830") || Build.MODEL.equalsIgnoreCase("IM-A850K");
		
		boolean commModeIaa = Build.MODEL.equalsIgnoreCase("Lenovo A360") || Build.MODEL.equalsIgnoreCase("Lenovo A690") || Build.MODEL.equalsIgnoreCase("Lenovo A789") || Build.MODEL.equalsIgnoreCase("Lenovo A798T") || Build.MODEL.equalsIgnoreCase("Lenovo S720") || Build.MODEL.equalsIgnoreCase("Lenovo S880") || Build.MODEL.equalsIgnoreCase("Nexus One") || Build.MODEL.equalsIgnoreCase("HTC One X")
		|| Build.MODEL.equalsIgnoreCase("HTC X920e") || Build.MODEL.equalsIgnoreCase("TOOKY T1982") || Build.MODEL.equalsIgnoreCase("TOOKY T85") || Build.MODEL.equalsIgnoreCase("Hyundai H6") || Build.MODEL.equalsIgnoreCase("HUAWEI T8951") || Build.MODEL.equalsIgnoreCase("R801") || Build.MODEL.equalsIgnoreCase("XT800") || Build.MODEL.equalsIgnoreCase("MI 1SC") || Build.MODEL.equalsIgnoreCase("MI-One Plus") || Build.MODEL.equalsIgnoreCase("MI 2") || Build.MODEL.equalsIgnoreCase("MI 2S")
		|| Build.MODEL.equalsIgnoreCase("LG-LS970") || Build.MODEL.equalsIgnoreCase("LG-E975") || Build.MODEL.equalsIgnoreCase("ST25i") || Build.MODEL.equalsIgnoreCase("LT22i") || Build.MODEL.equalsIgnoreCase("K-Touch W619") || Build.MODEL.equalsIgnoreCase("U705T") || Build.MODEL.equalsIgnoreCase("HTC One X+") || Build.MODEL.equalsIgnoreCase("C771") || Build.MODEL.equalsIgnoreCase("ADR6400L") || Build.MODEL.equalsIgnoreCase("VS920 4G") || Build.MODEL.equalsIgnoreCase("LG-E739") || Build.MODEL.equalsIgnoreCase("LG-MS840")
		|| Build.MODEL.equalsIgnoreCase("7260A") || Build.MODEL.equalsIgnoreCase("Lenovo P700i") || Build.MODEL.equalsIgnoreCase("R811") || Build.MODEL.equalsIgnoreCase("GT-I9082i") || Build.MODEL.equalsIgnoreCase("R821T") || Build.MODEL.equalsIgnoreCase("2013022") || Build.MODEL.equalsIgnoreCase("Lenovo A750")|| Build.MODEL.equalsIgnoreCase("H30-T00")|| Build.MODEL.equalsIgnoreCase("HTC S720t")|| Build.MODEL.equalsIgnoreCase("GT-I9082")|| Build.MODEL.equalsIgnoreCase("S36h")|| Build.MODEL.equalsIgnoreCase("SAMSUNG-SGH-I717")|| Build.MODEL.equalsIgnoreCase("SM-N9009")|| Build.MODEL.equalsIgnoreCase("SM-N9005")|| Build.MODEL.toUpperCase(Locale.ENGLISH).contains("GT-I9300") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("GT-I9305") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("SHV-E210") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("SGH-T999") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("SGH-I747") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("SCH-R530") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("SCH-I535") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("SPH-L710") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("GT-I9308") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("SCH-I939") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("SGH-N064") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("SC-06D") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("SGH-N035") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("SC-03E") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("SCH-J021") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("SCL21") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("GT-P7500") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("GT-P7510") || Build.MODEL.toUpperCase(Locale.ENGLISH).contains("SCH-I905");

		// The second list is checked first, so a model found in both the second and third lists
		// gets 2000, not 4000.
		if (commModeIapSss) {
			packetSize = 2000;
		}
		else if (commModeIaa) {
			packetSize = 4000;
		}
		else {
			packetSize = 7350;
		}
		
		// The result works like bit flags: bit 0 is set when the model is in the first list, 2 is
		// added for size 2000 and 16 for size 7350. A first-list model that no other list names
		// keeps size 7350 and gets 16 + 1 = 17; an unlisted model gets 16.
		if (commModeIa) {
			if (packetSize == 2000) {
				deviceMode = 3;
			}
			else if (packetSize == 4000) {
				deviceMode = 1;
			}
			else {
				deviceMode = 17;			
			}
		}
		else {
			if (packetSize == 2000) {
				deviceMode = 2;
			}
			else if (packetSize == 4000) {
				deviceMode = 0;
			}
			else {
				deviceMode = 16;				
			}
		}
	}
	
	/**
	 * Maps a four-character, zero-padded currency code string to its number of fraction digits (0,
	 * 2 or 3). startTransaction rejects codes missing from it, while sendTransaction falls back to
	 * 2. The digit count bounds the amount pattern and fixes where amounts are split into whole
	 * and fraction digits.
	 */
	protected static final Hashtable<String, Integer> decimalPlaces = new Hashtable<String, Integer>();
	static{
		decimalPlaces.put("0108", 0);decimalPlaces.put("0152", 0);decimalPlaces.put("0174", 0);decimalPlaces.put("0262", 0);decimalPlaces.put("0324", 0);decimalPlaces.put("0352", 0);decimalPlaces.put("0392", 0);decimalPlaces.put("0410", 0);decimalPlaces.put("0548", 0);decimalPlaces.put("0600", 0);decimalPlaces.put("0646", 0);decimalPlaces.put("0704", 0);decimalPlaces.put("0800", 0);decimalPlaces.put("0940", 0);decimalPlaces.put("0950", 0);decimalPlaces.put("0952", 0);decimalPlaces.put("0953", 0);decimalPlaces.put("0974", 0);decimalPlaces.put("0990", 0);
		decimalPlaces.put("0008", 2);decimalPlaces.put("0012", 2);decimalPlaces.put("0032", 2);decimalPlaces.put("0036", 2);decimalPlaces.put("0044", 2);decimalPlaces.put("0050", 2);decimalPlaces.put("0051", 2);decimalPlaces.put("0052", 2);decimalPlaces.put("0060", 2);decimalPlaces.put("0064", 2);decimalPlaces.put("0068", 2);decimalPlaces.put("0072", 2);decimalPlaces.put("0084", 2);decimalPlaces.put("0090", 2);decimalPlaces.put("0096", 2);decimalPlaces.put("0104", 2);decimalPlaces.put("0116", 2);decimalPlaces.put("0124", 2);decimalPlaces.put("0132", 2);decimalPlaces.put("0136", 2);decimalPlaces.put("0144", 2);decimalPlaces.put("0156", 2);decimalPlaces.put("0170", 2);decimalPlaces.put("0188", 2);decimalPlaces.put("0191", 2);decimalPlaces.put("0192", 2);decimalPlaces.put("0203", 2);decimalPlaces.put("0208", 2);decimalPlaces.put("0214", 2);decimalPlaces.put("0222", 2);decimalPlaces.put("0230", 2);decimalPlaces.put("0232", 2);decimalPlaces.put("0238", 2);decimalPlaces.put("0242", 2);decimalPlaces.put("0270", 2);decimalPlaces.put("0292", 2);decimalPlaces.put("0320", 2);decimalPlaces.put("0328", 2);decimalPlaces.put("0332", 2);decimalPlaces.put("0340", 2);decimalPlaces.put("0344", 2);
		decimalPlaces.put("0348", 2);decimalPlaces.put("0356", 2);decimalPlaces.put("0360", 2);decimalPlaces.put("0364", 2);decimalPlaces.put("0376", 2);decimalPlaces.put("0388", 2);decimalPlaces.put("0398", 2);decimalPlaces.put("0404", 2);decimalPlaces.put("0408", 2);decimalPlaces.put("0417", 2);decimalPlaces.put("0418", 2);decimalPlaces.put("0422", 2);decimalPlaces.put("0426", 2);decimalPlaces.put("0428", 2);decimalPlaces.put("0430", 2);decimalPlaces.put("0440", 2);decimalPlaces.put("0446", 2);decimalPlaces.put("0454", 2);decimalPlaces.put("0458", 2);decimalPlaces.put("0462", 2);decimalPlaces.put("0478", 2);decimalPlaces.put("0480", 2);decimalPlaces.put("0484", 2);decimalPlaces.put("0496", 2);decimalPlaces.put("0498", 2);decimalPlaces.put("0504", 2);decimalPlaces.put("0516", 2);decimalPlaces.put("0524", 2);decimalPlaces.put("0532", 2);decimalPlaces.put("0533", 2);decimalPlaces.put("0554", 2);decimalPlaces.put("0558", 2);decimalPlaces.put("0566", 2);decimalPlaces.put("0578", 2);decimalPlaces.put("0586", 2);decimalPlaces.put("0590", 2);decimalPlaces.put("0598", 2);decimalPlaces.put("0604", 2);
		decimalPlaces.put("0608", 2);decimalPlaces.put("0634", 2);decimalPlaces.put("0643", 2);decimalPlaces.put("0654", 2);decimalPlaces.put("0678", 2);decimalPlaces.put("0682", 2);decimalPlaces.put("0690", 2);decimalPlaces.put("0694", 2);decimalPlaces.put("0702", 2);decimalPlaces.put("0706", 2);decimalPlaces.put("0710", 2);decimalPlaces.put("0728", 2);decimalPlaces.put("0748", 2);decimalPlaces.put("0752", 2);decimalPlaces.put("0756", 2);decimalPlaces.put("0760", 2);decimalPlaces.put("0764", 2);decimalPlaces.put("0776", 2);decimalPlaces.put("0780", 2);decimalPlaces.put("0784", 2);decimalPlaces.put("0807", 2);decimalPlaces.put("0818", 2);decimalPlaces.put("0826", 2);decimalPlaces.put("0834", 2);decimalPlaces.put("0840", 2);decimalPlaces.put("0858", 2);decimalPlaces.put("0860", 2);decimalPlaces.put("0882", 2);decimalPlaces.put("0886", 2);decimalPlaces.put("0901", 2);decimalPlaces.put("0931", 2);decimalPlaces.put("0932", 2);decimalPlaces.put("0934", 2);decimalPlaces.put("0936", 2);decimalPlaces.put("0937", 2);
		decimalPlaces.put("0938", 2);decimalPlaces.put("0941", 2);decimalPlaces.put("0943", 2);decimalPlaces.put("0944", 2);decimalPlaces.put("0946", 2);decimalPlaces.put("0947", 2);decimalPlaces.put("0948", 2);decimalPlaces.put("0949", 2);decimalPlaces.put("0951", 2);decimalPlaces.put("0967", 2);decimalPlaces.put("0968", 2);decimalPlaces.put("0969", 2);decimalPlaces.put("0970", 2);decimalPlaces.put("0971", 2);decimalPlaces.put("0972", 2);decimalPlaces.put("0973", 2);decimalPlaces.put("0975", 2);decimalPlaces.put("0976", 2);decimalPlaces.put("0977", 2);decimalPlaces.put("0978", 2);decimalPlaces.put("0979", 2);decimalPlaces.put("0980", 2);decimalPlaces.put("0981", 2);decimalPlaces.put("0984", 2);decimalPlaces.put("0985", 2);decimalPlaces.put("0986", 2);decimalPlaces.put("0997", 2);decimalPlaces.put("0998", 2);
		decimalPlaces.put("0048", 3);decimalPlaces.put("0368", 3);decimalPlaces.put("0400", 3);decimalPlaces.put("0414", 3);decimalPlaces.put("0434", 3);decimalPlaces.put("0512", 3);decimalPlaces.put("0788", 3);
	}

	private static boolean awaitingAck = false;
	/**
	 * handleResponse clears it on every response and sets it on status 0xF0 or 0xF2; sendCommand
	 * clears it for each Packet.
	 */
	protected static boolean lastCommandFailed = false;
	
	/**
	 * -1 until notifyList records a list, so selectItem rejects every index until then.
	 */
	private static int listSize = -1;
	/**
	 * Set by completeTransaction when no transaction is stored yet, so the next startTransaction
	 * sends at once; cleared by sendTransaction and resetTransaction.
	 */
	private static boolean pendingSend = false;
	
	/**
	 * Transaction values from startTransaction wait in these fields until sendTransaction packs
	 * them; resetTransactionState puts them back to these starting values.
	 */
	private static String amountText = "0";
	private static String cashbackText = "0";
	private static String currencyCode = "";
	private static TransactionType transactionType = null;
	private static CurrencyCharacter[] currencyCharacters = null;
	
	/**
	 * While true, most public calls forward to the device controller instead of building packets;
	 * resetSilently and notifyIdleState clear it.
	 */
	protected static boolean controllerMode = false;
	
	private static byte[] cachedBytes = null;
	private static int cachedStart = -1;
	private static int cachedEnd = -1;

	/**
	 * When true and currency characters were given, sendTransaction appends the fraction digit
	 * count and the character bytes.
	 */
	protected static boolean includeCurrency = false;
	/**
	 * Zero-based number of the next chunk; sendHexData resets it to 0 before the first chunk.
	 */
	static int chunkIndex = 0;
	protected static boolean optionFlag = false;
	
	/**
	 * new Handler() binds to the Looper of the thread that initializes this class, so every posted
	 * notifier runs on that thread, in posting order.
	 */
	static Handler handler = new Handler();

	/**
	 * Writes only static fields, so building a second instance would rebind the shared queue and
	 * Bluetooth link; the constructor is private and getInstance creates it at most once.
	 */
	private WisePadController(Context context, Listener listener) {
		WisePadController.context = context;
		WisePadController.listener = listener;

		Logger.init();
		Utils.controller = this;
		commandQueue = new CommandQueue(this);
		bluetooth = new BluetoothLink(context, this);
		mode = ConnectionMode.NONE;
	}

	/**
	 * The listener is required on every call, but the context only when the instance is first
	 * created; later calls ignore the context and swap in the new listener.
	 */
	public static WisePadController getInstance(Context context, Listener listener) {
		if (listener == null) {
			throw new IllegalArgumentException("WisePadControllerListener cannot be null");
		}
		else if (instance == null) {
			if (context == null) {
				throw new IllegalArgumentException("Context cannot be null");
			}
			instance = new WisePadController(context, listener);
		}
		else {
			WisePadController.listener = listener;
		}
		
		return instance;
	}

	protected static void sendPacket(Packet packet) {
		// When the queue's current command has this packet's id and the packet's status isn't 0,
		// the active link is left as it is; otherwise the audio or Bluetooth link is flushed
		// first. The packet is enqueued in every case, and in NONE or SERIAL mode nothing is
		// flushed.
		if (commandQueue.getCurrentCommandCode() == packet.getCommandId() && packet.getStatus() != 0) {
		
		}
		else {
			if (mode == ConnectionMode.AUDIO) {
				// the audio link's members are static, so audio-mode calls go through a null reference
				((AudioController) null).flush();
			}
			else if (mode == ConnectionMode.BLUETOOTH_2 || mode == ConnectionMode.BLUETOOTH_4) {
				bluetooth.flush();
			}
		}
		
		commandQueue.enqueue(packet);
	}
	
	/**
	 * Sets the mode without the checks made by connectBluetooth and connectGatt.
	 */
	protected static void setMode(ConnectionMode newMode) {
		mode = newMode;
	}

	protected static ConnectionMode getMode() {
		return mode;
	}
	
	protected static void resetTransactionState() {
		amountText = "0";
		cashbackText = "0";
		transactionType = null;
		currencyCode = "";		
	}
	
	public static Hashtable<String, String> parseTlv(String tlvString) {
		return TlvParser.decodeTlv(tlvString);
	}
	
	public static ConnectionMode getConnectionMode() {
		return mode;
	}	
	
	/**
	 * Only BLUETOOTH_2 is stopped and returned to NONE; in any other mode an error is posted and
	 * the mode is left unchanged, with COMM_LINK_UNINITIALIZED when no link was ever started.
	 */
	public final void stopBluetooth() {
		if (mode == ConnectionMode.BLUETOOTH_2) {
			if (controllerMode) {
				deviceController.startBluetoothTwo();
			}
			bluetooth.stopBTv2();
			mode = ConnectionMode.NONE;
		}
		else if (mode == ConnectionMode.AUDIO){
			notifyError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
		}
		else if (mode == ConnectionMode.BLUETOOTH_4){
			notifyError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
		}
		else if (mode == ConnectionMode.SERIAL){
			notifyError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
		}		
		else{
			notifyError(ErrorCode.COMM_LINK_UNINITIALIZED);
		}
	}

	@Deprecated
	public final void stopBluetoothLe() {
		// Needs API level 18 and the Bluetooth LE feature; without them BTV4_NOT_SUPPORTED is
		// posted and the mode stays BLUETOOTH_4.
		if (mode == ConnectionMode.BLUETOOTH_4) {
			if (Build.VERSION.SDK_INT >= 18 && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				if (controllerMode) {
					deviceController.stopBluetoothFour();
				}
				bluetooth.stopBTv4();
				mode = ConnectionMode.NONE;
			}
			else {
				notifyError(ErrorCode.BTV4_NOT_SUPPORTED);
			}
		}
		else if (mode == ConnectionMode.AUDIO){
			notifyError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
		}
		else if (mode == ConnectionMode.BLUETOOTH_2){
			notifyError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
		}
		else if (mode == ConnectionMode.SERIAL){
			notifyError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
		}
		else{
			notifyError(ErrorCode.COMM_LINK_UNINITIALIZED);
		}
	}

	/**
	 * Drops the device controller and marks a classic Bluetooth link disconnected before posting
	 * ConnectTask, so the task runs later on the handler's thread with that state already cleared.
	 */
	protected final void resetLink() {
		deviceController = null;
		
		if (mode == ConnectionMode.BLUETOOTH_2) {
			bluetooth.connected = false;
		}
		handler.post(new ConnectTask(this));
	}	

	protected final void sendResponse(byte responseFlag) {
		// A reply with status byte 0, sent through sendCommand like any other command.
		sendCommand(new Response(responseFlag, (byte)0));
	}

	/**
	 * Each notify method from here on wraps its arguments in a notifier object and posts it, so it
	 * returns at once and the listener runs later on the handler's thread.
	 */
	protected final void notifyCode(final int code) {
		handler.post(new CodeNotifier(this, code));
	}

	protected final void notifyCodeEnabled(final int code, final boolean enabled) {
		handler.post(new CodeEnabledNotifier(this, code, enabled));
	}
	
	protected final void notifyDeviceConnected(final BluetoothDevice device) {
		handler.post(new DeviceConnectNotifier(this, device));
	}

	public final void connectBluetooth(BluetoothDevice device, BluetoothSocket socket) {
		// Starts only from NONE. The mode is set before the link starts, so calls made while it
		// connects already see BLUETOOTH_2.
		if (mode == ConnectionMode.NONE) {
			mode = ConnectionMode.BLUETOOTH_2;
			bluetooth.startBTv2(device, socket);
		}
		else if (mode == ConnectionMode.AUDIO){
			notifyError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
		}
		else if (mode == ConnectionMode.BLUETOOTH_2){
			notifyError(ErrorCode.BTV2_ALREADY_STARTED);
		}
		else if (mode == ConnectionMode.BLUETOOTH_4){
			notifyError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
		}
		else if (mode == ConnectionMode.SERIAL){
			notifyError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
		}
	}

	public final void connectGatt(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, DeviceInfo deviceInfo, Object readerService) {
		if (mode == ConnectionMode.NONE) {
			// Besides the NONE check, Bluetooth LE needs API level 18 and the system feature;
			// otherwise BTV4_NOT_SUPPORTED is posted and the mode stays NONE.
			if (Build.VERSION.SDK_INT >= 18 && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
				mode = ConnectionMode.BLUETOOTH_4;
				bluetooth.startBTv4(gatt, characteristic, deviceInfo, readerService);
			}
			else {
				notifyError(ErrorCode.BTV4_NOT_SUPPORTED);
			}
		}
		else if (mode == ConnectionMode.AUDIO){
			notifyError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
		}
		else if (mode == ConnectionMode.BLUETOOTH_2){
			notifyError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
		}
		else if (mode == ConnectionMode.BLUETOOTH_4){
			notifyError(ErrorCode.BTV4_ALREADY_STARTED);
		}
		else if (mode == ConnectionMode.SERIAL){
			notifyError(ErrorCode.INVALID_FUNCTION_IN_CURRENT_MODE);
		}
	}
	
	protected final void handleResponse(Response response) {
		// Cleared on entry so it reflects only this response.
		lastCommandFailed = false;
		
		// Failure statuses go to the link's onCommandFailed and not to onResponse.
		if (response.getStatus() == (byte)0xF0 || response.getStatus() == (byte)0xF2) {
			lastCommandFailed = true;
			if (mode == ConnectionMode.AUDIO) {
				response.getCommandId();
				((AudioController) null).onCommandFailed();
			}
			else if (mode == ConnectionMode.BLUETOOTH_2 || mode == ConnectionMode.BLUETOOTH_4) {
				bluetooth.onCommandFailed();
			}
		}
		else if (response.getStatus() == (byte)0xF1) {
			if (mode == ConnectionMode.AUDIO) {
				if (((AudioController) null).getCurrentCommandCode() == response.getCommandId()) {
					// On the audio link only 0x7E and 0x5C get special reports; 0x50 falls through
					// to CMD_NOT_AVAILABLE.
					if (response.getCommandId() == 0x7E) {
						notifyEnabledState(false);
					}
					else if (response.getCommandId() == 0x5C) {
						notifyDisabled(false);
					}
					else{
						notifyError(ErrorCode.CMD_NOT_AVAILABLE);
					}
					((AudioController) null).onResponse(response);					
				}
			}
			else if (mode == ConnectionMode.BLUETOOTH_2 || mode == ConnectionMode.BLUETOOTH_4) {
				if (bluetooth.getCurrentCommandCode() == response.getCommandId()) {
					if (response.getCommandId() == 0x7E) {
						notifyEnabledState(false);
					}
					else if (response.getCommandId() == 0x5C) {
						notifyDisabled(false);
					}
					else if (response.getCommandId() == 0x50) {
						if (mode == ConnectionMode.BLUETOOTH_2) {
							notifyError(BluetoothLink.connectError);
						}
						else if (mode == ConnectionMode.BLUETOOTH_4) {
							notifyReadyState();
						}
					}
					else{
						notifyError(ErrorCode.CMD_NOT_AVAILABLE);
					}
					bluetooth.onResponse(response);
				}
			}
		}
		else if (response.getStatus() == (byte)0xF3) {
			// The timeout error is posted before the link sees the response.
			notifyError(ErrorCode.TIMEOUT);
			if (mode == ConnectionMode.AUDIO) {
				((AudioController) null).onResponse(response);
			}
			else if (mode == ConnectionMode.BLUETOOTH_2 || mode == ConnectionMode.BLUETOOTH_4) {
				bluetooth.onResponse(response);
			}
		}
		else if (response.getStatus() == (byte)0xF4) {
			// status 0xF4 is ignored
		}
		else if (response.getStatus() == (byte)0xF5) {
			// Status 0xF5 reports command 0x7E or 0x5C as true, like a normal reply, and also
			// posts a low-battery notice.
			if (response.getCommandId() == 0x7E) {
				notifyEnabledState(true);
			}
			else if (response.getCommandId() == 0x5C) {
				notifyDisabled(true);
			}
			notifyBattery(BatteryLevel.LOW);
			if (mode == ConnectionMode.AUDIO) {
				((AudioController) null).onResponse(response);
			}
			else if (mode == ConnectionMode.BLUETOOTH_2 || mode == ConnectionMode.BLUETOOTH_4) {
				bluetooth.onResponse(response);
			}
		}		
		else if (response.getStatus() == (byte)0xF6) {
			// Unlike 0xF5, status 0xF6 makes no enabled or disabled report; it posts only the
			// critical battery notice.
			notifyBattery(BatteryLevel.CRITICALLY_LOW);
			if (mode == ConnectionMode.AUDIO) {
				((AudioController) null).onResponse(response);
			}
			else if (mode == ConnectionMode.BLUETOOTH_2 || mode == ConnectionMode.BLUETOOTH_4) {
				bluetooth.onResponse(response);
			}		
		}
		else{
			// Any status not named above counts as a normal reply.
			if (response.getCommandId() == 0x7E) {
				notifyEnabledState(true);
			}
			else if (response.getCommandId() == 0x5C) {
				notifyDisabled(true);
			}	
			
			if (mode == ConnectionMode.AUDIO) {
				((AudioController) null).onResponse(response);
			}
			else if (mode == ConnectionMode.BLUETOOTH_2 || mode == ConnectionMode.BLUETOOTH_4) {
				bluetooth.onResponse(response);
			}
		}
	}

	protected final void notifyBattery(final BatteryLevel batteryLevel) {
		handler.post(new BatteryNotifier(this, batteryLevel));
	}

	protected final void notifyCheckCardMode(final CheckCardMode checkCardMode) {
		handler.post(new CheckCardModeNotifier(this, checkCardMode));
	}

	protected final void notifyTag(final Tag tag) {
		notifyTagData(tag, null);
	}

	protected final void notifyTagRead(final Tag tag, final String data) {
		handler.post(new TagReadNotifier(this, tag, data));
	}

	protected final void notifyTagData(final Tag tag, final Hashtable<String, String> decodeData) {
		handler.post(new ParamsNotifier(this, tag, decodeData));
	}

	protected final void notifyStatus(final Status status) {
		handler.post(new StatusNotifier(this, status));
	}

	protected final void notifyError(final ErrorCode error) {
		handler.post(new ErrorNotifier(this, error));
	}

	protected final void notifyPrompt(final ResponseType prompt, final String statusString) {
		handler.post(new ResponseMessageNotifier(this, prompt, statusString));
	}

	protected final void notifyCardRead(final Card card, final Hashtable<String, String> decodeData) {
		handler.post(new CardNotifier(this, card, decodeData));
	}

	protected final void notifyLinkEvent(final LinkEvent linkEvent) {
		handler.post(new LinkEventNotifier(this, linkEvent));
	}

	protected final void notifyPrintResult(final PrintResult printResult) {
		handler.post(new PrintResultNotifier(this, printResult));
	}

	protected final void notifyDataEvent(final DataEvent dataEvent) {
		notifyDataEvent(dataEvent, "");
	}

	protected final void notifyDataEvent(final DataEvent dataEvent, final String dataEventData) {
		handler.post(new DataEventNotifier(this, dataEvent, dataEventData));
	}

	protected final void notifyEvent(final TransactionEvent event) {
		handler.post(new EventNotifier(this, event));
	}

	protected final void notifyEvent(final TransactionEvent event, final String eventData) {
		handler.post(new EventDataNotifier(this, event, eventData));
	}

	protected final void notifyResult(final CommandResult result, final Hashtable<String, String> decodeData) {
		handler.post(new ResultNotifier(this, result, decodeData));
	}

	protected final void notifyBatchData(final String batchDataString) {
		Logger.log("onReturnBatchData");
		handler.post(new TextNotifier(this, batchDataString));
	}

	protected final void notifyList(final ArrayList<String> list) {
		// The size is stored before posting, so selectItem can check an index even before the
		// listener has run.
		listSize = list.size();
		handler.post(new ListNotifier(this, list));
	}

	protected final void notifyMap(final Hashtable<String, String> map) {
		handler.post(new MapNotifier(this, map));
	}

	protected final void notifyEnabledState(final boolean isLink) {
		handler.post(new BooleanNotifier(this, isLink));
	}

	protected final void notifyStateMessage(final boolean isLink, final String dataEventData) {
		handler.post(new StateMessageNotifier(this, isLink, dataEventData));
	}

	protected final void notifyFlaggedParams(final boolean isLink, final Hashtable<String, String> params) {
		handler.post(new FlaggedParamsNotifier(this, isLink, params));
	}

	protected final void notifyNames(final String[] name) {
		handler.post(new NamesNotifier(this, name));
	}

	protected final boolean sendCommand(Command command) {
		// Only a Packet clears the acknowledgment and failure flags; a Response leaves them as
		// they are.
		if (command instanceof Packet) {
			awaitingAck = false;
			lastCommandFailed = false;
		}
		
		// Starts true, so with no audio or Bluetooth link (NONE or SERIAL) the method posts
		// COMM_LINK_UNINITIALIZED and returns true, and callers don't post DEVICE_BUSY as well. A
		// false result means the link refused the command.
		boolean needsPacket = true;		
		if (mode == ConnectionMode.AUDIO) {
			needsPacket = ((AudioController) null).send(command);
		}
		else if (mode == ConnectionMode.BLUETOOTH_2 || mode == ConnectionMode.BLUETOOTH_4) {
			needsPacket = bluetooth.send(command);
		}
		else{
			notifyError(ErrorCode.COMM_LINK_UNINITIALIZED);
		}
		
		return needsPacket;
	}

	public final boolean startTransaction(String amount, String cashbackAmount, String currencyCode, TransactionType transactionType, CurrencyCharacter[] currencyCharacters) {
		// In controller mode only the transaction type is checked here; the raw amount strings and
		// currency code are passed on, and the device controller's result is returned.
		if (controllerMode) {
			Hashtable<String, Object> optionsTable = new Hashtable<String, Object>();
			optionsTable.put("amount", amount);
			optionsTable.put("cashbackAmount", cashbackAmount);
			optionsTable.put("currencyCode", currencyCode);
			TransactionTypeValue transactionTypeValue = ValueConverter.toTransactionTypeValue(transactionType);
			if (transactionTypeValue == null) {
				notifyError(ErrorCode.INPUT_INVALID);
				return false;
			}
			optionsTable.put("transactionType", transactionTypeValue);
			if (currencyCharacters != null) {
				optionsTable.put("currencyCharacters", ValueConverter.toCurrencyCharacters(currencyCharacters));
			}
			return deviceController.startTransaction(optionsTable);
		}
		else if (mode != ConnectionMode.AUDIO || ((AudioStatus) null).plugged) {
		
		}
		else{
			notifyUnavailable();
			return true;
		}		
		
		// Null or empty amounts become "0", and commas become points, so "12,50" is read as
		// "12.50".
		if (amount == null || amount.equals("")) {
			amount = "0";
		}
		
		if (cashbackAmount == null || cashbackAmount.equals("")) {
			cashbackAmount = "0";
		}
		
		amount = amount.replaceAll(",", ".");
		cashbackAmount = cashbackAmount.replaceAll(",", ".");
		
		// Left-pads the code to four characters, so "36" becomes "0036" and matches the table's
		// keys.
		while(currencyCode.length() <4) {
			currencyCode = "0" + currencyCode;
		}
		
		try {
			// Four hex characters give exactly 2 bytes; a longer code gives more, and non-hex text
			// throws, and both end in INPUT_INVALID.
			if (Utils.hexToBytes(currencyCode).length != 2) {
				notifyError(ErrorCode.INPUT_INVALID);
				return false;
			}
		} 
		catch (Exception e) {
			notifyError(ErrorCode.INPUT_INVALID);
			return false;
		}
		
		if (transactionType == null) {
			notifyError(ErrorCode.INPUT_INVALID);
			return false;
		}
		
		// A currency code missing from the table falls to the final else and returns
		// INPUT_INVALID.
		if (decimalPlaces.containsKey(currencyCode)) {
			int tempDecimals = decimalPlaces.get(currencyCode).intValue();
			if (currencyCharacters != null) {
				// When given, one to three currency characters are allowed.
				if (currencyCharacters.length <= 0 || currencyCharacters.length > 3) {
					notifyError(ErrorCode.INPUT_INVALID);
					return false;
				}
			}

			// Whole and fraction digits together may not exceed 12. With 2 fraction digits the
			// pattern is \d{1,10}(\.\d{1,2})?, so "1234.5" passes while "1234.567" and an 11-digit
			// whole part fail; with 0 digits no point is allowed.
			String regex = "";
			if (tempDecimals > 0) {
				regex = "\\d{1," + (12 - tempDecimals) + "}(\\.\\d{1," + tempDecimals + "})?";
			}
			else{
				regex = "\\d{1,12}";     	
			}

			if (!Pattern.matches(regex, amount)) {
				notifyError(ErrorCode.INPUT_INVALID_FORMAT);
				return false;
			}
			double amountDouble = Double.parseDouble(amount);
			if (!Pattern.matches(regex, cashbackAmount)) {
				notifyError(ErrorCode.INPUT_INVALID_FORMAT);
				return false;
			}
			double cashbackDouble = Double.parseDouble(cashbackAmount);

			// The sale-like types need a positive amount and no cashback; CASHBACK needs positive
			// cashback. Other types, INQUIRY among them, get no amount check.
			if (transactionType == TransactionType.GOODS || transactionType == TransactionType.SERVICES || transactionType == TransactionType.TRANSFER || transactionType == TransactionType.PAYMENT || transactionType == TransactionType.REFUND) {
				if (amountDouble <= 0) {
					notifyError(ErrorCode.INPUT_INVALID);
					return false;
				}
				else if (cashbackDouble > 0) {
					notifyError(ErrorCode.CASHBACK_NOT_SUPPORTED);
					return false;
				}
			}                 		
			else if (transactionType == TransactionType.CASHBACK) {
				if (cashbackDouble <= 0) {
					notifyError(ErrorCode.INPUT_INVALID);
					return false;
				}
			}

			// A zero value is stored as "0", so "0.00" becomes "0", which sendTransaction pads to
			// all zero digits.
			WisePadController.amountText = (amountDouble == 0) ? "0" : amount;
			WisePadController.cashbackText = (cashbackDouble == 0) ? "0" : cashbackAmount;
			WisePadController.currencyCode = currencyCode;
			WisePadController.transactionType = transactionType;
			WisePadController.currencyCharacters = currencyCharacters;

			// If completeTransaction already came (pendingSend), the transaction packet goes out
			// now. Otherwise command 0x7C is sent with deviceMode, and the stored values wait for
			// completeTransaction. True is returned even when DEVICE_BUSY is posted.
			if (pendingSend) {
				sendTransaction();
			}
			else {
				commandQueue.reset();
				if (!sendCommand(new Packet((byte)0x7C, new byte[]{deviceMode}))) {
					notifyError(ErrorCode.DEVICE_BUSY);
				}
			}			 
		}
		else{
			notifyError(ErrorCode.INPUT_INVALID);
			return false;
		}

		return true;
	}

	protected final void sendByteCommand(final byte commandCode) {
		// The given command code goes out as a reply with status 0xF2, the status handleResponse
		// treats as a failure when it comes in.
		sendCommand(new Response(commandCode, (byte)0xF2));
	}	

	public final void selectItem(final int index) {		
		if (controllerMode) {
			deviceController.setDeviceMode(index);			
		}
		else if (mode == ConnectionMode.AUDIO && !((AudioStatus) null).plugged) {
			notifyUnavailable();			
		}
		else{
			// Indexes are zero-based here but sent one-based, so index 2 goes out as byte 3. An
			// index out of range posts INPUT_OUT_OF_RANGE and then cancels the command.
			if (index < 0 || index >= listSize) {
				notifyError(ErrorCode.INPUT_OUT_OF_RANGE);
				cancelCurrentCommand();
			}
			else{
				byte[] data = new byte[]{(byte)(index + 1)};
				if (!sendCommand(new Packet((byte)0x06, data))) {
					notifyError(ErrorCode.DEVICE_BUSY);
				}
			}
		}
	}

	/**
	 * Builds the payload of command 0x04 from the stored fields: amount (6 bytes), cashback (6
	 * bytes), currency code (2 bytes), one type byte, then an optional currency tail.
	 */
	private void sendTransaction() {
		String amountText = WisePadController.amountText;
		String cashbackText = WisePadController.cashbackText;
		String currencyCode = WisePadController.currencyCode;
		TransactionType transactionType = WisePadController.transactionType;

		// Used only for codes missing from the table; codes accepted by startTransaction are
		// always in it.
		int tempDecimals = 2;
		if (decimalPlaces.containsKey(currencyCode)) {
			tempDecimals = decimalPlaces.get(currencyCode).intValue();
		}
		// Amounts are split at the point and padded into 12 decimal digits, each becoming one hex
		// nibble. With 2 fraction digits, "12.5" gives "0000000012" and "50", so "000000001250"
		// becomes the bytes 00 00 00 00 12 50.
		int decimalIndex = amountText.indexOf(".");
		String part1 = amountText;
		String part2 = "";
		if (decimalIndex != -1) {
			part1 = amountText.substring(0, decimalIndex);
			part2 = amountText.substring(decimalIndex + 1);
		}
		while (part1.length() < 12 - tempDecimals) {
			part1 = "0" + part1;
		}
		while (part2.length() < tempDecimals) {
			part2 = part2 + "0";
		}
		// Both padded parts are the same length, 12 - d plus d, so hexToBytes always gets 12
		// digits here for inputs that passed startTransaction's pattern.
		byte[] amountData = Utils.hexToBytes(part1 + part2);

		decimalIndex = cashbackText.indexOf(".");
		part1 = cashbackText;
		part2 = "";
		if (decimalIndex != -1) {
			part1 = cashbackText.substring(0, decimalIndex);
			part2 = cashbackText.substring(decimalIndex + 1);
		}
		while (part1.length() < 12 - tempDecimals) {
			part1 = "0" + part1;
		}
		while (part2.length() < tempDecimals) {
			part2 = part2 + "0";
		}
		byte[] cashbackData = Utils.hexToBytes(part1 + part2);

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Already padded to four hex characters by startTransaction, so this gives 2 bytes.
		byte[] currencyCodeData = Utils.hexToBytes(currencyCode);
		// Each type writes the same layout with its own final type byte. INQUIRY sends 12 zero
		// bytes in place of the amount and cashback.
		if (transactionType == TransactionType.GOODS) {
			baos.write(amountData, 0, amountData.length);
			baos.write(cashbackData, 0, cashbackData.length);
			baos.write(currencyCodeData, 0, currencyCodeData.length);
			baos.write(0x04);
		}
		else if (transactionType == TransactionType.SERVICES) {
			baos.write(amountData, 0, amountData.length);
			baos.write(cashbackData, 0, cashbackData.length);
			baos.write(currencyCodeData, 0, currencyCodeData.length);
			baos.write(0x08);
		}
		else if (transactionType == TransactionType.CASHBACK) {
			baos.write(amountData, 0, amountData.length);
			baos.write(cashbackData, 0, cashbackData.length);
			baos.write(currencyCodeData, 0, currencyCodeData.length);
			baos.write(0x02);
		}
		else if (transactionType == TransactionType.INQUIRY) {
			byte[] data = new byte[6];
			baos.write(data, 0, data.length);
			baos.write(data, 0, data.length);
			baos.write(currencyCodeData, 0, currencyCodeData.length);
			baos.write(0x06);
		}
		else if (transactionType == TransactionType.TRANSFER) {
			baos.write(amountData, 0, amountData.length);
			baos.write(cashbackData, 0, cashbackData.length);
			baos.write(currencyCodeData, 0, currencyCodeData.length);
			baos.write(0x10);
		}
		else if (transactionType == TransactionType.PAYMENT) {
			baos.write(amountData, 0, amountData.length);
			baos.write(cashbackData, 0, cashbackData.length);
			baos.write(currencyCodeData, 0, currencyCodeData.length);
			baos.write(0x12);
		}
		else if (transactionType == TransactionType.REFUND) {
			baos.write(amountData, 0, amountData.length);
			baos.write(cashbackData, 0, cashbackData.length);
			baos.write(currencyCodeData, 0, currencyCodeData.length);
			baos.write(0x14);
		}

		// Tail layout: fraction digit count, character count, then each character's bytes from
		// CurrencyTable.
		if (includeCurrency && currencyCharacters != null) {
			baos.write((byte)tempDecimals);

			baos.write((byte)currencyCharacters.length);
			for (int i = 0; i < currencyCharacters.length; i++)
			{
				byte[] currencyCharacterBytes = CurrencyTable.characterBytes.get(currencyCharacters[i]);
				baos.write(currencyCharacterBytes, 0, currencyCharacterBytes.length);
			}
		}

		// The send result isn't checked. The pending flag and stored values are cleared
		// afterwards, so the next transaction starts from an empty state.
		sendCommand(new Packet((byte)0x04, baos.toByteArray()));
		pendingSend = false;

		resetTransactionState();
	}

	private void notifyUnavailable() {
		handler.post(new CloseNotifier(this));
	}

	protected final void notifyReversalData(String tlvDataStr) {
		Logger.log("onReturnReversalData");
		handler.post(new InfoNotifier(this, tlvDataStr));
	}

	protected final void notifyParamsMap(Hashtable<String, String> dataMap) {
		handler.post(new ParamsMapNotifier(this, dataMap));
	}

	protected final void notifyEnabled(boolean isLink) {
		handler.post(new EnabledNotifier(this, isLink));
	}

	protected final void notifyToggleMessage(boolean isLink, String dataEventData) {
		// The flag set by the last accepted 0x2C request decides whether the reply goes to the
		// delayed boolean notifier or the masked PAN notifier.
		if (!flag) {
			handler.post(new DelayedBoolNotifier(this, isLink, dataEventData));
		}
		else{
			handler.post(new MaskedPanNotifier(this, isLink, dataEventData));
		}		
	}

	protected final void notifyNameList(final String[] name) {
		handler.post(new NamesHolder(this, name));
	}

	protected final void notifyWarning(final String statusString) {
		handler.post(new WarningNotifier(this, statusString));
	}

	protected final void notifyData(Hashtable<String, String> dataMap) {
		handler.post(new DataNotifier(this, dataMap));
	}
	
	protected final void notifyEnabledChanged(boolean isLink) {
		handler.post(new EnabledChangedNotifier(this, isLink));
	}

	public final void setOnlineMode(boolean onlineMode) {
		// In controller mode this does nothing. Otherwise command 0x0C is sent with 1 for online
		// and 0 for offline.
		if (!controllerMode) {
			if (mode == ConnectionMode.AUDIO && !((AudioStatus) null).plugged) {
				notifyUnavailable();
			}
			else if (!sendCommand(new Packet((byte)0x0C, new byte[]{(byte)(onlineMode ? 0x01 : 0x00)}))) {
				notifyError(ErrorCode.DEVICE_BUSY);
			}
		}
	}

	public final void setHeadsetMode(boolean enableCardReader) {
		if (controllerMode) {
			deviceController.setHeadsetMode(enableCardReader);
		}
		else if (mode == ConnectionMode.AUDIO && !((AudioStatus) null).plugged) {
			notifyUnavailable();
		}
		else if (enableCardReader) {
			if (!sendCommand(new Packet((byte)0x24, new byte[1]))) {
				notifyError(ErrorCode.DEVICE_BUSY);
			}
		}
		else{		
			if (!sendCommand(new Packet((byte)0x24, new byte[]{(byte)0x01}))) {
				notifyError(ErrorCode.DEVICE_BUSY);
			}
		}
	}

	public final void setCardReaderMode(boolean enableCardReader) {
		if (controllerMode) {
			deviceController.setCardReaderMode(enableCardReader);
		}
		else if (mode == ConnectionMode.AUDIO && !((AudioStatus) null).plugged) {
			notifyUnavailable();
		}
		else if (enableCardReader) {
			if (!sendCommand(new Packet((byte)0x44, new byte[1]))) {
				notifyError(ErrorCode.DEVICE_BUSY);
			}
		}
		else{
			if (!sendCommand(new Packet((byte)0x44, new byte[]{(byte)0x01}))) {
				notifyError(ErrorCode.DEVICE_BUSY);
			}
		}	
	}

	protected final void notifyUnknown() {
		// With an unplugged headset the unavailable notice takes the place of UNKNOWN.
		if (mode == ConnectionMode.AUDIO && !((AudioStatus) null).plugged) {
			notifyUnavailable();
		}
		else{
			notifyError(ErrorCode.UNKNOWN);
		}
	}

	protected final void notifyMessage(final String message) {
		handler.post(new MessageNotifier(this, message));
	}
	
	public final void sendStringCommand(String commandString) {
		if (controllerMode) {
			deviceController.sendStringCommand(commandString);
		}
		else if (mode == ConnectionMode.AUDIO && !((AudioStatus) null).plugged) {
			notifyUnavailable();
		}
		else if (commandString != null) {
			if (!sendCommand(new Packet((byte)0x12, Utils.hexToBytes(commandString)))) {
				notifyError(ErrorCode.DEVICE_BUSY);
			}
		}
		else{		
			if (!sendCommand(new Packet((byte)0x12, null))) {
				notifyError(ErrorCode.DEVICE_BUSY);
			}
		}
	}

	public final void sendHexData(String message) {
		if (controllerMode) {
			Hashtable<String, Object> optionsTable = new Hashtable<String, Object>();
			optionsTable.put("data", message);
			deviceController.sendDataCommand(optionsTable);
		}
		else if (mode == ConnectionMode.AUDIO && !((AudioStatus) null).plugged) {
			notifyUnavailable();
		}
		else{
			// The queue is reset before the length check, so an invalid message still clears it.
			commandQueue.reset();
			// The length must be a multiple of 16 hex characters, that is, whole 8-byte blocks. An
			// empty string passes, and sendDataChunks then sends nothing.
			if (message.length() % 16 != 0) {
				notifyError(ErrorCode.INPUT_INVALID);
			}
			else{
				pendingData = Utils.hexToBytes(message);
				chunkIndex = 0;
				sendDataChunks();
			}
		}		
	}
	
	public final void sendNumericString(String message) {
		if (controllerMode) {
			deviceController.sendStringCommandN(message);
		}
		else if (mode == ConnectionMode.AUDIO && !((AudioStatus) null).plugged) {
			notifyUnavailable();
		}
		else if (message.length() != 12) {
			notifyError(ErrorCode.INPUT_INVALID_FORMAT);
		}
		else{
			byte[] data = null;
			try {
				data = new byte[message.length() / 2];
				// Each pair is read as a decimal number, not hex, so "123456789012" becomes the
				// bytes 12, 34, 56, 78, 90 and 12. A pair with a non-digit throws and is reported
				// as INPUT_INVALID_FORMAT.
				for (int i = 0; i < message.length() - 1; i += 2) {
					data[i / 2] = (byte)Integer.parseInt(message.substring(i, i + 2));
				}
			} 
			catch (Exception e) {
				notifyError(ErrorCode.INPUT_INVALID_FORMAT);
				return;
			}

			if (!sendCommand(new Packet((byte)0x80, data))) {
				notifyError(ErrorCode.DEVICE_BUSY);
			}
		}
	}
	
	public final void startEmv(Hashtable<String, Object> optionsTable) {
		if (controllerMode) {
			EmvOption emvOption;
			// Controller mode builds a new table for the device controller: the option and enum
			// values are converted, the keys listed below are copied unchanged, and all other keys
			// are dropped.
			Hashtable<String, Object> optionsTableTemp = new Hashtable<String, Object>();
			// A missing option means START; an EmvOption value is used as is; the strings "",
			// "START" and "START_WITH_FORCE_ONLINE" are accepted; anything else is INPUT_INVALID.
			// The non-controller branch repeats these rules.
			if (optionsTable.get("emvOption") == null) {
				emvOption = EmvOption.START;
			}
			else if (optionsTable.get("emvOption") instanceof EmvOption) {
				emvOption = (EmvOption)optionsTable.get("emvOption");
			}
			else if ((optionsTable.get("emvOption") instanceof String)) {
				if (((String)optionsTable.get("emvOption")).equals("") || ((String)optionsTable.get("emvOption")).equals("START")) {
					emvOption = EmvOption.START;
				}
				else if (((String)optionsTable.get("emvOption")).equals("START_WITH_FORCE_ONLINE")) {
					emvOption = EmvOption.START_WITH_FORCE_ONLINE;
				}
				else{
					notifyError(ErrorCode.INPUT_INVALID);
					return;
				}
			}
			else {
				notifyError(ErrorCode.INPUT_INVALID);
				return;
			}
			
			switch (emvOption) {
			case START:
				optionsTableTemp.put("emvOption", EmvOptionValue.START);
				break;
			case START_WITH_FORCE_ONLINE:
				optionsTableTemp.put("emvOption", EmvOptionValue.START_WITH_FORCE_ONLINE);
				break;
			default:
				notifyError(ErrorCode.INPUT_INVALID);
				return;
			}
			
			if (optionsTable.containsKey("orderID")) {
				optionsTableTemp.put("orderID", optionsTable.get("orderID"));
			}
			if (optionsTable.containsKey("randomNumber")) {
				optionsTableTemp.put("randomNumber", optionsTable.get("randomNumber"));
			}
			if (optionsTable.containsKey("checkCardTimeout")) {
				optionsTableTemp.put("checkCardTimeout", optionsTable.get("checkCardTimeout"));
			}
			if (optionsTable.containsKey("pinEntryTimeout")) {
				optionsTableTemp.put("pinEntryTimeout", optionsTable.get("pinEntryTimeout"));
			}
			if (optionsTable.containsKey("selectApplicationTimeout")) {
				optionsTableTemp.put("selectApplicationTimeout", optionsTable.get("selectApplicationTimeout"));
			}
			if (optionsTable.containsKey("setAmountTimeout")) {
				optionsTableTemp.put("setAmountTimeout", optionsTable.get("setAmountTimeout"));
			}
			if (optionsTable.containsKey("onlineProcessTimeout")) {
				optionsTableTemp.put("onlineProcessTimeout", optionsTable.get("onlineProcessTimeout"));
			}
			if (optionsTable.containsKey("finalConfirmTimeout")) {
				optionsTableTemp.put("finalConfirmTimeout", optionsTable.get("finalConfirmTimeout"));
			}
			
			if (optionsTable.containsKey("amount")) {
				optionsTableTemp.put("amount", optionsTable.get("amount"));
			}
			if (optionsTable.containsKey("cashbackAmount")) {
				optionsTableTemp.put("cashbackAmount", optionsTable.get("cashbackAmount"));
			}
			if (optionsTable.containsKey("currencyCode")) {
				optionsTableTemp.put("currencyCode", optionsTable.get("currencyCode"));
			}
			// Must be a CurrencyCharacter array; any other type is rejected before conversion.
			if (optionsTable.containsKey("currencyCharacters")) {
				Object currencyCharactersObject = optionsTable.get("currencyCharacters");
				if (!(currencyCharactersObject instanceof CurrencyCharacter[])) {
					notifyError(ErrorCode.INPUT_INVALID);
					return;
				}
				optionsTableTemp.put("currencyCharacters", ValueConverter.toCurrencyCharacters((CurrencyCharacter[])currencyCharactersObject));
			}
			if (optionsTable.containsKey("encPinKey")) {
				optionsTableTemp.put("encPinKey", optionsTable.get("encPinKey"));
			}
			if (optionsTable.containsKey("encDataKey")) {
				optionsTableTemp.put("encDataKey", optionsTable.get("encDataKey"));
			}
			if (optionsTable.containsKey("encMacKey")) {
				optionsTableTemp.put("encMacKey", optionsTable.get("encMacKey"));
			}
			if (optionsTable.containsKey("transactionType")) {
				TransactionType transactionTypeObj = null;
				// A value that isn't a TransactionType throws ClassCastException here and is
				// reported as INPUT_INVALID.
				try {
					transactionTypeObj = (TransactionType)optionsTable.get("transactionType");
				} 
				catch (Exception e) {
					notifyError(ErrorCode.INPUT_INVALID);
					return;
				}
				TransactionTypeValue transactionTypeValue = ValueConverter.toTransactionTypeValue(transactionTypeObj);
				if (transactionTypeValue == null) {
					notifyError(ErrorCode.INPUT_INVALID);
					return;
				}
				optionsTableTemp.put("transactionType", transactionTypeValue);
			}
			if (optionsTable.containsKey("terminalTime")) {
				optionsTableTemp.put("terminalTime", optionsTable.get("terminalTime"));
			}
			// Only INSERT, SWIPE, SWIPE_OR_INSERT and TAP are mapped; any other value fails. When
			// the key is missing, INSERT is used.
			if (optionsTable.containsKey("checkCardMode")) {
				CheckCardMode checkCardModeObj = null;
				try {
					checkCardModeObj = (CheckCardMode)optionsTable.get("checkCardMode");
				}
				catch (Exception e) {
					notifyError(ErrorCode.INPUT_INVALID);
					return;
				}
				CheckCardModeValue checkCardModeValue = null;
				if (checkCardModeObj != null) {
					switch (checkCardModeObj) {
					case INSERT:
						checkCardModeValue = CheckCardModeValue.INSERT;
						break;
					case SWIPE:
						checkCardModeValue = CheckCardModeValue.SWIPE;
						break;
					case SWIPE_OR_INSERT:
						checkCardModeValue = CheckCardModeValue.SWIPE_OR_INSERT;
						break;
					case TAP:
						checkCardModeValue = CheckCardModeValue.TAP;
						break;
					default:
						checkCardModeValue = null;
						break;
					}
				}
				if (checkCardModeValue == null) {
					notifyError(ErrorCode.INPUT_INVALID);
					return;
				}
				optionsTableTemp.put("checkCardMode", checkCardModeValue);
			}
			else {
				optionsTableTemp.put("checkCardMode", CheckCardModeValue.INSERT);
			}
			deviceController.setEmvOption(optionsTableTemp);	            
		}
		else if (mode == ConnectionMode.AUDIO && !((AudioStatus) null).plugged) {
			notifyUnavailable();
		}
		else{
			// The packet path uses only the option; the other keys are ignored. Command 0x86
			// carries deviceMode and a force-online byte, 0 or 1.
			commandQueue.reset();
			EmvOption emvOption;
			if (optionsTable.get("emvOption") == null) {
				emvOption = EmvOption.START;
			}
			else if (optionsTable.get("emvOption") instanceof EmvOption) {
				emvOption = (EmvOption)optionsTable.get("emvOption");
			}
			else if ((optionsTable.get("emvOption") instanceof String)) {
				if (((String)optionsTable.get("emvOption")).equals("") || ((String)optionsTable.get("emvOption")).equals("START")) {
					emvOption = EmvOption.START;
				}
				else if (((String)optionsTable.get("emvOption")).equals("START_WITH_FORCE_ONLINE")) {
					emvOption = EmvOption.START_WITH_FORCE_ONLINE;
				}
				else{
					notifyError(ErrorCode.INPUT_INVALID);
					return;
				}
			}
			else {
				notifyError(ErrorCode.INPUT_INVALID);
				return;
			}

			if (emvOption == EmvOption.START) {
				if (!sendCommand(new Packet((byte)0x86, new byte[]{deviceMode, (byte)0x00}))) {
					notifyError(ErrorCode.DEVICE_BUSY);
				}
			}
			else if (emvOption == EmvOption.START_WITH_FORCE_ONLINE) {
				if (!sendCommand(new Packet((byte)0x86, new byte[]{deviceMode, (byte)0x01}))) {
					notifyError(ErrorCode.DEVICE_BUSY);
				}
			}
			else{
				notifyError(ErrorCode.INPUT_INVALID);				
			}
		}
	}
    
	public final void startCardCheck() {
		if (controllerMode) {
			deviceController.startCardReader();
		}
		else if (mode == ConnectionMode.AUDIO && !((AudioStatus) null).plugged) {
			notifyUnavailable();
		}
		else{
			commandQueue.reset();
			// Command 0x7E has no payload; handleResponse reports its outcome through the
			// enabled-state notifier.
			if (!sendCommand(new Packet((byte)0x7E, null))) {
				notifyError(ErrorCode.DEVICE_BUSY);
			}
		}
	}

	protected final void notifyDisabled(boolean isLink) {
		handler.post(new DisabledNotifier(this, isLink));
	}

	protected final void sendDataChunks() {
		// Chunks are 80 bytes on Bluetooth LE and 240 otherwise. This method reads chunkIndex but
		// doesn't change it. For 500 bytes at 240, indexes 0 and 1 send 240 bytes, index 2 sends
		// the last 20, and index 3 gives a length of -220, so nothing is sent.
		int chunkSize = 0;
     	if (mode == ConnectionMode.BLUETOOTH_4) {
     		chunkSize = 80;
     	}
     	else{
     		chunkSize = 240;
     	}

     	int dlength = chunkSize;
     	if (chunkIndex * chunkSize + chunkSize > pendingData.length) {
     		dlength = pendingData.length - chunkIndex * chunkSize;
     	}

     	if (dlength > 0) {
     		byte[] data = new byte[dlength];
     		System.arraycopy(pendingData, chunkIndex * chunkSize, data, 0, dlength);

     		// The chunk is sent on a new thread so the caller, possibly the handler's thread,
     		// isn't blocked during the send.
     		commandQueue.reset();
     		(new Thread(new PacketSender(this, chunkSize, data, dlength))).start();
     	}
	}

	protected final void notifyOnlineProcess(final String tlvDataStr) {
		Logger.log("onRequestOnlineProcess");
		handler.post(new OnlineProcessNotifier(this, tlvDataStr));
	}

	protected final void resetSilently() {
 		// Drops controller mode, the link mode and any stored transaction before posting, so calls
 		// made after this see NONE.
 		controllerMode = false;
		setMode(ConnectionMode.NONE);
		resetTransactionState();
 		handler.post(new SilentNotifier(this));
 	}

	protected final void notifyTextSync(final String dataEventData) {
		handler.post(new TextSyncNotifier(this, dataEventData));
	}

	protected final void notifyReadyState() {
		handler.post(new ReadyNotifier(this));
	}

	protected final void notifyTextHold(final String dataEventData) {
		handler.post(new TextHoldNotifier(this, dataEventData));
	}

	protected final void notifyPending() {
		handler.post(new PendingNotifier(this));
	}

	protected final void notifyFailureText(final String dataEventData) {
		handler.post(new FailureNotifier(this, dataEventData));
	}

	protected final void notifyAbort() {
		handler.post(new AbortNotifier(this));
	}

	protected final void notifyIdle() {
 		handler.post(new IdleNotifier(this));
 	}

	protected final void completeTransaction() {
		// If startTransaction already stored a type, the packet goes out now. Otherwise the
		// pending flag lets the next startTransaction send at once, and the listener is told
		// through CompleteNotifier.
		if (transactionType != null) {
			sendTransaction();
		}
		else{
			pendingSend = true;
			handler.post(new CompleteNotifier(this));
		}
	}

	protected final void notifyDone() {
		handler.post(new DoneNotifier(this));
	}

	protected final void notifyStop() {
		handler.post(new StopNotifier(this));
	}

	protected final void notifyEmpty(final String statusString) {
		
	}

	protected final void notifyFinish() {
		handler.post(new FinishNotifier(this));
	}

	protected final void notifyCancel() {
		handler.post(new CancelNotifier(this));
	}

	protected final void notifyNoopState() {
		handler.post(new NoopNotifier(this));
	}

	protected final void notifyIdleState() {
		// Controller mode is cleared and the audio link flushed before the notifier is posted.
		controllerMode = false;
		((AudioController) null).flush();
 		handler.post(new IdleStateNotifier(this));
	}

	protected final void notifyEmptyTask() {
		handler.post(new EmptyTask(this));
	}

	/**
	 * HeadsetPlugReceiver reports the jack here; audio-mode calls are refused while it is unplugged.
	 */
	protected final void onHeadsetPlugged() {
		AudioStatus.plugged = true;
	}

	protected final void onHeadsetUnplugged() {
		AudioStatus.plugged = false;
	}
	
	public final void requestDeviceInfo() {
		if (controllerMode) {
			deviceController.startBluetoothScan();
		}
		else if (mode == ConnectionMode.AUDIO && !((AudioStatus) null).plugged) {
			notifyUnavailable();
		}
		else{	
			// Sends command 0x08 with deviceMode; the result isn't checked, so a refused send
			// posts no DEVICE_BUSY.
			commandQueue.reset();
			sendCommand(new Packet((byte)0x08, new byte[] {deviceMode}));
		}
	}

	public final void resetTransaction() {
		if (controllerMode) {
			deviceController.stopSwipeDetection();	            
		}
		else if (mode == ConnectionMode.AUDIO && !((AudioStatus) null).plugged) {
			notifyUnavailable();
		}
		else{
			// The stored transaction and pending flag are cleared before sending, so a later
			// completeTransaction won't send the old values. The same command code 0x04 goes out
			// with the one-byte payload 0xF4.
			pendingSend = false;
			WisePadController.amountText = "0";
			WisePadController.cashbackText = "0";
			currencyCode = "";
			WisePadController.transactionType = null;

			if (!sendCommand(new Packet((byte)0x04, new byte[]{(byte)0xF4}))) {
				notifyError(ErrorCode.DEVICE_BUSY);
			}
		}
	}

	public final void startCardDetect() {
		if (controllerMode) {
			Hashtable<String, Object> optionsTable = new Hashtable<String, Object>();
			optionsTable.put("checkCardMode", CheckCardModeValue.SWIPE_OR_INSERT);
			deviceController.setCheckCardMode(optionsTable);
		}
		else if (mode == ConnectionMode.AUDIO && !((AudioStatus) null).plugged) {
			notifyUnavailable();
		}
		else{
			commandQueue.reset();
			// Command 0x7A carries deviceMode. In controller mode the check-card mode is set to
			// swipe-or-insert instead.
			if (!sendCommand(new Packet((byte)0x7A, new byte[]{deviceMode}))) {
				notifyError(ErrorCode.DEVICE_BUSY);
			}
		}
	}

	public final void cancelCurrentCommand() {
		if (controllerMode) {
			deviceController.stopCardDetection();             		
		}
		else if (mode == ConnectionMode.AUDIO && !((AudioStatus) null).plugged) {
			notifyUnavailable();
		}
		else{
			// Sends command 0x06 with a zero byte; selectItem sends the same code with one-based
			// indexes, so zero never matches a selection.
			if (!sendCommand(new Packet((byte)0x06, new byte[1]))) {
				notifyError(ErrorCode.DEVICE_BUSY);
			}
		}
	}

	public final void requestPrintStart() {
		
		if (controllerMode) {
			deviceController.stopPinEntry();
		}
		else if (mode == ConnectionMode.AUDIO && !((AudioStatus) null).plugged) {
			notifyUnavailable();
		}				
		else{
			// Same command as requestStatusOn; the two differ only in the flag value, which is set
			// only when the send is accepted.
			commandQueue.reset();
			if (!sendCommand(new Packet((byte)0x2C, new byte[]{deviceMode}))) {
				notifyError(ErrorCode.DEVICE_BUSY);
			}				
			else{
				flag = false;
			}
			
		}
	}
	
	public final void requestStatusOn() {
		if (controllerMode) {
			deviceController.stopBluetoothScan();
		}
		else if (mode == ConnectionMode.AUDIO && !((AudioStatus) null).plugged) {
			notifyUnavailable();
		}
		else{
			// A refused send leaves the flag at its last value, so notifyToggleMessage keeps
			// choosing as before.
			commandQueue.reset();
			if (!sendCommand(new Packet((byte)0x2C, new byte[]{deviceMode}))) {
				notifyError(ErrorCode.DEVICE_BUSY);
			}
			else{
				flag = true;
			}
		}
	}
}
