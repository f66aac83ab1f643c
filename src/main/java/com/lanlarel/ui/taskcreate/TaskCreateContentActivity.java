/*
 * Lets the user write task text of up to 1000 characters, prefilled from the "TaskContent" extra,
 * and hands the text back under the same key when the header button is pressed. A TextWatcher
 * keeps a remaining-characters counter and trims input past the limit: onTextChanged computes the
 * count and saves the text in temp, and afterTextChanged shows the count and does the trimming.
 */
package com.lanlarel.ui.taskcreate;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanlarel.R;
import com.lanlarel.ui.BaseActivity;
import com.lanlarel.utils.Utils;

public class TaskCreateContentActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvWordNum;
	private EditText etTaskContent;
	private Button bSend;
	private CharSequence temp;
	private int selectionStart;
	private int selectionEnd;
	final int MAX_LENGTH = 1000;
	/**
	 * Characters left before the limit. It starts at 1000 so the counter is right before any edit,
	 * and it is recomputed on each change and never drops below 0.
	 */
	int Rest_Length = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_create_content);

		Utils.setTitleBackListener(this);
		Utils.setTitleString(this, getString(R.string.taskcreatecontent_title));

		tvWordNum 			= (TextView)findViewById(R.id.tvWordNum);
		tvWordNum.setText("1000");
		etTaskContent		= (EditText)findViewById(R.id.etTaskContent);
		etTaskContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
   				// Uses the whole field's length, not the size of the change; for example, 1003
   				// characters gives -3, which is then clamped to 0.
   				Rest_Length = MAX_LENGTH - etTaskContent.getText().length();
   				if (Rest_Length < 0 )
   					Rest_Length = 0;
   				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
   				// Shows the value from the previous change, since the new value is only computed
   				// in onTextChanged.
   				tvWordNum.setText(Rest_Length + "");
			}

			@Override
			public void afterTextChanged(Editable s) {
   				tvWordNum.setText(Rest_Length + "");
				selectionStart 	=etTaskContent.getSelectionStart();
				selectionEnd	=etTaskContent.getSelectionEnd();
				if (temp.length() > MAX_LENGTH) {
					Toast.makeText(TaskCreateContentActivity.this, "最多可以输入1000个字", Toast.LENGTH_SHORT).show();
					// Removes the characters over the limit just before the cursor, or from the
					// end when the cursor is too near the start. For example, 1001 characters
					// with the cursor at the end gives delete(1000, 1001).
					int excess = temp.length() - MAX_LENGTH;
					int deleteEnd = selectionEnd;
					int deleteStart = selectionEnd - excess;
					if (deleteStart < 0) {
						deleteStart = MAX_LENGTH;
						deleteEnd = temp.length();
					}
					s.delete(deleteStart, deleteEnd);
					int tempSelection = deleteStart;
					etTaskContent.setText(s);
					etTaskContent.setSelection(tempSelection);
				}
			}
			
		});

		// The header's common_head_home button serves as the finish button here, relabelled and
		// made visible.
		bSend = (Button) findViewById(R.id.common_head_home);
		bSend.setOnClickListener(this);
		bSend.setText(getString(R.string.taskcreatecontent_finish));
		bSend.setVisibility(View.VISIBLE);
		
		Intent oldIntent = getIntent();
				
		// Runs after the watcher is attached, so prefilled text also updates the counter and is
		// trimmed if it runs past the limit.
		etTaskContent.setText(oldIntent.getStringExtra("TaskContent"));
	}

	@Override
	public void onClick(View v) {
		if (v == bSend) {
			Intent intent = new Intent();
			intent.putExtra("TaskContent", etTaskContent.getText().toString());
			// Empty text gives RESULT_CANCELED, but the intent with the empty string is still
			// attached.
			if (etTaskContent.getText().toString().equals("")){
				setResult(RESULT_CANCELED, intent);
			}
			else {
				setResult(RESULT_OK, intent);
			}
			finish();
		}
	}

}
