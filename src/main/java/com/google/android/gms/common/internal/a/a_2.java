/*
 * Binder proxy for the remote telemetry service, used when the binder is not local.
 * a(TelemetryData) gets a parcel from zaa, passes it with the data to zac.zac, then hands it to
 * zad with code 1.
 */
package com.google.android.gms.common.internal.a;

import android.os.IBinder;
import android.os.Parcel;

import android.os.RemoteException;
import com.google.android.gms.internal.base.zaa;
import com.google.android.gms.internal.base.zac;

import com.google.android.gms.common.internal.TelemetryData;

public final class a_2 extends zaa implements b_2 {
    a_2(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    @Override
    public final void a(TelemetryData data) throws RemoteException {
        Parcel parcel = zaa();
        zac.zac(parcel, data);
        zad(1, parcel);
    }
}
