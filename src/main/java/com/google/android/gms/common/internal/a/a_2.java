package com.google.android.gms.common.internal.a;

import android.os.IBinder;
import android.os.Parcel;

import c.b.a.d.c.b.c_2;

import com.google.android.gms.common.internal.s;

/**
 * Binder proxy that forwards telemetry data to the remote service under the descriptor given here.
 */
public final class a_2 extends c.b.a.d.c.b.b_2 implements b_2 {
    a_2(IBinder remote) {
        super(remote, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    @Override
    public final void a(s data) {
        Parcel parcel = f();
        c_2.a(parcel, data);
        // Transaction code 1 must match the code the service uses for this method.
        b(1, parcel);
    }
}
