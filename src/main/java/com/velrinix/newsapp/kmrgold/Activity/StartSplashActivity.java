/*
 * Launcher screen that starts BottomMainActivity and finishes itself, so going back from the list
 * never returns here. It also holds the ad unit ids as shared static fields.
 */
package com.velrinix.newsapp.kmrgold.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class StartSplashActivity extends AppCompatActivity {

    // Ad unit ids that DailyTasksActivity and VideosRecAdapter load their ads under.
    public static String rewarded_ad_id = "kmrgold-rewarded";
    public static String interstital_ad_id = "kmrgold-interstitial";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(StartSplashActivity.this, BottomMainActivity.class));
        finish();
    }
}
