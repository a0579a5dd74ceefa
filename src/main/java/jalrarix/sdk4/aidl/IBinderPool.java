/*
 * Declares the pool whose queryBinder gives the binder for a code; Stub tags itself with the
 * descriptor so asInterface can cast it back.
 */
package jalrarix.sdk4.aidl;

/**
 * Client side of the base service's binder pool, in the shape that the aidl compiler gives.
 */
public interface IBinderPool extends android.os.IInterface {
	abstract class Stub extends android.os.Binder implements IBinderPool {
		private static final String DESCRIPTOR = "jalrarix.sdk4.aidl.IBinderPool";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IBinderPool asInterface(android.os.IBinder obj) {
			if (obj == null) {
				return null;
			}
			// Only an in-process Stub matches; a remote proxy gives null, as Stub has no proxy
			// class.
			return (IBinderPool) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public android.os.IBinder asBinder() {
			return this;
		}
	}

	android.os.IBinder queryBinder(int binderCode) throws android.os.RemoteException;
}
