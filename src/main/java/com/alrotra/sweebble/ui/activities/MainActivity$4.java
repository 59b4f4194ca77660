package com.alrotra.sweebble.ui.activities;

import com.parse.gf;
import com.parse.gr;
import com.parse.sm;

class MainActivity$4 implements sm {
   final MainActivity this$0;
   final gr val$file;

   MainActivity$4(MainActivity activity, gr file) {
      this.this$0 = activity;
      this.val$file = file;
   }

   public void done(gf error) {
      // Sets "icon" on the current user to the file this callback was built with, then calls
      // saveEventually.
      this.this$0.currentUser.put("icon", this.val$file);
      this.this$0.currentUser.saveEventually();
   }
}
