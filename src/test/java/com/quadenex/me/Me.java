package com.quadenex.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.quadenex.R;
import com.quadenex.TestSupport;
import com.quadenex.activitys.ActivityMain;

/** Steps the me-area tests share: the me tab, the rows a list shows. */
final class Me {

	private Me() {
	}

	static ActivityMain meTab() throws Exception {
		ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
		a.findViewById(R.id.btn_me).performClick();
		TestSupport.pump(200);
		return a;
	}

	/** Taps an entry of the me tab; the intent it starts. */
	static Intent tap(ActivityMain a, int id) {
		ViewGroup box = (ViewGroup) a.findViewById(R.id.fragment);
		for (int i = 0; i < box.getChildCount(); i++) {
			if (box.getChildAt(i).getVisibility() == View.VISIBLE) {
				box.getChildAt(i).findViewById(id).performClick();
			}
		}
		return shadowOf(a).getNextStartedActivity();
	}

	/** The rows the list shows, without an XListView's header. */
	static List<View> rows(ListView lv) {
		ListAdapter ad = lv.getAdapter();
		if (ad instanceof HeaderViewListAdapter) {
			ad = ((HeaderViewListAdapter) ad).getWrappedAdapter();
		}
		List<View> out = new ArrayList<View>();
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			out.add(ad.getView(i, null, lv));
		}
		return out;
	}

	/** Waits for the dialog that shows a reply (not the progress dialog), checks its text and presses OK. */
	static void answered(String info) throws Exception {
		AlertDialog d = TestSupport.dialog();
		assertEquals(info, shadowOf(d).getMessage().toString());
		TestSupport.ok(d);
	}
}
