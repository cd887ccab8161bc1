package com.dranolor.framework.model.adapter;

import org.springframework.stereotype.Component;

/** Stand-in for the platform notification bean: injected by the project, never called. */
@Component
public class NotificationCenter {
}
