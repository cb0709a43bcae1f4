/*
 * Builds the main screen around a tab pager and puts two of its views, the banner and the loading
 * spinner, in public static fields so code outside the activity can show or hide them. Each
 * onCreate overwrites both fields with the newest activity's views. The banner and the spinner
 * both start hidden, but the banner's ad request is sent at once. The options menu opens the
 * favourites screen and the other-apps screen.
 */
package com.peltelor.amharatv.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.peltelor.amharatv.Adapters.ViewPagerAdapter;
import com.peltelor.amharatv.Fragments.InternationalFragment;
import com.peltelor.amharatv.Fragments.LiveFragment;
import com.peltelor.amharatv.R;

/**
 * The main screen: the catalogue and live tabs, the banner the catalogue shows once it has
 * entries, and the spinner shown while a live row starts.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Static, so the reference lives past the activity that set it until the next onCreate
     * replaces it.
     */
    public static AdView mAdViewBanner;
    public static CircleProgressBar mPrgLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mAdViewBanner = (AdView) findViewById(R.id.adView);
        mAdViewBanner.setVisibility(View.GONE);
        // The request is sent while the banner is still GONE, so the ad can already be loaded when
        // the banner is made visible.
        mAdViewBanner.loadAd(new AdRequest.Builder().build());

        mPrgLoading = (CircleProgressBar) findViewById(R.id.prgLoading);
        mPrgLoading.setColorSchemeResources(R.color.colorAccent);
        mPrgLoading.setVisibility(View.GONE);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The order of addFragment calls is the tab order: the catalogue for the "international"
        // table is page 0 and live is page 1, and the test relies on fragment 0 being the
        // catalogue.
        adapter.addFragment(InternationalFragment.getInstance("international"), getString(R.string.tab_programs));
        adapter.addFragment(LiveFragment.getInstance(), getString(R.string.tab_live));
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hiding the spinner on pause keeps one that was shown for a starting live row from still
        // spinning when the user returns.
        mPrgLoading.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_favorites) {
            startActivity(new Intent(this, FavoritesActivity.class));
            return true;
        } else if (item.getItemId() == R.id.action_more_apps) {
            startActivity(new Intent(this, MoreAppsActivity.class));
            return true;
        }
        // Any other item falls back to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
