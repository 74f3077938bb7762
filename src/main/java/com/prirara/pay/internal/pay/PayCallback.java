package com.prirara.pay.internal.pay;

import com.prirara.pay.internal.callback.ResultCallback;

/** Receives the result of a payment. */
public interface PayCallback extends ResultCallback<String> {
}
