// Stand-in for Play services' obfuscated binder proxy base: keeps the remote binder and its descriptor.
package com.google.android.gms.internal;

import android.os.IBinder;
import android.os.IInterface;

public class cc implements IInterface {
    private final IBinder remote;
    private final String descriptor;

    protected cc(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
