/*
 * Binds each address to a row showing name, phone and address; only the default address shows the
 * default label.
 */
package com.quadenex.adapter;

import android.content.Context;
import android.view.View;

import com.quadenex.R;
import com.quadenex.bean.OrderMe;
import com.quadenex.util.CommonAdapter;
import com.quadenex.util.ViewHolder;

import java.util.List;

/** The user's addresses; the default one ("isenable" "1") carries the default label. */
public class MeAddressAdapter extends CommonAdapter<OrderMe> {

	public MeAddressAdapter(Context context, List<OrderMe> mDatas, int layoutId) {
		// The layoutId argument is ignored; rows always use address_item.
		super(context, mDatas, R.layout.address_item);
	}

	@Override
	public void convert(ViewHolder holder, OrderMe t) {
		holder.setText(R.id.TXT_NAME, t.getName()).setText(R.id.TXT_PHONE, t.getPhone())
				.setText(R.id.TXT_ADDRESS, t.getAddress());
		// Comparing against the literal keeps a null isenable from throwing. Any value other than
		// "1" hides the label.
		holder.getView(R.id.TXT_isenable).setVisibility(
				"1".equals(t.getIsenable()) ? View.VISIBLE : View.GONE);
	}
}
