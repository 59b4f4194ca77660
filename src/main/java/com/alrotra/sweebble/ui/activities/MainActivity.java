/*
 * Runs the app's main screen: a left drawer whose items swap fragments in and out of frame_main, a
 * title bar with a sliding search field, and the handling of photos or videos returned by
 * CameraActivity. onCreate sends users without an authenticated Parse session to LoginActivity,
 * then builds the fragments and views and routes their clicks through onClick. newPost and the
 * drawer's profile image both start CameraActivity, and onActivityResult either records a new post
 * locally and hands it to UploadService, or uploads a new profile icon. The local PostDataSource
 * is opened in onResume and closed in onPause. The drawer image is drawn either directly or, when
 * it has no width yet, later by a layout listener that reads userIconBm.
 */
package com.alrotra.sweebble.ui.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.UploadService;
import com.alrotra.sweebble.db.LocalPost;
import com.alrotra.sweebble.db.LocalUser;
import com.alrotra.sweebble.db.PostDataSource;
import com.alrotra.sweebble.db.SQLActivity;
import com.alrotra.sweebble.ui.fragments.FindFriendsFragment;
import com.alrotra.sweebble.ui.fragments.MainFragment;
import com.alrotra.sweebble.ui.fragments.NotificationFragment;
import com.alrotra.sweebble.ui.fragments.PreferenceFragment;
import com.alrotra.sweebble.ui.fragments.SearchFragment;
import com.alrotra.sweebble.ui.fragments.UploadsFragment;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;

/**
 * As an SQLActivity, the activity lends its PostDataSource through getDB and acts as the single
 * click listener for the drawer items and title bar buttons.
 */
public class MainActivity extends FragmentActivity implements OnClickListener, SQLActivity {
	
	
	//====== CONSTANTS ===== //
	
	private static final int RESULT_IMAGE_FOR_POST = 2;
	/**
	 * The two request codes tell onActivityResult which CameraActivity launch returned: 2 for a
	 * new post and 3 for a new profile icon.
	 */
	private static final int RESULT_IMAGE_FOR_ICON = 3;
	
	//====== VARIABLES ====== //
	
	//Controllers
	private DrawerLayout mDrawerLayout;		//Controller
	/**
	 * Obtained from PostDataSource.getInstance at the end of onCreate, or in onResume if onCreate
	 * returned early. onResume opens it and onPause closes it.
	 */
	private PostDataSource datasource;
	
	//Fragments
	private MainFragment mainFragment;
	private TextView fragmentTitle;			
	/**
	 * Created once in onCreate and registered as the text watcher of searchText. The search button
	 * adds it over frame_main, and the clear icon removes it.
	 */
	SearchFragment searchFragment;			//Control visibility
	/**
	 * Created lazily on the first drawer click that needs it, then reused so later clicks show the
	 * same instance.
	 */
	private FindFriendsFragment friendsFragment = null;
	private NotificationFragment notFrag = null;
	
	//UI ELEMENTS
	EditText searchText;					//Control visibility
	ImageView drawerBluredBackground;
	/**
	 * Holds an icon that was decoded while drawerBluredBackground was still 0 wide. The layout
	 * listener draws it at the next pass and then sets it back to null.
	 */
	Bitmap userIconBm = null;
	
	//DATA ELEMENTS
	ParseUser currentUser;							
	
	
	
	//=== DRAWER ANIMATION FUNCTIONS ===//
	
	/**
	 * Responsible for bringing back the fragment title and titlebar buttons
	 */
	final void animateSearchBye(){

		// Reverses the search button's setup: the title and button come back, and the field is
		// hidden and loses focus. The keyboard is hidden through the field's window token.
		fragmentTitle.setVisibility(View.VISIBLE);
		findViewById(R.id.search_fragment_start_button).setVisibility(View.VISIBLE);

		searchText.setVisibility(View.GONE);
		searchText.clearFocus();
				
		((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
		hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		

	}
	
	
	
	//======FILE AND BITMAP FUNCTIONS ======//
	private File createImageFile() throws IOException {

	    // createTempFile adds a random part between the prefix and suffix, so each call gives a
	    // new file in the public Pictures directory. It throws IOException if the file cannot be
	    // created.
	    File image = File.createTempFile(
	        "JPEG_",  /* prefix */
	        ".jpg",         /* suffix */
	        Environment.
	        getExternalStoragePublicDirectory
	        (Environment.DIRECTORY_PICTURES)      /* directory */
	    );

		return image;
	}

	
	/**
	 * Writes one frame of the video to a new JPEG and returns that file. It returns null on any
	 * caught failure, and onActivityResult then posts nothing.
	 */
	private File getImageFromVideo(File moviePath ) {
		
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		
		try {
			retriever.setDataSource(moviePath.getAbsolutePath());
			// The no-argument form leaves the choice of frame to the retriever.
			Bitmap imageBm = retriever.getFrameAtTime();
			
			File imageFile = createImageFile();
			
			Log.v("CAPTUREFAG","file being saved to "+imageFile.getAbsolutePath());
			
		  	FileOutputStream fos = 
		  			new FileOutputStream(imageFile);
			
		  	// Quality 100 is the highest JPEG setting. The bitmap is recycled only after its
		  	// pixels are written out.
		  	imageBm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		  	
		  	fos.flush();
		  	fos.close();

			imageBm.recycle();
			
			return imageFile;

			
		} catch (IllegalArgumentException e) {
		
			e.printStackTrace();

		} catch (RuntimeException e ) {
		
			e.printStackTrace();
			
		} catch (FileNotFoundException e) {
		
			e.printStackTrace();
		
		} catch (IOException e) {
			
			e.printStackTrace();
			
		} finally {
		
			// The finally block releases the retriever on success and on every caught failure
			// alike. Exceptions from the release itself are swallowed so they cannot replace the
			// method's result.
			try {
				
				retriever.release();
				
			} catch ( RuntimeException e ) {
				
			} catch ( IOException e ) {
				
			}
		} 
		
		return null;
	}

	/**
	 * Returns the file's whole content as one array. readFully throws EOFException if fewer bytes
	 * than the reported length can be read, and the finally block closes the file on that path
	 * too.
	 */
	public static byte[] readFile(File file) throws IOException {
        // Open file
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            // Get length
            // The whole file is read into memory in one array.
            int length = (int) f.length();

            // Read file and return data
            byte[] data = new byte[length];
            f.readFully(data);
            
            return data;
        }
        finally {
            f.close();
        }
    }

	
	
	//===== INITIALIZATION AND ACTIVITY LIFECYCLE ======//
	
	/*		FRAGMENT SETTER			*/
	private void setMainFragment( Fragment fragment  ){
		
		// Replaces whatever fills frame_main and records the change on the back stack, so
		// onBackPressed can pop back to the previous fragment.
		getFragmentManager().beginTransaction()
		.replace(R.id.frame_main, fragment)
		.addToBackStack(null)
		.commit();
		
	}

	/*		SQLITE FUNCITONS		*/
	
	public PostDataSource getDB(){ return datasource;}
	
	public void newPost(){
		
		// The result comes back to onActivityResult under RESULT_IMAGE_FOR_POST.
		startActivityForResult( new Intent(this, CameraActivity.class), RESULT_IMAGE_FOR_POST);
		
	}
	
	/*	ON ACTIVITY FUNCTIONS	*/

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// onPause closed the source while CameraActivity was in front, and onActivityResult runs
		// before onResume reopens it, so it is opened here first.
		if( !datasource.isOpen ) datasource.open();
		
		super.onActivityResult(requestCode, resultCode, data);

		Log.v("main","request code found to be "+requestCode);
		
		// Cancelled results are ignored, and request codes other than the two known ones fall into
		// default.
		if ( resultCode == RESULT_OK  ) {
			
			switch( requestCode ){
			
				default:
					break;
					
				case RESULT_IMAGE_FOR_POST:
					
					LocalPost lp = new LocalPost();
								
					// For a video, a frame from it is saved as a JPEG and used as the post's
					// photo, while the video path is kept alongside. A video with no frame to
					// save posts nothing.
					if ( data.hasExtra("video") ){
						File frame = getImageFromVideo( new File(data.getStringExtra("video")) );
						if ( frame == null ) break;
						lp.photo = frame.getAbsolutePath();
						lp.video = data.getStringExtra("video");
					}else
						lp.photo = data.getStringExtra("image");
					
					lp.author = new LocalUser( currentUser );
					lp.likes = 0;
					lp.created = new Date().getTime();
					// The local row id is set before the post is passed to UploadService and
					// MediaViewActivity, so both receive it.
					lp.localId = datasource.newUpload(lp.photo, lp.video);
					
					UploadService.startActionUpload(this, lp);
					
					Intent i = new Intent( this, MediaViewActivity.class);
					
					i.putExtra("post", lp);
					
					startActivity(i);
					
					break;
					
				case RESULT_IMAGE_FOR_ICON:
					
					// The icon bytes come either from a file path under "image" or from a byte
					// array under "bitmap". Once the background save finishes, IconSaveCallback
					// attaches the file to the user.
					ParseFile file = null;
					
					if( data.hasExtra("image") ) {
						

						try {
							file = new ParseFile( readFile( new File(data.getStringExtra("image")) ) );
						} catch (IOException e1) {
							// The icon stays as it was.
							e1.printStackTrace();
							break;
						}
						
					} else{
						file = new ParseFile( data.getByteArrayExtra("bitmap") );
					}
					
					
					file.saveInBackground( new IconSaveCallback( this, file ) );
					
					try {
						
						// Scales to a square of the view's width, then keeps a band of the view's
						// height centred vertically. For example, a 400×200 view gives a 400×400
						// bitmap, and rows from (400-200)/2 = 100 up to 299 are kept.
						Bitmap bm = Bitmap.createScaledBitmap( BitmapFactory.decodeByteArray( file.getData() ,0 , file.getData().length) , 
								drawerBluredBackground.getWidth(), drawerBluredBackground.getWidth(), false);
						
						drawerBluredBackground.setImageBitmap( Bitmap.createBitmap(bm , 0, (drawerBluredBackground.getWidth()-drawerBluredBackground.getHeight())/2,  drawerBluredBackground.getWidth() ,drawerBluredBackground.getHeight() ) );
						
					} catch (ParseException e) {
						
						e.printStackTrace();
					}
				
					break;
			}
				

		}
		

	}

	/*	BACK PRESS	*/
	@Override
	public void onBackPressed() {
		
		// An empty back stack means only the base fragment from onCreate is showing, so the
		// activity finishes. Otherwise the top fragment is popped, and an open search field is
		// closed along with it.
		if( getFragmentManager().getBackStackEntryCount() == 0 ){
			finish();
		}else{
			getFragmentManager().popBackStack();
			if( searchText.getVisibility() == View.VISIBLE )
				animateSearchBye();
		}

	}
	
	/*		CLICK CONTROLLER	*/
	@Override
	public void onClick(View v) {
		
		switch ( v.getId() ){

		case R.id.drawer_notification_profile_image_name:
		case R.id.drawer_notification_profile_image_username:
			
			startActivity( new Intent(this , ProfileActivity.class));
			
			break;
			
		case R.id.drawer_notification_sweeble_near_you:
			
			// Removes the friends overlay only while it is showing, then brings the main fragment
			// back through setMainFragment if another fragment had replaced it.
			if( friendsFragment != null )
				if( friendsFragment.isFragmentUIActive() )
						getFragmentManager().beginTransaction().remove( friendsFragment ).
			    setCustomAnimations(R.anim.grow_in , R.anim.shrink_out,
			                        R.anim.grow_in , R.anim.shrink_out).
						commitAllowingStateLoss();
			
			if( !mainFragment.isAdded() ) setMainFragment( mainFragment );
			mainFragment.showFeed();
			mDrawerLayout.closeDrawer( Gravity.LEFT );
			
			break;
						
		case R.id.drawer_notification_notifications:
						
			if( notFrag == null )
				notFrag = new NotificationFragment();
			
			setMainFragment (notFrag ); 
			mDrawerLayout.closeDrawer( Gravity.LEFT );
			break;
			
		case R.id.drawer_notification_profile_image:
			
			// The "image_only" extra is set to true for this launch, and the result returns under
			// RESULT_IMAGE_FOR_ICON.
			Intent intent = new Intent( this, CameraActivity.class );
			intent.putExtra("image_only", true);
			
			startActivityForResult( intent, RESULT_IMAGE_FOR_ICON );
				
			break;
			
			
		case R.id.drawer_notification_find_friends:
			
			if( friendsFragment == null )
				friendsFragment = new FindFriendsFragment();
			
			// The fragment is added over frame_main instead of replacing it, and the check keeps
			// it from being added twice.
			if( !friendsFragment.isFragmentUIActive() )
			getFragmentManager().beginTransaction().
			setCustomAnimations(R.anim.grow_in , R.anim.shrink_out,
                    R.anim.grow_in , R.anim.shrink_out).
			add(R.id.frame_main, friendsFragment ).addToBackStack(null).commit();
			
			mDrawerLayout.closeDrawer( Gravity.LEFT );
			
			break;
						
		case R.id.drawer_notification_uploading:
			
			FragmentTransaction trans = getFragmentManager().beginTransaction();
			
			// The search overlay is removed in the same transaction as the replace, so a single
			// back press undoes both together.
			if( searchFragment.isFragmentUIActive() )
				trans.remove(searchFragment);
				
			trans.replace(R.id.frame_main, new UploadsFragment())
					.addToBackStack(null).commit();
			
			mDrawerLayout.closeDrawer( Gravity.LEFT );
			
			break;
			
		case R.id.drawer_notification_settings:
									
			// trans is the variable declared in the uploading case. All cases of a switch share
			// one scope, so it is reassigned here rather than declared again.
			trans = getFragmentManager().beginTransaction();
			
			if( searchFragment.isFragmentUIActive() )
				trans.remove(searchFragment);
			
			trans.replace(R.id.frame_main, new PreferenceFragment())
			.addToBackStack(null)
			.commit();
										
			mDrawerLayout.closeDrawer( Gravity.LEFT );
			break;
			
			
		case R.id.drawer_notification_sign_out:
							
			//Logout
			ParseUser.logOut();
			
			Intent i = new Intent( this, LoginActivity.class);
			// NEW_TASK with CLEAR_TASK ends the current task, so back from the login screen cannot
			// return here. The local following ids and the "sweebble" preferences are then
			// cleared.
			i.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
			startActivity(i);
			
			//Clear DB
			getDB().setFollowingIds(new String[]{});
			
			getSharedPreferences("sweebble", MODE_PRIVATE).edit().clear().commit();
			
			break;
			
			
		case R.id.search_fragment_start_button:							
			
			fragmentTitle.setVisibility(View.GONE);
			findViewById(R.id.search_fragment_start_button).setVisibility(View.GONE);

			// The field starts off to the right by the title's width plus its own, then slides to
			// 0 over 200 ms after a 200 ms delay. With a 300 px title and a 500 px field, it
			// starts 800 px right.
			searchText.setTranslationX( fragmentTitle.getWidth() + searchText.getWidth() );
			searchText.setVisibility(View.VISIBLE);
			searchText.animate()
			.setDuration(200L )
			.translationX(0)
			.setStartDelay(200L)
			.start();

			searchText.requestFocus();
			
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).
			toggleSoftInput( InputMethodManager.SHOW_FORCED,0 );
				
			mDrawerLayout.closeDrawer( Gravity.LEFT );
			
			// The search fragment is added as an overlay with a back stack entry, only when it is
			// not already showing.
			if( !searchFragment.isFragmentUIActive() )
				getFragmentManager().beginTransaction()
			    .setCustomAnimations(R.anim.grow_in , R.anim.shrink_out,
                        R.anim.grow_in , R.anim.shrink_out)
                        .add(R.id.frame_main, searchFragment).addToBackStack(null).commit();
			
			
			break;
			
		case R.id.back_button_drawer:
			
			mDrawerLayout.openDrawer( Gravity.LEFT );
			
			break;
			
			
		}
		
	}
	
	/*		INITIALIZING	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_main);

		// When no authenticated user is found, onCreate returns before any field is set, leaving
		// the views, fragments and datasource null.
		currentUser = ParseUser.getCurrentUser();
		
		//Check Authorization
		if ( currentUser == null || !currentUser.isAuthenticated() ){
		
			Intent i = new Intent( this, LoginActivity.class);
			i.setFlags( Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
			startActivity(i);
			
			return;
		}
		
		
		//Initialize Variables
		findViewById(R.id.back_button_drawer).setOnClickListener( this );
		searchFragment = new SearchFragment();
		mainFragment = new MainFragment();
		
		mDrawerLayout =  (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerBluredBackground = (ImageView) findViewById(R.id.drawer_notification_profile_image);
		fragmentTitle = (TextView)findViewById(R.id.frame_main_title);
		searchText = (EditText)findViewById(R.id.search_fragment_text);
		
		searchText.addTextChangedListener( searchFragment );
		searchText.setOnTouchListener( new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Only the finger-up event is checked, so a touch counts once it is released.
				if( event.getAction() == MotionEvent.ACTION_UP ){
					
					// Touch on the clear icon at the right end of the search field
					if( event.getRawX() >= (searchText.getRight() - searchText.getCompoundDrawables()[2].getBounds().width()) ) {
							searchText.setText("");
					if( searchText.getVisibility() == View.VISIBLE )
						animateSearchBye();
					getFragmentManager().beginTransaction()
					    .setCustomAnimations(R.anim.grow_in , R.anim.shrink_out,
	                            R.anim.grow_in , R.anim.shrink_out)
	                            .remove(searchFragment).commit();
					                            
					}
				
				}
			
				
				// Returning false lets the EditText handle every touch as usual, including those
				// on the clear icon.
				return false;
			}

		});
		
		// The main fragment is placed without a back stack entry, so pressing back while it shows
		// finishes the activity.
		getFragmentManager().beginTransaction().replace(R.id.frame_main, mainFragment).commit();
		
		drawerBluredBackground.getViewTreeObserver().addOnGlobalLayoutListener( 
						new OnGlobalLayoutListener(){

							@Override
							public void onGlobalLayout() {
																				
								// The icon can arrive before this view has been measured (width
								// 0); IconDataCallback then stores it here to be applied at the next
								// layout pass.
								if( userIconBm != null ){
									
									// Unlike the centred crop in onActivityResult and
									// IconDataCallback, this path keeps the top rows of the scaled
									// square, starting at y = 0.
									userIconBm = Bitmap.createScaledBitmap( userIconBm, 
											drawerBluredBackground.getWidth(), drawerBluredBackground.getWidth(), false);
									
									drawerBluredBackground.setImageBitmap( Bitmap.createBitmap(
												userIconBm,
												0, 0, 
												drawerBluredBackground.getWidth(),  
												drawerBluredBackground.getHeight()
											)
									);
								 
									userIconBm = null;
								}

							}
						}
				);
		
		
		//Initialize data on side menu
		if( currentUser != null ){
			((TextView)findViewById(R.id.drawer_notification_profile_image_name)).setText( currentUser.getString("name") );
			((TextView)findViewById(R.id.drawer_notification_profile_image_username)).setText( "@"+currentUser.getUsername() );
			
			findViewById(R.id.drawer_notification_profile_image_name).setOnClickListener( this );
			findViewById(R.id.drawer_notification_profile_image_username).setOnClickListener( this );
			
			// The icon is downloaded in the background, and IconDataCallback decides whether to
			// draw it now or leave it to the layout listener.
			if( currentUser.getParseFile("icon") != null )
				currentUser.getParseFile("icon").getDataInBackground( new IconDataCallback( this ) );
			
			
			drawerBluredBackground.setOnClickListener( this );
		}else{
			mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
		
		//Register side menu listeners
		findViewById(R.id.drawer_notification_sign_out).setOnClickListener( this );
		findViewById(R.id.drawer_notification_sweeble_near_you).setOnClickListener( this );
		findViewById(R.id.drawer_notification_settings).setOnClickListener( this );
		findViewById(R.id.drawer_notification_notifications).setOnClickListener( this );
		
		findViewById(R.id.drawer_notification_find_friends).setOnClickListener( this );
		findViewById(R.id.search_fragment_start_button).setOnClickListener( this );
		
		findViewById(R.id.drawer_notification_uploading).setOnClickListener( this );
		
		datasource = PostDataSource.getInstance(this);
		
		
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closing here is paired with the open in onResume, so the source is open only while the
		// activity is in front.
		datasource.close();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Covers the path where onCreate returned early for an unauthenticated user and never
		// obtained the source.
		if( datasource == null )
			datasource = PostDataSource.getInstance( this );
		
		datasource.open();
	}

	/**
	 * Only the exact, case-sensitive title "Sweeble" shows the title bar buttons and closes the
	 * search field; any other title hides them.
	 */
	public void setFragmentTitle( String title ){
		
		if ( title.equals("Sweeble")){
			
			findViewById(R.id.titlebar_buttons).setVisibility(View.VISIBLE);
			animateSearchBye();
		}else
			findViewById(R.id.titlebar_buttons).setVisibility(View.GONE);
		
		
		fragmentTitle.setText(title);
		
		
	}
	

	
	

	/**
	 * Draws the downloaded profile icon in the drawer image. Errors are only printed, and data of
	 * 10 bytes or fewer is ignored.
	 */
	static class IconDataCallback implements GetDataCallback {
		final MainActivity activity;

		IconDataCallback(MainActivity activity) {
			this.activity = activity;
		}

		public void done(byte[] data, ParseException error) {
			if(error != null) {
				error.printStackTrace();
			} else if(data.length > 10) {
				// A width of 0 means the view has not been laid out yet, so the decoded bitmap is
				// left in userIconBm for the layout listener. Otherwise it is scaled and
				// centre-cropped as in onActivityResult.
				if(this.activity.drawerBluredBackground.getWidth() == 0) {
					this.activity.userIconBm = BitmapFactory.decodeByteArray(data, 0, data.length);
				} else {
					Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), this.activity.drawerBluredBackground.getWidth(), this.activity.drawerBluredBackground.getWidth(), false);
					this.activity.drawerBluredBackground.setImageBitmap(Bitmap.createBitmap(bitmap, 0, (this.activity.drawerBluredBackground.getWidth() - this.activity.drawerBluredBackground.getHeight()) / 2, this.activity.drawerBluredBackground.getWidth(), this.activity.drawerBluredBackground.getHeight()));
				}
			}

		}
	}

	/**
	 * Keeps the uploaded ParseFile together with the activity, so that the file can be set on that
	 * activity's currentUser once the save completes.
	 */
	static class IconSaveCallback implements SaveCallback {
		final MainActivity activity;
		final ParseFile file;

		IconSaveCallback(MainActivity activity, ParseFile file) {
			this.activity = activity;
			this.file = file;
		}

		public void done(ParseException error) {
			// Once the file is saved, sets "icon" on the current user to it, then calls saveEventually.
			if (error != null) {
				error.printStackTrace();
				return;
			}
			this.activity.currentUser.put("icon", this.file);
			this.activity.currentUser.saveEventually();
		}
	}
}
