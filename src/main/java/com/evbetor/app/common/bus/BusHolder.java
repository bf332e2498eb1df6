/*
 * Lazily creates one Otto event bus that is restricted to the main thread, and returns that same
 * bus on every later call.
 */
package com.evbetor.app.common.bus;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

public class BusHolder {

    private static Bus bus;

    public static Bus getBus() {
        if (bus == null) {
            bus = new Bus(ThreadEnforcer.MAIN);
        }
        return bus;
    }
}
