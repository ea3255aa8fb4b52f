/*
 * Checks how IObjectWrapper.Stub.asInterface chooses its result: null for a null binder, the stub
 * itself when handed that stub's own binder, and otherwise a Proxy wrapping the given binder.
 */
package com.google.android.gms.dynamic;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IObjectWrapperTest {

    @Test
    public void asInterfaceGivesNullTheLocalStubOrAProxy() {
        assertNull(IObjectWrapper.Stub.asInterface(null));
        IObjectWrapper.Stub stub = new IObjectWrapper.Stub();
        // A binder owned by a local stub comes back as that same object, not wrapped.
        assertSame(stub, IObjectWrapper.Stub.asInterface(stub.asBinder()));
        Binder remote = new Binder();
        IObjectWrapper proxy = IObjectWrapper.Stub.asInterface(remote);
        assertTrue(proxy instanceof Proxy);
        assertSame(remote, proxy.asBinder());
    }
}
