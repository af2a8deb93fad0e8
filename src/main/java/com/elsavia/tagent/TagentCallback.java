package com.elsavia.tagent;

import android.content.Context;

import java.util.HashMap;

/**
 * What the host calls on the agent: configure it once, then report events.
 */
public interface TagentCallback {
    void applyConfig(Context context, TagentConfig config);

    void onEvent(String ev_ct, HashMap< String, String > message);
}
