package com.quadenex.adapter;

import android.content.Context;
import android.view.View;

import com.quadenex.R;
import com.quadenex.bean.OrderMe;
import com.quadenex.util.CommonAdapter;
import com.quadenex.util.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/** The user's orders: number, time, what was bought and the amount; unpaid ones (ctid 0) say so. */
public class MeOrderAdapter extends CommonAdapter<OrderMe> {

	public MeOrderAdapter(Context context, List<OrderMe> mDatas, int layoutId) {
		// parseOrder gives null when the reply holds no list.
		super(context, mDatas == null ? new ArrayList<OrderMe>() : mDatas, R.layout.order_item);
	}

	@Override
	public void convert(ViewHolder holder, OrderMe t) {
		holder.setText(R.id.TXT_NUMBER, t.getOrderId()).setText(R.id.tv_time1, t.getUpdateTime())
				.setText(R.id.TXT_NAME, t.getWashType())
				.setText(R.id.TXT_MONEY, "¥" + t.getCxPrice());
		holder.getView(R.id.ID_TXT_QUPAY).setVisibility(t.getCtid() == 0 ? View.VISIBLE : View.GONE);
	}
}
