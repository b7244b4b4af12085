/*
 * Shows a paged list of videos fetched as JSON through the shared Volley queue, and opens the
 * daily-tasks screen from a button. onCreate sets up the list, its adapter and a scroll listener,
 * then asks for the first page at once. loadNextPage adds a loading footer and requests page
 * currentPage + 1. Either callback removes the footer and clears isLoading. A good reply adds one
 * Videoresult per element of the JSON_DATA array, and an empty array sets isLastPage so that
 * scrolling asks for no more.
 */
package com.velrinix.newsapp.kmrgold.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velrinix.newsapp.kmrgold.Adapter.VideosRecAdapter;
import com.velrinix.newsapp.kmrgold.Model.Videoresult;
import com.velrinix.newsapp.kmrgold.MyApplication;
import com.velrinix.newsapp.kmrgold.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BottomMainActivity extends AppCompatActivity {

    // The ad overlay, shown by VideosRecAdapter while an interstitial is pending.
    public static LinearLayout linearlay;

    RecyclerView videosrv;
    LinearLayoutManager layoutManager;
    VideosRecAdapter adapter;
    /**
     * Counts the pages already received, so the first request asks for page 1. It goes up only
     * after JSON_DATA has been read, so a failed or unparsable reply leaves the same page to be
     * asked for again.
     */
    int currentPage = 0;
    /**
     * True from the request until either callback runs. It stops the scroll listener from sending
     * a second request while one is still out.
     */
    boolean isLoading = false;
    /**
     * Set once a page comes back empty and never cleared, so after that the scroll listener never
     * loads again.
     */
    boolean isLastPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_main);

        // The static field is reassigned on every onCreate, so it always refers to the overlay of
        // the newest instance.
        linearlay = findViewById(R.id.linearlay);

        findViewById(R.id.dailytasksbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BottomMainActivity.this, DailyTasksActivity.class));
            }
        });

        videosrv = findViewById(R.id.videosrv);
        layoutManager = new LinearLayoutManager(this);
        videosrv.setLayoutManager(layoutManager);
        adapter = new VideosRecAdapter(this);
        videosrv.setAdapter(adapter);

        // The next page is asked for once the last row is on screen.
        videosrv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The check is an exact match on the last adapter position. With five rows,
                // showing row 4 asks for page 2. The footer then becomes the last row and
                // isLoading is set, so further scrolling adds nothing until a reply.
                if (!isLoading && !isLastPage
                        && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    loadNextPage();
                }
            }
        });

        loadNextPage();
    }

    private void loadNextPage() {
        // The flag and the footer are set before the request is queued, so the end of the list
        // shows the footer while the reply is awaited.
        isLoading = true;
        adapter.addLoadingFooter();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                "http://media.example/api/video_list?api_key=YOUR_API_KEY&page=" + (currentPage + 1),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both callbacks take the footer off before anything else, so a reply of
                        // either kind leaves no footer behind.
                        adapter.removeLoadingFooter();
                        isLoading = false;
                        try {
                            JSONArray videos = new JSONObject(response).getJSONArray("JSON_DATA");
                            // An empty page still advances currentPage, but because isLastPage is
                            // now true no further request follows.
                            isLastPage = videos.length() == 0;
                            currentPage++;
                            for (int i = 0; i < videos.length(); i++) {
                                JSONObject video = videos.getJSONObject(i);
                                // Every key is required. A missing key throws and ends the loop,
                                // but the rows already added stay and the page count has already
                                // advanced.
                                adapter.add(new Videoresult(video.getString("vid"), video.getString("video_title"),
                                        video.getString("video_url"), video.getString("video_thumbnail"),
                                        video.getInt("likes"), video.getInt("view"), video.getInt("down")));
                            }
                        } catch (JSONException e) {
                            // A parse failure is only logged. isLoading is already false, so the
                            // next scroll to the end tries again.
                            Log.e("tagg", "Json parsing error: " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        adapter.removeLoadingFooter();
                        isLoading = false;
                        // A network failure leaves currentPage unchanged, so the next scroll to
                        // the end asks for the same page.
                        Toast.makeText(BottomMainActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
        MyApplication.getAppInstance().addToRequestQueue(stringRequest);
    }
}
