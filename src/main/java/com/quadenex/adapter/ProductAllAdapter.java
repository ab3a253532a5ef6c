/*
 * Each row binds a category's name and gives its inner grid a fresh adapter over that category's
 * product list. A tap on a product starts the shop list with that product's id and name.
 */
package com.quadenex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.quadenex.R;
import com.quadenex.activitys.publics.FragmenShoplistinfo;
import com.quadenex.bean.OrderMe;
import com.quadenex.bean.ProductBean;
import com.quadenex.util.CommonAdapter;
import com.quadenex.util.NoScrollGridView;
import com.quadenex.util.ViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * All product categories: each row is a category name over a grid of its products; a tapped
 * product opens its shop list.
 */
public class ProductAllAdapter extends CommonAdapter<OrderMe> {

	/**
	 * Built once and shared by every inner grid, so all product images use the same placeholder
	 * and caching.
	 */
	private DisplayImageOptions mImageOptions;

	public ProductAllAdapter(Context context, List<OrderMe> mDatas, int layoutId) {
		// The layoutId argument is ignored; rows always use product_all_classify.
		super(context, mDatas, R.layout.product_all_classify);
		this.mImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.photo).showImageForEmptyUri(R.drawable.photo)
				.showImageOnFail(R.drawable.photo).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true).build();
	}

	@Override
	public void convert(ViewHolder holder, OrderMe t) {
		holder.setText(R.id.TXT_CLASSPRODUCT, t.getRname());
		NoScrollGridView gridView = holder.getView(R.id.gridView);
		// Captured as final so the click listener indexes the same list the grid adapter shows. A
		// null list here would fail on the first bind.
		final List<ProductBean> products = t.getProductList();
		// A new adapter is set on every bind, because a recycled row may still hold another
		// category's grid.
		gridView.setAdapter(new CommonAdapter<ProductBean>(mContext, products, R.layout.product_item) {
			@Override
			public void convert(ViewHolder holder, ProductBean bean) {
				holder.setText(R.id.online_user_list_item_textview, bean.getParam_name());
				ImageView img = holder.getView(R.id.ID_IMG_SHOP);
				ImageLoader.getInstance().displayImage(bean.getParam_imgpath(), img, mImageOptions);
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, FragmenShoplistinfo.class);
				// position comes from the grid, whose order matches products, so it picks the
				// tapped product.
				intent.putExtra("paramid", products.get(position).getParamid());
				intent.putExtra("param_name", products.get(position).getParam_name());
				mContext.startActivity(intent);
			}
		});
	}
}
