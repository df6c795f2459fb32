/*
 * Checkbox listener that saves whether the exit dialog keeps appearing: a checked box stores
 * "false" under is_show_exit_dialog and an unchecked one stores "true", through AppUtils.writeFile
 * with the given context.
 */
package com.prinodor.yuer.service;

import android.content.Context;
import android.widget.CompoundButton;

import com.prinodor.yuer.helper.AppUtils;

/**
 * 退出提示对话框复选框监听器
 *
 */
final class ExitDialogCheckListener implements CompoundButton.OnCheckedChangeListener {

	private final Context context;
	
	ExitDialogCheckListener(Context context) {
		this.context = context;
	}

	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {// 多选框
		if(isChecked){
			// 不再显示退出提示
			AppUtils.writeFile(context, "false", "is_show_exit_dialog");
		}else{
			AppUtils.writeFile(context, "true", "is_show_exit_dialog");
		}
	}

}
