package jalrarix.sdk4.aidl;

import android.graphics.Bitmap;
import android.os.RemoteException;

/**
 * Client side of the base service's printer, in the shape that the aidl compiler gives. Each call
 * returns the service's status code: 0 on success, negative on failure.
 */
public interface IPrinter extends android.os.IInterface {
	abstract class Stub extends android.os.Binder implements IPrinter {
		private static final String DESCRIPTOR = "jalrarix.sdk4.aidl.IPrinter";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IPrinter asInterface(android.os.IBinder obj) {
			if (obj == null) {
				return null;
			}
			return (IPrinter) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}
	}

	/**
	 * The status comes back in arry[0], so the caller passes at least one slot.
	 */
	int getPrinterStatus(int[] arry) throws RemoteException;

	int clearPrintDataCache() throws RemoteException;

	int printInit() throws RemoteException;

	int printPaper(int paperIndex) throws RemoteException;

	int printFinish() throws RemoteException;

	int printString(String text, int fontSize, int align, boolean bold, boolean inverted) throws RemoteException;

	/**
	 * Printer.printString with a Font argument arrives here, with leftSpaces 0, charSpace 0.0 and
	 * a lineSpace that depends on the text's length.
	 */
	int printStringExt(String text, int leftSpaces, float charSpace, float lineSpace, int font, int fontSize,
			int align, boolean bold, boolean inverted, boolean underLine) throws RemoteException;

	int printStringBase(String text, int leftSpaces, float charSpace, float lineSpace, int fontSize, int align,
			boolean bold, boolean inverted, boolean underLine) throws RemoteException;

	int print2StringInLine(String text1, String text2, float lineSpace, int font, int fontSize, int align,
			boolean bold, boolean inverted, boolean underLine) throws RemoteException;

	int printStringWithScaleX(String text, int leftSpaces, float charSpace, float lineSpace, float xScale,
			int font, int fontSize, int align, boolean bold, boolean inverted, boolean underLine) throws RemoteException;

	int printImage(Bitmap bmp, int algorithm, int align) throws RemoteException;

	int printImageBase(Bitmap bmp, int leftSpaces, int algorithm, int align, int charSpace) throws RemoteException;

	int printBarCode(String text, int height, boolean showCode) throws RemoteException;

	int printBarCodeBase(String code, int type, int width, int height, int spaces) throws RemoteException;

	int printQRCode(String qrData) throws RemoteException;

	/**
	 * Printer's shorter printQRCode forms reach this one with charset UTF-8 and align 1.
	 */
	int printQRCode(String text, String charset, int size, int align) throws RemoteException;

	/**
	 * PrinterTest shows Printer sending 384 for a missing width or height and 1 for a missing
	 * align.
	 */
	int printPDF417(String text, int width, int height, int align) throws RemoteException;

	int printPDF417(String text, int width, int height, int align, int border) throws RemoteException;

	int setGrayLevel(int grayLevel) throws RemoteException;

	int printerTest() throws RemoteException;

	/**
	 * Printer's initBlueToothPrint sends mode 1 with the callback, startBlueToothPrint 2,
	 * finishBlueToothPrint 10 and CheckBlueToothPrintStatus 12, the last three with a null
	 * callback.
	 */
	int blueToothPrint(int mode, IBluetoothPrintCallback callback) throws RemoteException;

	int escposBlueToothPrint(byte[] cmd) throws RemoteException;

	int getClearPrinterMileage(int fileNo, byte[] mileage) throws RemoteException;

	int printPaperTrade(int kType, int n) throws RemoteException;

	/**
	 * Printer sends [1] after writing its font to /sdcard/FontType.TTF, and [0] for the default
	 * font.
	 */
	int setPrintFontType(byte[] flag) throws RemoteException;
}
