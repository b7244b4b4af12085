/*
 * Runs a seven-step daily reward chain. On open it counts the rows that NewDatabaseHandler returns
 * and labels that many day buttons as completed. It unlocks the next button only when the date on
 * the last row is earlier than today. Tapping an unlocked button shows the loading layout and
 * requests a rewarded video. Only the onRewarded callback marks the button done, posts a
 * transaction and a wallet update to the backend, and stores a new row dated today, so the row
 * count and its last date carry progress from one launch to the next.
 */
package com.velrinix.newsapp.kmrgold.Activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.velrinix.newsapp.kmrgold.Model.DailyTasksModel;
import com.velrinix.newsapp.kmrgold.MyApplication;
import com.velrinix.newsapp.kmrgold.NewDatabaseHandler;
import com.velrinix.newsapp.kmrgold.R;

import java.io.UnsupportedEncodingException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A screen with seven fixed buttons, one per day; which button is live is worked out again on
 * every onCreate from the stored rows.
 */
public class DailyTasksActivity extends AppCompatActivity {

    /**
     * Holds one row per rewarded day; the number of rows is the number of completed days.
     */
    NewDatabaseHandler databaseHandler;
    LinearLayout lineardailytask;
    String userid;
    /**
     * Today as dd/MMM/yyyy, set only in onCreate; it is both the value compared against the last
     * stored date and the date saved with a new row, so the two always share one pattern.
     */
    String currentodaysdate;
    /**
     * Send time with hours, minutes and seconds, set in onRewarded just before
     * callTransactionMethod, whose getParams reads it as "date"; it stays null until a reward is
     * granted.
     */
    String dateToStr;

    /**
     * All start locked and grey; enableDayButton unlocks at most one of them per launch.
     */
    Button day1task,day2task,day3task,day4task,day5task,day6task,day7task;

    /**
     * Makes the up arrow enabled in onCreate behave the same as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_tasks);
        // The returned action bar is used without a null check, so this screen needs a theme that
        // provides one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.setTitle("Daily Task");

        SharedPreferences prefs = getSharedPreferences("prefs", MODE_PRIVATE);
        // Falls back to "0" when no user id was saved; the value goes out as user_id in both
        // backend requests.
        userid = prefs.getString("userid", "0");


        lineardailytask = findViewById(R.id.lineardailytask);
        // The loading layout stays hidden until buttonClick requests an ad.
        lineardailytask.setVisibility(View.GONE);

        day1task = findViewById(R.id.day1task);
        day2task = findViewById(R.id.day2task);
        day3task = findViewById(R.id.day3task);
        day4task = findViewById(R.id.day4task);
        day5task = findViewById(R.id.day5task);
        day6task = findViewById(R.id.day6task);
        day7task = findViewById(R.id.day7task);


        // Everything starts locked; the stored rows below decide which single button, if any, is
        // unlocked again.
        day1task.setEnabled(false);
        day2task.setEnabled(false);
        day3task.setEnabled(false);
        day4task.setEnabled(false);
        day5task.setEnabled(false);
        day6task.setEnabled(false);
        day7task.setEnabled(false);

        day1task.setBackgroundColor(getResources().getColor(R.color.deactivecolor));
        day2task.setBackgroundColor(getResources().getColor(R.color.deactivecolor));
        day3task.setBackgroundColor(getResources().getColor(R.color.deactivecolor));
        day4task.setBackgroundColor(getResources().getColor(R.color.deactivecolor));
        day5task.setBackgroundColor(getResources().getColor(R.color.deactivecolor));
        day6task.setBackgroundColor(getResources().getColor(R.color.deactivecolor));
        day7task.setBackgroundColor(getResources().getColor(R.color.deactivecolor));



        // Must exist before getAllDailyTasks is read below and before any reward can add a row.
        databaseHandler = new NewDatabaseHandler(this);


        // Each listener passes its own button and a lowercase key "day1" to "day7"; the key picks
        // the branch in onRewarded and is the value saved with the row.
        day1task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(day1task,"day1");
            }
        });

        day2task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(day2task,"day2");

            }
        });

        day3task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(day3task,"day3");

            }
        });

        day4task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(day4task,"day4");
            }
        });

        day5task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(day5task,"day5");
            }
        });

        day6task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(day6task,"day6");
            }
        });

        day7task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buttonClick(day7task,"day7");
            }
        });

        // Current date
        Date date = Calendar.getInstance().getTime();
        System.out.println("Current time => " + date);
        // Day, abbreviated month name and four-digit year in the default locale; datecomapre
        // parses with the same pattern, so the two must stay identical.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MMM/yyyy");
        currentodaysdate = simpleDateFormat.format(date);



        List<DailyTasksModel> list = databaseHandler.getAllDailyTasks();

        // With no stored rows this is a first visit, so day 1 unlocks whatever today's date is.
        if (list.size() == 0) {
            enableDayButton("day1");
        }
        if (list.size() > 0) {

            // A count of N relabels buttons 1 to N as completed; a count above 7 matches no branch
            // and leaves every label as it is.
            if (list.size() ==1){
                day1task.setText("Day 1 Completed");
            }

            if (list.size() ==2){
                day1task.setText("Day 1 Completed");
                day2task.setText("Day 2 Completed");
            }
            if (list.size() ==3){
                day1task.setText("Day 1 Completed");
                day2task.setText("Day 2 Completed");
                day3task.setText("Day 3 Completed");
            }
            if (list.size() ==4){
                day1task.setText("Day 1 Completed");
                day2task.setText("Day 2 Completed");
                day3task.setText("Day 3 Completed");
                day4task.setText("Day 4 Completed");
            }
            if (list.size() ==5){
                day1task.setText("Day 1 Completed");
                day2task.setText("Day 2 Completed");
                day3task.setText("Day 3 Completed");
                day4task.setText("Day 4 Completed");
                day5task.setText("Day 5 Completed");
            }
            if (list.size() ==6){
                day1task.setText("Day 1 Completed");
                day2task.setText("Day 2 Completed");
                day3task.setText("Day 3 Completed");
                day4task.setText("Day 4 Completed");
                day5task.setText("Day 5 Completed");
                day6task.setText("Day 6 Completed");
            }
            if (list.size() ==7){
                day1task.setText("Day 1 Completed");
                day2task.setText("Day 2 Completed");
                day3task.setText("Day 3 Completed");
                day4task.setText("Day 4 Completed");
                day5task.setText("Day 5 Completed");
                day6task.setText("Day 6 Completed");
                day7task.setText("Day 7 Completed");
            }


            // The next day is the count plus one: with 3 rows the key becomes "day4", and with 7
            // rows it becomes "day8", which enableDayButton ignores, so nothing unlocks.
            int day = list.size();
            int nextday = day+1;

            // The last row returned is taken as the latest completion, and its date decides
            // whether the chain may move on.
            DailyTasksModel lastdateofmodel = list.get(list.size()-1);
            String lastdate = lastdateofmodel.getDate();
            Boolean comapredatest = datecomapre(lastdate,currentodaysdate);

            // The next day unlocks only when the last completion is strictly before today;
            // finishing a day and reopening later the same day keeps the next button locked.
            if (comapredatest) {
                enableDayButton("day"+nextday);
            }

        }

    }


    /**
     * Parses both strings with the same pattern and returns true only when mydate is earlier. For
     * example, yesterday against today gives a negative compareTo and returns true, while the same
     * day gives 0 and returns false. parse(String, ParsePosition) returns null instead of throwing
     * on text that does not fit the pattern, so both arguments must be in dd/MMM/yyyy form.
     */
    public Boolean datecomapre(String mydate,String todaydate){

        Boolean comapredate = null;
        SimpleDateFormat format = new SimpleDateFormat("dd/MMM/yyyy");
        if (format.parse(mydate, new ParsePosition(0)).compareTo(format.parse(todaydate, new ParsePosition(0)))< 0){
            comapredate=true;
        }
        else {
            comapredate=false;
        }
        return comapredate;
    }


    /**
     * Shows the loading layout, attaches a fresh listener to the rewarded ad instance and starts a
     * load. The ad is shown as soon as it loads, and all progress is recorded in onRewarded, never
     * on the tap itself.
     */
    public void buttonClick(final Button button,final String dayoftaskdone) {

        lineardailytask.setVisibility(View.VISIBLE);
        final RewardedVideoAd mAd = MobileAds.getRewardedVideoAdInstance(this);
        // The listener is set again on every tap, and the final button and key it captures are the
        // ones the reward applies to.
        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                // Hides the loader and plays the ad right away; the isLoaded check keeps show from
                // running on an ad that is not ready.
                try {
                    lineardailytask.setVisibility(View.GONE);
                    if (mAd.isLoaded()) {
                        mAd.show();
                    }
                }catch (NullPointerException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {
                lineardailytask.setVisibility(View.GONE);
            }

            @Override
            public void onRewardedVideoStarted() {
                lineardailytask.setVisibility(View.GONE);
            }

            @Override
            public void onRewardedVideoAdClosed() {
                lineardailytask.setVisibility(View.GONE);
            }

            // The only place a day is recorded, so closing the ad early or failing to load leaves
            // the button unlocked and nothing stored.
            @Override
            public void onRewarded(RewardItem rewardItem) {
                lineardailytask.setVisibility(View.GONE);

                button.setBackgroundColor(getResources().getColor(R.color.deactivecolor));
                // Stays null only for a key outside day1 to day7, and the listeners above never
                // pass one.
                String day = null;

                if (dayoftaskdone.equalsIgnoreCase("day1")){
                    day1task.setTextColor(getResources().getColor(R.color.black));
                    day =  "Day 1 Completed";

                }
                if (dayoftaskdone.equalsIgnoreCase("day2")){
                    day2task.setTextColor(getResources().getColor(R.color.black));
                    day = "Day 2 Completed";

                }

                if (dayoftaskdone.equalsIgnoreCase("day3")){
                    day3task.setTextColor(getResources().getColor(R.color.black));
                    day = "Day 3 Completed";

                }

                if (dayoftaskdone.equalsIgnoreCase("day4")){
                    day4task.setTextColor(getResources().getColor(R.color.black));

                    day= "Day 4 Completed";
                }
                if (dayoftaskdone.equalsIgnoreCase("day5")){
                    day5task.setTextColor(getResources().getColor(R.color.black));

                    day= "Day 5 Completed";
                }

                if (dayoftaskdone.equalsIgnoreCase("day6")){
                    day6task.setTextColor(getResources().getColor(R.color.black));

                    day =  "Day 6 Completed";
                }

                if (dayoftaskdone.equalsIgnoreCase("day7")){
                    day7task.setTextColor(getResources().getColor(R.color.black));
                    day=  "Day 7 Completed";
                }

                // Disabling the button stops the same day from being collected twice while this
                // screen stays open.
                button.setEnabled(false);
                button.setText(day);

                Date date = new Date();
                // The backend timestamp uses a different pattern from the stored row date, which
                // must remain dd/MMM/yyyy for datecomapre.
                SimpleDateFormat currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dateToStr = currentDate.format(date);


                // Both requests are queued without waiting for each other, and the local row is
                // added right after. The day therefore counts as done on this device whatever the
                // server replies.
                callTransactionMethod();
                callWalletUpdateMethod();
                // Saves today's date and the key; on the next launch this row raises the count by
                // one, and its date gates the following day.
                databaseHandler.addDailyTask(new DailyTasksModel(1,currentodaysdate,dayoftaskdone));



            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            // Only hides the loader; the button stays enabled, so another tap retries the load.
            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                lineardailytask.setVisibility(View.GONE);
            }

            @Override
            public void onRewardedVideoCompleted() {
                lineardailytask.setVisibility(View.GONE);
            }
        });
        // The ad unit id comes from a static field on StartSplashActivity and must be set before
        // this screen is used.
        mAd.loadAd(StartSplashActivity.rewarded_ad_id, new AdRequest.Builder().build());

    }

    /**
     * Unlocks the button whose key matches, ignoring case, with the active colour, white text and
     * an "Enabled" label. A key outside day1 to day7, such as "day8", changes nothing.
     */
    public void enableDayButton(String dayname){
        if (dayname.equalsIgnoreCase("day1")){
            day1task.setEnabled(true);
            day1task.setBackgroundColor(getResources().getColor(R.color.activecolor));
            day1task.setText("Day 1 Enabled");
            day1task.setTextColor(getResources().getColor(R.color.white));
        }
        if (dayname.equalsIgnoreCase("day2")){
            day2task.setEnabled(true);
            day2task.setBackgroundColor(getResources().getColor(R.color.activecolor));
            day2task.setText("Day 2 Enabled");
            day2task.setTextColor(getResources().getColor(R.color.white));

        }

        if (dayname.equalsIgnoreCase("day3")){
            day3task.setEnabled(true);
            day3task.setBackgroundColor(getResources().getColor(R.color.activecolor));
            day3task.setText("Day 3 Enabled");
            day3task.setTextColor(getResources().getColor(R.color.white));

        }

        if (dayname.equalsIgnoreCase("day4")){
            day4task.setEnabled(true);
            day4task.setBackgroundColor(getResources().getColor(R.color.activecolor));
            day4task.setText("Day 4 Enabled");
            day4task.setTextColor(getResources().getColor(R.color.white));

        }
        if (dayname.equalsIgnoreCase("day5")){
            day5task.setEnabled(true);
            day5task.setBackgroundColor(getResources().getColor(R.color.activecolor));
            day5task.setText("Day 5 Enabled");
            day5task.setTextColor(getResources().getColor(R.color.white));

        }

        if (dayname.equalsIgnoreCase("day6")){
            day6task.setEnabled(true);
            day6task.setBackgroundColor(getResources().getColor(R.color.activecolor));
            day6task.setText("Day 6 Enabled");
            day6task.setTextColor(getResources().getColor(R.color.white));

        }

        if (dayname.equalsIgnoreCase("day7")){
            day7task.setEnabled(true);
            day7task.setBackgroundColor(getResources().getColor(R.color.activecolor));
            day7task.setText("Day 7 Enabled");
            day7task.setTextColor(getResources().getColor(R.color.white));

        }
    }


    /**
     * Posts the reward as a transaction in form fields. A reply that parses shows a dialog with an
     * OK button; an error reply may show a toast.
     */
    private void callTransactionMethod(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://rewards-backend.example/rewards/api/post_user_transaction_add",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject baseJsonResponse = new JSONObject(response.toString());
                            JSONArray postArray  = baseJsonResponse.getJSONArray("JSON_DATA");
                            // The reply must look like {"JSON_DATA":[{"msg":…,"success":…}]}; a
                            // missing key, an empty array or non-JSON text throws JSONException,
                            // which is caught below, and no dialog appears.
                            JSONObject result = postArray.getJSONObject(0);

                            // Both getString calls throw when a key is absent, so the dialog is
                            // shown only when the reply carries both fields.
                            String msg = result.getString("msg");
                            String success = result.getString("success");



                            final Dialog dialog = new Dialog(DailyTasksActivity.this);

                            dialog.setContentView(R.layout.dialogone);
                            dialog.setTitle(R.string.app_name);

                            // Stretches the dialog to the full screen width while its height
                            // follows the content.
                            dialog.getWindow().setLayout( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

                            final Button okbtn = dialog.findViewById(R.id.okbtn);

                            okbtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                   dialog.dismiss();

                                }
                            });


                            // A screen left before the reply has no window to show the dialog on.
                            if (!isFinishing() && !isDestroyed()) {
                                dialog.show();
                            }





                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        // Only a 400 reply with a body gets the server's "msg" as a toast; other
                        // status codes, and errors with no network response at all, pass silently.
                        try {
                            if (error.networkResponse != null) {
                                int errorCode = error.networkResponse.statusCode;
                                if (error.networkResponse.data != null) {
                                    // The error body is decoded as UTF-8 before it is parsed as
                                    // JSON.
                                    String errorResponse = new String(error.networkResponse.data, "UTF-8");

                                    switch (errorCode) {

                                        case 400:
                                            JSONObject errorJsonResponse = new JSONObject(errorResponse);
                                            String errorMsg = errorJsonResponse.getString("msg");
                                            Toast.makeText(DailyTasksActivity.this.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                                            Log.d("TAG", "error message" + errorMsg);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                        } catch (UnsupportedEncodingException | JSONException e) {
                            // An error body that is not JSON, or has no "msg", falls back to a
                            // generic toast.
                            e.printStackTrace();
                            Log.e("TAG", "UNKNOWN ERROR :" + e.getMessage());
                            Toast.makeText(DailyTasksActivity.this.getApplicationContext(), "Something went Wrong!", Toast.LENGTH_SHORT).show();

                        }

                    }
                }
        ){

            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("user_id", "" + userid);
                params.put("type", "Video Reward Bonus");
                params.put("date", dateToStr);
                params.put("money", "0.050");

                return params;
            }

        };
        // Hands the request to the application-wide queue, which sends it off the main thread and
        // delivers the listener callbacks back on it.
        MyApplication.getAppInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Posts the same fixed amount as a wallet update. A successful reply is parsed but shows
     * nothing, and errors are handled the same way as in callTransactionMethod.
     */
    private void callWalletUpdateMethod(){
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://rewards-backend.example/rewards/api/post_user_wallet_update",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject baseJsonResponse = new JSONObject(response.toString());
                            JSONArray postArray  = baseJsonResponse.getJSONArray("JSON_DATA");
                            JSONObject result = postArray.getJSONObject(0);

                            String msg = result.getString("msg");
                            // A reply without these keys throws here and is only logged.
                            String success = result.getString("success");


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }


                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        try {
                            if (error.networkResponse != null) {
                                int errorCode = error.networkResponse.statusCode;
                                if (error.networkResponse.data != null) {
                                    String errorResponse = new String(error.networkResponse.data, "UTF-8");

                                    switch (errorCode) {

                                        case 400:
                                            JSONObject errorJsonResponse = new JSONObject(errorResponse);
                                            String errorMsg = errorJsonResponse.getString("msg");
                                            Toast.makeText(DailyTasksActivity.this.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                                            Log.d("TAG", "error message" + errorMsg);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }

                        } catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                            Log.e("TAG", "UNKNOWN ERROR :" + e.getMessage());
                            Toast.makeText(DailyTasksActivity.this.getApplicationContext(), "Something went Wrong!", Toast.LENGTH_SHORT).show();

                        }

                    }
                }
        ){

            @Override
            protected Map<String,String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<String, String>();
                params.put("user_id", "" + userid);
                // Carries the same "0.050" as the transaction's money field, so the two requests
                // send matching amounts.
                params.put("wallet", "" + "0.050");

                return params;
            }

        };
        // Queued right after the transaction request, with no ordering between the two replies.
        MyApplication.getAppInstance().addToRequestQueue(stringRequest);
    }




}
