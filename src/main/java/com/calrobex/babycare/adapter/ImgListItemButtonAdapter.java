/*
 * Supplies cells that each show one stored picture, cropped to fill a square view. Each list entry
 * is a file name resolved against the app's private files directory, and a null entry shows the
 * add icon instead. Every getView call builds a new image view and ignores convertView, so no
 * recycled view is reused.
 */
package com.calrobex.babycare.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrobex.babycare.R;
import com.util.ImageView.SquareCenterImageView;

import java.io.File;
import java.util.List;

public class ImgListItemButtonAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mAppList;
	private LayoutInflater mInflater;
	private buttonViewHolder holder;
	private int mScreenWidth;
	private int mScreenHeight;
	private Activity activity;

	public ImgListItemButtonAdapter(Activity activity, List<String> mAppList) {
		this.activity = activity;
		this.mAppList = mAppList;
		this.mContext = activity; // 获取上下文
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The screen height and width are read once, at construction, from the activity's default
		// display.
		Display display = this.activity.getWindowManager().getDefaultDisplay();
		mScreenHeight = display.getHeight();
		mScreenWidth = display.getWidth();
	}

	@Override
	public int getCount() { // 获取条目数量
		return mAppList.size();
	}

	@Override
	public Object getItem(int position) { // 获取数据
		return mAppList.get(position);
	}
	
	public void removeItem(int position) { // 移除数据
		notifyDataSetChanged();
	}
	
	public void updateItem(int position) { // 更新数据
		notifyDataSetChanged();
	}

	private class buttonViewHolder {
		ImageView noteImg;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { // 获取返回的子项布局
		SquareCenterImageView img = new SquareCenterImageView(activity);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// A null entry marks the slot for adding a picture: the list ["a.jpg", null] shows one
		// photo followed by the add icon.
		String file = mAppList.get(position);
		if (file != null) {
			// The name is appended after a "/" to the files directory path, so "a.jpg" becomes
			// <filesDir>/a.jpg.
			File imgFile = new File(mContext.getFilesDir().getPath() + "/"
					+ file);
			Uri uri = Uri.fromFile(imgFile);
			img.setImageURI(uri);
		} else {
			img.setImageResource(R.drawable.icon_add);
		}
		return img;
	}

	@Override
	public long getItemId(int position) { // item的id
		// The row position doubles as the item id.
		return position;
	}
}
