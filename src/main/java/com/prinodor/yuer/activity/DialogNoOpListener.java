/*
 * Ignores the dialog click, so the only effect is whatever the dialog does on its own.
 */
package com.prinodor.yuer.activity;

import android.content.DialogInterface;

final class DialogNoOpListener implements DialogInterface.OnClickListener {

   final ExerInfoLongClickListener owner;

   DialogNoOpListener(ExerInfoLongClickListener longclicklistener) {
      owner = longclicklistener;
   }

   public final void onClick(DialogInterface dialoginterface, int i) {
   }
}
