/*
 * Reads every saved favourite once, when the screen is created, and hands the list to the adapter.
 * The activity is passed twice, as the context and as the OnVideoSelectedListener, so a tap on a
 * row comes back to onVideoSelected here. That method sends the id through AdService, so the
 * player starts after the interstitial ad when one is loaded, or at once when none is.
 */
package com.peltelor.amharatv.Activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.orm.SugarRecord;
import com.peltelor.amharatv.AdService;
import com.peltelor.amharatv.Adapters.FavoritesAdapter;
import com.peltelor.amharatv.Models.YoutubeVideo;
import com.peltelor.amharatv.R;
import com.peltelor.amharatv.Services.OnVideoSelectedListener;

/**
 * Lists the saved videos, newest first; a row plays its video.
 */
public class FavoritesActivity extends AppCompatActivity implements OnVideoSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        // listAll is a single query at creation, so a favourite saved while this screen is open
        // shows only after the activity is created again.
        FavoritesAdapter adapter = new FavoritesAdapter(SugarRecord.listAll(YoutubeVideo.class), this, this);
        adapter.sort();
        RecyclerView list = (RecyclerView) findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onVideoSelected(String videoId) {
        AdService.newInterstitialAd(this, videoId);
    }
}
