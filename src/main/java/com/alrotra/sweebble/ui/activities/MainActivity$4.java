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
      // Sets "icon" on the current user to the file this callback was built with, then calls
      // saveEventually.
      this.this$0.currentUser.put("icon", this.val$file);
      this.this$0.currentUser.saveEventually();
   }
}
