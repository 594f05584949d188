/*
 * Builds the SDK's login, OAuth entry, account registration, phone registration, password reset
 * and real-name certification dialogs in code, and runs the network calls behind them. Button
 * listeners check the input, pack it into a bean and post a message to the shared handler, which
 * calls the matching net method. Responses come back the same way, as more handler messages for
 * toasts, the spinner, finishing login or returning to the login dialog, so every dialog change
 * runs on the handler's thread. The screens share the current context and LoginHandler, the
 * EditText references of the most recently built dialog, the user ids returned with verification
 * codes, and the isQuickLogin flag. login, oauthDialog or showCertificationExternal must run first
 * so that context and loginHandler are set before any message that uses them is handled.
 */
package cn.galsavo.core.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valnonix.paysdk.core.PandaSDK;
import cn.galsavo.core.common.bean.AccountRegistBean;
import cn.galsavo.core.common.bean.LoginBean;
import cn.galsavo.core.common.bean.RegistBean;
import cn.galsavo.core.common.bean.ResetBean;
import cn.galsavo.core.common.bean.VerRegBean;
import cn.galsavo.core.common.constants.Code;
import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.constants.ScreenCoefficient;
import cn.galsavo.core.common.tool.IMEITool;
import cn.galsavo.core.common.tool.JIdCardUtils;
import cn.galsavo.core.common.tool.MacTools;
import cn.galsavo.core.common.tool.MyHttpClient;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.common.tool.OAuthTools;
import cn.galsavo.core.common.tool.SharedPreferUtil;
import cn.galsavo.core.common.tool.Tools;
import cn.galsavo.core.handler.LoginHandler;
import cn.galsavo.core.service.PaySDKCoreService;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * One instance holds the state of one login session. The dialogs replace each other, and each
 * builder overwrites the view fields its listeners read, so those fields always point at the
 * widgets of the dialog built last.
 */
public class DialogTools {
	// 关闭按钮的尺寸
	final int CLOSE_BUTTON_SIZE = 60;
	 // 更新按钮字样的时间
	final int verCodeTime = 60;
	 // 绿色字体  
	private final String GREEN="#66dec3";
	/**
	 * Text size in scaled pixels, because TextView.setTextSize(float) takes sp. Inputs,
	 * verification-code widgets and addButton buttons all use it.
	 */
	private final float fontSize = 15f;
	/**
	 * msg.what codes for the handler switch, so every value must be distinct. Login and shared
	 * codes sit below 30, registration codes in the 30s and forget-password codes in the 50s.
	 */
	private final int HANDLER_LOGIN=0;
	private final int HANDLER_VERREG=1;
	private final int HANDLER_SHOW_LOG=5;
	private final int HANDLER_SHOW_PROGRESS=6;
	private final int HANDLER_FINISH_LOGIN=7;
	private final int HANDLER_CHECK=8;
	private final int HANDLER_FINISH_RECORD_ID=9;
	private final int HANDLER_FINISH_RECORD_ID_EXTERNAL=10;
	private final int HANDLER_OAUTH_LOGIN=11;
	private final int HANDLER_QUICK_LOGIN=12;
	
	/**
	 * The registration flow's codes. The *_BACK codes carry arg1 = 1 and the text to prefill in
	 * obj when there is a value to pass back to the login dialog.
	 */
	private final int HANDLER_REGIST=30;//注册
	private final int HANDLER_REGIST_UPDATECOUNT=31;//更新时间
	private final int HANDLER_REGIST_BACK=32;//从注册界面返回登录界面，待传递的手机号码
	private final int HANDLER_REGIST_ACCOUNT_BACK=33;//从账号注册界面返回登录界面，待传递的昵称
	private final int HANDLER_REGIST_ACCOUNT=34;//注册账号
	private final int HANDLER_FORGET_BACK=50;//从忘记密码界面返回登录界面，待传递的手机号码
	private final int HANDLER_FORGET_UPDATECOUNT=51;//更新时间
	private final int HANDLER_FORGET_VER=52;//获取忘记密码验证码
	private final int HANDLER_FORGET=53;//重置密码
	/**
	 * When null, every network method returns at once with no toast and no spinner, so the buttons
	 * seem to do nothing.
	 */
	private MyHttpClient client = null;
	
	
	
	/**
	 * The client is the only dependency passed in. Context and LoginHandler arrive later through
	 * login, oauthDialog or showCertificationExternal.
	 */
	public DialogTools(MyHttpClient client) {
		this.client = client;
	}
	/**
	 * The handler uses this for toasts and the progress dialog, and the network callbacks use it
	 * for preferences. Each call to login, oauthDialog or showCertificationExternal replaces it.
	 */
	private Context context;
	//自定义登录的dialog
	private Dialog loginDialog;
	/**
	 * Both certification flows share this dialog. The isShowing guard in each builder stops a
	 * second copy from stacking on top.
	 */
	private Dialog certificationDialog;
	//定制登录的dialog
	private Dialog oauthDialog;
	//自定义注册的dialog
	private Dialog registDialog;
	//username
	private EditText login_userName;
	//passWord
	private EditText login_passWord;
	//记住密码
	private CheckBox login_checkbox;

	//加载框
	private ProgressDialog progressDialog;
	/**
	 * Gets onResultSuccess with the saved user_id when login finishes, or onResultFail with the
	 * CANCEL code name when the user closes a login dialog.
	 */
	private LoginHandler loginHandler;
	
	//手机号
	private EditText regist_userName;
	//验证码
	private EditText regist_verifyCodeEditText;
	//密码
	private EditText regist_passWord;
	//确认密码
	private EditText regist_verifyPassWord;
	//邀请码
	private EditText regist_invitedCode;
	//获取验证码
	private Button regist_verifyCodeButton;
	
	//与验证码相对应　user_id
	private String regist_user_id;

	/**
	 * These always point at the inputs of the certification dialog built last. The commit methods
	 * read them when the button is pressed and again after success to store the values.
	 */
	private EditText addCertificationRealName;
	private EditText addCertificationId;
	private Button addCertificationBtn;

	
	/**
	 * 登录
	 * @param context
	 * @param loginHandler
	 */
	public void login(Context context,LoginHandler loginHandler) {
		
		// Cleared here so that a plain login does not open the quick-login activity left pending
		// by an earlier quick login.
		isQuickLogin=false;
		this.context=context;
		this.loginHandler=loginHandler;
		
		// loginDialog returns early if the dialog is already showing, but setLoginDialog still
		// runs and refills the fields of the existing dialog.
		loginDialog(context);
		setLoginDialog(context,null);
	}
	
	
	
	
	
	/**
	 * Fills the login fields. A non-null accountText comes from a registration or reset screen: it
	 * goes in as the account, the password is cleared and only the checkbox follows the stored
	 * flag. With null, the saved account and password are restored, but only when remembering is
	 * on.
	 */
	private void setLoginDialog(Context context,String accountText){
		//读取上一次账号
		String remember=SharedPreferUtil.read(context, "app_is_remember");
		// On first use the flag is absent, so it is written as true and the checkbox starts
		// checked.
		if(remember==null || remember.length()<1){
			SharedPreferUtil.write(context, "app_is_remember", "true");
		}
		
		// Returning from registration or reset: the new account or number replaces whatever was
		// saved, and the password field starts empty.
		if(accountText!=null){
			login_userName.setText(accountText);
			login_passWord.setText("");
			remember=SharedPreferUtil.read(context, "app_is_remember");
			boolean isRemember = false;
			if(remember.equals("true")){
				isRemember=true;
			}
			login_checkbox.setChecked(isRemember);
		}else{
			remember=SharedPreferUtil.read(context, "app_is_remember");
			boolean isRemember = false;
			if(remember.equals("true")){
				isRemember=true;
			}
			login_checkbox.setChecked(isRemember);
			// The saved password may be an empty string, because the login button stores "" when
			// the box is unchecked. A quick login stores its temp code here instead.
			if(isRemember){
				String account=SharedPreferUtil.read(context, "app_account");
				String password=SharedPreferUtil.read(context, "app_password");
				
				login_userName.setText(account);
				login_passWord.setText(password);
			}
		}
		
		
	}
	/**
	 * 定制登录
	 * @param context
	 * @param loginHandler
	 */
	public void oauthDialog(Context context,LoginHandler loginHandler) {
		this.context=context;
		this.loginHandler=loginHandler;
		
		// Skips rebuilding while this dialog is visible, so a second call only updates context and
		// loginHandler.
		if(oauthDialog!=null&&oauthDialog.isShowing()){
			return;
		}
		// Width in pixels from ScreenCoefficient. It is used for the content so that every dialog
		// gets the same width.
		int forWidth=ScreenCoefficient.getWidthForDialog(context);
		
		oauthDialog = new Dialog(context);
		oauthDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		oauthDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// With the dialog not cancelable, the back key cannot close it. The close button is the
		// only exit, and it reports a cancel.
		oauthDialog.setCancelable(false);
		LinearLayout content = new LinearLayout(context);
		content.setPadding(5, 5, 5, 5);
		
		GradientDrawable contentDrawable = new GradientDrawable();
		contentDrawable.setColor(Color.parseColor("#ffffff"));
		contentDrawable.setCornerRadius(30);
		contentDrawable.setStroke(1, Color.parseColor(GREEN));
		content.setBackgroundDrawable(contentDrawable);
		
		LinearLayout dialogLinear = new LinearLayout(context);
		dialogLinear.setOrientation(LinearLayout.VERTICAL);

		 // 关闭按钮 + 标题
		RelativeLayout relative = new RelativeLayout(context);
        relative.setPadding(0, 0, 0, 5);

        TextView titleTextView = new TextView(context);
        titleTextView.setText("游戏登录");
        titleTextView.setTextSize(20);
        titleTextView.setTextColor(Color.BLACK);
        relative.addView(titleTextView);

        // The cast works only because addView without params gave the title RelativeLayout default
        // params. Calling getLayoutParams before addView would return null.
        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) titleTextView
                .getLayoutParams();
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLp.setMargins(0, 20, 0, 10);

        ImageButton imageButton = new ImageButton(context);
        imageButton
                .setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        imageButton.setPadding(5, 5, 5, 5);
        relative.addView(imageButton);

        RelativeLayout.LayoutParams imgBtnLp = (RelativeLayout.LayoutParams) imageButton
                .getLayoutParams();
        // The close button is pinned to the right and the title is centred, so both can share one
        // row without overlapping.
        imgBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgBtnLp.height = CLOSE_BUTTON_SIZE;
        imgBtnLp.width = CLOSE_BUTTON_SIZE;
        dialogLinear.addView(relative, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        
        // A one-pixel-high LinearLayout with a grey background draws the divider under the title.
        LinearLayout line = new LinearLayout(context);
        dialogLinear.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT,
                1));

        line.setBackgroundColor(Color.GRAY);
        dialogLinear.setPadding(10, 2, 10, 2);
        
        //登录按钮
		LinearLayout inputLinearLayout = new LinearLayout(context);
		inputLinearLayout.setOrientation(LinearLayout.VERTICAL);
		inputLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		// addButton tags the button, and findViewWithTag picks it back out of the container. The
		// tag must be unique within that container.
		addButton(context,inputLinearLayout,"oauthBtn","游戏盒子登录");
		
		Button oauthBtn = (Button) inputLinearLayout.findViewWithTag("oauthBtn");
		
		// A fixed 300 px height leaves empty space around the single button. Gravity
		// CENTER_VERTICAL above centres it.
		dialogLinear.addView(inputLinearLayout, new LayoutParams(
				LayoutParams.MATCH_PARENT, 300));
		// 调整布局
		LayoutParams lp = (LayoutParams) inputLinearLayout
				.getLayoutParams();
		lp.setMargins(20, 0, 20, 0);
		
		TextView textView = new TextView(context);
        textView.setText("其他登录>>>");
        textView.setTextSize(20);
        textView.setTextColor(Color.parseColor(GREEN));
        textView.setGravity(Gravity.CENTER);
        dialogLinear.addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
		
		content.addView(dialogLinear, new LayoutParams(forWidth,
				LayoutParams.WRAP_CONTENT));
		
		oauthDialog.setContentView(content);
		oauthDialog.show();
		
		// Sends FINISH_LOGIN with arg1 0, which dismisses both login dialogs and calls
		// onResultFail with the CANCEL name.
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = HANDLER_FINISH_LOGIN;
				msg.arg1 = 0;
				msg.sendToTarget();
			}
		});
		// The handler dismisses this dialog, then hands off to OAuthTools with the package name.
		oauthBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Message msg = handler.obtainMessage();
				msg.what = HANDLER_OAUTH_LOGIN;
				msg.sendToTarget();
			}
		});
		// Opens the password login dialog with the stored context and handler. FINISH_LOGIN later
		// dismisses both this dialog and the login dialog.
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				login(DialogTools.this.context,DialogTools.this.loginHandler);
			}
		});
	}
	
	
	/**
	 * Builds and shows the password login dialog: the two inputs, a remember checkbox, a
	 * forgot-password link, login and quick-play buttons, and links to both registration screens.
	 * Field values are left to setLoginDialog, which callers run right after.
	 */
	private void loginDialog(Context mContext){
		if(loginDialog!=null&&loginDialog.isShowing()){
			return;
		}
		int forWidth=ScreenCoefficient.getWidthForDialog(mContext);
		
		loginDialog = new Dialog(mContext);
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		loginDialog.setCancelable(false);
		LinearLayout content = new LinearLayout(mContext);
		content.setPadding(5, 5, 5, 5);
		
		GradientDrawable contentDrawable = new GradientDrawable();
		contentDrawable.setColor(Color.parseColor("#ffffff"));
		contentDrawable.setCornerRadius(30);
		contentDrawable.setStroke(1, Color.parseColor(GREEN));
		content.setBackgroundDrawable(contentDrawable);
		
		LinearLayout dialogLinear = new LinearLayout(mContext);
		dialogLinear.setOrientation(LinearLayout.VERTICAL);

		 // 关闭按钮 + 标题
		RelativeLayout relative = new RelativeLayout(mContext);
        relative.setPadding(0, 0, 0, 5);

        TextView titleTextView = new TextView(mContext);
        titleTextView.setText("游戏登录");
        titleTextView.setTextSize(20);
        titleTextView.setTextColor(Color.BLACK);
        relative.addView(titleTextView);

        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) titleTextView
                .getLayoutParams();
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLp.setMargins(0, 20, 0, 10);

        ImageButton imageButton = new ImageButton(mContext);
        imageButton
                .setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        imageButton.setPadding(5, 5, 5, 5);
        relative.addView(imageButton);

        RelativeLayout.LayoutParams imgBtnLp = (RelativeLayout.LayoutParams) imageButton
                .getLayoutParams();
        imgBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgBtnLp.height = CLOSE_BUTTON_SIZE;
        imgBtnLp.width = CLOSE_BUTTON_SIZE;
        dialogLinear.addView(relative, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        
        LinearLayout line = new LinearLayout(mContext);
        dialogLinear.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT,
                1));

        line.setBackgroundColor(Color.GRAY);
        dialogLinear.setPadding(10, 2, 10, 2);
        
        //输入框
		LinearLayout inputLinearLayout = new LinearLayout(mContext);
		inputLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		// Tags "userName" and "passWord" are looked up right after. Renaming one here also means
		// changing the findViewWithTag call.
		addEditTextView(mContext, inputLinearLayout,"userName", "输入账号", android.R.drawable.ic_menu_call,false);
		addEditTextView(mContext, inputLinearLayout,"passWord", "输入密码", android.R.drawable.ic_lock_idle_lock,true);
		
		login_userName=(EditText) inputLinearLayout.findViewWithTag("userName");
		login_passWord=(EditText) inputLinearLayout.findViewWithTag("passWord");
		
		dialogLinear.addView(inputLinearLayout, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 调整布局
		LayoutParams lp = (LayoutParams) inputLinearLayout
				.getLayoutParams();
		lp.setMargins(20, 0, 20, 0);

		RelativeLayout border=new RelativeLayout(mContext);
		
		login_checkbox=new CheckBox(mContext);
		login_checkbox.setText("记住密码");
		login_checkbox.setTextColor(Color.BLACK);
		login_checkbox.setTextSize(fontSize);
		// Scaling shrinks only the drawing. The layout size stays full, which is why a negative
		// top margin follows.
		login_checkbox.setScaleX(0.7f);
		login_checkbox.setScaleY(0.7f);
		border.addView(login_checkbox);
		
		border.setPadding(0, 0, 0, 0);
		dialogLinear.addView(border,new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams checkboxLayoutParams = (RelativeLayout.LayoutParams) login_checkbox.getLayoutParams();
        checkboxLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The checkbox is right-aligned and the forgot-password link left-aligned in the same
        // RelativeLayout row.
        checkboxLayoutParams.setMargins(0, -20, 0, 0);
		
        TextView forgetPassword = new TextView(mContext);
        forgetPassword.setText("忘记密码");
        forgetPassword.setTextSize(11);
        forgetPassword.setTextColor(Color.BLACK);
        forgetPassword.setPadding(5,5,5,5);
        border.addView(forgetPassword, new LayoutParams(
        		LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        
        RelativeLayout.LayoutParams forgetPasswordp = (RelativeLayout.LayoutParams) forgetPassword
                .getLayoutParams();
        forgetPasswordp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        forgetPasswordp.setMargins(25, 0, 10, 5);
        
        login_checkbox.getHeight();
        
		LinearLayout buttonLinear = new LinearLayout(mContext);
		buttonLinear.setOrientation(LinearLayout.VERTICAL);
		
		addButton(mContext,buttonLinear,"loginBtn","登录游戏");
		
		LinearLayout spacingButton = new LinearLayout(mContext);
		// A 20x5 px empty view puts a gap between the two stacked buttons.
		buttonLinear.addView(spacingButton,new RelativeLayout.LayoutParams(20, 5));
		
		addButton(mContext,buttonLinear,"quickGameBtn","快速游戏");
		
		Button loginBtn = (Button) buttonLinear.findViewWithTag("loginBtn");
		Button quickGameBtn = (Button) buttonLinear.findViewWithTag("quickGameBtn");
		
		LinearLayout buttonLinearBottom=new LinearLayout(mContext);
		buttonLinearBottom.setOrientation(LinearLayout.HORIZONTAL);
		buttonLinearBottom.setPadding(20,10,20,10);
		
		TextView accountRegistTextView = new TextView(mContext);
        accountRegistTextView.setText("账号注册");
        accountRegistTextView.setTextSize(15f);
        accountRegistTextView.setTextColor(Color.parseColor("#0019e2"));
        accountRegistTextView.setPadding(5, 5, 5, 5);
        buttonLinearBottom.addView(accountRegistTextView);

		LinearLayout spacing = new LinearLayout(mContext);
		buttonLinearBottom.addView(spacing);
        
        // addView without params gave the spacer LinearLayout params. Weight 1 lets it take the
        // free width, so the two links sit at opposite ends.
        LayoutParams lpTmp = (LayoutParams) spacing.getLayoutParams();
        lpTmp.weight=1;
		
		TextView phoneRegistTextView = new TextView(mContext);
        phoneRegistTextView.setText("手机注册");
        phoneRegistTextView.setTextSize(15f);
        phoneRegistTextView.setTextColor(Color.parseColor("#0019e2"));
        phoneRegistTextView.setPadding(5, 5, 5, 5);
        buttonLinearBottom.addView(phoneRegistTextView);
        
        buttonLinear.addView(buttonLinearBottom,new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		
		dialogLinear.addView(buttonLinear, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutParams buttonp = (LayoutParams) buttonLinear
				.getLayoutParams();
		// The negative top margin pulls the button block up under the checkbox row.
		buttonp.setMargins(0, -20, 0, 0);
		
		// The form is wrapped in a ScrollView, so on short screens it scrolls and is not cut off.
		ScrollView scrollView = new ScrollView(mContext);
		scrollView.addView(dialogLinear, new LayoutParams(forWidth,
				LayoutParams.WRAP_CONTENT));

		content.addView(scrollView, new LayoutParams(forWidth,
				LayoutParams.WRAP_CONTENT));

		loginDialog.setContentView(content);
		loginDialog.show();
        
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage();
				msg.what = HANDLER_FINISH_LOGIN;
				msg.arg1 = 0;
				msg.sendToTarget();
			}
		});
		// Each link dismisses the login dialog before building its own screen. The *_BACK handler
		// cases rebuild the login dialog on return.
		forgetPassword.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View a) {
				loginDialog.dismiss();
				forgetPasswordDialog(mContext);
			}
		});
		accountRegistTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View a) {
				loginDialog.dismiss();
				registDialogWithAccount(mContext);
			}
		});
		phoneRegistTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View a) {
				loginDialog.dismiss();
				registDialog(mContext);
			}
		});
		// Calls the network request directly instead of going through the handler. quickLogin2
		// itself posts its UI work.
		quickGameBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				quickLogin2();
			}
		});
		
		// Checks the input, saves the remember choice, account and (if remembered) password, and
		// only then posts HANDLER_LOGIN. The credentials are stored even if the request later
		// fails.
		loginBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName=login_userName.getText().toString();
				String passWord=login_passWord.getText().toString();

				if(TextUtils.isEmpty(userName)){
					showLog("账号有误");
					return;
				}
				
				// The password must be longer than 3 characters: "abc" is rejected and "abcd"
				// passes. An empty account is rejected before this.
				if(passWord==null || passWord.length()<=3){
					showLog("密码有误");
					return;
				}
				
				//登录
				String appNo = Tools.getAppNo(mContext);
				LoginBean loginBean = new LoginBean();
				loginBean.setApp_no(appNo);
				// login_type 0 together with the account in the mobile field makes up the password
				// login request. Device ids come from the IMEI, Android id, OAID and MAC helpers.
				loginBean.setLogin_type(0);
				loginBean.setMobile(userName);
				loginBean.setPassword(passWord);
				loginBean.setDevice_id1(IMEITool.getMD5IMEI1(mContext));
				loginBean.setDevice_id2(IMEITool.getMD5AndroidId(mContext));
				loginBean.setDevice_id3(IMEITool.getMD5IMEI2(mContext));
				loginBean.setDevice_id4(IMEITool.getOAID(mContext));
				loginBean.setDevice_id5(MacTools.getMacForAll(mContext));
				String rem=login_checkbox.isChecked()?"true":"false";
				SharedPreferUtil.write(mContext, "app_is_remember",rem);
				SharedPreferUtil.write(mContext, "app_account",userName);
				// When the box is unchecked an empty password is stored, so the next
				// setLoginDialog never restores it.
				SharedPreferUtil.write(mContext, "app_password",login_checkbox.isChecked()?passWord:"");

				Message handlerMessage = handler.obtainMessage();
				handlerMessage.what=HANDLER_LOGIN;
				handlerMessage.obj=loginBean;
				handler.sendMessage(handlerMessage);
			}
		});
		// Changes are saved at once, so the choice persists even if the dialog is closed without
		// logging in.
		login_checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				String rem=isChecked?"true":"false";
				SharedPreferUtil.write(mContext, "app_is_remember",rem);
			}
		});
		
	}
	
	/**
	 * Builds the username registration dialog. Unlike the login dialog it has no isShowing guard,
	 * so each call makes a new dialog and replaces registAccountDialog.
	 */
	private void registDialogWithAccount(Context mContext){
		int forWidth=ScreenCoefficient.getWidthForDialog(mContext);
		
		registAccountDialog = new Dialog(mContext);
		registAccountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		registAccountDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		registAccountDialog.setCancelable(false);
		LinearLayout content = new LinearLayout(mContext);
		content.setPadding(5, 5, 5, 5);
		
		GradientDrawable contentDrawable = new GradientDrawable();
		contentDrawable.setColor(Color.parseColor("#ffffff"));
		contentDrawable.setCornerRadius(30);
		contentDrawable.setStroke(1, Color.parseColor(GREEN));
		content.setBackgroundDrawable(contentDrawable);
		
		LinearLayout dialogLinear = new LinearLayout(mContext);
		dialogLinear.setOrientation(LinearLayout.VERTICAL);

		// 关闭按钮 + 标题
		RelativeLayout relative = new RelativeLayout(mContext);
		relative.setPadding(0, 0, 0, 10);

		TextView titleTextView = new TextView(mContext);
		titleTextView.setText("账号注册");
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setTextSize(20);
		relative.addView(titleTextView);
		
		RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) titleTextView
				.getLayoutParams();
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLp.setMargins(0, 20, 0, 10);

		ImageButton imageButton = new ImageButton(mContext);
		imageButton
				.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
		imageButton.setPadding(5, 5, 5, 5);
		relative.addView(imageButton);

		RelativeLayout.LayoutParams imgBtnLp = (RelativeLayout.LayoutParams) imageButton
				.getLayoutParams();
		imgBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgBtnLp.height = CLOSE_BUTTON_SIZE;
		imgBtnLp.width = CLOSE_BUTTON_SIZE;
		dialogLinear.addView(relative, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		LinearLayout line = new LinearLayout(mContext);
		dialogLinear.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

		line.setBackgroundColor(Color.GRAY);
		dialogLinear.setPadding(10, 10, 10, 10);
		
		//3个输入框
		LinearLayout inputLinearLayout = new LinearLayout(mContext);
		inputLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		addEditTextView(mContext, inputLinearLayout,"userName", "账号名称", android.R.drawable.ic_menu_call,false);
		addEditTextView(mContext, inputLinearLayout,"passWord", "输入密码", android.R.drawable.ic_lock_idle_lock,true);
		//邀请码或确认密码
		if(PandaSDK.IS_INVITED){
        	addEditTextView(mContext, inputLinearLayout,"invitedCode", "邀请码");
        	registAccount_invitedCode = (EditText) inputLinearLayout.findViewWithTag("invitedCode");
        }else{
        	addEditTextView(mContext, inputLinearLayout,"verifyPassWord", "确认密码",android.R.drawable.ic_lock_idle_lock,true);
    		registAccount_verifyPassWord = (EditText) inputLinearLayout.findViewWithTag("verifyPassWord");
        }
		
		// The tag lookups run after both branches, since "userName" and "passWord" exist in either
		// layout.
		registAccount_userName = (EditText) inputLinearLayout.findViewWithTag("userName");
		registAccount_passWord = (EditText) inputLinearLayout.findViewWithTag("passWord");
		
		
		
		dialogLinear.addView(inputLinearLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// 调整布局
		LayoutParams lp = (LayoutParams) inputLinearLayout.getLayoutParams();
		lp.setMargins(20, 20, 20, 20);
		
		
        LinearLayout buttonLinear = new LinearLayout(mContext);
		buttonLinear.setOrientation(LinearLayout.HORIZONTAL);
		
		dialogLinear.addView(buttonLinear,new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		LayoutParams buttonp = (LayoutParams) buttonLinear
				.getLayoutParams();
		buttonp.setMargins(20, 20, 20, 20);

		LinearLayout buttonLinear1 = new LinearLayout(mContext);
		buttonLinear1.setOrientation(LinearLayout.VERTICAL);
		
		addButton(mContext,buttonLinear1,"registBtn","注册");
		Button registAccountBtn = (Button) buttonLinear1.findViewWithTag("registBtn");
		
		dialogLinear.addView(buttonLinear1, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 调整布局
		LayoutParams l1 = (LayoutParams) buttonLinear1
				.getLayoutParams();
		l1.setMargins(0, 0, 0, 0);
		
		TextView tips = new  TextView(mContext);
		tips.setText("建议绑定手机，以方便找回账户");
		tips.setTextColor(Color.RED );
		tips.setGravity(Gravity.CENTER);
		tips.setTextSize(10f);
		dialogLinear.addView(tips, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 调整布局
		LayoutParams tipsp = (LayoutParams) tips
				.getLayoutParams();
		tipsp.setMargins(0, 20, 0, 0);
		
		ScrollView scrollView = new ScrollView(mContext);
		scrollView.addView(dialogLinear, new LayoutParams(forWidth, LayoutParams.WRAP_CONTENT));

		content.addView(scrollView, new LayoutParams(forWidth, LayoutParams.WRAP_CONTENT));

		registAccountDialog.setContentView(content);
		registAccountDialog.show();
		
		
		// Closing calls backFromRegistAccount(null), so the login dialog comes back with the saved
		// credentials instead of a new name.
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backFromRegistAccount(null);
			}
		});
		
		// Checks depend on the IS_INVITED flag. With it set, the password and invite code must be
		// non-empty; otherwise the password and its confirmation must be non-empty and equal.
		registAccountBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName=registAccount_userName.getText().toString();
				if(TextUtils.isEmpty(userName)){
					showLog("手机号有误");
					return;
				}
				
				String passWord = "";
				String invitedCode = "";
				if(PandaSDK.IS_INVITED){
					passWord=registAccount_passWord.getText().toString();
					if(TextUtils.isEmpty(passWord)){
						showLog("密码有误");
						return;
					}
					invitedCode = registAccount_invitedCode.getText().toString();
					if(TextUtils.isEmpty(invitedCode)){
						showLog("请正确输入邀请码");
						return;
					}
				}else{
					passWord=registAccount_passWord.getText().toString();
					String verifyPassWord=registAccount_verifyPassWord.getText().toString();
					
					if(passWord==null || passWord.length()<=0){
						showLog("密码有误");
						return;
					}
					
					if(verifyPassWord==null || verifyPassWord.length()<=0){
						showLog("确认密码有误");
						return;
					}
					
					// Exact string comparison: "abc1" and "abc1 " count as different.
					if(!passWord.equals(verifyPassWord)){
						showLog("输入的密码和确认密码不一致");
						return;
					}
				}
				
				//注册
				String appNo = Tools.getAppNo(mContext);
				AccountRegistBean registBean = new AccountRegistBean();
				registBean.setApp_no(appNo);
				registBean.setPassword(passWord);
				registBean.setNickname(userName);
				registBean.setDevice_id1(IMEITool.getMD5IMEI1(mContext));
				registBean.setDevice_id2(IMEITool.getMD5AndroidId(mContext));
				registBean.setDevice_id3(IMEITool.getMD5IMEI2(mContext));
				registBean.setDevice_id4(IMEITool.getOAID(mContext));
				registBean.setDevice_id5(MacTools.getMacForAll(mContext));
				// In the confirmation branch invitedCode stays "", so the invite field is left
				// unset on the bean.
				if(!TextUtils.isEmpty(invitedCode)){
					registBean.setInvite_code(invitedCode);
				}
				// HANDLER_REGIST_ACCOUNT leads to netRegistAccount, which on success returns to
				// login with the new name prefilled.
				Message handlerMessage = handler.obtainMessage();
				handlerMessage.what=HANDLER_REGIST_ACCOUNT;
				handlerMessage.obj=registBean;
				handler.sendMessage(handlerMessage);
			}
		});
	}
	/**
	 * 注册dialog
	 * @param mContext
	 */
	private void registDialog(Context mContext){
		
		// Builds the phone registration dialog: mobile, password, then invite code or confirmation
		// depending on the flag, plus a verification-code row and a register button. The code
		// row's button and field are kept in fields so the countdown messages can update them.
		int forWidth=ScreenCoefficient.getWidthForDialog(mContext);
		
		registDialog = new Dialog(mContext);
		registDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		registDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		registDialog.setCancelable(false);
		LinearLayout content = new LinearLayout(mContext);
		content.setPadding(5, 5, 5, 5);
		
		GradientDrawable contentDrawable = new GradientDrawable();
		contentDrawable.setColor(Color.parseColor("#ffffff"));
		contentDrawable.setCornerRadius(30);
		contentDrawable.setStroke(1, Color.parseColor(GREEN));
		content.setBackgroundDrawable(contentDrawable);
		
		LinearLayout dialogLinear = new LinearLayout(mContext);
		dialogLinear.setOrientation(LinearLayout.VERTICAL);

		// 关闭按钮 + 标题
		RelativeLayout relative = new RelativeLayout(mContext);
		relative.setPadding(0, 0, 0, 10);

		TextView titleTextView = new TextView(mContext);
		titleTextView.setText("游戏注册");
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setTextSize(20);
		relative.addView(titleTextView);

		RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) titleTextView
				.getLayoutParams();
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLp.setMargins(0, 20, 0, 10);

		ImageButton imageButton = new ImageButton(mContext);
		imageButton
				.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
		imageButton.setPadding(5, 5, 5, 5);
		relative.addView(imageButton);

		RelativeLayout.LayoutParams imgBtnLp = (RelativeLayout.LayoutParams) imageButton
				.getLayoutParams();
		imgBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgBtnLp.height = CLOSE_BUTTON_SIZE;
		imgBtnLp.width = CLOSE_BUTTON_SIZE;
		dialogLinear.addView(relative, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		LinearLayout line = new LinearLayout(mContext);
		dialogLinear.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

		line.setBackgroundColor(Color.GRAY);
		dialogLinear.setPadding(10, 10, 10, 10);
		
		//3个输入框
		LinearLayout inputLinearLayout = new LinearLayout(mContext);
		inputLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		addEditTextView(mContext, inputLinearLayout,"userName", "你的手机号", android.R.drawable.ic_menu_call,false);
		addEditTextView(mContext, inputLinearLayout,"passWord", "输入密码", android.R.drawable.ic_lock_idle_lock,true);
        if(PandaSDK.IS_INVITED){
        	addEditTextView(mContext, inputLinearLayout,"invitedCode", "邀请码");
        	
        	regist_invitedCode = (EditText) inputLinearLayout.findViewWithTag("invitedCode");
        }else{
        	addEditTextView(mContext, inputLinearLayout,"verifyPassWord", "确认密码",android.R.drawable.ic_lock_idle_lock,true);
    		regist_verifyPassWord = (EditText) inputLinearLayout.findViewWithTag("verifyPassWord");
        }
		
		regist_userName = (EditText) inputLinearLayout.findViewWithTag("userName");
		regist_passWord = (EditText) inputLinearLayout.findViewWithTag("passWord");
		
		dialogLinear.addView(inputLinearLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// 调整布局
		LayoutParams lp = (LayoutParams) inputLinearLayout.getLayoutParams();
		lp.setMargins(20, 20, 20, 20);
		
		
        LinearLayout buttonLinear = new LinearLayout(mContext);
		buttonLinear.setOrientation(LinearLayout.HORIZONTAL);
		
		regist_verifyCodeEditText = new EditText(mContext);
		regist_verifyCodeEditText.setSingleLine(true);
		regist_verifyCodeEditText.setPadding(15, 15, 15, 15);
		regist_verifyCodeEditText.setBackgroundColor(Color.TRANSPARENT);
		regist_verifyCodeEditText.setHint("验证码");//hint
		regist_verifyCodeEditText.setHintTextColor(Color.GRAY);//hint text color
		regist_verifyCodeEditText.setTextSize(fontSize);//text size
		regist_verifyCodeEditText.setTextColor(Color.BLACK);
		regist_verifyCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		// Zero width with weight 1 means the code field and the code button split the row's free
		// width equally.
		buttonLinear.addView(regist_verifyCodeEditText,new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LayoutParams lpTmp = (LayoutParams) regist_verifyCodeEditText.getLayoutParams();
		lpTmp.setMargins(20, 0, 20, 0);
        lpTmp.weight=1;
		
		GradientDrawable contentVerifyCodeDrawable = new GradientDrawable();
		contentVerifyCodeDrawable.setColor(Color.TRANSPARENT);
		contentVerifyCodeDrawable.setCornerRadius(30);
		contentVerifyCodeDrawable.setStroke(1, Color.parseColor(GREEN));
		regist_verifyCodeEditText.setBackgroundDrawable(contentVerifyCodeDrawable);
		
		regist_verifyCodeButton = new Button(mContext);
		regist_verifyCodeButton.setText("获取验证码");
		regist_verifyCodeButton.setTextSize(fontSize);
		regist_verifyCodeButton.setPadding(0,5,0,5);
		GradientDrawable bgTmp = new GradientDrawable();
		bgTmp.setColor(Color.parseColor(GREEN));
		bgTmp.setCornerRadius(30);
		bgTmp.setStroke(1, Color.parseColor(GREEN));
		regist_verifyCodeButton.setBackgroundDrawable(bgTmp);
		
		LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		bp.setMargins(0,0,20,0);
		// A fixed 90 px height overrides the WRAP_CONTENT passed to the constructor.
		bp.height=90;
		bp.weight=1;
		buttonLinear.addView(regist_verifyCodeButton, bp);
		
		dialogLinear.addView(buttonLinear,new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		LayoutParams buttonp = (LayoutParams) buttonLinear
				.getLayoutParams();
		buttonp.setMargins(20, 20, 20, 20);

		LinearLayout buttonLinear1 = new LinearLayout(mContext);
		buttonLinear1.setOrientation(LinearLayout.VERTICAL);
		
		addButton(mContext,buttonLinear1,"registBtn","注册");
		Button registBtn = (Button) buttonLinear1.findViewWithTag("registBtn");
		
		dialogLinear.addView(buttonLinear1, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 调整布局
		LayoutParams l1 = (LayoutParams) buttonLinear1
				.getLayoutParams();
		l1.setMargins(0, 0, 0, 0);
		
		ScrollView scrollView = new ScrollView(mContext);
		scrollView.addView(dialogLinear, new LayoutParams(forWidth, LayoutParams.WRAP_CONTENT));

		content.addView(scrollView, new LayoutParams(forWidth, LayoutParams.WRAP_CONTENT));

		registDialog.setContentView(content);
		registDialog.show();
		
		
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backFromRegist(null);
			}
		});
		
		// Requests a verification code only for a number that passes isMobileNO. getVerReg starts
		// the 60-second countdown at once.
		regist_verifyCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName=regist_userName.getText().toString();
				if(userName==null || !isMobileNO(userName)){
					showLog("手机号有误");
					return;
				}
				//获取验证码
				VerRegBean verRegBean = new VerRegBean();
				verRegBean.setMobile(userName);
				Message handlerMessage = handler.obtainMessage();
				handlerMessage.what=HANDLER_VERREG;
				handlerMessage.obj=verRegBean;
				handler.sendMessage(handlerMessage);
			}
			
		});
		
		// Checks run in order: mobile format, the password checks that depend on the flag, then
		// the verification code. The first failure shows a toast and stops.
		registBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName=regist_userName.getText().toString();
				if(userName==null || !isMobileNO(userName)){
					showLog("手机号有误");
					return;
				}
				
				String passWord = "";
				String invitedCode = "";
				if(PandaSDK.IS_INVITED){
					passWord=regist_passWord.getText().toString();
					if(TextUtils.isEmpty(passWord)){
						showLog("密码有误");
						return;
					}
					invitedCode = regist_invitedCode.getText().toString();
					if(TextUtils.isEmpty(invitedCode)){
						showLog("请输入邀请码");
						return;
					}
				}else{
					passWord=regist_passWord.getText().toString();
					String verifyPassWord=regist_verifyPassWord.getText().toString();
					
					if(passWord==null || passWord.length()<=0){
						showLog("密码有误");
						return;
					}
					
					if(verifyPassWord==null || verifyPassWord.length()<=0){
						showLog("确认密码有误");
						return;
					}
					
					if(!passWord.equals(verifyPassWord)){
						showLog("输入的密码和确认密码不一致");
						return;
					}
				}
				//验证码
				String verCode=regist_verifyCodeEditText.getText().toString();
				// At least two characters are needed: "5" is rejected and "58" passes. The code is
				// not otherwise checked here.
				if(verCode==null || verCode.length()<=1){
					showLog("验证码有误");
					return;
				}
				
				String appNo = Tools.getAppNo(mContext);
				RegistBean registBean = new RegistBean();
				registBean.setApp_no(appNo);
				registBean.setMobile(userName);
				registBean.setPassword(passWord);
				// Holds whatever the last successful getVerReg stored, or null if no code was
				// fetched in this instance.
				registBean.setUser_id(regist_user_id);
				registBean.setVer_code(verCode);
				registBean.setDevice_id1(IMEITool.getMD5IMEI1(mContext));
				registBean.setDevice_id2(IMEITool.getMD5AndroidId(mContext));
				registBean.setDevice_id3(IMEITool.getMD5IMEI2(mContext));
				registBean.setDevice_id4(IMEITool.getOAID(mContext));
				registBean.setDevice_id5(MacTools.getMacForAll(mContext));
				if(!TextUtils.isEmpty(invitedCode)){
					registBean.setInvite_code(invitedCode);
				}
				Message handlerMessage = handler.obtainMessage();
				handlerMessage.what=HANDLER_REGIST;
				handlerMessage.obj=registBean;
				handler.sendMessage(handlerMessage);
			}
		});
	}
	
	/**
	 * 忘记密码dialog
	 * @param context
	 */
	public void forgetPasswordDialog(Context context) {
		// Builds the password reset dialog. It always has three fields (account, new password,
		// confirmation) plus a code row. It does not set this.context, so the handler's toasts and
		// spinner use the context stored by an earlier login.
		int forWidth=ScreenCoefficient.getWidthForDialog(context);
		
		forgetDialog = new Dialog(context);
		forgetDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		forgetDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		forgetDialog.setCancelable(false);
		LinearLayout content = new LinearLayout(context);
		content.setPadding(5, 5, 5, 5);
		
		GradientDrawable contentDrawable = new GradientDrawable();
		contentDrawable.setColor(Color.parseColor("#ffffff"));
		contentDrawable.setCornerRadius(30);
		contentDrawable.setStroke(1, Color.parseColor(GREEN));
		content.setBackgroundDrawable(contentDrawable);
		
		LinearLayout dialogLinear = new LinearLayout(context);
		dialogLinear.setOrientation(LinearLayout.VERTICAL);

		// 关闭按钮 + 标题
		RelativeLayout relative = new RelativeLayout(context);
		relative.setPadding(0, 0, 0, 10);

		TextView titleTextView = new TextView(context);
		titleTextView.setText("忘记密码");
		titleTextView.setTextColor(Color.BLACK);
		titleTextView.setTextSize(20);
		relative.addView(titleTextView);

		RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) titleTextView
				.getLayoutParams();
		titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleLp.setMargins(0, 20, 0, 10);

		ImageButton imageButton = new ImageButton(context);
		imageButton
				.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
		imageButton.setPadding(5, 5, 5, 5);
		relative.addView(imageButton);

		RelativeLayout.LayoutParams imgBtnLp = (RelativeLayout.LayoutParams) imageButton
				.getLayoutParams();
		imgBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		imgBtnLp.height = CLOSE_BUTTON_SIZE;
		imgBtnLp.width = CLOSE_BUTTON_SIZE;
		dialogLinear.addView(relative, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		LinearLayout line = new LinearLayout(context);
		dialogLinear.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

		line.setBackgroundColor(Color.GRAY);
		dialogLinear.setPadding(10, 10, 10, 10);
		
		//3个输入框
		LinearLayout inputLinearLayout = new LinearLayout(context);
		inputLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		addEditTextView(context, inputLinearLayout,"userName", "你的账号", android.R.drawable.ic_menu_call,false);
		addEditTextView(context, inputLinearLayout,"passWord", "新密码", android.R.drawable.ic_lock_idle_lock,true);
        addEditTextView(context, inputLinearLayout,"verifyPassWord", "确认密码",android.R.drawable.ic_lock_idle_lock,true);
		
		// These fields feed both listeners below. The code button reads only the account, and the
		// reset button reads all of them.
		forget_userName = (EditText) inputLinearLayout.findViewWithTag("userName");
		forget_passWord = (EditText) inputLinearLayout.findViewWithTag("passWord");
		forget_verifyPassWord = (EditText) inputLinearLayout.findViewWithTag("verifyPassWord");
		
		dialogLinear.addView(inputLinearLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// 调整布局
		LayoutParams lp = (LayoutParams) inputLinearLayout.getLayoutParams();
		lp.setMargins(20, 20, 20, 20);
		
        LinearLayout buttonLinear = new LinearLayout(context);
		buttonLinear.setOrientation(LinearLayout.HORIZONTAL);
		
		forget_verifyCodeEditText = new EditText(context);
		forget_verifyCodeEditText.setSingleLine(true);
		forget_verifyCodeEditText.setPadding(15, 15, 15, 15);
		forget_verifyCodeEditText.setBackgroundColor(Color.TRANSPARENT);
		forget_verifyCodeEditText.setHint("验证码");//hint
		forget_verifyCodeEditText.setHintTextColor(Color.GRAY);//hint text color
		forget_verifyCodeEditText.setTextSize(fontSize);//text size
		forget_verifyCodeEditText.setTextColor(Color.BLACK);
		forget_verifyCodeEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		buttonLinear.addView(forget_verifyCodeEditText,new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT));
		
		LayoutParams lpTmp = (LayoutParams) forget_verifyCodeEditText.getLayoutParams();
		lpTmp.setMargins(20, 0, 20, 0);
        lpTmp.weight=1;
		
		GradientDrawable contentVerifyCodeDrawable = new GradientDrawable();
		contentVerifyCodeDrawable.setColor(Color.TRANSPARENT);
		contentVerifyCodeDrawable.setCornerRadius(30);
		contentVerifyCodeDrawable.setStroke(1, Color.parseColor(GREEN));
		forget_verifyCodeEditText.setBackgroundDrawable(contentVerifyCodeDrawable);
		
		forget_verifyCodeButton = new Button(context);
		forget_verifyCodeButton.setText("获取验证码");
		forget_verifyCodeButton.setTextSize(fontSize);
		forget_verifyCodeButton.setPadding(0,5,0,5);
		GradientDrawable bgTmp = new GradientDrawable();
		bgTmp.setColor(Color.parseColor(GREEN));
		bgTmp.setCornerRadius(30);
		bgTmp.setStroke(1, Color.parseColor(GREEN));
		forget_verifyCodeButton.setBackgroundDrawable(bgTmp);
		
		LinearLayout.LayoutParams bp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		bp.setMargins(0,0,20,0);
		bp.height=90;
		bp.weight=1;
		buttonLinear.addView(forget_verifyCodeButton, bp);

		dialogLinear.addView(buttonLinear,new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		LayoutParams buttonp = (LayoutParams) buttonLinear
				.getLayoutParams();
		buttonp.setMargins(20, 20, 20, 20);

		LinearLayout buttonLinear1 = new LinearLayout(context);
		buttonLinear1.setOrientation(LinearLayout.VERTICAL);
		
		addButton(context,buttonLinear1,"resetPasswordBtn","重置密码");
		Button resetPasswordBtn = (Button) buttonLinear1.findViewWithTag("resetPasswordBtn");
		
		dialogLinear.addView(buttonLinear1, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 调整布局
		LayoutParams l1 = (LayoutParams) buttonLinear1
				.getLayoutParams();
		l1.setMargins(0, 10, 0, 0);
		
		TextView tips = new  TextView(context);
		tips.setText("验证码会发送至您绑定的手机号码");
		tips.setTextColor(Color.parseColor(GREEN));
		tips.setGravity(Gravity.CENTER);
		tips.setTextSize(10f);
		dialogLinear.addView(tips, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 调整布局
		LayoutParams tipsp = (LayoutParams) tips
				.getLayoutParams();
		tipsp.setMargins(0, 20, 0, 0);
		
		
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(dialogLinear, new LayoutParams(forWidth, LayoutParams.WRAP_CONTENT));

		content.addView(scrollView, new LayoutParams(forWidth, LayoutParams.WRAP_CONTENT));

		forgetDialog.setContentView(content);
		forgetDialog.show();
		
		
		imageButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				backFromForget(null);
			}
		});
		
		// Only checks that the account is non-empty. Registration also runs isMobileNO here, so
		// any non-empty text is sent as the mobile.
		forget_verifyCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName=forget_userName.getText().toString();
				
				if(TextUtils.isEmpty(userName)){
					showLog("手机号有误");
					return;
				}
				//获取验证码
				VerRegBean verRegBean = new VerRegBean();
				verRegBean.setMobile(userName);
				Message messageRest = handler.obtainMessage();
				messageRest.what=HANDLER_FORGET_VER;
				messageRest.obj=verRegBean;
				handler.sendMessage(messageRest);
			}
			
		});
		
		// Validates the account, password, confirmation and code, in that order, then posts
		// HANDLER_FORGET with a ResetBean for netRest.
		resetPasswordBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String userName=forget_userName.getText().toString();
				if(TextUtils.isEmpty(userName)){
					showLog("手机号有误");
					return;
				}
				
				String passWord=forget_passWord.getText().toString();
				String verifyPassWord=forget_verifyPassWord.getText().toString();
				
				if(passWord==null || passWord.length()<=0){
					showLog("密码有误");
					return;
				}
				
				if(verifyPassWord==null || verifyPassWord.length()<=0){
					showLog("确认密码有误");
					return;
				}
				
				if(!passWord.equals(verifyPassWord)){
					showLog("输入的密码和确认密码不一致");
					return;
				}
				
				//验证码
				String verCode=forget_verifyCodeEditText.getText().toString();
				if(verCode==null || verCode.length()<=1){
					showLog("验证码有误");
					
					return;
				}
				
				ResetBean resetBean = new ResetBean();
				resetBean.setMobile(userName);
				resetBean.setNew_password(passWord);
				// forget_user_id comes from the last successful getVerForget response. It is null
				// if no code was fetched first.
				resetBean.setUser_id(forget_user_id);
				resetBean.setVer_code(verCode);
				
				Message messageRest = handler.obtainMessage();
				messageRest.what=HANDLER_FORGET;
				messageRest.obj=resetBean;
				handler.sendMessage(messageRest);
			}
		});
	}
	
	/**
	 * Adds a full-width button, 70 px high with 40 px side margins, tagged so the caller can find
	 * it with findViewWithTag. The button is added before its params are read, so the cast finds
	 * LinearLayout params.
	 */
	private void addButton(Context context,LinearLayout linearLayout,String tag,String text){
		Button button = new Button(context);
		button.setText(text);
		button.setTextSize(fontSize);
		button.setTag(tag);
		button.setPadding(0,3,0,3);
		
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(Color.parseColor(GREEN));
		drawable.setCornerRadius(30);
		drawable.setStroke(1, Color.parseColor(GREEN));
		button.setBackgroundDrawable(drawable);
		linearLayout.addView(button,new LayoutParams(LayoutParams.MATCH_PARENT, 70));	//button
		//布局params
		LinearLayout.LayoutParams buttonLayoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
		buttonLayoutParams.setMargins(40, 0, 40, 5);
	}
	
	/**
	 * Builds a horizontal row holding a login button and a phone-registration button. Each has
	 * width 0 and weight 1, so they split the row evenly inside their 40 px outer margins.
	 */
	private void addButtonLogin(Context context,LinearLayout linearLayout){
		
		
		LinearLayout inputLinearLayout = new LinearLayout(context);
		inputLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		//登录
		Button loginBtn = new Button(context);
		loginBtn.setText("登录游戏");
		loginBtn.setTextSize(fontSize);
		loginBtn.setTag("loginBtn");
		loginBtn.setPadding(0,5,0,5);
		
		GradientDrawable drawableLoginBtn = new GradientDrawable();
		drawableLoginBtn.setColor(Color.parseColor(GREEN));
		drawableLoginBtn.setCornerRadius(30);
		drawableLoginBtn.setStroke(1, Color.parseColor(GREEN));
		loginBtn.setBackgroundDrawable(drawableLoginBtn);
		inputLinearLayout.addView(loginBtn,new LayoutParams(0, 80));	//button
		LinearLayout.LayoutParams loginLayoutParams = (LinearLayout.LayoutParams) loginBtn.getLayoutParams();
		loginLayoutParams.setMargins(40, 0, 5, 5);
		loginLayoutParams.weight=1;
		//注册
		Button registBtn = new Button(context);
		registBtn.setText("手机注册");
		registBtn.setTextSize(fontSize);
		registBtn.setTag("registBtn");
		registBtn.setPadding(0,5,0,5);
		
		GradientDrawable drawableRegistBtn = new GradientDrawable();
		drawableRegistBtn.setColor(Color.parseColor(GREEN));
		drawableRegistBtn.setCornerRadius(30);
		drawableRegistBtn.setStroke(1, Color.parseColor(GREEN));
		registBtn.setBackgroundDrawable(drawableRegistBtn);
		inputLinearLayout.addView(registBtn,new LayoutParams(0, 80));	//button
		
		//布局params
		LinearLayout.LayoutParams registLayoutParams = (LinearLayout.LayoutParams) registBtn.getLayoutParams();
		registLayoutParams.setMargins(5, 0, 40, 5);
		//每个权重是1
		registLayoutParams.weight=1;

		linearLayout.addView(inputLinearLayout,new LayoutParams(LayoutParams.MATCH_PARENT, 80));
	}
	
	/**
	 * Adds a grey rounded row with a remote icon and an EditText. Note the parameter order (hint,
	 * url, tag), which differs from addEditTextView's (tag, hint).
	 */
	private void addInputView(Context context, LinearLayout linearLayout,
			String hint, String url, String tag) {
		LinearLayout inputLinearLayout = new LinearLayout(context);
		inputLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		inputLinearLayout.setPadding(10, 3, 10, 3);

		GradientDrawable backgroundDrawable = new GradientDrawable();
		// A radius of 120 is larger than the row's height, so the ends come out fully rounded.
		backgroundDrawable.setCornerRadius(120);
		backgroundDrawable.setColor(Color.parseColor("#eeeeee"));		//背景色
		
		inputLinearLayout.setBackgroundDrawable(backgroundDrawable);
		ImageView iconImage = new ImageView(context);
		linearLayout.addView(inputLinearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    	
		//布局params
		LinearLayout.LayoutParams inputLayoutParams = (LinearLayout.LayoutParams) inputLinearLayout.getLayoutParams();
		inputLayoutParams.setMargins(50, 0, 50, 30);
		inputLinearLayout.addView(iconImage,new LinearLayout.LayoutParams(50, 50));			//icon
		//布局params
		LinearLayout.LayoutParams iconLayoutParams = (LinearLayout.LayoutParams) iconImage.getLayoutParams();
		iconLayoutParams.gravity=Gravity.CENTER_VERTICAL;
		iconLayoutParams.leftMargin=30;

		// Picasso loads the icon asynchronously. The 50x50 slot stays empty until the image
		// arrives, and stays empty if loading fails.
		Picasso.with(context).load(url).into(iconImage);
		
        EditText inputEditText = new EditText(context);
        inputEditText.setTag(tag);
        inputEditText.setTextColor(Color.BLACK);
        inputEditText.setHint(hint);
        inputEditText.setTextSize(fontSize);
        inputEditText.setMaxLines(1);
        // Alpha 00 makes the field's background fully transparent, so the grey row shows through.
        inputEditText.setBackgroundColor(Color.parseColor("#00eeeeee"));
        inputLinearLayout.addView(inputEditText,new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));    //输入框
	}
	/**
	 * 带图标的输入框
	 * @param context
	 * @param linearLayout
	 * @param tag
	 * @param hint
	 * @param drawableResourceId
	 * @param isPassWord
	 */
	public void addEditTextView(Context context, LinearLayout linearLayout, String tag, String hint,
			int drawableResourceId,boolean isPassWord) {
		//总容器
		LinearLayout contentLinearLayout = new LinearLayout(context);
		// Builds a bordered row of a 60x60 icon, a one-pixel green divider and the EditText. The
		// caller finds the EditText by tag, so tags must be unique in the target layout.
		contentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLinearLayout.setGravity(Gravity.CENTER_VERTICAL);	//centre
		
		//边框
		GradientDrawable borderDrawable = new GradientDrawable();
		borderDrawable.setColor(Color.TRANSPARENT);
		borderDrawable.setCornerRadius(30);
		borderDrawable.setStroke(1, Color.parseColor(GREEN));
		contentLinearLayout.setBackgroundDrawable(borderDrawable);
		
		//标签+竖线
		ImageView iconImageView = new ImageView(context);
		iconImageView.setBackgroundResource(drawableResourceId);
		iconImageView.setPadding(10, 10, 10, 10);
		contentLinearLayout.addView(iconImageView);
		//布局params
		LayoutParams layoutParams = (LayoutParams) iconImageView.getLayoutParams();
		layoutParams.setMargins(30, 10, 20, 10);
		layoutParams.width = 60;
		layoutParams.height = 60;
		
		//竖线
		LinearLayout lineLayout = new LinearLayout(context);
        // A 1-pixel width with MATCH_PARENT height gives a vertical divider the height of the row.
        // Its margins trim 15 px off the top and bottom.
        contentLinearLayout.addView(lineLayout, new LayoutParams(1, LayoutParams.MATCH_PARENT));
        lineLayout.setBackgroundColor(Color.parseColor(GREEN));
        //布局params
        LayoutParams lineLayoutParams = (LayoutParams) lineLayout.getLayoutParams();
        lineLayoutParams.setMargins(0, 15, 20, 15);
		
		//EditText
		EditText inputEditText = new EditText(context);
		inputEditText.setSingleLine(true);
		inputEditText.setPadding(15, 15, 15, 15);
		inputEditText.setBackgroundColor(Color.TRANSPARENT);
		inputEditText.setTag(tag);
		inputEditText.setHint(hint);//hint
		inputEditText.setHintTextColor(Color.GRAY);//hint text color
		inputEditText.setTextSize(fontSize);//text size
		inputEditText.setTextColor(Color.BLACK);
		// The password variation masks the typed text. Non-password fields get plain text input.
		if(isPassWord){
			inputEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else{
			inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		contentLinearLayout.addView(inputEditText,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		linearLayout.addView(contentLinearLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		//布局params
		LayoutParams contentLayoutParams = (LayoutParams) contentLinearLayout.getLayoutParams();
		contentLayoutParams.setMargins(10, 10, 10, 0);
	}
	/**
	 * 不带图标的输入框
	 * @param context
	 * @param linearLayout
	 * @param tag
	 * @param hint
	 */
	public void addEditTextView(Context context, LinearLayout linearLayout, String tag, String hint) {
		//总容器
		LinearLayout contentLinearLayout = new LinearLayout(context);
		// Same bordered frame without an icon or divider, always plain text. It is used for the
		// invite-code field.
		contentLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLinearLayout.setGravity(Gravity.CENTER_VERTICAL);	//centre
		
		//边框
		GradientDrawable borderDrawable = new GradientDrawable();
		borderDrawable.setColor(Color.TRANSPARENT);
		borderDrawable.setCornerRadius(30);
		borderDrawable.setStroke(1, Color.parseColor(GREEN));
		contentLinearLayout.setBackgroundDrawable(borderDrawable);
		
		//EditText
		EditText inputEditText = new EditText(context);
		inputEditText.setSingleLine(true);
		inputEditText.setPadding(15, 15, 15, 15);
		inputEditText.setBackgroundColor(Color.TRANSPARENT);
		inputEditText.setTag(tag);
		inputEditText.setHint(hint);//hint
		inputEditText.setHintTextColor(Color.GRAY);//hint text color
		inputEditText.setTextSize(fontSize);//text size
		inputEditText.setTextColor(Color.BLACK);
		inputEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		contentLinearLayout.addView(inputEditText,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		linearLayout.addView(contentLinearLayout,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		//布局params
		LayoutParams contentLayoutParams = (LayoutParams) contentLinearLayout.getLayoutParams();
		contentLayoutParams.setMargins(10, 10, 10, 0);
	}
	
	/**
	 * dp to px
	 * 
	 * @param context
	 * @param dpValue
	 *            value in dp that will be converted to px
	 * @return value in px
	 */
	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel by adding 0.5 before truncating: 15 dp at density 1.5 gives
		// 22.5 + 0.5 = 23 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * px to dp
	 * 
	 * @param context
	 * @param pxValue
	 *            value in px that will be converted to dp
	 * @return value in dp
	 */
	public static int px2dip(Context context, float pxValue) {
		// The inverse conversion, rounded the same way: 45 px at density 1.5 gives 30 + 0.5, which
		// truncates to 30 dp.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}
	
	/**
	 * Posts the login form and handles the reply. On success it stores user data and posts either
	 * HANDLER_CHECK, when certification is missing, or HANDLER_FINISH_LOGIN. Any other result code
	 * only shows its resultDesc.
	 */
	public void netLogin(LoginBean loginBean) {
		if (client == null) {
			return;
		}
		
		// The spinner is hidden in both onSuccess and onFailure, so every request that starts
		// shows and then hides it once.
		showLoading(true);
		
		String apiLogin = Config.getApiLogin();
		client.postForm(Request.Method.POST, apiLogin, loginBean.toFormString(), new MyHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				showLoading(false);
				try {
					JSONObject responseObject = new JSONObject(response);
					// A missing resultCode throws JSONException, which the catch prints. The
					// spinner is already hidden and no toast appears.
					int resultCode = responseObject.getInt("resultCode");
					if (resultCode == Config.SUCCESS) {
						
						boolean check = false;//是否需要实名认证
						//保存user_id
						String userId = responseObject.optJSONObject("data").optString("user_id");
						if(userId != null && userId.length() >0){
							
							String savedUserId = SharedPreferUtil.read(context, "user_id");
							// When a different account logs in on this device, is_bind is cleared
							// so the previous account's binding state is not reused.
							if(!TextUtils.isEmpty(savedUserId)&&!savedUserId.equals(userId)){
								SharedPreferUtil.write(context, "is_bind", "");
							}
							SharedPreferUtil.write(context, "user_id", userId);
							
							//保存手机号
							String mobile = responseObject.optJSONObject("data").optString("mobile");
							// A mobile containing the text null is treated as absent, and
							// bind_number is cleared instead of stored.
							if(!TextUtils.isEmpty(mobile)&&!mobile.contains("null")){
								SharedPreferUtil.write(context, "bind_number", mobile);
							}else{
								SharedPreferUtil.write(context, "bind_number", "");
							}
							//id_card_no
							String id_card_no = responseObject.optJSONObject("data").optString("id_card_no");
							String real_name = responseObject.optJSONObject("data").optString("real_name");
							// Certification is needed when either field is empty or the literal
							// text null in any case. Example: real_name "NULL" lowercases to
							// "null" and sets check.
							if(TextUtils.isEmpty(id_card_no)||TextUtils.isEmpty(real_name)||id_card_no.toLowerCase().equals("null")||real_name.toLowerCase().equals("null")){
								check = true;
							}else{
								SharedPreferUtil.write(context, "real_name", real_name);
								SharedPreferUtil.write(context, "id_number", id_card_no);
							}
							//保存h5
							String game_url = responseObject.optJSONObject("data").optString("game_url");
							if(!TextUtils.isEmpty(game_url)){
								SharedPreferUtil.write(context, "h5_url", game_url);
							}
							
							// arg1 1 marks success for FINISH_LOGIN. For CHECK, obj carries the
							// description on to checkRealName.
							Message handlerMessage = handler.obtainMessage();
							handlerMessage.arg1=1;
							if(check){
								handlerMessage.what=HANDLER_CHECK;
							}else{
								handlerMessage.what=HANDLER_FINISH_LOGIN;
							}
							handlerMessage.obj=responseObject.optString("resultDesc");
							handlerMessage.sendToTarget();
							
						}
						//保存群号
						String group_no = responseObject.optJSONObject("data").optString("group_no");
						if(!TextUtils.isEmpty(group_no)){
							SharedPreferUtil.write(context, "group_id", group_no);
						}
					}else{
						showLog(responseObject.optString("resultDesc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(VolleyError error,String errMsg) {
				showLog("网络错误：" + errMsg);
				showLoading(false);
			}
		});
	}
	
	/**
	 * Posts the reset form. On success it returns to the login dialog with the mobile prefilled.
	 * The mobile is copied into a final local so the callback can pass it to backFromForget.
	 */
	public void netRest(ResetBean resetBean) {
		if (client == null) {
			return;
		}
		
		final String mobile = resetBean.getMobile();
		
		showLoading(true);
		
		String url = Config.getApiReset2();
		client.postForm(Request.Method.POST, url, resetBean.toFormString(), new MyHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				showLoading(false);
				try {
					JSONObject responseObject = new JSONObject(response);
					int resultCode = responseObject.getInt("resultCode");
					if (resultCode == Config.SUCCESS) {
						showLog("密码修改成功");
						backFromForget(mobile);
					}else{
						showLog(responseObject.optString("resultDesc"));
					}
				} catch (Exception e) {
				}
				
			}

			@Override
			public void onFailure(VolleyError error,String errMsg) {
				showLoading(false);
				showLog("网络错误：" + errMsg);
			}
		});
	}
	
	/**
	 * 忘记密码里面的 获取验证码
	 * @param verRegBean
	 */
	public void getVerForget(VerRegBean verRegBean){
		// Starts the countdown before sending, so the button is disabled while the request is in
		// flight. A failure, an error code or an unparsable reply calls finishForgetCount, which
		// re-enables the button one second later.
		if (client == null) {
			return;
		}
		
		startForgetCount();
		
		showLoading(true);
		
		String url =  Config.getApiReset2Ver();
		client.postForm(Request.Method.POST, url, verRegBean.toFormString(), new MyHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				showLoading(false);
				try {
					JSONObject responseObject = new JSONObject(response);
					int resultCode = responseObject.getInt("resultCode");
					if (resultCode == Config.SUCCESS) {
						showLog("获取验证码成功");
						// The user_id returned here is what the reset request sends back as proof
						// of the code request.
						forget_user_id = responseObject.optJSONObject("data").optString("user_id");
					}else{
						showLog(responseObject.optString("resultDesc"));
						finishForgetCount();
					}
				} catch (Exception e) {
					finishForgetCount();
				}
				
			}

			@Override
			public void onFailure(VolleyError error,String errMsg) {
				showLog("网络错误：" + errMsg);
				showLoading(false);
				finishForgetCount();
			}
		});
	}
	/**
	 * 注册界面获取验证码
	 * @param verRegBean
	 */
	public void getVerReg(VerRegBean verRegBean){
		// Same pattern as getVerForget, but for registration. The countdown starts first and is
		// undone on any failure, and the returned user_id is kept in regist_user_id for netRegist.
		if (client == null) {
			return;
		}
		
		startRegCount();
		
		showLoading(true);
		
		String url = Config.getApiVer();
		client.postForm(Request.Method.POST, url, verRegBean.toFormString(), new MyHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				showLoading(false);
				try {
					JSONObject responseObject = new JSONObject(response);
					int resultCode = responseObject.getInt("resultCode");
					if (resultCode == Config.SUCCESS) {
						showLog("获取验证码成功");
						regist_user_id = responseObject.optJSONObject("data").optString("user_id");
					}else{
						showLog(responseObject.optString("resultDesc"));
						finishRegCount();
					}
				} catch (Exception e) {
					finishRegCount();
				}
				
			}

			@Override
			public void onFailure(VolleyError error,String errMsg) {
				showLog("网络错误：" + errMsg);
				showLoading(false);
				finishRegCount();
			}
		});
	}
	
	/**
	 * 注册按钮 网络请求
	 * @param registBean
	 */
	public void netRegistAccount(AccountRegistBean registBean) {
		// Posts the username registration. On success it goes back to login with the nickname as
		// the account. Errors only toast, and parse failures are silent.
		if (client == null) {
			return;
		}
		
		final String nickname = registBean.getNickname();
		
		showLoading(true);
		
		String url = Config.getApiRegistAccount();
		client.postForm(Request.Method.POST, url, registBean.toFormString(), new MyHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				showLoading(false);
				try {
					JSONObject responseObject = new JSONObject(response);
					int resultCode = responseObject.getInt("resultCode");
					if (resultCode == Config.SUCCESS) {
						showLog("注册成功");
						backFromRegistAccount(nickname);
					}else{
						showLog(responseObject.optString("resultDesc"));
					}
				} catch (Exception e) {
				}
				
			}

			@Override
			public void onFailure(VolleyError error,String errMsg) {
				showLoading(false);
				showLog("网络错误：" + errMsg);
			}
		});
	}
	
	/**
	 * 注册按钮 网络请求
	 * @param registBean
	 */
	public void netRegist(RegistBean registBean) {
		// Posts the phone registration. On success it goes back to login with the mobile
		// prefilled. The countdown is stopped by the HANDLER_REGIST_BACK case, not here.
		if (client == null) {
			return;
		}
		
		final String mobile = registBean.getMobile();
		
		showLoading(true);
		
		String url = Config.getApiRegist();
		client.postForm(Request.Method.POST, url, registBean.toFormString(), new MyHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				showLoading(false);
				try {
					JSONObject responseObject = new JSONObject(response);
					int resultCode = responseObject.getInt("resultCode");
					if (resultCode == Config.SUCCESS) {
						showLog("注册成功");
						backFromRegist(mobile);
					}else{
						showLog(responseObject.optString("resultDesc"));
					}
				} catch (Exception e) {
				}
				
			}

			@Override
			public void onFailure(VolleyError error,String errMsg) {
				showLoading(false);
				showLog("网络错误：" + errMsg);
			}
		});
	}
	
	/**
	 * 实名认证dialog
	 * @param context
	 */
	private void addCertification(Context context) {
		//已在显示则不重复弹出
		if(certificationDialog!=null&&certificationDialog.isShowing()){
			return;
		}
		
		// The certification step inside login. Its close button and its success path both finish
		// the login, so the user gets past this screen either way.
		int forWidth=ScreenCoefficient.getWidthForDialog(context);
		
		certificationDialog = new Dialog(context);
		certificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		certificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		certificationDialog.setCancelable(false);
		LinearLayout content = new LinearLayout(context);
		content.setPadding(5, 5, 5, 5);
		
		GradientDrawable contentDrawable = new GradientDrawable();
		contentDrawable.setColor(Color.parseColor("#ffffff"));
		contentDrawable.setCornerRadius(30);
		contentDrawable.setStroke(1, Color.parseColor(GREEN));
		content.setBackgroundDrawable(contentDrawable);
		LinearLayout dialogLinear = new LinearLayout(context);
		dialogLinear.setOrientation(LinearLayout.VERTICAL);

		// 关闭按钮 + 标题
		RelativeLayout relative = new RelativeLayout(context);
        relative.setPadding(0, 0, 0, 5);

        TextView titleTextView = new TextView(context);
        titleTextView.setText("实名认证");
        titleTextView.setTextSize(20);
        titleTextView.setTextColor(Color.BLACK);
        relative.addView(titleTextView);

        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) titleTextView
                .getLayoutParams();
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLp.setMargins(0, 30, 0, 10);

        ImageButton imageButton = new ImageButton(context);
        imageButton
                .setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        imageButton.setPadding(5, 5, 5, 5);
        relative.addView(imageButton);

        RelativeLayout.LayoutParams imgBtnLp = (RelativeLayout.LayoutParams) imageButton
                .getLayoutParams();
        imgBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgBtnLp.height = CLOSE_BUTTON_SIZE;
        imgBtnLp.width = CLOSE_BUTTON_SIZE;
        dialogLinear.addView(relative, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        
        LinearLayout line = new LinearLayout(context);
        dialogLinear.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        line.setBackgroundColor(Color.GRAY);
        dialogLinear.setPadding(10, 2, 10, 10);
        
        //输入框
		LinearLayout inputLinearLayout = new LinearLayout(context);
		inputLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		//提示
		LinearLayout messageLinearLayout = new LinearLayout(context);
        messageLinearLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        messageLinearLayout.setOrientation(LinearLayout.VERTICAL);
        messageLinearLayout.setPadding(20,20,20,20);
        TextView textView1 = new TextView(context);
        textView1.setText("信息仅用于认证且绝对保密");
        textView1.setTextColor(Color.BLACK);
        textView1.setTextSize(11f);
        textView1.setPadding(10,0,10,5);
        messageLinearLayout.addView(textView1);
        TextView textView2 = new TextView(context);
        textView2.setText("未成年人游戏支付额度有限制");
        textView2.setTextColor(Color.BLACK);
        textView2.setTextSize(11f);
        textView2.setPadding(10,0,10,0);
        messageLinearLayout.addView(textView2);
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        lp1.bottomMargin=20;
        inputLinearLayout.addView(messageLinearLayout,lp1);
		
		// The real-name and ID inputs are tagged so the lines below can fetch them into the shared
		// fields that commitIdCard reads.
		addInputView(context, inputLinearLayout,"输入真实姓名","http://cdn.example/image/identt_name.png","addCertification_realname");
		addInputView(context, inputLinearLayout,"输入身份证号码","http://cdn.example/image/identt_id.png","addCertification_id");
		
		addCertificationRealName = (EditText) inputLinearLayout.findViewWithTag("addCertification_realname");
		addCertificationId = (EditText) inputLinearLayout.findViewWithTag("addCertification_id");
		
		dialogLinear.addView(inputLinearLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// 调整布局
		LayoutParams lp = (LayoutParams) inputLinearLayout.getLayoutParams();
		lp.setMargins(20, 20, 20, 0);
		
		//认证按钮
        LinearLayout buttonLinear1 = new LinearLayout(context);
		buttonLinear1.setOrientation(LinearLayout.VERTICAL);
		
		addButton(context,buttonLinear1,"addCertification_btn","实名认证");
		addCertificationBtn = (Button) buttonLinear1.findViewWithTag("addCertification_btn");
		
		dialogLinear.addView(buttonLinear1, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 调整布局
		LayoutParams l1 = (LayoutParams) buttonLinear1
				.getLayoutParams();
		l1.setMargins(0, 0, 0, 0);
		
		content.addView(dialogLinear, new LayoutParams(forWidth,LayoutParams.WRAP_CONTENT));
		
		certificationDialog.setContentView(content);
		certificationDialog.show();
		
		
		// The button runs commitIdCard directly. Its result comes back as
		// HANDLER_FINISH_RECORD_ID.
		addCertificationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitIdCard();
			}
		});
		
		// Closing skips certification but still reports login success with the stored user_id, and
		// opens the quick-login activity if one is pending.
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				certificationDialog.dismiss();
				loginHandler.onResultSuccess("登录成功", SharedPreferUtil.read(DialogTools.this.context, "user_id"));
				showCaptureActivity(DialogTools.this.context);
			}
		});
	}
	
	/**
	 * Runs for HANDLER_CHECK. It hides the login dialog and opens certification with the stored
	 * context. The login result is reported only after certification succeeds or is closed.
	 */
	private void checkRealName(String desc){
		//隐藏登录界面
		loginDialog.dismiss();
		addCertification(context);
	}
	//dialog uesrname
	private EditText registAccount_userName;
	//dialog invitedCode
	private EditText registAccount_invitedCode;
	//dialog密码
	private EditText registAccount_passWord;
	//dialog确认密码
	private EditText registAccount_verifyPassWord;
	//注册账号
	private Dialog registAccountDialog;
	
	private Dialog forgetDialog;
	// user_id仅在获取验证码时返回,用于重置密码
	private String forget_user_id;
	//username
	private EditText forget_userName;
	//验证码
	private EditText forget_verifyCodeEditText;
	//密码key
	private EditText forget_passWord;
	//确认密码
	private EditText forget_verifyPassWord;
	//获取验证码
	private Button forget_verifyCodeButton;
	/**
	 * 登录流程中提交实名认证信息
	 */
	private void commitIdCard() {
		
		// The fields are read null-safely. The ID is checked with JIdCardUtils before the name,
		// and spaces are stripped from both before sending.
		String name = addCertificationRealName != null?addCertificationRealName.getText().toString():"";
		String id = addCertificationId != null?addCertificationId.getText().toString():"";
		JIdCardUtils jIdCardUtils = new JIdCardUtils();
		
		if(TextUtils.isEmpty(id)||!jIdCardUtils.validate(id)){
			showLog("请正确输入身份证号码");
			return;
		}
		
		if(TextUtils.isEmpty(name)){
			showLog("请正确输入姓名");
			return;
		}
		
		showLoading(true);
		
		PaySDKCoreService.getInstance().recordIdCard(context, name.replaceAll(" ", ""), id.replaceAll(" ", ""),
				new MyHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						showLoading(false);
						try {
							JSONObject responseObject = new JSONObject(response);
							int resultCode = responseObject.getInt("resultCode");
							// arg1 0 tells the handler to dismiss the dialog and complete the
							// login. The real name and ID are then saved from the input fields.
							if (resultCode == Config.SUCCESS) {
								Message message = handler.obtainMessage();
								message.what=HANDLER_FINISH_RECORD_ID;
								message.arg1=0;
								message.obj="实名认证成功,完成登录";
								message.sendToTarget();
								
								SharedPreferUtil.write(context, "real_name", addCertificationRealName.getText().toString());
								SharedPreferUtil.write(context, "id_number", addCertificationId.getText().toString());
								
							}else{
								Message message = handler.obtainMessage();
								message.what=HANDLER_FINISH_RECORD_ID;
								message.arg1=1;
								message.obj=responseObject.optString("resultDesc");
								message.sendToTarget();
							}
						} catch (Exception e) {
							// A reply that cannot be parsed is reported like a failure (arg1 1),
							// so the dialog stays open for another try.
							Message message = handler.obtainMessage();
							message.what=HANDLER_FINISH_RECORD_ID;
							message.obj="系统错误，请重试";
							message.arg1=1;
							message.sendToTarget();
						}
					}

					@Override
					public void onFailure(VolleyError error,String errMsg) {
						Message message = handler.obtainMessage();
						message.what=HANDLER_FINISH_RECORD_ID;
						message.obj="提交失败，errMsg="+errMsg;
						message.arg1=1;
						message.sendToTarget();
						
						showLoading(false);
					}
				});
	}
	/**
	 * Built without a Looper argument, the handler is bound to the thread that constructs
	 * DialogTools, and every dialog change below runs there. Listeners post to it even on that
	 * thread, so the work runs after the click callback returns.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The first six cases turn a bean posted by a listener into the matching network call.
			case HANDLER_LOGIN:
				LoginBean loginBean = (LoginBean) msg.obj;
				netLogin(loginBean);
				break;
			case HANDLER_VERREG:
				VerRegBean verRegBean = (VerRegBean) msg.obj;
				getVerReg(verRegBean);
				break;
			case HANDLER_REGIST_ACCOUNT:
				AccountRegistBean registBean = (AccountRegistBean) msg.obj;
				netRegistAccount(registBean);
				break;
			case HANDLER_REGIST:
				RegistBean registBean2 = (RegistBean) msg.obj;
				netRegist(registBean2);
				break;
			case HANDLER_FORGET_VER:
				VerRegBean verRegBeanForget = (VerRegBean) msg.obj;
				getVerForget(verRegBeanForget);
				break;
			case HANDLER_FORGET:
				ResetBean resetBean = (ResetBean) msg.obj;
				netRest(resetBean);
				break;
			case HANDLER_SHOW_LOG:
				Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case HANDLER_SHOW_PROGRESS:
				//每次都要创建
				if (progressDialog != null) {
					// Any earlier spinner is dismissed first, so at most one exists. A hide
					// message therefore also builds a new dialog just to dismiss it.
					progressDialog.dismiss();
					progressDialog = null;
				}
				if (progressDialog == null) {
					progressDialog = new ProgressDialog(context);
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCancelable(false);
					progressDialog.setCanceledOnTouchOutside(false);
					progressDialog.setMessage("加载中，请稍等...");
				}
				// arg1 1 shows the spinner, anything else hides it. Example: two showLoading(true)
				// calls followed by one showLoading(false) leave it hidden.
				if (msg.arg1 == 1) {
					progressDialog.show();
				} else {
					progressDialog.dismiss();
				}
				break;

			// Dismisses whichever login dialogs exist, then reports the result. arg1 1 means
			// success, with obj as the message; anything else is a user cancel.
			case HANDLER_FINISH_LOGIN:
				if (loginDialog != null) {
					loginDialog.dismiss();
				}
				if (oauthDialog != null) {
					oauthDialog.dismiss();
				}
				if(msg.arg1 == 1){
					//登录成功回调
					loginHandler.onResultSuccess(msg.obj.toString(), SharedPreferUtil.read(context, "user_id"));
					showCaptureActivity(context);
				}else{
					loginHandler.onResultFail(Code.CANCEL.name(), null);
				}
				break;
			case HANDLER_CHECK:
			    checkRealName(msg.obj.toString());
				break;
			// arg1 0 is successful certification during login, which completes the login.
			// Otherwise the dialog stays open and the error is shown as a toast.
			case HANDLER_FINISH_RECORD_ID:
				if(msg.arg1 == 0){
					certificationDialog.dismiss();
					loginHandler.onResultSuccess(msg.obj.toString(), SharedPreferUtil.read(context, "user_id"));
					showCaptureActivity(context);
				}else{
                    showLog(msg.obj.toString());
				}
				break;
			// The standalone flow only closes on success. No login result is reported.
			case HANDLER_FINISH_RECORD_ID_EXTERNAL:
				if(msg.arg1 == 0){
					certificationDialog.dismiss();
					showLog(msg.obj.toString());
				}else{
                    showLog(msg.obj.toString());
				}
				break;
			case HANDLER_OAUTH_LOGIN://oauth 登录
				if(oauthDialog != null){
					oauthDialog.dismiss();
				}
				// OAuthTools gets the context and package name and takes over from here.
				OAuthTools.startOauth(context, Tools.getPackageName(context));
				break;
			case HANDLER_QUICK_LOGIN:
				quickLogin2();
				break;
				
			// Also stops the registration countdown so the code button is reset. Rebuilding the
			// login dialog comes before setLoginDialog because setLoginDialog writes into the new
			// fields.
			case HANDLER_REGIST_BACK:
				//返回登录界面
				registDialog.dismiss();
				finishRegCount();
				loginDialog(context);
				// arg1 1 prefills the registered mobile. arg1 0 passes null, which restores the
				// saved account.
				setLoginDialog(context,msg.arg1==1?msg.obj.toString():null);
				break;
			case HANDLER_REGIST_ACCOUNT_BACK:
				//返回登录界面
				registAccountDialog.dismiss();
				loginDialog(context);
				setLoginDialog(context,msg.arg1==1?msg.obj.toString():null);
				break;
			case HANDLER_REGIST_UPDATECOUNT:
				//msg.arg1: 1:开始计时,2:正在更新,3:完成更新,4:停止计时
				if (msg.arg1 == 1) {
					regist_verifyCodeButton.setEnabled(false);
					regist_verifyCodeButton.setText(verCodeTime+"秒后重新获取");
					timerForRegist.start();
				} else if(msg.arg1 == 2) {
					regist_verifyCodeButton.setText(msg.arg2+"秒后重新获取");
				} else if(msg.arg1 == 3){
					regist_verifyCodeButton.setEnabled(true);
					regist_verifyCodeButton.setText("获取验证码");
				} else if(msg.arg1 == 4){
					regist_verifyCodeButton.setEnabled(true);
					regist_verifyCodeButton.setText("获取验证码");
				}
				break;
			case HANDLER_FORGET_BACK:
				//返回登录界面
				forgetDialog.dismiss();
				loginDialog(context);
				finishForgetCount();
				setLoginDialog(context,msg.arg1==1?msg.obj.toString():null);
				break;
			case HANDLER_FORGET_UPDATECOUNT:
				//msg.arg1: 1:开始计时,2:正在更新,3:完成更新,4:停止计时
				if (msg.arg1 == 1) {
					forget_verifyCodeButton.setEnabled(false);
					forget_verifyCodeButton.setText(verCodeTime+"秒后重新获取");
					timerForForget.start();
				} else if(msg.arg1 == 2) {
					forget_verifyCodeButton.setText(msg.arg2+"秒后重新获取");
				} else if(msg.arg1 == 3){
					forget_verifyCodeButton.setEnabled(true);
					forget_verifyCodeButton.setText("获取验证码");
				} else if(msg.arg1 == 4){
					forget_verifyCodeButton.setEnabled(true);
					forget_verifyCodeButton.setText("获取验证码");
				}
				break;
			}
		};
	};

	/**
	 * A 60-second countdown with one-second ticks that reports the seconds left through the
	 * handler. Example: a tick with 59,400 ms left gives 59400 / 1000 = 59.
	 */
	CountDownTimer timerForRegist=new CountDownTimer(verCodeTime*1000, 1 * 1000) {
		 
     @Override
     public void onTick(long millisUntilFinished) {
			//更新时间
			Message msg = handler.obtainMessage();
			msg.what = HANDLER_REGIST_UPDATECOUNT;
			msg.arg1 = 2;
			msg.arg2 = ((int) millisUntilFinished) / 1000;
			msg.sendToTarget();
     }
 
     @Override
     public void onFinish() {
			//更新时间
			Message msg = handler.obtainMessage();
			msg.what = HANDLER_REGIST_UPDATECOUNT;
			msg.arg1 = 3;
			msg.sendToTarget();
     }
	};
	/**
	 * The same countdown for the forget-password code button, sending HANDLER_FORGET_UPDATECOUNT
	 * instead.
	 */
	CountDownTimer timerForForget=new CountDownTimer(verCodeTime*1000, 1 * 1000) {
		 
	     @Override
	     public void onTick(long millisUntilFinished) {
				//更新时间
				Message msg = handler.obtainMessage();
				msg.what = HANDLER_FORGET_UPDATECOUNT;
				msg.arg1 = 2;
				msg.arg2 = ((int) millisUntilFinished) / 1000;
				msg.sendToTarget();
	     }
	 
	     @Override
	     public void onFinish() {
				//更新时间
				Message msg = handler.obtainMessage();
				msg.what = HANDLER_FORGET_UPDATECOUNT;
				msg.arg1 = 3;
				msg.sendToTarget();
	     }
		};
	/**
	 * 开始注册验证码倒计时
	 */
	private void startRegCount(){
		// Goes through the handler so the button is changed, and the timer started, on the
		// handler's thread.
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_REGIST_UPDATECOUNT;
		msg.arg1 = 1;
		msg.sendToTarget();
	}
	/**
	 * 停止注册验证码倒计时
	 */
	private void finishRegCount(){
    	// The timer is cancelled first. The reset message is delayed one second, so any tick
    	// already queued is handled before it and the button ends on the default text.
    	timerForRegist.cancel();
    	
    	//更新时间
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_REGIST_UPDATECOUNT;
		msg.arg1 = 4;
		handler.sendMessageDelayed(msg, 1000);
	}
	/**
	 * toast
	 * @param log
	 */
	private void showLog(String log) {
		// Can be called from any thread, because it only posts. The toast uses the context stored
		// at the time the message is handled.
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_SHOW_LOG;
		msg.obj = log;
		msg.sendToTarget();
	}

	/**
	 * 加载框
	 * @param show
	 */
	private void showLoading(boolean show) {
		// arg1 carries the flag: 1 to show, 0 to hide.
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_SHOW_PROGRESS;
		msg.arg1 = show ? 1 : 0;
		msg.sendToTarget();
	}
	
	/**
	 * 返回登录
	 */
	private void backFromRegist(String mobile){
		// null means return without a value: arg1 0 and an empty obj, which the handler turns back
		// into null for setLoginDialog.
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_REGIST_BACK;
		msg.arg1 = mobile==null?0:1;
		msg.obj = mobile==null?"":mobile;
		msg.sendToTarget();
	}
	/**
	 * 返回登录
	 */
	private void backFromRegistAccount(String name){
		// Same encoding as backFromRegist: arg1 1 with the new name, or arg1 0 for a plain return.
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_REGIST_ACCOUNT_BACK;
		msg.arg1 = name==null?0:1;
		msg.obj = name==null?"":name;
		msg.sendToTarget();
	}
	
	/**
	 * 开始忘记密码验证码倒计时
	 */
	private void startForgetCount(){
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_FORGET_UPDATECOUNT;
		msg.arg1 = 1;
		msg.sendToTarget();
	}
	/**
	 * 停止忘记密码验证码倒计时
	 */
	private void finishForgetCount(){
    	// Same cancel-then-delayed-reset order as finishRegCount, for the forget-password button.
    	timerForForget.cancel();
    	
    	//更新时间
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_FORGET_UPDATECOUNT;
		msg.arg1 = 4;
		handler.sendMessageDelayed(msg, 1000);
	}
	/**
	 * 返回登录
	 */
	private void backFromForget(String mobile){
		// Non-null mobile returns to login with it prefilled. null returns with the saved
		// credentials.
		Message msg = handler.obtainMessage();
		msg.what = HANDLER_FORGET_BACK;
		msg.arg1 = mobile==null?0:1;
		msg.obj = mobile==null?"":mobile;
		msg.sendToTarget();
	}
	/**
     * 手机号验证
     * 
     * @param  str
     * @return 验证通过返回true
     */
    public static boolean isMobileNO(String str) {
    	// An empty or null string is rejected before matching.
    	if(TextUtils.isEmpty(str)){
    		return false;
    	}
    	
    	// Exactly 11 digits: a 1, then one of 2 to 9, then nine more. "13000000000" matches;
    	// "10000000000" and the 10-digit "1300000000" do not.
    	return str.matches("[1][23456789]\\d{9}");
    }
    
    //是否快速登录的
    private boolean isQuickLogin = false;
    /**
     * 快速登录
     */
    private void quickLogin2(){
    	// Logs in with device ids only. On success it saves the returned nickname and temp code as
    	// the remembered account and password, and sets isQuickLogin so the quick-login activity
    	// opens once login completes.
    	if (client == null) {
			return;
		}
		
		String appNo = Tools.getAppNo(context);
		
		StringBuffer params = new StringBuffer();
    	params.append("app_no");
		params.append("=");
		params.append(appNo);
		
		String device_id1 = IMEITool.getMD5IMEI1(context);
		String device_id2 = IMEITool.getMD5AndroidId(context);
		String device_id3 = IMEITool.getMD5IMEI2(context);
		String device_id4 = IMEITool.getOAID(context);
		String device_id5 = MacTools.getMacForAll(context);
		
		// Only non-empty ids are appended, and values go in as they are. Example: with only
		// device_id2 present the body is app_no=A&device_id2=B.
		if (!TextUtils.isEmpty(device_id1)) {
			params.append("&");
			params.append("device_id1");
			params.append("=");
			params.append(device_id1);
		}

		if (!TextUtils.isEmpty(device_id2)) {
			params.append("&");
			params.append("device_id2");
			params.append("=");
			params.append(device_id2);
		}
		
		if (!TextUtils.isEmpty(device_id3)) {
			params.append("&");
			params.append("device_id3");
			params.append("=");
			params.append(device_id3);
		}
		if (!TextUtils.isEmpty(device_id4)) {
			params.append("&");
			params.append("device_id4");
			params.append("=");
			params.append(device_id4);
		}
		if (!TextUtils.isEmpty(device_id5)) {
			params.append("&");
			params.append("device_id5");
			params.append("=");
			params.append(device_id5);
		}
		
		showLoading(true);
		client.postForm(Request.Method.POST, Config.quickLogin2(), params, new MyHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				showLoading(false);
				try {
					JSONObject responseObject = new JSONObject(response);
					int resultCode = responseObject.getInt("resultCode");
					if (resultCode == Config.SUCCESS) {
						
						// The reply is handled like netLogin: user data is stored, then either
						// certification or finish login follows.
						boolean check = false;//是否需要实名认证
						//保存user_id
						String userId = responseObject.optJSONObject("data").optString("user_id");
						if(userId != null && userId.length() >0){
							
							String savedUserId = SharedPreferUtil.read(context, "user_id");
							if(!TextUtils.isEmpty(savedUserId)&&!savedUserId.equals(userId)){
								SharedPreferUtil.write(context, "is_bind", "");
							}
							SharedPreferUtil.write(context, "user_id", userId);
							
							//保存手机号
							String mobile = responseObject.optJSONObject("data").optString("mobile");
							if(!TextUtils.isEmpty(mobile)&&!mobile.contains("null")){
								SharedPreferUtil.write(context, "bind_number", mobile);
							}else{
								SharedPreferUtil.write(context, "bind_number", "");
							}
							//id_card_no
							String id_card_no = responseObject.optJSONObject("data").optString("id_card_no");
							String real_name = responseObject.optJSONObject("data").optString("real_name");
							if(TextUtils.isEmpty(id_card_no)||TextUtils.isEmpty(real_name)||id_card_no.toLowerCase().equals("null")||real_name.toLowerCase().equals("null")){
								check = true;
							}else{
								SharedPreferUtil.write(context, "real_name", real_name);
								SharedPreferUtil.write(context, "id_number", id_card_no);
							}
							//保存h5
							String game_url = responseObject.optJSONObject("data").optString("game_url");
							if(!TextUtils.isEmpty(game_url)){
								SharedPreferUtil.write(context, "h5_url", game_url);
							}
							
							Message handlerMessage = handler.obtainMessage();
							handlerMessage.arg1=1;
							if(check){
								handlerMessage.what=HANDLER_CHECK;
							}else{
								handlerMessage.what=HANDLER_FINISH_LOGIN;
							}
							handlerMessage.obj=responseObject.optString("resultDesc");
							handlerMessage.sendToTarget();
							
						}
						//保存群号
						String group_no = responseObject.optJSONObject("data").optString("group_no");
						if(!TextUtils.isEmpty(group_no)){
							SharedPreferUtil.write(context, "group_id", group_no);
						}
						String nickName = responseObject.optJSONObject("data").optString("nick_name");
						String tempCode = responseObject.optJSONObject("data").optString("temp_code");
						// These overwrite the password login's saved account and password. The
						// next setLoginDialog shows them if remembering is on.
						SharedPreferUtil.write(context, "app_account", nickName);
						SharedPreferUtil.write(context, "app_password", tempCode);
						// showCaptureActivity reads this when the finish or certification message
						// is handled. On failure it stays false and nothing opens.
						isQuickLogin = true;
					}else{
						showLog(responseObject.optString("resultDesc"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}

			@Override
			public void onFailure(VolleyError error,String errMsg) {
				showLog("网络错误：" + errMsg);
				showLoading(false);
			}
		});
    }
    
	/**
	 * 开启快速登录界面
	 * @param context
	 */
	private void showCaptureActivity(Context context){
		// Runs only once after a quick login, since the flag is cleared before launching. It
		// passes the stored account and temp code to the quick-login activity.
		if(!isQuickLogin){
			return;
		}
		isQuickLogin = false;
		try {
			// If the context is not an Activity, the cast throws, the catch ignores it, and
			// nothing is launched.
			Activity activity=(Activity) context;
			Intent intent = new Intent(activity, PandaQuickLoginActivity.class);
	        intent.putExtra("account", SharedPreferUtil.read(context, "app_account"));
	        intent.putExtra("psd", SharedPreferUtil.read(context, "app_password"));
	        activity.startActivity(intent);
	        // Zero resources turn off the transition animation.
	        activity.overridePendingTransition(0, 0);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * 实名认证dialog
	 * @param context
	 */
	public void showCertificationExternal(Context context) {
		// Standalone certification, separate from login. It sets the context and clears
		// isQuickLogin, and closing or success only dismisses the dialog, with no call to
		// loginHandler.
		isQuickLogin = false;
		this.context=context;
		
		if(certificationDialog!=null&&certificationDialog.isShowing()){
			return;
		}
		
		int forWidth=ScreenCoefficient.getWidthForDialog(context);
		
		certificationDialog = new Dialog(context);
		certificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		certificationDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		certificationDialog.setCancelable(false);
		LinearLayout content = new LinearLayout(context);
		content.setPadding(5, 5, 5, 5);
		
		GradientDrawable contentDrawable = new GradientDrawable();
		contentDrawable.setColor(Color.parseColor("#ffffff"));
		contentDrawable.setCornerRadius(30);
		contentDrawable.setStroke(1, Color.parseColor(GREEN));
		content.setBackgroundDrawable(contentDrawable);
		LinearLayout dialogLinear = new LinearLayout(context);
		dialogLinear.setOrientation(LinearLayout.VERTICAL);

		// 关闭按钮 + 标题
		RelativeLayout relative = new RelativeLayout(context);
        relative.setPadding(0, 0, 0, 5);

        TextView titleTextView = new TextView(context);
        titleTextView.setText("实名认证");
        titleTextView.setTextSize(20);
        titleTextView.setTextColor(Color.BLACK);
        relative.addView(titleTextView);

        RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) titleTextView
                .getLayoutParams();
        titleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLp.setMargins(0, 30, 0, 10);

        ImageButton imageButton = new ImageButton(context);
        imageButton
                .setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
        imageButton.setPadding(5, 5, 5, 5);
        relative.addView(imageButton);

        RelativeLayout.LayoutParams imgBtnLp = (RelativeLayout.LayoutParams) imageButton
                .getLayoutParams();
        imgBtnLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        imgBtnLp.height = CLOSE_BUTTON_SIZE;
        imgBtnLp.width = CLOSE_BUTTON_SIZE;
        dialogLinear.addView(relative, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        
        LinearLayout line = new LinearLayout(context);
        dialogLinear.addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        line.setBackgroundColor(Color.GRAY);
        dialogLinear.setPadding(10, 2, 10, 10);
        
        //输入框
        LinearLayout inputLinearLayout = new LinearLayout(context);
		inputLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		//提示
        LinearLayout messageLinearLayout = new LinearLayout(context);
        messageLinearLayout.setBackgroundColor(Color.parseColor("#eeeeee"));
        messageLinearLayout.setOrientation(LinearLayout.VERTICAL);
        messageLinearLayout.setPadding(20,20,20,20);
        TextView textView1 = new TextView(context);
        textView1.setText("信息仅用于认证且绝对保密");
        textView1.setTextColor(Color.BLACK);
        textView1.setTextSize(11f);
        textView1.setPadding(10,0,10,5);
        messageLinearLayout.addView(textView1);
        TextView textView2 = new TextView(context);
        textView2.setText("未成年人游戏支付额度有限制");
        textView2.setTextColor(Color.BLACK);
        textView2.setTextSize(11f);
        textView2.setPadding(10,0,10,0);
        messageLinearLayout.addView(textView2);
        LayoutParams lp1 = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        lp1.bottomMargin=20;
        inputLinearLayout.addView(messageLinearLayout,lp1);
		
		addInputView(context, inputLinearLayout,"输入真实姓名","http://cdn.example/image/identt_name.png","addCertification_realname");
		addInputView(context, inputLinearLayout,"输入身份证号码","http://cdn.example/image/identt_id.png","addCertification_id");
		
		addCertificationRealName = (EditText) inputLinearLayout.findViewWithTag("addCertification_realname");
		addCertificationId = (EditText) inputLinearLayout.findViewWithTag("addCertification_id");
		
		dialogLinear.addView(inputLinearLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// 调整布局
		LayoutParams lp = (LayoutParams) inputLinearLayout.getLayoutParams();
		lp.setMargins(20, 20, 20, 0);
		
		//认证按钮
        LinearLayout buttonLinear1 = new LinearLayout(context);
		buttonLinear1.setOrientation(LinearLayout.VERTICAL);
		
		addButton(context,buttonLinear1,"addCertification_btn","实名认证");
		addCertificationBtn = (Button) buttonLinear1.findViewWithTag("addCertification_btn");
		
		dialogLinear.addView(buttonLinear1, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// 调整布局
		LayoutParams l1 = (LayoutParams) buttonLinear1
				.getLayoutParams();
		l1.setMargins(0, 0, 0, 0);
		
		content.addView(dialogLinear, new LayoutParams(forWidth,LayoutParams.WRAP_CONTENT));
		
		certificationDialog.setContentView(content);
		certificationDialog.show();
		
		
		addCertificationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commitIdCardExternal();
			}
		});
		
		// Unlike the login version, closing reports nothing.
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				certificationDialog.dismiss();
			}
		});
	}

	/**
	 * 实名认证提交身份证
	 */
	private void commitIdCardExternal() {
		
		// Same checks and stripping as commitIdCard. The results go to
		// HANDLER_FINISH_RECORD_ID_EXTERNAL, which only dismisses the dialog and shows a toast.
		String name = addCertificationRealName != null?addCertificationRealName.getText().toString():"";
		String id = addCertificationId != null?addCertificationId.getText().toString():"";
		JIdCardUtils jIdCardUtils = new JIdCardUtils();
		
		if(TextUtils.isEmpty(id)||!jIdCardUtils.validate(id)){
			showLog("请正确输入身份证号码");
			return;
		}
		
		if(TextUtils.isEmpty(name)){
			showLog("请正确输入姓名");
			return;
		}
		
		showLoading(true);
		
		PaySDKCoreService.getInstance().recordIdCard(context, name.replaceAll(" ",""), id.replaceAll(" ", ""),
				new MyHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						showLoading(false);
						try {
							JSONObject responseObject = new JSONObject(response);
							int resultCode = responseObject.getInt("resultCode");
							// arg1 0 dismisses the dialog with a success toast. The real name and
							// ID are saved from the input fields as in the login flow.
							if (resultCode == Config.SUCCESS) {
								Message message = handler.obtainMessage();
								message.what=HANDLER_FINISH_RECORD_ID_EXTERNAL;
								message.arg1=0;
								message.obj="实名认证成功";
								message.sendToTarget();
								
								SharedPreferUtil.write(context, "real_name", addCertificationRealName.getText().toString());
								SharedPreferUtil.write(context, "id_number", addCertificationId.getText().toString());
								
							}else{
								Message message = handler.obtainMessage();
								message.what=HANDLER_FINISH_RECORD_ID_EXTERNAL;
								message.arg1=1;
								message.obj=responseObject.optString("resultDesc");
								message.sendToTarget();
							}
						} catch (Exception e) {
							Message message = handler.obtainMessage();
							message.what=HANDLER_FINISH_RECORD_ID_EXTERNAL;
							message.obj="系统错误，请重试";
							message.arg1=1;
							message.sendToTarget();
						}
					}

					@Override
					public void onFailure(VolleyError error,String errMsg) {
						Message message = handler.obtainMessage();
						message.what=HANDLER_FINISH_RECORD_ID_EXTERNAL;
						message.obj="提交失败，errMsg="+errMsg;
						message.arg1=1;
						message.sendToTarget();
						
						showLoading(false);
					}
				});
	}
}
