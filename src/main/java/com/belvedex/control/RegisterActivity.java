/*
 * Runs the first registration step: the user must accept the agreement, then enter a manager code
 * that the server checks before the detail form opens. One onClick switch handles every click, and
 * the termsHidden and notAgreed flags decide which actions respond. While the agreement panel is
 * open, only its own two buttons respond. The check runs on a worker thread that posts a SUCCESS
 * or ERROR message to handler. Handler hides the loading animation and then either starts
 * RegisterNextActivity with the code or shows the server's description.
 */
package com.belvedex.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.ant.liao.GifView.GifImageType;
import com.example.healthcheck.R;
import com.google.gson.Gson;
import com.belvedex.entity.Result;
import com.belvedex.entity.Url;
import com.belvedex.utils.ApiClient;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegisterActivity extends Activity implements OnClickListener{
	/**
	 * Message codes the request thread posts to handler.
	 */
	public static final int SUCCESS=100;
	public static final int ERROR=200;
	private RelativeLayout relativelayout_zc;
	private EditText manager_code;
	private Button ensure;
	private Button cancel;
	private Button gohome;
	private Button button_next;
	private TextView linked_xieyi;
	private Button cheek_button;
	/**
	 * True while the agreement panel is closed; every onClick case does nothing while it is false.
	 */
	private boolean termsHidden= true;
	/**
	 * Starts true, so Next is refused until the check button or the panel's ensure button sets it
	 * false.
	 */
	private boolean notAgreed= true;
	private String managerCode;
	private ImageView  imageview_01;
	private GifView gf2;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points to this object, so a newer
	 * instance's value is not wiped; RegisterNextActivity uses it to close this screen.
	 */
	public static RegisterActivity instance = null;
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there and
	 * may touch views for results posted from the worker thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				if (msg.what == ERROR) {
					gf2.setVisibility(View.GONE);
					Toast.makeText(RegisterActivity.this, "提交失败，请重新提交！",
							Toast.LENGTH_SHORT).show();
				} else if (msg.what == SUCCESS) {
					gf2.setVisibility(View.GONE);
					Result entry = (Result) msg.obj;
					// Status "0" means the code was accepted; managerCode, saved at click time,
					// travels on as the "managercode" extra that RegisterNextActivity reads.
					if (entry.getStatus().equals("0")) {
							Intent intent=new Intent(RegisterActivity.this,RegisterNextActivity.class);
							intent.putExtra("managercode", managerCode);
							startActivity(intent);
							Toast.makeText(RegisterActivity.this, "卡号有效！",
									Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RegisterActivity.this,
								entry.getDescription(),
								Toast.LENGTH_SHORT).show();
					}

				}
			} catch (Exception e) {
				// A null status or result throws inside the try and is only logged; the animation
				// was already hidden above.
				e.printStackTrace();
			}

		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    setContentView(R.layout.register);  
	    instance = this;
	    manager_code=(EditText) findViewById(R.id.manager_code);
	    gohome=(Button) findViewById(R.id.back_fst);	
		cheek_button=(Button) findViewById(R.id.cheek_button);
		cheek_button.setOnClickListener(this);
		button_next=(Button) findViewById(R.id.button_next);
		linked_xieyi=(TextView) findViewById(R.id.linked_xieyi);
		relativelayout_zc=(RelativeLayout) findViewById(R.id.relativelayout_zc);
		ensure=(Button) findViewById(R.id.ensure);
		cancel=(Button) findViewById(R.id.cancel);
		gohome.setOnClickListener(this);
		button_next.setOnClickListener(this);
		linked_xieyi.setOnClickListener(this);
		gf2 = (GifView) findViewById(R.id.gif2);
		 gf2.setGifImageType(GifImageType.COVER);
		 gf2.setGifImage(R.drawable.loading); 
	}
	@Override
	public void onClick(View v) {
		try{
			switch (v.getId()){
			case R.id.back_fst:
				// Back is ignored while the agreement panel is open.
				if(termsHidden){
					Intent intentperson = new Intent(RegisterActivity.this,LoginActivity.class);
					startActivity(intentperson);
					finish();
				}
				break;
			case R.id.cheek_button:
				// Toggles agreement and swaps the button background to match, so the drawable
				// always mirrors notAgreed.
				if(termsHidden){
					if(notAgreed){
						cheek_button.setBackgroundResource(R.drawable.radio_button_pre);
						notAgreed = false;
					}else{
						cheek_button.setBackgroundResource(R.drawable.radio_button_nor);
						notAgreed = true;
						}
					}
				break;
			case R.id.linked_xieyi:
				if(termsHidden){
					termsHidden=false;
					relativelayout_zc.setVisibility(View.VISIBLE);
					// The panel's listeners are reattached each time it opens; ensure counts as
					// agreement and cancel as refusal, and both close the panel and restore
					// termsHidden so the other actions work again.
					ensure.setOnClickListener(new OnClickListener(){
						public void onClick(View v) {
							relativelayout_zc.setVisibility(View.GONE);
							termsHidden=true;
							cheek_button.setBackgroundResource(R.drawable.radio_button_pre);
							notAgreed = false;
						}  });
					cancel.setOnClickListener(new OnClickListener(){
						public void onClick(View v) {
							relativelayout_zc.setVisibility(View.GONE);
							termsHidden=true;
							cheek_button.setBackgroundResource(R.drawable.radio_button_nor);
							notAgreed = true;
						}  });
					}
				break;
			case R.id.button_next:
				if(termsHidden){
					if(!notAgreed){
						 // Kept in the field so handler can forward exactly the value that was
						 // checked; an empty code is still sent.
						 managerCode =manager_code.getText().toString().trim();
						gf2.setVisibility(View.VISIBLE);
						sendCheckRequest(managerCode);
					}else{
						Toast.makeText(this, "要想成为新时代会员必须同意用户协议！", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	/**
	 * Posts opt=perRegister and the code to Url.YANZHENG off the main thread. A null body, a null
	 * parse result or any exception is reported as ERROR, so every outcome ends in a message to
	 * handler.
	 */
	private void sendCheckRequest(final String managerCode) {
		 new Thread(new Runnable(){
				@Override
				public void run() {
					@SuppressWarnings("deprecation")
					Message msg = new Message();
					try {
						    List<NameValuePair> params=new ArrayList<NameValuePair>();
						    params.add(new BasicNameValuePair("opt", "perRegister"));
							params.add(new BasicNameValuePair("managerCode", managerCode));
							String json=ApiClient.Post(Url.YANZHENG, params);
							if(json!=null){
								Gson gson=new Gson();
								Result relt=gson.fromJson(json, Result.class);
								if(relt!=null){
									msg.what=SUCCESS;
									msg.obj=relt;
								}else{
									msg.what=ERROR;
								}
							}else{
								msg.what=ERROR;
							}
						    handler.sendMessage(msg);
						} catch (Exception e) {
							msg.what=ERROR;
			    		    handler.sendMessage(msg);
							e.printStackTrace();
						}
				}
				 
			 }).start();
		 
		
	}
	 @Override
	    protected void onPause() {
		super.onPause();
		// Pairs with the onResume call so the analytics agent can time this screen's session.
		MobclickAgent.onPause(RegisterActivity.this);
	    }
		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(RegisterActivity.this);
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			if (instance == this) {
				instance = null;
			}
		}
}
