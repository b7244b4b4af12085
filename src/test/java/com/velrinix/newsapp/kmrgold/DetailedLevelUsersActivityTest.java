/*
 * Opens DetailedLevelUsersActivity with a level name and a comma-separated user list, and checks
 * the toolbar title and the rows. The input "Ann, null,Bob" must give exactly "Ann" and "Bob". So
 * spaces around entries are expected to be trimmed and the literal entry "null" dropped. Each row
 * is read as a TextView directly.
 */
package com.velrinix.newsapp.kmrgold;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrinix.newsapp.kmrgold.Activity.DetailedLevelUsersActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailedLevelUsersActivityTest {

    @Test
    public void showsLevelNameAndOneRowPerUser() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailedLevelUsersActivity.class)
                .putExtra("userslist", "Ann, null,Bob").putExtra("levelname", "Level 1");
        DetailedLevelUsersActivity level = Robolectric.buildActivity(DetailedLevelUsersActivity.class, intent).setup().get();
        assertEquals("Level 1", ((TextView) level.findViewById(R.id.toolbartitle)).getText().toString());
        RecyclerView users = level.findViewById(R.id.detailedusersrv);
        assertEquals(2, users.getChildCount());
        assertEquals("Ann", ((TextView) users.getChildAt(0)).getText().toString());
        assertEquals("Bob", ((TextView) users.getChildAt(1)).getText().toString());
    }
}
