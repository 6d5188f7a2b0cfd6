/*
 * Shows a login dialog that either logs in automatically with the stored account or lets the user
 * pick or type an account and password. onCreate binds the views in a fixed order and restores the
 * saved user, save-password and auto-login settings through MCLibUserInfoServiceImpl, and initBoxs
 * may start a login straight away. Both the automatic path and the login button end in
 * doUserLogin. doUserLogin runs on a background thread; on success it starts the developer
 * service, records the login in UserMagicActionDictDBUtil, optionally opens a follow-up activity
 * and dismisses the dialog. View changes from that thread go through loginHandler posts, and two
 * placeholder strings in the password field stand in for stored passwords.
 */
package com.brasanix.lib.android.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasanix.android.db.UserMagicActionDictDBUtil;
import com.brasanix.android.model.MCLibUserInfo;
import com.brasanix.android.os.service.helper.MCLibDeveloperServiceHelper;
import com.brasanix.android.service.MCLibUserInfoService;
import com.brasanix.android.service.impl.MCLibUserInfoServiceImpl;
import com.brasanix.android.state.MCLibAppState;
import com.brasanix.lib.android.R;
import com.brasanix.lib.android.developer.MCLibDeveloperProfile;
import com.brasanix.lib.android.ui.activity.MCLibCommunityBundleActivity;
import com.brasanix.lib.android.ui.delegate.MCLibUserActionDelegate;
import com.brasanix.lib.android.ui.delegate.impl.MCLibUserAutoRegDelegateImpl;
import com.brasanix.lib.android.utils.MCLibImageUtil;
import com.brasanix.lib.android.utils.MCLibMD5Util;
import com.brasanix.lib.android.utils.i18n.MCLibStringBundleUtil;

import java.util.List;

/**
 * 登录窗口.
 * 
 */
public class MCLibRegLoginDialog extends Dialog {

	/**
	 * Host activity; it supplies the app key, app icon and package manager, and it starts
	 * follow-up activities after a successful login.
	 */
	protected Activity activity;
	
	private ImageView appIcon;
	
	private TextView loginRegTitle;
	
	private TextView loginingCommMsg;
	
	private RelativeLayout autoLoginBox;
	
	private LinearLayout regLoginBox;
	
	private AutoCompleteTextView userNameOrEmailText;
	
	private EditText pwdText;
	
	private CheckBox savePwdCB;
	
	private CheckBox autoLoginCB;
	
	protected Button loginBtn;
	
	protected Button autoRegBtn;

	private ImageView userPhoto;
	
	/**
	 * Created with the dialog, so it posts to the thread that built it. All view updates from the
	 * login worker thread and the delayed account-hint setup go through it.
	 */
	private Handler loginHandler = new  Handler();
	
	private ProgressBar progressBar;
	
	//登录验证错误信息
	private TextView loginRegErrorMsg;
	
	//已保存密码时密码框中显示的占位文本
	private final  String defaultPwd = "$%^ &*(";
	//切换到其他已保存账号时密码框中显示的占位文本
	private String  changeDefaultPwd = "(*& ^%$";
	
	/**
	 * Password of the saved account last matched by the name watcher; it is used when the password
	 * field still holds changeDefaultPwd.
	 */
	private String  changedPwd;
	
	// 登录后是否停留在当前界面
	protected boolean isStayOnCurrentActivity;
	
	//强制用户提供账号
	private boolean isForceProvideAccount = true;
	
	//登录后跳转的界面
	protected Class<?> goToActicityClass;
	
	/**
	 * isForceProvideAccount disables both automatic-login shortcuts. stayOnCurrentActivity
	 * suppresses navigation after login, and a null goToActicityClass falls back to
	 * MCLibCommunityBundleActivity.
	 */
	public MCLibRegLoginDialog(Activity activity, int theme, boolean isForceProvideAccount,
			boolean stayOnCurrentActivity, Class<?> goToActicityClass) {
		super(activity, theme);
		this.activity = activity;
		this.isForceProvideAccount = isForceProvideAccount;
		this.goToActicityClass = goToActicityClass;
		this.isStayOnCurrentActivity = stayOnCurrentActivity;
		// Marks the app state as relogging while this dialog exists.
		MCLibAppState.isNeedRelogin = MCLibAppState.IS_RELOGINING;
	}

	/** Called when the dialog is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mc_lib_dialog_reg_login);
		// The app key is pushed before any login attempt, because initBoxs may start a login
		// during this same call.
		updateAppKey();
		MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(getContext());
		MCLibUserInfo loginUserInfo = uis.getLoginUser();
		boolean isSavePwd = uis.isSavePwd();
		boolean isAutoLogin = uis.isAutoLogin();

		// initBoxs can call doUserLogin, whose posted runnable touches loginBtn, autoRegBtn and
		// progressBar before the later init calls assign them. Because they are posts, they run
		// only after onCreate returns and those fields are set, provided the dialog is built on
		// the main thread.
		initBoxs(loginUserInfo, isAutoLogin, isForceProvideAccount);
		initErrorMsg();
		initUserPhoto(loginUserInfo);
		// Must run before initPwdText, initSavePwdCB and initAutoLoginCB. The name watcher it
		// installs only reads pwdText and the checkboxes inside posted runnables, which run after
		// those are assigned.
		initUserNameOrEmailText(loginUserInfo);
		initPwdText(loginUserInfo, isSavePwd);
		initSavePwdCB(isSavePwd);
		initAutoLoginCB(isAutoLogin);
		initLoginBtn();
		initAutoRegBtn();
		initProgressBar();
	}
	
	/** 更新app key */
	private void updateAppKey() {
		MCLibDeveloperServiceHelper.updateAppKey(
				MCLibDeveloperProfile.getBpAppKey(activity), activity);
	}
	
	/** 开始服务 */
	public void startService() {
		MCLibDeveloperServiceHelper.onAppLaunched(R.raw.mc_lib_msg, activity);
	}
	
	/**
	 * The auto-login box is shown only when all of these hold: a stored user exists, its uid is
	 * positive, auto-login was saved and the caller did not force account entry. In every other
	 * case the manual form is shown.
	 */
	private void initBoxs(MCLibUserInfo loginUserInfo, boolean isAutoLogin, boolean isForceProvideAccount) {
		autoLoginBox = (RelativeLayout)findViewById(R.id.mcLibAutoLoginBox);
		regLoginBox = (LinearLayout)findViewById(R.id.mcLibRegLoginBox);
		loginRegTitle = (TextView)findViewById(R.id.mcLibLoginRegTitle);
		loginingCommMsg = (TextView)findViewById(R.id.mcLibLoginingCommMsg);
		appIcon = (ImageView)findViewById(R.id.mcLibAppIcon);
		
		String[] arg = new String[]{MCLibDeveloperProfile.getBpAppName(getContext())};
		loginRegTitle.setText(MCLibStringBundleUtil.resolveString(R.string.mc_lib_login_reg_title, arg, getContext()));
		loginingCommMsg.setText(MCLibStringBundleUtil.resolveString(R.string.mc_lib_login_community, arg, getContext()));

		// Tapping the app icon closes the dialog without logging in.
		appIcon.setBackgroundDrawable(activity.getApplicationInfo().loadIcon(activity.getPackageManager()));
		appIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MCLibRegLoginDialog.this.dismiss();
			}
		});
		
		if (loginUserInfo != null && loginUserInfo.getUid() > 0 && isAutoLogin && !isForceProvideAccount) {
			showAutoLoginBox();
			// Passes the stored password unchanged, as the login button does for placeholders, and
			// forces save-password and auto-login on for this attempt.
			doUserLogin(loginUserInfo.getNickName(),
					loginUserInfo.getPassword(), true, true);
		} else {
			hideAutoLoginBox();
		}
	}
	
	private void initErrorMsg() {
		loginRegErrorMsg = (TextView)findViewById(R.id.mcLibLoginRegError);
	}
	
	private void initProgressBar() {
		progressBar = (ProgressBar)findViewById(R.id.mcLibLoginProgressBar);
	}
	
	private void initUserPhoto(MCLibUserInfo loginUserInfo) {
		userPhoto = (ImageView)findViewById(R.id.mcLibUserPhotoImageView);
		if (loginUserInfo != null) {
			MCLibImageUtil.updateUserPhotoImage(userPhoto, loginUserInfo.getImage(),
					getContext(), R.drawable.mc_lib_face_u0, loginHandler);
		}
	}

	private void initUserNameOrEmailText(MCLibUserInfo user) {
		userNameOrEmailText = (AutoCompleteTextView) findViewById(R.id.mcLibUserNameOrEmailField);
		// The field is prefilled only when the stored user has a name, but it is filled with the
		// nickname, which is also what the account dropdown lists.
		if (user != null && user.getName() != null) {
			userNameOrEmailText.setText(user.getNickName());
		}
		// The watcher is added inside this call, after setText, so prefilling the nickname does
		// not trigger a password swap.
		initHintAccounts();
	}
	
	/**
	 * 本地提示多账号登录
	 */
	private void initHintAccounts() {
		MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(getContext());
		// Read once, so accounts saved while the dialog is open are not offered or matched.
		final List<MCLibUserInfo> userAccounts = userInfoService.getAllLocalUsers();
		// Populates the dropdown 10 ms later through the handler instead of inline. The list stays
		// unchanged when no local users exist.
		loginHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (userAccounts != null && !userAccounts.isEmpty()) {
					String[] accounts = new String[userAccounts.size()];
					for (int i = 0; i < userAccounts.size();  i++) {
						MCLibUserInfo user = (MCLibUserInfo)userAccounts.get(i);
						String account = user.getNickName();
						accounts[i] = account;
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
							android.R.layout.simple_dropdown_item_1line, accounts); 
					userNameOrEmailText.setAdapter(adapter);
					// A threshold of 0, together with the focus and click listeners, opens the
					// full list even when the field is empty.
					userNameOrEmailText.setThreshold(0);
					userNameOrEmailText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								userNameOrEmailText.showDropDown();
							}
						}
					});
					userNameOrEmailText.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							userNameOrEmailText.showDropDown();
						}
					});
			       
				}
			}
		}, 10);
		

		userNameOrEmailText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every edit, so typing or picking an entry that equals a saved name or
				// nickname swaps in that account's photo and settings.
				String userAccount = userNameOrEmailText.getText().toString();
				setUserImagePwd(userAccount);
			}
			
			private void setUserImagePwd(String userAccount) {
				// 将用户名与保存的用户名对比
				if (userAccounts == null || userAccounts.isEmpty()) {
					return;
				}
				// Only the first matching account is applied, because of the break. For example,
				// if two saved users share the nickname "amy", the earlier one in the list wins.
				for (final MCLibUserInfo user : userAccounts) {
					if (userAccount != null 
							&& (userAccount.equals(user.getName()) 
									|| userAccount.equals(user.getNickName()))
								) {
							MCLibImageUtil.updateUserPhotoImage(userPhoto, user.getImage(),
									getContext(), R.drawable.mc_lib_face_u0, loginHandler);
							// A saved password is not revealed: the field shows the
							// changeDefaultPwd placeholder and the real value is held in
							// changedPwd. When no password is saved, the field is cleared.
							if (user.getIsSavePwd() == 1) {
								loginHandler.post(new Runnable() {
									
									@Override
									public void run() {
										pwdText.setText(changeDefaultPwd);
										changedPwd = user.getPassword();
										savePwdCB.setChecked(user.getIsSavePwd() == 1 ? true : false);
										autoLoginCB.setChecked(user.getIsAutoLogin() == 1 ? true : false);
									}
								});
								
							} else {
								loginHandler.post(new Runnable() {
									
									@Override
									public void run() {
										pwdText.setText("");
										savePwdCB.setChecked(user.getIsSavePwd() == 1 ? true : false);
										autoLoginCB.setChecked(user.getIsAutoLogin() == 1 ? true : false);
									}
								});
							}
							break;
					}
				}
			}
		});
	}
	
	private void initPwdText(MCLibUserInfo user, boolean isSavePwd) {
		pwdText = (EditText) findViewById(R.id.mcLibPasswordField);
		// The placeholder appears only when a non-empty stored password exists and save-password
		// is on. Otherwise the field stays empty.
		if (user != null && user.getPassword() != null  && !"".equals(user.getPassword()) && isSavePwd) {
			pwdText.setText(defaultPwd);
		}
	}
	
	private void initSavePwdCB(boolean isSavePwd) {
		savePwdCB = (CheckBox) findViewById(R.id.mcLibSavePwdCB);
		savePwdCB.setChecked(isSavePwd);
		// Unchecking save-password also unchecks auto-login. Together with the auto-login listener
		// this keeps auto-login checked only when save-password is checked.
		savePwdCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (!isChecked) {
					autoLoginCB.setChecked(false);
				}
			}
		});
	}
	
	private void initAutoLoginCB(boolean isAutoLogin) {
		autoLoginCB = (CheckBox) findViewById(R.id.mcLibAutoLoginCB);
		autoLoginCB.setChecked(isAutoLogin);
		autoLoginCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Checking auto-login forces save-password on, the other half of that pairing.
				if (isChecked) {
					savePwdCB.setChecked(true);
				}
			}
		});
	}
	
	private void initLoginBtn() {
		loginBtn = (Button) findViewById(R.id.mcLibLoginButton);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userNameOrEmail = userNameOrEmailText.getText().toString();
				String pwd = pwdText.getText().toString();
				boolean isSavePwd = savePwdCB.isChecked();
				boolean isAutoLogin = autoLoginCB.isChecked();
				
				// An empty account or empty password turns that field's hint red and stops the
				// login.
				if (userNameOrEmail == null || userNameOrEmail.equals("")) {
					userNameOrEmailText.setHint(R.string.mc_lib_user_account_or_email_hint);
					userNameOrEmailText.setHintTextColor(getContext().getResources().getColor(R.color.mc_lib_red));
					return;
				} else if (pwd == null || pwd.equals("")) {
					pwdText.setHint(R.string.mc_lib_user_password_hint);
					pwdText.setHintTextColor(getContext().getResources().getColor(R.color.mc_lib_red));
					return;
				} else if (!MCLibRegLoginDialog.isNetworkAvailable(getContext())) {
					Toast.makeText(getContext(), R.string.mc_lib_connection_fail, Toast.LENGTH_LONG).show();
				} else {
					// 占位文本表示使用已保存的密码
					if (pwd.equals(defaultPwd)) {
						MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(getContext());
						pwd = uis.getLoginUser().getPassword();
					} else if (pwd.equals(changeDefaultPwd)){
						pwd = changedPwd;
					} else {
						pwd = MCLibMD5Util.toMD5(pwd);
					}
					doUserLogin(userNameOrEmail, pwd, isSavePwd, isAutoLogin);
				}
			}
		});
	}
	
	public void doUserLogin(final String userNameOrEmail, final String pwd,
			final boolean isSavePwd, final boolean isAutoLogin) {
		// Posted to the handler, so the progress bar replaces both buttons before the worker
		// thread does any work.
		showWaitingPrg();
		
		new Thread() {

			@Override
			public void run() {
				// Shortcut: when account entry is not forced, the heartbeat state is APP_RUNNING
				// and the session is already valid, a stored user with a positive uid is treated
				// as logged in without contacting the login service.
				if (!isForceProvideAccount && MCLibAppState.serverHeartBeatReq == MCLibAppState.APP_RUNNING 
						&& MCLibAppState.isValidLogin) {
					MCLibUserInfoService uis = new MCLibUserInfoServiceImpl(getContext());
					MCLibUserInfo loginUserInfo = uis.getLoginUser();
					if (loginUserInfo != null && loginUserInfo.getUid() > 0) {
						startService();
						UserMagicActionDictDBUtil.getInstance(activity).updateIsUserLoginAndModifyMC(true, 1);
						if (!isStayOnCurrentActivity) {
							if (goToActicityClass == null) {
								UserMagicActionDictDBUtil.getInstance(activity).updateIsUserLoginAndModifyMC(true, 1);
								Intent intent = new Intent(getContext(), MCLibCommunityBundleActivity.class);
								activity.startActivity(intent);
							} else {
								Intent intent = new Intent(getContext(), goToActicityClass);
								activity.startActivity(intent);
							}
						}
						MCLibRegLoginDialog.this.dismiss();
						return;
					}
				}

				MCLibUserInfoService userInfoService = new MCLibUserInfoServiceImpl(getContext());
				String userName = userNameOrEmail.indexOf("@") > -1 ? "-1" : userNameOrEmail;
				String email = userNameOrEmail.indexOf("@") == -1 ? "-1" : userNameOrEmail;

				// Only the exact result "rs_succ" counts as success; any other string is handled
				// as a failure below.
				String isLoginSucc = userInfoService.doLogin(-1, userName, email, pwd, isSavePwd,
						isAutoLogin, "false");
				if (isLoginSucc.equals("rs_succ")) {

					startService();

					UserMagicActionDictDBUtil.getInstance(activity).updateIsUserLoginAndModifyMC(true, 1);
					if (!isStayOnCurrentActivity) {
						if (goToActicityClass == null) {
							Intent intent = new Intent(getContext(), MCLibCommunityBundleActivity.class);
							activity.startActivity(intent);
						} else {
							Intent intent = new Intent(getContext(), goToActicityClass);
							activity.startActivity(intent);
						}
					}
					MCLibRegLoginDialog.this.dismiss();
				} else {
					// Failure returns the dialog to the manual form with the buttons restored,
					// even when the attempt came from auto-login.
					hideAutoLoginBox();
					hideWaitingPrg();
					// "network_unavailable" shows the connection error. Other failures show an
					// email-specific or account-specific message, chosen by the same "@" test used
					// above.
					if (isLoginSucc.equals("network_unavailable")) {
						showLoginErrorMsg(R.string.mc_lib_connection_fail);
					} else if (userNameOrEmail.indexOf("@") > -1) {
						showLoginErrorMsg(R.string.mc_lib_login_email_pwd_error_msg);
					} else {
						showLoginErrorMsg(R.string.mc_lib_login_account_pwd_error_msg);
					}
				}
			}
		}.start();
	}
	
	public void showLoginErrorMsg(final int errorMsgId) {
		loginHandler.post(new Runnable() {

			@Override
			public void run() {
				loginRegErrorMsg.setText(errorMsgId);
				loginRegErrorMsg.setVisibility(View.VISIBLE);
				
				// The message stays fully visible for the 10000 ms start offset, then fades from
				// opaque to transparent over 2000 ms. With fillAfter false the view snaps back to
				// opaque, so the end listener hides it with GONE.
				Animation anim = new AlphaAnimation(1.0f, 0.0f);
				anim.setFillAfter(false);
				anim.setDuration(2000);
				anim.setStartOffset(10000);
				loginRegErrorMsg.startAnimation(anim);
				// Setting the listener after startAnimation still works here, because the
				// animation cannot end until its start offset and duration have passed.
				anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) { }
					
					@Override
					public void onAnimationRepeat(Animation animation) { }
					
					@Override
					public void onAnimationEnd(Animation animation) {
						loginRegErrorMsg.setVisibility(View.GONE);
					}
				});
			}
		});
	}

	protected void initAutoRegBtn() {
		autoRegBtn = (Button) findViewById(R.id.mcLibAutoRegButton);
		autoRegBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Automatic registration is handed to the delegate with this dialog and the same
				// navigation settings, so it can follow the same post-login path.
				MCLibUserActionDelegate delegate = new MCLibUserAutoRegDelegateImpl(activity, 
						MCLibRegLoginDialog.this, isStayOnCurrentActivity, goToActicityClass);
				delegate.doUserAction();
			}
		});
	}
	
	public void showWaitingPrg() {
		loginHandler.post(new Runnable() {
			
			@Override
			public void run() {
				loginBtn.setVisibility(View.GONE);
				autoRegBtn.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Posted because doUserLogin calls it from its worker thread.
	 */
	public void hideWaitingPrg() {
		loginHandler.post(new Runnable() {
			
			@Override
			public void run() {
				progressBar.setVisibility(View.GONE);
				loginBtn.setVisibility(View.VISIBLE);
				autoRegBtn.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void showAutoLoginBox() {
		loginHandler.post(new Runnable() {
			
			@Override
			public void run() {
				autoLoginBox.setVisibility(View.VISIBLE);
				regLoginBox.setVisibility(View.GONE);
			}
		});
	}
	
	/**
	 * Posted for the same reason; it is also called during initBoxs, before the views are shown.
	 */
	protected void hideAutoLoginBox() {
		loginHandler.post(new Runnable() {
			
			@Override
			public void run() {
				autoLoginBox.setVisibility(View.GONE);
				regLoginBox.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Returns false when there is no active network, or when the active network reports it is
	 * unavailable.
	 */
	public static boolean isNetworkAvailable(Context context) { 
		ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	     NetworkInfo info = cManager.getActiveNetworkInfo();  
	     return info != null && info.isAvailable();  
	}
	
	public Activity getActivity() {
		return activity;
	}
	
	public boolean isForceProvideAccount() {
		return isForceProvideAccount;
	}
	
}
