/*
 * Shows one Firebase Realtime Database node, amhara_tv/<table>, as a live list of Container items,
 * with an in-house ad banner above it. getInstance stores the table name as an argument, and
 * onCreate turns it into ContainerRef. onCreateView then builds the list and ad views, requests an
 * ad, loads the animations and starts syncing. Syncing signs in with Firebase Auth when no user is
 * present, then attaches a child listener whose callbacks edit myContainersList and rebuild the
 * adapter. The context, ad views, ad manager and recycler are static fields, so every instance
 * shares them and the instance whose view was created last overwrites them.
 */
package com.peltelor.amharatv.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.peltelor.amharatv.Activities.MainActivity;
import com.peltelor.amharatv.Activities.MyWebView;
import com.peltelor.amharatv.AdService;
import com.peltelor.amharatv.Adapters.ContainerListAdapater;
import com.peltelor.amharatv.Adapters.GridSpacingItemDecoration;
import com.peltelor.amharatv.Managers.MyAdsManager;
import com.peltelor.amharatv.Models.Container;
import com.peltelor.amharatv.Models.MyAds;
import com.peltelor.amharatv.R;
import com.peltelor.amharatv.Resource.Utils;
import com.peltelor.amharatv.Services.LiveStartListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InternationalFragment extends Fragment implements LiveStartListener {

    /**
     * The animation fields are static. loadAnimations fills them and the getAnimFor methods read
     * them.
     */
    private static Animation animFadeIn;
    private static Animation animFadeOut;

    private static Animation animCrossFadeIn;
    private static Animation animCrossFadeOut;

    private static Animation animBlink;
    private static Animation animZoomIn;
    private static Animation animZoomOut;
    private static Animation animRotate;
    private static Animation animMove;

    private static Animation animSlideUp;
    private static Animation animSlideDown;
    private static Animation animBounce;
    private static Animation animSequential;
    private static Animation animTogether;

    private ContainerListAdapater myAdapter;
    private CircleProgressBar mPrgLoading;

    /**
     * Set to the hosting activity in onCreate. It is static so the static ad methods can reach a
     * Context.
     */
    public static Context myContext;

    // Firebase
    private FirebaseAuth myAuth;
    public FirebaseDatabase firebaseDatabase;
    /**
     * Points at amhara_tv/<table>. It is assigned in onCreate and used by SyncContainer and
     * onDestroyView.
     */
    public DatabaseReference ContainerRef;
    /**
     * The child listener currently attached to ContainerRef, kept so it can be removed later.
     */
    private ChildEventListener containerListener;
    /**
     * Backing list handed to every ContainerListAdapater built by update_by_Sync. The sync
     * callbacks edit it in place.
     */
    private List<Container> myContainersList;

    public String table;

    private static String TAG = "Syncing";
    private static String ARG_PAGE = "table";

    public static LinearLayout adsLinearLayout;
    public static ImageView iv_ads;
    public static TextView ads_title, ads_description, btn_install;

    public static MyAdsManager myAdsManager;
    /**
     * Created in onCreateView as full width by wrap content. hideMyAdView sets its height to 0 and
     * applies it to the ad layout.
     */
    public static LinearLayout.LayoutParams layoutParams;

    private static RecyclerView recyclerView;

    /**
     * nextInt(6) returns 0 to 5, and each value picks one of six animations with equal chance; for
     * example, 3 gives animCrossFadeIn. animCrossFadeIn and animFadeIn are separate objects loaded
     * from the same fade_in resource. The result relies on loadAnimations having run, because
     * before that the fields are null.
     */
    public static Animation getAnimForTitle() {
        Random random = new Random();
        int a = random.nextInt(6);
        Animation anim = animBounce;
        if (a == 0) {
            anim = animBounce;
        } else if (a == 1) {
            anim = animBlink;
        } else if (a == 2) {
            anim = animSequential;
        } else if (a == 3) {
            anim = animCrossFadeIn;
        } else if (a == 4) {
            anim = animFadeIn;
        } else if (a == 5) {
            anim = animSlideDown;
        }
        return anim;
    }

    /**
     * Same scheme with four choices: 0 gives bounce, 1 cross fade in, 2 fade in and 3 slide down.
     */
    public static Animation getAnimForDesc() {
        Random random = new Random();
        int a = random.nextInt(4);
        Animation anim = animBounce;
        if (a == 0) {
            anim = animBounce;
        } else if (a == 1) {
            anim = animCrossFadeIn;
        } else if (a == 2) {
            anim = animFadeIn;
        } else if (a == 3) {
            anim = animSlideDown;
        }
        return anim;
    }

    /**
     * Same scheme with three choices: 0 gives bounce, 1 blink and 2 sequential.
     */
    public static Animation getAnimForButton() {
        Random random = new Random();
        int a = random.nextInt(3);
        Animation anim = animBounce;
        if (a == 0) {
            anim = animBounce;
        } else if (a == 1) {
            anim = animBlink;
        } else if (a == 2) {
            anim = animSequential;
        }
        return anim;
    }


    /**
     * Stores the table name under the "table" argument, which onCreate reads back. A fragment
     * created without this method has no arguments to read.
     */
    public static InternationalFragment getInstance(String table) {
        InternationalFragment fragment = new InternationalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAGE, table);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        table = getArguments().getString(ARG_PAGE);
        firebaseDatabase = FirebaseDatabase.getInstance();
        // Each table name selects its own child of amhara_tv, so each page listens to a separate
        // node.
        ContainerRef = firebaseDatabase.getReference("amhara_tv").child(table);
        myContext = getActivity();
        // With no network the dialog is shown, but setup continues, and syncing and the ad request
        // still start in onCreateView.
        if (!Utils.isNetworkAvailable(myContext)) {
            Utils.showDialog(getString(R.string.no_connection_found), myContext);
        }
    }

    /**
     * Requests one ad for the my_ad_unit_1 unit and writes it into the static ad views. A null or
     * empty title counts as no ad: the layout is hidden and collapsed, as it is when the request
     * fails. An ad with a title gets a random animation on its title, its description and its
     * button.
     */
    public static void loadMyAds() {
        myAdsManager.getAds(new MyAds.MyAdsListener() {
            @Override
            public void onAdLoaded(final MyAds ads) {
                if (ads.getTitle() != null && !ads.getTitle().equals("")) {
                    ads_description.setSelected(true);
                    ads_title.setText(ads.getTitle());
                    ads_description.setText(ads.getDescription());
                    if (ads.getGallery() != null) {
                        Glide.with(myContext).load(ads.getGallery().getThumbnail_url()).into(iv_ads);
                    }

                    ads_title.startAnimation(getAnimForTitle());
                    ads_description.startAnimation(getAnimForDesc());
                    btn_install.startAnimation(getAnimForButton());

                    // The type string sets the button text: "0" for install, "1" for open, "2" for
                    // no text. Any other type leaves the layout's visibility unchanged, which is
                    // GONE on a freshly created view.
                    if (ads.getType().equals("0")) {
                        btn_install.setText(myContext.getString(R.string.install_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    } else if (ads.getType().equals("1")) {
                        btn_install.setText(myContext.getString(R.string.open_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    } else if (ads.getType().equals("2")) {
                        btn_install.setText("");
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }

                    adsLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Every click is logged with the ad id and unit before the type
                            // decides the action. Type "0" passes the link to Utils.installApp,
                            // type "1" opens it in MyWebView, and type "2" adds nothing.
                            myAdsManager.logAdClick(ads.getId(), myContext.getString(R.string.my_ad_unit_1));
                            if (ads.getType() != null) {
                                if (ads.getType().equals("0")) {
                                    Utils.installApp(myContext, ads.getLink_url());
                                }
                                if (ads.getType().equals("1")) {
                                    // The link and the ad title reach MyWebView as the "url" and
                                    // "title" extras.
                                    Intent intent = new Intent(myContext, MyWebView.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putString("url", ads.getLink_url());
                                    bundle.putString("title", ads.getTitle());
                                    intent.putExtras(bundle);
                                    myContext.startActivity(intent);
                                }
                                if (ads.getType().equals("2")) {

                                }
                            }
                        }
                    });

                } else {
                    Log.i("AdTest", "In Else");
                    // Hiding alone keeps the old layout params; hideMyAdView also collapses the
                    // layout to height 0.
                    adsLinearLayout.setVisibility(View.GONE);
                    hideMyAdView();
                }

            }

            @Override
            public void onFailed(String error) {
                adsLinearLayout.setVisibility(View.GONE);
                hideMyAdView();
                Log.i("MyAdsTest:", "On Failed ");
            }
        }, myContext.getString(R.string.my_ad_unit_1));
    }

    /**
     * Sets the height of the shared layoutParams to 0 and applies it to the ad layout. The change
     * stays on that object until onCreateView creates new params.
     */
    public static void hideMyAdView() {
        layoutParams.height = 0;
        adsLinearLayout.setLayoutParams(layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_main, container, false);

        // Showing progress
        mPrgLoading = (CircleProgressBar) view.findViewById(R.id.prgLoading);
        mPrgLoading.setColorSchemeResources(R.color.accent_color);
        // The progress indicator stays visible until the first valid container arrives in
        // onChildAdded.
        mPrgLoading.setVisibility(View.VISIBLE);

        myContainersList = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.my_recycler_view);
        // The fragment passes itself, as a LiveStartListener, so the adapter can reach liveStart.
        myAdapter = new ContainerListAdapater(myContext, myContainersList, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(myContext);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(1, Utils.dpToPx(1, myContext), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(myAdapter);
        ViewCompat.setNestedScrollingEnabled(recyclerView, false);

        // Ads
        iv_ads = (ImageView) view.findViewById(R.id.iv_ads);
        ads_title = (TextView) view.findViewById(R.id.tv_ads_title);
        ads_description = (TextView) view.findViewById(R.id.tv_ads_description);
        btn_install = (TextView) view.findViewById(R.id.btn_ads_install);
        adsLinearLayout = (LinearLayout) view.findViewById(R.id.layout_my_ads);
        // The ad area starts hidden. Only a loaded ad of type "0", "1" or "2" makes it visible.
        adsLinearLayout.setVisibility(View.GONE);
        layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The manager must exist before loadMyAds, which calls getAds on it.
        myAdsManager = new MyAdsManager(myContext);
        loadMyAds();

        loadAnimations();

        StartSyncing();
        return view;
    }

    /**
     * Uses myContext, so onCreate must have run first. animCrossFadeIn and animCrossFadeOut load
     * the same fade_in and fade_out resources as the plain fades, but as separate objects.
     */
    public void loadAnimations() {
        animFadeIn = AnimationUtils.loadAnimation(myContext, R.drawable.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(myContext, R.drawable.fade_out);

        animCrossFadeIn = AnimationUtils.loadAnimation(myContext, R.drawable.fade_in);
        animCrossFadeOut = AnimationUtils.loadAnimation(myContext, R.drawable.fade_out);

        animBlink = AnimationUtils.loadAnimation(myContext, R.drawable.blink);
        animZoomIn = AnimationUtils.loadAnimation(myContext, R.drawable.zoom_in);
        animZoomOut = AnimationUtils.loadAnimation(myContext, R.drawable.zoom_out);
        animRotate = AnimationUtils.loadAnimation(myContext, R.drawable.rotate);
        animMove = AnimationUtils.loadAnimation(myContext, R.drawable.move);
        animSlideUp = AnimationUtils.loadAnimation(myContext, R.drawable.slide_up);
        animSlideDown = AnimationUtils.loadAnimation(myContext, R.drawable.slide_down);

        animBounce = AnimationUtils.loadAnimation(myContext, R.drawable.bounce);
        animSequential = AnimationUtils.loadAnimation(myContext, R.drawable.sequential);
        animTogether = AnimationUtils.loadAnimation(myContext, R.drawable.together);
    }

    /**
     * Syncs straight away when Firebase Auth already has a current user. Otherwise it signs in
     * with the fixed account and syncs from the completion callback. A failed sign-in calls this
     * method again, so attempts repeat until one succeeds.
     */
    public void StartSyncing() {
        myAuth = FirebaseAuth.getInstance();
        FirebaseUser currentUser = myAuth.getCurrentUser();
        if (currentUser != null) {
            SyncContainer();
            Log.d(TAG, "Already Signed in User:" + currentUser.getUid());
        } else {
            Log.d(TAG, "Trying to Sign in Again");
            myAuth.signInWithEmailAndPassword("user@mail.example", "PASSWORD_PLACEHOLDER")
                    .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            if (task.isSuccessful()) {
                                SyncContainer();
                                // getResult is read only on the success branch, where the task
                                // holds a result.
                                Log.d(TAG, "Successfully Signed in: " + task.getResult().getUser().getUid());
                            } else {
                                StartSyncing();
                                Log.d(TAG, "Sign in Failed : " + task.getException());
                            }
                        }
                    });
        }
    }

    /**
     * Each call replaces the child listener on ContainerRef with a new one. Firebase delivers
     * onChildAdded for every existing child first, then for each new one.
     */
    public void SyncContainer() {
        // Without this removal, a second call would leave two listeners attached and every event
        // would reach myContainersList twice.
        if (containerListener != null) {
            ContainerRef.removeEventListener(containerListener);
        }
        containerListener = ContainerRef.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    Container newContainer = dataSnapshot.getValue(Container.class);
                    // The database key becomes the container id, so entries are matched by key and
                    // not by any id stored in the value.
                    newContainer.setContainerID("" + dataSnapshot.getKey());

                    // Drops any entry with the same key before the new one is checked. A replayed
                    // child therefore replaces its old copy and moves to the end of the list.
                    for (int i = 0; i < myContainersList.size(); i++) {
                        if (myContainersList.get(i).getContainerID().equals(newContainer.getContainerID())) {
                            myContainersList.remove(i);
                        }
                    }

                    // Only containers with both a title and an image URL enter the list. Others
                    // are logged by key and skipped, and because removal already happened, a child
                    // that turns invalid also loses its earlier entry.
                    if (newContainer.getTitle() != null && newContainer.getImageURL() != null) {
                        myContainersList.add(newContainer);
                        Log.d(TAG, "Container: Added: " + dataSnapshot.getChildren());
                        // The first valid child hides the progress indicator and shows
                        // MainActivity's banner view.
                        mPrgLoading.setVisibility(View.GONE);
                        MainActivity.mAdViewBanner.setVisibility(View.VISIBLE);
                        update_by_Sync();
                    } else {
                        Log.i(TAG, "Invalid Format: " + dataSnapshot.getKey());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {
                // Copies the new fields onto the matching entry, so its object and position in the
                // list are kept. A key with no entry, such as one skipped as invalid, changes
                // nothing, but the adapter is still rebuilt.
                Container updateContainer = dataSnapshot.getValue(Container.class);
                updateContainer.setContainerID(dataSnapshot.getKey());

                for (int i = 0; i < myContainersList.size(); i++) {
                    if (myContainersList.get(i).getContainerID().equals(updateContainer.getContainerID())) {
                        myContainersList.get(i).setTitle(updateContainer.getTitle());
                        myContainersList.get(i).setDescription(updateContainer.getDescription());
                        myContainersList.get(i).setTitle(updateContainer.getTitle());
                        myContainersList.get(i).setImageURL(updateContainer.getImageURL());
                        myContainersList.get(i).setType(updateContainer.getType());
                    }
                }
                update_by_Sync();
                Log.d(TAG, "Container Updated:-> " + updateContainer.getContainerID());
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                Log.d(TAG, "Container:-> " + dataSnapshot.getKey());
                Container removingContainer = dataSnapshot.getValue(Container.class);
                // The value is parsed only to carry the key, which is what removal matches on.
                removingContainer.setContainerID(dataSnapshot.getKey());

                for (int i = 0; i < myContainersList.size(); i++) {
                    if (myContainersList.get(i).getContainerID().equals(removingContainer.getContainerID())) {
                        myContainersList.remove(i);
                    }
                }

                update_by_Sync();
                Log.d(TAG, "Container Removed:-> " + removingContainer.getContainerID());
            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {
                // Moves and cancellations are only logged; the list order is not touched.
                Log.d(TAG, "Album:-> " + dataSnapshot.getKey());
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.d(TAG, "Album:-> " + databaseError.getMessage());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the listener together with the view, so later database events no longer rebuild
        // an adapter on a recycler from a destroyed view. ContainerRef is always set at this point
        // because onCreate assigned it.
        if (containerListener != null) {
            ContainerRef.removeEventListener(containerListener);
        }
    }

    /**
     * Builds a new ContainerListAdapater over the same list on every change and sets it on the
     * recycler. The whole list is therefore redrawn for each event, and myAdapter is replaced too.
     */
    public void update_by_Sync() {
        myAdapter = new ContainerListAdapater(myContext, myContainersList, this);
        recyclerView.setAdapter(myAdapter);
    }

    @Override
    public void liveStart(int type, String url) {
        MainActivity.mPrgLoading.setVisibility(View.VISIBLE);
        AdService.liveAdForLive(myContext, type, url);
    }
}
