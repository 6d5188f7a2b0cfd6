/*
 * Logs a user in from the dialog on a background thread, and opens the auto-register flow from its
 * button. If re-entry is not forced, the app is marked running with a valid login, and a stored
 * login user with a positive uid exists, it skips the server. Otherwise it calls doLogin and reads
 * the returned status string. On success it starts the service, marks the user logged in,
 * optionally opens goToActicityClass and dismisses the dialog. On failure it hides the auto-login
 * box and waiting indicator and shows an error message.
 */
package com.brasanix.autogen.user.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.brasanix.android.db.UserMagicActionDictDBUtil;
import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.state.MCLibAppState;
import com.brasanix.autogen.R;
import com.brasanix.autogen.user.ui.delegate.AutoUserAutoRegDelegateImpl;
import com.brasanix.lib.android.ui.delegate.MCLibUserActionDelegate;
import com.brasanix.lib.android.ui.dialog.MCLibRegLoginDialog;

/**
 * 自动生成应用使用的注册登录对话框
 */
public class AutoRegLoginDialog extends MCLibRegLoginDialog {

	public AutoRegLoginDialog(Activity activity, int theme, boolean isForceProvideAccount,
			boolean isStayOnCurrentActivity, Class<?> goToActicityClass) {
		super(activity, theme, isForceProvideAccount, isStayOnCurrentActivity,
				goToActicityClass);
	}

	/**
	 * The waiting indicator is shown on the calling thread before the worker thread starts, and
	 * every later step runs on that worker thread.
	 */
	@Override
	public void doUserLogin(final String userNameOrEmail, final String pwd,
			final boolean isSavePwd, final boolean isAutoLogin) {
		//设置登录状态，显示等待对话框
		showWaitingPrg();

		//新开线程后进行登录
		new Thread() {
			@Override
			public void run() {
				final Activity activity = getActivity();

				//如果存在注册用户，而且不强制需要用户重新登录，自动跳转到下一个页面，并为自动登录模式
				if (!isForceProvideAccount()
						&& MCLibAppState.serverHeartBeatReq == MCLibAppState.APP_RUNNING
						&& MCLibAppState.isValidLogin) {
					MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(
							getContext());
					MCLibUserInfo loginUserInfo = uis.getLoginUser();
					// A null stored user or a uid of 0 or less falls through to the server login
					// below, even when the app state says the login is valid.
					if (loginUserInfo != null && loginUserInfo.getUid() > 0) {
						
						//启动后台服务
						startService();

						//修改本地全局变量：登录状态改为已登录
						UserMagicActionDictDBUtil.getInstance(activity).updateIsUserLoginAndModifyMC(true, 1);

						//如果用户不需要保持在本页面，而且后续页面不为空，就跳转到后续页面
						if (!isStayOnCurrentActivity
								&& goToActicityClass != null) {
							final Intent intent = new Intent(getContext(),
									goToActicityClass);
							// Started on the main thread: starting an activity walks its views,
							// which the main thread may be laying out.
							activity.runOnUiThread(new Runnable() {
								public void run() {
									activity.startActivity(intent);
								}
							});
						}
						
						//结束本页面
						dismiss();

						// The return skips the server request, so a successful shortcut never
						// calls doLogin.
						return;
					}
				}

				//与服务器通讯，完成登录请求
				MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(
						getContext());
				final String model = "false";

				String accountUid;
				// One "@" test fills both fields. Input containing "@" is sent with accountUid
				// "-1" and the input as email. Any other input is sent as accountUid with email
				// "-1".
				if (userNameOrEmail.indexOf("@") > -1) {
					accountUid = "-1";
				} else {
					accountUid = userNameOrEmail;
				}
				String email;
				if (userNameOrEmail.indexOf("@") > -1) {
					email = userNameOrEmail;
				} else {
					email = "-1";
				}
				// isLoginSucc must not be null, because equals is called on it. Only the exact
				// text "rs_succ" counts as success.
				String isLoginSucc = userInfoService.doLogin(-1, accountUid, email,
						pwd, isSavePwd, isAutoLogin, model);
				if (isLoginSucc.equals("rs_succ")) {

					//启动后台服务
					startService();

					//修改本地全局变量：登录状态改为已登录
					UserMagicActionDictDBUtil.getInstance(activity).updateIsUserLoginAndModifyMC(true, 1);

					//如果用户不需要保持在本页面，而且后续页面不为空，就跳转到后续页面
					if (!isStayOnCurrentActivity
							&& goToActicityClass != null) {
						Intent intent = new Intent(getContext(),
								goToActicityClass);
						activity.startActivity(intent);
					}
					
					//结束本页面
					dismiss();
				} else {
					//隐藏自动登录框，隐藏等待对话框
					hideAutoLoginBox();
					hideWaitingPrg();
					
					//显示错误信息
					if(isLoginSucc.equals("network_unavailable")) {
						showLoginErrorMsg(R.string.mc_lib_connection_fail);
					}else if (userNameOrEmail.indexOf("@") > -1) {
						showLoginErrorMsg(R.string.mc_lib_login_email_pwd_error_msg);
					} else {
						showLoginErrorMsg(R.string.mc_lib_login_account_pwd_error_msg);
					}
				}
			}
		}.start();
	}

	/**
	 * Each click builds a new delegate that gets this dialog and the same stay and next-activity
	 * settings, so it can finish the way a login does.
	 */
	@Override
	protected void initAutoRegBtn() {
		autoRegBtn = (Button) findViewById(R.id.mcLibAutoRegButton);
		autoRegBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MCLibUserActionDelegate delegate = new AutoUserAutoRegDelegateImpl(
						activity, AutoRegLoginDialog.this,
						isStayOnCurrentActivity, goToActicityClass);
				delegate.doUserAction();
			}
		});
	}

}
