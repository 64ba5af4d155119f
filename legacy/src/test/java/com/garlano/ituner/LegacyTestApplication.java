package com.garlano.ituner;

import android.os.AsyncTask;

import com.garlano.mytuner.dataprovider.db.DatabaseManager;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The application each test starts, as a new process would: no database is taken as initialised yet (the flag of an
 * earlier test in this JVM would open this test's file before it is copied); and a test's background tasks end with
 * the test, before its looper is reset, so none reaches into the next test's database or screens.
 */
public class LegacyTestApplication extends MyApplication implements TestLifecycleApplication {

    @Override
    public void onCreate() {
        DatabaseManager.setIsInitialized(false);
        super.onCreate();
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        try {
            for (int i = 0; i < 100 && tasks.getActiveCount() > 0; i++) Thread.sleep(100);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
