package com.google.android.gms.common.internal.a;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.l;
import com.google.android.gms.common.api.internal.n;
import com.google.android.gms.common.c_2;
import com.google.android.gms.common.internal.s;
import com.google.android.gms.common.internal.t;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class d_2 extends GoogleApi<com.google.android.gms.common.api.a_2.d_2.d_3> implements t {
    private static final com.google.android.gms.common.api.a_2.g_2<e_2> k = new com.google.android.gms.common.api.a_2.g_2<>();
    private static final com.google.android.gms.common.api.a_2.a_3<e_2, com.google.android.gms.common.api.a_2.d_2.d_3> l = new f_2();
    /**
     * Registered as "ClientTelemetry.API", built from the l builder and the k key.
     */
    private static final com.google.android.gms.common.api.a_2<com.google.android.gms.common.api.a_2.d_2.d_3> m = new com.google.android.gms.common.api.a_2<>("ClientTelemetry.API",
            d_2.l, d_2.k);

    public d_2(Context context) {
        super(context, m, com.google.android.gms.common.api.a_2.d_2.a, GoogleApi.a_2.a);
    }

    @Override
    public final Task<Void> a(s data) {
        // Builds a call that runs on the bound e_2 client.
        n.a_2 callBuilder = n.a();
        callBuilder.a(new c_2[]{c.b.a.d.c.b.d_2.a});
        callBuilder.a(false);
        // Sends the data through the bound telemetry service and completes the task
        callBuilder.a((l<e_2, TaskCompletionSource>) (client, source) -> {
            // The task completes with null as soon as the binder call returns. An exception thrown
            // here is not turned into a result.
            client.u().a(data);
            source.a(null);
        });
        return a(callBuilder.a());
    }
}
