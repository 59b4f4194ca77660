package com.alrotra.sweebble.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.ui.activities.CameraActivity;

import java.io.File;
import java.util.Vector;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link com.alrotra.sweebble.camera.ImageValidator.OnImageValidationInteraction} interface
 * to handle interaction events.
 * Use the {@link com.alrotra.sweebble.camera.ImageValidator#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ImageValidator extends Fragment implements View.OnClickListener, OrientationListener
{
	private static final String ARG_SOURCE = "source";
	private static final String TAG = "ImageValidator";
	private String source;
	private int mShortAnimationDuration;
	private ImageView imageView;
	private Vector<View> rotateViews;
	private int currentO = 0;
	private int viewO = 0;
	private Bitmap image;
	private OnImageValidationInteraction mListener;


	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param source path of the image to validate.
	 * @return A new instance of fragment ImageValidator.
	 */
	public static ImageValidator newInstance(String source)
	{
		ImageValidator fragment = new ImageValidator();
		Bundle args = new Bundle();
		args.putString(ARG_SOURCE, source);
		fragment.setArguments(args);
		return fragment;
	}

	public ImageValidator()
	{
		// Required empty public constructor
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		try {
			// The host activity must implement OnImageValidationInteraction or attaching fails.
			mListener = (OnImageValidationInteraction) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}

		// Retrieve and cache the system's default "short" animation time.
		mShortAnimationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_ok:
				Intent resultIntent = new Intent();
				// Accepting hands back the same path under "image" and closes the host activity.
				resultIntent.putExtra("image", source);
				getActivity().setResult(Activity.RESULT_OK, resultIntent);
				getActivity().finish();
				break;
			case R.id.button_cancel:
				// Rejecting deletes the file at source.
				new File(source).delete();
				getFragmentManager().popBackStack();
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (getArguments() != null)
		{
			source = getArguments().getString(ARG_SOURCE);
		}

		// Decoded at full size; source must name a decodable image because onCreateView reads its
		// width.
		image = BitmapFactory.decodeFile(source);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState)
	{
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_image_validator, container, false);
		imageView = (ImageView) view.findViewById(R.id.image);
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The preview is a square using the shorter screen side, and height holds that side.
		// Example: a 1080x1920 screen gives a 1080x1080 view and bitmap, whatever the image
		// aspect.
		int height = size.x;

		if (size.x > size.y)
		{
			//the image view can only go as big as the screen height
			imageView.getLayoutParams().height = size.y;
			imageView.getLayoutParams().width = size.y;
			height = size.y;
		}
		else
		{
			//the image view can only go as big as the screen width
			imageView.getLayoutParams().height = size.x;
			imageView.getLayoutParams().width = size.x;
		}
		Log.v(TAG, "screen w="+height);
		Log.v(TAG, "bitmap w]"+image.getWidth());
		imageView.setImageBitmap(Bitmap.createScaledBitmap(image, height, height, false));

		// These views are counter-rotated together when the device turns.
		rotateViews = new Vector<View>();
		rotateViews.add(imageView);
		rotateViews.add(view.findViewById(R.id.button_ok));
		rotateViews.add(view.findViewById(R.id.button_cancel));

		view.findViewById(R.id.button_cancel).setOnClickListener(this);
		view.findViewById(R.id.button_ok).setOnClickListener(this);

		return view;
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The host must be a CameraActivity. viewO undoes the device rotation, e.g. 90 gives 270;
		// the modulo turns 0 into 0 rather than 360.
		currentO = ((CameraActivity) getActivity()).getOrientation();
		viewO = (360 - currentO) % 360;

		for (View v : rotateViews)
		{
			startRotateAnimation(v, viewO);
		}
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment.
	 */
	public interface OnImageValidationInteraction
	{

	}

	@Override
	public void orientationChanged(int newO)
	{
		if (newO != currentO)
		{
			Log.v(TAG, "o is now " + newO + " from " + currentO);
			// Each change moves viewO one 90-degree step, signed by currentO - newO. viewO is left
			// unwrapped because rotation() animates to an absolute angle; wrapping it would make a
			// turn across 0 spin 270 degrees the other way.
			int plusMinus = currentO - newO;
			//wrapping between 0 and 270 counts as a single step
			if (currentO == 0 && newO == 360 - 90)
				plusMinus = 1;
			else if (currentO == 360 - 90 && newO == 0)
				plusMinus = -1;
			else
				plusMinus = (int) StrictMath.signum(plusMinus);

			viewO += plusMinus * 90;
			Log.v(TAG, " rotation happened clockwise " + plusMinus);

			for (View v : rotateViews)
			{
				startRotateAnimation(v, viewO);
			}

			currentO = newO;
		}
	}

	public void startRotateAnimation(View v, int o)
	{

		Log.v(TAG, "orientation changed to " + o);
		// rotation() sets an absolute angle, so repeating a value does not turn the view further.
		v.animate().rotation(o).setDuration(mShortAnimationDuration);
	}
}
