/*
 * Connection client for the telemetry service, created by the TelemetryClientBuilder in d_2.
 * GmsClient uses the start action and descriptor returned here to bind. createServiceInterface
 * turns the bound IBinder into a b_2: the local object when the binder is in the same process,
 * otherwise an a_2 proxy.
 */
package com.google.android.gms.common.internal.a;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.internal.base.zaf;

public final class e_2 extends GmsClient {
    public e_2(Context context, Looper looper, ClientSettings settings,
            ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
        super(context, looper, 270, settings, callbacks, listener);
    }

    @Override
    protected final IInterface createServiceInterface(IBinder binder) {
        // A null binder gives a null interface.
        if (binder == null) {
            return null;
        }
        // This descriptor must match the one in a_2 and getServiceDescriptor, or the local lookup
        // misses.
        IInterface localInterface = binder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (localInterface instanceof b_2) {
            return (b_2) localInterface;
        }
        return new a_2(binder);
    }

    @Override
    public final Feature[] getApiFeatures() {
        return zaf.zab;
    }

    @Override
    public final int getMinApkVersion() {
        return 203390000;
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    protected final boolean getUseDynamicLookup() {
        return true;
    }
}
