/*
 * Dispatches process lifecycle events to ReumeAdShow. Only ON_START is forwarded, to onStart, and
 * the onAny pass is ignored. When a MethodCallsLogger is given, the call goes through only if the
 * logger approves it, which keeps onStart from running twice for the same event.
 */
package com.calrotra.callingsantaclaus;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ReumeAdShow_LifecycleAdapter implements GeneratedAdapter {
    public final ReumeAdShow receiver;

    public ReumeAdShow_LifecycleAdapter(ReumeAdShow receiver) {
        this.receiver = receiver;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        boolean hasLogger = logger != null;
        if (onAny) return;
        if (event == Lifecycle.Event.ON_START) {
            if (!hasLogger || logger.approveCall("onStart", 1)) {
                this.receiver.onStart();
            }
            return;
        }
    }
}
