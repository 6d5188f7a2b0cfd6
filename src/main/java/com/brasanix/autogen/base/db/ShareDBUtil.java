package com.brasanix.autogen.base.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.brasanix.autogen.base.db.constant.ShareDBConstant;

/**
 * @discription SharePreferences操作类
 * 
 */
public class ShareDBUtil implements ShareDBConstant {
	
	/**
	 * share实体类
	 */
	private static ShareDBUtil shareDBUtil;

	/**
	 * 上下文
	 */
	private Context ctx = null;

	/**
	 * SharedPreferences对象
	 */
	private SharedPreferences prefs = null;

	/**
	 * 构造器
	 * 
	 * @param context
	 *            上下文
	 */
	protected ShareDBUtil(Context context) {
		this.ctx = context;
		// MODE_PRIVATE, so only this app can read and write
		// this file. Every instance shares the one file named autogen.prefs.
		prefs = this.ctx.getSharedPreferences("autogen.prefs", Context.MODE_PRIVATE);
	}

	/**
	 * 得到实例
	 * 
	 * @param context
	 *            上下文
	 * @return ShareDBUtil 返回ShareDBUtil实例
	 */
	public static ShareDBUtil getInstance(Context context) {
		// The first context passed wins; later callers get the same instance even with a different
		// context. The check is not synchronized.
		if (shareDBUtil == null) {
			shareDBUtil = new ShareDBUtil(context);
		}

		return shareDBUtil;
	}

	/**
	 * 得到导航指示状态 不是1表示没有显示过导航指示
	 * 
	 * @return int 导航指示
	 */
	public int getNavTip() {
		return prefs.getInt("navTip", 0);
	}

	/**
	 * 更新导航指示
	 * 
	 */
	public void updateNavTip(int tip) {
		SharedPreferences.Editor editor = prefs.edit();
		// The tip argument is ignored; 1 is always stored, so after one call getNavTip returns 1
		// from then on.
		editor.putInt("navTip", 1);
		editor.commit();
	}

	/**
	 * 得到插件提示状态 不是1表示没有显示过插件提示
	 * 
	 * @return int 插件提示
	 */
	public int getPulgTip() {
		return prefs.getInt("pulgTip", 0);
	}

	/**
	 * 更新插件提示
	 * 
	 */
	public void updatePulgTip(int tip) {
		SharedPreferences.Editor editor = prefs.edit();
		// The tip argument is ignored here too; once this runs, getPulgTip always returns 1.
		editor.putInt("pulgTip", 1);
		editor.commit();
	}

	/**
	 * 得到模块列表最后更新时间
	 * 
	 * @param key
	 *            模块标识
	 * @return long 该模块最后更新时间
	 */
	public long getListLastUpdateDate(String key) {
		// The key is used as the preference name, so it must not collide with "navTip" or
		// "pulgTip". A key never stored yields 0.
		return prefs.getLong(key, 0);
	}

	/**
	 * 更新模块列表最后更新时间
	 * 
	 * @param key
	 *            模块标识
	 * @param time
	 *            要更新的时间
	 */
	public void updateListLastUpdateDate(String key, long time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, time);
		editor.commit();
	}
	
}
