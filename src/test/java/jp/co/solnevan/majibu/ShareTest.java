package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.activity.NewUiPlaceDetailActivity;
import jp.co.solnevan.majibu.activity.PlaceDetailActivity;

/** Sharing the app from the top screen and a place from its detail screen. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {


    private static void assertShares(String text, Intent sent) {
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals(text, sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareSendsTheBuiltText() {
        MajiTopActivity top = AppHost.launchToTop();
        // Drained before each tap, so nextStarted returns the share intent and not one left from
        // opening the screen.
        AppHost.drainStarted();
        top.findViewById(R.id.actionbar_share).performClick();
        assertShares("学生なら無料で遊べる！マジ部 https://majibu.example/", AppHost.nextStarted());

        PlaceDetailActivity place = AppHost.open(PlaceDetailActivity.class, DeepLinkTest.link("majibu://place?shbt=oyu1&client=O201"));
        AppHost.drainStarted();
        place.findViewById(R.id.actionbar_share).performClick();
        assertShares("新宿天然温泉 ゆの郷で入浴料が無料！ #おゆマジ", AppHost.nextStarted());

        NewUiPlaceDetailActivity newUi = AppHost.open(NewUiPlaceDetailActivity.class, DeepLinkTest.link("majibu://newuiplace?shbt=yuki1&client=Y101"));
        AppHost.drainStarted();
        newUi.findViewById(R.id.actionbar_share).performClick();
        assertShares("高尾スノーパークでリフト券が無料！ #ゆきマジ", AppHost.nextStarted());
    }
}
