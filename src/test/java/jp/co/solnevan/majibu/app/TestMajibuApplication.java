package jp.co.solnevan.majibu.app;

import android.os.AsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.TestLifecycleApplication;

import com.squareup.picasso.Picasso;

import calvizo.pusna.rs.PusnaRsManager;

import jp.co.solnevan.majibu.AppHost;
import jp.co.solnevan.majibu.ds.db.MajibuOpenHelper;

/**
 * MajibuApplication as Robolectric runs it (found by its name): a device creates the Application
 * once a process, Robolectric once a test in the same JVM. So the process ends with each test:
 * its background calls finish, the Picasso singleton that onCreate installs (it may be set only once), the database helper
 * and the push manager kept for the process (they would hold the earlier test's app and files) are let go.
 */
public class TestMajibuApplication extends MajibuApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // the app's background calls still running finish in the test that started them
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 10000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            AppHost.idleUntil(() -> true);
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        forget(Picasso.class, "singleton");
        forget(MajibuOpenHelper.class, "sInstance");
        forget(PusnaRsManager.class, "instance");
    }

    private static void forget(Class<?> type, String field) {
        try {
            Field f = type.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
