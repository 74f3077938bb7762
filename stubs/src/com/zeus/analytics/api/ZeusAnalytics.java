// Stand-in for the zeus analytics SDK's ZeusAnalytics: events are recorded and printed, not sent.
package com.zeus.analytics.api;

import com.zeus.core.api.ZeusStub;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Game analytics. Each event is kept as "method(args)", e.g. "onLevelStart(1, 2)".
 */
public class ZeusAnalytics {

    /** Every event received, oldest first. */
    public static final List<String> events = new CopyOnWriteArrayList<>();

    private static final ZeusAnalytics INSTANCE = new ZeusAnalytics();

    public static ZeusAnalytics getInstance() {
        return INSTANCE;
    }

    public void onUserLv(int level) {
        record("onUserLv(" + level + ")");
    }

    public void customEvent(String event) {
        record("customEvent(" + event + ")");
    }

    public void customEvent(String event, Map<String, String> params) {
        record("customEvent(" + event + ", " + params + ")");
    }

    public void customEventObject(String event, Map<String, Object> params) {
        record("customEventObject(" + event + ", " + params + ")");
    }

    public void customEventValue(String event, Map<String, String> params, int value) {
        record("customEventValue(" + event + ", " + params + ", " + value + ")");
    }

    public void onUnlockLevel(String level) {
        record("onUnlockLevel(" + level + ")");
    }

    public void onLevelStart(String level, String stage) {
        record("onLevelStart(" + level + ", " + stage + ")");
    }

    public void onLevelFinish(String level) {
        record("onLevelFinish(" + level + ")");
    }

    public void onLevelFailed(String level) {
        record("onLevelFailed(" + level + ")");
    }

    public void onLevelGiveUp(String level) {
        record("onLevelGiveUp(" + level + ")");
    }

    private static void record(String entry) {
        ZeusStub.record(events, "ZeusAnalytics", entry);
    }
}
