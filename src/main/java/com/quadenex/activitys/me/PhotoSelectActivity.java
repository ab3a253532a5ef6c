/*
 * Lists every image path from the media store, newest modified first, in a grid whose adapter
 * limits the selection. The right title button returns the selection with code 1; Back returns no
 * data.
 */
package com.quadenex.activitys.me;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadenex.R;
import com.quadenex.adapter.ImageAdapter;

import java.util.ArrayList;

/**
 * Picks pictures from the device's images for a post. "size" is the caller's picture count plus
 * its "add" tile, so at most 10 - size more may be chosen (9 in all). Hands back result 1 with
 * the chosen paths as "choosePhoto".
 */
public class PhotoSelectActivity extends Activity implements OnClickListener {
	private ArrayList<String> mImgs = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_gridview_img);
		// A missing "size" counts as 1, allowing 9 picks; size 4, three pictures plus the add
		// tile, allows 6.
		int size = getIntent().getIntExtra("size", 1);

		TextView title = (TextView) findViewById(R.id.ID_TXT_TITLE);
		title.setText(R.string.photo_select);
		ImageView back = (ImageView) findViewById(R.id.IMG_BACK);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		TextView finish = (TextView) findViewById(R.id.RIGHT_TITLE);
		finish.setVisibility(View.VISIBLE);
		finish.setOnClickListener(this);

		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// With a null cursor the grid is empty and the count shows 0.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mImgs.add(cursor.getString(0));
			}
			cursor.close();
		}
		((TextView) findViewById(R.id.id_dir_count)).setText(mImgs.size() + "张");
		GridView gridView = (GridView) findViewById(R.id.image_select_view);
		gridView.setAdapter(new ImageAdapter(this, mImgs, 0, 10 - size));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.IMG_BACK:
			finish();
			break;
		case R.id.RIGHT_TITLE:
			Intent intent = new Intent();
			// The selection is read from ImageAdapter's static list and copied into a new list for
			// the result.
			intent.putExtra("choosePhoto", new ArrayList<String>(ImageAdapter.mSeletedImg));
			setResult(1, intent);
			finish();
			break;
		}
	}
}
