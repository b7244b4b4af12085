/*
 * Starts BackendServer, launches StartSplashActivity and reads which activity it started. That
 * activity is built by class name with the same Intent, and the run waits through Looping until
 * its first list row has a title. Then the title, class name and every visible text are printed.
 * main runs the test through JUnitCore, prints each failure trace to standard error and exits with
 * 0 or 1.
 */
package com.velrinix.newsapp.kmrgold;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrinix.newsapp.kmrgold.Activity.StartSplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/**
 * The app's start, with Robolectric as its host: the backends stand-in runs, the launcher activity
 * is launched, the activity it starts is followed, and what that screen shows is printed.
 * Run by the README's start command, not by mvn test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = new JUnitCore().run(AppStart.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        // The server is stopped in the finally block, so it stops even when the wait times out.
        BackendServer backend = BackendServer.start();
        try {
            Activity splash = Robolectric.buildActivity(StartSplashActivity.class).setup().get();
            Intent next = shadowOf(splash).getNextStartedActivity();
            // The class comes from the Intent rather than being named here, so the run follows
            // whatever the launcher starts. asSubclass throws if that class is not an Activity.
            Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            RecyclerView videos = main.findViewById(R.id.videosrv);
            // A row alone is not enough: its title must also be filled, so printing waits until
            // data has been bound.
            Looping.idleUntil("the video list", () -> videos.getChildCount() > 0
                    && ((TextView) videos.getChildAt(0).findViewById(R.id.videotitle)).length() > 0);
            System.out.println("== " + main.getTitle() + " (" + main.getLocalClassName() + ")");
            List<String> lines = new ArrayList<>();
            texts(main.findViewById(android.R.id.content), lines);
            lines.forEach(System.out::println);
        } finally {
            backend.stop();
        }
    }

    // Each visible text as a line of its own, and each row of a list as one line of its texts.
    private static void texts(View view, List<String> out) {
        // Hidden or gone views are skipped along with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // RecyclerView is tested before ViewGroup because it is one. Each attached row collects
        // its own texts, so a row with texts A and B prints as "  - A | B".
        if (view instanceof RecyclerView) {
            for (int i = 0; i < ((RecyclerView) view).getChildCount(); i++) {
                List<String> row = new ArrayList<>();
                texts(((RecyclerView) view).getChildAt(i), row);
                out.add("  - " + String.join(" | ", row));
            }
        } else if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
