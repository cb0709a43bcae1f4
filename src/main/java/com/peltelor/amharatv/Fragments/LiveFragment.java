/*
 * Shows the live-TV start screen. It watches three Firebase Realtime Database nodes for the stream
 * address and two on/off flags, shows or hides the main and other sections from those flags, and
 * opens the stream in a web view when the live row is tapped. An ad panel is filled from
 * MyAdsManager through static fields, so loadMyAds works only after onCreate has set context and
 * onCreateView has bound the ad views. syncLiveUrl runs from onCreateView and again from startEotc
 * while no address has arrived, and onDestroyView removes the three listeners it registers.
 */
package com.peltelor.amharatv.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.peltelor.amharatv.Activities.MyWebView;
import com.peltelor.amharatv.Activities.MyWebView2;
import com.peltelor.amharatv.Managers.MyAdsManager;
import com.peltelor.amharatv.Models.MyAds;
import com.peltelor.amharatv.R;
import com.peltelor.amharatv.Resource.Utils;

/**
 * A simple {@link Fragment} subclass.
 */
public class LiveFragment extends Fragment {

    private LinearLayout layout_live_eotc;

    private LinearLayout layout_previous_videos;
    private LinearLayout layout_website;
    /**
     * layout_main follows is_on and layout_others follows is_on_others, both through
     * updateMainLayout.
     */
    private LinearLayout layout_main,layout_others;
    private CircleProgressBar mPrgLoading;

    /**
     * Static so the static loadMyAds and hideMyAdView can reach them; each onCreateView overwrites
     * them with the newest view hierarchy's views.
     */
    public static ImageView iv_ads;
    public static TextView ads_title,ads_description, btn_install;
    public static LinearLayout adsLinearLayout;
    /**
     * hideMyAdView applies these to the panel with height 0; until then the panel keeps the params
     * from its layout file.
     */
    public static LinearLayout.LayoutParams layoutParams;
    /**
     * Set in onCreate and used by the ad code and all click handlers to start activities and read
     * strings.
     */
    public static Context context;

    private FirebaseDatabase firebaseDatabase;
    private DatabaseReference refEotc,refIsSystemOn,refIsOthersOn;
    private ValueEventListener eotcListener,isSystemOnListener,isOthersOnListener;

    /**
     * Flags read from the database: 0 hides the matching section and any other value shows it.
     * Both start at 0, so the sections begin hidden.
     */
    private long is_on=0;
    private long is_on_others=0;

    /**
     * Stays null until the first data callback, and startEotc will not open the player while it is
     * null.
     */
    private String liveEotcUrl =null;
    private String liveEotcType =null;

    public static MyAdsManager myAdsManager;

    public LiveFragment() {
        // Required empty public constructor
    }

    public static LiveFragment getInstance()
    {
        return  new LiveFragment();
    }

    /**
     * Needs layoutParams and adsLinearLayout from onCreateView; before that both are null.
     */
    public static void hideMyAdView()
    {
        layoutParams.height=0;
        adsLinearLayout.setLayoutParams(layoutParams);
    }

    public static void loadMyAds()
    {

        // Asks for one ad for the unit in R.string.my_ad_unit_1; the static views are updated only
        // when the manager calls back.
        myAdsManager.getAds(new MyAds.MyAdsListener() {
            @Override
            public void onAdLoaded(MyAds ads) {
                // A null or empty title counts as no ad, so the panel is hidden and collapsed just
                // as on failure.
                if(ads.getTitle()==null||ads.getTitle().equals(""))
                {
                    Log.i("AdTest", "In Else");
                    adsLinearLayout.setVisibility(View.GONE);
                    hideMyAdView();
                }
                else {


                    // Selecting the description lets a marquee-ellipsized TextView scroll its
                    // text.
                    ads_description.setSelected(true);
                    ads_title.setText(ads.getTitle());
                    ads_description.setText(ads.getDescription());
                    // The thumbnail loads only when the manager attached a gallery; otherwise
                    // iv_ads keeps its current image.
                    if (ads.getGallery() != null) {
                        Glide.with(context).load(ads.getGallery().getThumbnail_url()).into(iv_ads);
                    }
                    // The type picks the button label: "0" install, "1" open, "2" blank. Only for
                    // these three values is the panel made visible.
                    if (ads.getType().equals("0"))
                    {
                        btn_install.setText(context.getString(R.string.install_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }
                    else if (ads.getType().equals("1"))
                    {
                        btn_install.setText(context.getString(R.string.open_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }
                    else if (ads.getType().equals("2"))
                    {
                        btn_install.setText("");
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }

                    // Each tap reports the click first, then acts on the type: "0" hands the link
                    // to Utils.installApp, "1" opens it in MyWebView with the ad title.
                    adsLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myAdsManager.logAdClick(ads.getId(), context.getString(R.string.my_ad_unit_1));

                            if (ads.getType() != null) {
                                if (ads.getType().equals("0")) {

                                    Utils.installApp(context, ads.getLink_url());
                                }

                                if (ads.getType().equals("1")) {
                                    Intent intent = new Intent(context, MyWebView.class);
                                    Bundle bundle = new Bundle();

                                    bundle.putString("url", ads.getLink_url());
                                    bundle.putString("title", ads.getTitle());

                                    intent.putExtras(bundle);
                                    context.startActivity(intent);

                                }

                                if (ads.getType().equals("2")) {

                                }

                            }

                        }
                    });
                }

            }

            @Override
            public void onFailed(String error) {
                // Any failure from the manager hides and collapses the panel, as for an empty ad.
                adsLinearLayout.setVisibility(View.GONE);
                hideMyAdView();

                Log.i("MyAdsTest:", "On Failed ");
            }
        },context.getString(R.string.my_ad_unit_1));
    }

    /**
     * Called from onCreateView and from both flag listeners, so the sections follow each database
     * change while the view exists.
     */
    private void updateMainLayout()
    {

        if (is_on==0)
        {
            layout_main.setVisibility(View.GONE);
        }
        else
        {
            layout_main.setVisibility(View.VISIBLE);
        }

        if (is_on_others==0)
        {
            layout_others.setVisibility(View.GONE);
        }
        else
        {
            layout_others.setVisibility(View.VISIBLE);
        }


    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The references are built before any view exists so syncLiveUrl and onDestroyView can use
        // them; the nodes are live_amhara, is_on and is_on_others under amhara_tv.
        firebaseDatabase = FirebaseDatabase.getInstance();
        refEotc = firebaseDatabase.getReference("amhara_tv").child("live_amhara");
        refIsSystemOn = firebaseDatabase.getReference("amhara_tv").child("is_on");
        refIsOthersOn = firebaseDatabase.getReference("amhara_tv").child("is_on_others");

        context = getContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frament_live_start, container, false);

        // Bound before syncLiveUrl because the flag listeners it registers call updateMainLayout,
        // which uses both layouts.
        layout_main = view.findViewById(R.id.layout_main_live);
        layout_others = view.findViewById(R.id.layout_others);

        // Results arrive asynchronously, so the updateMainLayout call below normally still sees
        // both flags at 0.
        syncLiveUrl();

        layout_live_eotc = view.findViewById(R.id.layout_live_kana);
        layout_previous_videos = view.findViewById(R.id.layout_previous_videos);
        layout_website = view.findViewById(R.id.layout_website);


        layout_previous_videos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        layout_website.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyWebView.class);
                // Only a url extra is passed here, with no title.
                intent.putExtra("url","http://www.tv-station.example");
                context.startActivity(intent);

            }
        });

        layout_live_eotc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startEotc();
            }
        });

        updateMainLayout();

        // Hidden at start; startEotc shows it and the pause, stop, detach and destroy callbacks
        // hide it again.
        mPrgLoading = view.findViewById(R.id.prgLoading);
        mPrgLoading.setColorSchemeResources(R.color.colorAccent);
        mPrgLoading.setVisibility(View.GONE);


        iv_ads = view.findViewById(R.id.iv_ads);
        ads_title = view.findViewById(R.id.tv_ads_title);
        ads_description= view.findViewById(R.id.tv_ads_description);
        btn_install = view.findViewById(R.id.btn_ads_install);
        adsLinearLayout = view.findViewById(R.id.layout_my_ads);
        adsLinearLayout.setVisibility(View.GONE);

        layoutParams = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT , LinearLayout.LayoutParams.WRAP_CONTENT );
        // Recreated with the current context before loadMyAds, which reads it through the static
        // field.
        myAdsManager = new MyAdsManager(context);
        loadMyAds();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops updates once the view is gone, since the flag listeners touch this fragment's
        // layouts.
        refEotc.removeEventListener(eotcListener);
        refIsSystemOn.removeEventListener(isSystemOnListener);
        refIsOthersOn.removeEventListener(isOthersOnListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPrgLoading.setVisibility(View.GONE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPrgLoading.setVisibility(View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the spinner from startEotc when the player activity covers this fragment, so it
        // is not still showing on return.
        mPrgLoading.setVisibility(View.GONE);
    }

    @Override
    public void onStop() {
        super.onStop();
        mPrgLoading.setVisibility(View.GONE);
    }

    /**
     * Checks run in order: no network shows a dialog; no stream address yet shows a toast and
     * restarts the sync; otherwise the spinner appears and MyWebView2 receives the address.
     */
    public void startEotc()
    {
        if(!Utils.isNetworkAvailable(context))
        {
            Utils.showDialog(getString(R.string.no_connection_found),context);
            return;
        }


        if(liveEotcUrl==null||liveEotcUrl==null)
        {
            Utils.showToastMessageLong(context,"Loading Server Info. Please click again.");
            // Re-registers the listeners so the address can arrive before the next tap.
            syncLiveUrl();
            return;
        }

        if (liveEotcUrl!=null) {
            mPrgLoading.setVisibility(View.VISIBLE);
           Intent  intent = new Intent(context, MyWebView2.class);
            intent.putExtra("url", liveEotcUrl);
            context.startActivity(intent);
        }

    }

    public void syncLiveUrl()
    {
        // The listeners of an earlier sync go before new ones are added.
        if (eotcListener!=null)
        {
            // eotcListener is null only before the first sync, so its check stands for all three
            // listeners.
            refEotc.removeEventListener(eotcListener);
            refIsSystemOn.removeEventListener(isSystemOnListener);
            refIsOthersOn.removeEventListener(isOthersOnListener);
        }

        eotcListener = refEotc.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                try {
                    // Firebase gives the url as a String and the numeric type as a Long, which is
                    // turned into text, so type 2 becomes "2".
                    liveEotcUrl = (String) dataSnapshot.child("url").getValue();

                    liveEotcType = ((Long) dataSnapshot.child("type").getValue()).longValue()+"";

                }
                catch (Exception e)
                {
                    // If the url cast fails the previous address is kept; if only the type fails,
                    // the new url is already stored and the type falls back to "1".
                    liveEotcType = "1";
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        isSystemOnListener = refIsSystemOn.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                try {
                    // Reads the is_on child inside the is_on node; a missing child gives null,
                    // unboxing it throws, and the flag falls back to 0 so the section hides.
                    is_on = (Long) dataSnapshot.child("is_on").getValue();

                }
                catch (Exception e)
                {
                    is_on=0;
                }

                updateMainLayout();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        isOthersOnListener = refIsOthersOn.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                try {
                    // Same child name is_on, here under the is_on_others node.
                    is_on_others = (Long) dataSnapshot.child("is_on").getValue();

                }
                catch (Exception e)
                {
                    is_on_others=0;
                }

                updateMainLayout();

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }

}
