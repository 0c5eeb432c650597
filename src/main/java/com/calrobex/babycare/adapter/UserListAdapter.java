/*
 * Shows users by name, with a 22dp head picture drawn to the left of the text. A UserInfo whose
 * user_id is -1 is a placeholder row labelled with the add-user string. Other rows show the user's
 * name next to the same bundled head picture. Rows are recycled, and each keeps its holder in its
 * view tag.
 */
package com.calrobex.babycare.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.babycare.R;
import com.calrobex.babycare.entity.UserInfo;
import com.util.Bitmap.BitmapUtil;
import com.util.dip2px.DensityUtil;

import java.util.List;

public class UserListAdapter extends BaseAdapter {
	private Context mContext;
	private List<UserInfo> mAppList;
	private LayoutInflater mInflater;
	private buttonViewHolder holder;

	public UserListAdapter(Context mContext, List<UserInfo> mAppList) {
		this.mContext = mContext; // 获取上下文
		this.mAppList = mAppList;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Swapping the list does not notify. The rows change only after notifyDataSetChanged is
	 * called.
	 */
	public void setmAppList(List<UserInfo> mAppList) {
		this.mAppList = mAppList;
	}

	@Override
	public int getCount() { // 获取条目数量
		return mAppList.size();
	}

	@Override
	public UserInfo getItem(int position) { // 获取数据
		return mAppList.get(position);
	}

	public class buttonViewHolder {
		public ImageView img_btn;
		public TextView textName;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { // 获取返回的子项布局
		if(convertView !=null){
            holder =(buttonViewHolder) convertView.getTag();
        }else{
            convertView = mInflater.inflate(R.layout.item_list, null);
            holder = new buttonViewHolder();
            holder.textName = (TextView) convertView.findViewById(R.id.userName);
            holder.img_btn = (ImageView) convertView.findViewById(R.id.imgIcon);
            convertView.setTag(holder);
        }
		UserInfo user = mAppList.get(position);
		if (user != null) {
			// 22dp is converted to pixels for the current density, and the result is used as both
			// the width and the height of the head drawable.
			int width = DensityUtil.dip2px(mContext, 22);
			int height = DensityUtil.dip2px(mContext, 22);
			// A user_id of -1 marks the add-user entry, which shows the add-user string instead of
			// a name.
			if(user.getUser_id() == -1){
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_head2);
				holder.textName.setCompoundDrawables(BitmapUtil.SetBound(drawable, 0, 0, width, height), null, null,null);
				holder.textName.setText(R.string.addUser);
			}else{
				BitmapFactory.decodeFile(mContext.getFilesDir()
						.getPath() + "/img" + user.getHeadIcon());
				// Both branches draw the bundled head picture. SetBound gives it the 22dp bounds,
				// which setCompoundDrawables requires.
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.img_head2);
				holder.textName.setCompoundDrawables(BitmapUtil.SetBound(drawable, 0, 0, width, height), null, null,null);
				holder.textName.setText(user.getName());
			}
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) { // item的id
		return position;
	}
}
