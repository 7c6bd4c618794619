package com.google.android.gms.common.internal.a;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.c_2;

/**
 * Client for the remote telemetry service. The descriptor and start action below must match the
 * service side.
 */
public final class e_2 extends com.google.android.gms.common.internal.g_2 {
    public e_2(Context context, Looper looper, com.google.android.gms.common.internal.d_2 settings,
            com.google.android.gms.common.api.internal.d_2 callbacks, com.google.android.gms.common.api.internal.j listener) {
        super(context, looper, 270, settings, callbacks, listener);
    }

    @Override
    protected final IInterface a(IBinder binder) {
        // A null binder gives no interface.
        if (binder == null) {
            return null;
        }
        // In the same process the local object is returned directly; otherwise the binder is
        // wrapped in an a_2 proxy.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (localInterface instanceof b_2) {
            return (b_2) localInterface;
        }
        return new a_2(binder);
    }

    @Override
    public final c_2[] o() {
        return c.b.a.d.c.b.d_2.b;
    }

    @Override
    public final int f() {
        return 203390000;
    }

    @Override
    protected final String v() {
        // Must equal the descriptor used in queryLocalInterface above and in a_2.
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String w() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean z() {
        return true;
    }
}
