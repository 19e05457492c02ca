/*
 * Downloads an APK update to external storage and shows its progress in a notification. onCreate
 * posts notification 101. onStartCommand takes the download URL from the intent extras; when none
 * is usable, UpdateVerifyTask fills MMUpdateVerify.updateFile in the background instead. update()
 * resolves the target file and starts downloadThread, whose download() streams the HTTP body to
 * disk and posts progress and result codes to myhandler. The handler rewrites mRemoteView,
 * re-posts the notification and, for any result code, calls stopSelf. Each start sets the "is
 * updating" preference and onDestroy clears it.
 */
package com.nornezo.kunshan.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StatFs;
import android.view.View;
import android.widget.RemoteViews;

import com.nornezo.kunshan.R;
import com.nornezo.kunshan.utils.SharedPreferencesUtils;
import com.nornezo.platform.bean.SysInfo;
import com.nornezo.platform.bean.UpdateFile;
import com.nornezo.platform.bean.pushmessage.PushMessageResponse;
import com.nornezo.platform.database.DBUtil;
import com.nornezo.platform.file.WasuFileManagerImpl;
import com.nornezo.platform.httpconnect.WasuWebUtils;
import com.nornezo.platform.mmstack.MMUpdateVerify;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {
    private PushMessageResponse mPushResponse;
    private DBUtil mDbUtil;
    private static final String TAG = "UpdateService";

    /**
     * These are Message.what codes for myhandler. download() returns UPDATE_SUCCESS,
     * SDCARD_EXCEPTION or UPDATE_FAILURE, and sendMessage forwards that value unchanged as what,
     * so every code here must stay distinct.
     */
    private static final int PROGRESS_UPDATE = 0;
    private static final int UPDATE_SUCCESS = 1;

    private static final int SDCARD_EXCEPTION = 2;
    private static final int UPDATE_EXCEPTION = 3;
    private static final int UPDATE_FAILURE = 4;
    
    /**
     * When this extra is present it replaces any "updateFile" extra with a new UpdateFile whose
     * version "urldownload" becomes the APK file name.
     */
    public static final String UPDATE_URL_NAME = "updateUrl";

    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;

    private RemoteViews mRemoteView;

    private String appName = null;
    private String fileName = null;
    private String updateDir = null;
    private int updateType = 1;
    private UpdateFile updateFile;
    private String softwareUrl;
    
    /**
     * apk_path is built once, when the class loads, from SysInfo.sw_rel_ver, so the download
     * target is <external storage>/documents/wasu/Upgrade/<sw_rel_ver>/<version>.apk. anzhFile is
     * static and is set by update() before each download.
     */
    private static String update_path = "documents/wasu/Upgrade";
    private static String apk_path = update_path + "/" + SysInfo.sw_rel_ver;
    private static File anzhFile;
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    void startMyTask(AsyncTask asyncTask) {
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    new Object[1]);
    	} else {
    		asyncTask.execute(new Object[1]);
    	}
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag is set before the intent is checked, so it stays true even when the intent is
        // null and nothing starts, until onDestroy clears it.
        SharedPreferencesUtils.setIsUpdating(getSharedPreferences("guide_settings", Context.MODE_PRIVATE), true);
        if(intent != null) {
            if(intent.hasExtra("which_update")){
                updateType = intent.getIntExtra("which_update", 1);
            }
            if (intent.hasExtra("updateFile")) {
                updateFile = (UpdateFile)intent.getSerializableExtra("updateFile");
            }
            // This check runs after the "updateFile" extra is read, so a URL extra overrides it.
            if (intent.hasExtra(UPDATE_URL_NAME)) {
            	String strUrl = intent.getStringExtra(UPDATE_URL_NAME);
            	updateFile = new UpdateFile();
            	updateFile.setSoftwareurl(strUrl);
            	updateFile.setVersion("urldownload");
            }
            // A non-empty URL is downloaded directly; otherwise UpdateVerifyTask looks up the
            // update, and its onPostExecute calls update() only if it found one.
            if (updateFile != null && updateFile.getSoftwareurl() != null && !updateFile.getSoftwareurl().isEmpty()) {
            	update();
            } else {
            	new UpdateVerifyTask().execute();
            }
            
        }
        // If the process is killed, the system restarts the service and redelivers this same
        // intent, so the download starts again from its extras.
        return START_REDELIVER_INTENT;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        appName = getApplication().getResources().getText(
                R.string.app_name).toString();
        Intent i = new Intent();
        // An empty intent makes tapping the notification do nothing until UPDATE_SUCCESS replaces
        // contentIntent with the installer intent.
        PendingIntent pnull = PendingIntent
                .getActivity(getApplicationContext(), 0, i, 0);

        updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        long when = System.currentTimeMillis();
        updateNotification = new Notification(R.drawable.ic_launcher,"正在更新"+appName,1000+when);

        // The ongoing flag keeps the notification from being swiped away while the download runs.
        updateNotification.flags = Notification.FLAG_ONGOING_EVENT;  

        mRemoteView = new RemoteViews(getPackageName(), R.layout.update_notification);
        mRemoteView.setImageViewResource(R.id.imgIcon, R.drawable.ic_launcher);
        mRemoteView.setTextViewText(R.id.tvTitle, "正在更新" + appName);
        mRemoteView .setProgressBar(R.id.pbUpdate, 100, 0,false);  
        updateNotification.contentView = mRemoteView;
        updateNotification.contentIntent = pnull;
        // Id 101 is shared with myhandler, so every later progress or result update replaces this
        // notification rather than adding a new one.
        updateNotificationManager.notify(101, updateNotification);

 
        
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        SharedPreferencesUtils.setIsUpdating(getSharedPreferences("guide_settings", Context.MODE_PRIVATE), false); 
        super.onDestroy();
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    private void update(){
        WasuFileManagerImpl fileManagerImpl = new WasuFileManagerImpl();
        // This creates the sw_rel_ver directory under update_path, which is the same directory as
        // apk_path.
        fileManagerImpl.createDirectory(SysInfo.sw_rel_ver, Environment.getExternalStorageDirectory() + File.separator + update_path);
        anzhFile = new File(Environment.getExternalStorageDirectory() + File.separator
                + apk_path + File.separator + updateFile.getVersion() + ".apk");
        softwareUrl = updateFile.getSoftwareurl();
        // An empty URL starts nothing and sends no message, so neither the notification nor the
        // service is updated by this call.
        if (!softwareUrl.equals("")) {
            if (isExistSdcard()) {
            	new Thread(downloadThread).start();
            } else {
                sendMessage(SDCARD_EXCEPTION);
            }
        }

    }
    /**
     * doInBackground runs MMUpdateVerify.softwareUpdateVerify off the main thread; onPostExecute
     * then reads the static MMUpdateVerify.updateFile on the main thread and either starts the
     * download or posts UPDATE_EXCEPTION.
     */
    class UpdateVerifyTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        } 
        @Override
        protected String doInBackground(Integer... params) {
        	MMUpdateVerify.softwareUpdateVerify(mDbUtil);
            return "执行完毕";
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        } 
        @Override
        protected void onPostExecute(String result) {
        	if(MMUpdateVerify.updateFile != null) {
        		 updateFile = MMUpdateVerify.updateFile;
        		 update();  
             }else {
                 sendMessage(UPDATE_EXCEPTION);
             }
            super.onPostExecute(result);
         } 
    }

    /**
     * Forwards progress values to myhandler only when the percentage changes, and posts
     * download()'s result code when it completes.
     */
    class DownloadTask extends AsyncTask<Integer, Integer, Integer> {
        private int downProgress = 0;
        private long currentSize = 0L;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        } 
        @Override
        protected Integer doInBackground(Integer... params) {
        	return download();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            int i = values[0];
            if (i != downProgress) {
                Message msg = new Message();
                msg.arg1 = i;
                msg.what = PROGRESS_UPDATE;
                myhandler.sendMessage(msg);
            }
            downProgress = i;
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Integer result) {
        	sendMessage(result);
            super.onPostExecute(result);
        }
    }
    /**
     * True only when external storage is mounted and its root directory is writable.
     */
    private static boolean isExistSdcard() {
        String storageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(storageState)) {
            File file = Environment.getExternalStorageDirectory();
            if(file.canWrite()) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Free space in bytes is available blocks times block size. For example, 2500 blocks of 4096
     * bytes is 10,240,000 bytes, which download() reduces to 9 whole MB.
     */
    private static long getAvailableStore(String filePath) {
        StatFs statFs = new StatFs(filePath);
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Runs on a worker thread and returns a status code; progress goes to myhandler as
     * PROGRESS_UPDATE messages along the way.
     */
    private int download() {
        int result = UPDATE_SUCCESS;
        int downProgress = 0;
        long currentSize = 0L;
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        URL url = null;
        try {
            url = new URL(softwareUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // A 404 is thrown into the catch below and becomes UPDATE_FAILURE. A 302 is followed
            // once by reading its Location header; other status codes go on to the body read.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new Exception("fail!");
            } else if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP){
                // follow the redirect by hand
                String uri = conn.getHeaderField("Location");
                conn.disconnect();
                conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(20000);
                conn.setDoInput(true);
                conn.setDoOutput(false);
            }
            if (currentSize > 0) {
                conn.setRequestProperty("RANGE", "bytes=" + currentSize + "-");
                conn.setRequestProperty("GET", "/down.zip HTTP/1.1");
                conn.setRequestProperty("Accept", "image/gif,image/x-xbitmap,application/msword,*/*");
                conn.setRequestProperty("Connection", "Keep-Alive");
            }
            // getContentLength returns -1 when the server sends no Content-Length, and the
            // download is then reported as a failure, because progress and completeness both
            // divide by or compare with this length.
            long length = conn.getContentLength();
            is = conn.getInputStream();
            if (is == null) {
                result = UPDATE_FAILURE; 
            } else {
                if (length == -1) {
                    result = UPDATE_FAILURE;
                } else {
                	if (anzhFile.exists()) {
        				long fileSize = anzhFile.length() ;
        				// a file of the same size is taken as already downloaded
        				if (length == fileSize) {
        					// Returning here still runs the finally block, so the connection and
        					// stream are closed.
        					return UPDATE_SUCCESS;
        				}
        				anzhFile.delete();
        			}
                	long availableMb = getAvailableStore(Environment.getExternalStorageDirectory().getPath());
                	// Integer division truncates to whole megabytes. The 10 MB minimum is fixed
                	// and does not depend on the size of the file.
                	availableMb = availableMb / 1024 / 1024;
                    if(availableMb < 10) {
                    	result = SDCARD_EXCEPTION;
                    } else {
                    	byte buffer[] = new byte[1024];
                        int readsize = 0;
                        long total = 0;
                        File dir = new File(apk_path);
        				if (!dir.exists()) {
        					dir.mkdir();
        				}
        				anzhFile.createNewFile();
        				fos = new FileOutputStream(anzhFile);
        				while ((readsize = is.read(buffer)) != -1) {
        					fos.write(buffer, 0, readsize);
        					total += readsize;
        					// total is multiplied by 100 as a long before dividing, so large files
        					// do not overflow. For example, 1,250,000 bytes of 5,000,000 gives 25.
        					// A message is sent only when the percentage changes, which keeps the
        					// messages to about one per percent.
        					int temp = (int) (total * 100 / length);
        					if (temp != downProgress) {
        						Message msg = new Message();
        						msg.arg1 = temp;
        						msg.what = PROGRESS_UPDATE;
        						myhandler.sendMessage(msg);
        					}
        					downProgress = temp;
        				}
        				fos.flush();
        				if (fos != null) {
        					fos.close();
        					fos = null;
        				}
                        // A body shorter than Content-Length means the connection ended early, so
                        // the result is a failure even though a partial file stays on disk.
                        if (total < length) {
                            result = UPDATE_FAILURE;
                        }else {
                        	// This sends the final percentage only if the loop did not already
                        	// report it.
                        	int temp = (int) (total * 100 / length);
                            if (temp != downProgress) {
                                Message msg = new Message();
                                msg.arg1 = temp;
                                msg.what = PROGRESS_UPDATE;
                                myhandler.sendMessage(msg);
                            }

                        }
                    }

                }

            }
        } catch (Exception ex) {
            // Any exception, including a malformed URL, a timeout or an I/O error, becomes
            // UPDATE_FAILURE.
            ex.printStackTrace();
            result = UPDATE_FAILURE;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // This runs on every path, including the early return for a file that is already
            // complete.
            WasuWebUtils.release();
        }
        return result;
    }

    /**
     * The thread is created once per service instance. It runs download() and posts the returned
     * code through sendMessage.
     */
    Thread downloadThread = new Thread(new Runnable() {
		@Override
		public void run() {
			int result = download();
			sendMessage(result);
		}
	});
    /**
     * Any thread can call this. The code becomes Message.what, and handleMessage runs on the
     * thread that created myhandler.
     */
    public void sendMessage(int result) {
        Message message = new Message();
        message.what = result;
        myhandler.sendMessage(message);
    }

    /**
     * The handler is built in a field initializer while the service is created on the main thread,
     * so it is bound to the main looper and can update the notification safely.
     */
    private Handler myhandler = new Handler() {
        public void handleMessage(Message msg) {
        	String errorMessage = null;
            switch (msg.what) {
                case PROGRESS_UPDATE: {
                    mRemoteView.setImageViewResource(R.id.imgIcon, R.drawable.ic_launcher);
                    mRemoteView.setTextViewText(R.id.tvTitle, "正在更新" + appName);
                    // The progress bar's maximum is 100, so msg.arg1 is the percentage computed in
                    // download().
                    mRemoteView.setProgressBar(R.id.pbUpdate, 100, msg.arg1,false);
                    updateNotification.contentView = mRemoteView;
                    updateNotificationManager .notify(101, updateNotification);
                    }
                break;
                case UPDATE_SUCCESS: {
                	mRemoteView.setImageViewResource(R.id.imgIcon, R.drawable.ic_launcher);
                	mRemoteView.setTextViewText(R.id.tvContent, "下载完成,请点击安装。");
                	mRemoteView.setViewVisibility(R.id.pbUpdate, View.GONE);
                	mRemoteView.setViewVisibility(R.id.tvContent, View.VISIBLE);
                    updateNotification.contentView = mRemoteView;
                    // The installer intent points at the same path download() wrote to, built from
                    // apk_path and updateFile's version.
                    Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
                    installAPKIntent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory() + File.separator
                                    + apk_path + File.separator + updateFile.getVersion() + ".apk")),
                            "application/vnd.android.package-archive");
                    PendingIntent updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0,
                            installAPKIntent, 0);
                    updateNotification.contentIntent = updatePendingIntent;
                    updateNotification.defaults = Notification.DEFAULT_SOUND;
                    // Auto-cancel lets the notification be dismissed when tapped to install. It is
                    // posted without startForeground, so it stays after stopSelf ends the service.
                    updateNotification.flags = Notification.FLAG_AUTO_CANCEL
                            |Notification.FLAG_ONGOING_EVENT;

                    updateNotificationManager.notify(101, updateNotification);
                    UpdateService.this.stopSelf();
                }
                break;

                // the failure cases fall through to the shared failure notification
                case UPDATE_FAILURE: {
                	if(errorMessage == null) {
                		errorMessage = getString(R.string.update_network_error);
                	}
                    UpdateService.this.stopSelf();
                }
                case SDCARD_EXCEPTION:{
                	if(errorMessage == null) {
                		errorMessage = getString(R.string.update_sdcard_error);
                	}
                	 UpdateService.this.stopSelf();
                }
                case UPDATE_EXCEPTION:{
                	if(errorMessage == null) {
                		errorMessage = getString(R.string.update_error);
                	}
                	// Only this last case posts the notification, so all three failure codes end
                	// here and replace the progress bar with the error text.
                	mRemoteView.setTextViewText(R.id.tvContent, errorMessage);
                	mRemoteView.setViewVisibility(R.id.pbUpdate, View.GONE);
                	mRemoteView.setViewVisibility(R.id.tvContent, View.VISIBLE);
                    updateNotification.contentView = mRemoteView;
                    updateNotification.flags = Notification.FLAG_AUTO_CANCEL|Notification.FLAG_ONGOING_EVENT;
                    updateNotificationManager.notify(101, updateNotification);
                	UpdateService.this.stopSelf();
                }
                break;
            }
        }
    };

}
