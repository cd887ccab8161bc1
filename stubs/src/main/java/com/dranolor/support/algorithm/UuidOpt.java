package com.dranolor.support.algorithm;

import java.util.UUID;

/** Stand-in for the framework's UUID helper. */
public class UuidOpt {
    public static String getUuidAsString32() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
