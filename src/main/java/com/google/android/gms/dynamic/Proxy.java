/*
 * Client side of a remote IObjectWrapper binder, tagged with the same descriptor the Stub
 * attaches.
 */
package com.google.android.gms.dynamic;

import android.os.IBinder;

import com.google.android.gms.internal.cc;

public final class Proxy extends cc implements IObjectWrapper {

    Proxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
