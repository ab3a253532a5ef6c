/*
 * Renders reply lines under a comment, either as "name 回 复 target : text" or as "name: text". The
 * author name is a blue clickable span that shows a toast. The target name is a blue span that
 * does nothing when tapped. clearList and updateList change the held list in place without
 * redrawing, while setNotify replaces the list and redraws. getView overwrites the shared span and
 * holder fields on every call.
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
import android.widget.TextView;
import android.widget.Toast;

import com.quadenex.R;
import com.quadenex.bean.BBSInfo;

import java.util.ArrayList;
import java.util.List;

public class CommentReplyAdapter extends BaseAdapter {
	private ArrayList<BBSInfo> list;
	private Context mContext;
	//改变view的类，作为adapter里的项
	public class ViewHolder {
		private TextView tv_comment_reply_writer;
		private TextView tv_comment_reply_text;
	}
	
	/**
	 * The list is kept as given with no null check, so getCount relies on the caller passing a
	 * list.
	 */
	public CommentReplyAdapter(Context mContext, ArrayList<BBSInfo> mDataList, String userName) {
		//获取界面显示内容
		this.mContext = mContext;
		this.userName = userName;
		//将传过来的mDataList赋给list
		this.list = mDataList;
		inflater = LayoutInflater.from(mContext);
	}
	//返回  list的数量
	public int getCount() {
		return list.size();
	}
	//清空list
	public void clearList() {
		list.clear();
	}
	//更新List中的数据
	public void updateList(List<BBSInfo> list_comment) {
		list.addAll(list_comment);
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	ClickableSpan spanReply;
	ClickableSpan spanTarget;
	SpannableString str;
	private ViewHolder viewHolder;
	private LayoutInflater inflater;
	private String userName;
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only the reply text view is stored in the holder; tv_comment_reply_writer is never
		// filled.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment_reply, null);

			viewHolder = new ViewHolder();
			viewHolder.tv_comment_reply_text = (TextView) convertView.findViewById(R.id.tv_comment_reply_text);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		spanReply = new ClickableSpan() {
			@Override
			public void onClick(View arg0) {
				Toast.makeText(mContext, "jinlaile", Toast.LENGTH_LONG).show();
			}
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				ds.setColor(Color.parseColor("#0000ff"));
			}
		};
		spanTarget = new ClickableSpan() {
			
			@Override
			public void onClick(View arg0) {
			}
			
			@Override
			public void updateDrawState(TextPaint ds) {
				ds.setUnderlineText(false);
				ds.setColor(Color.parseColor("#0000ff"));
			}
		};
		String name ;
		if(list.get(position).getPtname().equals("null")||list.get(position).getPtname().equals("")||list.get(position).getPtname().isEmpty()){
			// The phone is masked as in 13812345678 to 138***5678. A null phone or one shorter
			// than seven characters throws inside the try block, and the name falls back to "".
			try{
				String userPhone = list.get(position).getPhone();
				Log.d("Log","position is : "+ position+"    num is : "+userPhone+"    list is : "+list.toString());
				 name = userPhone.substring(0,3)+"***"+userPhone.substring(7,userPhone.length());
			}catch(Exception e){
				e.printStackTrace();
				name = "";
			}//如果昵称为空则显示手机号
		}else{
			name = list.get(position).getPtname();//如果昵称非空则显示昵称
		}
		String targetName;
		if(list.get(position).getTargetName().equals("null")||list.get(position).getTargetName().equals("")||list.get(position).getTargetName().isEmpty()){
			String tarPhone = list.get(position).getTargetPhone();
			// The target phone is masked the same way, with a length check instead of a catch;
			// null or short phones give "".
			targetName = tarPhone == null || tarPhone.length() < 7 ? "" : tarPhone.substring(0,3)+"***"+tarPhone.substring(7, tarPhone.length());
		}else{
			targetName = list.get(position).getTargetName();
		}
		// The target is named only when it differs from the current user and from the reply's own
		// source.
		if(!list.get(position).getTargeid().equals(userName)&&!list.get(position).getTargeid().equals(list.get(position).getSourceid())){
			str = new SpannableString(name + " 回 复 "+targetName + " : "+list.get(position).getRecontext());
			// The author span covers exactly the name. When the name is "", the span is empty and
			// has no effect.
			str.setSpan(spanReply, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// For name "Tom", the text is "Tom 回 复 X…". Index 7 is the space before the target and
			// the target starts at 8. The span runs from 7 to 8 plus the target's length.
			str.setSpan(spanTarget, name.length()+4, name.length()+5+targetName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.tv_comment_reply_text.setText(str);
		}else{
			str = new SpannableString(name +": "+list.get(position).getRecontext());
			str.setSpan(spanReply, 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.tv_comment_reply_text.setText(str);
		}
		return convertView;
	}
	//赋值
	public void setNotify(ArrayList<BBSInfo> mDataList) {
		//如果有数据就显示数据
		if (null != mDataList) {
			this.list = mDataList;
		} else {
			this.list = new ArrayList<BBSInfo>();
		}
		//刷新状态
		notifyDataSetChanged();
	}
}
