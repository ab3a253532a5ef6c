/*
 * Shows commission rows in the commission_item layout with a 1-based row number, the month and the
 * count.
 */
package com.quadenex.adapter;

import android.content.Context;

import com.quadenex.R;
import com.quadenex.bean.Commission;
import com.quadenex.util.CommonAdapter;
import com.quadenex.util.ViewHolder;

import java.util.List;

public class CommissionDetailAdapter extends CommonAdapter<Commission> {

	public CommissionDetailAdapter(Context context, List<Commission> mDatas,
			int layoutId) {
		super(context, mDatas, R.layout.commission_item);
	}

	@Override
	public void convert(ViewHolder holder, Commission t) {
		// The holder position starts at 0, so the first row shows "1" in TXT_MONTH.
		int position = holder.getPosition();
		
		holder.setText(R.id.TXT_MONTH, (position+1)+"").setText(R.id.TXT_COUNT, t.getMonth())
		.setText(R.id.TXT_MONRY, t.getCount());
	}

}
