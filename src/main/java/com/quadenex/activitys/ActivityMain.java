package com.quadenex.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.quadenex.R;
import com.quadenex.activitys.wash.FragmentBBS;
import com.quadenex.activitys.wash.FragmentEvent;
import com.quadenex.activitys.wash.FragmentMe;
import com.quadenex.activitys.wash.FragmentWashHome;

/**
 * Main screen: four tabs (home, events, forum, me). Each tab's fragment is made once, added the
 * first time its tab is chosen and then only shown or hidden, so it keeps its state. Activity
 * results reach the fragment that asked for them through FragmentActivity.
 */
public class ActivityMain extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/** Screen width in px; the home banner and other screens size their views by it. */
	public static int width;

	private Fragment[] mFragments;
	private Fragment mCurrent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		width = getResources().getDisplayMetrics().widthPixels;

		mFragments = new Fragment[] { new FragmentWashHome(), FragmentEvent.create(),
				FragmentBBS.create(), new FragmentMe() };
		RadioGroup group = (RadioGroup) findViewById(R.id.radio_group);
		group.setOnCheckedChangeListener(this);
		group.check(R.id.btn_first);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment next;
		switch (checkedId) {
		case R.id.btn_event:
			next = mFragments[1];
			break;
		case R.id.btn_bbs:
			next = mFragments[2];
			break;
		case R.id.btn_me:
			next = mFragments[3];
			break;
		default:
			next = mFragments[0];
			break;
		}
		if (next == mCurrent) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCurrent != null) {
			ft.hide(mCurrent);
		}
		if (next.isAdded()) {
			ft.show(next);
		} else {
			ft.add(R.id.fragment, next);
		}
		ft.commit();
		mCurrent = next;
	}
}
