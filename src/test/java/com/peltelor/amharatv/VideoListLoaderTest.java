/*
 * Robolectric tests of VideoListLoader, which is opened with open_type, type, playlist_id, title
 * and description extras. FavoritesTest shares the static helpers: open builds the activity, rows
 * gives its recycler, videos collects the visible texts of rows that have a title view, and
 * waitForVideos polls for an exact count. The tests cover each open mode, loading the next page
 * once at the bottom, the empty and retry views, and the search bar, using StubServer's request
 * counts to check how many playlist pages were fetched.
 */
package com.peltelor.amharatv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;

import com.peltelor.amharatv.Activities.VideoListLoader;
import com.peltelor.amharatv.Resource.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class VideoListLoaderTest {

    /** Opens the list as the catalogue does, or with another open_type and description. */
    static VideoListLoader open(String openType, int type, String playlistId, String description) {
        // title is always Shows, which everyModeListsItsVideos reads back from txt_title.
        Intent intent = new Intent().putExtra("open_type", openType).putExtra("playlist_id", playlistId)
                .putExtra("type", type).putExtra("title", "Shows").putExtra("description", description);
        return Robolectric.buildActivity(VideoListLoader.class, intent).setup().get();
    }

    static ViewGroup rows(VideoListLoader activity) {
        return activity.findViewById(R.id.ultimate_recycler_view);
    }

    /** The title, date and duration of each video row. */
    static List<List<String>> videos(VideoListLoader activity) {
        List<List<String>> videos = new ArrayList<>();
        for (int i = 0; i < rows(activity).getChildCount(); i++) {
            View row = rows(activity).getChildAt(i);
            // Rows without a txtTitle view are not counted as videos.
            if (row.findViewById(R.id.txtTitle) != null) {
                // Each entry is title, date and duration in screen order, as the check on the
                // ninth row shows.
                videos.add(TestSupport.visibleTexts(row));
            }
        }
        return videos;
    }

    static void waitForVideos(VideoListLoader activity, int count) throws Exception {
        // The count must be exact, so an extra page or a listed private video keeps the wait going
        // until it times out.
        TestSupport.waitFor(() -> videos(activity).size() == count && rows(activity).isShown());
    }

    @Test
    public void everyModeListsItsVideos() throws Exception {
        TestSupport.start();
        VideoListLoader playlist = open("0", 0, "PLnews", "News");
        // The first page of PLnews shows 30 of its 45 videos, newest first: bulletin 45 at index 0
        // and bulletin 37 at index 8.
        waitForVideos(playlist, 30);
        assertEquals("Shows", ((android.widget.TextView) playlist.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("News bulletin 45", videos(playlist).get(0).get(0));
        // The expected date is built with Utils.formatPublishedDate, so the check does not depend
        // on locale or time zone. The durations 4:13 and 1:02:03 show that the hour part appears
        // only when it is non-zero.
        assertEquals(List.of("News bulletin 37", Utils.formatPublishedDate(playlist, "2020-02-06T10:00:00Z"), "4:13"),
                videos(playlist).get(8));
        assertEquals("1:02:03", videos(playlist).get(7).get(2));
        // Each row spans the full width of the list.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, rows(playlist).getChildAt(0).getLayoutParams().width);

        // open_type, type, playlist_id, description, then the videos listed, newest first;
        // PLdrama also holds a private video, which has no duration and is not listed.
        String[][] modes = {{"0", "1", "UCdrama", "", "Drama night special", "Wedding Drama part 2", "Wedding drama part 1"},
                {"0", "2", "", "wedding", "Wedding Drama part 2", "Wedding drama part 1"},
                {"1", "0", "", "drama", "Drama night special", "Wedding Drama part 2", "Wedding drama part 1"},
                {"2", "1", "", "PLdrama", "Drama night special", "Wedding Drama part 2", "Wedding drama part 1"},
                {"3", "0", "", "UCdrama", "Drama night special", "Wedding Drama part 2", "Wedding drama part 1"}};
        for (String[] mode : modes) {
            VideoListLoader list = open(mode[0], Integer.parseInt(mode[1]), mode[2], mode[3]);
            // mode.length - 4 is the number of expected titles; the first mode has 7 entries, so 3
            // titles.
            waitForVideos(list, mode.length - 4);
            for (int i = 4; i < mode.length; i++) {
                // The message is the joined mode, so a failure names the mode that broke.
                assertEquals(String.join(",", mode), mode[i], videos(list).get(i - 4).get(0));
            }
        }
    }

    static void scrollToBottom(VideoListLoader activity) throws Exception {
        ScrollView scroll = activity.findViewById(R.id.nestedscrollview);
        // Waits for layout, since there is nothing to scroll until the content is taller than the
        // scroll view.
        TestSupport.waitFor(() -> scroll.getChildAt(0).getMeasuredHeight() > scroll.getMeasuredHeight());
        // Content height minus viewport height is the largest offset, which is the very bottom.
        scroll.scrollTo(0, scroll.getChildAt(0).getMeasuredHeight() - scroll.getMeasuredHeight());
    }

    @Test
    public void reachingTheBottomLoadsTheNextPageOnce() throws Exception {
        StubServer server = TestSupport.start();
        VideoListLoader list = open("0", 0, "PLnews", "News");
        waitForVideos(list, 30);
        // Taken after the first page, so only requests caused by scrolling are compared.
        int requests = server.requests("/youtube/v3/playlistItems");
        scrollToBottom(list);
        // Reaching the bottom again while that page is on its way asks for nothing more.
        ScrollView scroll = list.findViewById(R.id.nestedscrollview);
        int bottom = scroll.getScrollY();
        scroll.scrollTo(0, 0);
        scroll.scrollTo(0, bottom);
        // 45 is 30 from the first page plus the 15 left; the bottom was reached twice, yet there
        // is one request.
        waitForVideos(list, 45);
        assertEquals(requests + 1, server.requests("/youtube/v3/playlistItems"));
        // With all 45 listed, another bottom reach and a 300 ms pause must still add no request.
        scrollToBottom(list);
        Thread.sleep(300);
        TestSupport.waitFor(() -> true);
        assertEquals(requests + 1, server.requests("/youtube/v3/playlistItems"));
        List<String> titles = new ArrayList<>();
        for (List<String> video : videos(list)) {
            titles.add(video.get(0));
        }
        // The 45 titles hold no duplicates, and bulletin 1, the oldest, comes last.
        assertEquals(45, titles.stream().distinct().count());
        assertEquals("News bulletin 1", titles.get(44));
    }

    @Test
    public void noResultAndRetryViews() throws Exception {
        TestSupport.start();
        // PLnone yields no videos, so the no-result label shows.
        VideoListLoader empty = open("0", 0, "PLnone", "");
        TestSupport.waitFor(() -> empty.findViewById(R.id.lblNoResult).isShown());

        String base = System.getProperty("api.base");
        // Requests to this address fail, so the list shows the retry view and hides the rows.
        System.setProperty("api.base", "http://127.0.0.1:1");
        VideoListLoader list;
        try {
            list = open("0", 0, "PLnews", "News");
            TestSupport.waitFor(() -> list.findViewById(R.id.lytRetry).isShown());
            assertTrue(!rows(list).isShown());
        } finally {
            // Restored before the retry tap, so the retry reaches StubServer and loads the first
            // page.
            System.setProperty("api.base", base);
        }
        list.findViewById(R.id.raisedRetry).performClick();
        waitForVideos(list, 30);
        assertTrue(!list.findViewById(R.id.lytRetry).isShown());
    }

    @Test
    public void searchThenClearAndBack() throws Exception {
        StubServer server = TestSupport.start();
        VideoListLoader list = open("0", 0, "PLnews", "News");
        waitForVideos(list, 30);

        ViewGroup bar = list.findViewById(R.id.searchBar);
        // The bar's first child holds back (0), the field (1) and a menu button (3); the bar's
        // second child is the suggestion list, shown once the field is tapped.
        EditText field = (EditText) ((ViewGroup) bar.getChildAt(0)).getChildAt(1);
        field.performClick();
        List<String> shown = TestSupport.visibleTexts(bar.getChildAt(1));
        assertEquals(List.of("News", "Drama", "Music", "Documentary"), shown);
        // Each new list starts from its own first page, whatever page the last one had reached.
        field.setText("Bulletin");
        // Runs the search as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForVideos(list, 30);
        assertEquals("News bulletin 45", videos(list).get(0).get(0));

        int playlistRequests = server.requests("/youtube/v3/playlistItems");
        ((ViewGroup) bar.getChildAt(0)).getChildAt(3).performClick();
        TestSupport.pick(R.id.action_clear_search);
        waitForVideos(list, 30);
        // Clearing the search reloads the playlist with exactly one more playlistItems request.
        assertEquals(playlistRequests + 1, server.requests("/youtube/v3/playlistItems"));

        View back = ((ViewGroup) bar.getChildAt(0)).getChildAt(0);
        // Back clears the field and hides both itself and the suggestions.
        back.performClick();
        assertEquals("", field.getText().toString());
        assertTrue(!back.isShown());
        assertTrue(!bar.getChildAt(1).isShown());

        // With the search closed, back finishes the activity.
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }
}
