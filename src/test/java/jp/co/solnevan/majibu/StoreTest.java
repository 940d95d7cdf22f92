/*
 * Robolectric tests of the local SQLite store reached through MajibuContentProvider. The first
 * test drives the DAOs: insert-or-update of history rows, notice read marks and pruning to the
 * server's list, then deleteAll and query on each DAO class by reflection. The second checks the
 * provider's URI matching, which tables accept bulkInsert, the URI that insert returns, and that a
 * failed bulk replacement rolls back and resets the transaction state. The third writes a version
 * 24 database file by hand and checks that the next use of the provider upgrades it to 25, keeping
 * rows, filling new columns, dropping a retired table and clearing the stored client-infos update
 * time.
 */
package jp.co.solnevan.majibu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.solnevan.majibu.app.MajibuApplication;
import jp.co.solnevan.majibu.ds.dao.*;
import jp.co.solnevan.majibu.ds.db.MajibuOpenHelper;
import jp.co.solnevan.majibu.ds.entity.CampaignListEntity;
import jp.co.solnevan.majibu.ds.entity.MajiHistoryEntity;
import jp.co.solnevan.majibu.ds.entity.PlaceCategoryListEntity;
import jp.co.solnevan.majibu.ds.provider.MajiHistory;
import jp.co.solnevan.majibu.ds.provider.MajiInfos;
import jp.co.solnevan.majibu.ds.provider.MajibuContentProvider;
import jp.co.solnevan.majibu.ds.provider.SdsNotifications;
import jp.co.solnevan.majibu.util.SharedPreferencesUtils;

/** The local store, MajibuContentProvider over MajibuOpenHelper, as every DAO uses it. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {


    /**
     * The cursor is always closed, even when getCount throws, so inline query results leave no
     * open cursors.
     */
    private static int count(Cursor c) {
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    @Test
    public void everyDaoReadsWritesUpdatesAndDeletesThroughTheProvider() throws Exception {
        // The top activity doubles as the Context for every DAO below, once the start-up sync has
        // filled the master tables.
        Context c = AppHost.launchToTop();
        // Start-up wrote the master tables through the DAOs' bulk inserts.
        assertTrue(count(new MajiInfosDao(c).query()) > 0);
        assertTrue(count(new MajiStringsDao(c).query()) > 0);

        MajiHistoryDao history = new MajiHistoryDao(c);
        // Both history entities share programme oyu1, tab 1 and place P1; only their dates differ.
        MajiHistoryEntity seen = history("20240101000000");
        history.insertOrUpdate(seen);
        history.insertOrUpdate(history("20240202000000"));
        MajiHistoryEntity[] rows = history.getMajiHistoryEntitiesByShubetsuCd("oyu1");
        // The second insertOrUpdate replaced the first instead of adding a row: one row remains,
        // holding the later date.
        assertEquals(1, rows.length);
        assertEquals("20240202000000", rows[0].getHistoryDate());
        // Deleting by the first entity still removes that one row, even though the row now holds
        // the later date.
        assertEquals(1, history.delete(seen));

        SdsNotificationsDao notices = new SdsNotificationsDao(c);
        // Notices 7 and 8 are inserted with identical other fields.
        notices.insertOrUpdate(7, "0", "title", "text", "2024-01-01 00:00:00", 0, "0", "", "", "");
        notices.insertOrUpdate(8, "0", "title", "text", "2024-01-01 00:00:00", 0, "0", "", "", "");
        // updateAlreadyRead returns the number of rows it marked: one, for notice 7.
        assertEquals(1, notices.updateAlreadyRead(7));
        // The server's list of current notices: the others are deleted.
        notices.deleteByNotificationNo(Arrays.asList("8"));
        // Notice 7 is gone and notice 8 is kept, since the list passed holds the numbers to keep,
        // as strings.
        assertNull(notices.getEntityByNotificationNo(7));
        assertEquals(8, notices.getEntityByNotificationNo(8).getNotificationNo());

        // Each class listed must have a Context constructor and public deleteAll and query
        // methods, or the reflective calls throw and the test fails.
        Class<?>[] daos = {AreaListDao.class, CampaignListDao.class, CouponHistoryDao.class, CouponLimitDao.class,
                GenreListDao.class, ImagePathDao.class, JmajiReserveDao.class, LocalPushConditionDao.class, LocalPushDao.class,
                MajiEntryInfosDao.class, MajiFavoriteListDao.class, MajiHistoryDao.class, MajiInfosDao.class,
                MajiStringsDao.class, PlaceCategoryListDao.class, PlaceCategoryRelatedDao.class, PlaceContentsDao.class,
                PlaceDetailDao.class, SdsNotificationsDao.class, UserInfoDao.class};
        for (Class<?> type : daos) {
            Object dao = type.getConstructor(Context.class).newInstance(c);
            type.getMethod("deleteAll").invoke(dao);
            // The class name is the assert message, so a failure names the DAO whose table was not
            // emptied.
            assertEquals(type.getSimpleName(), 0, count((Cursor) type.getMethod("query").invoke(dao)));
        }
    }

    /**
     * A history row for programme oyu1, tab 1, place P1; only the date is set by the caller.
     */
    private static MajiHistoryEntity history(String date) {
        MajiHistoryEntity e = new MajiHistoryEntity();
        e.setShubetsuCd("oyu1");
        e.setTabIndex(1);
        e.setPlaceId("P1");
        e.setHistoryDate(date);
        return e;
    }

    @Test
    public void providerMatchesOneTableASegmentAndBulkReplacesAtomically() {
        AppHost.launchToTop();
        ContentResolver resolver = AppHost.app().getContentResolver();
        Uri base = MajibuContentProvider.BASE_CONTENT_URI;
        // Two URIs are refused: checkin_infos, a table the provider does not match, and the
        // MajiInfos URI with an extra "1" segment.
        for (Uri unknown : new Uri[] {Uri.withAppendedPath(base, "checkin_infos"), Uri.withAppendedPath(MajiInfos.CONTENT_URI, "1")}) {
            try {
                resolver.query(unknown, null, null, null, null);
                fail(unknown.toString());
            } catch (UnsupportedOperationException expected) {
                // a path that names no table, or more than one segment
            }
        }
        try {
            // Even an empty array is refused for maji_history, so the table is checked before any
            // rows are looked at.
            resolver.bulkInsert(MajiHistory.CONTENT_URI, new ContentValues[0]);
            fail("maji_history is not bulk replaced");
        } catch (IllegalArgumentException expected) {
            // only the master tables are replaced in bulk
        }
        ContentValues notice = new ContentValues();
        notice.put("notification_no", 8);
        notice.put("importance", 0);
        notice.put("already_read", 0);
        // A notice row comes back under its own row id; other tables give back the table URI.
        Uri inserted = resolver.insert(SdsNotifications.CONTENT_URI, notice);
        // Removing the trailing "/digits" from the returned URI must leave exactly the table URI,
        // and the removed segment must be numeric.
        assertEquals(SdsNotifications.CONTENT_URI.toString(), inserted.toString().replaceAll("/\\d+$", ""));
        assertTrue(inserted.getLastPathSegment().matches("\\d+"));

        // A failing row rolls the whole replacement back: the table keeps its rows.
        int before = count(new MajiInfosDao(AppHost.app()).query());
        ContentValues bad = new ContentValues();
        bad.put("shubetsu_cd", "x");
        // The transaction state is set to 4 before the replacement, so the check after the failure
        // shows that the failure path set it back to 0.
        MajibuApplication.getMajiState().setTransactionState(4);
        try {
            // The one row lacks the NOT NULL columns, so the insert throws SQLException, and the
            // row count afterwards equals the count before.
            new MajiInfosDao(AppHost.app()).bulkInsert(new ContentValues[] {bad});
            fail("NOT NULL columns missing");
        } catch (SQLException expected) {
            // rolled back
        }
        assertEquals(0, MajibuApplication.getMajiState().getTransactionState());
        assertEquals(before, count(new MajiInfosDao(AppHost.app()).query()));
    }

    @Test
    public void upgradeFromAnOlderVersionKeepsRowsAndFillsNewColumns() {
        Context c = AppHost.app();
        MajibuOpenHelper helper = MajibuOpenHelper.getInstance(c);
        // The database path is taken and the helper closed, so the file can be deleted and
        // replaced with a hand-made older one.
        String path = helper.getWritableDatabase().getPath();
        helper.close();
        assertTrue(new File(path).delete());
        // A version 24 database: campaign_list before compaign_color, place_category_list before its
        // validity dates, the retired checkin_infos, and no genre_list yet.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE campaign_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, shubetsu_cd TEXT NOT NULL,"
                + " campaign_id TEXT NOT NULL, campaign_name TEXT NOT NULL, campaign_service TEXT NOT NULL,"
                + " campaign_logo_path TEXT NOT NULL, status INTEGER NOT NULL, valid_term_start_date TEXT NOT NULL,"
                + " valid_term_end_date TEXT NOT NULL, sequence INTEGER NOT NULL, campaign_url TEXT, old_flag TEXT)");
        // The old row sets old_flag to 'x' and leaves campaign_url null; this table has no
        // compaign_color column yet.
        old.execSQL("INSERT INTO campaign_list (shubetsu_cd, campaign_id, campaign_name, campaign_service, campaign_logo_path,"
                + " status, valid_term_start_date, valid_term_end_date, sequence, old_flag)"
                + " VALUES ('oyu1', 'C1', 'camp', 'svc', 'logo.png', 1, '20200101000000', '20991231235959', 1, 'x')");
        old.execSQL("CREATE TABLE place_category_list (_id INTEGER PRIMARY KEY AUTOINCREMENT, shubetsu_cd TEXT NOT NULL,"
                + " category_type INTEGER NOT NULL, category_cd TEXT NOT NULL, tab_index INTEGER, explanation TEXT NOT NULL,"
                + " banner_path TEXT NOT NULL, sequence INTEGER NOT NULL, android_width INTEGER, android_height INTEGER,"
                + " android_condition TEXT)");
        old.execSQL("INSERT INTO place_category_list (shubetsu_cd, category_type, category_cd, tab_index, explanation,"
                + " banner_path, sequence) VALUES ('oyu1', 1, 'K1', 0, 'expl', 'b.png', 1)");
        old.execSQL("CREATE TABLE checkin_infos (_id INTEGER PRIMARY KEY, shubetsu_cd TEXT)");
        // The file's version is set to 24, below the 25 the helper reports afterwards, so the next
        // open runs the upgrade on these tables.
        old.setVersion(24);
        old.close();
        // A client-infos update time is stored beforehand; the last assert shows the upgrade
        // clears it.
        SharedPreferencesUtils.saveClientInfosUpdate(c, "2024-01-01 00:00:00");

        // The next use of the store, through the provider, upgrades it.
        CampaignListEntity[] campaigns = new CampaignListDao(c).getCampaignListEntityForMajiTop("20240601000000");
        assertEquals(1, campaigns.length);
        assertEquals("camp", campaigns[0].getCampaignName());
        // The column the old table lacked is filled with "000000" for the existing row.
        assertEquals("000000", campaigns[0].getCampaignColor());
        // The category row comes back for the given date, although its old table had no validity
        // dates.
        PlaceCategoryListEntity[] categories = new PlaceCategoryListDao(c).getPlaceCategoryListEntitiesByShubetsuCd("oyu1", "20240601000000");
        assertEquals(1, categories.length);
        assertEquals("K1", categories[0].getCategoryCd());
        // genre_list now exists and is empty.
        assertEquals(0, count(new GenreListDao(c).query()));

        SQLiteDatabase db = helper.getReadableDatabase();
        assertEquals(25, db.getVersion());
        // Neither checkin_infos nor a temp_campaign_list table is left after the upgrade.
        assertEquals(0, count(db.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('checkin_infos', 'temp_campaign_list')", null)));
        assertNull(SharedPreferencesUtils.getClientInfosUpdate(c));
    }
}
