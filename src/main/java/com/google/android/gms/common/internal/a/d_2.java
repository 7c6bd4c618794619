/*
 * Public telemetry logging client built on GoogleApi. log(TelemetryData) wraps the send in a
 * TaskApiCall. Once the e_2 client is connected, that call invokes a on its b_2 service and
 * completes the returned Task with null. The static key, builder and Api register this API as
 * "ClientTelemetry.API" with default options and settings.
 */
package com.google.android.gms.common.internal.a;

import android.content.Context;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingClient;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.internal.base.zaf;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class d_2 extends GoogleApi<TelemetryLoggingOptions> implements TelemetryLoggingClient {
    /**
     * Static fields initialise in textual order, and m reads k and l, so both must stay declared
     * above m.
     */
    private static final Api.ClientKey<e_2> k = new Api.ClientKey<>();
    private static final Api.AbstractClientBuilder<e_2, TelemetryLoggingOptions> l = new TelemetryClientBuilder();
    private static final Api<TelemetryLoggingOptions> m = new Api<>("ClientTelemetry.API",
            d_2.l, d_2.k);

    public d_2(Context context) {
        super(context, m, TelemetryLoggingOptions.builder().build(), GoogleApi.Settings.DEFAULT_SETTINGS);
    }

    @Override
    public final Task<Void> log(TelemetryData data) {
        TaskApiCall.Builder callBuilder = TaskApiCall.builder();
        // Requires feature zaf.zaa and turns off automatic resolution when the service lacks it.
        callBuilder.setFeatures(new Feature[]{zaf.zaa});
        callBuilder.setAutoResolveMissingFeatures(false);
        // Sends the data through the bound telemetry service and completes the task
        callBuilder.run((RemoteCall<e_2, TaskCompletionSource<Void>>) (client, source) -> {
            ((b_2) client.getService()).a(data);
            source.setResult(null);
        });
        // Submitted through doBestEffortWrite; the returned Task reports the outcome.
        return doBestEffortWrite(callBuilder.build());
    }
}
