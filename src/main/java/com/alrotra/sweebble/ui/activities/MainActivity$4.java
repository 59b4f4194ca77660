package com.alrotra.sweebble.ui.activities;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.SaveCallback;

class MainActivity$4 implements SaveCallback {
   final MainActivity this$0;
   final ParseFile val$file;

   MainActivity$4(MainActivity activity, ParseFile file) {
      this.this$0 = activity;
      this.val$file = file;
   }

   public void done(ParseException error) {
      // Once the file is saved, sets "icon" on the current user to it, then calls saveEventually.
      if (error != null) {
         error.printStackTrace();
         return;
      }
      this.this$0.currentUser.put("icon", this.val$file);
      this.this$0.currentUser.saveEventually();
   }
}
