package com.prinodor.yuer.activity;

import android.view.View;

import com.prinodor.yuer.R;

/**
 * Opens the moments tab of the home screen from the album tile of the baby page.
 */
final class MyBabyAlbumListener implements View.OnClickListener {

   public final void onClick(View v) {
      // tabRadioGroup is static, so this works only once MainActivity has set it.
      MainActivity.tabRadioGroup.check(R.id.radio_button1);
   }
}
