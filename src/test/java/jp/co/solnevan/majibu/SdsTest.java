package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import calvizo.sds.R2AbtestHandler;
import calvizo.sds.R2ExceptionHandler;
import calvizo.sds.util.FeedbackUtil;
import calvizo.sds.util.ReportUtil;
import calvizo.sds.ws.dto.feedback.FeedbackRequestDto;
import jp.co.solnevan.majibu.activity.LicenceActivity;
import jp.co.solnevan.majibu.activity.TutorialActivity;

/** SDS: A/B test cases and the crash report; feedback sending. */
@RunWith(RobolectricTestRunner.class)
public class SdsTest {

    private static final String TEST_ID = "TUTORIAL_RENEWAL";
    private final Application app = AppHost.app();

    /** A device starts each test's app in a new process: nothing is in memory yet. */
    @Before
    public void newProcess() throws Exception {
        Field cache = R2AbtestHandler.class.getDeclaredField("S_ABTEST");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }


    private static boolean tracked(String text) {
        return ShadowLog.getLogsForTag("AdobeMobileCore").stream().anyMatch(l -> l.msg.contains(text));
    }

    /** Start-up fetches the A/B test cases; the first-run tutorial and its analytics use the device's case. */
    @Test
    public void abtestCaseReachesTutorialAndAnalytics() {
        AppHost.launchToTop();
        AppHost.idleUntil(() -> R2AbtestHandler.getTestcase(app, TEST_ID) != null);
        String testcase = R2AbtestHandler.getTestcase(app, TEST_ID);
        assertTrue(Arrays.asList("PRESENT_TUTORIAL", "NEW_TUTORIAL").contains(testcase));
        TutorialActivity tutorial = AppHost.open(TutorialActivity.class, AppHost.nextStarted()); // the top screen's first run
        assertTrue(tracked("チュートリアル_" + testcase));
        tutorial.findViewById(R.id.tutorial_regist_button).performClick();
        assertTrue(tracked("_" + testcase));
        assertTrue(tutorial.isFinishing());
    }

    /** The A/B test cache: kept in preferences, not fetched again within the interval, read back by a new process. */
    @Test
    public void abtestCache() throws Exception {
        AppHost.server();
        assertNull(R2AbtestHandler.getTestcase(app, TEST_ID));
        assertTrue(R2AbtestHandler.init(app));
        AppHost.idleUntil(() -> R2AbtestHandler.getTestcase(app, TEST_ID) != null);
        String testcase = R2AbtestHandler.getTestcase(app, TEST_ID);
        assertTrue(app.getSharedPreferences("sds-abtest", 0).getString("abtests", "").contains(testcase));
        assertFalse(R2AbtestHandler.init(app)); // cached, checked within a day
        assertNull(R2AbtestHandler.getTestcase(app, "NO_SUCH_TEST"));

        newProcess();
        assertEquals(testcase, R2AbtestHandler.getTestcase(app, TEST_ID));
        assertFalse(R2AbtestHandler.init(app));
    }

    /** An uncaught exception is kept as a crash report, which the next start sends to the SDS server. */
    @Test
    public void crashReportKeptAndSentOnNextStart() throws Exception {
        AppHost.server();
        String marker = "crash-" + System.nanoTime();
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException(marker);
        });
        crashing.start();
        crashing.join();
        File report = new File(app.getFilesDir(), "r2_crash_report.txt");
        assertTrue(report.exists());

        R2ExceptionHandler.init(app); // the next start (MajibuApplication.onCreate)
        AppHost.idleUntil(() -> AppHost.server().crashReports().stream().anyMatch(r -> r.get("report").contains(marker)));
        AppHost.idleUntil(() -> !report.exists());
    }

    private FeedbackRequestDto feedback(String body) {
        Map<String, String> common = ReportUtil.createParams(app);
        FeedbackRequestDto dto = new FeedbackRequestDto();
        dto.appIdText = common.get("appIdText");
        dto.appKey = common.get("appKey");
        dto.deviceId = common.get("deviceId");
        dto.versionName = common.get("versionName");
        dto.osVersion = common.get("osVersion");
        dto.category = "1";
        dto.body = body;
        return dto;
    }

    private static String kept(File file) {
        try {
            return file.exists() ? new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean received(String body) {
        return AppHost.server().feedbacks().stream().anyMatch(f -> body.equals(f.get("body")));
    }

    /** A feedback form reaches the SDS server; one that cannot be sent is kept and sent when a screen next resumes. */
    @Test
    public void feedbackSentAndFailedOneResent() {
        AppHost.server();
        File file = new File(app.getFilesDir(), "feedback.json");
        String marker = "-" + System.nanoTime();
        FeedbackUtil.sendFirstParam(app, new ArrayList<>(Arrays.asList(feedback("届いた" + marker))), file,
                ReportUtil.getApiUrl(app, "feedback/"));
        AppHost.idleUntil(() -> received("届いた" + marker));
        assertFalse(FeedbackUtil.isRequiredResending(file));

        // No connection: both forms are kept, and sent when the user next opens a screen.
        FeedbackUtil.sendFirstParam(app, new ArrayList<>(Arrays.asList(feedback("一通目" + marker), feedback("二通目" + marker))), file,
                "http://localhost:1/sds-api/feedback/");
        AppHost.idleUntil(() -> kept(file).contains("二通目" + marker));
        Robolectric.buildActivity(LicenceActivity.class).setup();
        AppHost.idleUntil(() -> received("一通目" + marker) && received("二通目" + marker));
        assertFalse(FeedbackUtil.isRequiredResending(file));
    }
}
