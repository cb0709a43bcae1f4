/*
 * Robolectric tests that save drama videos as favourites from VideoListLoader's row menu, then
 * list, remove, share and play them through FavoritesActivity and YoutubePlayerActivity. Each test
 * first calls TestSupport.start so StubServer and the database hold the seeded data. favourite
 * opens the PLdrama list and picks the add item from each given row's popup, and favourites
 * reaches FavoritesActivity through MainActivity's menu. The checks read the latest toast, the
 * YoutubeVideo records stored through SugarRecord, the visible row titles and the intents the app
 * recorded as started.
 */
package com.peltelor.amharatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.orm.SugarRecord;
import com.peltelor.amharatv.Activities.FavoritesActivity;
import com.peltelor.amharatv.Activities.MainActivity;
import com.peltelor.amharatv.Activities.VideoListLoader;
import com.peltelor.amharatv.Activities.YoutubePlayerActivity;
import com.peltelor.amharatv.Models.YoutubeVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /** Saves the drama videos of these rows, oldest first, from the video list's row menu. */
    private static VideoListLoader favourite(int... rows) throws Exception {
        // Open type "0", type 0, playlist PLdrama and an empty description; the wait requires
        // exactly three listed rows, because the playlist's private video is never listed (see
        // VideoListLoaderTest).
        VideoListLoader list = VideoListLoaderTest.open("0", 0, "PLdrama", "");
        VideoListLoaderTest.waitForVideos(list, 3);
        // With no rows given, as in tappingAVideoPlaysIt, nothing is saved and the open list is
        // simply returned.
        for (int row : rows) {
            // The click opens that row's PopupMenu, and pick then acts on the latest popup, so
            // each click must come just before its pick.
            VideoListLoaderTest.rows(list).getChildAt(row).findViewById(R.id.iv_more_options).performClick();
            TestSupport.pick(R.id.action_add_favourite);
        }
        return list;
    }

    /**
     * The intent recorded by the menu click is the one used to build FavoritesActivity, so the
     * activity gets exactly the extras the menu handler set.
     */
    private static FavoritesActivity favourites() throws Exception {
        MainActivity main = TestSupport.main();
        shadowOf(main).clickMenuItem(R.id.action_favorites);
        return Robolectric.buildActivity(FavoritesActivity.class, TestSupport.started()).setup().get();
    }

    /**
     * Takes the first visible non-empty text of each row as its title; a row showing no text would
     * make get(0) throw.
     */
    private static List<String> titles(FavoritesActivity activity) {
        List<String> titles = new ArrayList<>();
        ViewGroup rows = activity.findViewById(R.id.list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            titles.add(TestSupport.visibleTexts(rows.getChildAt(i)).get(0));
        }
        return titles;
    }

    @Test
    public void savedOnceAndListedNewestFirst() throws Exception {
        TestSupport.start();
        // The list is newest first, so row 2 is Wedding drama part 1 and row 0 is Drama night
        // special; the toast checked next comes from the second save.
        favourite(2, 0);
        assertEquals("Video is successfully added to favorites", ShadowToast.getTextOfLatestToast());
        // Saving row 2 again only warns, and the count of two records shows that no duplicate was
        // stored.
        favourite(2);
        assertEquals("Video already saved to favorites.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, SugarRecord.listAll(YoutubeVideo.class).size());

        // The saves were rows 2 then 0, and the listing puts row 0's title first.
        assertEquals(List.of("Drama night special", "Wedding drama part 1"), titles(favourites()));
    }

    @Test
    public void removeAndShareFromTheRowMenu() throws Exception {
        TestSupport.start();
        // All three drama videos are saved, so the favourites list starts with three rows.
        favourite(2, 1, 0);
        FavoritesActivity activity = favourites();
        ViewGroup rows = activity.findViewById(R.id.list);
        // Removing the middle row must update both the shown rows and the stored records; each
        // drops to two.
        rows.getChildAt(1).findViewById(R.id.iv_more_options).performClick();
        TestSupport.pick(R.id.action_remove_favourite);
        assertEquals(List.of("Drama night special", "Wedding drama part 1"), titles(activity));
        assertEquals(2, SugarRecord.listAll(YoutubeVideo.class).size());

        // rows is the same ViewGroup as before, and its row 1 is now Wedding drama part 1, as the
        // share text confirms.
        rows.getChildAt(1).findViewById(R.id.iv_more_options).performClick();
        TestSupport.pick(R.id.action_share_to_friend);
        Intent chooser = TestSupport.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The title runs straight into the watch link with no space. The closing line differs from
        // the text the video list shares in tappingAVideoPlaysIt.
        assertEquals("Live TV \n \n Wedding drama part 1https://www.youtube.com/watch?v=drama000001\n \nGet Ethiopian"
                        + " Drama & Movies app to watch more at \nhttp://www.tv-station.example/app",
                share.getStringExtra(Intent.EXTRA_TEXT));

        // Tapping the row body rather than its menu icon starts playback, and the bare video id
        // goes in video_url.
        rows.getChildAt(1).findViewById(R.id.layout_video_list).performClick();
        assertEquals("drama000001", TestSupport.started().getStringExtra("video_url"));
    }

    @Test
    public void tappingAVideoPlaysIt() throws Exception {
        TestSupport.start();
        // Opens the drama list without saving anything.
        VideoListLoader list = favourite();
        // Ids follow list position: row 1 plays drama000002, and the share below shows that row 0
        // is drama000003.
        VideoListLoaderTest.rows(list).getChildAt(1).findViewById(R.id.layout_video_list).performClick();
        Intent play = TestSupport.started();
        assertEquals(YoutubePlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("drama000002", play.getStringExtra("video_url"));
        // The player is built from the recorded intent, so the check covers the full path from id
        // to the embed address with autoplay.
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, play).setup().get();
        assertEquals("https://www.youtube.com/embed/drama000002?autoplay=1",
                shadowOf(CatalogueTest.webView(player)).getLastLoadedUrl());

        // A short link and a watch link carrying extra query parameters must both reduce to the
        // same id in the embed path; only the part up to the query is compared.
        for (String url : new String[]{"https://youtu.be/abcdefghijk", "https://www.youtube.com/watch?v=abcdefghijk&t=3"}) {
            player = Robolectric.buildActivity(YoutubePlayerActivity.class,
                    new Intent().putExtra("video_url", url)).setup().get();
            assertTrue(shadowOf(CatalogueTest.webView(player)).getLastLoadedUrl().contains("/embed/abcdefghijk?"));
        }

        VideoListLoaderTest.rows(list).getChildAt(0).findViewById(R.id.iv_more_options).performClick();
        TestSupport.pick(R.id.action_share_to_friend);
        Intent share = TestSupport.started().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text from the video list names no station app in its last line, unlike the
        // favourites screen's text.
        assertEquals("Live TV \n \n Drama night specialhttps://www.youtube.com/watch?v=drama000003\n \nGet the app to"
                + " watch more at \nhttp://www.tv-station.example/app", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
