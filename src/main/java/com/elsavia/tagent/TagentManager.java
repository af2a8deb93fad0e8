/*
 * Turns event maps into backtick-separated strings, buffers them in EventCache and, once the
 * buffer reaches cacheLimit, encrypts the buffered entries and saves them to file through
 * TagentModel. A separate upload action reads the saved content back and hands a built request to
 * the Uploader. Every piece of work is posted to one worker Looper, so event building, flushes and
 * uploads run one at a time in posting order. applyConfig must succeed once before onEvent or
 * scheduleAction do anything, because both return early until configured is set. reportUpload
 * feeds its own monitor event back through onEvent, so it is cached like any other event.
 */
package com.elsavia.tagent;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.elsavia.tagent.monitor.MonitorReporter;
import com.elsavia.tagent.monitor.MonitorStats;
import com.elsavia.tool.LogUtil;
import com.elsavia.tool.PrefsUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TagentManager implements TagentCallback, TagentModel.ModelListener, Uploader.UploadCallback, Uploader.UploadStatusListener {
    private Context context;
    EventCache eventCache;
    Handler handler;
    private HandlerThread workerThread;
    private TagentModel model;
    private Uploader uploader;
    int cacheLimit;
    long uploadPeriod;
    private boolean configured = false;
    private volatile boolean firstLaunch = true;

    /**
     * Returns true at most once per process: the first call clears firstLaunch in memory and in
     * prefs, whatever the outcome. It returns true only when the flag was set, the API level is Q
     * or higher and the device id is empty. On pre-Q devices the flag is still consumed but the
     * result is false, and every later call returns false.
     */
    private boolean takeFirstLaunch() {
        boolean noDeviceId = false;
        if (firstLaunch) {
            firstLaunch = false;
            PrefsUtil.getPrefs(context).edit().putBoolean("cf79c465b621", false).apply();
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                return false;
            if (TextUtils.isEmpty(DeviceInfo.getDeviceId(context)))
                noDeviceId = true;
        }
        return noDeviceId;
    }

    /**
     * The worker thread is started here so the Looper exists before the Handler is built on it.
     * The model and uploader are cross-wired as listener and callback to this instance. The stored
     * first-launch flag overrides the field initializer and defaults to true when nothing is
     * saved.
     */
    public TagentManager(Context context, TagentOptions options) {
        this.context = context;
        workerThread = new HandlerThread("TagentManager", Process.THREAD_PRIORITY_DEFAULT);
        workerThread.start();
        handler = new Handler(workerThread.getLooper());

        eventCache = new EventCache();
        model = new TagentModel(context, options);
        uploader = new Uploader(options);
        uploader.addListener(this);
        uploader.setModel(model);
        model.listener = this;
        uploader.callback = this;
        firstLaunch = PrefsUtil.getPrefs(context).getBoolean("cf79c465b621", true);
    }

    @Override
    public final void applyConfig(Context context, TagentConfig config) {
        // Only the first call with a live handler takes effect; later configs are ignored, so
        // cacheLimit, uploadPeriod and the upload URL cannot be changed afterwards.
        if (handler == null || configured) {
            return;
        }

        if (DebugConfig.enabled) {
            Log.d("TagentManager", config.toString());
        }

        model.storeName = config.storeName;
        uploader.uploadUrl = config.uploadUrl;
        uploader.context = context;

        TagentSettings.init(context);
        TagentSettings.setAppKey(config.appKey);
        TagentSettings.setAppVersion(config.appVersion);
        TagentSettings.setChannel(config.channel);
        TagentSettings.setUserId(config.userId);
        TagentSettings.setSdkVersion(config.sdkVersion);

        cacheLimit = config.cacheLimit;
        uploadPeriod = config.uploadPeriod;

        if (DebugConfig.enabled) {
            MonitorStats.init(context);
        }

        // Set last, so events and actions are accepted only after the store name, upload URL,
        // settings and limits above are in place.
        configured = true;
    }

    @Override
    public final void onEvent(final String ev_ct, final HashMap< String, String > message) {
        // Events that arrive before applyConfig are dropped silently, not queued.
        if (handler != null && configured) {
            handler.post(new Runnable() {
                public final void run() {

                    synchronized (TagentManager.this) {
                        // A null or empty map is discarded, so no ev_ct/time-only event is ever
                        // cached.
                        if (message == null || message.isEmpty()) {
                            return;
                        }

                        // The caller's own map is changed in place; after the post it also holds
                        // ev_ct and time.
                        message.put("ev_ct", ev_ct);
                        message.put("time", DeviceInfo.currentTime());

                        String event = "";

                        // Every key gets an "ev_" prefix and a trailing backtick, so ev_ct becomes
                        // "ev_ev_ct". For example {ac=x} with ev_ct "click" gives
                        // "ev_ac=x`ev_ev_ct=click`ev_time=T`", with the entries in HashMap
                        // iteration order.
                        Iterator<Map.Entry<String, String>> it = message.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry<String, String> entry = it.next();
                            event += "ev_" + entry.getKey() + "=" + entry.getValue() + "`";
                        }

                        if (DebugConfig.enabled) {
                            Log.d("TagentManager", "event: " + event);
                            MonitorStats.count("get_file.log");
                            MonitorStats.count("on_event.log");
                        }

                        eventCache.add(event);

                        int cacheSize = eventCache.size();
                        if (DebugConfig.enabled) {
                            Log.d("TagentManager", "event cache size : " + cacheSize);
                        }

                        // With cacheLimit 10, the tenth cached entry triggers a flush; a limit of
                        // 0 or less flushes after every event.
                        if (cacheSize >= cacheLimit) {
                            scheduleAction(1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Action 1 flushes the cache to file and action 2 uploads saved content; any other value posts
     * a task that does nothing.
     */
    public final void scheduleAction(final int action) {
        if (handler == null || !configured)
            return;

        handler.post(new Runnable() {
            public final void run() {
                switch (action) {
                    case 1:
                        if (DebugConfig.enabled) {
                            Log.d("TagentManager", "action flush");
                        }

                        synchronized (TagentManager.class) {
                            boolean result;
                            HashMap< String, Integer > cache = eventCache.getEvents();

                            if (cache.isEmpty()) {
                                LogUtil.log("TagentModel", "begin save to file but cache empty, quit");
                                result = false;
                            } else {
                                String stamp = DeviceInfo.currentTime();
                                StringBuilder sb = new StringBuilder();
                                Iterator<String> iter = cache.keySet().iterator();
                                while (iter.hasNext()) {
                                    String key = iter.next();
                                    // Each key already ends with a backtick, so a key "ev_a=1`"
                                    // with value 3 becomes the line "ev_a=1`ev_vl=3`stm=T`". Every
                                    // line in one flush shares the same stamp T.
                                    sb.append(key)
                                            .append("ev_vl=")
                                            .append(cache.get(key))
                                            .append("`")
                                            .append("stm=")
                                            .append(stamp)
                                            .append("`")
                                            .append("\n");
                                }

                                if (DebugConfig.enabled) {
                                    Log.d("TagentModel", "save to file " + sb.toString());
                                }

                                String encrypt = model.encryptor.encrypt(sb.toString());

                                LogUtil.log("TagentModel", "encrypted upload content: " + encrypt);

                                // An empty encryption result is treated like a failed save, so the
                                // cache is kept.
                                if (TextUtils.isEmpty(encrypt)) {
                                    result = false;
                                } else {
                                    result = model.saveToFile(encrypt.getBytes());
                                    LogUtil.log("TagentModel", "save file result : " + result);
                                    if (result && DebugConfig.enabled) {
                                        MonitorReporter.reportSaved(cache);
                                    }
                                }
                            }

                            // The cache is cleared only after a successful save. On failure its
                            // entries stay and are written again with newer events at the next
                            // flush.
                            if (result) {
                                eventCache.events.clear();
                            } else {
                                if (DebugConfig.enabled) {
                                    Log.e("TagentManager", "save to file fail!!!");
                                }
                            }
                        }
                        break;
                    case 2:
                        if (DebugConfig.enabled) {
                            Log.d("TagentManager", "action upload");
                        }

                        synchronized (TagentManager.class) {
                            DeviceInfo.refresh(uploader.context);
                            // The uploading flag blocks a second upload until this one resets it
                            // below.
                            if (!uploader.uploading) {
                                uploader.uploading = true;

                                // On the first launch without a device id, give it a moment to become available
                                if (takeFirstLaunch()) {
                                    LogUtil.log("TagentManager", "upload checking...");
                                    try {
                                        Thread.sleep(2000L);
                                    } catch (Throwable t) {
                                    }
                                }

                                List< String > info = model.readFromFile();
                                if (info != null && !info.isEmpty()) {
                                    if (DebugConfig.enabled) {
                                        MonitorReporter.reportLoaded(info);
                                    }

                                    // Exceptions from the settings update, request building or
                                    // upload are caught here, so the uploading flag is still reset
                                    // below.
                                    try {
                                        TagentSettings.update();
                                        uploader.upload(uploader.buildRequest(info));
                                    } catch (Throwable t) {
                                    }
                                } else if (DebugConfig.enabled) {
                                    Log.d("TagentManager", "upload list from file is empty");
                                }

                                uploader.uploading = false;
                            } else if (DebugConfig.enabled) {
                                Log.d("TagentManager", "limit by time or uploading now");
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public final void onIdle() {
    }

    /**
     * Posting or running this task only requests a flush; the flush itself still goes through the
     * handler.
     */
    final Runnable flushTask = new Runnable() {
        public final void run() {
            scheduleAction(1);
        }
    };

    @Override
    public final void reportUpload(int status) {
        // Builds a monitor event with rst "1" and the upload status under "size". The counter
        // fields are added only in debug builds, and only when saves are at least as many as
        // fetches; the counters are reset after each report.
        HashMap< String, String > message = new HashMap<>();
        message.put("rst", "1");
        message.put("size", String.valueOf(status));

        if (DebugConfig.enabled) {
            int eventCount = MonitorStats.getEventCount();
            int saveCount = MonitorStats.getSaveCount();
            int getCount = MonitorStats.getFetchCount();
            int cacheSize = eventCache.size();
            Log.d("TagentManager", "event count " + eventCount + " save count " + saveCount + " get count " + getCount + "cache count " + cacheSize);
            if (saveCount >= getCount) {
                message.put("ev_cnt", String.valueOf(eventCount));
                message.put("sv_cnt", String.valueOf(saveCount));
                message.put("get_cnt", String.valueOf(getCount));
                message.put("cch_cnt", String.valueOf(cacheSize));
                MonitorStats.writeLog("upl_suc.log", eventCount + "," + saveCount + "," + getCount + "," + cacheSize);
            }
            MonitorStats.writeCount("on_event.log", cacheSize);
            MonitorStats.writeCount("save_file.log", 0);
            MonitorStats.writeCount("get_file.log", 0);
        }

        // onEvent overwrites ev_ct with the same "monitor" value and adds the time. The event is
        // then cached and can trigger a flush like a caller's event.
        message.put("ev_ct", "monitor");
        message.put("ev_ac", "upSuc");
        onEvent("monitor", message);
    }
}
