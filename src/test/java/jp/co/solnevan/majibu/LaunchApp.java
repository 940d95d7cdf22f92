package jp.co.solnevan.majibu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.solnevan.majibu.activity.MajiTopActivity;

/** The start command: launches the app against the replacement server and prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        MajiTopActivity top = AppHost.launchToTop();
        System.out.println("== " + top.getClass().getSimpleName() + " ==");
        System.out.print(AppHost.texts(top.getWindow().getDecorView()));
    }
}
