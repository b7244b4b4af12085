/*
 * Shows a list of user-name strings in a RecyclerView, one users_item_list row per entry, with
 * each string set as given into the row's username text. The adapter keeps the caller's list by
 * reference rather than copying it, so changes to that list appear only once the caller notifies
 * the adapter.
 */
package com.velrinix.newsapp.kmrgold.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velrinix.newsapp.kmrgold.R;

import java.util.List;

public class DetailsUsersAdapter extends RecyclerView.Adapter<DetailsUsersAdapter.UserVH> {

    private Context context;
    private List<String> users;

    public DetailsUsersAdapter(Context context, List<String> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public UserVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.users_item_list, parent, false);
        return new UserVH(v);
    }

    @Override
    public void onBindViewHolder(UserVH holder, int position) {
        // Adapter position maps directly to the list index, so row order is list order.
        holder.username.setText(users.get(position));
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    protected class UserVH extends RecyclerView.ViewHolder {
        private TextView username;

        public UserVH(View itemView) {
            super(itemView);
            // The text view is looked up once per holder and then reused on every bind.
            username = itemView.findViewById(R.id.username);
        }
    }
}
