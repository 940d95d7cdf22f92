package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.JmajiReserveDao;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.dao.PlaceDetailDao;

/** J1: start-up sync from the launcher stores the master data, the clients and the matches, then opens the top screen. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private static int count(Cursor c) {
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void launcherSyncsAndOpensTop() {
        MajiTopActivity top = AppHost.launchToTop();
        assertFalse(top.isFinishing());
        assertEquals(0, MajibuApplication.getMajiState().getDataAccessState());
        assertTrue(new MajiInfosDao(top).getMajiInfosEntity().length >= 3);
        assertTrue(new PlaceDetailDao(top).getPlaceDetailAllActiveEntities().length >= 6);
        assertTrue(count(new JmajiReserveDao(top).query()) > 0);
    }
}
