package jalrarix.sdk4.libbasebinder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.RemoteException;
import android.text.TextPaint;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jalrarix.sdk4.aidl.IBluetoothPrintCallback;
import jalrarix.sdk4.aidl.IPrinter;

/**
 * Thin wrapper over the IPrinter service. Each call goes over binder, so every method can throw
 * RemoteException and returns the service's status code unchanged.
 */
public class Printer extends BinderConnector {
	final static String TAG = "Printer";
	private IPrinter mPrinterService;
	/**
	 * Printable width used by the line estimate below. The fixed 384 x 384 PDF417 size uses the
	 * same value.
	 */
	public static final int PAPER_WIDTH = 384;
	private String mPath = "";

	public Printer(Context context) {
		super();
		// Binds the shared pool connection and blocks until it is connected, so getBinder below
		// has a pool to query. When a pool is already held, no new binding is made.
		getInstance(context);
		// getBinder returns null when no pool is held, and asInterface then yields null. The
		// service field is usable only after a completed connection.
		mPrinterService = IPrinter.Stub.asInterface(getBinder(BINDER_NONE));
	}

	/**
	 * 获取打印机状态
	 * @param arry 状态
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int getPrinterStatus(int[] arry) throws RemoteException {
		return mPrinterService.getPrinterStatus(arry);
	}

	/**
	 * 清除缓存
	 * @return 0 执行成功; 负数 执行异常 
	 * @throws RemoteException
	 */
	public int clearPrintDataCache() throws RemoteException {
		return mPrinterService.clearPrintDataCache();
	}

	/**打印初始化
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int printInit() throws RemoteException {
		return mPrinterService.printInit();
	}

	/**打印走纸
	 * 
	 * @param paperIndex 走纸单位
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int printPaper(int paperIndex) throws RemoteException {
		return mPrinterService.printPaper(paperIndex);
	}

	/**
	 * 结束打印走纸
	 * @return 0 执行成功; 负数 执行异常 
	 * @throws RemoteException
	 */
	public int printFinish() throws RemoteException {
		return mPrinterService.printFinish();
	}

	/**普通打印字串
	 * 
	 * @param text 要打印的字串
	 * @param fontSize 字符大小
	 * @param align 对齐方向0--靠左 1--居中 2--靠右
	 * @param bold 是否 粗体字
	 * @param inverted 是否 倒置字
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int printString(String text, int fontSize,Align align, boolean bold,boolean inverted) throws RemoteException {
		return mPrinterService.printString(text, fontSize, align.mAlign, bold, inverted);
	}

	/**普通打印字串(升级扩展)
	 * 
	 * @param text 要打印的字串
	 * @param font 字体类型 0 default、1 monospace、2 serif、3 sans_serif、4 default_bold、
	 * @param fontSize 字符大小
	 * @param align 0--靠左 1--居中 2--靠右
	 * @param bold 是否 粗体字
	 * @param inverted 是否 斜体字
	 * @param underLine 是否下划线
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int printString(String text, Font font,int fontSize, Align align,
			boolean bold, boolean inverted, boolean underLine) throws RemoteException {
		/* 根据打印内容的字体大小，进行占行预算，修正回车换行占行偏差 */
		TextPaint paint = new TextPaint();
		// The paint copies the size, skew and typeface of the request, so measureText gives
		// roughly the width the text will take.
		paint.setTextSize(fontSize);
		
		// Inverted requests are measured with a -0.5 skew, to match the italic flag sent to the
		// service.
		if(inverted){   
              paint.setTextSkewX(-0.5f);   
		}
		Typeface typeface = Typeface.DEFAULT;
		// A null font throws NullPointerException here. Every Font constant has a case, so the
		// DEFAULT set above is only the initial value.
		switch (font) {
		  case DEFAULT://default:
			 typeface = Typeface.DEFAULT;
		 break;
		  case MONOSPACE://monospace:
			 typeface = Typeface.MONOSPACE;
		 break;
		  case SERIF://serif:
			 typeface = Typeface.SERIF;
			break;
		  case SANS_SERIF://sans_serif:
			 typeface = Typeface.SANS_SERIF;
		  break;
		  case DEFAULT_BOLD://default_bold
			 typeface = Typeface.DEFAULT_BOLD;
			 break;
		}
		paint.setTypeface(typeface);
		float contentSize = paint.measureText(text);
		/*占行偏移参数，默认是1*/
		float lineSpacing  = 1f;
		// Text up to the full width, including exactly 384, counts as one line.
		if(contentSize <= PAPER_WIDTH){
			/*均占一行*/
			lineSpacing = 1f;
		}else{
			/* 按纸宽计算整行数，有余数时再加1.5 */
			float remainder = contentSize%PAPER_WIDTH;
			// The cast applies before the division, so this divides the truncated width as
			// integers. For example, 900 gives 2 and 768.5 also gives 2.
			int fullLines =  (int)contentSize/PAPER_WIDTH;
			lineSpacing = fullLines;
			// Any remainder adds 1.5 rather than 1. 900 is 2 full lines with 132 left over and
			// gives 3.5, while exactly 768 gives 2.
			if(remainder > 0){
				lineSpacing = (float) (fullLines+1.5);
			}
		}
		Log.d("send--BasePrint", "fontSize=="+fontSize+"\ncontentSize=="+contentSize+"\nlineSpacing=="+lineSpacing+"\nalign=="+align+"\nisBold=="+bold+"\nisItalic=="+inverted);

		// This overload always sends zero left spaces and zero char spacing, with the estimate as
		// the line spacing.
		return mPrinterService.printStringExt(text, 0, 0, lineSpacing, font.mFont, fontSize,align.mAlign, bold, inverted, underLine);
	}

	/**基本调用文本打印的方法
	 * 用于普通打印字串(升级扩展)
	 * 
	 * @param text 要打印的字串
	 * @param left_spaces 左边空格数量 
	 * @param char_space 占位倍数
	 * @param line_space 行间距
	 * @param font_size 字符大小
	 * @param align 0--靠左 1--居中 2--靠右
	 * @param bold 是否 粗体字
	 * @param inverted 是否倒置
	 * @param under_line 是否下划线
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int printStringBase(String text, int left_spaces, float char_space, float line_space, int font_size,Align align
			, boolean bold, boolean inverted, boolean under_line) throws RemoteException {
		return mPrinterService.printStringBase(text, left_spaces,char_space, line_space, font_size, align.mAlign, bold, inverted, under_line);
	}
	/**扩展调用文本打印的方法
	 * 用于普通打印字串(升级扩展)
	 * 
	 * @param text 要打印的字串
	 * @param left_spaces 左边空格数量 
	 * @param char_space 占位倍数
	 * @param line_space 行间距
	 * @param ftype 字体类型 0 default、1 monospace、2 serif、3 sans_serif、4 default_bold、
	 * @param font_size 字符大小
	 * @param align 0--靠左 1--居中 2--靠右
	 * @param bold 是否 粗体字
	 * @param inverted 是否倒置
	 * @param under_line 是否下划线
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int printStringExt(String text, int left_spaces, float char_space, float line_space, Font ftype, int font_size, Align align,
		 boolean bold, boolean inverted, boolean under_line) throws RemoteException {
	return mPrinterService.printStringExt(text, left_spaces,char_space, line_space, ftype.mFont, font_size, align.mAlign, bold, inverted, under_line);
}
	
	/**普通打印两个字串在同一行
	 * 
	 * @param text1 要打印的字串1
	 * @param text2	要打印的字串2
	 * @param lineSpace 行间距
	 * @param fType 字体类型 0 default、1 monospace、2 serif、3 sans_serif、4 default_bold、
	 * @param fontSize 字符大小
	 * @param align 对齐方向0--靠左 1--居中 2--靠右
	 * @param bold 是否 粗体字
	 * @param inverted 是否 倒置字
	 * @param under_line 是否下划线
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int print2StringInLine(String text1,String text2,float lineSpace, Font fType, int fontSize,
			Align align, boolean bold, boolean inverted, boolean under_line) throws RemoteException {
		return mPrinterService.print2StringInLine(text1, text2, lineSpace, fType.mFont, fontSize, align.mAlign, bold, inverted, under_line);
	}

	/**带有X轴放大/ 缩小功能的 文本打印方法
	 * 用于普通打印字串(升级扩展)
	 * 
	 * @param text 要打印的字串
	 * @param left_spaces 左边空格数量 
	 * @param char_space 占位倍数
	 * @param line_space 行间距
	 * @param x_scale 放大或者缩小字宽
	 * @param ftype 字体类型 0 default、1 monospace、2 serif、3 sans_serif、4 default_bold、
	 * @param font_size 字符大小
	 * @param align 0--靠左 1--居中 2--靠右
	 * @param bold 是否 粗体字
	 * @param inverted 是否倒置
	 * @param under_line 是否下划线
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
public int printStringWithScaleX(String text, int left_spaces, float char_space, float line_space,
		float x_scale, Font ftype, int font_size, Align align, boolean bold,
		boolean inverted, boolean under_line) throws RemoteException {
	return mPrinterService.printStringWithScaleX(text, left_spaces,char_space, line_space, x_scale, ftype.mFont, font_size, align.mAlign, bold, inverted, under_line);
}


	/**普通打印图像
	 * 
	 * @param bmp 要打印的图像
	 * @param algorithm 图像处理参数
	 * @param align 对齐方向0--靠左 1--居中 2--靠右
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int printImage(Bitmap bmp, int algorithm, Align align) throws RemoteException {
		return mPrinterService.printImage(bmp, algorithm, align.mAlign);
	}

	/**普通打印图像(扩展)
	 * 
	 * @param bmp 要打印的图像
	 * @param left_spaces 空格数量
	 * @param algorithm 图像处理参数
	 * @param align 对齐方向0--靠左 1--居中 2--靠右
	 * @param char_space 偏移
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int printImageBase(Bitmap bmp,int left_spaces, int algorithm, Align align
			,int char_space) throws RemoteException {
		return mPrinterService.printImageBase(bmp,left_spaces, algorithm, align.mAlign,char_space);
	}
	/**打印条码(常规)
	 * 
	 * @param text 条码内容
	 * @param height 高度
	 * @param bShowCode 是否显示条码内容
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int printBarCode(String text,int height, boolean bShowCode)
			throws RemoteException {
		return mPrinterService.printBarCode(text, height, bShowCode);
	}

	/**打印条码(扩展)
	 * 
	 * @param code 条码内容
	 * @param type 条形码类型
	 * @param width 条形码宽度
	 * @param height 条形码的高度
	 * @param spaces 空格数量
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int printBarCodeBase(String code, BarcodeType type,  BarcodeWidth width, int height, int spaces) throws RemoteException {
		return mPrinterService.printBarCodeBase(code, type.mType, width.mValue, height, spaces);
	}
	/**
	 * 打印二维码(常规)
	 * @param qrData 二维码内容
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int printQRCode(String qrData) throws RemoteException {
		return mPrinterService.printQRCode(qrData);
	}
	/**
	 * 打印二维码(可设置尺寸，居中，UTF-8编码)
	 * @param text 二维码内容
	 * @param width 二维码尺寸
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int printQRCode(String text,int width) throws RemoteException {
		// Encoding is fixed to UTF-8 and the code is centred. The three-argument overload takes an
		// alignment.
		return mPrinterService.printQRCode(text, "UTF-8", width, Align.CENTER.mAlign);
	}
	
	/**打印二维码(扩展，UTF-8编码)
	 * 
	 * @param text 二维码内容
	 * @param size 二维码尺寸
	 * @param align 对齐方向
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int printQRCode(String text,int size, Align align) throws RemoteException {
		return mPrinterService.printQRCode(text, "UTF-8", size, align.mAlign);
	}
	/**打印PDF417(常规)
	 * 
	 * @param text
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int printPDF417(String text)throws RemoteException {
		// Uses the paper width for both sides and centres the code.
		return mPrinterService.printPDF417(text, PAPER_WIDTH, PAPER_WIDTH, Align.CENTER.mAlign);
	}
	/**打印PDF417(扩展)
	 * 
	 * @param text
	 * @param border 留白
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int printPDF417(String text,int border)throws RemoteException {
		return mPrinterService.printPDF417(text, PAPER_WIDTH, PAPER_WIDTH, Align.CENTER.mAlign, border);
	}

	public int printPDF417(String text, int width, int height) throws RemoteException {
		return mPrinterService.printPDF417(text, width, height, Align.CENTER.mAlign);
	}
	public int printPDF417(String text, int width, int height, Align align,int border) throws RemoteException {
		return mPrinterService.printPDF417(text, width, height, align.mAlign, border);
	}

	public int printPDF417(String text, int width, int height, Align align) throws RemoteException {
		return mPrinterService.printPDF417(text, width, height, align.mAlign);
	}
	public int printPDF417(String text, int width, int height,int border) throws RemoteException {
		return mPrinterService.printPDF417(text, width, height,Align.CENTER.mAlign, border);
	}
	
	/**
	 * 设置灰度参数。
	 * @param graylevel 灰度
	 * @return 0 成功；负数 执行异常 
	 * @throws RemoteException
	 */
	public int setGrayLevel(int graylevel)throws RemoteException
	{
		return mPrinterService.setGrayLevel(graylevel);
	}
	/**
	 * 打印机测试
	 * @throws RemoteException
	 */
	public int SDK_Printer_Test() throws RemoteException {
		return mPrinterService.printerTest();
	}
	//蓝牙打印机相关接口
	/**
	 * 蓝牙打印初始化
	 */
	public int initBlueToothPrint(IBluetoothPrintCallback callback) throws RemoteException {
		// Only initialisation registers a callback. The other Bluetooth modes pass null.
		return mPrinterService.blueToothPrint(1, callback);
	}

	/**
	 * 快速打印模式
	 */
	public int startBlueToothPrint()throws RemoteException {
		return mPrinterService.blueToothPrint(2, null);
	}
	/**
	 * 完成
	 */
	public int finishBlueToothPrint()throws RemoteException {
		return mPrinterService.blueToothPrint(10, null);
	}

	/**
	 * 检查蓝牙状态
	 */
	public int CheckBlueToothPrintStatus()throws RemoteException {
		return mPrinterService.blueToothPrint(12, null);
	}
	/**
	 * 发送ESCPOS指令
	 * @throws RemoteException 
	 */
	public int escposBlueToothPrint(byte[] cmd) throws RemoteException {
		return mPrinterService.escposBlueToothPrint(cmd);
	}

	/**
	 * 获取打印机里程
	 * @param fileNo 0 读取，1 清零
	 * @param  mileage 里程
	 * @throws RemoteException
	 */
	public int Get_ClearPrinterMileage(int fileNo,byte[] mileage) throws RemoteException
	{
		return mPrinterService.getClearPrinterMileage(fileNo, mileage);
	}

	/**
	 * 第二轨道打印
	 * @param kType
	 *            类型
	 * @param n
	 *            行数
	 * @return 0 执行成功; 负数 执行异常
	 * @throws RemoteException
	 */
	public int printPaper_trade(int kType, int n) throws RemoteException {
		return mPrinterService.printPaperTrade(kType, n);
	}
	/**
	 * 设置打印字库
	 * @param context
	 * @param path
	 *            字库名字( 字库必须是assets中的文件，传空串则恢复默认字库)
	 * @throws IOException
	 * @throws RemoteException
	 */
	public void setPrintFontType(Context context, String path)
			throws IOException, RemoteException {
		byte[] buf = new byte[1];
		// Only the empty string restores the default font. A null path is not treated as empty and
		// fails at new File below.
		if ("".equals(path)) {
			buf[0] = 0;
			mPrinterService.setPrintFontType(buf);
		} else {
			// The path goes through File to normalise separators before the asset lookup.
			InputStream is = context.getAssets().open((new File(path).getPath()));
			// The service is sent only a one-byte flag, not the font data or path. The copy has to
			// be at this fixed file before the flag is sent.
			File tfile = new File("/sdcard/FontType.TTF");
			// Both streams are closed when the copy ends, also when a read or write fails.
			try (is; OutputStream fos = new FileOutputStream(tfile)) {
				byte[] b = new byte[1024];
				int i = 0;
				// Copies until read returns -1, which happens only at end of stream.
				while ((i = is.read(b)) != -1) {
					if (i != 0) {
						fos.write(b, 0, i);
					} else {
						// After a zero-length read, a single-byte read keeps the loop moving. A -1
						// from it ends the copy.
						int c = is.read();
						if (c < 0) {
							break;
						}
						fos.write(c);
					}
				}
			}
			// Flag 1 is sent only after the output is closed, so the file is complete when the
			// service is told to use it.
			buf[0] = 1;
			mPrinterService.setPrintFontType(buf);
		}
	}
   

	/**
	 * These int codes are what the service receives: 0 left, 1 centre, 2 right. They are set
	 * explicitly, so reordering the constants does not change them.
	 */
	public enum Align {
		LEFT(0), CENTER(1), RIGHT(2);
		private int mAlign;
		Align(int align) {
			mAlign = align;
		}
	}
	public enum Font {
		DEFAULT(0), MONOSPACE(1), SERIF(2), SANS_SERIF(3),DEFAULT_BOLD(4);
		private final int mFont;
		Font(int font) {
			mFont = font;
		}
	}
	/**
	 * Codes are passed unchanged to printBarCodeBase. Changing a number changes the symbology the
	 * service is asked to draw.
	 */
	public enum BarcodeType {
		AZTEC(0), CODABAR(1),CODE_39(2),CODE_93(3),CODE_128(4),DATA_MATRIX(5),EAN_8(6),EAN_13(7),ITF(8),MAXICODE(9),PDF_417(10),QR_CODE(11),RSS_14(12),RSS_EXPANDED(13),UPC_A(14),UPC_E(15),UPC_EAN_EXTENSION(16);
		private int mType;
		BarcodeType(int type) {
			mType = type;
		}
	}
	/**
	 * Width values sent unchanged to the service. Only 2 to 5 are offered.
	 */
	public enum BarcodeWidth {
		SMALL(2), NORMAL(3),LARGE(4),HUGE(5);
		private final int mValue;
		BarcodeWidth(int value) {
			mValue = value;
		}
	}
}
