/*
 * Shows a splash screen that first posts to a phone lookup address, then shows a stored
 * advertisement image with a seconds countdown before opening TabActivity. onCreate starts
 * GetDataTask, whose HTTP callback posts a GET_PHONE message to the handler on both success and
 * failure. handleMessage stores any decoded value, then calls mythread, which loads the image off
 * the main thread and schedules the WelComeImage, CountDown and WelComeOver messages. All screen
 * changes go through handleMessage on the main thread, and onDestroy removes pending messages and
 * nulls the handler so late callbacks are dropped. The back key is consumed for the whole splash.
 */
package com.nornezo.kunshan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nornezo.kunshan.bean.AsyncTaskUtil;
import com.nornezo.kunshan.bean.RequestAndParserXml;
import com.nornezo.kunshan.utils.Constants;
import com.nornezo.kunshan.utils.MyLog;
import com.nornezo.kunshan.utils.StatisticsTools;
import com.nornezo.kunshan.utils.StoragePreference;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends Activity implements Handler.Callback{
	private Handler handler = null;
	private Context context;
	/**
	 * Message codes for handleMessage; WelComeImage only forwards to WelComeLogo, which puts the
	 * decoded bitmap on the ImageView.
	 */
	private final int WelComeOver = 1;
	private final int WelComeImage = 2;
	private final int WelComeLogo = 4;
	private final int CountDown = 3;
	private final int GET_NEI_WANG = 5;
	private final int GET_PHONE = 6;
	/**
	 * Decoded advertisement image; the mythread worker thread writes it, the main thread reads it
	 * when WelComeLogo is handled, and onDestroy recycles it.
	 */
	private Bitmap btm = null;
	private TextView tick = null;
	/**
	 * Seconds still to show in tick; each CountDown message displays it and decrements it, and at
	 * zero requests WelComeOver.
	 */
	private int count = 0;
	private ImageView advertise = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.welcome);
		StatisticsTools.sendPgy(this);
		context = this;
		advertise = (ImageView) findViewById(R.id.welcom_ad);
		tick = (TextView) findViewById(R.id.tick);
		handler = new Handler(this);
		MyLog.Loge("------", Constants.screen_width + "");
		// The reply, or a failure, comes back as a GET_PHONE message, and only that message starts
		// mythread, so the advertisement step waits on this request.
		GetDataTask task = new GetDataTask("", "http://phone-lookup.example/api/phone", GET_PHONE);
		AsyncTaskUtil.startTaskWithString(task);
		initData();
	}
	
	/**
	 * Reads the image path and display time saved under "ad_img" and "ad_stay" on a new thread so
	 * file decoding stays off the main thread; only handler messages touch the views. A missing
	 * path, an IOException or a failed decode falls back to setDefaults. Example: stay "3000"
	 * gives count 3, WelComeOver after 3000 ms, and a first tick at 1000 ms showing 3.
	 */
	private void mythread() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				String path = StoragePreference.ShareInstance().get("ad_img");
				String stay = StoragePreference.ShareInstance().get("ad_stay");
				if (path != null && !path.equals("")) {
					try {
						FileInputStream fis = new FileInputStream(path);
						btm = BitmapFactory.decodeStream(fis);
						fis.close();
						if (btm != null && !btm.isRecycled()) {
							handler.sendEmptyMessage(WelComeImage);
							if (stay != null && !stay.equals("")) {
								// stay must hold a decimal number of milliseconds; the catch below
								// covers only IOException.
								int time = Integer.parseInt(stay);
								
								MyLog.Loge("------", "---" +time);
								count= time / 1000;
								handler.sendEmptyMessageDelayed(WelComeOver, time);
							} else {
								// Without a stored stay the activity leaves after 1500 ms while
								// the countdown starts at 2.
								count = 2;
								handler.sendEmptyMessageDelayed(WelComeOver,
										1500);
							}
							// The first tick comes one second after the image; each CountDown
							// reschedules itself.
							handler.sendEmptyMessageDelayed(CountDown, 1000);
						} else {
							setDefaults();
						}
					} catch (IOException e) {
						setDefaults();
					}

				} else {
					setDefaults();
				}
			}
		}).start();
	}

	/**
	 * On first run, when the stored ISFIRST_BRIGHTNESS value equals "", writes a player brightness
	 * of "0" and sets the flag so later launches leave PLAYER_BRIGHTNESS alone.
	 */
	private void initData() {

		if ("".equals(StoragePreference.ShareInstance().get("ISFIRST_BRIGHTNESS"))) {
			StoragePreference.ShareInstance().put("PLAYER_BRIGHTNESS", "0");
			StoragePreference.ShareInstance().put("ISFIRST_BRIGHTNESS", "0");
		}
	}

	/**
	 * Fallback when no advertisement image can be shown; WelComeImage still goes out, but
	 * WelComeLogo shows btm only if it is non-null. With count 5 and ticks every 1000 ms, only "5"
	 * appears before WelComeOver fires at 1500 ms.
	 */
	private void setDefaults() {
		handler.sendEmptyMessage(WelComeImage);
		count = 5;
		handler.sendEmptyMessageDelayed(WelComeOver, 1500);
		handler.sendEmptyMessageDelayed(CountDown, 1000);
	}

	@Override
	protected void onDestroy() {

		// The ImageView is cleared before recycling so it does not draw a recycled bitmap.
		if (btm != null && !btm.isRecycled()) {
			advertise.setImageBitmap(null);
			btm.recycle();
			btm = null;
		}
		if (handler != null) {

			// Drop pending messages so they cannot start TabActivity or reach the nulled handler
			// after this activity is gone.
			handler.removeMessages(WelComeOver);
			handler.removeMessages(CountDown);
			// removeCallbacksAndMessages(null) removes every pending message and callback of this
			// handler, including WelComeLogo and HTTP results already queued.
			handler.removeCallbacksAndMessages(null);
			handler = null;

		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void finalize() throws Throwable {

		super.finalize();
	}

	/**
	 * Walks every network interface and returns the first non-loopback IPv4 address, prefixed with
	 * a fixed label. Returns an empty string when none is found or the interfaces cannot be
	 * listed.
	 */
	public String getLocalHostIp() {
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			// 遍历所用的网络接口
			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();// 得到每一个网络接口绑定的所有ip
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(ip
									.getHostAddress())) {
						ipaddress = "本机的ip是：" + ip.getHostAddress();
						return ipaddress;
					}
				}
			}
		} catch (SocketException e) {
			Log.i("devtag", "获取本地ip地址失败");
			e.printStackTrace();
		}
		return ipaddress;
	}

	/**
	 * Runs on the main thread for every message; returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Opens TabActivity with a fade and finishes this activity; reached both from the
		// scheduled delay and from the countdown reaching zero.
		case WelComeOver:
			Intent i = new Intent();
			i.setClass(WelcomeActivity.this, TabActivity.class);
			WelcomeActivity.this.startActivity(i);
			WelcomeActivity.this.overridePendingTransition(WelcomeActivity.this, R.anim.fade_in, R.anim.fade_out); //淡入
			WelcomeActivity.this.finish();
			break;
		case WelComeImage:
			handler.sendEmptyMessage(WelComeLogo);
			break;
		case CountDown:
			// handler is null after onDestroy; a new one is created here before rescheduling.
			if (handler == null) {
				handler = new Handler(this);
			}
			if (count <= 0) {
				handler.sendEmptyMessage(WelComeOver);
			} else {
				tick.setText("" + count);
				count = count - 1;
				handler.sendEmptyMessageDelayed(CountDown, 1000);
			}
			break;
		case WelComeLogo:
			if (btm != null) {
				advertise.setImageBitmap(btm);
			}

			break;
		// Passes the reply to RequestAndParserXml.parserIP. "1" opens TabActivity like
		// WelComeOver; "0" shows a dialog that cannot be cancelled and whose button ends the
		// process with System.exit. Any other result, or null, does nothing.
		case GET_NEI_WANG:
			String nei_wang = msg.obj.toString();
			if (nei_wang != null) {
				String type = RequestAndParserXml.parserIP(nei_wang);
				if (type != null) {
					switch (type) {
					case "1":
						Intent intent = new Intent();
						intent.setClass(WelcomeActivity.this, TabActivity.class);
						WelcomeActivity.this.startActivity(intent);
						WelcomeActivity.this.overridePendingTransition(WelcomeActivity.this, R.anim.fade_in, R.anim.fade_out); //淡入
						WelcomeActivity.this.finish();
						break;
					case "0":
						AlertDialog.Builder quitDialog = new AlertDialog.Builder(
								context);
						quitDialog.setTitle("系统提示");
						quitDialog.setMessage(R.string.not_for_release_type);
						quitDialog.setPositiveButton("确定",
								new android.content.DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int which) {
										System.exit(0);
									}
								});
						quitDialog.setCancelable(false).show();
						break;
					}

				}
			}
			break;
		case GET_PHONE:
			// obj is null when the request failed; then nothing is stored, but mythread still
			// runs.
			if (msg.obj != null) {
				String phone = msg.obj.toString();
				MyLog.Logi("WelcomeActivity", phone);
				if (phone != null && !phone.equals("")) {
					// Keeps the text after the first '='. With no '=', indexOf gives -1 and flag
					// becomes 0, so the whole reply is parsed as JSON. Example: x={"p":"1a"}
					// becomes {"p":"1a"}.
					int flag = phone.indexOf("=") + 1;
					phone = phone.substring(flag, phone.length());
					try {
						JSONObject obj = new JSONObject(phone);
						String p = obj.getString("p");
						// Reads p as hexadecimal and stores its decimal form: "1a" becomes "1A",
						// then 26, saved as "26" under UserInfo. A p that is not hexadecimal
						// throws NumberFormatException, which the JSONException catch does not
						// cover.
						long out = Long.parseLong(p.toUpperCase(), 16);
						MyLog.Logi("WelcomeActivity", "" + out);
						StoragePreference.ShareInstance().put("UserInfo",
								String.valueOf(out));
					} catch (JSONException e) {

						e.printStackTrace();
					}
				} 
			}
			// Runs after every GET_PHONE message, so the splash goes on whether or not the lookup
			// succeeded.
			mythread();
			break;
		default:
			break;
		}
		return false;
	}
	
	/**
	 * Sends request as an XML-typed POST body to url and reports the outcome to the activity's
	 * handler; type is the message code used on success.
	 */
	class GetDataTask extends AsyncTask<String, Void, Void> {
		private String request;
		private String url;
		private int type;

		public GetDataTask(String req, String address, int what) {
			request = req;
			url = address;
			type = what;
		}

		@Override
		protected Void doInBackground(String... params) {
			HttpUtils httpUtils = new HttpUtils();
			RequestParams requestParams = new RequestParams();
			requestParams.addHeader("Content-Type", "application/xml");
			try {
				requestParams.setBodyEntity(new StringEntity(request));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// HttpUtils.send is asynchronous, so doInBackground returns right after queuing the
			// request; the callbacks post messages that handleMessage processes on the main
			// thread.
			httpUtils.send(HttpRequest.HttpMethod.POST, url
					, requestParams, new RequestCallBack<Object>() {
						@Override
						public void onSuccess(ResponseInfo<Object> responseInfo) {
							Message msg = new Message();
							msg.obj = responseInfo.result;
							msg.what = type;
							// handler is null once onDestroy has run, so replies arriving after
							// that are dropped.
							if (handler != null) {
								handler.sendMessage(msg);
							}
						}
	
						@Override
						public void onFailure(HttpException error, String errorMsg) {
							Log.d("Shaxi", "http get phone", error);
							Message msg = new Message();
							msg.obj = null;
							// A failure always reports as GET_PHONE with a null obj, whatever type
							// was given, so the splash still goes on to mythread.
							msg.what = GET_PHONE;
							if (handler != null) {
								handler.sendMessage(msg);
							}
						}
					});
			return null;
		}
	}

	/**
	 * Looks up the public overridePendingTransition(int, int) method on the runtime class of a and
	 * calls it with the two animation resources. Any reflection failure is printed and the
	 * transition is skipped.
	 */
	private void overridePendingTransition(Activity a, int inanim, int outanim) {
		try {
			Class<?> clazz = a.getClass();
			Method method = clazz.getMethod("overridePendingTransition",
					new Class[] { int.class, int.class });
			method.invoke(a, inanim, outanim);
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so pressing it does nothing while the splash is
		// shown.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
