/*
 * Tests the customer service chat in ServiceUi. A typed line is posted once through send_help_msg,
 * and the reply arrives through the app's push message poll. Both lines are stored in the app's
 * SQLite helper, so a new screen shows them again. Older lines are read from that store a page at
 * a time, filtered to the logged-in user.
 */
package com.lanlarel.settings;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.lanlarel.ApplicationContext;
import com.lanlarel.Harness;
import com.lanlarel.R;
import com.lanlarel.bean.ServiceMsg;
import com.lanlarel.ui.setting.ServiceUi;
import com.lanlarel.widget.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Customer service chat: send, the pushed reply, the history kept in SQLite and paged per user. */
public class ServiceTest extends Harness {

	private static ListView list(ServiceUi ui) {
		return ((PullToRefreshListView) ui.findViewById(R.id.data_list)).getRefreshableView();
	}

	/** The rows' text (sender, line), oldest first. */
	private static String rows(ServiceUi ui) {
		ListView list = list(ui);
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < list.getAdapter().getCount() - 1; i++) {
			String[] row = visibleText(list.getAdapter().getView(i, null, list)).split("\n");
			sb.append(row[0]).append(' ').append(row[1]).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void aLineIsSentOnceItsPushedReplyShowsAndBothAreKept() throws Exception {
		loginAs("1001");
		final ServiceUi ui = open(ServiceUi.class, null);
		((EditText) ui.findViewById(R.id.input_et)).setText("充值没有到账");
		ui.findViewById(R.id.send_it).performClick();
		ListView list = list(ui);
		// Rows are drawn several times to check that getting views never posts the line again;
		// exactly one send call and one stored service row must result.
		for (int i = 0; i < 3; i++) {
			list.getAdapter().getView(1, null, list);
		}
		waitForCalls("send_help_msg", 1);
		assertEquals(1, backend.calls("send_help_msg").size());
		assertEquals(1, backend.list("settings_service").size());

		((ApplicationContext) RuntimeEnvironment.getApplication()).startGetPushmsg();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list(ui).getAdapter().getCount() == 4;
			}
		});
		String both = "@小雨 充值没有到账\n@客服 您好，关于充值的问题，请看帮助中心的「充值后元宝没有到账？」。\n";
		assertEquals(both, rows(ui));
		// The screen is closed and opened again, and it shows the same two lines from the
		// database.
		ui.onBackPressed();
		assertEquals(both, rows(open(ServiceUi.class, null)));
	}

	@Test
	public void olderLinesLoadPageByPageForThisUserOnly() throws Exception {
		loginAs("1001");
		// Twenty lines for each of two users are interleaved and written straight into the
		// database with insertServiceMessage, with no backend involved.
		List<ServiceMsg> msgs = new ArrayList<ServiceMsg>();
		for (int i = 1; i <= 20; i++) {
			msgs.add(new ServiceMsg(-1, "0", "1001", "小雨", "我" + i, "2024-05-01 10:00:00", 2, 1));
			msgs.add(new ServiceMsg(-1, "0", "1002", "阿明", "他" + i, "2024-05-01 10:00:00", 2, 1));
		}
		ApplicationContext.getYuDuDBHelper(RuntimeEnvironment.getApplication()).insertServiceMessage(msgs);
		ServiceUi ui = open(ServiceUi.class, null);
		StringBuilder page = new StringBuilder();
		// The first page is the newest 15 of the user's 20 lines (6 to 20), and none of the other
		// user's lines appear.
		for (int i = 6; i <= 20; i++) {
			page.append("@小雨 我").append(i).append('\n');
		}
		assertEquals(page.toString(), rows(ui));
		((PullToRefreshListView) ui.findViewById(R.id.data_list)).getRefreshListener().onRefresh();
		assertEquals("@小雨 我1\n@小雨 我2\n@小雨 我3\n@小雨 我4\n@小雨 我5\n" + page, rows(ui));
	}
}
