package com.elsavia.tagent;

/**
 * Switches on the agent's debug logs and monitor counters.
 */
public class DebugConfig {
    public static boolean enabled = false;
}
