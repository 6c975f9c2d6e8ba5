/*
 * Shows the installed version name and checks for updates when the update row is tapped. The tap
 * makes the loading GIF visible and starts a worker thread that fetches Url.UPDATE and parses it
 * with Gson into a VersionEntity. The thread posts the result to the handler, which runs on the
 * main thread. The handler hides the GIF, then either opens a VersionUpdateDialog or shows a
 * toast.
 */
package com.belvedex.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.example.healthcheck.R;
import com.google.gson.Gson;
import com.belvedex.entity.Url;
import com.belvedex.entity.VersionEntity;
import com.belvedex.utils.ApiClient;
import com.belvedex.utils.PhoneUtils;
import com.umeng.analytics.MobclickAgent;

public class PopVersion extends Activity {

	private Button back;
	private LinearLayout btn_update;
	private TextView mTxt_banben;
	private GifView gf2;

	/**
	 * Message codes passed from the worker thread to the handler; they only need to differ from
	 * each other.
	 */
	private static final int UPDATE_SUCCESS=1008;		//版本更新成功
	private static final int UPDATE_ERROR=1009;			//版本更新失败

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread, where gf2 and the dialog
	 * can be touched safely.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case UPDATE_SUCCESS: {
					// The GIF is hidden first on both outcomes, so the spinner stops even when the
					// comparison below throws.
					gf2.setVisibility(View.GONE);
					VersionEntity versionData= (VersionEntity) msg.obj;
					if(versionData!=null){
						try {
							// An update is offered only when the server code is strictly higher.
							// For example, remote 5 against installed 4 opens the dialog, while 4
							// against 4 shows the already-latest toast.
							if(versionData.getVerisonCode()>PhoneUtils.getInstance(PopVersion.this).getVersion()){
								// Connectivity is checked again here because the dialog's download
								// needs the network, and the check request may have finished some
								// time ago.
								if (!ApiClient.isNetworkConnected(PopVersion.this)) {
									Toast.makeText(PopVersion.this, "网络异常！", Toast.LENGTH_SHORT).show();
									// This break and the one below leave the switch, not just the
									// if.
									break;
								}else{
									VersionUpdateDialog versionUpdateDialog=new VersionUpdateDialog(PopVersion.this, R.style.CustormDialog);
									versionUpdateDialog.initData(versionData);
									versionUpdateDialog.show();
									break;
								}
							}
							else {
								Toast.makeText(PopVersion.this, "已是最新版本！", Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					break;
				}
				case UPDATE_ERROR:{
					gf2.setVisibility(View.GONE);
					Toast.makeText(PopVersion.this, "网络异常！", Toast.LENGTH_SHORT).show();
				}
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pop_version);
		gf2=(GifView) findViewById(R.id.gif2);
		gf2.setGifImageType(GifView.GifImageType.COVER);
		gf2.setGifImage(R.drawable.loading);
		mTxt_banben=(TextView) findViewById(R.id.textview_banben);
		mTxt_banben.setText(PhoneUtils.getVersion(this));
		back=(Button) findViewById(R.id.back_fst);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		btn_update=(LinearLayout) findViewById(R.id.btn_update);
		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				gf2.setVisibility(View.VISIBLE);
				sendVersionUpdateRequest();
			}
		});
	}
	
	/**
	 * Runs the HTTP GET off the main thread; each tap starts a new thread, so repeated taps can
	 * post several results.
	 */
	private void sendVersionUpdateRequest() {
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				Message msg=new Message();
				String url=Url.UPDATE;
				try {
					String versionJSONStr=ApiClient.Get(url);
					// An empty body, a null parse result or any thrown exception all end as
					// UPDATE_ERROR, so the handler always gets exactly one message per request.
					if(!versionJSONStr.equals("")){
						VersionEntity version=new Gson().fromJson(versionJSONStr, VersionEntity.class);
						if(version!=null){
							msg.what=UPDATE_SUCCESS;
							msg.obj=version;
							handler.sendMessage(msg);
							return;
						}
					}
					msg.what=UPDATE_ERROR;
					handler.sendMessage(msg);
				}catch (Exception e) {
					msg.what=UPDATE_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();
	}
	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
