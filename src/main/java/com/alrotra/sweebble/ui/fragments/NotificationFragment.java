/*
 * Loads the signed-in user's notifications from the backend, folds repeats into groups and shows
 * them in a RecyclerView. onCreateView builds the list and starts loadNotifications. Its callback
 * rebuilds the shared notifications list through findGroup, marks the fetched active ones inactive
 * and saves them in one batch, then refreshes NotificationAdapter. Each NotificationHolder turns a
 * group head into a line of text, a time, the issuer's icon and the post thumbnail, and opens the
 * post or the issuer when tapped.
 */
package com.alrotra.sweebble.ui.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrotra.sweebble.PushBroadcastReceiver;
import com.alrotra.sweebble.R;
import com.alrotra.sweebble.Util;
import com.alrotra.sweebble.db.LocalNotification;
import com.alrotra.sweebble.parse.Notification;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.alrotra.sweebble.ui.activities.MediaViewActivity;
import com.alrotra.sweebble.ui.activities.ProfileActivity;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * The signed-in user's notifications, newest first, each telling who did what; repeats of one
 * type on one post are grouped under the newest. Tapping one opens its post or its user. The
 * notifications shown are marked read (active false) on the backend.
 */
public class NotificationFragment extends Fragment {

	/**
	 * Holds group heads only; grouped repeats live as sub items of their head.
	 */
	private ArrayList<LocalNotification> notifications = new ArrayList<LocalNotification>();
	private RecyclerView notificationList;

	public NotificationFragment() {}

	/**
	 * The cast requires the host to be a MainActivity; any other host throws ClassCastException
	 * here.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		((MainActivity) activity).setFragmentTitle("Notifications");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.activity_notification, container, false);
		notificationList = (RecyclerView) root.findViewById(R.id.notification_rec_view);
		notificationList.setLayoutManager(new LinearLayoutManager(root.getContext()));
		notificationList.setItemAnimator(new DefaultItemAnimator());
		notificationList.setAdapter(new NotificationAdapter());

		loadNotifications();
		return root;
	}

	private void loadNotifications() {
		ParseQuery<Notification> query = ParseQuery.getQuery(Notification.class);
		query.whereEqualTo("owner", ParseUser.getCurrentUser());
		// With include, the initiator, the post and the post's author come back filled in the same
		// answer rather than as bare pointers.
		query.include("initiator");
		query.include("post");
		query.include("post.author");
		// Newest first matters for grouping: the first notification met for a type and post
		// becomes the head, so the head is the newest and older repeats become its sub items.
		query.orderByDescending("createdAt");
		query.findInBackground(new FindCallback<Notification>() {
			@Override
			public void done(List<Notification> list, ParseException e) {
				if (e != null) {
					e.printStackTrace();
					return;
				}
				notifications.clear();
				ArrayList<Notification> seen = new ArrayList<Notification>();
				for (Notification not : list) {
					LocalNotification local = new LocalNotification(not);
					// Example: comments C3, C2, C1 on post P arrive newest first; C3 finds no
					// group and is listed, then C2 and C1 find C3 and go under it, giving one row.
					LocalNotification group = findGroup(local);
					if (group != null)
						group.addSubItem(local);
					else
						notifications.add(local);

					// Only notifications still active are changed and saved, so already read ones
					// cause no writes.
					if (not.getBoolean("active")) {
						not.put("active", false);
						seen.add(not);
					}
				}
				// All changes go out in one batch save, which is skipped when nothing changed.
				if (!seen.isEmpty())
					ParseObject.saveAllInBackground(seen);

				if (notificationList != null)
					notificationList.getAdapter().notifyDataSetChanged();
			}
		});
	}

	/**
	 * The listed notification of the same type on the same post, if any.
	 */
	private LocalNotification findGroup(LocalNotification not) {
		// A notification without a post, such as a new follower, never joins a group and always
		// gets its own row.
		if (not.post == null)
			return null;
		for (LocalNotification n : notifications)
			if (n.type == not.type && n.post != null && n.post.id.equals(not.post.id))
				return n;
		return null;
	}

	class NotificationAdapter extends RecyclerView.Adapter<NotificationHolder> {

		@Override
		public int getItemCount() {
			return notifications.size();
		}

		@Override
		public NotificationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new NotificationHolder(LayoutInflater.from(parent.getContext())
					.inflate(R.layout.notification_item, parent, false));
		}

		@Override
		public void onBindViewHolder(NotificationHolder holder, int position) {
			holder.setNotification(notifications.get(position));
		}
	}

	class NotificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private ImageView icon, image;
		private TextView text, time;
		private LocalNotification not;

		NotificationHolder(View v) {
			super(v);
			icon = (ImageView) v.findViewById(R.id.notification_icon);
			image = (ImageView) v.findViewById(R.id.notification_image);
			text = (TextView) v.findViewById(R.id.notification_text);
			time = (TextView) v.findViewById(R.id.time_ago);
			v.setOnClickListener(this);
		}

		/**
		 * "{u}" of the type's text becomes the issuer's username, followed by the number of other
		 * users in the group.
		 */
		void setNotification(LocalNotification not) {
			this.not = not;
			Context context = itemView.getContext();

			String who = not.issuer.username;
			// Example: issuer ann with sub items from bob, bob, ann and cy gives the set {bob,
			// cy}, so who becomes "ann and 2 others"; a single other user gives "and 1 other".
			if (not.subNots != null) {
				HashSet<String> others = new HashSet<String>();
				for (LocalNotification sub : not.subNots)
					if (!sub.issuer.username.equals(not.issuer.username))
						others.add(sub.issuer.username);
				if (others.size() > 0)
					who += " and " + others.size() + (others.size() == 1 ? " other" : " others");
			}
			// The issuer's own repeats never count as others. "{u}" is the fallback text passed to
			// get, so the line is at least the names.
			text.setText(PushBroadcastReceiver.NOTIFICATION_ACTIONS.get(not.type, "{u}").replace("{u}", who));
			// Unread notifications are drawn in bold.
			text.setTypeface(null, not.read ? Typeface.NORMAL : Typeface.BOLD);
			time.setText(Util.getTimeInterval(new Date(not.created), context.getResources()));

			if (not.issuer.icon != null)
				Picasso.with(context).load(not.issuer.icon).placeholder(R.drawable.ic_launcher).into(icon);
			else {
				// The pending Picasso load from this recycled row's earlier bind is cancelled, or
				// it could later overwrite the default icon set next.
				Picasso.with(context).cancelRequest(icon);
				icon.setImageResource(R.drawable.ic_launcher);
			}

			// Rows without a post hide the thumbnail, so a recycled row never keeps another row's
			// picture.
			if (not.post != null) {
				image.setVisibility(View.VISIBLE);
				Picasso.with(context).load(not.post.thumbnail).into(image);
			} else
				image.setVisibility(View.GONE);
		}

		@Override
		public void onClick(View v) {
			Intent i;
			// A notification about a post opens the post viewer, with the post object itself as
			// the extra; any other opens the issuer's profile by id.
			if (not.post != null) {
				i = new Intent(v.getContext(), MediaViewActivity.class);
				i.putExtra("post", not.post);
			} else {
				i = new Intent(v.getContext(), ProfileActivity.class);
				i.putExtra("user", not.issuer.id);
			}
			v.getContext().startActivity(i);
		}
	}
}
