/*
 * Binds saved addresses into address_info rows with name, phone and address. It marks with a check
 * the row whose three values all equal the name, phone and address given to the constructor.
 */
package com.quadenex.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.quadenex.R;
import com.quadenex.bean.OrderMe;
import com.quadenex.util.CommonAdapter;
import com.quadenex.util.ViewHolder;

import java.util.List;

public class AddressChangeAdapter extends CommonAdapter<OrderMe> {

	private String name;
	private String phone;
	private String address;
	
	public AddressChangeAdapter(Context context, List<OrderMe> mDatas,
			int layoutId,String name,String phone,String address) {
		super(context, mDatas, R.layout.address_info);
		this.name =name;
		this.phone = phone;
		this.address = address;
	}

	@Override
	public void convert(ViewHolder holder, OrderMe t) {
		
		holder.setText(R.id.TXT_NAME, t.getName()).setText(R.id.TXT_PHONE, t.getPhone()).
				setText(R.id.TXT_ADDRESS, t.getAddress());
		
		TextView mIsenbale = holder.getView(R.id.TXT_isenable);
		TextView mCheck = holder.getView(R.id.TXT_CHECK);
		// The TXT_isenable label is hidden on every row.
		mIsenbale.setVisibility(View.GONE);
		
		// The check mark is only switched when all three stored values are non-empty; otherwise
		// mCheck keeps whatever visibility the layout or a recycled row already had.
		if(!this.name.isEmpty() && !this.phone.isEmpty() && !this.address.isEmpty()){
			if(this.name.equals(t.getName()) && this.phone.equals(t.getPhone()) && this.address.equals(t.getAddress())){
				mCheck.setVisibility(View.VISIBLE);
			}else{
				mCheck.setVisibility(View.GONE);
			}
		}
		
		
	}

}
