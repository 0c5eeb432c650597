/*
 * Lists sorts, each with an icon and a month label, in one of two modes chosen by mCheck. In
 * browse mode, tapping a row opens ListSortNoteActivity and passes the sort's id as the int extra
 * "sortId". In check mode, tapping a row flips its flag in isChice and refreshes the activity's
 * select-all indicator (view tv1). isChice holds one flag per row position: setmCheck rebuilds it
 * with every flag cleared, and setmAppList rebuilds it only when the list length changes.
 * getIsChice exposes the live array for callers that act on the selection.
 */
package com.calrobex.babycare.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.babycare.ListSortNoteActivity;
import com.calrobex.babycare.R;
import com.calrobex.babycare.entity.Sort;
import com.util.Bitmap.BitmapUtil;
import com.util.dip2px.DensityUtil;

import java.util.List;

public class SortListItemButtonAdapter extends BaseAdapter {
	private Activity mContext;
	private List<Sort> mAppList;
	/**
	 * The empty starting array lets getIsChice and ViewChiceState run before any mode is set.
	 */
	private boolean[] isChice = new boolean[0];
	private boolean mCheck;
	private LayoutInflater mInflater;
	private buttonViewHolder holder;

	public SortListItemButtonAdapter(Activity mContext, List<Sort> mAppList) {
		this.mAppList = mAppList;
		this.mContext = mContext; // 获取上下文
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Flips the selection at one position and redraws the rows. The position must lie within the
	 * array.
	 */
	public void chiceState(int _position) {
		isChice[_position] = !isChice[_position];
		this.notifyDataSetChanged();
	}

	public void setmCheck(boolean mCheck) {
		this.mCheck = mCheck;
		// A mode change always discards earlier selections, and the new array has one slot per
		// current sort.
		this.isChice = new boolean[mAppList.size()];
	}

	public boolean[] getIsChice() {
		return isChice;
	}

	public void setmAppList(List<Sort> mAppList) {
		this.mAppList = mAppList;
		// The flags are kept only when the length matches: going from 4 sorts to 4 sorts keeps the
		// old flags, while going from 4 to 5 clears them all.
		if (mAppList.size() != isChice.length) {
			this.isChice = new boolean[mAppList.size()];
		}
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

		ImageView sortImg;
		TextView sortDate;
		CheckedTextView sortCheck;
		RelativeLayout sortLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { // 获取返回的子项布局
		// Holder pattern: a recycled row gives back its holder through getTag, and a fresh row is
		// inflated and tagged once.
		if(convertView !=null){
            holder =(buttonViewHolder) convertView.getTag();
        }else{
            convertView = mInflater.inflate(R.layout.item_sort, null);
            holder = new buttonViewHolder();
            holder.sortImg = (ImageView) convertView.findViewById(R.id.sortImg);
            holder.sortDate = (TextView) convertView.findViewById(R.id.sortDate);
            holder.sortCheck = (CheckedTextView) convertView.findViewById(R.id.sortCheck);
            holder.sortLayout = (RelativeLayout) convertView.findViewById(R.id.sortLayout);
            convertView.setTag(holder);
        }
		Sort sort = mAppList.get(position);
		if (sort != null) {
			// The icon file is looked up as <filesDir>/<sortIcon>. decodeFile yields null when the
			// file is absent or cannot be decoded.
			Bitmap bitmap = BitmapFactory.decodeFile(mContext.getFilesDir()
					.getPath() + "/" + sort.getSortIcon());
			if (bitmap == null) {
				// The fallback is the bundled menu picture with 6dp rounded corners, converted to
				// pixels for this screen. A decoded icon file is shown without rounding.
				bitmap = BitmapFactory
						.decodeResource(mContext.getResources(),
								R.drawable.img_menu_pic_xhdpi);
				bitmap = BitmapUtil.ToRoundCorner(bitmap,
						DensityUtil.dip2px(mContext, 6f));
			}
			holder.sortImg.setImageBitmap(bitmap);
			// The month label needs the context, which is passed to the Sort.
			holder.sortDate.setText(sort.getSortDateMonth(mContext));
			if (mCheck) {
				holder.sortCheck.setVisibility(View.VISIBLE);
				// The listener is replaced on each bind, because the recycled row may previously
				// have held another position.
				holder.sortLayout.setOnClickListener(new ChiceStateBtnListener(position));
				if (isChice[position] == true) {
					holder.sortCheck.setChecked(true);
				} else {
					holder.sortCheck.setChecked(false);
				}
			} else {
				holder.sortCheck.setVisibility(View.GONE);
				holder.sortLayout.setOnClickListener(new IntentBtnListener(position));
			}
		}
		return convertView;
	}

	/**
	 * 判定是否全部选中的方法
	 */
	public void ViewChiceState() {
		boolean[] check = this.getIsChice();
		boolean yes = false;
		// Any cleared flag sets yes, and then the not-all icon is drawn. An empty array leaves yes
		// false, so the all-selected icon appears.
		for (int i = 0; i < check.length; i++) {
			if (!check[i]) {
				yes = true;
			}
		}
		// Each icon gets bounds of a 20dp square at 0,0, because setCompoundDrawables uses the
		// bounds already set on the drawable.
		if (yes) {
			((TextView) mContext.findViewById(R.id.tv1))
					.setCompoundDrawables(BitmapUtil.SetBound(mContext.getResources()
							.getDrawable(R.drawable.icon_check_all_false),0,0, DensityUtil.dip2px(mContext,20), DensityUtil.dip2px(mContext,20)), null,
							null, null);
		} else {
			((TextView) mContext.findViewById(R.id.tv1))
					.setCompoundDrawables(BitmapUtil.SetBound(mContext.getResources()
							.getDrawable(R.drawable.icon_check_all_true),0,0, DensityUtil.dip2px(mContext,20), DensityUtil.dip2px(mContext,20)), null,
							null, null);
		}
	}

	@Override
	public long getItemId(int position) { // item的id
		return position;
	}

	/**
	 * item项目点击事件
	 */
	class IntentBtnListener implements View.OnClickListener {
		private int currentPosition = 0;
		private Sort sort;

		IntentBtnListener(int pos) {
			currentPosition = pos;
			// The Sort is taken at bind time. Only its id travels to the next screen.
			sort = mAppList.get(currentPosition);
		}

		@Override
		public void onClick(View arg0) { // 点击事件
			// 把id传给sort笔记列表
			Intent intent = new Intent();
			Bundle mbundle = new Bundle();
			// ListSortNoteActivity receives the id under the key "sortId".
			mbundle.putInt("sortId", sort.getId());
			intent.putExtras(mbundle);
			// 定义要跳转的页面
			intent.setClass(mContext, ListSortNoteActivity.class);
			// 打开新页面
			mContext.startActivity(intent);
		}
	}

	/**
	 * 点击选中
	 */
	class ChiceStateBtnListener implements View.OnClickListener {
		private int currentPosition = 0;

		ChiceStateBtnListener(int pos) {
			currentPosition = pos;
		}

		@Override
		public void onClick(View arg0) { // 点击事件
			// Toggle first, then re-evaluate the select-all icon against the updated flags.
			chiceState(currentPosition);
			// 判断是否全被选中
			ViewChiceState();
		}
	}
}
