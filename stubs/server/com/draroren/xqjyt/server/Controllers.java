package com.draroren.xqjyt.server;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;

/** Finds the stand-in's controllers (the *Controller classes beside this one) and lets each add its routes. */
final class Controllers {
    private Controllers() {
    }

    static void registerAll(StandIn s) {
        try {
            URL dir = Controllers.class.getResource("");
            for (String name : new File(dir.toURI()).list()) {
                if (name.endsWith("Controller.class")) {
                    Class<?> type = Class.forName(Controllers.class.getPackage().getName() + "."
                            + name.substring(0, name.length() - ".class".length()));
                    Method register = type.getDeclaredMethod("register", StandIn.class);
                    register.setAccessible(true);
                    register.invoke(null, s);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot register the controllers", e);
        }
    }
}
