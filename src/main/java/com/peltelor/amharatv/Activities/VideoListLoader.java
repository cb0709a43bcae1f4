/*
 * Shows a scrolling, paged list of YouTube videos taken from a playlist, a channel or a keyword
 * search, fetched from the YouTube Data API v3 with Volley. Each page takes two requests:
 * getQueryData reads up to 30 items into mTempVideoData and joins their ids into mVideoIds, then
 * getDuration fetches those ids' durations and only then copies the merged items into
 * youtubeVideoList, the list the adapter shows. The scroll listener and both response handlers
 * share the paging state: mNextPageToken names the next page and mIsStillLoading says whether
 * reaching the bottom may request it. A new or cleared search swaps in a fresh list and adapter
 * and starts again from the first page. The screen also loads a banner ad and an own ad card that
 * a chain of LoadAd tasks reloads every 30 seconds until the activity stops or closes.
 */
package com.peltelor.amharatv.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lsjwzh.widget.materialloadingprogressbar.CircleProgressBar;
import com.mancj.materialsearchbar.MaterialSearchBar;
import com.peltelor.amharatv.AdService;
import com.peltelor.amharatv.Adapters.VideoListAdapter;
import com.peltelor.amharatv.App;
import com.peltelor.amharatv.Managers.MyAdsManager;
import com.peltelor.amharatv.Models.MyAds;
import com.peltelor.amharatv.Models.YoutubeVideo;
import com.peltelor.amharatv.R;
import com.peltelor.amharatv.Resource.PrefManager;
import com.peltelor.amharatv.Resource.Utils;
import com.peltelor.amharatv.Services.OnVideoSelectedListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own search-bar listener, popup-menu listener and video-selection callback;
 * onCreate stores itself in mCallback, which every adapter it builds receives, so row taps come
 * back to onVideoSelected.
 */
public class VideoListLoader extends AppCompatActivity implements PopupMenu.OnMenuItemClickListener, MaterialSearchBar.OnSearchActionListener, OnVideoSelectedListener {
    /**
     * Captures the 11-character id of letters, digits, underscore or dash that follows a
     * youtube.com watch parameter v=, an /embed/, /e/ or /v/ path, any two-segment path, or the
     * short youtu.be host. The -nocookie host variant is accepted too.
     */
    static final String reg = "(?:youtube(?:-nocookie)?\\.com\\/(?:[^\\/\\n\\s]+\\/\\S+\\/|(?:v|e(?:mbed)?)\\/|\\S*?[?&]v=)|youtu\\.be\\/)([a-zA-Z0-9_-]{11})";
    private static final int RECOVERY_DIALOG_REQUEST = 1;
    public LinearLayout adsLinearLayout;
    public AdView mAdViewBanner;
    public Context myContext;
    /**
     * Holds the query already URL-encoded, so getQueryData pastes it into the q parameter without
     * encoding it again.
     */
    public String searchText;
    private RecyclerView mUltimateRecyclerView;
    private TextView mLblNoResult;
    private LinearLayout mLytRetry;
    private CircleProgressBar mPrgLoading;
    /**
     * PlayListID carries a playlist id when Type is 0 and a channel id when Type is 1; Description
     * doubles as the keyword query for any other Type.
     */
    private String PlayListID, Description, Title;
    /**
     * Default used only until onCreate reads open_type from the intent, which can set it to null.
     */
    private String OpenType = "0";
    /**
     * mTempVideoData holds the current page's items until their durations arrive; youtubeVideoList
     * is the list handed to the current adapter and is replaced, not cleared, when a search starts
     * or is cleared.
     */
    private List<YoutubeVideo> mTempVideoData = new ArrayList<>(), youtubeVideoList;
    /**
     * When true, getQueryData uses the keyword search endpoint with searchText and ignores Type.
     */
    public boolean isSearching;
    /**
     * Empty means the first page, because an empty pageToken parameter asks for the start of the
     * results.
     */
    private String mNextPageToken = "";
    private TextView tvTitle;
    /**
     * True means reaching the bottom may request the next page; the scroll listener clears it
     * before sending, and a successful duration response sets it again only if mNextPageToken is
     * not empty.
     */
    private boolean mIsStillLoading = true;
    private VideoListAdapter mAdapterList = null;
    /**
     * mVideoIds is the comma-joined id list for one page, e.g. "a,b,c," for three items; mDuration
     * keeps the last raw duration string read.
     */
    private String mVideoIds = "", mDuration = "00:00";
    private OnVideoSelectedListener mCallback;
    public MyAdsManager myAdsManager;

    public TextView ads_title, ads_description, btn_install;
    public LinearLayout.LayoutParams layoutParams;
    public ImageView iv_ads;
    private PrefManager prefManager;
    private List<String> lastSearches;
    /**
     * 0 selects the playlistItems endpoint, 1 a channel search, and any other value a keyword
     * search on Description.
     */
    private int Type;
    private Animation animFadeIn, animFadeOut, animCrossFadeIn, animCrossFadeOut, animBlink, animZoomIn, animZoomOut,
            animRotate, animMove, animSlideUp, animSlideDown, animBounce, animSequential, animTogether;
    private int adRetry = 0;
    /**
     * Read by each LoadAd tick; once true, the running reload chain ends at its next tick.
     */
    private boolean isActivityClosed = false;
    /**
     * Raised in onRestart so a LoadAd task created for an older chain sees a mismatch and stops.
     */
    private int adChain = 0;
    private MaterialSearchBar searchBar;

    @Override
    public void onButtonClicked(int id) {
        // Only closes the search field; the list and isSearching stay as they were until a new
        // query or the clear action.
        if (id == MaterialSearchBar.BUTTON_BACK) {
            searchBar.disableSearch();

        }
    }

    @Override
    public void onSearchStateChanged(boolean b) {

    }

    /**
     * A new list and adapter go in before the request so results of the new query don't append to
     * the old list, and its paging starts again from the first page. The query is URL-encoded as
     * UTF-8 because it is placed raw into the q parameter.
     */
    @Override
    public void onSearchConfirmed(CharSequence charSequence) {
        // Search mode overrides the playlist, channel or Description source until the clear-search
        // menu action resets it.
        isSearching = true;
        mPrgLoading.setVisibility(View.VISIBLE);
        youtubeVideoList = new ArrayList<>();
        mNextPageToken = "";
        mAdapterList = new VideoListAdapter(this, youtubeVideoList, mCallback);
        mUltimateRecyclerView.setAdapter(mAdapterList);
        // getQueryData runs only if encoding succeeds; if it throws, no request is sent.
        try {
            searchText = URLEncoder.encode(charSequence.toString(), "UTF-8");
            getQueryData();
        } catch (Exception e) {
        }


    }

    /**
     * Builds the views and ad card first, then reads the intent extras to pick the video source
     * and sends the first page request, then wires the title and the scroll-based paging.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Coloring the status bar needs API 21 and needs translucent status cleared and system-bar
        // background drawing enabled first.
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            } catch (Exception e) {
            }

        }
        // Must precede every findViewById below, including those inside myAdsInitializer.
        setContentView(R.layout.video_loader_activity);
        myContext = this;
        mCallback = this;
        prefManager = new PrefManager(this);
        isSearching = false;
        searchText = "";
        // Only warns; the page request below is still sent and its error handler shows the retry
        // layout if nothing loads.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showDialog(getString(R.string.no_connection_found), this);
        }


        AppCompatButton retry = (AppCompatButton) findViewById(R.id.raisedRetry);
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resends the same page, since mNextPageToken is unchanged by a failure.
                mPrgLoading.setVisibility(View.VISIBLE);
                haveResultView();
                getQueryData();
            }
        });

        mAdViewBanner = (AdView) findViewById(R.id.adBanner);
        AdRequest adRequest = new AdRequest
                .Builder()
                .build();
        mAdViewBanner.setVisibility(View.VISIBLE);
        mAdViewBanner.loadAd(adRequest);

        //RecyclerView
        mUltimateRecyclerView = (RecyclerView) findViewById(R.id.ultimate_recycler_view);
        mLblNoResult = (TextView) findViewById(R.id.lblNoResult);
        mLytRetry = (LinearLayout) findViewById(R.id.lytRetry);
        mPrgLoading = (CircleProgressBar) findViewById(R.id.prgLoading);
        mPrgLoading.setColorSchemeResources((R.color.colorAccent));
        mPrgLoading.setVisibility(View.VISIBLE);

        // The adapter keeps this list, so later appends in getDuration show through it; a new
        // search replaces both list and adapter together.
        youtubeVideoList = new ArrayList<>();
        mAdapterList = new VideoListAdapter(this, youtubeVideoList, mCallback);
        mUltimateRecyclerView.setAdapter(mAdapterList);
        mUltimateRecyclerView.setHasFixedSize(false);
        mUltimateRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The footer row the adapter shows while more pages may follow; the query error handler
        // removes it when a later page fails.
        mAdapterList.setCustomLoadMoreView(LayoutInflater.from(this).inflate(R.layout.loadmore_progressbar, null));
        isActivityClosed = false;
        // Needs the content view set, since it finds the ad card views, and starts the first
        // LoadAd chain with adChain at 0.
        myAdsInitializer();
        searchBar = (MaterialSearchBar) findViewById(R.id.searchBar);
        searchBar.setHint("Search everything...");
        searchBar.setSpeechMode(false);
        searchBar.setOnSearchActionListener(this);
        searchBar.setOnSearchActionListener(this);
        lastSearches = new ArrayList<>();
        lastSearches.add(getString(R.string.search_suggestion_1));
        lastSearches.add(getString(R.string.search_suggestion_2));
        lastSearches.add(getString(R.string.search_suggestion_3));
        lastSearches.add(getString(R.string.search_suggestion_4));
        searchBar.setCardViewElevation(10);
        searchBar.setLastSuggestions(lastSearches);
        searchBar.inflateMenu(R.menu.search_menu);
        searchBar.getMenu().setOnMenuItemClickListener(this);
        searchBar.addTextChangeListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        try {
            // If the intent carries no extras, getExtras() returns null and the call throws; the
            // catch below still requests data with the defaults, which mean playlist mode with no
            // id.
            OpenType = getIntent().getExtras().getString("open_type");
            if (OpenType != null) {
                switch (OpenType) {
                    case "0":
                        // Only this branch reads Type from the extras; branches 2 and 3 force it.
                        PlayListID = getIntent().getExtras().getString("playlist_id");
                        Title = getIntent().getExtras().getString("title");
                        Type = getIntent().getExtras().getInt("type");
                        Description = getIntent().getExtras().getString("description");
                        getQueryData();
                        break;
                    case "1": //When Searched
                        Title = getIntent().getExtras().getString("title");
                        Description = getIntent().getExtras().getString("description");
                        // Encoded once here, so getQueryData uses searchText as is.
                        searchText = URLEncoder.encode(Description, "UTF-8");
                        isSearching = true;
                        Log.i("FireTest", "Searching ... " + searchText);
                        getQueryData();
                        prefManager.setAdCount(3);
                        break;
                    case "2": //When Playlist opened
                        // The playlist id arrives in the description extra, not in playlist_id;
                        // Type is forced to 0 so the playlistItems endpoint is used.
                        PlayListID = getIntent().getExtras().getString("description");
                        Title = getIntent().getExtras().getString("title");
                        Type = 0;
                        Description = getIntent().getExtras().getString("description");
                        Log.i("FireTest", "Playlist  ... " + PlayListID + " -- Title " + Title);
                        getQueryData();
                        prefManager.setAdCount(3);
                        break;
                    case "3": //When Channel opened
                        // The channel id also arrives in the description extra; Type 1 makes
                        // getQueryData search by channelId.
                        PlayListID = getIntent().getExtras().getString("description");
                        Title = getIntent().getExtras().getString("title");
                        Type = 1;
                        Description = getIntent().getExtras().getString("description");
                        Log.i("FireTest", "Channel  ... " + PlayListID + " -- Title " + Title);
                        getQueryData();
                        prefManager.setAdCount(3);
                        break;
                }
            } else {
                // No request is sent on this path, so the list stays empty.
                Log.i("FireTest", "Open Type is Null  ... ");
            }

        } catch (Exception e) {
            Log.i("FireTest", "Error Occured  ... " + e.getMessage());
            getQueryData();
        }

        tvTitle = (TextView) findViewById(R.id.txt_title);
        tvTitle.setText(Title);

        // Leaves scrolling to the enclosing NestedScrollView, whose scroll events drive the paging
        // listener in loadRecycleViewEvents.
        ViewCompat.setNestedScrollingEnabled(mUltimateRecyclerView, false);

        // Paging can start only after this listener is attached.
        loadRecycleViewEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the ad reload chain at its next tick.
        isActivityClosed = true;
        mPrgLoading.setVisibility(View.GONE);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns to the source chosen at launch, from its first page, in a fresh list and
        // adapter.
        if (item.getItemId()==R.id.action_clear_search){
            isSearching = false;
            mPrgLoading.setVisibility(View.VISIBLE);
            youtubeVideoList = new ArrayList<>();
            mNextPageToken = "";
            mAdapterList = new VideoListAdapter(this, youtubeVideoList, mCallback);
            mUltimateRecyclerView.setAdapter(mAdapterList);
            getQueryData();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPrgLoading.setVisibility(View.GONE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 101 is the only one handled, and a toast appears only when the first result
        // is a grant.
        switch (requestCode) {
            case 101:
                if ((grantResults.length > 0) && (grantResults[0]) == (PackageManager.PERMISSION_GRANTED)) {
                    Utils.showToastMessage(this, "Permission Granted for sending reviews and comments.  Thank you.");

                }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Starts a new 30-second ad reload chain, since onStop ended the previous one by setting
        // isActivityClosed. The new chain number also ends a previous one still asleep.
        isActivityClosed = false;
        // A LoadAd task created for the old chain keeps its older number, e.g. 0 against 1, and
        // stops when it wakes.
        adChain++;
        new LoadAd().execute();
    }

    private void loadRecycleViewEvents() {
        // If the layout has no such view, no paging listener is attached and only the first page
        // ever loads.
        NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.nestedscrollview);
        if (nestedScrollView != null) {
            nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The bottom is the child height minus the viewport height, e.g. 2400 - 1600 =
                    // 800 px. Only an exact match triggers a load, and only while another page
                    // remains and none is on its way.
                    if(mIsStillLoading && scrollY==nestedScrollView.getChildAt(0).getMeasuredHeight()-nestedScrollView.getMeasuredHeight()) {
                        // Cleared before the request so further scroll events at the same bottom
                        // position don't send duplicate page requests.
                        mIsStillLoading = false;
                        getQueryData();
                    }
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPrgLoading.setVisibility(View.GONE);
        isActivityClosed = true;
    }



    /**
     * Builds the request URL for the current mode, always 30 items newest first with a fields
     * filter trimming the response, sends it, and turns the items into pending YoutubeVideo
     * objects before asking getDuration for their lengths.
     */
    private void getQueryData() {


        // Cleared so the duration request covers only this page's ids.
        mVideoIds = "";
        String url = "";
        if (isSearching) {
            url = "https://www.googleapis.com/youtube/v3/search?part=snippet,id&order=date&type=video&fields=nextPageToken,pageInfo(totalResults),items(id(videoId),snippet(title,thumbnails,publishedAt))&key=" + getResources().getString(R.string.youtube_apikey) + "&" + "q=" + searchText + "&" + "pageToken=" + mNextPageToken + "&" +
                    "maxResults=" + 30;
        } else {
            if (Type == 0) { //Its a playlist id
                // The playlistItems endpoint returns the video id under snippet.resourceId, which
                // is why the parser reads it there when Type is 0.
                url = "https://www.googleapis.com/youtube/v3/playlistItems?part=snippet,id&order=date&fields=nextPageToken,pageInfo(totalResults),items(snippet(title,thumbnails,publishedAt,resourceId(videoId)))&type=video&key=" + getResources().getString(R.string.youtube_apikey) + "&" + "playlistId=" + PlayListID + "&" + "pageToken=" + mNextPageToken + "&" + "maxResults=" + 30;
            } else if (Type == 1) { //Its a Channel id
                url = "https://www.googleapis.com/youtube/v3/search?part=snippet,id&order=date&type=video&fields=nextPageToken,pageInfo(totalResults),items(id(videoId),snippet(title,thumbnails,publishedAt))&key=" + getResources().getString(R.string.youtube_apikey) + "&" + "channelId=" + PlayListID + "&" + "pageToken=" + mNextPageToken + "&" + "maxResults=" + 30;
            } else {
                try {
                    // If Description is null, encoding throws and the catch builds the same search
                    // with searchText instead.
                    url = "https://www.googleapis.com/youtube/v3/search?part=snippet,id&order=date&type=video&fields=nextPageToken,pageInfo(totalResults),items(id(videoId),snippet(title,thumbnails,publishedAt))&key=" + getResources().getString(R.string.youtube_apikey) + "&" + "q=" + URLEncoder.encode(Description, "UTF-8") + "&" + "pageToken=" + mNextPageToken + "&" +
                            "maxResults=" + 30;
                } catch (Exception e) {
                    // Fall back to the current search text
                    url = "https://www.googleapis.com/youtube/v3/search?part=snippet,id&order=date&type=video&fields=nextPageToken,pageInfo(totalResults),items(id(videoId),snippet(title,thumbnails,publishedAt))&key=" + getResources().getString(R.string.youtube_apikey) + "&" + "q=" + searchText + "&" + "pageToken=" + mNextPageToken + "&" +
                            "maxResults=" + 30;
                }
            }
        }

        JsonObjectRequest request = new JsonObjectRequest
                (url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (VideoListLoader.this != null) {
                            try {

                                JSONArray dataItemArray;
                                JSONObject itemSnippetObject, itemIdObject, itemSnippetResourceIdObject, itemSnippetThumbnailsObject;

                                //Get the item array
                                dataItemArray = response.getJSONArray("items");
                                if (dataItemArray.length() > 0) {

                                    haveResultView();

                                    for (int i = 0; i < dataItemArray.length(); i++) {

                                        YoutubeVideo videoModel = new YoutubeVideo();

                                        JSONObject itemContentObject = dataItemArray.getJSONObject(i);
                                        //Get item object
                                        itemSnippetObject = itemContentObject.getJSONObject("snippet");

                                        // The search endpoint puts the id at id.videoId, the
                                        // playlist endpoint under snippet.resourceId, so the path
                                        // follows the same mode test used to build the URL.
                                        if (isSearching) {
                                            itemIdObject = itemContentObject.getJSONObject("id");
                                            videoModel.setVideoID(itemIdObject.getString("videoId"));
                                            mVideoIds += itemIdObject.getString("videoId") + ",";
                                        } else {
                                            if (Type == 0) {
                                                itemSnippetResourceIdObject = itemSnippetObject.getJSONObject("resourceId");
                                                videoModel.setVideoID(itemSnippetResourceIdObject.getString("videoId"));
                                                mVideoIds += itemSnippetResourceIdObject.getString("videoId") + ",";
                                            } else {
                                                itemIdObject = itemContentObject.getJSONObject("id");
                                                videoModel.setVideoID(itemIdObject.getString("videoId"));
                                                mVideoIds += itemIdObject.getString("videoId") + ",";
                                            }

                                        }

                                        videoModel.setTitle(itemSnippetObject.getString("title"));
                                        videoModel.setPubDate(Utils.formatPublishedDate(VideoListLoader.this, itemSnippetObject.getString("publishedAt")));
                                        String thumbnails = "";
                                        // Only the medium size is used; if thumbnails exists
                                        // without medium, the item keeps no thumbnail.
                                        if (itemSnippetObject.has("thumbnails")) {
                                            itemSnippetThumbnailsObject = itemSnippetObject.getJSONObject("thumbnails");
                                            if (itemSnippetThumbnailsObject.has("medium")) {
                                                itemSnippetThumbnailsObject = itemSnippetThumbnailsObject.getJSONObject("medium");
                                                thumbnails = itemSnippetThumbnailsObject.getString("url");
                                                videoModel.setThumbnails(thumbnails);
                                            }
                                        } else {
                                            Log.i("Thumnail Test", "No Thumbain Roger ");
                                            // Items with no thumbnails object at all get a fixed
                                            // fallback image address.
                                            videoModel.setThumbnails("http://charteredbankermba.bangor.ac.uk/images/Photo-Video-Film2-icon.png");
                                        }
                                        // Pending items are not shown yet; getDuration copies them
                                        // into the visible list.
                                        mTempVideoData.add(videoModel);

                                    }
                                    //Call GetDuration Here
                                    getDuration();

                                    // A full page of 30 means another may exist, e.g. 30 items
                                    // reads the token while 12 ends paging. A page of exactly 30
                                    // without nextPageToken makes getString throw, and the catch
                                    // only hides the spinner.
                                    if (dataItemArray.length() == 30) {
                                        //Get nextPageToken
                                        mNextPageToken = response.getString("nextPageToken");
                                    } else {
                                        mNextPageToken = "";
                                        disableLoadmore();
                                    }

                                } else {
                                    // An empty later page keeps the rows already shown; the
                                    // no-result label appears only when the adapter has nothing.
                                    if (mAdapterList.getAdapterItemCount() <= 0) {
                                        noResultView();
                                    }
                                    disableLoadmore();
                                }
                            } catch (org.json.JSONException e) {
                                Log.i("Thumnail Test @getQuery", "No Thumbain Roger ");
                                Log.d("VideoList:", "JSON Parsing error: " + e.getMessage());
                                mPrgLoading.setVisibility(View.GONE);

                            }
                            //Stop loading...
                            mPrgLoading.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (VideoListLoader.this != null) {
                            Log.d("VideoList:", "on Error Response: " + error.getMessage());

                            try {
                                String msg = "";
                                if (error instanceof NoConnectionError) {
                                    msg = getResources().getString(R.string.no_internet_connection);
                                } else {
                                    msg = getResources().getString(R.string.response_error);
                                }

                                // With nothing shown yet the retry layout replaces the list;
                                // otherwise the rows stay and only the load-more footer is
                                // removed.
                                if (youtubeVideoList.size() == 0) {
                                    //Null size of list
                                    retryView();

                                } else {
                                    mAdapterList.setCustomLoadMoreView(null);
                                    mAdapterList.notifyDataSetChanged();
                                }

                                //Stop loading...
                                mPrgLoading.setVisibility(View.GONE);
                            } catch (Exception e) {
                                Log.d("VideoList:", "failed catch volley " + e.toString());
                                mPrgLoading.setVisibility(View.GONE);
                            }
                        }

                    }
                });
        // Allows one retry; with backoff multiplier 1 Volley doubles the timeout for that retry.
        request.setRetryPolicy(new DefaultRetryPolicy(Utils.ARG_TIMEOUT_MS, 1, 1));
        // Uses the app-wide request queue from App, so the request outlives nothing of its own and
        // is not tied to this activity.
        App.getInstance().getRequestQueue().add(request);
    }

    /**
     * Stops scroll-triggered loads and redraws the adapter.
     */
    private void disableLoadmore() {
        mIsStillLoading = false;
        mAdapterList.notifyDataSetChanged();
    }

    /**
     * Converts density-independent pixels with the display density, e.g. 8 dp at density 2.625 is
     * 21 px after rounding.
     */
    private int dpToPx(int dp) {
        Resources r = getResources();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics()));
    }

    /**
     * Fetches durations for the ids in mVideoIds. Each result is merged with the pending item of
     * the same video id in mTempVideoData and appended to the visible list.
     */
    private void getDuration() {

        // One request covers the whole page, since mVideoIds holds at most 30 ids.
        String url = "https://www.googleapis.com/youtube/v3/videos?part=contentDetails&fields=pageInfo(totalResults),items(id,contentDetails(duration))&&key=" +
                getResources().getString(R.string.youtube_apikey) +
                "&id=" +
                mVideoIds;

        JsonObjectRequest request = new JsonObjectRequest
                (url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        if (VideoListLoader.this != null) {
                            try {

                                JSONArray dataItemArrays;
                                JSONObject itemContentObject;

                                // Shows the list even before checking the items, replacing a retry
                                // or no-result state.
                                haveResultView();

                                //Get the item array
                                dataItemArrays = response.getJSONArray("items");
                                // An empty duration response or no pending items is handled like
                                // an empty page.
                                if (dataItemArrays.length() > 0 && !mTempVideoData.isEmpty()) {


                                    // Items are paired by video id, as the response omits
                                    // deleted and private videos. If an entry has no pending
                                    // item, or lacks contentDetails, the inner catch skips it.
                                    for (int i = 0; i < dataItemArrays.length(); i++) {

                                        try {
                                            YoutubeVideo videoModel = new YoutubeVideo();

                                            //Get item object
                                            itemContentObject = dataItemArrays.getJSONObject(i).getJSONObject("contentDetails");
                                            String videoId = dataItemArrays.getJSONObject(i).getString("id");
                                            YoutubeVideo pending = null;
                                            for (YoutubeVideo temp : mTempVideoData) {
                                                // There is no break, so if a page holds the same id
                                                // twice, the last pending match is used.
                                                if (temp.getVideoID().equals(videoId)) {
                                                    pending = temp;
                                                }
                                            }

                                            // Durations arrive as ISO 8601 strings such as
                                            // PT4M13S, passed to Utils.getTimeFromString for
                                            // display.
                                            mDuration = itemContentObject.getString("duration");
                                            videoModel.setDuration(Utils.getTimeFromString(mDuration));
                                            videoModel.setThumbnails(pending.getThumbnails());
                                            videoModel.setTitle(pending.getTitle());
                                            videoModel.setVideoID(pending.getVideoID());
                                            videoModel.setPubDate(pending.getPubDate());

                                            // Rows are appended in the order of the duration
                                            // response, one per entry that matched a pending item.
                                            youtubeVideoList.add(videoModel);
                                            mAdapterList.notifyItemInserted(youtubeVideoList.size());

                                        } catch (Exception e) {

                                        }

                                    }
                                    // Re-enables load-more while another page remains and
                                    // empties the pending list so the next page starts clean.
                                    mIsStillLoading = !mNextPageToken.equals("");

                                    mTempVideoData.clear();
                                    mTempVideoData = new ArrayList<>();
                                } else {
                                    // Same rule as the query handler: earlier rows stay, and the
                                    // label shows only when nothing was loaded.
                                    if (mAdapterList.getAdapterItemCount() <= 0) {
                                        noResultView();
                                    }
                                    disableLoadmore();
                                }
                            } catch (org.json.JSONException e) {
                                Log.i("Thumnail Test @getDura", "No Thumbain Roger ");
                                Log.d("VideoList:", "JSON Parsing error: " + e.getMessage());
                                mPrgLoading.setVisibility(View.GONE);


                            }
                            //Stop loading...
                            mPrgLoading.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (VideoListLoader.this != null) {
                            Log.d("VideoList:", "on Error Response: " + error.getMessage());

                            try {
                                String msg = "";
                                if (error instanceof NoConnectionError) {
                                    msg = getResources().getString(R.string.no_internet_connection);
                                } else {
                                    msg = getResources().getString(R.string.response_error);
                                }

                                // Failure with an empty list shows the retry layout. Either way the
                                // pending page is dropped, so a later page starts clean.
                                mTempVideoData.clear();
                                // mIsStillLoading is left as it was, so if the scroll listener had
                                // cleared it, no further page is requested by scrolling until a
                                // later duration response succeeds.
                                if (youtubeVideoList.size() == 0) {
                                    //Null size of list
                                    retryView();

                                }

                                //Stop loading...
                                mPrgLoading.setVisibility(View.GONE);
                            } catch (Exception e) {
                                Log.d("VideoList:", "failed catch volley " + e.toString());
                                mPrgLoading.setVisibility(View.GONE);
                            }
                        }
                    }
                });
        // Same single retry with a doubled timeout as the page request.
        request.setRetryPolicy(new DefaultRetryPolicy(Utils.ARG_TIMEOUT_MS, 1, 1));
        App.getInstance().getRequestQueue().add(request);
    }

    /**
     * Restarts this screen as a new task with only playlist_id set; without open_type, onCreate
     * logs the null type and sends no request. A null id is passed as the text null.
     */
    public void reloadActivity() {
        Intent reload = new Intent(myContext, VideoListLoader.class);
        reload.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        Bundle bundle = new Bundle();
        bundle.putString("playlist_id", String.valueOf(PlayListID));
        reload.putExtras(bundle);

        myContext.startActivity(reload);
    }

    /**
     * These three views form one state: exactly one of retry layout, list and no-result label is
     * visible after each of these methods.
     */
    private void noResultView() {

        mLytRetry.setVisibility(View.GONE);
        mUltimateRecyclerView.setVisibility(View.GONE);
        mLblNoResult.setVisibility(View.VISIBLE);
    }

    /**
     * Called on every non-empty response and before a retry, so an earlier error state gives way
     * to the list.
     */
    private void haveResultView() {

        mLytRetry.setVisibility(View.GONE);
        mUltimateRecyclerView.setVisibility(View.VISIBLE);
        mLblNoResult.setVisibility(View.GONE);
    }

    /**
     * Shown only when a request fails with no rows loaded; its button calls getQueryData again.
     */
    private void retryView() {

        mLytRetry.setVisibility(View.VISIBLE);
        mUltimateRecyclerView.setVisibility(View.GONE);
        mLblNoResult.setVisibility(View.GONE);
    }

    /**
     * Shows the spinner and hands the id to AdService.newInterstitialAd; onPause and onStop hide
     * the spinner again when another screen opens.
     */
    @Override
    public void onVideoSelected(String videoId) {
        mPrgLoading.setVisibility(View.VISIBLE);
        AdService.newInterstitialAd(this, videoId);
    }

    /**
     * Opens the player screen with the given value in the video_url extra.
     */
    public void startVideo(String url) {
        Intent intent = new Intent(myContext, YoutubePlayerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("video_url", url);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    /**
     * Estimates the screen width in dp from the physical horizontal dpi and divides by 170 with
     * integer division, e.g. 1080 px at xdpi 420 gives 1080 / 2.625 = 411, then 411 / 170 = 2.
     */
    private int getWidthDP() {
        Resources mResources = getResources();
        float screenWidth;
        screenWidth = mResources.getDisplayMetrics().widthPixels;
        return Math.round(screenWidth / (mResources.getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT)) / 170;
    }

    /**
     * Returns group 1 of the first match anywhere in the text, or null for a null, blank or
     * non-matching input; the pattern is compiled on every call and ignores case.
     */
    public static String getVideoId(String videoUrl) {
        if (videoUrl == null || videoUrl.trim().length() <= 0)
            return null;

        Pattern pattern = Pattern.compile(reg, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(videoUrl);
        if (matcher.find()) return matcher.group(1);
        return null;
    }

    /**
     * Finds the ad card views, collapses the card until an ad arrives, loads the animations, then
     * loads an ad at once and starts the 30-second reload chain.
     */
    private void myAdsInitializer() {

        iv_ads = (ImageView) findViewById(R.id.iv_ads);
        ads_title = (TextView) findViewById(R.id.tv_ads_title);
        ads_description = (TextView) findViewById(R.id.tv_ads_description);
        btn_install = (TextView) findViewById(R.id.btn_ads_install);
        adsLinearLayout = (LinearLayout) findViewById(R.id.layout_my_ads);
        adsLinearLayout.setVisibility(View.GONE);
        // This one params object is shared by loadMyAds and hideMyAdView, which only change its
        // height.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        myAdsManager = new MyAdsManager(myContext);

        //Initialize Animations
        animFadeIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.drawable.fade_in);
        animFadeOut = AnimationUtils.loadAnimation(getApplicationContext(),
                R.drawable.fade_out);
        // Cross-fades load the same resources as the plain fades but are separate Animation
        // objects, so they can run on different views at once.
        animCrossFadeIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.drawable.fade_in);
        animCrossFadeOut = AnimationUtils.loadAnimation(getApplicationContext(),
                R.drawable.fade_out);
        animBlink = AnimationUtils.loadAnimation(getApplicationContext(),
                R.drawable.blink);
        animZoomIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.drawable.zoom_in);
        animZoomOut = AnimationUtils.loadAnimation(getApplicationContext(),
                R.drawable.zoom_out);
        animRotate = AnimationUtils.loadAnimation(getApplicationContext(),
                R.drawable.rotate);
        animMove = AnimationUtils.loadAnimation(getApplicationContext(),
                R.drawable.move);
        animSlideUp = AnimationUtils.loadAnimation(getApplicationContext(),
                R.drawable.slide_up);
        animSlideDown = AnimationUtils.loadAnimation(getApplicationContext(),
                R.drawable.slide_down);
        animBounce = AnimationUtils.loadAnimation(getApplicationContext(),
                R.drawable.bounce);
        animSequential = AnimationUtils.loadAnimation(getApplicationContext(),
                R.drawable.sequential);
        animTogether = AnimationUtils.loadAnimation(getApplicationContext(),
                R.drawable.together);
        loadMyAds();
        new LoadAd().execute();

    }

    /**
     * nextInt(6) yields 0 to 5, each mapped to one animation, so the last return is only a
     * fallback.
     */
    public Animation getAnimForTitle() {
        int rnd = new Random().nextInt(6);

        if (rnd == 0)
            return animBounce;
        if (rnd == 1)
            return animBlink;
        if (rnd == 2) return animSequential;
        if (rnd == 3) return animCrossFadeIn;
        if (rnd == 4) return animFadeIn;
        if (rnd == 5) return animSlideDown;

        return animFadeIn;
    }

    /**
     * nextInt(3) yields 0 to 2, each with its own animation.
     */
    public Animation getAnimForButton() {
        int rnd = new Random().nextInt(3);

        if (rnd == 0)
            return animBounce;
        if (rnd == 1)
            return animBlink;
        if (rnd == 2)
            return animSequential;
        return animSequential;
    }

    /**
     * nextInt(4) yields 0 to 3, each with its own animation.
     */
    public Animation getAnimForDesc() {
        int rnd = new Random().nextInt(4);

        if (rnd == 0)
            return animBounce;
        if (rnd == 1)
            return animCrossFadeIn;
        if (rnd == 2)
            return animFadeIn;
        if (rnd == 3)
            return animSlideDown;
        return animFadeIn;
    }

    /**
     * Requests one ad for the my_ad_unit_2 unit; the callback fills and shows the card, or hides
     * it when no titled ad arrives or the request fails.
     */
    public void loadMyAds() {
        myAdsManager.getAds(new MyAds.MyAdsListener() {
            @Override
            public void onAdLoaded(final MyAds ads) {
                // A null or empty title counts as no ad and collapses the card.
                if (ads.getTitle() != null && !ads.getTitle().equals("")) {
                    // Undoes an earlier hideMyAdView.
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    adsLinearLayout.setLayoutParams(layoutParams);
                    ads_description.setSelected(true);

                    ads_title.setText(ads.getTitle());
                    ads_description.setText(ads.getDescription());
                    // The placeholder shows until Glide loads the gallery thumbnail; without a
                    // gallery the previous image stays.
                    if (ads.getGallery() != null) {
                        Glide.with(myContext)
                                .load(ads.getGallery().getThumbnail_url())
                                .placeholder(R.drawable.empty_photo)
                                .into(iv_ads);

                    }
                    ads_title.startAnimation(getAnimForTitle());
                    ads_description.startAnimation(getAnimForDesc());
                    btn_install.startAnimation(getAnimForButton());


                    // Type 0 shows an install label, 1 an open label and 2 no label; any other
                    // type leaves the card's visibility unchanged.
                    if (ads.getType().equals("0")) {
                        // Install Button
                        btn_install.setText(myContext.getString(R.string.install_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    } else if (ads.getType().equals("1")) {
                        //Website
                        btn_install.setText(myContext.getString(R.string.open_now));
                        adsLinearLayout.setVisibility(View.VISIBLE);
                    } else if (ads.getType().equals("2")) {
                        btn_install.setText("");

                        adsLinearLayout.setVisibility(View.VISIBLE);
                    }
                    // Replaced on every reload, so a tap acts on the ad shown last; the click is
                    // logged first for the same ad unit, and type 2 only logs.
                    adsLinearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myAdsManager.logAdClick(ads.getId(), myContext.getString(R.string.my_ad_unit_2));
                            if (ads.getType() != null) {
                                if (ads.getType().equals("0")) {
                                    //INSTALLING ALERT
                                    Utils.installApp(myContext, ads.getLink_url());
                                }
                                if (ads.getType().equals("1")) {
                                    Intent intentMainLanding = new Intent(myContext, MyWebView.class);
                                    Bundle bundleLanding = new Bundle();
                                    bundleLanding.putString("url", ads.getLink_url());

                                    bundleLanding.putString("title", ads.getTitle());
                                    intentMainLanding.putExtras(bundleLanding);
                                    myContext.startActivity(intentMainLanding);
                                }
                            }


                        }
                    });
                } else {


                    // Hidden and collapsed to height 0, so the card takes no space.
                    adsLinearLayout.setVisibility(View.GONE);

                   hideMyAdView();
                }
            }

            @Override
            public void onFailed(String message) {
                // A failed load collapses the card the same way as an ad without a title.
                adsLinearLayout.setVisibility(View.GONE);
                hideMyAdView();
            }
        }, myContext.getString(R.string.my_ad_unit_2));

    }

    /**
     * Collapses the ad area by setting height 0 on the shared layoutParams object, until an ad
     * with a title restores it.
     */
    public void hideMyAdView() {


        // Because the params object is shared, this height stays 0 until loadMyAds sets
        // WRAP_CONTENT again.
        layoutParams.height = 0;

        adsLinearLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        AdService.getAdIfVisibile(this, null);
        // Set before finishing so the ad reload chain stops at its next tick.
        isActivityClosed = true;
        finish();
    }

    /**
     * Sleeps 30 seconds off the main thread, then reloads the own ad and schedules the next run.
     * The chain continues until isActivityClosed is true, or a newer chain has begun, at a tick.
     */
    private class LoadAd extends AsyncTask<Void, Void, Void> {
        /**
         * Captured when the task is built on the main thread. If onStop and onRestart come within
         * one sleep, the old task holds 0 while adChain is 1, so only the new chain continues.
         */
        private final int chain = adChain;

        @Override
        protected Void doInBackground(Void... v) {

            try {
                // Runs off the main thread. execute() runs these tasks one at a time, so a new
                // chain's sleep starts only after any earlier sleep ends.
                Thread.sleep(30 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Continues only while the screen is open and this task belongs to the newest chain.
            if (!isActivityClosed && chain == adChain) {
                try {
                    loadMyAds();


                } catch (Exception e) {
                } finally {

                    // In finally, so the next tick is scheduled even if loadMyAds throws.
                    new LoadAd().execute();
                }
            } else {
                // Reached once per stopped chain; no further task is created from here.
                Log.e("MyAds", "Stopping My Ad");
            }
        }
    }
}
