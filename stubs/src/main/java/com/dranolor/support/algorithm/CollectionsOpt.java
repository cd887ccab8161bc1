package com.dranolor.support.algorithm;

import java.util.Arrays;
import java.util.HashSet;

/** Stand-in for the framework's collection helper. */
public class CollectionsOpt {
    @SafeVarargs
    public static <T> HashSet<T> createHashSet(T... items) {
        return new HashSet<>(Arrays.asList(items));
    }
}
