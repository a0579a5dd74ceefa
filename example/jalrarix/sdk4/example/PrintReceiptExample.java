package jalrarix.sdk4.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jalrarix.sdk4.base.service.BinderPoolService;
import jalrarix.sdk4.libbasebinder.Printer;
import jalrarix.sdk4.libbasebinder.Printer.Align;
import jalrarix.sdk4.libbasebinder.Printer.Font;

/**
 * Prints a short receipt as an app would, against the base-service stand-in in stubs/. Robolectric
 * is the host: it hands the stand-in's binder to the library's bind. The stand-in's lines are the
 * output. Run with: mvn -q test -Dtest=PrintReceiptExample
 */
@RunWith(RobolectricTestRunner.class)
public class PrintReceiptExample {
	@Test
	public void printReceipt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent("jalrarix.sdk4.base.service.BinderPoolService").setPackage("jalrarix.sdk4.base");
		// Robolectric gives this binder only to a bindService whose Intent matches bind, so its
		// action and package have to be the ones the library binds with.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("jalrarix.sdk4.base", BinderPoolService.class.getName()),
				Robolectric.setupService(BinderPoolService.class).onBind(bind));

		// The constructor blocks until connected, and the connection arrives on the main thread.
		FutureTask<Printer> connect = new FutureTask<>(() -> new Printer(app));
		new Thread(connect).start();
		// Idling runs the queued connection callback; without it the worker would keep waiting for
		// the connection.
		while (!connect.isDone()) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A failure thrown by the constructor comes back here wrapped in ExecutionException.
		Printer printer = connect.get();

		printer.printInit();
		printer.printString("CORNER SHOP", Font.DEFAULT_BOLD, 32, Align.CENTER, true, false, false);
		printer.print2StringInLine("Coffee", "2.50", 1f, Font.MONOSPACE, 24, Align.LEFT, false, false, false);
		printer.print2StringInLine("Total", "2.50", 1f, Font.MONOSPACE, 24, Align.LEFT, true, false, false);
		printer.printBarCode("000123456789", 80, true);
		printer.printQRCode("https://shop.example/r/000123", 200);
		printer.printPaper(3);
		printer.printFinish();
		int[] status = new int[1];
		printer.getPrinterStatus(status);
		System.out.println("printer status: " + status[0]);
	}
}
