package com.quadenex.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.quadenex.activitys.ActiveActivity;
import com.quadenex.activitys.wash.FragmentWashHome;

import java.util.ArrayList;

/**
 * Home banner pages. The pages are built by FragmentWashHome, which keeps page i's title and
 * image in atxt[i] and simg[i]; a tap on a page opens that activity.
 */
public class BannerAdapter extends PagerAdapter {
	private ArrayList<View> mViewList;
	private Context mContext;

	public BannerAdapter(ArrayList<View> mViewList, Context context) {
		this.mViewList = mViewList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View view = mViewList.get(position);
		// A reload hands the same pages to a new adapter; take a page off its old pager first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ActiveActivity.class);
				intent.putExtra("atxt", FragmentWashHome.atxt[position]);
				intent.putExtra("simg", FragmentWashHome.simg[position]);
				mContext.startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
