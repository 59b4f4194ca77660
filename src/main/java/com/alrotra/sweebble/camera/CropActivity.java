/*
 * A screen that crops the image given as the intent's data URI to a square, turns it in 90 degree
 * steps and returns it. onCreate injects the views, decodes the image into the CropImageView and
 * routes all four buttons to onClick. OK writes the selected square as a new JPEG in the public
 * Pictures folder and returns its absolute path in the "image" extra. Cancel returns
 * RESULT_CANCELED with no data.
 */
package com.alrotra.sweebble.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropActivity extends Activity implements View.OnClickListener
{
    @InjectView(R.id.rotateL)
    ImageView rotateLeft;
    @InjectView(R.id.rotateR)
    ImageView rotateRight;
    @InjectView(R.id.root)
    RelativeLayout root;
    private CropImageView cropView;

    /**
     * Makes a new, empty, uniquely named file in the public Pictures directory. createTempFile
     * adds a random part between prefix and suffix, so two saves in the same second do not clash.
     */
    private File createImageFile() throws IOException
    {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        return image;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Negative angles turn counter-clockwise on screen, and each turn resets the crop
            // square to its default.
            case R.id.rotateL:
                cropView.rotate(-90);
                break;
            case R.id.rotateR:
                cropView.rotate(90);
                break;
            case R.id.button_ok:

                Intent resultIntent = new Intent();
                try
                {
                    File imageFile = createImageFile();
                    FileOutputStream out = new FileOutputStream(imageFile);
                    // The square is cut from the full-resolution bitmap rather than from the
                    // on-screen view, and quality 100 keeps JPEG loss lowest.
                    cropView.getSelectedMap().compress(Bitmap.CompressFormat.JPEG, 100, out);
                    out.close();
                    resultIntent.putExtra("image", imageFile.getAbsolutePath());
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
                catch (IOException e)
                {
                    // If the write fails, no result is set and the activity stays open, so the
                    // user can press OK again.
                    e.printStackTrace();
                }

                break;
            case R.id.button_cancel:
                setResult(Activity.RESULT_CANCELED, null);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        ButterKnife.inject(this);

        // The crop view has no injected field, so it is looked up here after setContentView has
        // inflated it.
        cropView = (CropImageView) findViewById(R.id.cropImage);
        rotateLeft.setOnClickListener(this);
        rotateRight.setOnClickListener(this);

        // This mirrors the right button's icon about its vertical axis; CENTER draws the icon at
        // its own size without scaling.
        rotateRight.setScaleX(-1);
        rotateRight.setScaleType(ImageView.ScaleType.CENTER);

        //setup image to crop
        try
        {
            // If decoding fails there is nothing to crop: the activity closes with no result.
            cropView.setImageBitmap(Util.decodeSampledBitmap(this, getIntent().getData()));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            setResult(Activity.RESULT_CANCELED, null);
            finish();
        }

        findViewById(R.id.button_ok).setOnClickListener(this);
        findViewById(R.id.button_cancel).setOnClickListener(this);
    }
}
