/*
 * Lists notes by formatted date, in one of two modes chosen by mCheck. In browse mode, tapping a
 * row opens DetailNoteActivity with that Note attached as a serializable extra. In check mode,
 * tapping a row flips its flag in isChice and then redraws the activity's select-all indicator
 * (view tv1). isChice is indexed by row position, so it has to match the list length: setmCheck
 * reallocates it with every flag cleared, and setmAppList reallocates it only when the size
 * changes. getIsChice returns the live array, so callers read the current selection from it.
 */
package com.calrobex.babycare.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrobex.babycare.DetailNoteActivity;
import com.calrobex.babycare.R;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.entity.Note;
import com.util.Bitmap.BitmapUtil;
import com.util.dip2px.DensityUtil;

import java.util.List;

public class NoteListItemButtonAdapter extends BaseAdapter {
	private Activity mContext;
	private List<Note> mAppList;
	/**
	 * The array starts empty, so getIsChice and ViewChiceState work before any mode is set. It
	 * holds one flag per row position.
	 */
	private boolean[] isChice = new boolean[0];
	private boolean mCheck;
	private LayoutInflater mInflater;
	private buttonViewHolder holder;

	public NoteListItemButtonAdapter(Activity mContext, List<Note> mAppList) {
		this.mAppList = mAppList;
		this.mContext = mContext; // 获取上下文
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Flips one row's flag and redraws the rows so the check marks follow the array. The position
	 * must lie inside the current array.
	 */
	public void chiceState(int _position) {
		isChice[_position] = !isChice[_position];
		this.notifyDataSetChanged();
	}

	public void setmCheck(boolean mCheck) {
		this.mCheck = mCheck;
		// Switching mode in either direction clears every selection, and the new array is sized to
		// the current list.
		this.isChice = new boolean[mAppList.size()];
	}

	public boolean[] getIsChice() {
		return isChice;
	}

	public void setmAppList(List<Note> mAppList) {
		this.mAppList = mAppList;
		// When the size is unchanged the old flags survive: replacing a 5-note list with another
		// 5-note list keeps the selections at the same positions.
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

		TextView noteDate;
		CheckedTextView noteCheck;
		RelativeLayout noteLayout;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { // 获取返回的子项布局
		// A recycled row carries its holder in its tag. A new row is inflated once, and its holder
		// is stored in the tag for later binds.
		if(convertView !=null){
            holder =(buttonViewHolder) convertView.getTag();
        }else{
            convertView = mInflater.inflate(R.layout.item_note, null);
            holder = new buttonViewHolder();
            holder.noteDate = (TextView) convertView.findViewById(R.id.noteDate);
            holder.noteLayout = (RelativeLayout) convertView.findViewById(R.id.noteLayout);
            holder.noteCheck = (CheckedTextView) convertView.findViewById(R.id.noteCheck);
            convertView.setTag(holder);
        }
		Note note = mAppList.get(position);
		if (note != null) {
			// The date text comes from the shared formatter MyApp.defaultDF.
			holder.noteDate.setText(MyApp.defaultDF.format(note.getNoteDate()));
			if (mCheck) {
				holder.noteCheck.setVisibility(View.VISIBLE);
				// A new listener is bound on every bind, because a recycled row may have been
				// showing a different position.
				holder.noteLayout.setOnClickListener(new ChiceStateBtnListener(position));
				if (isChice[position] == true) {
					holder.noteCheck.setChecked(true);
				} else {
					holder.noteCheck.setChecked(false);
				}
			} else {
				holder.noteCheck.setVisibility(View.GONE);
				holder.noteLayout.setOnClickListener(new IntentBtnListener(position));
			}
		}
		return convertView;
	}

	/**
	 * 判定是否全部选中的方法
	 */
	public void ViewChiceState() {
		// yes becomes true as soon as any flag is false. For example, [true, false, true] shows
		// the not-all icon. With no rows the loop never runs, so the all-selected icon is shown.
		boolean[] check = this.getIsChice();
		boolean yes = false;
		for (int i = 0; i < check.length; i++) {
			if (!check[i]) {
				yes = true;
			}
		}
		// The drawable's bounds are set to a 20dp square at 0,0 before it is placed left of tv1,
		// because setCompoundDrawables draws with the bounds already set on the drawable.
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
		private Note note;

		IntentBtnListener(int pos) {
			currentPosition = pos;
			// The Note is captured when the row is bound, so the intent carries the object from
			// that moment.
			note = mAppList.get(currentPosition);
		}

		@Override
		public void onClick(View arg0) { // 点击事件
			// 把note套在Intent对象中
			Intent intent = new Intent();
			Bundle mbundle = new Bundle();
			// The detail screen reads the note under the key "note".
			mbundle.putSerializable("note", note);
			intent.putExtras(mbundle);
			// 定义要跳转的页面
			intent.setClass(mContext, DetailNoteActivity.class);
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
			// The flag is toggled first so that the select-all check sees the new state.
			chiceState(currentPosition);
			// 判断是否全被选中
			ViewChiceState();
		}
	}
}
