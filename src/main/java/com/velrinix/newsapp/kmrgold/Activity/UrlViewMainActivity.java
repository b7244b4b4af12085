/*
 * Plays one video and shows its name and counts, all read from the extras of the Intent that
 * opened it. The video address arrives under the key "audio". Playback is started straight from
 * onCreate.
 */
package com.velrinix.newsapp.kmrgold.Activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.velrinix.newsapp.kmrgold.R;

public class UrlViewMainActivity extends AppCompatActivity {

    VideoView videoview;
    TextView videoname, videocounts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_view_main);

        // The keys are those VideosRecAdapter writes when it opens a video.
        String audio = getIntent().getStringExtra("audio");
        String name = getIntent().getStringExtra("name");
        // A missing count extra shows as 0.
        int likecount = getIntent().getIntExtra("likecount", 0);
        int viewcount = getIntent().getIntExtra("viewcount", 0);
        int downloadcount = getIntent().getIntExtra("downloadcount", 0);

        videoname = findViewById(R.id.videoname);
        videoname.setText(name);
        videocounts = findViewById(R.id.videocounts);
        // The counts are joined with two spaces between parts, for example "12 Likes  340 Views  5
        // Downloads".
        videocounts.setText(likecount + " Likes  " + viewcount + " Views  " + downloadcount + " Downloads");

        videoview = findViewById(R.id.videoview);
        videoview.setVideoURI(Uri.parse(audio));
        videoview.start();
    }
}
