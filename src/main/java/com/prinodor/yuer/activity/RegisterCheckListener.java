/*
 * Switches RegisterActivity's form between registering and verifying an existing sync account.
 * When checked, the password-confirm row is hidden, the password row takes the bottom background
 * and the title reads 验证同步账号. When unchecked, the confirm row and the middle background return and
 * the register title string is restored.
 */
package com.prinodor.yuer.activity;

import android.view.View;
import android.widget.CompoundButton;

import com.prinodor.yuer.R;

final class RegisterCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RegisterActivity activity;

    RegisterCheckListener(RegisterActivity registeractivity) {
        this.activity = registeractivity;
    }

    public final void onCheckedChanged(CompoundButton compoundbutton, boolean isChecked) {
        if (isChecked) {
            this.activity.passwordConfirmLayout.setVisibility(View.GONE);
            this.activity.passwordLayout.setBackgroundResource(R.drawable.item_bottom_bg);
            this.activity.titleView.setText("验证同步账号");
        } else {
            this.activity.passwordConfirmLayout.setVisibility(View.VISIBLE);
            this.activity.passwordLayout.setBackgroundResource(R.drawable.item_middle_bg);
            this.activity.titleView.setText(this.activity.getString(R.string.register_title));
        }
    }
}
