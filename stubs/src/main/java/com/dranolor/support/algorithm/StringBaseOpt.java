package com.dranolor.support.algorithm;

import org.apache.commons.lang3.StringUtils;

/** Stand-in for the framework's string helper. */
public class StringBaseOpt {
    /** Left-pads with zeros to the given length; never truncates. */
    public static String fillZeroForString(String str, int length) {
        return StringUtils.leftPad(str, length, '0');
    }
}
