/*
 * Handles email-and-password login and registration on one screen, switched by a text button that
 * swaps labels and the loginMode flag. The main button builds a body with RequestAndParserXml for
 * the current mode and starts a LoginTask, which disables the button and posts to the login or
 * register URL. Successful HTTP replies are forwarded as Messages to this activity's Handler.
 * handleMessage parses them with Gson and judges the outcome by the exact return message text. On
 * success it saves the reply as JSON under "UserInfo", records the user in AppConfig and closes;
 * rejected replies and transport failures of login or register re-enable the button.
 */
package com.nornezo.kunshan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.buriedpoint.api.MobclickAgent;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nornezo.kunshan.bean.AsyncTaskUtil;
import com.nornezo.kunshan.bean.LoginReturn;
import com.nornezo.kunshan.bean.RequestAndParserXml;
import com.nornezo.kunshan.panel.PanelInfo;
import com.nornezo.kunshan.panel.PanelManage;
import com.nornezo.kunshan.utils.StoragePreference;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

import shared.local.data.AppConfig;

public class LoginActivity extends RootActivity implements Handler.Callback{
	/**
	 * MODE_* values pick the URL inside LoginTask; LOGIN_SUCCESS and REGISTER_SUCCESS are
	 * Message.what codes meaning a reply arrived, not that it was accepted.
	 */
	public static final int MODE_GET_CODE = 5;
	
	public static final int LOGIN_SUCCESS = 1;
	public static final int REGISTER_SUCCESS = 2;
	public static final int MODE_LOGIN = 3;
	public static final int MODE_REGISTER = 4;
	
	@ViewInject(R.id.username)
    private EditText userName;
	@ViewInject(R.id.password)
    private EditText passWord;
	@ViewInject(R.id.login_rl)
    private RelativeLayout login;
	
	@ViewInject(R.id.login)
    private TextView loginText;
	@ViewInject(R.id.tv_top_name)
    private TextView title;
	@ViewInject(R.id.gotoregister)
    private TextView gotoregister;
	@ViewInject(R.id.forget_password)
    private TextView forget_password;
	
	private Context mContext;
	private Handler mHandler;
	/**
	 * Email captured at click time and copied into the saved reply and AppConfig when the reply
	 * arrives; the button stays disabled meanwhile, which keeps it matching the pending request.
	 */
	private String mEmail;
	/**
	 * true shows the login form; the gotoregister click flips this flag and the labels together.
	 */
	private boolean loginMode = true;
	/**
	 * Both are passed to the request builders as they stand at click time; mCaptcha_id changes
	 * only on a successful captcha fetch.
	 */
	private String mCaptcha;
	private String mCaptcha_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		// Masks the characters typed into the password field.
		passWord.setTransformationMethod(PasswordTransformationMethod.getInstance());
		mContext = this;
		mHandler = new Handler(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return PanelInfo.ID_LOGIN;
	}

	@OnClick({R.id.btn_back,R.id.login_rl,R.id.gotoregister,R.id.forget_password})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            	PanelManage.getInstance().PopView(null);
				break;
            case R.id.login_rl:
            	// Both modes use the same field checks and differ only in the body builder and the
            	// mode, which decides the URL and how handleMessage reads the reply.
            	if(loginMode){
            		if(!TextUtils.isEmpty(userName.getText()) && !TextUtils.isEmpty(passWord.getText())){
                		mEmail = userName.getText().toString().trim();
                		String pass = passWord.getText().toString().trim();
                		LoginTask task = new LoginTask(RequestAndParserXml.requestLogin(mEmail,pass,mCaptcha_id,mCaptcha),MODE_LOGIN);
    					AsyncTaskUtil.startTaskWithString(task);
                	}else{
                		Toast.makeText(mContext, "信息输入不完整", Toast.LENGTH_SHORT).show();
                	}
            	}else{
            		if(!TextUtils.isEmpty(userName.getText()) && !TextUtils.isEmpty(passWord.getText())){
                		mEmail = userName.getText().toString().trim();
                		String pass = passWord.getText().toString().trim();
                		LoginTask task = new LoginTask(RequestAndParserXml.requestRegister(mEmail,pass,mCaptcha_id,mCaptcha),MODE_REGISTER);
    					AsyncTaskUtil.startTaskWithString(task);
                	}else{
                		Toast.makeText(mContext, "信息输入不完整", Toast.LENGTH_SHORT).show();
                	}
            	}
            	break;
            case R.id.gotoregister:
            	// Only swaps texts and the forgot-password link's visibility; nothing is sent.
            	if(loginMode){
            		title.setText("注册");
            		loginText.setText("同意并注册");
            		gotoregister.setText("登录");
            		forget_password.setVisibility(View.GONE);
            		loginMode = false;
            	}else{
            		title.setText("登录");
            		loginText.setText("登录");
            		gotoregister.setText("免费注册");
            		forget_password.setVisibility(View.VISIBLE);
            		loginMode = true;
            	}
            	break;
            case R.id.forget_password:
            	// Opens the password-recovery panel on the panel stack.
            	PanelManage.getInstance().PushView(PanelInfo.ID_FORGET_PASS, null);
            	break;
        }
    }
	
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case LOGIN_SUCCESS:
			// The reply body is parsed whatever it contains; success is recognised only by an
			// exact match of the success message text.
			String json = msg.obj.toString();
        	Gson gson = new Gson();
        	LoginReturn loginReturn = gson.fromJson(json, LoginReturn.class);
        	if("登录成功".equals(loginReturn.getReturn_message())){
        		loginReturn.setEmail(mEmail);
        		// The whole reply with the email added is stored as JSON, then AppConfig receives
        		// the email in two places, the returned user id and 1.
        		StoragePreference.ShareInstance().put("UserInfo", new Gson().toJson(loginReturn));
        		Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
        		AppConfig.setUserInfo(null, null, mEmail, loginReturn.getUser_id(), mEmail, 1);
        		finish();
        	}else{
        		Toast.makeText(mContext, loginReturn.getReturn_message(), Toast.LENGTH_SHORT).show();
        		// The server's own message is shown, and the button disabled in onPreExecute is
        		// unlocked for another try.
        		login.setClickable(true);
        	}
			
			
			break;
		case REGISTER_SUCCESS:
			String register = msg.obj.toString();
        	Gson registergson = new Gson();
        	LoginReturn registerReturn = registergson.fromJson(register, LoginReturn.class);
        	if("注册成功".equals(registerReturn.getReturn_message())){
        		registerReturn.setEmail(mEmail);
        		StoragePreference.ShareInstance().put("UserInfo", new Gson().toJson(registerReturn));
        		Toast.makeText(this, "注册成功", Toast.LENGTH_SHORT).show();
        		AppConfig.setUserInfo(null, null, mEmail, registerReturn.getUser_id(), mEmail, 1);
        		// Registration additionally reports the new user to the analytics agent with the
        		// email and returned user id.
        		MobclickAgent.onUserRegistered(mContext, mEmail, registerReturn.getUser_id());
        		finish();
        	}else if("user_code已存在".equals(registerReturn.getReturn_message())){
        		Toast.makeText(mContext, "该账户已注册", Toast.LENGTH_SHORT).show();
        		login.setClickable(true);
        	}else if("传入的user_code有误".equals(registerReturn.getReturn_message())){
        		Toast.makeText(mContext, "请输入正确的邮箱", Toast.LENGTH_SHORT).show();
        		login.setClickable(true);
        	}else{
        		Toast.makeText(mContext, registerReturn.getReturn_message(), Toast.LENGTH_SHORT).show();
        		login.setClickable(true);
        	}
			break;

		default:
			break;
		}
		return false;
	}
	
	/**
	 * 获取验证码地址
	 */
	private void getCode(){
		// Starts a captcha fetch whose callback stores captcha_id for later login and register
		// bodies.
		LoginTask task = new LoginTask(RequestAndParserXml.requestCode(),MODE_GET_CODE);
		AsyncTaskUtil.startTaskWithString(task);
	}
	
	class LoginTask extends AsyncTask<String, Void, Void>{
		private String request;
		private int type;
		
		public LoginTask(String req,int what){
			request = req;
			type = what;
		}
		
		@Override
		protected void onPreExecute() {
			//隐藏软键盘  
	        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	        imm.hideSoftInputFromWindow(passWord.getWindowToken(), 0);  
	        // Disabled for every mode; the login and register paths unlock it on a transport
	        // failure or a rejected reply, and success closes the activity.
	        login.setClickable(false);
		}
		
		@Override
		protected Void doInBackground(String... params) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams requestParams = new RequestParams();
			requestParams.addHeader("Content-Type", "application/json");
			try {
				// If the entity cannot be built, the error is only printed and the request still
				// goes out without a body entity.
				requestParams.setBodyEntity(new StringEntity(request));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
				// doInBackground returns null without waiting; each result reaches the UI through
				// its callback.
				switch (type) {
				case MODE_LOGIN:
					httpUtils.send(HttpRequest.HttpMethod.POST, "https://userapi.example/WebService/login", requestParams,
					        new RequestCallBack<Object>() {
					            @Override
					            public void onSuccess(ResponseInfo<Object> responseInfo) {
					            	// The raw result goes to mHandler unparsed; the Handler was
					            	// created in onCreate, so handleMessage runs on that thread's
					            	// looper.
					            	Message msg = new Message();
									msg.what = LOGIN_SUCCESS;
									msg.obj = responseInfo.result;
									mHandler.sendMessage(msg);
					            	
					            }
					            @Override
					            public void onFailure(HttpException error, String msg){
					            	// A transport failure only unlocks the button and shows no
					            	// message.
					            	login.setClickable(true);
					            }
					        });
					break;
					
				case MODE_REGISTER:
					httpUtils.send(HttpRequest.HttpMethod.POST, "https://userapi.example/WebService/register", requestParams,
					        new RequestCallBack<Object>() {
					            @Override
					            public void onSuccess(ResponseInfo<Object> responseInfo) {
					            	Message msg = new Message();
									msg.what = REGISTER_SUCCESS;
									msg.obj = responseInfo.result;
									mHandler.sendMessage(msg);
					            }
					            @Override
					            public void onFailure(HttpException error, String msg) {
						    	    login.setClickable(true);
					            }
					        });
					break;
					
				case MODE_GET_CODE:
					httpUtils.send(HttpRequest.HttpMethod.POST, "http://vas.example:8090/wsvas/smsCode", requestParams,
					        new RequestCallBack<Object>() {
					            @Override
					            public void onSuccess(ResponseInfo<Object> responseInfo) {
					            	String result = responseInfo.result.toString();
					            	
				            		try {
				            			JSONObject json = new JSONObject(result);
				            			String return_value = json.get("return_value").toString();
				            			// Only a reply whose return_value equals the success text
				            			// updates mCaptcha_id; a missing return_value or
				            			// captcha_id throws JSONException, which is printed and
				            			// keeps the earlier value.
				            			if("获取验证码成功".equals(return_value)){
				            				mCaptcha_id = json.get("captcha_id").toString();
				            				json.get("captcha_url").toString();
				            			}
									} catch (JSONException e) {
										e.printStackTrace();
									}
					            }
					            @Override
					            public void onFailure(HttpException error, String msg){
					            }
					        });
					break;
				}
			return null;
		}
	}
}
