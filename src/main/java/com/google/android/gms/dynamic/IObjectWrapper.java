/*
 * Declares a Binder interface with no methods of its own, plus a Stub for it. asInterface gives
 * null for a null binder, returns the object itself when the binder lives in this process, and
 * otherwise wraps the binder in a Proxy.
 */
package com.google.android.gms.dynamic;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.cd;

public interface IObjectWrapper extends IInterface {

    public static class Stub extends cd implements IObjectWrapper {

        public Stub() {
            attachInterface(this, "com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static IObjectWrapper asInterface(IBinder iBinder) {
            IObjectWrapper wrapper;
            if (iBinder == null)
                wrapper = null;
            else {
                // This descriptor must equal the one attached in the Stub constructor, or the
                // in-process lookup will not match.
                IInterface localIInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
                if (localIInterface instanceof IObjectWrapper)
                    wrapper = (IObjectWrapper) localIInterface;
                else
                    wrapper = new Proxy(iBinder);
            }
            return wrapper;
        }
    }
}
