/*
 * Shows video rows in a RecyclerView and handles the two taps on each row. Each Videoresult fills
 * one row layout with its view count, like count, thumbnail and title. Tapping the heart toggles
 * the video's id in an adapter-wide set; a like also sends a GET like request through the app's
 * shared Volley queue. Tapping the card disables it, shows the activity's overlay and loads an
 * interstitial ad. The video then opens in UrlViewMainActivity once the ad closes, or from a
 * 5-second fallback; each of these paths first sends a view-count request and re-enables the card.
 */
package com.velrinix.newsapp.kmrgold.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.velrinix.newsapp.kmrgold.Activity.BottomMainActivity;
import com.velrinix.newsapp.kmrgold.Activity.StartSplashActivity;
import com.velrinix.newsapp.kmrgold.Activity.UrlViewMainActivity;
import com.velrinix.newsapp.kmrgold.Model.Videoresult;
import com.velrinix.newsapp.kmrgold.MyApplication;
import com.velrinix.newsapp.kmrgold.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds its rows in one list that is changed only through the add and remove helpers below, each
 * of which notifies the single affected position.
 */
public class VideosRecAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The only view type: getItemViewType returns it for every position, so onCreateViewHolder's
     * switch always takes this case.
     */
    private static final int ITEM = 0;

    private Context mCallback;
    private List<Videoresult> movieVideoresults;
    public String TAG = "VideosPageAdapter";
    /**
     * Set true by addLoadingFooter and false by removeLoadingFooter and clear, so it mirrors
     * whether a placeholder row was appended.
     */
    private boolean isLoadingAdded = false;
    private boolean retryPageLoad = false;
    // The ids of the videos liked here, so that each row keeps its own like/unlike toggle.
    private Set<String> likedVideos = new HashSet<>();
    private int count = 1;
    private Context context;

    private static final String BASE_URL_IMG = "";
    private String errorMsg;

    /**
     * The list starts empty; rows appear only through add or addAll.
     */
    public VideosRecAdapter(Context context) {
        this.context = context;
        mCallback = context;
        movieVideoresults = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v1;
        switch (viewType) {
            case ITEM:
                // attachToRoot is false because RecyclerView attaches the row view itself.
                v1 = inflater.inflate(R.layout.video_item_list_first, parent, false);
                viewHolder = new VideosRecAdapter.MovieVH(v1);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Both click listeners below capture this item, and each bind replaces them, so a recycled
        // holder's taps always act on the item it was last bound to.
        Videoresult result = movieVideoresults.get(position);


        switch (getItemViewType(position)) {
            case ITEM:

                final MovieVH movieVH = (MovieVH) holder;

                // A count of zero hides the label; a count of 42, for example, shows "42 Views".
                if (result.getView() == 0) {
                    movieVH.view_count.setVisibility(View.GONE);
                } else {
                    movieVH.view_count.setVisibility(View.VISIBLE);
                    movieVH.view_count.setText(result.getView() + " Views");
                }

                // Whether a tap likes or unlikes is decided by the id's presence in likedVideos,
                // not by the icon currently shown.
                movieVH.listmore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!likedVideos.contains(result.getVid())) {
                            movieVH.listmore.setImageDrawable(context.getResources().getDrawable(R.drawable.like_red));
                            likedVideos.add(result.getVid());
                            // Liking sends one like request, whose last returned message is toasted.
                            // Unliking sends none.
                            makeLikeRequest("http://media.example/api/video_like_count?api_key=YOUR_API_KEY"
                                    + "&video_id=" + result.getVid());
                        } else {
                            movieVH.listmore.setImageDrawable(context.getResources().getDrawable(R.drawable.heart));
                            likedVideos.remove(result.getVid());
                        }

                        // Rebinds every visible row, which also runs the overlay-hiding line
                        // further down for each of them.
                        notifyDataSetChanged();
                    }
                });

                // Concatenating with an empty string passes text to setText, so an int count is
                // not read as a string resource id.
                movieVH.like_count.setText("" + result.getLikes());

                // Exceptions thrown while the load is being set up are only printed, and the rest
                // of the row still binds.
                try {
                    Glide.with(context)
                            .load("http://media.example/images/" + result.getVideo_thumbnail())
                            .into(movieVH.mPosterImg);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                movieVH.videotitle.setText(result.getVideo_title());
                // Runs on every bind, so any rebind while an ad is pending hides the overlay; the
                // fallback below goes by the tapped card instead.
                BottomMainActivity.linearlay.setVisibility(View.GONE);
                movieVH.videocard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The disabled card is the pending-open marker. It blocks repeat taps, and
                        // the 5-second fallback acts only while the card stays disabled. Every
                        // path that opens the video enables it again.
                        movieVH.videocard.setClickable(false);
                        movieVH.videocard.setEnabled(false);

                        // A new interstitial is built on each tap, using the ad unit id held in
                        // StartSplashActivity's static field.
                        InterstitialAd interstitialAd = new InterstitialAd(context);
                        interstitialAd.setAdUnitId(StartSplashActivity.interstital_ad_id);
                        // The overlay stays visible while the ad loads; the branches that open the
                        // video hide it again.
                        BottomMainActivity.linearlay.setVisibility(View.VISIBLE);

                        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                        interstitialAd.loadAd(adRequest);

                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                super.onAdLoaded();
                                // The ad is shown as soon as it loads. The listener is then
                                // swapped for one that reacts only to the ad closing, and that
                                // close is what opens the video.
                                interstitialAd.show();
                                Log.e("withouthandler", "yes");
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        super.onAdClosed();
                                        // The view is counted before the player opens; the request
                                        // runs on its own, and its reply or error is toasted
                                        // later.
                                        makeViewCountRequest("http://media.example/api/video_view_count?api_key=YOUR_API_KEY"
                                                + "&video_id=" + result.getVid());
                                        Intent intent = new Intent(context, UrlViewMainActivity.class);
                                        // The extra named "audio" carries the video URL; the
                                        // remaining extras pass the row's id, title, thumbnail and
                                        // counts.
                                        intent.putExtra("audio", result.getVideo_url());
                                        intent.putExtra("video_id", result.getVid());
                                        intent.putExtra("name", result.getVideo_title());
                                        intent.putExtra("thumbnailimg", result.getVideo_thumbnail());
                                        intent.putExtra("likecount", result.getLikes());
                                        intent.putExtra("viewcount", result.getView());
                                        intent.putExtra("downloadcount", result.getDown());
                                        context.startActivity(intent);
                                        // Hiding the overlay and enabling the card here ends the
                                        // pending state, so the fallback does nothing when it
                                        // fires.
                                        BottomMainActivity.linearlay.setVisibility(View.GONE);
                                        movieVH.videocard.setClickable(true);
                                        movieVH.videocard.setEnabled(true);
                                    }
                                });
                            }
                        });

                        // Fallback: if the video hasn't opened after 5 seconds (the card is still
                        // disabled), show the ad now or open the video directly
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                // Runs 5000 ms after the tap. An enabled card means a close
                                // listener has already opened the video, so nothing more is done.
                                if (!movieVH.videocard.isEnabled()) {
                                    // An ad that loaded but whose close has not yet opened the
                                    // video is shown now, after the overlay is hidden, with a
                                    // close listener that opens the video.
                                    if (interstitialAd.isLoaded()) {
                                        BottomMainActivity.linearlay.setVisibility(View.GONE);
                                        Log.e("withouthandler", "no");
                                        interstitialAd.show();
                                        interstitialAd.setAdListener(new AdListener() {
                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();
                                                makeViewCountRequest("http://media.example/api/video_view_count?api_key=YOUR_API_KEY"
                                                        + "&video_id=" + result.getVid());
                                                Intent intent = new Intent(context, UrlViewMainActivity.class);
                                                intent.putExtra("audio", result.getVideo_url());
                                                intent.putExtra("video_id", result.getVid());
                                                intent.putExtra("name", result.getVideo_title());
                                                intent.putExtra("thumbnailimg", result.getVideo_thumbnail());
                                                intent.putExtra("likecount", result.getLikes());
                                                intent.putExtra("viewcount", result.getView());
                                                intent.putExtra("downloadcount", result.getDown());
                                                context.startActivity(intent);
                                                BottomMainActivity.linearlay.setVisibility(View.GONE);
                                                movieVH.videocard.setClickable(true);
                                                movieVH.videocard.setEnabled(true);
                                            }
                                        });
                                    } else {
                                        // No ad has loaded within 5 s, so the view is recorded and
                                        // the video opens with no ad; an ad that loads later is
                                        // left unshown.
                                        interstitialAd.setAdListener(new AdListener() {
                                        });
                                        // This branch opens the video right away with the same
                                        // extras, and it does not wait on the ad.
                                        makeViewCountRequest("http://media.example/api/video_view_count?api_key=YOUR_API_KEY"
                                                + "&video_id=" + result.getVid());
                                        Intent intent = new Intent(context, UrlViewMainActivity.class);
                                        intent.putExtra("audio", result.getVideo_url());
                                        intent.putExtra("video_id", result.getVid());
                                        intent.putExtra("name", result.getVideo_title());
                                        intent.putExtra("thumbnailimg", result.getVideo_thumbnail());
                                        intent.putExtra("likecount", result.getLikes());
                                        intent.putExtra("viewcount", result.getView());
                                        intent.putExtra("downloadcount", result.getDown());
                                        context.startActivity(intent);
                                        BottomMainActivity.linearlay.setVisibility(View.GONE);
                                        movieVH.videocard.setClickable(true);
                                        movieVH.videocard.setEnabled(true);
                                    }
                                }
                            }
                        }, 5000);
                    }
                });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is ITEM, so a placeholder appended by addLoadingFooter is bound as an
        // ordinary row from its empty Videoresult.
        return ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows rather than throwing.
        return movieVideoresults == null ? 0 : movieVideoresults.size();
    }


    public void add(Videoresult r) {
        movieVideoresults.add(r);
        // Notifies just the appended index; after the third add, for example, position 2 is
        // reported.
        notifyItemInserted(movieVideoresults.size() - 1);
    }

    /**
     * Each element goes through add, so there is one insert notification per element, in list
     * order.
     */
    public void addAll(List<Videoresult> moveResults) {
        for (Videoresult result : moveResults) {
            add(result);
        }
    }

    public void remove(Videoresult r) {
        // indexOf matches by equals, so only the first equal row is removed; a row not in the list
        // is ignored.
        int position = movieVideoresults.indexOf(r);
        if (position > -1) {
            movieVideoresults.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Removes from index 0 until the list is empty, sending notifyItemRemoved(0) once for each
     * row.
     */
    public void clear() {
        isLoadingAdded = false;
        while (getItemCount() > 0) {
            remove(getItem(0));
        }
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }


    /**
     * The placeholder is an empty Videoresult appended as the last row.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        add(new Videoresult());
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;

        // Assumes the last row is the placeholder. On an empty list the position is -1, and
        // getItem throws IndexOutOfBoundsException.
        int position = movieVideoresults.size() - 1;
        Videoresult result = getItem(position);

        if (result != null) {
            movieVideoresults.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Passes the position straight to the list, so an index outside 0 to size minus 1 throws.
     */
    public Videoresult getItem(int position) {
        return movieVideoresults.get(position);
    }


    /********
     * View Holders
     *********/
    protected class MovieVH extends RecyclerView.ViewHolder {
        private TextView view_count;
        private ImageView mPosterImg, listmore;
        private TextView videotitle, like_count;
        LinearLayout videocard;

        /**
         * Looks up each child once so that binds reuse the references; any id missing from
         * video_item_list_first leaves its field null.
         */
        public MovieVH(View itemView) {
            super(itemView);
            view_count = itemView.findViewById(R.id.view_count);
            mPosterImg = itemView.findViewById(R.id.movie_poster);
            videocard = itemView.findViewById(R.id.videocard);
            videotitle = itemView.findViewById(R.id.videotitle);
            like_count = itemView.findViewById(R.id.like_count);
            listmore = itemView.findViewById(R.id.listmore);

        }
    }

    /**
     * Sends a GET to the given URL; the reply goes to parseViewCountResponse, and a failure is
     * logged and toasted.
     */
    private void makeViewCountRequest(String url) {
        // making fresh volley request and getting json
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("RESPONSE", response);
                parseViewCountResponse(response);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Sets an initial timeout of 5000 ms with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        // Volley delivers the callbacks on the main thread, which is what lets them show Toasts
        // directly.
        MyApplication.getAppInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Expects an object holding a JSON_DATA array. Each element's message is toasted, so a
     * three-element array gives three toasts. A missing key throws, the error is logged, and
     * toasts already shown remain.
     */
    private void parseViewCountResponse(String response) {

        try {
            String count, status, msg;
            // Parse json array
            JSONObject jsonobj = new JSONObject(response);
            JSONArray jsonArray = jsonobj.getJSONArray("JSON_DATA");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                count = jObj.getString("count");
                status = jObj.getString("status");
                msg = jObj.getString("message");
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

            }

        } catch (JSONException e) {
            Log.e("tagg", "Json parsing error: " + e.getMessage());
        }

    }

    /**
     * Same request set-up as makeViewCountRequest, except that the reply goes to
     * parseLikeResponse.
     */
    private void makeLikeRequest(String url) {
        // making fresh volley request and getting json
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("RESPONSE", response);
                parseLikeResponse(response);
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("tagg", "Error: " + error.getMessage());
                Toast.makeText(context, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


        MyApplication.getAppInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Unlike the view-count parser, it keeps only the last element's message and shows one toast
     * after the loop. If the array is empty, the toast shows msg's initial value.
     */
    private void parseLikeResponse(String response) {

        try {
            String likes, status, msg = "";
            // Parse json array
            JSONObject jsonobj = new JSONObject(response);
            JSONArray jsonArray = jsonobj.getJSONArray("JSON_DATA");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jObj = jsonArray.getJSONObject(i);
                likes = jObj.getString("likes");
                status = jObj.getString("status");
                msg = jObj.getString("message");

            }
            // Reached only when every element parsed; any missing key jumps to the catch, and no
            // toast is shown.
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

        } catch (JSONException e) {
            Log.e("tagg", "Json parsing error: " + e.getMessage());
        }

    }
}
