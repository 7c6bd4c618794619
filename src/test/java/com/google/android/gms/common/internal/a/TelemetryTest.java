/*
 * Tests this package's telemetry code at three levels: d_2.log end to end under Robolectric, the
 * e_2 from TelemetryClientBuilder turning binders into service interfaces, and a_2 writing a call
 * into a Binder transaction. TelemetryService is a local Binder implementing b_2 that records the
 * transaction code, the flags and the unparcelled TelemetryData. The bytes helper then lets what
 * arrived be compared byte for byte with what was sent.
 */
package com.google.android.gms.common.internal.a;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.MethodInvocation;
import com.google.android.gms.common.internal.TelemetryData;
import com.google.android.gms.common.internal.TelemetryLoggingOptions;
import com.google.android.gms.tasks.Task;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TelemetryTest {
    /**
     * The interface descriptor each transaction must carry; onTransact enforces it, and a binder
     * attached under it is found locally.
     */
    private static final String SERVICE = "com.google.android.gms.common.internal.service.IClientTelemetryService";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One nested MethodInvocation gives the parcel round trip content beyond the top-level field.
     */
    private final TelemetryData data = new TelemetryData(7,
            Collections.singletonList(new MethodInvocation(270, 0, 0, 10L, 20L, null, null, 0)));

    /** Stands in for Google Play services' telemetry service and keeps what arrives. */
    static class TelemetryService extends Binder implements b_2 {
        int code;
        int flags;
        TelemetryData received;

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            this.code = code;
            this.flags = flags;
            data.enforceInterface(SERVICE);
            // An int marker comes before the parcelable: 0 means null was written, and any other
            // value means a TelemetryData follows.
            received = data.readInt() == 0 ? null : TelemetryData.CREATOR.createFromParcel(data);
            return true;
        }

        @Override
        public void a(TelemetryData data) {
            received = data;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * Comparing marshalled bytes checks that every field survived the trip without relying on how
     * TelemetryData defines equals.
     */
    private static byte[] bytes(TelemetryData data) {
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        return parcel.marshall();
    }

    @Test
    public void logFailsAtTheLibrarysCheckForGooglePlayServices() throws Exception {
        Task<Void> task = new d_2(app).log(data);
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds, give
        // the library time to finish the Task.
        for (int i = 0; i < 500 && !task.isComplete(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(task.isComplete());
        // The library checks for the Play Store before Google Play services; this device has neither.
        Status failure = ((ApiException) task.getException()).getStatus();
        assertEquals(CommonStatusCodes.API_NOT_CONNECTED, failure.getStatusCode());
        assertEquals(ConnectionResult.SERVICE_INVALID, failure.getConnectionResult().getErrorCode());
    }

    @Test
    public void theClientWrapsRemoteBindersAndKeepsALocalService() {
        // The settings carry no account, empty scopes and the app's package; the callbacks do
        // nothing because the client is never connected, only asked to wrap binders.
        e_2 client = new TelemetryClientBuilder().buildClient(app, Looper.getMainLooper(), new ClientSettings(null, Collections.emptySet(), Collections.emptyMap(), 0, null,
                app.getPackageName(), "", null),
                TelemetryLoggingOptions.builder().build(), new ConnectionCallbacks() {
                    public void onConnected(Bundle hint) {
                    }

                    public void onConnectionSuspended(int cause) {
                    }
                }, result -> {
                });
        // A null binder is expected to give a null interface.
        assertNull(client.createServiceInterface(null));
        // A fresh Binder has no local interface for the descriptor, so the client is expected to
        // wrap it in an a_2.
        assertTrue(client.createServiceInterface(new TelemetryService()) instanceof a_2);
        TelemetryService local = new TelemetryService();
        // attachInterface makes queryLocalInterface return this object for SERVICE, so the client
        // should return the same instance rather than a wrapper.
        local.attachInterface(local, SERVICE);
        assertSame(local, client.createServiceInterface(local));
    }

    @Test
    public void aCallThroughTheProxyArrivesAsOneWayTransactionOneWithTheData() throws Exception {
        TelemetryService service = new TelemetryService();
        // The binder is local, so transact reaches onTransact at once on this thread and the
        // fields are set when the call returns.
        new a_2(service).a(data);
        assertEquals(1, service.code);
        // FLAG_ONEWAY means the caller does not wait for a reply.
        assertEquals(IBinder.FLAG_ONEWAY, service.flags);
        assertArrayEquals(bytes(data), bytes(service.received));
    }
}
