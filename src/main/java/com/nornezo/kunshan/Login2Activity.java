/*
 * Drives a two-step phone login. The code button first asks a server which region the entered
 * mobile number belongs to. Only a lookup with code "0" and the one accepted region sends a second
 * request that texts a verification code and starts a 29-second countdown that locks the button.
 * The login button then posts the number and typed code, and a "0" reply stores the number in
 * preferences under "UserInfo" and closes the activity. Every network call goes through the inner
 * LoginTask, whose mode picks both the body and the endpoint, and each outcome is handled in
 * xUtils callbacks rather than returned from the task.
 */
package com.nornezo.kunshan;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.nornezo.kunshan.panel.PanelInfo;
import com.nornezo.kunshan.panel.PanelManage;
import com.nornezo.kunshan.utils.ShowMessage;
import com.nornezo.kunshan.utils.StoragePreference;
import com.nornezo.kunshan.utils.Tools;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class Login2Activity extends RootActivity implements Handler.Callback{
	/**
	 * Modes passed to LoginTask to choose the request body and URL; a passing MODE_CHECK lookup
	 * chains into a MODE_GET_CODE request.
	 */
	private static final int MODE_GET_CODE = 1;
	private static final int MODE_LOGIN = 2;
	private static final int MODE_FIND = 3;//密码找回
	private static final int MODE_CHECK = 4;//获取用户归属地
	private Context mContext;
	@ViewInject(R.id.username)
    private EditText userName;
	@ViewInject(R.id.code)
    private EditText codeText;
	@ViewInject(R.id.login_rl)
    private RelativeLayout login;
	@ViewInject(R.id.getcode_rl)
    private RelativeLayout getCode_rl;
	@ViewInject(R.id.getcode)
	private TextView getCode;
	
	private Handler mHandler;
	/**
	 * Number captured when login is pressed; the login callback reads it later to store it, so it
	 * must be set before the task starts.
	 */
	private String mPhone;
	/**
	 * Shared countdown: started only after a passing region lookup, and cancelled and reset when
	 * login is pressed.
	 */
	private TimeCount mTimeCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login2);
		ViewUtils.inject(this);
		mContext = this;
		mHandler = new Handler(this);
		// 29000 ms in total with a tick every 1000 ms, so the locked button counts down in whole
		// seconds.
		mTimeCount = new TimeCount(1000*29, 1000);
	}
	
	@OnClick({R.id.btn_back,R.id.login_rl,R.id.getcode_rl})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
            	PanelManage.getInstance().PopView(null);
				break;
            case R.id.login_rl:
            	// Whitespace-only input passes this check, because trimming happens only
            	// afterwards.
            	if(!TextUtils.isEmpty(userName.getText()) && !TextUtils.isEmpty(codeText.getText())){
            		mPhone = userName.getText().toString().trim();
            		String code = codeText.getText().toString().trim();
            		LoginTask task = new LoginTask(requestLogin(mPhone,code),MODE_LOGIN);
					AsyncTaskUtil.startTaskWithString(task);
					// Cancelling and then calling onFinish directly restores the retry label and
					// unlocks the code button at once, instead of waiting out the countdown.
					mTimeCount.cancel();
					mTimeCount.onFinish();
            	}else{
            		ShowMessage.TostMsg("信息输入不完整");
            	}
            	break;
            case R.id.getcode_rl:
            	// The code is never requested directly: a number that passes Tools.isMobileNO is
            	// sent raw for a region lookup, and that lookup's callback issues the code
            	// request.
            	if( !TextUtils.isEmpty(userName.getText()) && Tools.isMobileNO(userName.getText().toString())){
            		LoginTask task = new LoginTask(userName.getText().toString(),MODE_CHECK);
            		AsyncTaskUtil.startTaskWithString(task);
            	}else{
            		ShowMessage.TostMsg("手机号码错误");
            	}
            	break;
            default:
            	break;
        }
    }
	

	@Override
	protected boolean onPanelKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public int getPanelID() {
		return PanelInfo.ID_LOGIN;
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	/**
	 * 请求获取验证码
	 */
	private String requestCode(String phone){
		// Body for MODE_GET_CODE; it is posted to the same URL as login and told apart from it
		// only by the type field.
		StringBuffer json = new StringBuffer();
		json.append("{\"mobile\":\""+phone+"\",\"type\":\"send2Code\"}");
		
		return json.toString();
	}
	
	/**
	 * 使用验证码登录
	 */
	public String requestLogin(String phone,String code){
		StringBuffer json = new StringBuffer();
		// Body for MODE_LOGIN, e.g. phone 13800000000 and code 1234 give
		// {"mobile":"13800000000","type":"check","validCode":"1234"}.
		json.append("{\"mobile\":\""+phone+"\",\"type\":\"check\",\"validCode\":\""+code+"\"}");
		
		return json.toString();
	}
	
	/**
	 * Locks the code button while counting down and unlocks it with a retry label when finished.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			getCode.setText("重新获取");
			getCode_rl.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			getCode_rl.setClickable(false);
			// Integer division truncates, so 28500 ms left shows "28S"; clickability is reset on
			// every tick so the button stays locked for the whole run.
			getCode.setText(millisUntilFinished / 1000 + "S");
		}
	}
	
	/**
	 * The request string is a JSON body for login and code modes, but a bare phone number for
	 * MODE_CHECK and a URL suffix for MODE_FIND.
	 */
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
	        // Runs on the UI thread before the background step, using the code field's window
	        // token to close the keyboard.
	        imm.hideSoftInputFromWindow(codeText.getWindowToken(), 0);  
		}
		
		@Override
		protected Void doInBackground(String... params) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams requestParams = new RequestParams();
			requestParams.addHeader("Content-Type", "application/json");
			try {
				// MODE_CHECK wraps the raw number in its own body with unquoted keys and action
				// findRegionName; every other mode posts the prepared string unchanged.
				if(type == MODE_CHECK){
					StringBuilder sb = new StringBuilder();
					sb.append("{mob:\""+request+"\",action:\"findRegionName\"}");
					requestParams.setBodyEntity(new StringEntity(sb.toString()));
				}else{
					requestParams.setBodyEntity(new StringEntity(request));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
				// doInBackground returns null without waiting for a reply; each outcome is acted
				// on only inside its callback.
				switch (type) {
				case MODE_GET_CODE:
					httpUtils.send(HttpRequest.HttpMethod.POST, "http://vas.example:8090/wsvas/smsCode", requestParams,
					        new RequestCallBack<Object>() {
					            @Override
					            public void onSuccess(ResponseInfo<Object> responseInfo) {
					            	String json = responseInfo.result.toString();
				                	Gson gson = new Gson();
				                	LoginReturn codeReturn = gson.fromJson(json, LoginReturn.class);
				                	// Only code "0" counts as sent; any other code and a transport
				                	// failure both show the generic failure message.
				                	if("0".equals(codeReturn.getCode())){
				                		ShowMessage.TostMsg("短信已发送");
				                	}else{
				                		ShowMessage.TostMsg("操作失败");
				                	}
					            }
					            @Override
					            public void onFailure(HttpException error, String msg) {
					            	ShowMessage.TostMsg("操作失败");
					            }
					        });
					break;
					
				case MODE_LOGIN:
					httpUtils.send(HttpRequest.HttpMethod.POST, "http://vas.example:8090/wsvas/smsCode", requestParams,
					        new RequestCallBack<Object>() {
					            @Override
					            public void onSuccess(ResponseInfo<Object> responseInfo) {
					            	String json = responseInfo.result.toString();
									Gson gson = new Gson();
									LoginReturn loginReturn = gson.fromJson(json, LoginReturn.class);
									if("0".equals(loginReturn.getCode())){
										// The number comes from the field saved at click time, not
										// from the response.
										loginReturn.setPhone(mPhone);
										// Only the bare number is stored under UserInfo, and then
										// the activity closes.
										StoragePreference.ShareInstance().put("UserInfo", mPhone);
										Login2Activity.this.finish();
									}else{
										ShowMessage.TostMsg("验证码错误，请输入正确的验证码");
									}
					            }
					            @Override
					            public void onFailure(HttpException error, String msg) {
					            	ShowMessage.TostMsg("操作失败");
					            }
					        });
					break;
					
				case MODE_FIND:
					httpUtils.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8090/wsvas/iphoneuser?action=find&regionName=XINJIANG&tel="+request, requestParams,
					        new RequestCallBack<Object>() {
					            @Override
					            public void onSuccess(ResponseInfo<Object> responseInfo) {
						    	    String result = responseInfo.result.toString();
						    	    // Only these two exact reply strings produce a message; any
						    	    // other reply, and a failure, are ignored.
						    	    if("null(0)".equals(result)){
						    	    	ShowMessage.TostMsg("短信已发送");
						    	    }else if("null(2)".equals(result)){
						    	    	ShowMessage.TostMsg("发送失败");
						    	    }
					            }
					            @Override
					            public void onFailure(HttpException error, String msg) {
					            	
					            }
					        });
					break;
					
				case MODE_CHECK:
					httpUtils.send(HttpRequest.HttpMethod.POST, "http://vas.example:8090/wsvas/orderProductHn", requestParams,
					        new RequestCallBack<Object>() {
					            @Override
					            public void onSuccess(ResponseInfo<Object> responseInfo) {
					            	String result = responseInfo.result.toString();
						    	    try {
						    	    	JSONObject object = new JSONObject(result);
						    	    	// getString throws JSONException when data or code is
						    	    	// absent, which lands in the catch below and shows the
						    	    	// failure message.
						    	    	String region = object.getString("data");
						    	    	String code = object.getString("code");
						    	    	// Both code "0" and the one accepted region are required;
						    	    	// only then is the code request built from the raw number
						    	    	// and the countdown started, so the button locks only
						    	    	// after a passing lookup.
						    	    	if(code!=null && code.equals("0")){
						    	    		if(region!=null && "陕西".equals(region)){
												LoginTask task = new LoginTask(requestCode(request),MODE_GET_CODE);
												AsyncTaskUtil.startTaskWithString(task);
												mTimeCount.start();
											}else{
												ShowMessage.TostMsg("本产品为陕西联通专享产品，请输入陕西联通号码。");
											}
						    	    	}else{
						    	    		ShowMessage.TostMsg("本产品为陕西联通专享产品，请输入陕西联通号码。");
						    	    	}
									} catch (JSONException e) {
										e.printStackTrace();
										ShowMessage.TostMsg("操作失败");
									}
					            }
					            @Override
					            public void onFailure(HttpException error, String msg) {
					            	ShowMessage.TostMsg("操作失败");
					            }
					        });
					break;
				}
			return null;
		}
	}
}
