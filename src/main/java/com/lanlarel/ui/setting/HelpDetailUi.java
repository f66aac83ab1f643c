/*
 * Shows one help entry. The title and answer are read from the launching intent under ASK_TITLE
 * and ASK_ANSWER, and the answer is rendered with Html.fromHtml. The back button closes the screen
 * with a slide animation.
 */
package com.lanlarel.ui.setting;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.lanlarel.R;
import com.lanlarel.ui.BaseActivity;

/**
   帮助文档 详情界面
 */
public class HelpDetailUi extends BaseActivity {

	/**
	 * Intent extra keys that HelpCenterActivity fills when it opens this screen.
	 */
	public static final String ASK_TITLE = "ask_title";
	public static final String ASK_ANSWER = "ask_answer";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_help_detail);
		findViewById(R.id.common_head_home).setVisibility(View.GONE);
		((TextView) findViewById(R.id.common_head_title))
				.setText(R.string.help_detail);
		findViewById(R.id.common_head_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.slide_in_left,
								R.anim.slide_rignt_out);
					}
				});
		((TextView) findViewById(R.id.issue_tv)).setText(getIntent()
				.getStringExtra(ASK_TITLE));
		((TextView) findViewById(R.id.answer_tv)).setText(Html.fromHtml(getIntent()
				.getStringExtra(ASK_ANSWER)));
	}
}
