/*
 * Lists invited users with their nickname or masked phone, the uid and the masked phone.
 */
package com.quadenex.adapter;

import android.content.Context;
import android.widget.TextView;

import com.quadenex.R;
import com.quadenex.bean.Commission;
import com.quadenex.util.CommonAdapter;
import com.quadenex.util.ViewHolder;

import java.util.List;

public class CommissionAdapter extends CommonAdapter<Commission>{

	public CommissionAdapter(Context context, List<Commission> mDatas,
			int layoutId) {
		super(context, mDatas, R.layout.invitation_item);
	}

	@Override
	public void convert(ViewHolder holder, Commission t) {
		// Keeps the first three digits and everything from index 7 with four stars between them,
		// so 13812345678 becomes 138****5678.
		String phone = t.getuPhone().substring(0, 3)+"****"+t.getuPhone().substring(7);
		TextView name = holder.getView(R.id.TXT_NAME);
		// A null, empty or literal "null" nickname falls back to the masked phone.
		if(t.getPtName() == null || t.getPtName().equals("") || t.getPtName().equals("null")){
			name.setText(phone);
		}else{
			name.setText(t.getPtName());
		}
		holder.setText(R.id.TXT_DATE, t.getUid()).setText(R.id.TXT_PHONE, phone);
	}

}
