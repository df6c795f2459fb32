/*
 * Handles the address dialog in AddMomentActivity. Item 0 opens AddressActivity for a result with
 * request code 1. Item 1 clears the address text and greys the address icon. Any other index is
 * ignored.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.prinodor.yuer.R;

final class AddressDialogListener implements
      android.content.DialogInterface.OnClickListener {

   final AddMomentActivity activity;

   AddressDialogListener(AddMomentActivity addmomentactivity) {
      activity = addmomentactivity;
   }

   public final void onClick(DialogInterface dialog, int which) {
      Intent intent;
      switch (which) {
         case 0 :
            intent = new Intent(activity, AddressActivity.class);
            // The coordinates go along only when a last location has been recorded, so without one
            // the intent carries no location extras.
            if (activity.lastLocation != null) {
               intent.putExtra("longitude", activity.lastLocation
                     .getLongitude());
               intent.putExtra("latitude", activity.lastLocation.getLatitude());
            }
            activity.startActivityForResult(intent, 1);
            break;

         case 1 :
            activity.addressEditText.setText(null);
            activity.addressImageView.setImageResource(R.drawable.moment_address_gray);
            break;

         default :
            break;
      }

   }
}
