/*
 * Hosts two tabs in a ViewPager: a HomeFragment at index 0 and a LockedFragment at index 1. It
 * also holds an ad overlay that collapses with a circular reveal. Handler messages 1 and 2 refresh
 * the home or locked fragment. onNewIntent sends message 2 for a "from_new_photo" intent and
 * switches to tab 1. The ad's center is measured one second after creation and later serves as the
 * reveal's origin. The static adHidden flag decides whether back closes the ad or leaves the
 * activity. onStart starts GalleryService each time the screen becomes visible.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.brivanix.photo.vault.photovault.GalleryService;
import com.brivanix.photo.vault.photovault.R;
import com.brivanix.photo.vault.photovault.circularreveal.widget.RevealFrameLayout;
import com.umeng.analytics.game.UMGameAgent;

import ads.helper.AdTracker;
import ads.helper.EventTracker;
import ads.helper.HomeFragment;
import ads.helper.LockedFragment;
import ads.helper.MainPagerAdapter;
import ads.helper.RevealAnimator;

import java.util.ArrayList;
import java.util.List;

public class PhotoVaultActivity extends AppCompatActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;

    private MainPagerAdapter pagerAdapter;
    private RelativeLayout adParentLayout;
    private RelativeLayout adDisplayLayout;
    private RevealFrameLayout adRevealLayout;
    private ProgressBar adProgressBar;
    private String[] tabTitles;
    private ImageView closeAdButton;
    private ImageView adImageView;
    /**
     * Window coordinates of the ad image's center. The delayed runnable in setupFragments fills
     * it, and hideAd uses it as the collapse origin.
     */
    private int[] adCenter = new int[2];

    /**
     * Static, so every instance shares it. While it is false, back collapses the ad instead of
     * leaving.
     */
    public static boolean adHidden;

    /**
     * Order matters: the handler casts index 0 to HomeFragment and index 1 to LockedFragment.
     */
    public List<Fragment> fragments = new ArrayList<Fragment>();
    public Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Acts only once both fragments are in the list. what 1 refreshes the home tab,
                // what 2 refreshes the locked tab, and other values are ignored.
                if (fragments.size() == 2) {
                    if (msg.what == 1) {
                        ((HomeFragment) fragments.get(0)).refreshPhotos();
                    } else if (msg.what == 2) {
                        ((LockedFragment) fragments.get(1)).refresh();
                    }
                }
            }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_vault);
        bindViews();
        setupFragments();
        setupViewPager();
        adHidden = true;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    public void hideAd() {
        if (adRevealLayout.getVisibility() != View.GONE) {
            // The final radius is the distance from the center to the parent's farthest corner.
            // For a 1080x1920 parent and center (540, 300), that is hypot(540, 1620) ≈ 1707.6.
            float finalRadius = (float) Math.hypot(Math.max(adCenter[0], adParentLayout.getWidth() - adCenter[0]),
                    Math.max(adCenter[1], adParentLayout.getHeight() - adCenter[1]));
            // Animates from the full radius down to 0, so the overlay shrinks into the ad's
            // center.
            Animator circularReveal = RevealAnimator.createCircularReveal(adParentLayout,
                    adCenter[0], adCenter[1], finalRadius, 0);
            circularReveal.setInterpolator(new AccelerateDecelerateInterpolator());
            circularReveal.setDuration(500);
            circularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    // The overlay is made visible at the start so the shrink is drawn, then set to
                    // GONE at the end.
                    adHidden = true;
                    adRevealLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    adHidden = true;
                    adRevealLayout.setVisibility(View.GONE);
                }
            });
            circularReveal.start();
            AdTracker.getInstance(PhotoVaultActivity.this).trackEvent("广告展示器", "关闭");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            // Only a "from_new_photo" intent refreshes the locked tab, but every non-null intent
            // switches to that tab.
            if (intent.hasExtra("from") && "from_new_photo".equals(intent.getStringExtra("from"))) {
                if (fragments != null) {
                    handler.sendEmptyMessage(2);
                }
            }
            viewPager.setCurrentItem(1);
        }
    }

    private void setupViewPager() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);

        // A limit of 2 with only two pages keeps both fragments alive, so the handler's refresh
        // calls reach existing fragments.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);
        // The tab labels come from the pager adapter built from tabTitles.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupFragments() {
        // add tabs
        tabTitles = getResources().getStringArray(R.array.app_lock_activity_tab_titles);

        // add fragments
        HomeFragment homeFragment = new HomeFragment();
        Bundle args1 = new Bundle();
        // The two fragments get different "flag" arguments: 0 for home, 1 for locked.
        args1.putInt("flag", 0);
        homeFragment.setArguments(args1);
        homeFragment.setListener(new HomeFragment.HomeListener() {});

        LockedFragment lockedFragment = new LockedFragment();
        Bundle args2 = new Bundle();
        args2.putInt("flag", 1);
        lockedFragment.setArguments(args2);

        fragments.add(0, homeFragment);
        fragments.add(1, lockedFragment);
        // Waits one second for layout. Before layout, the view reports zero width and height. For
        // a location of (900, 100) and an 80x80 image, the center becomes (940, 140).
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                adImageView.getLocationInWindow(adCenter);
                adCenter[0] += adImageView.getWidth()/2;
                adCenter[1] += adImageView.getHeight()/2;
            }
        },1000);
    }

    private void bindViews() {
        appBarLayout = (AppBarLayout) findViewById(R.id.id_appbarlayout);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        tabLayout = (TabLayout) findViewById(R.id.id_tablayout);
        viewPager = (ViewPager) findViewById(R.id.id_viewpager);
        adParentLayout = (RelativeLayout) findViewById(R.id.rl_ad_parent);
        adDisplayLayout = (RelativeLayout) findViewById(R.id.fl_ad_display);
        adRevealLayout = (RevealFrameLayout) findViewById(R.id.rfl_ad);
        adProgressBar = (ProgressBar) findViewById(R.id.pb_ad);
        closeAdButton = (ImageView) findViewById(R.id.iv_close_ad_display);
        adImageView = (ImageView) findViewById(R.id.iv_ad_display);
        closeAdButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every start. Android delivers a new start request to a service that is already
        // running instead of creating a second instance.
        startService(new Intent(this, GalleryService.class));
        EventTracker.getInstance(this).trackPage("PhotoVaultActivity");
    }

    @Override
    protected void onResume() {
        super.onResume();
    	UMGameAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    	UMGameAgent.onPause(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Expands the collapsed app bar whenever the user changes tabs.
        appBarLayout.setExpanded(true, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // While the ad is shown, back collapses it first, and a later back press leaves the
        // activity.
        if (!adHidden) {
            hideAd();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button registers this listener, so the switch handles that one id.
        switch (v.getId()) {
            case R.id.iv_close_ad_display:
                hideAd();
                break;
        }
    }
}
