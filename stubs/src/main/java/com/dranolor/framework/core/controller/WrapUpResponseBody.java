package com.dranolor.framework.core.controller;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Stand-in: the handler's return value is written as the JSON body (a ResponseData as it is, anything else wrapped in one). */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface WrapUpResponseBody {
}
