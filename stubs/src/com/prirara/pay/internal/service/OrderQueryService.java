// Stands in for the payment service's order query: every order is unpaid until a test marks it paid.
package com.prirara.pay.internal.service;

import com.prirara.pay.internal.callback.ResultCallback;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Answers the state of an order, synchronously. */
public class OrderQueryService {

    // Read from the polling Timer thread, written from the test's thread.
    private static final Set<String> paidOrders = Collections.synchronizedSet(new HashSet<String>());

    /** Marks the order paid; only tests call this. */
    public static void markPaid(String orderId) {
        paidOrders.add(orderId);
    }

    /** Answers onSuccess with the order id if the order is paid, else onFailed(-1, ...). */
    public static void queryOrder(String orderId, ResultCallback<String> callback) {
        if (paidOrders.contains(orderId)) {
            callback.onSuccess(orderId);
        } else {
            callback.onFailed(-1, "[order not paid] ");
        }
    }
}
