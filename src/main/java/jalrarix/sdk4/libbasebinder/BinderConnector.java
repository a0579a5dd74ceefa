/*
 * Binds to a remote pool service and hands out binders from it by code. The private constructor
 * binds and blocks until onServiceConnected stores the pool proxy and releases the latch;
 * getBinder then queries that pool. The pool is static and shared by every instance. When the
 * remote process dies, the death recipient clears the pool and binds again.
 */
package jalrarix.sdk4.libbasebinder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.util.concurrent.CountDownLatch;

public class BinderConnector {
	private Context mContext;
	public static final int BINDER_NONE = -1;
	private static final String TAG = "BaseBinder";
	private static volatile jalrarix.sdk4.aidl.IBinderPool sBinderPool = null;
	private CountDownLatch connectLatch;
	private static volatile BinderConnector sInstance;
	protected boolean connected = false;

	private BinderConnector(Context ctx) {
		mContext = ctx;
		sBinderPool = null;
		connectService();
	}
	/**
	 * Used by subclasses; it neither binds nor sets a context, so a subclass calls getInstance to
	 * connect.
	 */
	public BinderConnector() {
		super();
	}
	/**
	 * The check is on the pool rather than the instance, so a new connector, with a new blocking
	 * bind, is made whenever the pool is null, such as after the remote side died.
	 */
	static BinderConnector getInstance(Context context) {
		if (sBinderPool == null) {
			synchronized (BinderConnector.class) {
				if (sBinderPool == null) {
					sInstance = new BinderConnector(context);
				}
			}
		}
		return sInstance;
	}
	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName cName, IBinder binder) {
			Log.e(TAG, "mBinderPoolConnection onServiceConnected start 1 --->>>");
			sBinderPool = jalrarix.sdk4.aidl.IBinderPool.Stub.asInterface(binder);
			Log.e(TAG, "mBinderPoolConnection onServiceConnected start 2 --->>>");
			try {
				Log.e(TAG, "mBinderPoolConnection onServiceConnected start 3 --->>>");
				sBinderPool.asBinder().linkToDeath(mDeathRecipient, 0);
				Log.e(TAG, "mBinderPoolConnection onServiceConnected start 4 --->>>");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			// Releases the await in connectService; the pool is assigned before this, so the
			// waiter sees it set.
			connectLatch.countDown();
			connected = true;
		}
		@Override
		public void onServiceDisconnected(ComponentName cName) {
		}
	};

	private IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {

		@Override
		public void binderDied() {
			sBinderPool.asBinder().unlinkToDeath(mDeathRecipient, 0);
			sBinderPool = null;
			connectService();
		}
	};
	// 绑定服务并阻塞等待连接完成
	private synchronized void connectService() {
		// A fresh latch for each bind, because a latch that has counted down to zero cannot be
		// reset.
		connectLatch=new CountDownLatch(1);
		Intent intent = new Intent("jalrarix.sdk4.base.service.BinderPoolService"); 
		intent.setPackage("jalrarix.sdk4.base");
		mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		Log.e(TAG, "mBinderPoolConnection connectBinderPoolService start 1 --->>>");
		try {
			Log.e(TAG, "mBinderPoolConnection connectBinderPoolService start 2 --->>>");
			connectLatch.await();
			Log.e(TAG, "mBinderPoolConnection connectBinderPoolService start 3 --->>>");
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	static IBinder getBinder(int binderCode) {
		IBinder ibinder = null;
		if (sBinderPool != null) {
			try {
				ibinder = sBinderPool.queryBinder(binderCode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Null when no pool is connected or the query throws.
		return ibinder;
	}

}
