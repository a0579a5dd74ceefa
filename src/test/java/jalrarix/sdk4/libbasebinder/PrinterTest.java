/*
 * Sends every kind of Printer call to BinderPoolService and compares the lines it records with
 * expected ones. Those expected lines spell out how Printer maps its constants and fills in
 * defaults for IPrinter. The first @Before binds once and keeps the service and Printer in static
 * fields for later tests, and every test starts with the recorded lines cleared. Calls that block
 * on the connection go through onWorker.
 */
package jalrarix.sdk4.libbasebinder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jalrarix.sdk4.aidl.IBinderPool;
import jalrarix.sdk4.base.service.BinderPoolService;
import jalrarix.sdk4.libbasebinder.Printer.Align;
import jalrarix.sdk4.libbasebinder.Printer.BarcodeType;
import jalrarix.sdk4.libbasebinder.Printer.BarcodeWidth;
import jalrarix.sdk4.libbasebinder.Printer.Font;

/**
 * Each job through Printer bound to the base-service stand-in. BinderConnector keeps its pool in
 * static fields, which live as long as Robolectric's sandbox, so the bind is made once and shared.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterTest {
	/**
	 * The library's bind must use an Intent matching this one, or Robolectric never hands over the
	 * registered binder.
	 */
	private static final Intent BIND = new Intent("jalrarix.sdk4.base.service.BinderPoolService").setPackage("jalrarix.sdk4.base");
	private static BinderPoolService service;
	private static Printer printer;
	private Context context;

	@Before
	public void bind() throws Exception {
		context = RuntimeEnvironment.getApplication();
		if (printer == null) {
			service = serve();
			printer = onWorker(() -> new Printer(context));
		}
		// Cleared every time, so each test's expected list starts with its own first command.
		service.lines.clear();
	}

	/** Hands a new stand-in's binder to the library's next bind. */
	private BinderPoolService serve() {
		BinderPoolService stub = Robolectric.setupService(BinderPoolService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(BIND,
				new ComponentName("jalrarix.sdk4.base", BinderPoolService.class.getName()), stub.onBind(BIND));
		return stub;
	}

	/** Binding blocks until the connection, which arrives on the main thread. */
	private static <T> T onWorker(Callable<T> job) throws Exception {
		FutureTask<T> task = new FutureTask<>(job);
		new Thread(task).start();
		// Idles the main looper, where the connection arrives, until the job ends or 10 seconds
		// pass. A job still running then makes get throw TimeoutException after one more second,
		// and a job that threw gives ExecutionException.
		for (long end = System.currentTimeMillis() + 10_000; !task.isDone() && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		return task.get(1, TimeUnit.SECONDS);
	}

	@Test
	public void connectsToThePrinterInThePool() throws Exception {
		int[] status = {-1};
		assertEquals(0, printer.getPrinterStatus(status));
		assertEquals(0, status[0]);
		assertEquals(List.of("getPrinterStatus([-1])"), service.lines);
	}

	@Test
	public void runsAPrinterSession() throws Exception {
		printer.printInit();
		printer.clearPrintDataCache();
		printer.setGrayLevel(3);
		printer.SDK_Printer_Test();
		printer.printFinish();
		assertEquals(List.of("printInit()", "clearPrintDataCache()", "setGrayLevel(3)", "printerTest()", "printFinish()"),
				service.lines);
	}

	@Test
	public void printsText() throws Exception {
		printer.printString("a", 24, Align.RIGHT, true, false);
		// With a Font, printString goes out as printStringExt with leftSpaces 0, charSpace 0.0 and
		// lineSpace 1.0. Across these lines Align LEFT, CENTER, RIGHT become 0, 1, 2, and Font
		// DEFAULT, MONOSPACE, SERIF, SANS_SERIF, DEFAULT_BOLD become 0 to 4.
		printer.printString("b", Font.SERIF, 24, Align.CENTER, false, true, true);
		printer.printStringBase("c", 1, 1.5f, 2f, 20, Align.LEFT, false, false, true);
		printer.printStringExt("d", 2, 1f, 1f, Font.MONOSPACE, 16, Align.RIGHT, true, true, false);
		printer.print2StringInLine("e", "f", 1f, Font.SANS_SERIF, 24, Align.LEFT, false, false, false);
		printer.printStringWithScaleX("g", 0, 1f, 1f, 2f, Font.DEFAULT_BOLD, 24, Align.CENTER, true, false, false);
		assertEquals(List.of("printString(a, 24, 2, true, false)",
				"printStringExt(b, 0, 0.0, 1.0, 2, 24, 1, false, true, true)",
				"printStringBase(c, 1, 1.5, 2.0, 20, 0, false, false, true)",
				"printStringExt(d, 2, 1.0, 1.0, 1, 16, 2, true, true, false)",
				"print2StringInLine(e, f, 1.0, 3, 24, 0, false, false, false)",
				"printStringWithScaleX(g, 0, 1.0, 1.0, 2.0, 4, 24, 1, true, false, false)"), service.lines);
	}

	@Test
	public void estimatesTheLinesThatTextTakes() throws Exception {
		// Printer derives lineSpace from the text: at size 24 these expect 1.0 for 384 characters,
		// 2.0 for 768 and 2.5 for 400.
		printer.printString("x".repeat(384), Font.DEFAULT, 24, Align.LEFT, false, false, false);
		printer.printString("x".repeat(768), Font.DEFAULT, 24, Align.LEFT, false, false, false);
		printer.printString("x".repeat(400), Font.DEFAULT, 24, Align.LEFT, false, false, false);
		// Only line ends are checked, since each line begins with the long text.
		assertTrue(service.lines.get(0).endsWith(", 0, 0.0, 1.0, 0, 24, 0, false, false, false)"));
		assertTrue(service.lines.get(1).endsWith(", 0, 0.0, 2.0, 0, 24, 0, false, false, false)"));
		assertTrue(service.lines.get(2).endsWith(", 0, 0.0, 2.5, 0, 24, 0, false, false, false)"));
	}

	@Test
	public void printsImages() throws Exception {
		Bitmap bmp = Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888);
		printer.printImage(bmp, 1, Align.CENTER);
		printer.printImageBase(bmp, 2, 0, Align.RIGHT, 3);
		assertEquals(List.of("printImage(bitmap 8x4, 1, 1)", "printImageBase(bitmap 8x4, 2, 0, 2, 3)"), service.lines);
	}

	@Test
	public void printsBarcodes() throws Exception {
		printer.printBarCode("123", 80, true);
		// Both BarcodeType.CODE_128 and BarcodeWidth.LARGE go out as 4.
		printer.printBarCodeBase("456", BarcodeType.CODE_128, BarcodeWidth.LARGE, 60, 2);
		assertEquals(List.of("printBarCode(123, 80, true)", "printBarCodeBase(456, 4, 4, 60, 2)"), service.lines);
	}

	@Test
	public void printsQrCodes() throws Exception {
		printer.printQRCode("a");
		printer.printQRCode("b", 200);
		// Without a charset UTF-8 is sent, and without an Align the value 1, which is CENTER.
		printer.printQRCode("c", 150, Align.RIGHT);
		assertEquals(List.of("printQRCode(a)", "printQRCode(b, UTF-8, 200, 1)", "printQRCode(c, UTF-8, 150, 2)"), service.lines);
	}

	@Test
	public void printsPdf417() throws Exception {
		// Missing width and height become 384 and a missing align becomes 1. A lone int is the
		// border and selects the five-argument call, as does an int after width and height, while
		// an Align there keeps the four-argument one.
		printer.printPDF417("a");
		printer.printPDF417("b", 5);
		printer.printPDF417("c", 300, 100);
		printer.printPDF417("d", 300, 100, Align.LEFT, 6);
		printer.printPDF417("e", 300, 100, Align.RIGHT);
		printer.printPDF417("f", 300, 100, 7);
		assertEquals(List.of("printPDF417(a, 384, 384, 1)", "printPDF417(b, 384, 384, 1, 5)", "printPDF417(c, 300, 100, 1)",
				"printPDF417(d, 300, 100, 0, 6)", "printPDF417(e, 300, 100, 2)", "printPDF417(f, 300, 100, 1, 7)"), service.lines);
	}

	@Test
	public void feedsPaperAndReadsThenClearsTheMileage() throws Exception {
		byte[] mileage = new byte[4];
		printer.printPaper(5);
		printer.printPaper_trade(1, 3);
		printer.Get_ClearPrinterMileage(0, mileage);
		assertArrayEquals(new byte[] {0, 0, 0, 5}, mileage);
		printer.Get_ClearPrinterMileage(1, mileage);
		printer.Get_ClearPrinterMileage(0, mileage);
		assertArrayEquals(new byte[4], mileage);
		assertEquals(List.of("printPaper(5)", "printPaperTrade(1, 3)", "getClearPrinterMileage(0, [0, 0, 0, 5])",
				"getClearPrinterMileage(1, [0, 0, 0, 5])", "getClearPrinterMileage(0, [0, 0, 0, 0])"), service.lines);
	}

	@Test
	public void printsOverBluetoothAndReportsItsStatus() throws Exception {
		assertEquals(0, printer.initBlueToothPrint(() -> null));
		assertEquals(0, printer.CheckBlueToothPrintStatus());
		printer.startBlueToothPrint();
		printer.escposBlueToothPrint(new byte[] {27, 64});
		printer.finishBlueToothPrint();
		assertEquals(-1, printer.CheckBlueToothPrintStatus());
		assertTrue(service.lines.get(0).startsWith("blueToothPrint(1, "));
		assertEquals(List.of("blueToothPrint(12, null)", "blueToothPrint(2, null)", "escposBlueToothPrint([27, 64])",
				"blueToothPrint(10, null)", "blueToothPrint(12, null)"), service.lines.subList(1, 6));
	}

	@Test
	public void setsThePrintFontFromTheAppsAssets() throws Exception {
		printer.setPrintFontType(context, "DejaVuSansMono-Oblique.ttf");
		byte[] font;
		try (InputStream asset = context.getAssets().open("DejaVuSansMono-Oblique.ttf")) {
			font = asset.readAllBytes();
		}
		assertArrayEquals(font, Files.readAllBytes(Paths.get("/sdcard/FontType.TTF")));
		printer.setPrintFontType(context, "");
		assertEquals(List.of("setPrintFontType([1], " + font.length + " bytes)", "setPrintFontType([0])"), service.lines);
	}

	@Test
	public void aFontWithNoAssetThrowsAndSendsNothing() {
		// The asset is read first, so a missing one fails before any service call.
		assertThrows(IOException.class, () -> printer.setPrintFontType(context, "missing.ttf"));
		assertEquals(List.of(), service.lines);
	}

	@Test
	public void bindsAgainWhenTheBaseServiceDies() throws Exception {
		BinderPoolService restarted = serve();
		// Run through onWorker so that, if binderDied waits for the new connection, the main
		// looper can still deliver it.
		onWorker(() -> {
			service.deathRecipient.binderDied();
			return null;
		});
		IBinder expected = IBinderPool.Stub.asInterface(restarted.onBind(BIND)).queryBinder(BinderConnector.BINDER_NONE);
		assertSame(expected, BinderConnector.getBinder(7));
		assertEquals(List.of("queryBinder(-1)", "queryBinder(7)"), restarted.lines);
	}
}
