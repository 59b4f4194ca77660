/*
 * A Fragment made through newInstance, with the recorded file's path as its argument. Playback
 * follows the preview surface's lifetime: surfaceCreated builds and starts a MoviePlayer, and
 * surfaceDestroyed stops it. The fragment is also the player's feedback target and ignores the
 * stop. The two buttons either return the path to the calling activity or delete the file and pop
 * the back stack.
 */
package com.alrotra.sweebble.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.alrotra.sweebble.R;

import java.io.File;
import java.io.IOException;

/**
 * The video counterpart of ImageValidator: plays the video just recorded on a PlaybackSurfaceView;
 * OK hands its path back under "video" and closes the host activity, cancel deletes it and goes
 * back to the camera.
 */
public class VideoValidator extends Fragment implements View.OnClickListener, SurfaceHolder.Callback,
		MoviePlayer.PlayerFeedback
{
	private static final String ARG_SOURCE = "source";
	private String source;
	private MoviePlayer player;

	public static VideoValidator newInstance(String source)
	{
		VideoValidator fragment = new VideoValidator();
		Bundle args = new Bundle();
		// Kept in the arguments Bundle, so the path survives the fragment being recreated.
		args.putString(ARG_SOURCE, source);
		fragment.setArguments(args);
		return fragment;
	}

	public VideoValidator()
	{
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// source is set only from the arguments, so the fragment expects to be created through
		// newInstance.
		if (getArguments() != null)
		{
			source = getArguments().getString(ARG_SOURCE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_video_validator, container, false);
		// The video plays once its surface is there.
		((PlaybackSurfaceView) view.findViewById(R.id.video_preview)).getHolder().addCallback(this);
		view.findViewById(R.id.video_button_cancel).setOnClickListener(this);
		view.findViewById(R.id.video_button_ok).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.video_button_ok:
				Intent resultIntent = new Intent();
				resultIntent.putExtra("video", source);
				getActivity().setResult(Activity.RESULT_OK, resultIntent);
				// finish() delivers the result to the activity that started the host activity.
				getActivity().finish();
				break;
			case R.id.video_button_cancel:
				// The file is deleted before popping back; the boolean that delete() returns is
				// not checked.
				new File(source).delete();
				getFragmentManager().popBackStack();
				break;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// A new player is made for each surface, because the previous one was stopped and its
		// MediaPlayer released when the old surface went away.
		player = new MoviePlayer(getActivity(), Uri.fromFile(new File(source)), holder.getSurface(), this);
		try
		{
			player.play();
		}
		catch (IOException e)
		{
			// If the file can't be read, only the stack trace is printed; the preview stays blank,
			// but the buttons still work.
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		// Releases the MediaPlayer before its surface disappears. stop also calls playbackStopped
		// below.
		player.stop();
	}

	@Override
	public void playbackStopped()
	{
	}
}
