/*
 * Turns Parse push payloads into one status-bar notification. onPushReceive parses the JSON data
 * and fetches the sending user. When a post id is present it also fetches the post and its photo.
 * It then picks a title from NOTIFICATION_ACTIONS and, by notification type, the activity to open.
 * tubeImage clips the user's avatar to a rounded outline for the large icon. The builder and a
 * running count live in fields, so later pushes on the same instance reuse the builder and raise
 * the number, and each one replaces the previous notification.
 */
package com.alrotra.sweebble;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;

import com.alrotra.sweebble.db.LocalPost;
import com.alrotra.sweebble.parse.Post;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.alrotra.sweebble.ui.activities.MediaViewActivity;
import com.alrotra.sweebble.ui.activities.ProfileActivity;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.ParseUser;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBroadcastReceiver extends ParsePushBroadcastReceiver {
    /**
     * Values of notification_type in the push data; each one keys a text in NOTIFICATION_ACTIONS
     * and a branch of the switch in onPushReceive.
     */
    private static final int NOTIFICATION_NEW_POST = 1;
    private static final int NOTIFICATION_COMMENT_OWN_POST = 2;
    private static final int NOTIFICATION_COMMENT_MENTIONED = 3;
    private static final int NOTIFICATION_LIKE = 5;
    private static final int NOTIFICATION_NEW_FOLLOWER = 4;
	/**
	 * A fixed id is passed to notify, so each new push replaces the notification already shown
	 * instead of adding another.
	 */
	private static final int NOTIFICATION_ID = 1215;
	/**
	 * Mapping between Type (int) to the message string; NotificationFragment shows the same texts.
	 */
    public static final SparseArray<String> NOTIFICATION_ACTIONS;
    static {
    	NOTIFICATION_ACTIONS = new SparseArray<String>(6);
    	NOTIFICATION_ACTIONS.append(NOTIFICATION_NEW_POST,"New post by {u}");
    	NOTIFICATION_ACTIONS.append(NOTIFICATION_COMMENT_OWN_POST,"{u} commented on your post");
    	NOTIFICATION_ACTIONS.append(NOTIFICATION_COMMENT_MENTIONED,"{u} mentioned you in a comment");
    	NOTIFICATION_ACTIONS.append(NOTIFICATION_NEW_FOLLOWER, "{u} is now following you!");
    	NOTIFICATION_ACTIONS.append(NOTIFICATION_LIKE, "{u} liked your post.");
    	// Types 6 and 7 have no named constant; the switch sends both, together with type 4, to
    	// the sender's profile.
    	NOTIFICATION_ACTIONS.append(6, "{u} is now following you.");
    	NOTIFICATION_ACTIONS.append(7, "{u} wants to follow you.");
    }

	/**
	 * Number shown on the notification; it goes up once per push this receiver instance handles
	 * and is never reset here.
	 */
	private int notifications=0;
	/**
	 * Created on the first push and reused after that, so its large and small icons come from that
	 * push; later pushes overwrite only what their branch sets.
	 */
	private Notification.Builder notifB;

    @Override 
    protected void onPushReceive(Context context, Intent intent) {
    	JSONObject jsonObj = null;
        try {
        	  // Parse delivers the push JSON as the com.parse.Data string extra.
        	  Log.v("NOTIFICATION", intent.getStringExtra("com.parse.Data"));
            jsonObj= new JSONObject( intent.getStringExtra("com.parse.Data"));
        } catch (JSONException e) {
            	 Log.e("com.parse.ParseP", "Unexpected JSONException when receiving push data: " + e);
        }
        // optInt returns -1 both when the field is missing and when it cannot be read as a number,
        // so either case drops the push.
        int type = jsonObj.optInt("notification_type",-1);
        //If type is -1, we ignore this notification
        if(type ==-1) {
        	return;
        }
        Post post=null;
        if(jsonObj.has("post_id"))
        	post = (Post) Post.createWithoutData("Post", jsonObj.optString("post_id", ""));
        // With no user_id in the payload, the id is the empty string.
        ParseUser user = ParseUser.createWithoutData(ParseUser.class, jsonObj.optString("user_id", ""));
        ParseFile imageFile;
        Bitmap bitmapAvatar = null;
        Bitmap bitmapPost= null;
        try {
        	// These fetches run synchronously inside onPushReceive. A ParseException from any of
        	// them skips the rest of this block, and the notification is still built from whatever
        	// bitmaps were decoded so far.
        	user.fetchIfNeeded();
        	imageFile= user.getParseFile("icon");
			if(imageFile!=null) {
				byte[] fileData = imageFile.getData();
				
				// Icon data shorter than 10 bytes counts as unusable, and the launcher icon is
				// used instead.
				if(fileData==null || fileData.length<10) {
					 bitmapAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
				}else{
				 bitmapAvatar = BitmapFactory.decodeByteArray(fileData, 0, fileData.length);
				}
				
				
			}else {
				//Set default ICO
				bitmapAvatar = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			}
        	if(jsonObj.has("post_id")){
        		post.fetch();
        		post.getAuthor().fetchIfNeeded();
        		byte[] photoData = post.getPhotoFile().getData();
        		// Decoded at full size for the big-picture style of new-post notifications.
        		bitmapPost = BitmapFactory.decodeByteArray(photoData, 0 , photoData.length);
        	}
		} catch (ParseException e) {
			e.printStackTrace();
		}
       
        // An unknown type has no text of its own: the push's alert is its title.
        String title = NOTIFICATION_ACTIONS.get(type, jsonObj.optString("alert", ""));
        // {u} is replaced by the sender's username; for type 2 this gives "<username> commented on
        // your post".
        if(title.contains("{u}"))
        	title = title.replace("{u}",""+user.getUsername() );
        // The builder might be null, so create it.
        if(notifB==null) {
        	// Auto-cancel removes the notification when it is tapped; the small icon comes from
        	// the Parse receiver's getSmallIconId.
        	notifB = new Notification.Builder( context )
                    .setContentTitle( title )
                  .setLargeIcon(tubeImage(bitmapAvatar))
                    .setAutoCancel(true)
                    .setSmallIcon(getSmallIconId( context, intent ));
        }else{
        	// On a reused builder only the title is refreshed here, so the large icon stays the
        	// one from the first push.
        	notifB.setContentTitle( title );
        }
        Intent pushIntent ;
        	// Post types open MediaViewActivity with the post wrapped in LocalPost. Follow types
        	// open ProfileActivity with the sender's object id. Any other type opens MainActivity.
        	switch(type){
	        	case NOTIFICATION_NEW_POST:
	        		pushIntent = new Intent(context, MediaViewActivity.class);
	        		pushIntent.putExtra("post", new LocalPost(post) );
	        		
	        		// The photo decoded above appears as the expanded picture when the
	        		// notification is pulled down.
	        		notifB.setContentText("swipe down to view image");
	        		Notification.BigPictureStyle notiG  = new Notification.BigPictureStyle().bigPicture(bitmapPost);
	        	notifB.setStyle(notiG);
	        		
	        		break;
	        	case NOTIFICATION_COMMENT_OWN_POST:
	        		pushIntent = new Intent(context, MediaViewActivity.class);
	        		pushIntent.putExtra("post", new LocalPost(post) );
	        		
	        		// The comment text from the payload, or empty if the payload has none.
	        		notifB.setContentText(jsonObj.optString("comment", ""));
	        		break;
	        	case NOTIFICATION_COMMENT_MENTIONED:
	        		pushIntent = new Intent(context, MediaViewActivity.class);
	        		pushIntent.putExtra("post", new LocalPost(post) );
	        		
	        		notifB.setContentText(jsonObj.optString("comment", ""));
	        		break;
	        	// Falls through to the shared profile branch used by types 6 and 7.
	        	case NOTIFICATION_NEW_FOLLOWER:
	        		
	        	case 6:
	        	case 7:
	        		pushIntent = new Intent(context, ProfileActivity.class);
	        		pushIntent.putExtra("user", user.getObjectId());
	        	
	        		break;
	        	case NOTIFICATION_LIKE:
	        		pushIntent = new Intent(context, MediaViewActivity.class);
	        		pushIntent.putExtra("post", new LocalPost(post));
	        		break;
	        		
	        	default: pushIntent = new Intent(context, MainActivity.class);	
	        	
        	}
	        
		        // Pressing Back from the opened activity walks through the parent activities
		        // declared for ProfileActivity.
		        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		        // Adds the back stack
		        stackBuilder.addParentStack(ProfileActivity.class);
		        // Adds the Intent to the top of the stack
		        stackBuilder.addNextIntent(pushIntent);
		        // Gets a PendingIntent containing the entire back stack
		        PendingIntent resultPendingIntent =
		                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT );
		        
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and swaps in this
        // push's intent extras.
        notifB.setContentIntent(resultPendingIntent);
        notifB.setAutoCancel(true);
            
            
            
            // Pre-increment, so the first push shows 1 and the second shows 2.
            notifB.setNumber(++notifications);
            
            // Post a notification to be shown in the status bar, stream, etc.
           NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
           mNotificationManager.notify( NOTIFICATION_ID, notifB.build() );
      
           
          
    }
    
    /**
     * Clips the given bitmap to a rounded tube shape; the given bitmap is recycled.
     */
    public Bitmap tubeImage(Bitmap scaleBitmapImage) {
    	// A null avatar yields a null large icon.
    	if(scaleBitmapImage == null){
    		return null;
    	}
    	// The output has the source's size; only the path decides which pixels stay visible.
    	int targetWidth = scaleBitmapImage.getWidth();
    	int targetHeight = scaleBitmapImage.getHeight();
    	Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight,Bitmap.Config.ARGB_8888);

    	Canvas canvas = new Canvas(targetBitmap);
    	// Fills the canvas with fully transparent pixels, so everything outside the path stays
    	// clear.
    	canvas.drawARGB(0, 0, 0, 0);
    	Paint paint = new Paint();
    	paint.setAntiAlias(true);
    	paint.setColor(Color.BLACK);
    	Rect rect = new Rect(0, 0, targetWidth, targetHeight);

    	// Every shape measure derives from the width; for width 100, roundPx is 20, firstCpX 12,
    	// endCpX 50, middleY 50 and endY 100.
    	float roundPx = targetWidth * 0.2F;
    	float firstCpX = targetWidth * 0.12F;
    	// Integer division: for an odd width such as 101 this gives 50, so the right edge of the
    	// path falls at 100, one pixel short of the width.
    	float endCpX = targetWidth/2;
    	float startY = 0;
    	// The shape's height also comes from the width, so on a source taller than it is wide
    	// everything below y equal to the width is clipped away.
    	float endY = startY + targetWidth;
    	float middleY = startY + (targetWidth/2);

    	Path bubblePath = new Path();
    	// For width 100 the path goes from (50,0) to (44,0), curves to (0,40), runs straight to
    	// (0,60), curves to (44,100), crosses to (56,100), curves to (100,60), rises to (100,40),
    	// curves to (56,0) and closes at (50,0).
    	bubblePath.moveTo(endCpX,startY);
    	bubblePath.lineTo(endCpX - (firstCpX/2) , startY);
    	bubblePath.cubicTo(endCpX - (firstCpX/2), startY, endCpX - (endCpX), startY, endCpX - (endCpX), middleY - (roundPx/2));
    	bubblePath.lineTo(endCpX - (endCpX) , middleY + (roundPx/2));
    	bubblePath.cubicTo(endCpX - (endCpX), middleY + (roundPx/2), endCpX - (endCpX), endY, endCpX - (firstCpX/2), endY);
    	bubblePath.lineTo(endCpX + (firstCpX/2) , endY);
    	bubblePath.cubicTo(endCpX + (firstCpX/2), endY, endCpX + (endCpX), endY, endCpX + (endCpX), middleY + (roundPx/2));
    	bubblePath.lineTo(endCpX + (endCpX), middleY - (roundPx/2));
    	bubblePath.cubicTo(endCpX + (endCpX), middleY - (roundPx/2), endCpX + (endCpX), startY, endCpX + (firstCpX/2), startY);
    	bubblePath.lineTo(endCpX,startY);

    	// Clipping before the draw keeps only the pixels inside the rounded outline.
    	canvas.clipPath(bubblePath);

    	// Source and destination use the same rect, so the bitmap is copied without scaling.
    	canvas.drawBitmap(scaleBitmapImage, rect, rect, paint);

    	// The source bitmap is recycled, so callers must not use the bitmap they passed in after
    	// this returns.
    	if(targetBitmap != scaleBitmapImage){
    		scaleBitmapImage.recycle();
    	}

    	return targetBitmap;
    	}
}
