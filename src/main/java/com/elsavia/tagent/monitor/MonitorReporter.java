package com.elsavia.tagent.monitor;

import com.elsavia.tool.LogUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Debug reports of what the agent saved and loaded.
 */
public class MonitorReporter {
    /**
     * Adds the number of saved events, repeats included, to save_file.log.
     */
    public static synchronized void reportSaved(HashMap< String, Integer > events) {
        int saved = MonitorStats.getSaveCount();
        for (Integer count : events.values()) {
            saved += count;
        }
        MonitorStats.writeCount("save_file.log", saved);
    }

    public static void reportLoaded(List< String > lines) {
        LogUtil.log("MonitorReporter", "loaded " + lines.size() + " lines for upload");
    }
}
