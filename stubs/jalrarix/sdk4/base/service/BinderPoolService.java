/*
 * Stand-in for the terminal's base service (package jalrarix.sdk4.base), which drives the printer
 * device and can't be had here. It is not the real service: it serves the printer from its binder
 * pool, prints each command it receives with its arguments, keeps those lines for tests and
 * answers 0 (success). A test source only, never in the library jar.
 */
package jalrarix.sdk4.base.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import jalrarix.sdk4.aidl.IBinderPool;
import jalrarix.sdk4.aidl.IBluetoothPrintCallback;
import jalrarix.sdk4.aidl.IPrinter;

public class BinderPoolService extends Service {
	/** Each command received, as printed. */
	public final List<String> lines = new ArrayList<>();
	/** What the library linked to the pool; calling binderDied acts as a crashed base service. */
	public IBinder.DeathRecipient deathRecipient;
	/** Paper fed since the mileage was last cleared. */
	private int mileage;
	private boolean bluetoothPrinting;

	private final IPrinter.Stub printer = new IPrinter.Stub() {
		public int getPrinterStatus(int[] arry) {
			log("getPrinterStatus", arry);
			arry[0] = 0; // ready
			return 0;
		}
		public int clearPrintDataCache() {
			return log("clearPrintDataCache");
		}
		public int printInit() {
			return log("printInit");
		}
		public int printPaper(int paperIndex) {
			mileage += paperIndex;
			return log("printPaper", paperIndex);
		}
		public int printFinish() {
			return log("printFinish");
		}
		public int printString(String text, int fontSize, int align, boolean bold, boolean inverted) {
			return log("printString", text, fontSize, align, bold, inverted);
		}
		public int printStringExt(String text, int leftSpaces, float charSpace, float lineSpace, int font,
				int fontSize, int align, boolean bold, boolean inverted, boolean underLine) {
			return log("printStringExt", text, leftSpaces, charSpace, lineSpace, font, fontSize, align, bold, inverted, underLine);
		}
		public int printStringBase(String text, int leftSpaces, float charSpace, float lineSpace, int fontSize,
				int align, boolean bold, boolean inverted, boolean underLine) {
			return log("printStringBase", text, leftSpaces, charSpace, lineSpace, fontSize, align, bold, inverted, underLine);
		}
		public int print2StringInLine(String text1, String text2, float lineSpace, int font, int fontSize,
				int align, boolean bold, boolean inverted, boolean underLine) {
			return log("print2StringInLine", text1, text2, lineSpace, font, fontSize, align, bold, inverted, underLine);
		}
		public int printStringWithScaleX(String text, int leftSpaces, float charSpace, float lineSpace,
				float xScale, int font, int fontSize, int align, boolean bold, boolean inverted, boolean underLine) {
			return log("printStringWithScaleX", text, leftSpaces, charSpace, lineSpace, xScale, font, fontSize, align, bold, inverted, underLine);
		}
		public int printImage(Bitmap bmp, int algorithm, int align) {
			return log("printImage", bmp, algorithm, align);
		}
		public int printImageBase(Bitmap bmp, int leftSpaces, int algorithm, int align, int charSpace) {
			return log("printImageBase", bmp, leftSpaces, algorithm, align, charSpace);
		}
		public int printBarCode(String text, int height, boolean showCode) {
			return log("printBarCode", text, height, showCode);
		}
		public int printBarCodeBase(String code, int type, int width, int height, int spaces) {
			return log("printBarCodeBase", code, type, width, height, spaces);
		}
		public int printQRCode(String qrData) {
			return log("printQRCode", qrData);
		}
		public int printQRCode(String text, String charset, int size, int align) {
			return log("printQRCode", text, charset, size, align);
		}
		public int printPDF417(String text, int width, int height, int align) {
			return log("printPDF417", text, width, height, align);
		}
		public int printPDF417(String text, int width, int height, int align, int border) {
			return log("printPDF417", text, width, height, align, border);
		}
		public int setGrayLevel(int grayLevel) {
			return log("setGrayLevel", grayLevel);
		}
		public int printerTest() {
			return log("printerTest");
		}
		public int blueToothPrint(int mode, IBluetoothPrintCallback callback) {
			log("blueToothPrint", mode, callback);
			if (mode == 1) {
				bluetoothPrinting = true;
			} else if (mode == 10) {
				bluetoothPrinting = false;
			} else if (mode == 12) {
				return bluetoothPrinting ? 0 : -1;
			}
			return 0;
		}
		public int escposBlueToothPrint(byte[] cmd) {
			return log("escposBlueToothPrint", cmd);
		}
		/** Writes the count as a big-endian int into the first four bytes of mileage. */
		public int getClearPrinterMileage(int fileNo, byte[] mileageOut) {
			ByteBuffer.wrap(mileageOut).putInt(mileage);
			if (fileNo == 1) {
				mileage = 0;
			}
			return log("getClearPrinterMileage", fileNo, mileageOut);
		}
		public int printPaperTrade(int kType, int n) {
			return log("printPaperTrade", kType, n);
		}
		/** Flag 1: use the font that the library left at /sdcard/FontType.TTF; 0: the default font. */
		public int setPrintFontType(byte[] flag) {
			if (flag[0] == 1) {
				return log("setPrintFontType", flag, new File("/sdcard/FontType.TTF").length() + " bytes");
			}
			return log("setPrintFontType", flag);
		}
	};

	/** Serves only the printer, so every code gets it. */
	private final IBinderPool.Stub pool = new IBinderPool.Stub() {
		public IBinder queryBinder(int binderCode) {
			log("queryBinder", binderCode);
			return printer;
		}
		// Android's Binder.linkToDeath does nothing for a local binder; this stub instead keeps
		// the recipient, so a test can call binderDied itself.
		@Override
		public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
			deathRecipient = recipient;
		}
	};

	@Override
	public void onCreate() {
		// The device's shared storage, where the library leaves the print font.
		new File("/sdcard").mkdirs();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return pool;
	}

	private int log(String command, Object... args) {
		String line = command + Arrays.stream(args).map(BinderPoolService::text).collect(Collectors.joining(", ", "(", ")"));
		System.out.println(line);
		lines.add(line);
		return 0;
	}

	private static String text(Object arg) {
		if (arg instanceof byte[]) {
			return Arrays.toString((byte[]) arg);
		}
		if (arg instanceof int[]) {
			return Arrays.toString((int[]) arg);
		}
		if (arg instanceof Bitmap) {
			return "bitmap " + ((Bitmap) arg).getWidth() + "x" + ((Bitmap) arg).getHeight();
		}
		return String.valueOf(arg);
	}
}
