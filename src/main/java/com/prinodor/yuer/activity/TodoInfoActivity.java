package com.prinodor.yuer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.prinodor.yuer.R;
import com.prinodor.yuer.data.PhotoDetail;
import com.prinodor.yuer.provider.TodoTable;

/**
 * Details of one of the mother's to-dos: its name, its description and a button that marks it
 * done or not done again.
 */
public class TodoInfoActivity extends Activity implements View.OnClickListener {

	TodoTable todoProvider;
	/** the to-do's row id (Todo._id) */
	int todoId;
	PhotoDetail currentTodo;

	TextView titleView;
	Button completeButton;
	View tipView;
	WebView webView;
	View progressView;
	int screenWidth;

	public static void start(Context context, int todoId) {
		Intent intent = new Intent(context, TodoInfoActivity.class);
		intent.putExtra("todo_id", todoId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		setContentView(R.layout.todo_info);

		todoId = getIntent().getIntExtra("todo_id", 0);
		todoProvider = new TodoTable();

		titleView = (TextView) findViewById(R.id.todo_title);
		completeButton = (Button) findViewById(R.id.todo_complete_btn);
		completeButton.setOnClickListener(this);
		tipView = findViewById(R.id.todo_tip);
		webView = (WebView) findViewById(R.id.todo_web);
		progressView = findViewById(R.id.progress);

		// Loads in the background; currentTodo stays null until it has finished.
		new TodoInfoLoadTask(this).execute();
	}

	/** Switches the to-do between done (closed_flag 1) and not done (0) and stores it. */
	public void onClick(View view) {
		// Taps before the to-do has loaded are ignored.
		if (currentTodo == null)
			return;
		if (currentTodo.getType() == 0) {
			currentTodo.setType(1);
			completeButton.setText("取消完成任务");
			tipView.setVisibility(View.VISIBLE);
		} else {
			currentTodo.setType(0);
			completeButton.setText("完成任务");
			tipView.setVisibility(View.GONE);
		}
		todoProvider.updateTodo(this, currentTodo);
		// the list shows a done icon per to-do, so it loads again when shown next
		MomTaskActivity.needReload = true;
	}
}
