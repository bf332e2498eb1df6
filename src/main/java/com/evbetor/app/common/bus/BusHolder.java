package com.evbetor.app.common.bus;

import com.squareup.b.b;
import com.squareup.b.i;

public class BusHolder {

    private static b bus;

    public static b getBus() {
        if (bus == null) {
            bus = new b(i.b);
        }
        return bus;
    }
}
