package jp.co.solnevan.majibu;

import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.solnevan.majibu.activity.MajiTopActivity;
import jp.co.solnevan.majibu.ds.dao.MajiInfosDao;
import jp.co.solnevan.majibu.ds.entity.MajiTopBannerEntity;

/** The start command: launches the app against the replacement server and prints the screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() {
        MajiTopActivity top = AppHost.launchToTop();
        System.out.println("== " + top.getClass().getSimpleName() + " ==");
        System.out.print(AppHost.texts(top.getWindow().getDecorView()));
        // the programmes show as image banners: name each with its title
        ListAdapter banners = ((GridView) top.findViewById(R.id.activity_maji_top_guest_maji_list_grid)).getAdapter();
        for (int i = 0; banners != null && i < banners.getCount(); i++) {
            MajiTopBannerEntity banner = (MajiTopBannerEntity) banners.getItem(i);
            String shubetsuCd = banner.getBannerTag().replace("tag_maji_list_layout", "");
            System.out.println("[banner] " + shubetsuCd + " "
                    + new MajiInfosDao(top).getMajiInfosEntityByShubetsuCd(shubetsuCd).getMajiTitle() + " (" + banner.getFilePath() + ")");
        }
    }
}
