/*
 * A RecyclerView adapter that shows either users or hashtag post results, one mode at a time, held
 * in cType. getItemViewType returns that mode for every row, and onCreateViewHolder and
 * onBindViewHolder both switch on it. User rows show name, handle, follow state, invite and
 * request controls, and send clicks to the Parse cloud functions "follow" and "followRespond"
 * while mirroring follow state into the PostDataSource. Result rows show a tag over a horizontal
 * list of posts, whose clicks come back through postClicked. context is captured when a holder is
 * created, and every click handler relies on it.
 */
package com.alrotra.sweebble;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrotra.sweebble.db.LocalPost;
import com.alrotra.sweebble.db.LocalUser;
import com.alrotra.sweebble.db.PostDataSource;
import com.alrotra.sweebble.ui.FlipAnimation;
import com.alrotra.sweebble.ui.PostAdapter;
import com.alrotra.sweebble.ui.PostAdapter.PostClickedInterface;
import com.alrotra.sweebble.ui.UserIcon;
import com.alrotra.sweebble.ui.activities.HashtagActivity;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.alrotra.sweebble.ui.activities.MediaViewActivity;
import com.alrotra.sweebble.ui.activities.ProfileActivity;
import com.parse.ParseCloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserListAdapter extends RecyclerView.Adapter implements PostClickedInterface{
	
	public static final int TYPE_USER=1;
	public static final int TYPE_POST=2;
	Context context;
	PostDataSource db;

	private List users, postResults;
	private int cType = TYPE_USER;

	/**
	 * Post mode; users gets an empty list rather than null.
	 */
	public UserListAdapter(PostDataSource db,List postResults) {
		 users = new ArrayList();
		cType = TYPE_POST;
		this.postResults=postResults;
		this.db=db;
	}

	/**
	 * User mode keeps the TYPE_USER default, and postResults stays null until setPostResults is
	 * called.
	 */
	public UserListAdapter(List users, PostDataSource db) {
		this.users = users;
		this.db=db;
	}

	@Override
	public int getItemCount() {
		// Counts only the list of the active mode, since the other may be null.
		return (cType == TYPE_USER) ? users.size() : postResults.size();
	}

	@Override
	public int getItemViewType(int position) {
		// Every row has the same type, so changing mode through a setter changes every row's type
		// and the holders are rebuilt after notifyDataSetChanged.
		return cType;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder vholder, int position) {
		switch (cType) {
		case TYPE_USER:
			UserViewHolder userholder = (UserViewHolder) vholder;
			userholder.setUser((LocalUser) users.get(position));

			break;
		case TYPE_POST:
			PostResultViewHolder postholder = (PostResultViewHolder) vholder;
			// Each post result is a Pair of a tag string and an ArrayList of posts.
			Pair pair = (Pair) postResults.get(position);
			postholder.setPosts((String) pair.first, (ArrayList) pair.second);

			break;
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The click handlers and setPosts use the context stored here, and setPosts casts it to
		// MainActivity.
		context=parent.getContext();
		switch (viewType) {
		case TYPE_POST:
			View v2 = LayoutInflater.from(context).inflate(R.layout.lv_result_post, parent, false);
			return new PostResultViewHolder(v2);
		case TYPE_USER:

			View v = LayoutInflater.from(context).inflate(R.layout.lv_result_user, parent, false);
			return new UserViewHolder(v);
		}
		// An unknown view type yields no holder.
		return null;
	}

	public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		private TextView userName;
		private TextView userId;
		private UserIcon userIcon;
		private LocalUser user;
		private ImageView followImage, followingImage, inviteImage;
		private View followFrame;

		private View requestView;

		public void setUser(LocalUser user) {
			this.user = user;
			userName.setText(user.name);
			userIcon.setURL(user.icon);
			// A user with no id shows only the invite button, and the plain username here is also
			// the SMS recipient in onClick.
			if (user.id == null) {
				followingImage.setVisibility(View.GONE);
				followImage.setVisibility(View.GONE);
				inviteImage.setVisibility(View.VISIBLE);
				userId.setText(user.username);
			} else {
				userId.setText("@" + user.username);
				followingImage.setVisibility(View.GONE);
				followImage.setVisibility(View.VISIBLE);
				inviteImage.setVisibility(View.GONE);
			}
			// For users with an id, the follow state stored in the database overrides the follow
			// image shown above.
			if(user.id!=null && db!=null)
				setFollowingFrame(db.isFollowing(user.id));
			if(user.requested)
				requestView.setVisibility(View.VISIBLE);
			else
				requestView.setVisibility(View.GONE);

		}

		public UserViewHolder(View v) {
			super(v);
			userName = (TextView) v.findViewById(R.id.tv_user_name);
			userId = (TextView) v.findViewById(R.id.tv_user_id);
			userIcon = (UserIcon) v.findViewById(R.id.iconUser);
			followImage = (ImageView) v.findViewById(R.id.iv_user_follow);
			followingImage = (ImageView) v.findViewById(R.id.iv_user_following);
			followFrame = v.findViewById(R.id.follow_frame);
			followingImage.setOnClickListener(this);
			followImage.setOnClickListener(this);
			inviteImage = (ImageView) v.findViewById(R.id.iv_invite);
			inviteImage.setOnClickListener(this);
			requestView=v.findViewById(R.id.layout_follow_request);
			v.findViewById(R.id.iv_accept).setOnClickListener(this);
			v.findViewById(R.id.iv_reject).setOnClickListener(this);
			v.setOnClickListener(this);
			

		}

		public void setFollowingFrame(boolean isFollowing) {
			
			// Stored on the user so onClick knows which way to flip and toggle.
			user.following = isFollowing;
			
			if (isFollowing) {
				followingImage.setVisibility(View.VISIBLE);
				followImage.setVisibility(View.GONE);
			} else {
				followingImage.setVisibility(View.GONE);
				followImage.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_invite:
				Uri sms_uri = Uri.parse("smsto:" + user.username);
				Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
				sms_intent.putExtra("sms_body", "Checkout this new video and photo sharing app called Sweeble! https://invite.example/i-want");
				context.startActivity(sms_intent);
				break;

			case R.id.iv_user_following:
			case R.id.iv_user_follow:

				// Flips between the two follow images, run backwards when the user is already
				// followed.
				FlipAnimation rotation = new FlipAnimation(followImage, followingImage);

				if (user.following) {
					rotation.reverse();
				}
				followFrame.startAnimation(rotation);

				Map<String, Object> param = new HashMap<String, Object>();
				param.put("who", user.id);
				// The same "follow" call is sent for both follow and unfollow. The local database
				// and user.following are toggled at once, without waiting for the call's result.
				ParseCloud.callFunctionInBackground("follow", param);
				db.setFollowing(user.id, !user.following);
				
				user.following = !user.following;

				break;
			case R.id.iv_accept:
			case R.id.iv_reject:
				
				Map<String,Object> params = new HashMap<String, Object>();
				params.put("who", user.id);
				// "pass" is true for accept and false for reject.
				params.put("pass", v.getId()==R.id.iv_accept);
				ParseCloud.callFunctionInBackground("followRespond", params);
				user.requested = false;
				requestView.setVisibility(View.GONE);
				break;
			default:
				
				// A user without an id has no profile to open.
				if(user.id==null)
					return;
					
				Intent intent = new Intent(context, ProfileActivity.class);
				intent.putExtra("user", user.id);
				context.startActivity(intent);

			}
		}

	}

	public class PostResultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		@InjectView(R.id.post_rc_view)
		RecyclerView postsList;

		@InjectView(R.id.post_tag)
		TextView tagView;

		String hashtag;

		public PostResultViewHolder(View v) {
			super(v);
			// Fills postsList and tagView, which the next lines need.
			ButterKnife.inject(this, v);
			LinearLayoutManager ll = new LinearLayoutManager(itemView.getContext());
			ll.setOrientation(LinearLayoutManager.HORIZONTAL);

			postsList.setLayoutManager(ll);
			tagView.setOnClickListener(this);
		}

		public void setPosts(String tag, ArrayList posts) {
			// The tag may contain HTML bold markup, which is shown styled after a leading "#".
			tagView.setText(TextUtils.concat("#", Html.fromHtml(tag)));
			// Strips bold tags for the tag sent to HashtagActivity; for example "<b>sun</b>set"
			// becomes "sunset".
			hashtag = tag.replaceAll("<[/]*b>","");

			// The first bind creates the nested adapter with this adapter as its click listener;
			// later binds of a reused holder only swap its items.
			if (postsList.getAdapter() == null) {
				// The context must be a MainActivity, or this cast throws.
				PostAdapter pa = new PostAdapter(posts, (MainActivity) context);
				pa.mListener = UserListAdapter.this;
				postsList.setAdapter(pa);
			} else {
				((PostAdapter) postsList.getAdapter()).setitems(posts);
			}

		}

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(context, HashtagActivity.class);
			intent.putExtra("tag", hashtag);
			context.startActivity(intent);
		}
	}

	@Override
	public void postClicked(LocalPost post, ArrayList posts) {
		// Sends the clicked post and its whole row so the media screen can page through them.
		Intent intent = new Intent(context, MediaViewActivity.class);

		intent.putExtra("post",post);
		intent.putExtra("posts", posts);
		
		context.startActivity(intent);
		
	}

	public void setPostResults(List postlist) {
		// Both setters switch the mode before the refresh, so the next counts and bindings use the
		// new list.
		cType=TYPE_POST;
		this.postResults = postlist;
		notifyDataSetChanged();
	}

	
	public void setUsers(List users) {
		cType=TYPE_USER;
		this.users = users;
		notifyDataSetChanged();
	}
}
