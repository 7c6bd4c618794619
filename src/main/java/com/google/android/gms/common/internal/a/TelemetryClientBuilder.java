/*
 * Creates the client object for an API registration: buildClient passes the context, looper,
 * client settings and both connection listeners to a new e_2, so each call gives a fresh instance.
 */
package com.google.android.gms.common.internal.a;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;

/**
 * Builds the e_2 telemetry client that d_2 registers as "ClientTelemetry.API".
 */
final class TelemetryClientBuilder extends Api.AbstractClientBuilder<e_2, TelemetryLoggingOptions> {
    /**
     * The library's API machinery calls this whenever it needs a client, and TelemetryTest calls
     * it directly to get an e_2 it can hand binders to.
     */
    @Override
    public final e_2 buildClient(Context context, Looper looper, ClientSettings settings, TelemetryLoggingOptions options,
            ConnectionCallbacks callbacks, OnConnectionFailedListener listener) {
        return new e_2(context, looper, settings, callbacks, listener);
    }
}
