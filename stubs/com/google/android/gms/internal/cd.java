// Stand-in for Play services' obfuscated binder stub base: a Binder that is its own IInterface.
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public class cd extends Binder implements IInterface {
    @Override
    public IBinder asBinder() {
        return this;
    }
}
