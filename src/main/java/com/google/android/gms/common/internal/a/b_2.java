/*
 * Binder interface with one call, a(TelemetryData), implemented by a_2 and called from d_2.
 */
package com.google.android.gms.common.internal.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.common.internal.TelemetryData;

public interface b_2 extends IInterface {
    void a(TelemetryData data) throws RemoteException;
}
