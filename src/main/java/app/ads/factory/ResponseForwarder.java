/*
 * Relays an n8_2 outcome to a RemoteResultCallback: l() passes the result list to onResults and
 * v() turns a throwable into an onError message, logging any RemoteException instead of rethrowing
 * it. Both need the RemoteResultCallback constructor; the AdFormatInfo one stores only the format.
 */
package app.ads.factory;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.n8_2;

import java.util.ArrayList;

import javax.annotation.Nonnull;

import adformat.AdFormatInfo;
import app.core.RemoteResultCallback;

import ads.network.AdsLog;

/**
 * Forwards the outcome of a request to a remote callback.
 */
public final class ResponseForwarder implements n8_2 {

	public final Object callback;

	public ResponseForwarder(AdFormatInfo callback) {
		this.callback = callback.format;
	}

	public ResponseForwarder(RemoteResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void l(@Nonnull Object result) {
		ArrayList list = (ArrayList) result;
		try {
			((RemoteResultCallback) callback).onResults(list);
		} catch (RemoteException e) {
			AdsLog.logErrorThrowable("", e);
		}
	}

	@Override
	public void v(Throwable t) {
		try {
			RemoteResultCallback target = (RemoteResultCallback) callback;
			String valueOf = String.valueOf(t.getMessage());
			// String.valueOf turns a null message into "null", so the bare prefix is sent only for
			// an empty message.
			target.onError(valueOf.length() != 0 ? "Internal error: ".concat(valueOf) : new String("Internal error: "));
		} catch (RemoteException e) {
			AdsLog.logErrorThrowable("", e);
		}
	}
}
