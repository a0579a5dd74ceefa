package jalrarix.sdk4.aidl;

/**
 * What an app hands to Printer.initBlueToothPrint. The library only passes it on to the base
 * service.
 */
public interface IBluetoothPrintCallback extends android.os.IInterface {
}
