/*
 * Runs the video feed end to end under Robolectric against a BackendServer. startApp follows the
 * launcher into BottomMainActivity and waits until BackendServer.PAGE_SIZE rows are present and
 * the first has a title. The tests check row contents, paging with a loading footer until an empty
 * page, the like toggle and its backend count, the ad overlay before a video opens, the
 * five-second fallback when no ad arrives, and the error toast when the backend is down. @After
 * resets the ad load delay, Glide and the server.
 */
package com.velrinix.newsapp.kmrgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.MobileAds;
import com.velrinix.newsapp.kmrgold.Activity.BottomMainActivity;
import com.velrinix.newsapp.kmrgold.Activity.StartSplashActivity;
import com.velrinix.newsapp.kmrgold.Activity.UrlViewMainActivity;
import com.velrinix.newsapp.kmrgold.Adapter.VideosRecAdapter;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest {

    private BackendServer backend;
    private BottomMainActivity main;
    private RecyclerView videos;

    @Before
    public void startApp() throws Exception {
        backend = BackendServer.start();
        StartSplashActivity splash = Robolectric.buildActivity(StartSplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(BottomMainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(BottomMainActivity.class, next).setup().get();
        videos = main.findViewById(R.id.videosrv);
        Looping.idleUntil("the first page", () -> videos.getAdapter().getItemCount() == BackendServer.PAGE_SIZE
                && row(0, R.id.videotitle).length() > 0);
    }

    @After
    public void stop() {
        MobileAds.loadDelayMillis = 0;
        Glide.tearDown();
        backend.stop();
    }

    /**
     * Works only for rows that are currently laid out; any other position has no holder.
     */
    private TextView row(int position, int id) {
        return videos.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private ImageView heart(int position) {
        return videos.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.listmore);
    }

    private void tapHeart(int position) {
        heart(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The icon is identified by the resource id its drawable was created from.
     */
    private int heartIcon(int position) {
        return shadowOf(heart(position).getDrawable()).getCreatedFromResId();
    }

    private View card(int position) {
        return videos.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.videocard);
    }

    @Test
    public void feedShowsRowsAndHidesZeroViews() throws Exception {
        assertEquals("Morning market walk", row(0, R.id.videotitle).getText().toString());
        assertEquals("12", row(0, R.id.like_count).getText().toString());
        assertEquals("340 Views", row(0, R.id.view_count).getText().toString());
        assertEquals(View.VISIBLE, row(0, R.id.view_count).getVisibility());
        // The second row has zero views, so its count is hidden.
        assertEquals(View.GONE, row(1, R.id.view_count).getVisibility());
        ImageView poster = videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.movie_poster);
        // The poster comes from Glide asynchronously, so it is waited for.
        Looping.idleUntil("the poster", () -> poster.getDrawable() != null);
    }

    @Test
    public void scrollingToTheEndLoadsPagesUntilAnEmptyOne() throws Exception {
        VideosRecAdapter adapter = (VideosRecAdapter) videos.getAdapter();
        synchronized (backend) { // holds the stand-in's replies while the footer is checked
            // Row 4 is the last of the five, so showing it requests page 2. The footer then makes
            // six items, and item 5 is the empty result with a null vid.
            videos.scrollToPosition(4);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("the loading footer", 6, adapter.getItemCount());
            assertNull(adapter.getItem(5).getVid());
        }
        // The footer is replaced by the two rows of page 2, giving seven items with a real item 5.
        Looping.idleUntil("the second page", () -> adapter.getItemCount() == 7 && adapter.getItem(5).getVid() != null);
        assertEquals("Cooking with grandma", adapter.getItem(6).getVideo_title());

        synchronized (backend) {
            // Showing the new last row asks for page 3, which adds the footer as item 7.
            videos.scrollToPosition(6);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("the loading footer", 8, adapter.getItemCount());
        }
        // An empty page 3 removes the footer and sets the last-page flag, leaving seven items.
        Looping.idleUntil("the empty third page", () -> adapter.getItemCount() == 7);
        videos.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling back to the end would ask again if the flag were not set; the count must stay
        // at seven.
        videos.scrollToPosition(6);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no page after an empty one", 7, adapter.getItemCount());
    }

    @Test
    public void heartTogglesAndCountsLikes() throws Exception {
        // The icon turns red as soon as the heart is tapped, and the like call raises the backend
        // count from 12 to 13 and toasts.
        tapHeart(0);
        assertEquals(R.drawable.like_red, heartIcon(0));
        Looping.idleUntil("the like call", () -> backend.likes("1") == 13);
        Looping.idleUntil("the like toast", () -> ShadowToast.shownToastCount() == 1);
        assertEquals("Like count updated", ShadowToast.getTextOfLatestToast());

        tapHeart(1); // each video keeps its own toggle
        // Tapping the red heart again only flips the icon back. The sleep and idle give any stray
        // request time to land, and the count must still be 13.
        tapHeart(0);
        assertEquals(R.drawable.heart, heartIcon(0));
        assertEquals(R.drawable.like_red, heartIcon(1));
        Looping.idleUntil("the second video's like", () -> backend.likes("2") == 5);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("an unlike sends no like", 13, backend.likes("1"));
    }

    @Test
    public void tapShowsAdThenOpensAndPlaysVideo() throws Exception {
        // The tap raises the overlay and opens nothing until the ad is done.
        card(0).performClick();
        assertEquals(View.VISIBLE, BottomMainActivity.linearlay.getVisibility());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Recording the view raises it from 340 to 341, after which the player Intent is started
        // with seven extras, the overlay hidden and the card enabled.
        Looping.idleUntil("the view to be recorded", () -> backend.views("1") == 341);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(UrlViewMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(7, open.getExtras().size());
        assertEquals(View.GONE, BottomMainActivity.linearlay.getVisibility());
        assertTrue(card(0).isEnabled());

        UrlViewMainActivity watch = Robolectric.buildActivity(UrlViewMainActivity.class, open).setup().get();
        VideoView player = watch.findViewById(R.id.videoview);
        // The player gets the row's video address and is started, and it shows the name and counts
        // passed in the extras.
        assertEquals("http://media.example/videos/1.mp4", shadowOf(player).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(player).getCurrentVideoState());
        assertEquals("Morning market walk", ((TextView) watch.findViewById(R.id.videoname)).getText().toString());
        assertEquals("12 Likes  340 Views  5 Downloads",
                ((TextView) watch.findViewById(R.id.videocounts)).getText().toString());
    }

    @Test
    public void withNoAdTheVideoOpensAfterFiveSeconds() throws Exception {
        MobileAds.loadDelayMillis = 6000; // the ad loads only after the fallback
        card(0).performClick();
        // At 4.9 s no ad has loaded and nothing has opened yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, BottomMainActivity.linearlay.getVisibility());
        // A rebind while the ad is pending must neither cancel the fallback nor trigger it twice.
        videos.getAdapter().notifyDataSetChanged(); // a rebind while the ad is pending
        shadowOf(Looper.getMainLooper()).idle();
        // The extra 100 ms reaches five seconds, when the fallback opens the video and hides the
        // overlay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent open = shadowOf(main).getNextStartedActivity();
        assertNotNull(open);
        assertEquals("Morning market walk", open.getStringExtra("name"));
        assertEquals(View.GONE, BottomMainActivity.linearlay.getVisibility());
        // At six seconds the delayed ad loads, but it must open nothing more, and the view is
        // still recorded once, 340 to 341.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull("the late ad opens nothing", shadowOf(main).getNextStartedActivity());
        Looping.idleUntil("the view to be recorded", () -> backend.views("1") == 341);
    }

    @Test
    public void failedRequestIsToasted() throws Exception {
        // With the server down, the like request fails and Volley's message, which includes
        // "Connection refused", is toasted.
        backend.stop();
        tapHeart(0);
        Looping.idleUntil("the error toast", () -> ShadowToast.shownToastCount() > 0);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Connection refused"));
    }
}
