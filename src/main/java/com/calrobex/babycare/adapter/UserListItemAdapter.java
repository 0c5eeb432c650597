/*
 * Lists users in swipeable rows, each showing the head picture, name, a highlight for the
 * logged-in user and a delete control. Tapping the info area loads the LitePal User with the same
 * user_id, stores it through MyApp.setLoginUser and opens DetailUserActivity. mCheck shows or
 * hides each row's delete mark, and tapping a mark toggles that row's SwipeLayout. The delete
 * button never removes anything itself: it reports the position and serial number to the
 * registered OnDeleListening, and it refuses when only one user is left. remove then drops the row
 * from the shared list and refreshes.
 */
package com.calrobex.babycare.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.swipe.SwipeLayout;
import com.calrobex.babycare.DetailUserActivity;
import com.calrobex.babycare.R;
import com.calrobex.babycare.application.MyApp;
import com.calrobex.babycare.dao.DAOFactory;
import com.calrobex.babycare.dao.UserDAO;
import com.calrobex.babycare.entity.User;
import com.calrobex.babycare.entity.UserInfo;
import com.calrobex.babycare.relative.PopWindow_Dialog;

import java.util.List;

import org.litepal.LitePal;

public class UserListItemAdapter extends BaseAdapter {
	private Activity mContext;
	private List<UserInfo> mAppList;
	private LayoutInflater mInflater;
	/**
	 * The DAO is fetched from DAOFactory when the adapter is created.
	 */
	private UserDAO userDAO = DAOFactory.getUserDAOInstance();
	private PopWindow_Dialog menuWindow;
	private boolean mCheck;
	private MyApp myApp;
	private buttonViewHolder holder;

	public UserListItemAdapter(Activity mContext, List<UserInfo> mAppList) {
		this.myApp = (MyApp) mContext.getApplication();
		this.mContext = mContext; // 获取上下文
		this.mAppList = mAppList;
		this.mInflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Changing the flag does not notify, so the delete marks change only after the rows are
	 * redrawn.
	 */
	public void setmCheck(boolean mCheck) {
		this.mCheck = mCheck;
	}

	public boolean ismCheck() {
		return mCheck;
	}

	public void setmAppList(List<UserInfo> mAppList) {
		this.mAppList = mAppList;
	}

	@Override
	public int getCount() { // 获取条目数量
		return mAppList.size();
	}

	@Override
	public Object getItem(int position) { // 获取数据
		// Returns the position itself, boxed, rather than the UserInfo.
		return position;
	}

	/**
	 * Removes from the same List object that was passed in, so the caller's list shrinks as well.
	 * The views are then refreshed.
	 */
	public void remove(int pos) {
		mAppList.remove(pos);
		notifyDataSetChanged();
	}

	public class buttonViewHolder {
		public ImageView img_btn;
		public RelativeLayout info_btn;
		public SwipeLayout selectUserBg;
		public LinearLayout deleMark;
		public TextView userName;
		public LinearLayout dele_btn;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { // 获取返回的子项布局
		if(convertView !=null){
            holder =(buttonViewHolder) convertView.getTag();
        }else{
            convertView = mInflater.inflate(R.layout.item_user, null);
            holder = new buttonViewHolder();
            holder.img_btn = (ImageView) convertView.findViewById(R.id.imgIcon);
            holder.info_btn = (RelativeLayout) convertView.findViewById(R.id.infoLayout);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.dele_btn = (LinearLayout) convertView.findViewById(R.id.dele_btn);
            holder.deleMark = (LinearLayout) convertView.findViewById(R.id.deleMark);
            holder.selectUserBg = (SwipeLayout) convertView.findViewById(R.id.selectUserBg);
            convertView.setTag(holder);
        }
		UserInfo user = mAppList.get(position);
		if (user != null) {
			// The head icon is read from getFilesDir()/img. If it is missing or cannot be decoded,
			// the bundled head picture is shown.
			Bitmap bitmap = BitmapFactory.decodeFile(mContext.getFilesDir()
					.getPath() + "/img/" + user.getHeadIcon());
			// If the head icon cannot be decoded, the bundled picture is shown. Every bind sets an
			// image, so a recycled row never keeps another user's picture.
			if (bitmap != null) {
				holder.img_btn.setImageBitmap(bitmap);
			} else {
				holder.img_btn.setImageResource((R.drawable.img_head2));
			}
			holder.userName.setText(user.getName());
			// 删除按钮单击事件
			holder.dele_btn.setOnClickListener(new deleBtnListener(position));
			// 点亮当前用户
			if (MyApp.loginUser != null) {
				if (MyApp.loginUser.getUser_id() == user.getUser_id()) {
					holder.selectUserBg
							.setBackgroundResource(R.drawable.bg_btn_userlist);
				} else {
					holder.selectUserBg
							.setBackgroundResource(R.color.isnull);
				}
			}
			// 点击详细用户信息
			holder.info_btn.setOnClickListener(new infoBtnListener(position));
			//点击显示删除按钮
			holder.deleMark.setOnClickListener(new deleMarkBtnListener(holder.selectUserBg));
			if(mCheck){
				holder.deleMark.setVisibility(View.VISIBLE);
			}else{
				holder.deleMark.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public long getItemId(int position) { // item的id
		return position;
	}

	class deleBtnListener implements View.OnClickListener {
		private int currentPosition = 0;
		private UserInfo user;

		deleBtnListener(int pos) {
			currentPosition = pos;
			// The user is captured at bind time, and its serial number is what the callback
			// receives.
			user = mAppList.get(currentPosition);
		}

		@Override
		public void onClick(View v) {
			// The last remaining user cannot be deleted: the toast dele_alone is shown and no
			// callback is made.
			if(mAppList.size() == 1){
				Toast.makeText(mContext, mContext.getString(R.string.dele_alone), Toast.LENGTH_SHORT).show();
			} else {
				// Without a registered listener, the click has no effect.
				if (mOnDeleListening != null) {
					mOnDeleListening.OnDeleListening(currentPosition, user.getSerialNum());
				}
			}
		}
	}
	
	OnDeleListening mOnDeleListening = null;

	/**
	 * Implemented by the owner. It gets the row position and the user's serial number, and it does
	 * the actual deletion, typically followed by remove(position).
	 */
	public interface OnDeleListening {
		void OnDeleListening(int position,int serialNum);
	}

	public void setOnDeleListening(OnDeleListening mOnDeleListening) {
		this.mOnDeleListening = mOnDeleListening;
	}
	
	class deleMarkBtnListener implements View.OnClickListener {
		private SwipeLayout selectUserBg;
		deleMarkBtnListener(SwipeLayout selectUserBg) {
			this.selectUserBg = selectUserBg;
		}

		@Override
		public void onClick(View v) {
			// toggle opens a closed row to reveal the delete button, and closes an open one.
			selectUserBg.toggle();
		}
	}

	class infoBtnListener implements View.OnClickListener {
		private int currentPosition = 0;
		private User user;

		infoBtnListener(int pos) {
			currentPosition = pos;
		}

		@Override
		public void onClick(View v) {
			// The row is a legacy UserInfo; the LitePal User with the same user_id is logged in.
			user = LitePal.where("user_id==?", "" + mAppList.get(currentPosition).getUser_id()).findFirst(User.class);
			myApp.setLoginUser(user);
			Intent intent = new Intent();
			intent.setClass(mContext, DetailUserActivity.class);
			mContext.startActivity(intent);
		}
	}
}
