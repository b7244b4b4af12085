/*
 * Lists the users passed in by the previous screen. It reads a comma-separated string and a title
 * from intent extras, removes "null," entries, splits the rest into a list and hands it to
 * DetailsUsersAdapter in a vertical RecyclerView.
 */
package com.velrinix.newsapp.kmrgold.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velrinix.newsapp.kmrgold.Adapter.DetailsUsersAdapter;
import com.velrinix.newsapp.kmrgold.R;

import java.util.Arrays;
import java.util.List;

public class DetailedLevelUsersActivity extends AppCompatActivity {


    RecyclerView detailedusersrv;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter adapter;
    String usersString;
    TextView toolbartitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detailed_level_users);
        // Both extras are expected; a missing "userslist" makes list null, and replace then
        // throws.
        String list = getIntent().getStringExtra("userslist");
        String name = getIntent().getStringExtra("levelname");
        // Removes only "null" followed directly by a comma, so "a,null,b" becomes "a,b", but a
        // trailing "null" with no comma after it stays in the list.
        usersString= list.replace("null,","");

        detailedusersrv=findViewById(R.id.detailedusersrv);
        layoutManager = new LinearLayoutManager(this);
        detailedusersrv.setLayoutManager(layoutManager);

        toolbartitle = findViewById(R.id.toolbartitle);
        toolbartitle.setText(name);

        // Splits on commas and drops spaces around them, so "a , b" gives "a" and "b"; the list
        // from Arrays.asList has a fixed size.
        List<String> items = Arrays.asList(usersString.split("\\s*,\\s*"));

        adapter = new DetailsUsersAdapter(this,items);
        detailedusersrv.setAdapter(adapter);

    }
}
