/*
 * Robolectric tests that enter the theme guide by its launcher path. start() launches
 * SplashActivity and builds MainActivity from the intent it started. Each test then checks the
 * pager, the page markers, the delayed apply button, or where apply leads, depending on whether
 * the main app package is installed. Analytics calls are read from the FlurryAgent log tag, and
 * the ad SDK's extra data comes from a system property.
 */
package com.lanlerel.themeapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.aurora.applock.theme.bluerose.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeGuideTest {

    /**
     * This is the package that apply targets; installing it in the shadow package manager decides
     * between the theme intent and the store page.
     */
    private static final String MAIN_APP = "com.aurora.applock";

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearExtraData() {
        // System properties last for the whole JVM, so a value set by one test would otherwise
        // reach the AndroidSdk stub in later tests.
        System.clearProperty("androidsdk.extra_data");
    }

    /** Starts the app from its launcher entry and returns the guide that SplashActivity opens. */
    private ActivityController<MainActivity> start() {
        // Resolving the launch intent reads the manifest, so this asserts that SplashActivity, not
        // MainActivity, is the launcher entry.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertTrue(splash.isFinishing());
        Intent guide = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), guide.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the guide is fully shown
        // when it is returned.
        return Robolectric.buildActivity(MainActivity.class, guide).setup();
    }

    private static void assertMarkers(Activity guide, int... visibilities) {
        // Entry i of visibilities is the expected state of marker i+1; the marker of the preview
        // now shown is the one that is GONE.
        int[] ids = {R.id.themeapk_selected_img1, R.id.themeapk_selected_img2, R.id.themeapk_selected_img3};
        for (int i = 0; i < ids.length; i++) {
            assertEquals("marker " + (i + 1), visibilities[i], guide.findViewById(ids[i]).getVisibility());
        }
    }

    /**
     * Scrolls to the page as the end of a swipe does, and lets the pager settle: computeScroll is
     * what each drawn frame calls while the scroll runs.
     */
    private static void swipeTo(ViewPager pager, int page) {
        pager.setCurrentItem(page, true);
        // Each round advances the clock one second and then moves the scroll as a drawn frame
        // would; the final idle runs whatever the page change posted.
        for (int frame = 0; frame < 2; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            pager.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> flurryLog() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent")) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launcherOpensFullScreenGuideOnFirstPreview() {
        MainActivity guide = start().get();

        assertFalse(guide.getWindow().hasFeature(Window.FEATURE_ACTION_BAR));
        assertTrue((guide.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The pager opens on item 1, not 0: it holds five pages for three previews, and items 0
        // and 4 wrap around to items 3 and 1.
        assertEquals(1, ((ViewPager) guide.findViewById(R.id.themeapk_id_vp_guide)).getCurrentItem());
        assertMarkers(guide, View.GONE, View.VISIBLE, View.VISIBLE);
        assertEquals(3, ((ViewGroup) guide.findViewById(R.id.themeapk_id_dot)).getChildCount());

        guide.onBackPressed();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void swipingShowsScaledPreviewsAndWrapsAtBothEnds() {
        MainActivity guide = start().get();
        ViewPager pager = guide.findViewById(R.id.themeapk_id_vp_guide);

        swipeTo(pager, 2);
        assertMarkers(guide, View.VISIBLE, View.GONE, View.VISIBLE);
        swipeTo(pager, 0);
        // Settling on item 0 moves the pager to item 3, the last real preview; item 4 on the right
        // end wraps to item 1 below.
        assertEquals(3, pager.getCurrentItem());
        assertMarkers(guide, View.VISIBLE, View.VISIBLE, View.GONE);
        swipeTo(pager, 4);
        assertEquals(1, pager.getCurrentItem());
        assertMarkers(guide, View.GONE, View.VISIBLE, View.VISIBLE);

        // The 400 x 700 previews are decoded at half size for the 200 x 350 request.
        assertEquals(5, pager.getChildCount());
        Bitmap page = ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap();
        assertEquals(Arrays.asList(200, 350), Arrays.asList(page.getWidth(), page.getHeight()));

        // An adapter serves one page for each image in its list.
        GuidePagerAdapter twoPages = new GuidePagerAdapter(
                Arrays.asList(R.raw.themeapk_drawable_preview1, R.raw.themeapk_drawable_preview2), guide);
        // instantiateItem adds each page's view to the given container, so the child count shows
        // how many pages the two-image list yields.
        ViewGroup container = new FrameLayout(guide);
        for (int position = 0; position < twoPages.getCount(); position++) {
            twoPages.instantiateItem(container, position);
        }
        assertEquals(2, container.getChildCount());
    }

    @Test
    public void tappingSmallPreviewsShowsTheirPages() {
        MainActivity guide = start().get();
        ViewPager pager = guide.findViewById(R.id.themeapk_id_vp_guide);

        // Tapping small preview n selects pager item n, which is that preview's own page rather
        // than a wrap-around copy.
        guide.findViewById(R.id.themeapk_small_preview_img2).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertMarkers(guide, View.VISIBLE, View.GONE, View.VISIBLE);
        guide.findViewById(R.id.themeapk_small_preview_img3).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertMarkers(guide, View.VISIBLE, View.VISIBLE, View.GONE);
        guide.findViewById(R.id.themeapk_small_preview_img1).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertMarkers(guide, View.GONE, View.VISIBLE, View.VISIBLE);
    }

    @Test
    public void applyRisesAfterDelayAndHandsThemeToInstalledMainApp() {
        PackageInfo mainApp = new PackageInfo();
        mainApp.packageName = MAIN_APP;
        // With this package registered, isAppInstalled reports it as present, so apply takes the
        // theme route.
        shadowOf(app.getPackageManager()).installPackage(mainApp);
        MainActivity guide = start().get();
        View apply = guide.findViewById(R.id.themeapk_id_apply);

        // The apply button is still invisible at 2000 ms and visible by 2500 ms, which pins its
        // delay between these bounds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(View.INVISIBLE, apply.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, apply.getVisibility());

        apply.performClick();
        Intent sent = shadowOf(guide).getNextStartedActivity();
        assertEquals("com.aurora.applock.action.APPLY_THEME", sent.getAction());
        assertEquals(MAIN_APP, sent.getPackage());
        assertEquals(app.getPackageName(), sent.getStringExtra("theme_package_name"));
        // assertEquals on getFlags requires exactly these two flags and no others.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT, sent.getFlags());
        // Disabling SplashActivity removes the launcher entry.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, SplashActivity.class)));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void applyWithoutMainAppShowsToastAndOpensItsStorePage() {
        MainActivity guide = start().get();

        // The main app is not installed here, so apply shows the apply_failed toast, opens the
        // market page, and leaves the guide running.
        guide.findViewById(R.id.themeapk_id_apply).performClick();
        assertEquals(guide.getString(R.string.apply_failed), ShadowToast.getTextOfLatestToast());
        Intent store = shadowOf(guide).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=" + MAIN_APP), store.getData());
        assertFalse(guide.isFinishing());
    }

    @Test
    public void extraDataKeyInitialisesAnalyticsAndItsSession() {
        System.setProperty("androidsdk.extra_data",
                "{\"flurry\":\"KEY1\",\"open_full_ad\":1,\"open_native_ad_preview\":0,\"open_native_ad_exit\":1}");
        ActivityController<MainActivity> guide = start();
        // The flurry value KEY1 becomes the analytics key, so it appears in both init and
        // onStartSession.
        assertEquals(Arrays.asList("init KEY1", "onStartSession KEY1"), flurryLog());

        guide.get().findViewById(R.id.themeapk_id_apply).performClick();
        // Stopping the activity ends the session; the apply event, named by the package name plus
        // a fixed suffix, is logged first.
        guide.pause().stop();
        assertEquals(Arrays.asList("init KEY1", "onStartSession KEY1",
                "logEvent " + app.getPackageName() + "点击apply", "onEndSession"), flurryLog());
    }

    @Test
    public void invalidExtraDataLeavesAnalyticsUninitialised() {
        // Text that is not JSON yields no key, so init is never logged and the session starts with
        // a null key, yet the guide still opens on item 1.
        System.setProperty("androidsdk.extra_data", "not json");
        MainActivity guide = start().get();

        assertEquals(1, ((ViewPager) guide.findViewById(R.id.themeapk_id_vp_guide)).getCurrentItem());
        assertEquals(Arrays.asList("onStartSession null"), flurryLog());
    }
}
