package com.elsavia.tagent.monitor;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Debug counters and logs, each kept in its own file under the app's files dir.
 */
public class MonitorStats {
    private static File dir;

    public static synchronized void init(Context context) {
        dir = new File(context.getFilesDir(), "tagent_monitor");
        dir.mkdirs();
    }

    /**
     * Adds one to the count kept in the file.
     */
    public static synchronized void count(String file) {
        writeCount(file, readCount(file) + 1);
    }

    /** Events received (on_event.log). */
    public static int getEventCount() {
        return readCount("on_event.log");
    }

    /** Events saved to the store (save_file.log). */
    public static int getSaveCount() {
        return readCount("save_file.log");
    }

    /** Events taken in by the cache (get_file.log). */
    public static int getFetchCount() {
        return readCount("get_file.log");
    }

    /**
     * Appends the line to the file.
     */
    public static synchronized void writeLog(String file, String line) {
        write(file, line + "\n", true);
    }

    public static synchronized void writeCount(String file, int count) {
        write(file, String.valueOf(count), false);
    }

    private static synchronized int readCount(String file) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader(new File(dir, file)));
            try {
                return Integer.parseInt(reader.readLine().trim());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    private static void write(String file, String text, boolean append) {
        try {
            FileWriter writer = new FileWriter(new File(dir, file), append);
            try {
                writer.write(text);
            } finally {
                writer.close();
            }
        } catch (IOException e) {
        }
    }
}
