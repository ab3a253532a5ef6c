/*
 * Renders forum comments. Each row shows the author's nickname or a masked phone, an avatar or a
 * default image, a date and the comment text. When a reply is aimed at someone other than the
 * current user and other than its own author, the text is prefixed with "回 复" and a clickable
 * target name. Tapping the reply label reports the row index to the listener. spanReply,
 * spanTarget, str and viewHolder are shared fields that each getView call overwrites. setNotify
 * swaps in a new list and redraws.
 */
package com.quadenex.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.R;
import com.quadenex.activitys.CommentInfoActivity;
import com.quadenex.bean.BBSInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	private ArrayList<BBSInfo> list_comment;
	private Context context;
	//改变view的类，作为adapter里的项
	public class ViewHolder {
		private ImageView headImg;
		private ImageView img;
		private TextView mNameSet;
		private TextView mContent;
		private TextView mData;
		private TextView tv_user_reply;
	}
	private LayoutInflater inflater;
	private DisplayImageOptions mImageOptions;
	private CommentInfoActivity.OnCommentClickerListener mListener;

	/**
	 * userName is the current user's id and is compared with each comment's target id. mListener
	 * receives the row index when a reply is requested.
	 */
	public CommentAdapter(Context context, ArrayList<BBSInfo> mDataList, String userName, CommentInfoActivity.OnCommentClickerListener mListener) {
		this.context = context;
		this.list_comment = mDataList;
		this.userName = userName;
		this.mListener = mListener;

		inflater = LayoutInflater.from(context);
		//判断是否为空，为空新建，不为空，赋值
		if(null != mDataList){
			list_comment = mDataList;
		}else{
			list_comment = new ArrayList<BBSInfo>();
		}
		// Avatar images are cached in memory and on disk, and EXIF orientation is applied.
		mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(0)
				.showImageForEmptyUri(0)
				.showImageOnFail(0)
				.cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	@Override
	public int getCount() {
		return list_comment.size();
	}
	@Override
	public BBSInfo getItem(int position) {
		return list_comment.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	private String userName;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		//加载Item的布局，在view里面找到各个组件
		Log.i("---116---", position+"");
		// The usual holder pattern: a new row is inflated and its views are stored in a tag, and a
		// recycled row reuses that tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_commentinfo, null);
			viewHolder = new ViewHolder();
			//装载
			viewHolder.headImg = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.imageView2);
			viewHolder.mNameSet = (TextView) convertView.findViewById(R.id.USER_PHONE);
			viewHolder.mContent = (TextView) convertView.findViewById(R.id.content);
			viewHolder.mData = (TextView) convertView.findViewById(R.id.data);
			viewHolder.tv_user_reply = (TextView) convertView.findViewById(R.id.tv_user_reply);
			viewHolder.tv_user_reply.setTag(position);
			//把改变后的数据复制给convertView
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A nickname counts as missing when it is empty or the literal text "null"; the masked
		// phone is then shown instead.
		if(list_comment.get(position).getPtname().equals("null")||list_comment.get(position).getPtname().equals("")||list_comment.get(position).getPtname().isEmpty()){
			String userPhone = list_comment.get(position).getPhone();
			Log.i("userPhone", userPhone);
			// Keeps the first three characters and everything from index 7, so 13812345678 becomes
			// 138***5678. A phone shorter than seven characters gives "".
			String phone = userPhone.length() < 7 ? "" : userPhone.substring(0,3)+"***"+userPhone.substring(7,userPhone.length());
			viewHolder.mNameSet.setText(phone);//如果昵称为空则显示手机号
		}else{
			viewHolder.mNameSet.setText(list_comment.get(position).getPtname());//如果昵称非空则显示昵称
		}
		//赋值用户头像
		if(!list_comment.get(position).getUserimg().equals(null)&&!list_comment.get(position).getUserimg().equals("null")&&!list_comment.get(position).getUserimg().isEmpty()){
			viewHolder.headImg.setVisibility(View.VISIBLE);//如果用户头像非空，则显示头像
			viewHolder.img.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(list_comment.get(position).getUserimg(), viewHolder.headImg, mImageOptions);
		}else{
			viewHolder.img.setVisibility(View.VISIBLE);//如果用户头像为空，则显示默认头像
			viewHolder.headImg.setVisibility(View.GONE);
		}
		viewHolder.mData.setText(list_comment.get(position).getRedate());
		String targetName;
		// The target's nickname is used when present; otherwise the masked target phone is used.
		if(!list_comment.get(position).getTargetName().equals("null")&&!list_comment.get(position).getTargetName().equals("")&&!list_comment.get(position).getTargetName().isEmpty()){
			targetName = list_comment.get(position).getTargetName();
		}else{
			String tarPhone = list_comment.get(position).getTargetPhone();
			// Same masking as the author's phone, with "" for a null or shorter phone than seven
			// characters.
			targetName = tarPhone == null || tarPhone.length() < 7 ? "" : tarPhone.substring(0,3)+"***"+tarPhone.substring(7, tarPhone.length());
		}
		spanReply = new ClickableSpan(){
			@Override
			public void onClick(View arg0) {
				Toast.makeText(context, "jinlaile", Toast.LENGTH_SHORT).show();
				mListener.setOnCommentClickerListener(index, true);
			}
			@Override
			public void updateDrawState(TextPaint ds) {
			}
		};
		// The target name is drawn blue with no underline, and tapping it shows a toast.
		spanTarget = new ClickableSpan(){
			@Override
			public void onClick(View arg0) {
				Toast.makeText(context, "111", Toast.LENGTH_LONG).show();
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				ds.setColor(Color.parseColor("#0000ff"));
			}
		};
		// The prefix appears only when the target id differs from both the current user and the
		// comment's source id, so replies to yourself or to your own post show plain text.
		if(!getItem(position).getTargeid().equals(userName)&&!getItem(position).getTargeid().equals(getItem(position).getSourceid())){
			str = new SpannableString(" 回 复 "+targetName + " : "+getItem(position).getRecontext());
			// " 回 复 " is five characters, so the name starts at index 5. The span runs from 4 to
			// length+5 and covers the space before the name and the name itself. For a target
			// "138***5678" that is 4 to 15.
			str.setSpan(spanTarget, 4, targetName.length()+5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.mContent.setText(str);
		}else{
			str = new SpannableString(getItem(position).getRecontext());
			viewHolder.mContent.setText(str);
		}
		// The tag and the listener are reset on every bind, so a recycled row reports its current
		// index and not the index it was created for.
		viewHolder.tv_user_reply.setTag(position);	//设置评论回复
		viewHolder.tv_user_reply.setOnClickListener(new View.OnClickListener() { //设置监听事件
			@Override
			public void onClick(View v) { //响应点击事件
				mListener.setOnCommentClickerListener(index, true);
			}
		});
		return convertView;
	}
	ClickableSpan spanReply;
	ClickableSpan spanTarget;
	SpannableString str;
	private ViewHolder viewHolder;
	/**
	 * The list reference is replaced rather than copied into; null becomes an empty list before
	 * the redraw.
	 */
	public void setNotify(ArrayList<BBSInfo> mDataList){
		if(null != mDataList){
			list_comment = mDataList;
		}else{
			list_comment = new ArrayList<BBSInfo>();
		}
		notifyDataSetChanged();//刷新状态，再给listView赋值，
	}//如果有数据就显示数据
}
