package com.alrotra.sweebble.ui.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.parse.ParseException;
import com.parse.GetDataCallback;

class MainActivity$3 implements GetDataCallback {
   final MainActivity this$0;

   MainActivity$3(MainActivity activity) {
      this.this$0 = activity;
   }

   public void done(byte[] data, ParseException error) {
      if(error != null) {
         error.printStackTrace();
      } else if(data.length > 10) {
         // Width 0 means the view has not been laid out yet, so the decoded bitmap is left for the
         // activity's layout listener to scale and crop.
         if(this.this$0.drawerBluredBackground.getWidth() == 0) {
            this.this$0.userIconBm = BitmapFactory.decodeByteArray(data, 0, data.length);
         } else {
            Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), this.this$0.drawerBluredBackground.getWidth(), this.this$0.drawerBluredBackground.getWidth(), false);
            // Same square scale and centred crop as the icon picked in onActivityResult.
            this.this$0.drawerBluredBackground.setImageBitmap(Bitmap.createBitmap(bitmap, 0, (this.this$0.drawerBluredBackground.getWidth() - this.this$0.drawerBluredBackground.getHeight()) / 2, this.this$0.drawerBluredBackground.getWidth(), this.this$0.drawerBluredBackground.getHeight()));
         }
      }

   }
}
