/*
 * Shows a swipeable theme preview with a looping pager, three thumbnails, a delayed bouncing apply
 * button and Flurry analytics. onCreate makes the window fullscreen, then initAnalytics reads the
 * Flurry key and ad switches from the SDK's extra data JSON before initViews wires the views. The
 * pager holds five pages: the real previews sit at 1 to 3, with copies at both ends. A page-change
 * listener jumps off those copies and toggles the selected markers to match the page. Tapping
 * apply reads the target app from an asset config and either launches it or opens its market page.
 */
package com.lanlerel.themeapk;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.client.AndroidSdk;
import com.aurora.applock.theme.bluerose.R;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Guide pages for theme preview
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private ViewPager viewPager;
    private ImageView applyButton;
    /**
     * The ad switches stay 0 when the JSON lacks their key or any key parsed before them.
     */
    private int openFullAd;
    private int openNativeAdPreview;
    private int openNativeAdExit;
    private ImageView[] dots;
    private ViewGroup dotContainer;
    private Timer timer;
    /**
     * Null until initAnalytics parses it, and FlurryAgent.init is skipped while it is null.
     */
    private String flurryKey;
    private ObjectAnimator applyAnimator;
    /**
     * Extra pixel distance, from dimension d15, added to the button's starting offset so the
     * entrance animation travels further.
     */
    private int bounceOffset;
    private String extraData;
    public static String appName = "ThemeAPK AppLock";
    private List<ImageView> smallPreviews;
    private ImageView smallPreview1;
    private ImageView smallPreview2;
    private ImageView smallPreview3;
    private ImageView selectedImg1;
    private ImageView selectedImg2;
    private ImageView selectedImg3;
    private GuidePagerAdapter adapter;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Thumbnails map to the real pages 1, 2 and 3 and never to the copies at 0 and 4.
        if (v.getId() == R.id.themeapk_small_preview_img1) {
            // 切换主题时，选中图片的显示隐藏由viewpager的切换监听处理
            viewPager.setCurrentItem(1);
        } else if (v.getId() == R.id.themeapk_small_preview_img2) {
            viewPager.setCurrentItem(2);
        } else if (v.getId() == R.id.themeapk_small_preview_img3) {
            viewPager.setCurrentItem(3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidSdk.onCreate(this);
        // requestWindowFeature must run before setContentView, or Android throws when the feature
        // is requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //Remove notification bar  //这里不设计到状态栏的颜色改变
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.themeapk_layout_main_activity);

        // Analytics are set up before the views and before onStart, which opens the Flurry session
        // with flurryKey.
        initAnalytics();
        initViews();
        timer = new Timer();
    }

    /**
     * Reads the main app's activity action and package from the config asset. It builds an intent
     * carrying this package's name as theme_package_name and branches on whether that package is
     * installed.
     */
    private void applyTheme() {
        FlurryAgent.logEvent(getPackageName() + "点击apply");

        Properties properties = new Properties();

        // If the asset cannot be read, the stack trace is printed and properties stays empty, so
        // every getProperty below returns null.
        try (InputStream config = this.getAssets().open("theme/config.properties")) {
            properties.load(config);
        } catch (IOException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(properties.getProperty("our_theme_main_app_activity_action"))
                .setPackage(properties.getProperty("our_theme_main_app_package_name"))
                .putExtra("theme_package_name", getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        if (AppPackageUtils.isAppInstalled(this, properties.getProperty("our_theme_main_app_package_name"))) {
            // SplashActivity is disabled before the launch. DONT_KILL_APP keeps this process
            // running so startActivity and finish below still execute.
            disableSplashActivity();
            startActivity(intent);
            finish();
        } else {
            // When the main app is missing, the user gets a failure toast and is sent to the app's
            // market page, and this activity stays open.
            Toast.makeText(this, R.string.apply_failed, Toast.LENGTH_SHORT).show();
            AppPackageUtils.openAppInMarket(this, properties.getProperty("our_theme_main_app_package_name"));
        }
    }

    private void disableSplashActivity() {
        PackageManager packageManager = this.getPackageManager();
        ComponentName comp = new ComponentName(this, SplashActivity.class);
        packageManager.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
    }

    /**
     * Keys are read in order, and getString and getInt throw on a missing key. So one absent key
     * leaves that field and every later one unset, null for the key and 0 for the switches.
     */
    private void initAnalytics() {
        extraData = AndroidSdk.getExtraData();

        try {
            JSONObject jsonObject = new JSONObject(extraData);
            flurryKey = jsonObject.getString("flurry");
            openFullAd = jsonObject.getInt("open_full_ad");
            openNativeAdPreview = jsonObject.getInt("open_native_ad_preview");
            openNativeAdExit = jsonObject.getInt("open_native_ad_exit");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (flurryKey != null) {
            FlurryAgent.init(this, flurryKey);
        }
    }

    private void initViews() {
        viewPager = findViewById(R.id.themeapk_id_vp_guide);
        applyButton = findViewById(R.id.themeapk_id_apply);
        dotContainer = findViewById(R.id.themeapk_id_dot);
        selectedImg1 = findViewById(R.id.themeapk_selected_img1);
        selectedImg2 = findViewById(R.id.themeapk_selected_img2);
        selectedImg3 = findViewById(R.id.themeapk_selected_img3);
        // setCurrentItem(1) below runs before the page-change listener is added, so onPageSelected
        // never fires for the first page. Page 1's marker is hidden here by hand to match.
        selectedImg1.setVisibility(View.GONE);

        smallPreview1 = findViewById(R.id.themeapk_small_preview_img1);
        smallPreview2 = findViewById(R.id.themeapk_small_preview_img2);
        smallPreview3 = findViewById(R.id.themeapk_small_preview_img3);
        smallPreview1.setOnClickListener(this);
        smallPreview2.setOnClickListener(this);
        smallPreview3.setOnClickListener(this);
        smallPreviews = new ArrayList<>();
        smallPreviews.add(smallPreview1);
        smallPreviews.add(smallPreview2);
        smallPreviews.add(smallPreview3);

        View guideView1 = View.inflate(this, R.layout.themeapk_layout_guide_view, null);
        View guideView2 = View.inflate(this, R.layout.themeapk_layout_guide_view, null);
        View guideView3 = View.inflate(this, R.layout.themeapk_layout_guide_view, null);
        ImageView imageView1 = guideView1.findViewWithTag("themeapk_id_preview");
        ImageView imageView2 = guideView2.findViewWithTag("themeapk_id_preview");
        ImageView imageView3 = guideView3.findViewWithTag("themeapk_id_preview");
        // Drawables are looked up by name at runtime. getIdentifier returns 0 for an unknown name,
        // and setBackgroundResource(0) then leaves the view with no background.
        imageView1.setBackgroundResource(this.getResources().getIdentifier("themeapk_drawable_preview1", "drawable", getPackageName()));
        imageView2.setBackgroundResource(this.getResources().getIdentifier("themeapk_drawable_preview2", "drawable", getPackageName()));
        imageView3.setBackgroundResource(this.getResources().getIdentifier("themeapk_drawable_preview3", "drawable", getPackageName()));
        final List<View> guideViews = new ArrayList<View>();
        guideViews.add(guideView1);
        guideViews.add(guideView2);
        guideViews.add(guideView3);

        Handler handler = new Handler();

        bounceOffset = this.getResources().getDimensionPixelSize(R.dimen.d15);

        //2s ~ 3s apply按钮弹出窗口
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyButton.setVisibility(View.VISIBLE);
                // The animation starts d53 plus bounceOffset below the current translation and
                // returns to it. For example, with a current value of 0, d53 of 53px and d15 of
                // 15px, it starts at 68px and settles at 0. The overshoot interpolator carries it
                // briefly past 0 before it settles.
                float translationY = applyButton.getTranslationY();
                int offset = MainActivity.this.getResources().getDimensionPixelSize(R.dimen.d53);
                applyAnimator = ObjectAnimator.ofFloat(applyButton, "translationY",
                        offset + (bounceOffset + translationY),
                        translationY);
                applyAnimator.setDuration(1500);
                applyAnimator.setInterpolator(new OvershootInterpolator());
                applyAnimator.start();
            }
        }, 2500);

        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyTheme();
            }
        });

        // The dot count follows guideViews, three entries, not the five pager pages.
        dots = new ImageView[guideViews.size()];

        for (int i = 0; i < guideViews.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(20, this),
                    DisplayUtils.dpToPx(20, this)));
            dots[i] = imageView;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // 设置小圆点左右之间的间隔
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.d6);
            // getDimension returns float pixels, and the int cast truncates any fraction.
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.d6);
            // 将小圆点添加到容器中
            dotContainer.addView(imageView, layoutParams);
        }

        // Five entries: the real previews 1, 2 and 3 sit at positions 1 to 3, with a copy of
        // preview3 at 0 and of preview1 at 4. A swipe past either end therefore lands on a copy,
        // which the listener below swaps for the real page.
        final List<Integer> imageIDs = new ArrayList<>();
        imageIDs.add(R.raw.themeapk_drawable_preview3);
        imageIDs.add(R.raw.themeapk_drawable_preview1);
        imageIDs.add(R.raw.themeapk_drawable_preview2);
        imageIDs.add(R.raw.themeapk_drawable_preview3);
        imageIDs.add(R.raw.themeapk_drawable_preview1);

        // The page moving off to the left slides normally. The page arriving from the right is
        // pinned in place while it fades and shrinks, so it appears to rise from behind.
        viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {

                int pageWidth = page.getWidth();

                if (position < -1) { // [-Infinity,-1)
                    // This page is way off-screen to the left.
                    page.setAlpha(0);
                } else if (position <= 0) { // [-1,0]
                    // Values are reset because a page keeps whatever alpha, scale and translation
                    // it had while on the right. Without the reset, a page that becomes current
                    // would stay faded and shrunk.
                    page.setAlpha(1);

                    // Use the default slide transition when moving to the left page
                    page.setTranslationX(0);

                    page.setScaleX(1);
                    page.setScaleY(1);

                } else if (position <= 1) { // (0,1]

                    // Fade the page out
                    page.setAlpha(1 - position);

                    // Counteract the default slide transition
                    page.setTranslationX(pageWidth * -position);

                    // Scale the page down (between MIN_SCALE and 1)
                    float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
                    // Example: at position 0.5, alpha is 0.5, translationX is minus half the page
                    // width, and scale is 0.75 + 0.25 × 0.5 = 0.875.
                    page.setScaleX(scaleFactor);
                    page.setScaleY(scaleFactor);

                } else { // (1,+Infinity]
                    // This page is way off-screen to the right.
                    page.setAlpha(0);
                }
            }
        });

        adapter = new GuidePagerAdapter(imageIDs, this);
        viewPager.setAdapter(adapter);

        // A limit of 5 covers all five pages from any position, so no page leaves the retained
        // range.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Starts at -1, which matches neither end copy, until the first onPageSelected call.
            private int lastPosition = -1;

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.e("main", "===onPageScrollStateChanged==" + state);
                //state==0：静止状态、1：拖动状态、2：滑动执行状态
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // The swap waits for the idle state so it happens only after the scroll
                    // settles, and smoothScroll false makes it instant. With five pages, settling
                    // on 0 jumps to 5 - 2 = 3, the real preview3. Settling on 4 jumps to 1, the
                    // real preview1.
                    if (lastPosition == 0) {
                        // 切换到倒数第二张
                        viewPager.setCurrentItem(imageIDs.size() - 2, false);
                    } else if (lastPosition == imageIDs.size() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                lastPosition = i;
                Log.e("main", "==main=p=" + i);
                // The jump from a copy calls this method again with the real position, and both
                // give the same marker state. Positions 0 and 3 both hide selectedImg3, and
                // positions 1 and 4 both hide selectedImg1.
                if (i == 1 || i == 4) {
                    selectedImg1.setVisibility(View.GONE);
                    selectedImg2.setVisibility(View.VISIBLE);
                    selectedImg3.setVisibility(View.VISIBLE);

                } else if (i == 2) {
                    selectedImg1.setVisibility(View.VISIBLE);
                    selectedImg2.setVisibility(View.GONE);
                    selectedImg3.setVisibility(View.VISIBLE);
                } else if (i == 0 || i == 3) {
                    selectedImg1.setVisibility(View.VISIBLE);
                    selectedImg2.setVisibility(View.VISIBLE);
                    selectedImg3.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The session is opened here and closed in onStop, so it spans only the time the activity
        // is visible.
        FlurryAgent.onStartSession(this, flurryKey);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always creates timer before this runs, so it is non-null here.
        timer.cancel();
    }

    /**
     * The smallest scale in the transformer, reached at position 1. Pages shrink linearly from 1
     * at position 0 down to this value.
     */
    private static final float MIN_SCALE = 0.75f;

}
