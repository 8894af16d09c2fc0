package com.galrotor.component.deviceinfo.identifier;

import com.galrotor.component.deviceinfo.oaid.sq.OaidSdkAdapter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory identifiers (null until read) and what reads them.
 */
public class OaidManager {

    public static volatile String oaid;
    public static volatile String vaid;
    public static volatile String aaid;
    public static boolean initialized;
    public static IdProvider provider = new OaidSdkAdapter();
    public static OaidInitializer initializer;
    public static final TaskRunner taskRunner = new TaskRunner();

    /**
     * Keeps a new value in memory and in OaidPrefs under its key.
     */
    void save(String key, String value) {
        if ("oaid".equals(key)) {
            oaid = value;
        } else if ("vaid".equals(key)) {
            vaid = value;
        } else {
            aaid = value;
        }
        OaidPrefs.preferences.edit().putString(key, value).apply();
    }

    /**
     * Runs tasks off the main thread, one at a time for each task id.
     */
    public static final class TaskRunner {
        private final Map<Integer, ExecutorService> executors = new HashMap<>();

        public synchronized void run(int taskId, Runnable task) {
            ExecutorService executor = executors.get(taskId);
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
                executors.put(taskId, executor);
            }
            executor.execute(task);
        }
    }
}
