package com.alrotra.sweebble;

    /**
    * Allows complete control over the colors drawn in the tab layout. Set with
    * {@link ProfileSlidingTabLayout#setCustomTabColorizer(ProfileSlidingTabLayout$TabColorizer)}
    */
   public interface ProfileSlidingTabLayout$TabColorizer {

       /**
        * @return return the color of the indicator used when {@code position} is selected.
        */
       int getIndicatorColor(int position);

       /**
        * @return return the color of the divider drawn to the right of {@code position}.
        */
       int getDividerColor(int position);

   }
