/*
 * Drives DailyTasksActivity under Robolectric against a BackendServer that is started before and
 * stopped after each test. One test covers a full claim: button states, the backend transaction
 * and wallet, the stored row, the dialog and finishing. The others cover no dialog after the
 * screen is left mid-request, which day is enabled given stored dates, and toasts when the backend
 * refuses an empty user id. The JVM time zone and Glide are reset afterwards because tests change
 * them.
 */
package com.velrinix.newsapp.kmrgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.bumptech.glide.Glide;
import com.velrinix.newsapp.kmrgold.Activity.BottomMainActivity;
import com.velrinix.newsapp.kmrgold.Activity.DailyTasksActivity;
import com.velrinix.newsapp.kmrgold.Model.DailyTasksModel;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DailyTasksActivityTest {

    /**
     * Day n maps to the button id at index n - 1.
     */
    private static final int[] DAYS = {R.id.day1task, R.id.day2task, R.id.day3task, R.id.day4task,
            R.id.day5task, R.id.day6task, R.id.day7task};
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Same pattern as the date text the activity stores, so stored rows can be built and compared
     * here.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("dd/MMM/yyyy");
    private BackendServer backend;

    @Before
    public void start() throws Exception {
        backend = BackendServer.start();
    }

    @After
    public void stop() {
        TimeZone.setDefault(zone);
        Glide.tearDown();
        backend.stop();
    }

    private static Button day(DailyTasksActivity tasks, int n) {
        return tasks.findViewById(DAYS[n - 1]);
    }

    private static void assertOnlyEnabled(DailyTasksActivity tasks, int n) {
        for (int d = 1; d <= 7; d++) {
            // Calling this with n = 0 asserts that every day button is disabled.
            assertEquals("Day " + d, d == n, day(tasks, d).isEnabled());
        }
    }

    @Test
    public void rewardedDayIsSentToTheBackendAndStored() throws Exception {
        // An evening hour here, so that a 12-hour clock would show in the transaction's date.
        int utcHour = ZonedDateTime.now(ZoneOffset.UTC).getHour();
        // Picks a whole-hour offset from -12 to +11 that makes the local hour 18. For example, at
        // 3 UTC: 18 - 3 + 12 = 27, floorMod gives 3, minus 12 is -9, so "GMT-09:00". A 12-hour
        // clock would then print 06 and fail the date check below.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", Math.floorMod(18 - utcHour + 12, 24) - 12)));
        BottomMainActivity main = Robolectric.buildActivity(BottomMainActivity.class).setup().get();
        main.findViewById(R.id.dailytasksbtn).performClick();
        DailyTasksActivity tasks = Robolectric.buildActivity(DailyTasksActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("Day 1 Enabled", day(tasks, 1).getText().toString());
        assertOnlyEnabled(tasks, 1);

        day(tasks, 1).performClick();
        // The overlay shows at once on the click, before the reward comes back.
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.lineardailytask).getVisibility());
        // Idling lets the rewarded ad finish so the button can switch to Completed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Day 1 Completed", day(tasks, 1).getText().toString());
        assertOnlyEnabled(tasks, 0);
        // The dialog follows the backend reply, so it is waited for rather than idled once.
        Looping.idleUntil("the dialog", () -> ShadowDialog.getLatestDialog() != null);
        List<Map<String, String>> transactions = backend.transactions("0");
        assertEquals(1, transactions.size());
        assertEquals("0.050", transactions.get(0).get("money"));
        assertTrue(transactions.get(0).get("date"), transactions.get(0).get("date").matches("\\d{4}-\\d\\d-\\d\\d 18:\\d\\d:\\d\\d"));
        // compareTo ignores scale, so 0.05 and 0.050 match, where equals would not.
        Looping.idleUntil("the wallet", () -> backend.wallet("0").compareTo(new BigDecimal("0.050")) == 0);
        List<DailyTasksModel> stored = new NewDatabaseHandler(tasks).getAllDailyTasks();
        assertEquals(1, stored.size());
        // The stored date must be today in the pattern above.
        assertEquals(format.format(new Date()), stored.get(0).getDate());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.okbtn).performClick();
        assertFalse(dialog.isShowing());
        // The home item must finish the screen.
        shadowOf(tasks).clickMenuItem(android.R.id.home);
        assertTrue(tasks.isFinishing());
    }

    @Test
    public void noDialogOnceTheScreenIsLeft() throws Exception {
        ActivityController<DailyTasksActivity> screen = Robolectric.buildActivity(DailyTasksActivity.class).setup();
        // The lock is released only after destroy, so every reply arrives after the activity is
        // gone.
        synchronized (backend) { // holds the stand-in's replies until the screen is left
            day(screen.get(), 1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            screen.get().onBackPressed();
            screen.pause().stop().destroy();
        }
        // Waits until the claim reaches the backend, then sleeps and idles so that any late
        // callback runs; none of them may show a dialog.
        Looping.idleUntil("the transaction", () -> backend.transactions("0").size() == 1);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nextDayIsEnabledOnlyAfterTheDayOfTheLastTask() {
        NewDatabaseHandler db = new NewDatabaseHandler(RuntimeEnvironment.getApplication());
        // 86,400,000 ms is one day, so this row records day 1 as done yesterday, and day 2 must be
        // the only enabled button.
        db.addDailyTask(new DailyTasksModel(1, format.format(new Date(System.currentTimeMillis() - 86_400_000L)), "day1"));
        DailyTasksActivity tasks = Robolectric.buildActivity(DailyTasksActivity.class).setup().get();
        assertEquals("Day 1 Completed", day(tasks, 1).getText().toString());
        assertEquals("Day 2 Enabled", day(tasks, 2).getText().toString());
        assertOnlyEnabled(tasks, 2);

        // With day 2 done today, no button may be enabled until the next day.
        db.addDailyTask(new DailyTasksModel(1, format.format(new Date()), "day2"));
        tasks = Robolectric.buildActivity(DailyTasksActivity.class).setup().get();
        assertEquals("Day 2 Completed", day(tasks, 2).getText().toString());
        assertOnlyEnabled(tasks, 0);

        // datecomapre is expected to be true only when the first date is earlier, including across
        // a month boundary.
        assertTrue(tasks.datecomapre("30/Nov/2026", "01/Dec/2026"));
        assertFalse(tasks.datecomapre("01/Dec/2026", "30/Nov/2026"));
    }

    @Test
    public void backendRefusalIsToasted() throws Exception {
        // An empty user id stored under "userid" in "prefs" must produce two refusal toasts, the
        // last being the backend's message, with no dialog and no transaction recorded for "".
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .edit().putString("userid", "").commit();
        DailyTasksActivity tasks = Robolectric.buildActivity(DailyTasksActivity.class).setup().get();
        day(tasks, 1).performClick();
        Looping.idleUntil("both refusals", () -> ShadowToast.shownToastCount() == 2);
        assertEquals("user_id is required", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(backend.transactions("").isEmpty());
    }
}
