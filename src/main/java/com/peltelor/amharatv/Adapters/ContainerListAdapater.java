/*
 * Feeds a RecyclerView from a list of Container records and draws each one with a layout picked by
 * its numeric type. getItemViewType maps the container type to a view-type code,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder fills that
 * holder and wires its taps. Plain items open VideoListLoader, ad rows fire an ACTION_VIEW intent
 * for the app URL, website rows open MyWebView, and live rows pass their view-type code and URL to
 * the LiveStartListener given at construction. Every row loads its picture through Glide, and
 * YouTube watch links are first rewritten to their still-image URL.
 */
package com.peltelor.amharatv.Adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.peltelor.amharatv.Activities.MyWebView;
import com.peltelor.amharatv.Activities.VideoListLoader;
import com.peltelor.amharatv.Models.Container;
import com.peltelor.amharatv.R;
import com.peltelor.amharatv.Services.LiveStartListener;

import java.util.List;

public class ContainerListAdapater extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder. They are
     * not the container type numbers 5 to 9 that select them.
     */
    private final int VIEW_TYPE_ITEM_LEFT = 0;
    private final int VIEW_TYPE_ITEM_RIGHT = -1;
    private final int VIEW_TYPE_ADS = 1;
    private final int VIEW_TYPE_WEBSITE = 2;
    /**
     * The three live codes also reach LiveStartListener.liveStart, so the listener tells the
     * YouTube, web view and stream-player rows apart by 3, 4 and 5.
     */
    private final int VIEW_TYPE_LIVE_YOUTUBE = 3;
    private final int VIEW_TYPE_LIVE_WEBVIEW = 4;
    private final int VIEW_TYPE_LIVE_STREAM_PLAYER = 5;
    private Context myContext;
    /**
     * The adapter keeps the reference it was given and reads it by index on every bind and every
     * tap, so whoever changes the list must notify the adapter afterwards.
     */
    private List<Container> myContainers;
    /**
     * Receives live-row taps as the row's view-type code plus the container's app URL.
     */
    public LiveStartListener liveStartListener;

    public ContainerListAdapater(Context context, List<Container> containers, LiveStartListener liveStartListener) {
        this.myContext = context;
        this.myContainers = containers;
        this.liveStartListener = liveStartListener;
    }

    private String getYoutubeImageUrl(String link) {
        if (link.startsWith("http://www.youtube") || link.startsWith("https://www.youtube")) {
            Uri uri = Uri.parse(link);
            String videoId = uri.getQueryParameter("v");
            link = "http://img.youtube.com/vi/" + videoId + "/0.jpg";
        }

        return link;
    }

    @Override
    public int getItemCount() {
        return this.myContainers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Maps container type to view-type code: 5 gives ads (1), 6 gives website (2), 7, 8 and 9
        // give live codes 3, 4 and 5. For example, a container of type 7 yields 3.
        if (this.myContainers.get(position).getType() == 5) {
            return VIEW_TYPE_ADS;
        } else if (this.myContainers.get(position).getType() == 6) {
            return VIEW_TYPE_WEBSITE;
        } else if (this.myContainers.get(position).getType() == 7) {
            return VIEW_TYPE_LIVE_YOUTUBE;
        } else if (this.myContainers.get(position).getType() == 8) {
            return VIEW_TYPE_LIVE_WEBVIEW;
        } else if (this.myContainers.get(position).getType() == 9) {
            return VIEW_TYPE_LIVE_STREAM_PLAYER;
        } else if (position % 2 == 0) {
        }

        // Every container type outside 5 to 9, at any position, ends here and gets the
        // container_item_3 layout with a DataObjectHolder.
        return VIEW_TYPE_ITEM_LEFT;
    }

    /**
     * Opens the URL with ACTION_VIEW so that whatever installed app handles that URI shows it. If
     * no activity matches, the ActivityNotFoundException is caught and the tap does nothing. The
     * context must be an Activity because it is cast before the start.
     */
    public void installApp(String appUrl) {
        Uri uri = Uri.parse(appUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            ((Activity) myContext).startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder myHolder, final int position) {
        // The holder's class was fixed in onCreateViewHolder from the view-type code, so each
        // branch knows which views its holder has.
        if (myHolder instanceof DataObjectHolder) {
            final DataObjectHolder holder = (DataObjectHolder) myHolder;

            holder.Title.setText(this.myContainers.get(position).getTitle());
            Glide.with(this.myContext)
                    .load(getYoutubeImageUrl(this.myContainers.get(position).getImageURL()))
                    .into(holder.AlbumImage);


            // The listener keeps the position from bind time and reads the container again on tap.
            // If the list changes without the adapter being notified and rebound, the tap acts on
            // whatever item now sits at that index.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent i = new Intent(ContainerListAdapater.this.myContext, VideoListLoader.class);
                    // Extras read by VideoListLoader. open_type is a string, and video_link_id
                    // carries the container's raw image URL, not the rewritten thumbnail.
                    i.putExtra("open_type", "0");
                    i.putExtra("playlist_id", myContainers.get(position).getPlayListID());
                    i.putExtra("video_link_id", myContainers.get(position).getImageURL());
                    i.putExtra("title", myContainers.get(position).getTitle());
                    i.putExtra("description", myContainers.get(position).getDescription());
                    i.putExtra("type", myContainers.get(position).getType());
                    ContainerListAdapater.this.myContext.startActivity(i);
                }
            });
        } else if (myHolder instanceof AdsViewHolder) {
            AdsViewHolder holder = (AdsViewHolder) myHolder;
            holder.Title.setText(this.myContainers.get(position).getTitle());
            holder.Description.setText(this.myContainers.get(position).getDescription());
            // A TextView set to marquee ellipsizing only scrolls while it is selected or focused,
            // so selecting it lets a long description scroll without focus.
            holder.Description.setSelected(true);
            Glide.with(this.myContext)
                    .load(getYoutubeImageUrl(this.myContainers.get(position).getImageURL()))
                    .into(holder.adImage);

            // The row and its install button run the same installApp call with the container's app
            // URL.
            holder.linearLayout_ads.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installApp(myContainers.get(position).getApp_url());
                }
            });

            holder.btn_install.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    installApp(myContainers.get(position).getApp_url());
                }
            });

        } else if (myHolder instanceof WebsiteViewHolder) {
            final WebsiteViewHolder holder = (WebsiteViewHolder) myHolder;
            holder.Title.setText(this.myContainers.get(position).getTitle());
            Glide.with(this.myContext)
                    .load(getYoutubeImageUrl(this.myContainers.get(position).getImageURL()))
                    .into(holder.adImage);

            // The row and the open button both launch MyWebView with the container's app URL.
            holder.linearLayout_website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebsite(myContainers.get(position).getApp_url());
                }
            });


            holder.btn_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebsite(myContainers.get(position).getApp_url());
                }
            });

        } else if (myHolder instanceof LiveStreamViewHolder) {
            final LiveStreamViewHolder holder = (LiveStreamViewHolder) myHolder;
            // The code stored when the holder was created (3, 4 or 5) is what the listener
            // receives, not the container's own type. For example, a container of type 8 arrives
            // as 4.
            final int type = holder.type;
            holder.Title.setText(this.myContainers.get(position).getTitle());
            Glide.with(this.myContext)
                    .load(getYoutubeImageUrl(this.myContainers.get(position).getImageURL()))
                    .into(holder.adImage);

            holder.linearLayout_website.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    liveStartListener.liveStart(type, myContainers.get(position).getApp_url());
                }
            });


            holder.btn_open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    liveStartListener.liveStart(type, myContainers.get(position).getApp_url());
                }
            });

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View view;
        // Both item codes build a DataObjectHolder and differ only in layout, so container_item_3
        // and container_item_2 must both define title, img_container_img and layout_container.
        if (viewType == VIEW_TYPE_ITEM_LEFT) {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.container_item_3, parent, false);

            return new DataObjectHolder(view);

        } else if (viewType == VIEW_TYPE_ITEM_RIGHT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.container_item_2, parent, false);

            return new DataObjectHolder(view);

        } else if (viewType == VIEW_TYPE_ADS) {
            // The ad, website and live rows inflate with the adapter's own context, while the item
            // rows use the parent's context.
            view = LayoutInflater.from(this.myContext).inflate(R.layout.container_item_ads_3, parent, false);

            return new AdsViewHolder(view);
        } else if (viewType == VIEW_TYPE_WEBSITE) {
            view = LayoutInflater.from(this.myContext).inflate(R.layout.container_item_website_2, parent, false);

            return new WebsiteViewHolder(view);
        } else if (viewType == VIEW_TYPE_LIVE_YOUTUBE) {
            // All three live codes share one layout. Only the code stored in the holder differs,
            // and it is read back at bind time.
            view = LayoutInflater.from(this.myContext).inflate(R.layout.container_item_live_stream_3, parent, false);

            return new LiveStreamViewHolder(view, VIEW_TYPE_LIVE_YOUTUBE);
        } else if (viewType == VIEW_TYPE_LIVE_WEBVIEW) {
            view = LayoutInflater.from(this.myContext).inflate(R.layout.container_item_live_stream_3, parent, false);

            return new LiveStreamViewHolder(view, VIEW_TYPE_LIVE_WEBVIEW);
        } else if (viewType == VIEW_TYPE_LIVE_STREAM_PLAYER) {
            view = LayoutInflater.from(this.myContext).inflate(R.layout.container_item_live_stream_3, parent, false);

            return new LiveStreamViewHolder(view, VIEW_TYPE_LIVE_STREAM_PLAYER);
        }

        return null;
    }

    /**
     * Hands the link to MyWebView in the url extra. No check is made on the link before starting.
     */
    public void openWebsite(String link) {
        Intent i = new Intent(this.myContext, MyWebView.class);
        i.putExtra("url", link);
        this.myContext.startActivity(i);
    }

    /**
     * Holds a website row's views. LiveStreamViewHolder looks up the same ids, so the live-stream
     * layout has to define them too.
     */
    public class WebsiteViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener,
            View.OnLongClickListener {
        private ImageView adImage;
        private TextView Title;
        private TextView Description;

        private Button btn_open;
        private LinearLayout linearLayout_website;

        public WebsiteViewHolder(View itemView) {
            super(itemView);

            this.Title = (TextView) itemView.findViewById(R.id.tv_website_title);
            this.adImage = (ImageView) itemView.findViewById(R.id.img_ads_img);
            this.linearLayout_website = (LinearLayout) itemView.findViewById(R.id.LinearLayout_website);
            this.btn_open = (Button) itemView.findViewById(R.id.btn_website_open);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * Uses the same view lookup as WebsiteViewHolder and adds the view-type code chosen at
     * creation, which the bind step passes on to the live listener.
     */
    public class LiveStreamViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener,
            View.OnLongClickListener {
        private ImageView adImage;
        private TextView Title;
        private TextView Description;
        private Button btn_open;
        private LinearLayout linearLayout_website;
        /**
         * Set by the constructor to 3, 4 or 5 for every holder that onCreateViewHolder builds.
         */
        private int type = 0;

        public LiveStreamViewHolder(View itemView, int type) {
            super(itemView);

            this.type = type;

            this.Title = (TextView) itemView.findViewById(R.id.tv_website_title);
            this.adImage = (ImageView) itemView.findViewById(R.id.img_ads_img);
            this.linearLayout_website = (LinearLayout) itemView.findViewById(R.id.LinearLayout_website);
            this.btn_open = (Button) itemView.findViewById(R.id.btn_website_open);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * Holds an ad row's title, scrolling description, image, install button and clickable
     * container.
     */
    public class AdsViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener,
            View.OnLongClickListener {
        private TextView Title;
        private TextView Description;
        private ImageView adImage;

        private Button btn_install;
        private LinearLayout linearLayout_ads;

        public AdsViewHolder(View itemView) {
            super(itemView);

            this.Title = (TextView) itemView.findViewById(R.id.tv_ads_title);
            this.Description = (TextView) itemView.findViewById(R.id.tv_ads_description);
            this.adImage = (ImageView) itemView.findViewById(R.id.img_ads_img);
            this.linearLayout_ads = (LinearLayout) itemView.findViewById(R.id.LinearLayout_ads);
            this.btn_install = (Button) itemView.findViewById(R.id.btn_ads_install);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }

    /**
     * Static, so it holds no reference to the adapter. It serves both the container_item_3 and
     * container_item_2 layouts.
     */
    public static class DataObjectHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener,
            View.OnLongClickListener {
        private TextView Title;
        private TextView Content;
        private TextView PubDate;
        private ImageView Overflow;
        private ImageView AlbumImage;

        private LinearLayout linearLayout;

        public DataObjectHolder(View itemView) {
            super(itemView);

            this.Title = (TextView) itemView.findViewById(R.id.title);
            this.AlbumImage = (ImageView) itemView.findViewById(R.id.img_container_img);
            this.linearLayout = (LinearLayout) itemView.findViewById(R.id.layout_container);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return true;
        }
    }
}
