/*
 * Lists pending uploads from the local database, one row per upload with its image, a status text
 * and pause, retry and cancel buttons. onCreateView inflates the layout and binds list through
 * ButterKnife, and onResume builds a ClientCursorAdapter over db.getUploads(). bindView maps each
 * row's status to its text and visible buttons. It also wires a shared click listener that writes
 * statuses through db or hands a LocalPost rebuilt from the row to UploadService.
 */
package com.alrotra.sweebble.ui.fragments;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.alrotra.sweebble.R;
import com.alrotra.sweebble.UploadService;
import com.alrotra.sweebble.db.LocalPost;
import com.alrotra.sweebble.db.LocalUser;
import com.alrotra.sweebble.db.PostDataSource;
import com.alrotra.sweebble.ui.activities.MainActivity;
import com.squareup.picasso.Picasso;
import com.parse.ParseUser;

import java.io.File;
import java.util.Date;

public class UploadsFragment extends SQLFragment {
    /**
     * Null until ButterKnife.inject runs in onCreateView, so onResume relies on the view having
     * been created first.
     */
    @InjectView(R.id.uploadListView)
    ListView list;

    ClientCursorAdapter adapter;

    @Override
    public boolean canScrollVertically(int direction) {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle data){
        View toReturn = inflater.inflate(R.layout.fragment_uploads, container, false);
        ButterKnife.inject(this, toReturn);
        return toReturn;
    }

    @Override
    public void onResume(){
        super.onResume();
        ((MainActivity)getActivity()).setFragmentTitle("Uploads");
        // A new cursor is read on every resume, so status changes made while away show when the
        // screen returns; the previous one is closed.
        if (adapter != null)
            adapter.changeCursor(null);
        // Flags 0 registers no content observer, so the list changes only through changeCursor,
        // here or after a cancel.
        adapter  = new ClientCursorAdapter(getActivity(), R.layout.list_uploads, db.getUploads(), 0);
        list.setAdapter(adapter);
    }

    /**
     * An inner class, so each row can use the fragment's db, adapter and activity.
     */
    public class ClientCursorAdapter extends ResourceCursorAdapter {

        public ClientCursorAdapter(Context context, int layout, Cursor cursor, int flags) {
            super(context, layout, cursor, flags);


        }


        @Override
        public void bindView(View view, Context context, final Cursor cursor) {
            final long uploadId;
            String imagePath;
            ImageView image = (ImageView)view.findViewById(R.id.upload_image);
            final TextView statusText = (TextView)view.findViewById(R.id.upload_status);
            final View pauseButton = view.findViewById(R.id.upload_pause);
            final View retryButton = view.findViewById(R.id.upload_resume);
            View cancelButton = view.findViewById(R.id.upload_cancel);
            // Columns are read by name from the getUploads cursor: the status, the row id, and the
            // image and video file paths.
            int status = cursor.getInt(cursor.getColumnIndex("pending_status_id"));
            uploadId = cursor.getLong(cursor.getColumnIndex("_id"));
            imagePath = cursor.getString(cursor.getColumnIndex("pending_image_file"));
            // Rebuilt on each bind for the retry action. Author is the current Parse user, likes
            // is 0, created is the bind time, and localId is the row id.
            final LocalPost post = new LocalPost();
            post.photo = imagePath;
            post.video = cursor.getString(cursor.getColumnIndex("pending_video_file"));
            post.author = new LocalUser(ParseUser.getCurrentUser());
            post.likes = 0;
            post.created = new Date().getTime();
            post.localId = uploadId;
            // One listener serves all three buttons, told apart by view id. It captures this row's
            // id, post and views, so a recycled row gets a new listener on its next bind.
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    switch(v.getId()){
                        case R.id.upload_cancel:
                            // Writes UPLOAD_STATUS_DONE, which deletes the row, then changes to a
                            // fresh cursor, closing the old one, so the list reflects the change.
                            db.putUploadStatus(uploadId, PostDataSource.UPLOAD_STATUS_DONE);
                            adapter.changeCursor(db.getUploads());
                            break;
                        // Retry only flips the buttons and text here, then starts the upload
                        // service with the rebuilt post. This branch writes no status to db.
                        case R.id.upload_resume:
                            retryButton.setVisibility(View.GONE);
                            pauseButton.setVisibility(View.VISIBLE);
                            statusText.setText("Uploading");
                            UploadService.startActionUpload(getActivity(), post);


                            break;
                        case R.id.upload_pause:
                            retryButton.setVisibility(View.VISIBLE);
                            pauseButton.setVisibility(View.GONE);
                            statusText.setText("Paused");
                            // Writes the paused status but keeps the current cursor. The row
                            // stays, with its buttons flipped, and shows paused after a reload.
                            db.putUploadStatus(uploadId, PostDataSource.UPLOAD_STATUS_PAUSED);

                            break;

                    }

                }
            };

            pauseButton.setOnClickListener(listener);
            cancelButton.setOnClickListener(listener);
            retryButton.setOnClickListener(listener);

            // Picasso loads the image file into the row asynchronously.
            Picasso.with(getActivity().getApplication()).load(new File(imagePath)).into(image);
            // A row view may be reused from another row, so both buttons show first. Other values
            // change neither the text nor the buttons.
            pauseButton.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.VISIBLE);
            switch(status){
                // NEW, ERROR and PAUSED hide pause and leave retry showing; UPLOADING hides retry
                // and leaves pause showing.
                case PostDataSource.UPLOAD_STATUS_NEW:
                    statusText.setText("Queued");
                    pauseButton.setVisibility(View.GONE);
                    break;
                case PostDataSource.UPLOAD_STATUS_UPLOADING:
                    statusText.setText("Uploading");
                    retryButton.setVisibility(View.GONE);
                    break;
                case PostDataSource.UPLOAD_STATUS_ERROR:
                    statusText.setText("Error");
                    pauseButton.setVisibility(View.GONE);
                    break;
                case PostDataSource.UPLOAD_STATUS_PAUSED:
                    statusText.setText("Paused");
                    pauseButton.setVisibility(View.GONE);
                    break;
            }


        }
    }
}
