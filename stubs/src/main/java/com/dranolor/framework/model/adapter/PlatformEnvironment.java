package com.dranolor.framework.model.adapter;

import org.springframework.stereotype.Component;

/** Stand-in for the platform environment bean: injected by the project, never called. */
@Component
public class PlatformEnvironment {
}
