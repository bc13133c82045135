/*
 * Tests how AdsHelper chooses between the AdMob and Audience Network SDKs, its shared interstitial
 * counter, and its one-way fallback when a network fails to fill. Both SDK classes expose static
 * no-fill switches and shown counters that the tests set and read. Loads post work to the main
 * looper, so each step ends with settle(). Every entry lives in the one map that
 * TempData.adConfigs holds, so changing an AdDTO after ad() returns it changes the next load.
 */
package chat.random.strangers.ads;
import static chat.random.strangers.ads.AdConstants.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;
import chat.random.strangers.AppTest;
import chat.random.strangers.model.*;
import chat.random.strangers.temp_data.TempData;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import java.util.HashMap;
import java.util.Map;

public class AdsHelperTest extends AppTest {

    private final Activity a = Robolectric.buildActivity(Activity.class).setup().get();
    private final RelativeLayout layout = new RelativeLayout(a);
    private final Map<String, AdDTO> ads = new HashMap<>();

    /**
     * Runs before and after each test because the switches and counters are static; the private
     * initialized flag is reset by reflection so init starts fresh.
     */
    @Before
    @After
    public void resetSdks() throws Exception {
        MobileAds.setNoFill(false);
        AudienceNetworkAds.setNoFill(false);
        InterstitialAd.shownCount = com.facebook.ads.InterstitialAd.shownCount = 0;
        var f = AudienceNetworkAds.class.getDeclaredField("initialized");
        f.setAccessible(true);
        f.set(null, false);
        TempData.adConfigs = new AdConfigs(true, 2, ads);
    }

    private AdDTO ad(String key, boolean admob, String fan, boolean fallback) {
        // Builds an enabled entry with the network picked by admob and the AdMob id "g-" plus the
        // key; a later call with the same key replaces the entry.
        AdDTO d = new AdDTO(true, admob, 0, "g-" + key, fan);
        d.setFallbackEnabled(fallback);
        ads.put(key, d);
        return d;
    }

    // runs the posted loads; fails if they keep posting more
    private void settle() {
        // The cap of 20 tasks lets a load that reposts without end be caught by the idle check.
        for (int i = 0; i < 20 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }

    private void visit() {
        AdsHelper.incrementInterstitialCounter(a);
        AdsHelper.loadInterstitial(a, a);
        settle();
    }

    private int counter() {
        // -1 marks a counter that was never written.
        return PreferenceManager.getDefaultSharedPreferences(a).getInt(INTERSTITIAL_AD_COUNTER, -1);
    }

    private void banner(String... keys) {
        // All keys load into the same layout, so views pile up in load order and the indexes below
        // count across calls.
        for (String k : keys) AdsHelper.loadBanner(a, a, k, layout);
        settle();
    }

    @Test
    public void initStartsBothSdks() {
        AdsHelper.init(a, a);
        assertTrue(AudienceNetworkAds.isInitialized());
        assertTrue(ShadowLog.getLogsForTag("AdmobInitializeHelper").stream().anyMatch(l -> l.msg.equals("initialized")));
    }

    @Test
    public void interstitialOfConfiguredNetworkAtThresholdResetsCount() {
        AdDTO d = ad("interstitial", true, "f", false);
        // With threshold 2, the first visit only raises the counter to 1; the second reaches 2,
        // shows AdMob and resets the counter to 0.
        visit();
        assertEquals(0, InterstitialAd.shownCount);
        visit();
        assertEquals(0, counter());
        assertEquals(1, InterstitialAd.shownCount);
        assertEquals("g-interstitial", InterstitialAd.lastShownAdUnitId);
        d.setAdmob(false);
        visit();
        visit();
        assertEquals(1, com.facebook.ads.InterstitialAd.shownCount);
        assertEquals("f", com.facebook.ads.InterstitialAd.lastShownPlacementId);
    }

    @Test
    public void noInterstitialWhenThresholdZeroOrDisabled() {
        // A missing interstitial entry, threshold 0, a disabled config and a disabled entry each
        // show nothing.
        visit();
        AdDTO d = ad("interstitial", true, "f", false);
        TempData.adConfigs.setInterstitialActionCounter(0);
        visit();
        TempData.adConfigs = new AdConfigs(false, 1, ads);
        visit();
        TempData.adConfigs.setEnabled(true);
        d.setEnabled(false);
        visit();
        assertEquals(0, InterstitialAd.shownCount + com.facebook.ads.InterstitialAd.shownCount);
    }

    @Test
    public void bannerOfConfiguredNetworkOnlyHomeBottomLarge() {
        AdDTO bottom = ad(KEY_HOME_BOTTOM_BANNER, true, "f-b", false);
        AdDTO top = ad(KEY_HOME_TOP_BANNER, false, "f-t", false);
        // Children 0 to 3 are bottom AdMob, top Audience Network, bottom Audience Network, then
        // top AdMob; the home bottom slot gets the larger size on each network.
        banner(KEY_HOME_BOTTOM_BANNER, KEY_HOME_TOP_BANNER);
        bottom.setAdmob(false);
        top.setAdmob(true);
        banner(KEY_HOME_BOTTOM_BANNER, KEY_HOME_TOP_BANNER);
        var g = (AdView) layout.getChildAt(0);
        assertEquals("g-homeBottomBanner", g.getAdUnitId());
        assertSame(AdSize.LARGE_BANNER, g.getAdSize());
        assertSame(AdSize.FULL_BANNER, ((AdView) layout.getChildAt(3)).getAdSize());
        var f = (com.facebook.ads.AdView) layout.getChildAt(1);
        assertEquals("f-t", f.getPlacementId());
        assertSame(com.facebook.ads.AdSize.BANNER_HEIGHT_50, f.getAdSize());
        assertSame(com.facebook.ads.AdSize.BANNER_HEIGHT_90, ((com.facebook.ads.AdView) layout.getChildAt(2)).getAdSize());
    }

    @Test
    public void failedLoadFallsBackToTheOtherNetwork() {
        MobileAds.setNoFill(true);
        ad(KEY_HOME_TOP_BANNER, true, "f", true);
        // The unfilled AdMob view stays at index 0 and the fallback is added at index 1.
        banner(KEY_HOME_TOP_BANNER);
        assertEquals("f", ((com.facebook.ads.AdView) layout.getChildAt(1)).getPlacementId());
        MobileAds.setNoFill(false);
        AudienceNetworkAds.setNoFill(true);
        ad("interstitial", false, "f", true);
        // Audience Network does not fill, so the second visit's show falls back to AdMob.
        visit();
        visit();
        assertEquals(1, InterstitialAd.shownCount);
    }

    @Test
    public void fallbackNeverReturnsAndNeedsTheFlagAndTheOtherId() {
        MobileAds.setNoFill(true);
        AudienceNetworkAds.setNoFill(true);
        ad("a", true, "f", true);
        ad("b", false, "f", true);
        // With both networks unfilled, each banner tries its own network and then the other once,
        // giving two views each, and settle() fails if they keep going.
        banner("a", "b");
        assertEquals(4, layout.getChildCount());
        ad("interstitial", true, "f", true);
        visit();
        visit();
        ad("interstitial", false, "f", true);
        visit();
        visit();
        AudienceNetworkAds.setNoFill(false);
        ad("c", true, "f", false);
        ad("d", true, "", true);
        // Without the flag, or with an empty Audience Network id, a failed AdMob banner gets no
        // fallback, giving one view each.
        banner("c", "d");
        assertEquals(6, layout.getChildCount());
        MobileAds.setNoFill(false);
        AudienceNetworkAds.setNoFill(true);
        ad("e", false, "f", false);
        ad("h", false, "f", true).setAdmobAdId(null);
        // The same holds for Audience Network banners without the flag or with a null AdMob id.
        banner("e", "h");
        assertEquals(8, layout.getChildCount());
    }
}
