package com.google.android.gms.common.internal.a;

import android.os.IInterface;

import com.google.android.gms.common.internal.s;

/**
 * Binder interface for sending s data to the client telemetry service.
 */
public interface b_2 extends IInterface {
    void a(s data);
}
