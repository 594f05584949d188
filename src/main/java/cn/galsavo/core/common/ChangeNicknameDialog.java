/*
 * Shows a dialog, built in code, for changing the user's nickname and submits the new name to the
 * server. showDialog builds the views and wires the change button to post HANDLER_START_REQUEST to
 * the inner Handler. handleMessage then validates the input, shows a spinner and calls
 * PaySDKCoreService.changeNickName; its callbacks post a success or failure message that carries
 * the text to toast. On success the caller's ChangeNicknameHandler receives the name and the
 * dialog closes; on failure only the spinner is removed, so the user can retry. The dialog, edit
 * text, spinner and callback are fields shared by showDialog and the Handler.
 */
package cn.galsavo.core.common;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galsavo.core.common.constants.Config;
import cn.galsavo.core.common.constants.ScreenCoefficient;
import cn.galsavo.core.common.tool.MyHttpResponseHandler;
import cn.galsavo.core.handler.ChangeNicknameHandler;
import cn.galsavo.core.service.PaySDKCoreService;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 
 * 自定义弹出框
 * 
 */
public class ChangeNicknameDialog {

	/**
	 * Accent color for the dialog border, the input outline and the change button fill.
	 */
	private final String GREEN="#66dec3";
	private Context mContext;
	private EditText nicknameEditText;
	private ProgressDialog progressDialog;
	private Dialog changeNickNameDialog;
	private ChangeNicknameHandler mChangeNicknameHandler;
	//字体大小
	private final float fontSize=15;
	/**
	 * Message codes for the inner Handler: one starts a submission and the other two report its
	 * outcome.
	 */
	private final int HANDLER_START_REQUEST=0;
	private final int HANDLER_REQUEST_SUCCESS=1;
	private final int HANDLER_REQUEST_FAIL=2;
	/**
	 * Created without a Looper, so it binds to the Looper of the thread that constructs this
	 * object, and all view and toast work in handleMessage runs on that thread. Constructing it on
	 * a thread with no Looper throws.
	 */
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_START_REQUEST:
				//开始提交
				String newName="";
				if(null!=nicknameEditText){
					newName=nicknameEditText.getText().toString();
				}
				// The trimmed text must be non-empty, but the length limit is checked on the
				// untrimmed text. "  ab " passes because its trim is "ab" and its length is 5,
				// within 4 to 16; "abc" fails with length 3.
				if(!TextUtils.isEmpty(newName.trim())&&(newName.length()>=4)&&(newName.length()<=16)){
					// The spinner is created once and reused after a success. The failure branch
					// drops it, so the next attempt builds a fresh one.
					if(null==progressDialog){
						progressDialog=new ProgressDialog(mContext);
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						progressDialog.setCancelable(false);
						progressDialog.setCanceledOnTouchOutside(false);
			            progressDialog.setMessage("正在提交，请稍等...");
					}
					progressDialog.show();
					// The untrimmed text is what gets sent.
					PaySDKCoreService.getInstance().changeNickName(mContext, newName, new MyHttpResponseHandler(){

						@Override
						public void onSuccess(String string) {
							Message msg=obtainMessage();
							try {
								JSONObject jsonObject=new JSONObject(string);
								// Both keys are required. A missing key or a non-JSON body goes to
								// the catch below and is reported as a generic failure.
								int resultCode=jsonObject.getInt("resultCode");
								String resultDesc=jsonObject.getString("resultDesc");
								msg.obj=resultDesc;
								// Only a resultCode equal to Config.SUCCESS counts as success;
								// resultDesc is toasted in both cases.
								if(resultCode==Config.SUCCESS){
									//修改成功
									msg.what=HANDLER_REQUEST_SUCCESS;
								}else{
									//修改失败
									msg.what=HANDLER_REQUEST_FAIL;
								}
							} catch (Exception e) {
								msg.what=HANDLER_REQUEST_FAIL;
								msg.obj="系统错误，请重试";
							}
							
							msg.sendToTarget();
						}

						@Override
						public void onFailure(VolleyError error, String errorMessage) {
							// Network errors ignore the error detail and show the same retry text
							// as a parse failure.
							Message message=obtainMessage();
							message.what=HANDLER_REQUEST_FAIL;
							message.obj="系统错误，请重试";
							message.sendToTarget();
						}});
				}else{
					Toast.makeText(mContext, "输入正确输入昵称,长度为：4~16", Toast.LENGTH_SHORT).show();
				}
			
				break;
			case HANDLER_REQUEST_SUCCESS:
				//修改成功
				if(null!=progressDialog){
					progressDialog.dismiss();
				}
				if(null!=mChangeNicknameHandler){
					if(null!=nicknameEditText){
						// The name passed on is read from the edit text at this point, not taken
						// from the string that was submitted. The callback is skipped when no
						// handler was given.
						mChangeNicknameHandler.finish(nicknameEditText.getText().toString());
					}
				}
				if(null!=changeNickNameDialog){
					changeNickNameDialog.dismiss();
					// Cleared so that showDialog builds a fresh dialog next time.
					changeNickNameDialog=null;
				}
				// obj is set on every path that posts a success or failure, so toString here
				// yields either the server description or the retry text.
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			case HANDLER_REQUEST_FAIL:
				//修改失败
				if(null!=progressDialog){
					progressDialog.dismiss();
					progressDialog=null;
				}
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		
		}
		
	};
	
	public ChangeNicknameDialog(Context context){
		mContext=context;
	}
	public void showDialog(ChangeNicknameHandler changeNicknameHandler){
		// A second call while the dialog is showing is ignored. The close button dismisses the
		// dialog but keeps the field, so that dialog is no longer showing and a new one replaces
		// it.
		if((null!=changeNickNameDialog)&&(changeNickNameDialog.isShowing())){
			return;
		}
		mChangeNicknameHandler=changeNicknameHandler;
		// Applied at the end as the width of the content layout inside the white background.
		int dialogWidth=ScreenCoefficient.getWidthForDialog(mContext);
		changeNickNameDialog=new Dialog(mContext);
		changeNickNameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		changeNickNameDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		changeNickNameDialog.setCancelable(false);
		
		//白色背景
		LinearLayout whiteBgLinearLayout=new LinearLayout(mContext);
		whiteBgLinearLayout.setPadding(5, 5, 5, 5);
		GradientDrawable drawable=new GradientDrawable();
		drawable.setColor(Color.parseColor("#ffffff"));
		drawable.setCornerRadius(30);
		drawable.setStroke(1, Color.parseColor(GREEN));
		whiteBgLinearLayout.setBackgroundDrawable(drawable);
		
		LinearLayout contentLinearLayout=new LinearLayout(mContext);
		contentLinearLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout titlerl=new RelativeLayout(mContext);
		titlerl.setPadding(0, 0, 0, 10);
		TextView titleTextView=new TextView(mContext);
		titleTextView.setText("修改昵称");
		titleTextView.setTextSize(20);
		titleTextView.setTextColor(Color.BLACK);
		titlerl.addView(titleTextView);
		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)titleTextView.getLayoutParams();
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleParams.setMargins(0, 50, 0, 20);
		ImageButton closeImageButton=new ImageButton(mContext);
		closeImageButton.setBackgroundResource(android.R.drawable.ic_menu_close_clear_cancel);
		closeImageButton.setPadding(5, 5, 5, 5);
		titlerl.addView(closeImageButton);
		RelativeLayout.LayoutParams closeParams = (RelativeLayout.LayoutParams)closeImageButton.getLayoutParams();
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Sizes and margins in this layout are raw pixel values, so they do not scale with screen
		// density.
		closeParams.height = 85;
		closeParams.width = 85;
		contentLinearLayout.addView(titlerl, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		//边线
		LinearLayout splitView=new LinearLayout(mContext);
		// A full-width strip one pixel high, colored gray below, that serves as the divider under
		// the title.
		contentLinearLayout.addView(splitView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		splitView.setBackgroundColor(Color.GRAY);
		
		contentLinearLayout.setPadding(10,10,10,10);
		//居中布局
		LinearLayout centerLinearLayout=new LinearLayout(mContext);
		centerLinearLayout.setOrientation(LinearLayout.VERTICAL);
		TextView inputTitleTextView=new TextView(mContext);
		inputTitleTextView.setText("请输入新用户名");
		inputTitleTextView.setTextSize(20);
		inputTitleTextView.setTextColor(Color.BLACK);
		inputTitleTextView.setGravity(Gravity.CENTER);
		LayoutParams inputTitleParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		inputTitleParams.gravity=Gravity.CENTER;
		inputTitleParams.setMargins(0, 10, 0, 10);
		centerLinearLayout.addView(inputTitleTextView, inputTitleParams);
		
		nicknameEditText=new EditText(mContext);
		nicknameEditText.setSingleLine(true);
		nicknameEditText.setPadding(15, 15, 15, 15);
		nicknameEditText.setTextColor(Color.BLACK);
		nicknameEditText.setBackgroundColor(Color.TRANSPARENT);
		nicknameEditText.setTextSize(15);
		GradientDrawable editTextDrawable=new GradientDrawable();
		editTextDrawable.setColor(Color.TRANSPARENT);
		editTextDrawable.setCornerRadius(30);
		editTextDrawable.setStroke(1, Color.parseColor(GREEN));
		nicknameEditText.setBackgroundDrawable(editTextDrawable);
		nicknameEditText.setGravity(Gravity.CENTER_VERTICAL);
		nicknameEditText.setMaxLines(1);
		LayoutParams editTextParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		editTextParams.setMargins(10, 0, 10, 10);
		centerLinearLayout.addView(nicknameEditText, editTextParams);
		contentLinearLayout.addView(centerLinearLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LayoutParams centerParams=(LinearLayout.LayoutParams)centerLinearLayout.getLayoutParams();
		centerParams.setMargins(20, 20, 20, 0);
		
		
		LinearLayout submitLinearLayout=new LinearLayout(mContext);
		
		Button ensureButton=new Button(mContext);
		ensureButton.setText("修改");
		ensureButton.setTextSize(fontSize);
		ensureButton.setPadding(0, 5, 0, 5);
		GradientDrawable btnDrawable=new GradientDrawable();
		btnDrawable.setColor(Color.parseColor(GREEN));
		btnDrawable.setCornerRadius(30);
		btnDrawable.setStroke(1, Color.parseColor(GREEN));
		ensureButton.setBackgroundDrawable(btnDrawable);
		// The button is 90 pixels tall, and its width is the row width less 300 pixels of side
		// margin.
		submitLinearLayout.addView(ensureButton, new LayoutParams(LayoutParams.MATCH_PARENT, 90));
		LayoutParams ensureParams=(LinearLayout.LayoutParams)ensureButton.getLayoutParams();
		ensureParams.setMargins(150, 50, 150, 50);
		contentLinearLayout.addView(submitLinearLayout,new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) );
		
		whiteBgLinearLayout.addView(contentLinearLayout, new LayoutParams(dialogWidth, LayoutParams.WRAP_CONTENT));
		changeNickNameDialog.setContentView(whiteBgLinearLayout);
		// Listeners are attached after show. The dialog is not cancelable, so only the close
		// button or a successful change dismisses it.
		changeNickNameDialog.show();
		closeImageButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			   // Dismisses the dialog without notifying the ChangeNicknameHandler or clearing the
			   // field.
			   changeNickNameDialog.dismiss();
			   
			}
			
		});
		ensureButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Validation and the request run in handleMessage, not here.
				handler.sendEmptyMessage(HANDLER_START_REQUEST);
			}});
		
		
		
	}
}
