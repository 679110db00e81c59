/*
 * Keeps each queued log event as a file in the app cache directory so that unsent events survive a
 * restart. savePackage writes an event and deletePackage removes it once the server accepts it.
 * loadCachedPackages reads back every file still within its cache time and passes each to the
 * listener's onSendFailed, which puts it back on the send queue. All three do their file work on
 * one background scheduler. Each finds an event's file through cacheFile, so the name it builds is
 * the only link between a saved file and its later deletion. init must run with a non-null context
 * for cacheDir to be set.
 */
package com.gg.sdk.event.log;

import android.content.Context;
import android.util.Base64;

import com.gg.sdk.core.scheduler.IThreadScheduler;
import com.gg.sdk.core.scheduler.ThreadSchedulerImp;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.event.log.contract.LogCache;
import com.gg.sdk.event.log.callback.LogEventCallback;
import com.gg.sdk.event.log.logger.DebugLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Log File Cache Operation Interface
 */
public class LogFileCache implements LogCache {

    /**
     * Held weakly so this cache does not keep its owning queue alive; once the queue has been
     * collected, reloaded events are dropped, though their files stay on disk.
     */
    private WeakReference<LogEventCallback> cacheListener;
    private File cacheDir;
    /**
     * Own scheduler for file I/O, so disk work stays off the caller's thread; save, load and
     * delete all queue their tasks here.
     */
    private IThreadScheduler scheduler = new ThreadSchedulerImp("a");
    private DebugLogger logger = LoggerProvider.getLogger();


    public LogFileCache(Context context, LogEventCallback listener) {
        init(context, listener);
    }

    /**
     * Initialize the logged cache and establish the directory for cached files when caching data
     *
     * @param context  Context
     * @param listener Log Event Callback
     */
    public void init(Context context, LogEventCallback listener) {
        cacheListener = new WeakReference<>(listener);
        // Without a context cacheDir stays null, and loadCachedPackages then returns without
        // reading anything.
        if (context == null) {
            return;
        }

        cacheDir = new File(context.getCacheDir() + File.separator + "ggEventLogCache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
    }


    public void savePackage(final LogEvent logEvent) {
        if (logEvent == null) {
            logger.logDebug("savePackage -> ggLogEventPackage is null");
            return;
        }

        scheduler.add(new Runnable() {
            @Override
            public void run() {
                final File file = cacheFile(logEvent);
                try {
                    HashMap<String, String> map = logEvent.getLogs();
                    JSONObject logsObj = new JSONObject();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        logsObj.put(entry.getKey(), entry.getValue());
                    }

                    JSONObject json = new JSONObject();
                    json.put("gameID", logEvent.getGameId());
                    // The logs map is turned into its own JSON text and stored as a string value
                    // under "logs", so loading has to parse it a second time.
                    json.put("logs", logsObj.toString());

                    file.createNewFile();
                    // createNewFile followed by a plain FileOutputStream means an existing file
                    // with the same name is overwritten, not appended to; the whole record is
                    // Base64 encoded before writing.
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        fos.write(Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT).getBytes());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * The event's file, named by the Base64 of "<time>-<cacheTime>-<logs hash>", times in seconds,
     * for example "1000-25200-1234", so two events of the same second keep a file each. savePackage
     * and deletePackage both find it here.
     */
    private File cacheFile(LogEvent logEvent) {
        // Equal time, cache time and logs give the same name, so such events share one file.
        String fileName = logEvent.getTime() + "-" + logEvent.getCacheTime() + "-" + logEvent.getLogs().hashCode();
        return new File(cacheDir, Base64.encodeToString(fileName.getBytes(), Base64.DEFAULT));
    }

    public void loadCachedPackages() {
        if (cacheDir == null) {
            logger.logDebug("cacheDir is null");
            return;
        }

        scheduler.add(new Runnable() {
            @Override
            public void run() {
                File[] files = cacheDir.listFiles();
                // null when the system has cleared the cache directory.
                if (files == null) {
                    return;
                }
                for (File file : files) {
                    try {
                        String fileName = new String(Base64.decode(file.getName(), Base64.DEFAULT));
                        // arr[0] is the event time and arr[1] its cache time, both in seconds; the
                        // hash part only keeps names apart and is not read.
                        String[] arr = fileName.split("-");

                        long logTime = Long.parseLong(arr[0]);
                        long cacheTime = Long.parseLong(arr[1]);
                        // Expired files are deleted without being sent. For example, with logTime
                        // 1000 and cacheTime 25200 the file is dropped once the current second
                        // passes 26200; at exactly 26200 the difference equals the cache time, so
                        // the file is kept.
                        if (System.currentTimeMillis() / 1000 - logTime > cacheTime) {
                            file.delete();
                            continue;
                        }

                        StringBuilder builder = new StringBuilder();
                        // readLine drops the line breaks that Base64.DEFAULT inserts, so the
                        // joined text is the encoded record without them.
                        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                            String line;
                            while ((line = reader.readLine()) != null) {
                                builder.append(line);
                            }
                        }

                        String content = builder.toString();
                        String msg = new String(Base64.decode(content, Base64.DEFAULT));
                        // An empty decoded record has nothing to resend, so its file is removed.
                        if (StringUtil.isTextEmpty(msg)) {
                            file.delete();
                            continue;
                        }

                        JSONObject json = new JSONObject(msg);
                        String gameId = json.optString("gameID");
                        String logs = json.optString("logs");


                        HashMap<String, String> logMap = new HashMap<>();
                        JSONObject obj = new JSONObject(logs);
                        Iterator<String> iterator = obj.keys();
                        while (iterator.hasNext()) {
                            String name = iterator.next();
                            String value = obj.optString(name);
                            logMap.put(name, value);
                        }

                        // The rebuilt event keeps its original time and cache time, so cacheFile
                        // yields the same name and a later deletePackage removes this file.
                        LogEvent pack = new LogEvent(gameId, logMap, cacheTime, logTime);
                        LogEventCallback listener = cacheListener.get();
                        if (listener != null) {
                            // onSendFailed only re-queues the event and does not save it again,
                            // since its file already exists.
                            listener.onSendFailed(pack);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public void deletePackage(final LogEvent logEvent) {
        if (logEvent == null) {
            logger.logDebug("deletePackage -> ggLogEventPackage is null");
            return;
        }

        scheduler.add(new Runnable() {
            @Override
            public void run() {
                // The name is rebuilt from the event's fields rather than from a stored path, so
                // the event passed in must carry the same time, cache time and logs as when it was
                // saved.
                File file = cacheFile(logEvent);
                if (file.exists()) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
