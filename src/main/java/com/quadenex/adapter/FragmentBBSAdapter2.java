/*
 * Binds each forum post in an OrderMe list to a bbs_item row showing the poster's name or masked
 * phone, avatar, text, date, an image grid, a nested reply list and a like count. Tapping a grid
 * image opens ImagePagerActivity at that image's index. Tapping reply opens CommentInfoActivity
 * with the whole post. Tapping like posts to the server; when the reply's state is 1, the stored
 * count goes up by one and the rows are redrawn through changeSelected. All like requests share
 * the one ProgressDialog and AsyncHttpClient built in the constructor, and the dialog is dismissed
 * on success and on both failure paths.
 */
package com.quadenex.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.IConstants;
import com.quadenex.R;
import com.quadenex.activitys.CommentInfoActivity;
import com.quadenex.bean.BBSInfo;
import com.quadenex.bean.OrderMe;
import com.quadenex.gridviewimg.ImagePagerActivity;
import com.quadenex.kernel.DataPackage;
import com.quadenex.kernel.KernelManager;
import com.quadenex.util.MyListView;
import com.quadenex.util.NoScrollGridView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentBBSAdapter2 extends BaseAdapter {
	private ArrayList<OrderMe> mArrayList;
	ViewHolder viewHolder = null;
	private ProgressDialog mProgressDag;
	private LayoutInflater inflater; // 动态布局映射
	// 获取图片加载实例
	private DisplayImageOptions mImageOptions;
	private AsyncHttpClient mHttpClient;
	private Context mContext;

	public FragmentBBSAdapter2(Context context, ArrayList<OrderMe> arrayList) {
		this.mContext = context;
		this.mArrayList = arrayList;
		inflater = LayoutInflater.from(mContext);
		// A null list is swapped for an empty one, so getCount and getItem never dereference null;
		// setNotify keeps the same rule.
		if (mArrayList != null) {
			this.mArrayList = arrayList;
			Log.i("60mArrayList", mArrayList.size() + "");
		} else {
			this.mArrayList = new ArrayList<OrderMe>();
			Log.i("63mArrayList", mArrayList.size() + "");
		}

		// Shared by every row's like request: it is shown before each post and dismissed in each
		// response callback.
		mProgressDag = new ProgressDialog(context);
		mProgressDag.setMessage(getString(R.string.loading));

		mHttpClient = new AsyncHttpClient();

		// Built once and reused for every avatar load, with memory and disk caching and resource
		// id 0 for the loading, empty and failure images.
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(0).showImageForEmptyUri(0).showImageOnFail(0)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();

	}

	private CharSequence getString(int resId) {
		return mContext.getString(resId);
	}

	/**
	 * Only redraws; the like handler calls it after changing a post's count in mArrayList.
	 */
	public void changeSelected() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public OrderMe getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row inflates bbs_item and caches its views in a ViewHolder on the tag, while a
		// recycled row reuses that holder. This is why each branch below sets visibility both
		// ways: otherwise a row would keep the previous post's state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.bbs_item, null);
			viewHolder = new ViewHolder();
			viewHolder.headImg = (ImageView) convertView
					.findViewById(R.id.imageView1);// 用户头像
			viewHolder.img = (ImageView) convertView.findViewById(R.id.imageView2);// 默认头像
			viewHolder.mNameSet = (TextView) convertView//用户名字 或者 手机号
					.findViewById(R.id.USER_PHONE);
			viewHolder.mContent = (TextView) convertView // 用户内容
					.findViewById(R.id.content);

			viewHolder.mData = (TextView) // 日期
			convertView.findViewById(R.id.data);

			viewHolder.gridView = (NoScrollGridView) convertView// 图片
					.findViewById(R.id.GridView);

			viewHolder.listview = (MyListView) convertView// 回复信息
					.findViewById(R.id.listview);
			// 回复信息布局
			viewHolder.layoutListview = (LinearLayout) convertView
					.findViewById(R.id.LinearLisrview);
			// 点赞 TextView
			viewHolder.tv_user_like = (TextView) convertView
					.findViewById(R.id.TXT_like);
			// 回复 TextView
			viewHolder.tv_user_reply = (TextView) convertView
					.findViewById(R.id.TXT_interact);
			viewHolder.tv_user_reply.setTag(position);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			viewHolder.tv_user_reply.getTag();
		}

		// 为控件赋值
		final int index = position;
		final OrderMe t = getItem(position);
		int num = mArrayList.get(position).getNum();

		// Keeps the first three characters and everything from the eighth on, e.g. 12345678901
		// becomes 123***8901; a null phone or one shorter than 7 characters gives an empty string.
		String phone = t.getmPhone() == null || t.getmPhone().length() < 7 ? "" : t.getmPhone().substring(0, 3)
				+ "***" + t.getmPhone().substring(7, t.getmPhone().length());
		 
		// The username is shown unless it is empty or the literal text "null", in which case the
		// masked phone is used instead.
		if (t.getUsername().equals("null") || t.getUsername().equals("")
				|| t.getUsername().isEmpty()) {
			viewHolder.mNameSet.setText(phone);
		} else {
			viewHolder.mNameSet.setText(t.getUsername());
		}
		// 头像问题
		if (t.getUserimg() == null
				|| t.getUserimg().equals("null") || t.getUserimg().isEmpty()) {
			// With no avatar URL (null, empty or "null"), the default image shows and the loaded
			// one is hidden; otherwise it is the reverse, and ImageLoader fills headImg
			// asynchronously.
			viewHolder.img.setVisibility(View.VISIBLE);
			viewHolder.headImg.setVisibility(View.GONE);
		} else {
			viewHolder.headImg.setVisibility(View.VISIBLE);
			viewHolder.img.setVisibility(View.GONE);

			// Any exception from the loader is printed and the row goes on rendering.
			try {
				ImageLoader.getInstance().displayImage(t.getUserimg(),
						viewHolder.headImg, mImageOptions);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Empty or "null" text hides the content view rather than leaving a blank line.
		if (t.getContent().equals("") || t.getContent().equals("null")
				|| t.getContent().isEmpty()) {
			viewHolder.mContent.setVisibility(View.GONE);
		} else {
			viewHolder.mContent.setVisibility(View.VISIBLE);
			viewHolder.mContent.setText(t.getContent());
		}

		viewHolder.mData.setText(t.getData());

		// Hidden by default so a recycled row never shows the previous post's grid.
		viewHolder.gridView.setVisibility(View.GONE);
		// 图片
		if (t.getPostImg().equals("") || t.getPostImg().equals("null")
				|| t.getPostImg().isEmpty()) {
			viewHolder.gridView.setVisibility(View.GONE);
		} else {
			// Visibility is decided by the getPostImg string, while the URL array from getPostimg
			// feeds both the grid adapter and the pager. A tap passes that array and the tapped
			// index, e.g. the third image opens the pager at index 2.
			viewHolder.gridView.setVisibility(View.VISIBLE);
			BBSInfoAdapter adapter = new BBSInfoAdapter(t.getPostimg(),
					mContext);
			viewHolder.gridView.setAdapter(adapter);
			viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					imageBrower(position, t.getPostimg());
				}

				private void imageBrower(int position, String[] urls) {
					Intent intent = new Intent(mContext,
							ImagePagerActivity.class);
					intent.putExtra("image_urls", urls);
					intent.putExtra("image_index", position);
					mContext.startActivity(intent);
				}
			});
		}

		// A transparent selector, so tapping a reply row shows no highlight.
		viewHolder.listview.setSelector(new ColorDrawable(0));

		// BBSInfo
		ArrayList<BBSInfo> replyList = t.getReplyinfo();
		Log.i("---209ArrayList<BBSInfo>-----", replyList.toString());
		// Replies get a fresh CommentReplyAdapter built with the poster's userid; with no replies
		// the whole reply section is hidden. replyList must not be null, since toString and size
		// are called on it.
		if (replyList.size() > 0) {
			CommentReplyAdapter adapter = new CommentReplyAdapter(mContext, replyList,
					t.getUserid());
			adapter.setNotify(replyList);
			viewHolder.listview.setAdapter(adapter);
			viewHolder.layoutListview.setVisibility(View.VISIBLE);
		} else {
			viewHolder.layoutListview.setVisibility(View.GONE);
		}

		viewHolder.tv_user_reply.setTag(position);
		
		 //点击直接回复跳转页面并传递参数；
		viewHolder.tv_user_reply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, CommentInfoActivity.class);
				// The whole OrderMe is passed to the detail screen as an extra under "key".
				intent.putExtra("key", t);
				mContext.startActivity(intent);
			}
		});

		

		// 点赞
		viewHolder.tv_user_like.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// index is the final copy of this row's position captured by the listener.
				HttpPostItem(index);
			}

			private void HttpPostItem(final int position) {
				// The like is stamped with the device's local time as yyyy-MM-dd HH:mm:ss and sent
				// with the post's id and the poster's userid.
				SimpleDateFormat sDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				final String dateStr = sDateFormat.format(curDate);
				mProgressDag.show();
				mHttpClient.post(mContext, "http://server.example/crapid/rapid.php?", DataPackage
						.getBBSlikeParam(getItem(position).getId(), getItem(
								position).getUserid(), dateStr),
						new JsonHttpResponseHandler() {
							public void onSuccess(int statusCode,
									Header[] headers, JSONObject response) {
								mProgressDag.dismiss();
								try {
									parselikeItemResult(response);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							private void parselikeItemResult(JSONObject response)
									throws JSONException {
								String ret;
								// Only state 1 counts as a successful like: the count in
								// mArrayList rises by one, e.g. 4 to 5, and the list redraws to
								// show it. Any other state just shows the server's info in a
								// toast.
								if (response.getInt("state") == 1) {
									int numNew = mArrayList.get(position)
											.getNum() + 1;
									mArrayList.get(position).setNum(numNew);
									changeSelected();
									ret = response.getString("info");
									Toast.makeText(mContext, ret,
											Toast.LENGTH_SHORT).show();
									Log.i("=====", ret);
								} else {
									ret = response.getString("info");
									Toast.makeText(mContext, ret,
											Toast.LENGTH_SHORT).show();
								}
							}

							// Both failure overloads close the dialog and show the network error
							// alert.
							public void onFailure(int statusCode,
									Header[] headers, Throwable throwable,
									JSONObject errorResponse) {
								Log.i(" ====================", "107");
								mProgressDag.dismiss();
								networkError(IConstants.ERROR_NETWORK);
							}

							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable) {
								Log.i(" ====================", "113"
										+ "-----------" + responseString);
								mProgressDag.dismiss();
								networkError(IConstants.ERROR_NETWORK);
							}
						});
			}
		});
		// A count of zero or below shows only the label; otherwise the count follows it, e.g. 3
		// shows 赞  3.
		if (num <= 0) {
			Log.i("----292-----", num + "");
			viewHolder.tv_user_like.setText("赞 ");
		} else {
			Log.i("----296-----", num + "");
			viewHolder.tv_user_like.setText("赞  " + num);
		}

		return convertView;
	}

	/**
	 * Caches one row's views, so findViewById runs only when a row is inflated.
	 */
	public class ViewHolder {
		private NoScrollGridView gridView;

		private TextView mNameSet;

		private TextView mContent;

		private TextView mData;

		private TextView tv_user_reply;

		private ImageView headImg, img;

		private MyListView listview;

		private TextView tv_user_like;

		private LinearLayout layoutListview;
	}

	/**
	 * Shows a modal alert with the message KernelManager maps from the error code, plus an OK
	 * button that only closes it. It then dismisses the loading dialog as well.
	 */
	public void networkError(int error) {
		AlertDialog.Builder alertBuild = new AlertDialog.Builder(mContext);
		alertBuild.setMessage(KernelManager.getErrorMsg(mContext, error));
		alertBuild.setTitle(R.string.app_name);
		alertBuild.setIcon(R.drawable.ic_launcher);
		alertBuild.setPositiveButton(getString(R.string.ok),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		alertBuild.create().show();
		mProgressDag.dismiss();
	}

	/**
	 * Replaces the backing list, turning null into an empty list as the constructor does, and
	 * redraws all rows.
	 */
	public void setNotify(ArrayList<OrderMe> mDataList) {
		if (mDataList != null) {
			this.mArrayList = mDataList;
		} else {
			this.mArrayList = new ArrayList<OrderMe>();
			Log.i("406mArrayList", mArrayList.size() + "");
		}
		notifyDataSetChanged();
	}

}
