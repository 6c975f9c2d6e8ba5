/*
 * Runs a 74-question self-assessment, one question per screen. Each 1–5 choice is stored as the
 * matching QuestionEntity's core. Once the test is finished, the answers become nine percentage
 * scores, which are saved to a local SQLite database before SeeReportActivity opens. buttonNext,
 * buttonUp and answered change mpage and then post a pair of messages to hand, which redraws the
 * question, section tab, progress bar and option buttons for the new page. The radio group
 * listener from onStart records answers, and the leave dialog can fill the remaining answers with
 * 3 and save early.
 */
package com.belvedex.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.healthcheck.R;
import com.belvedex.db.Dbhelper;
import com.belvedex.entity.QuestionEntity;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Also serves as the click listener for the previous, next, back and tip-image views, dispatched
 * in onClick.
 */
public class BodyCheckActivity extends Activity implements OnClickListener{
/**
 * onDestroy clears this only while it still points to this instance, so a newer instance is not
 * wiped.
 */
public static BodyCheckActivity bodycheck;//当前页面实例
private TextView text;
private Button cancel;//关闭
private Button ensure;//生成报告
private TextView title_02;
private String strs[];//问题文本
private Button butt_next;//下一页
private Button butt_up;//上一页
private ImageView image_paper;//提示图片
private TextView page_count;//题号
private List<QuestionEntity> list ;//储存问题的泛型类
private TextView textprogress;//百分比
private TextView tv_011,tv_012,tv_013,tv_014,tv_015;//选项信息
private QuestionEntity question;//问题对象
ProgressBar bar;//进度条
private ImageView underLine;//进度页面的显示
private RadioButton btn_01,btn_02,btn_03,btn_04,btn_05;//选项按钮
private RelativeLayout dailog_01;
private Button back_fst;
/**
 * 1-based current question, kept within 1..74 by the navigation methods; its entity is
 * list.get(mpage-1).
 */
private int mpage=1;//默认为第一页
/**
 * Nine scores set by update in the order pinghe, qixu, yinxu, yangxu, tanshi, shire, qiyu, tebing,
 * xueyu and passed to the report screen; null until update has run.
 */
private int[] allcores;

private LinearLayout linear_true;//frequencyScale为true时显示
private LinearLayout linear_false;//frequencyScale为false时显示

private String username;
private TextView text_one,text_two,text_three,text_four,text_five,text_six,text_seven;
/**
 * Set together with over when question 74 is answered; from then on buttonNext advances without
 * requiring an answer, so the user can step back and forward freely.
 */
private boolean lastAnswered=false;
private RadioButton radiobutton ;
private RadioGroup radioGroup;
DisplayMetrics metrics;
TranslateAnimation animation;
 /**
  * Pixel step per question for the underline: screen width divided by 73, e.g. 1080 px gives 14.
  */
 int offset; 
 /**
  * Page number carried by the last progress message; both the handler and answered pick the option
  * scale from it.
  */
 int status=0;
 /**
  * True once the last question has been answered; together with mpage at 74 it turns the next
  * button into the report action.
  */
 private boolean over =false;
 /**
  * Lets the tip image appear only once, the first time an answer is recorded on question 45.
  */
 private boolean tipPending=true;

 /*
  * 调用hand相应的键值
  * 291、292表示更改page中的内容
  * 273、274、292表示更改progress的状态
  * */
 @SuppressLint("HandlerLeak")
private Handler hand=new Handler(){
	// obj always carries the target page. 291 and 292 redraw the question text, page label and
	// section tab. 273, 274 and 292 update the bar, percentage and underline, then set up the
	// option buttons. Any exception, such as list.get with page 0, is printed and the rest of the
	// message skipped.
	public void handleMessage(Message msg) {
		try {
			if(msg.what==291||msg.what==292){
				int page=(Integer)msg.obj;
				text.setText(list.get(page-1).getQuestion());//为下以页面赋值
				page_count.setText("第"+page+"题");//为文本框赋值
				// Page ranges map to the seven section tabs: 1–2, 3–16, 17–45, 46–51, 52–56, 57–60
				// and 61–74.
				if(page<=2){
					setTextView(1);
				}else if(3<=page&&page<=16){
					setTextView(2);
				}else if(17<=page&&page<=45){
					setTextView(3);
				}else if(46<=page&&page<=51){
					setTextView(4);
				}else if(52<=page&&page<=56){
					setTextView(5);
				}else if(57<=page&&page<=60){
					setTextView(6);
				}else if(61<=page&&page<=74){
					setTextView(7);
				}
			}
			if(msg.what==273||msg.what==274||msg.what==292){
				 status=((Integer) msg.obj);
				bar.setProgress(status);//为bar赋值
				// The percentage uses mpage rather than obj, with integer division: page 37 gives
				// 3700/74 = 50%, and page 1 gives 1%.
				textprogress.setText(mpage*100/74+"%");//文本框百分比赋值
				  //定义底部线条的移动方向
		        if(msg.what==273){
		        	am=new TranslateAnimation(offset*status*90/97, offset*(status-1)*90/97, 0, 0);
		        }else{
		        	am=new TranslateAnimation(offset*(status-1)*90/97, offset*status*90/97, 0, 0);
		        }
		        
				// Only 274, sent by answered, takes this branch: it picks the scale for the new
				// page and resets every button to unselected, skipping page 74. 273 and 292
				// instead highlight the answer already stored for the page through
				// changBackground.
				if (msg.what!=273&&msg.what!=292) {
					if(status!=74){
						// Questions 1, 7–13, 17 and 61–63 use the alternative scale with
						// descriptive labels; question 17 gets adaptation wording and the rest
						// symptom-intensity wording. Every other question uses frequencyScale =
						// true.
						if(status == 1||status == 7||status == 8||status == 9||status == 10||status==11||status==12||status == 13||status == 17||status == 61||status == 62||status==63){
							frequencyScale = false;
							if(status == 17){
								tv_011.setText("根本不：完全不能适应。");
								tv_012.setText("有一点：有点不能适应。");
								tv_013.setText("有些：勉强能够适应。");
								tv_014.setText("相当：相当能适应。");
								tv_015.setText("非常：应对外界环境，完全能够适应。");	
							}else{
								tv_011.setText("根本不：根本没有这种情况。");
								tv_012.setText("有一点：感觉上好像有，表现不明显或者。");
								tv_013.setText("有些：状态比较明显，有这个问题。");
								tv_014.setText("相当：状态很明显，已经到影响我了。");
								tv_015.setText("非常：状态非常明显，这个问题一直困扰我。");
							}
						}else{
						      frequencyScale = true;
						}
					    initRidio();
					}
					}else{
					if (status == 1||status == 7||status == 8||status == 9||status == 10||status == 11||status == 12||status == 13||status == 17||status == 61||status == 62||status==63) {
						frequencyScale = false;
						if(status == 17){
							tv_011.setText("根本不：完全不能适应。");
							tv_012.setText("有一点：有点不能适应。");
							tv_013.setText("有些：勉强能够适应。");
							tv_014.setText("相当：相当能适应。");
							tv_015.setText("非常：应对外界环境，完全能够适应。");	
						}else{
							tv_011.setText("根本不：根本没有这种情况。");
							tv_012.setText("有一点：感觉上好像有，表现不明显或者。");
							tv_013.setText("有些：状态比较明显，有这个问题。");
							tv_014.setText("相当：状态很明显，已经到影响我了。");
							tv_015.setText("非常：状态非常明显，这个问题一直困扰我。");
						}
					}else {
						    frequencyScale = true;
							}
						changBackground(status);
					}
				// buttonNext posts 273 and then 292, so this block runs twice; the second
				// startAnimation on the same views replaces the first, leaving the forward slide.
				am.setDuration(100); 
				am.setFillAfter(true);//装载动画
				textprogress.startAnimation(am);
				underLine.startAnimation(am);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}; 
};
/**
 * Selects which of two drawable sets and which label row (linear_true or linear_false) initRidio
 * and changBackground use.
 */
private boolean frequencyScale = false;

private Animation am ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bodycheckactivity);
		bodycheck=this;
		// initdata must run before initview; a failure is only printed, which leaves the screen
		// partly set up.
		try {
			list=new ArrayList<QuestionEntity>();
			username = getIntent().getStringExtra("username");
			initdata();//初始化问题数据
			initview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Resets all five option buttons, then marks the one matching the stored core of the given
	 * 1-based page with the highlighted drawable of the current scale. A core of 0 or outside 1..5
	 * leaves every button unselected.
	 */
	private void changBackground(int page)throws Exception {
		int i=list.get(page-1).getCore();
		switch (i) {
		case 0:
			initRidio();
			break;
		case 1:
			initRidio();if(frequencyScale){
				   btn_01.setBackgroundResource(R.drawable.test_btn_11);	
				}else{
					btn_01.setBackgroundResource(R.drawable.test_btn_011);
				}
			  break;
		case 2:
			initRidio();if(frequencyScale){
				   btn_02.setBackgroundResource(R.drawable.test_btn_22);
					
				}else{
					btn_02.setBackgroundResource(R.drawable.test_btn_022);
				}
			break;
		case 3:
			initRidio(); if(frequencyScale){
				  btn_03.setBackgroundResource(R.drawable.test_btn_33);
					
				}else{
					btn_03.setBackgroundResource(R.drawable.test_btn_033);
				}
			break;
		case 4:
			initRidio();if(frequencyScale){
				   btn_04.setBackgroundResource(R.drawable.test_btn_44);
					
				}else{
					btn_04.setBackgroundResource(R.drawable.test_btn_044);
				}
			break;
		case 5:
			initRidio();if(frequencyScale){
				   btn_05.setBackgroundResource(R.drawable.test_btn_55);
					
				}else{
					btn_05.setBackgroundResource(R.drawable.test_btn_055);
				}
			break;
		default:
			initRidio();
		}
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Registered again on every onStart, replacing the previous listener. Each check stores
		// the chosen option 1..5 as the core of the current question.
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			 @Override
	            @SuppressLint("ShowToast")
	            public void onCheckedChanged(RadioGroup group, int checkedId) {
	                radiobutton=(RadioButton)findViewById(group.getCheckedRadioButtonId());
	                // The checked button gets a click listener that shakes it, advances through
	                // answered and then unchecks it, so the same option can be chosen again on the
	                // next question.
	                radiobutton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								Animation am2 = AnimationUtils.loadAnimation(BodyCheckActivity.this, R.anim.shake);  
								radiobutton.startAnimation(am2);
								answered();
								radiobutton.setChecked(false);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
	                  if (checkedId == R.id.btn_01) {
						list.get(mpage-1).setCore(1);
					  } else if(checkedId == R.id.btn_02) {
							list.get(mpage-1).setCore(2);
					  }else if(checkedId == R.id.btn_03) {
						   list.get(mpage-1).setCore(3);
					  }else if(checkedId == R.id.btn_04) {
						   list.get(mpage-1).setCore(4);
					  }else if(checkedId == R.id.btn_05) {
						   list.get(mpage-1).setCore(5);
					  }
	                  if(tipPending){
	                	if(mpage==45){
	                		tipPending=false;
	                		image_paper.setVisibility(View.VISIBLE);
	                	}
	                   }
	                  // The next button reads as view report only on question 74 after it has been
	                  // answered; otherwise it is reset to next.
	                  if(mpage==74&&over){
	                	  butt_next.setText("查看报告");
	                  }else{
	                	  butt_next.setText("下一題");
	                  }
			   }
	 	});
	}
	@Override
	public void onBackPressed() {
		try {
			showLeaveDialog();//返回键重写
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Steps back one question, or stays on 1 with a toast. It posts 273 first, so the bar and
	 * underline move back and the stored answer is highlighted, and then 291 to redraw the
	 * question text.
	 */
	private void buttonUp(){//按钮监听
		butt_next.setText("下一題");
		Message mess=new Message();
		mess.what=291;
		Message m=new Message();
		m.what=273;
		if(mpage==1){
			Toast.makeText(BodyCheckActivity.this,"第一条数据！！！", Toast.LENGTH_SHORT).show();
		}else{
			mpage--;
		}
		mess.obj=mpage;
		m.obj=mpage;
		// sendMessageAtTime uses the uptime clock, so 1000 ms is already past and both messages
		// are handled at once in posting order, m before mess.
		hand.sendMessageAtTime(m , 1000);//将Message 发送给Handle
		hand.sendMessageAtTime(mess , 1000);
	}
	/**
	 * On question 74 the back press passes through. Otherwise the in-layout dialog is shown:
	 * cancel closes the screen without saving, and ensure fills every answer from the current
	 * question through 74 with 3, runs update and closes.
	 */
	private void showLeaveDialog() throws Exception {
		//回退按键时的数据处理
		if(mpage==74){
			super.onBackPressed();//返回键监听
		}else{
			dailog_01.setVisibility(View.VISIBLE);
			title_02.setText("答题未完成"+"\n"+"是否按默认选项生成报告？");
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dailog_01.setVisibility(View.GONE);
					finish();
				}
			});
			ensure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Starts at mpage, so the current question is overwritten too, even if it
						// was already answered.
						for (int i = mpage; i <= 74; i++) {
							list.get(i-1).setCore(3);
						}
						update();
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	/**
	 * Takes a 0-based index, so answer(42) reads question 43.
	 */
	public int answer(int count){
		return list.get(count).getCore();
	}
	/**
	 * Moves forward one question or, on the last question after it has been answered, saves the
	 * answer string and opens the report. The page never goes past 74.
	 */
	private void buttonNext() {
		Message mess=new Message();
		mess.what=292;
		Message m=new Message();
		m.what=273;
		if(mpage==74&&this.over){//答题完成后查看报告
			butt_next.setText("查看报告");
			StringBuilder sb=new StringBuilder();//答题数据生成
			// Answers 1–51 (i 0..50) become keys answer[1020]..answer[1070], and answers 52–74
			// jump to answer[1081]..answer[1103]; for example, i = 51 gives answer[1081].
			for (int i = 0; i < 74; i++) {
					if(i<=50){
						sb.append("&answer[" + (i+1020) + "]").append("="+ list.get(i).getCore());
					}else{
						sb.append("&answer[" + (i+1030) + "]").append("="+ list.get(i).getCore());
					}
			}
			// The date is appended as yyyyMMdd from the device clock.
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");//时间生成
			sb.append("&testDate="+format.format(new Date()));//拼接时间戳
			Dbhelper helper=new Dbhelper(this, "user.db3", null, 1);//更新本地数据库
			SQLiteDatabase db=helper.getWritableDatabase();
			// Overwrites the date column of this username's sendupdate row with the encoded
			// string, the same string update stores.
			db.execSQL("update sendupdate set date=? where name=?", new Object[]{sb.toString(), username});
			helper.close();//关闭数据处理
			db.close();
			Intent seeintent=new Intent(this, SeeReportActivity.class);
			// allcores was filled by the update call made in answered when question 74 was
			// answered.
			seeintent.putExtra("allcores",allcores);
			seeintent.putExtra("username", username);
			startActivity(seeintent);
			finish();
		}else{
			// lastAnswered only becomes true once question 74 has been answered, so skipping the
			// answer check here cannot pass an unanswered test.
			if(lastAnswered){
				mpage++;
			}else{
				// A core of 0 counts as unanswered. On question 74 with an answer, answered
				// completes the test instead of incrementing past the end.
				if(list.get(mpage-1).getCore()!=0){
					if(mpage<74){
						mpage++;
					}else{
						try {
							answered();//最后一题已有答案：结束答题
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}else{
					Toast.makeText(BodyCheckActivity.this,"请选择！！！", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// The messages are posted even when mpage did not change, which redraws the same page.
		mess.obj=mpage;
		m.obj=mpage;
		hand.sendMessageAtTime(m , 1000);
		hand.sendMessageAtTime(mess , 1000);
	}
	
	
	/**
	 * 初始化问题列表
	 */
	
	private void initdata(){
		// The display width is read here because offset drives the underline movement in the
		// handler.
		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics); 
		offset = (metrics.widthPixels/73);
		// List order sets the page numbers, so the section ranges, the scale choices and the score
		// indexes in update all depend on it.
		strs=new String[]{
			"1.您腹部肥满松软吗？","2.您上眼脸比别人肿（上眼袋有轻微隆起的现象）吗？",
			"3.您有额部油脂分泌多的现象吗？",
			"4.您面部或鼻部有油腻感或油光发亮吗？",
			"5.您容易生痤疮或疮疖吗？",
			"6.您皮肤经常在不知不觉中出现青紫瘀斑（皮下出血）吗？",
			"7.您两颧部（即面部两侧颧骨部）有细微红丝吗？",
			"8.您两颧部潮红或偏红吗？","9.您口唇颜色比一般人偏红吗？","10.您面色偏暗无光泽或容易出现褐斑吗？",	
			"11.您容易有黑眼圈吗？","12.您口唇颜色偏黯吗？",
			"13.您容易过敏（药物、食物、气味、粉尘等，或季节交替时）吗？","14.你皮肤容易起荨麻疹（风团、风疹块、风疙瘩）吗？",
			"15.您皮肤因过敏出现过紫癜（紫红色瘀点、瘀斑）吗？",
			"16.您皮肤一抓就红，并且出现明显抓痕吗？",
			"17．您能适应外界自然和社会环境的变化吗？",
			"18．您精力充沛吗？",
			"19．您容易疲乏吗？",
			"20．您容易气短（呼吸急促，接不上气）吗？",
			"21．您容易心慌吗？",
			"22．您容易头晕，或站起时眩晕吗？",
			"23．您喜欢安静，懒得说话吗？",
			"24．您说话声音低弱无力吗？",
			"25．您活动量稍大就容易出汗吗？",
			"26．您感觉手脚发凉吗？",
			"27．您感到胃脘部、腰部或膝部怕冷吗？",
			"28．您感到怕冷衣服比别人穿得多吗？",
			"29．您比一般人耐受不了寒冷（冬天的寒冷，夏天的冷空调、电扇等）吗？",
			"30．您吃（喝）凉的会感到不舒服或者怕吃（喝）凉的东西吗？",
			"31．您受凉或吃（喝）凉的东西后，容易腹泻（拉肚子）吗？",
			"32．您感觉手脚心发热吗？",
			"33．您感觉身体、脸上发热吗？",
			"34．您感觉皮肤或口唇干燥吗？",
			"35．您容易感到眼睛干涩吗？",
			"36．您感到口干咽燥，总想喝水吗？",
			"37．您感到胸闷或腹部胀满吗？",
			"38．您感到身体沉重、不轻松或不爽快吗？",
			"39．您嘴里有粘粘的感觉吗？",
			"40．您平时痰多，或咽喉部总感到有痰堵着的感觉吗？",
			"41．您舌苔厚腻或有舌苔厚厚的感觉吗？",
			"42．您感到口苦或嘴里有异味吗？",
			"43．您咽部有异物感，且吐之不出，咽之不下吗？",
			"44．您身上有些地方莫名疼痛吗？",
			"45．您胁肋部或胸部有胀痛的感觉吗？",
			"46．您感到闷闷不乐、情绪低沉吗？",
			"47．您容易精神紧张、焦虑不安吗？",
			"48．您多愁善感、感情脆弱吗？",
			"49．您容易感到害怕或受到惊吓吗？",
			"50．您会无缘无故地叹气吗？",
			"51．您容易忘事(健忘）吗？",
			"52．您比别人容易感冒吗？",
			"53．您没有感冒时也会打喷嚏吗？",
			"54．您没有感冒也会鼻塞、流鼻涕吗？",
			"55．您有因季节变化、温度变化或异味等原因而咳喘的现象吗？",
			"56．您失眠吗？",
			"57．您小便尿道有发热感、尿色浓（深）吗？",
			"58．您容易便秘或大便干燥吗？",
			"59．您大便黏滞不爽，有解不尽的感觉吗？",
			"60．您（女）带下色黄或（男）阴囊潮湿多汗吗？",
			"61．您面部四肢有浮肿现象（虚胖）吗？",
			"62．您面色晄白（白亮无血色）吗？",
			"63．您喜欢吃温热的食物吗？",
			"64．您胃口不佳，有时干呕、呃逆吗？",
			"65．您头晕耳鸣吗？",
			"66．您感到腰膝酸软无力吗？",
			"67．您脾气急躁易发怒吗？",
			"68．您常干咳少痰吗？",
			"69．您小便次数多且较清，有尿不尽的感觉吗？",
			"70．您小便混浊，尿频不畅吗？",
			"71．您感觉肛门瘙痒吗？",
			"72．您容易长痔疮吗？",
		    "73．您大便稀溏，有时食后即泻吗？",
			"74．您有黎明时腹泻（五更泻）的情况吗？"};
      // Replaces the list created in onCreate; question ids run 1..74, matching the page numbers.
      list=new ArrayList<QuestionEntity>();
      for (int i = 0; i < strs.length; i++) {
    	  question=new  QuestionEntity();
    	question.setQuestionid(i+1);
  		question.setQuestion(strs[i]);
  		list.add(question);
      }
	}
	//选择答案后切换到下一题
	private void answered() throws Exception{
		// Called from the option click listener and from buttonNext on the last question; it
		// advances one page, or finishes the test on 74.
		if(mpage==0){
			mpage++;//避免页码为零的情况
		}
		Message mess=new Message();
		mess.what=291;
		Message m=new Message();
		m.what=274;
		// On 74 the page stays put: the chosen answer is highlighted and the completion flags are
		// set.
		if(mpage==74){
			changBackground(status);
			lastAnswered=true;
		}else if(mpage!=74){
			// status still holds the page being left, so this sets up the scale for that page
			// before the 274 message resets it for the new one.
			if (status == 1||status == 7||status == 8||status == 9||status == 10||status == 11||status == 12||status == 13||status == 17||status == 61||status == 62||status==63) {
				frequencyScale = false;
				if(status == 17){
					tv_011.setText("根本不：完全不能适应。");
					tv_012.setText("有一点：有点不能适应。");
					tv_013.setText("有些：勉强能够适应。");
					tv_014.setText("相当：相当能适应。");
					tv_015.setText("非常：应对外界环境，完全能够适应。");	
				}else{
					tv_011.setText("根本不：根本没有这种情况。");
					tv_012.setText("有一点：感觉上好像有，表现不明显或者。");
					tv_013.setText("有些：状态比较明显，有这个问题。");
					tv_014.setText("相当：状态很明显，已经到影响我了。");
					tv_015.setText("非常：状态非常明显，这个问题一直困扰我。");
				}
			}else {
				frequencyScale = true;
				}
				initRidio();
			}
		// On 74 the scores are computed and saved now; the next tap on the next button opens the
		// report.
		if(mpage==74){
			  over=true;
	          butt_next.setText("查看报告");
	          Toast.makeText(this, "测试完毕,请快去查看报告吧！！！", Toast.LENGTH_SHORT).show();
	          update();//计算结果并保存到本地数据库
		}else{
			mpage++;
		}
		mess.obj=mpage;
		m.obj=mpage;
		// 274 slides forward and resets the buttons for the new page, and 291 redraws the question
		// text.
		hand.sendMessageAtTime(m , 1000);
		hand.sendMessageAtTime(mess , 1000);
	}
	     /**
	      * 计算九种体质得分并保存到本地数据库
	      * @throws Exception
	      */
		private void update()throws Exception {
			//气郁质
			int qiyu=(answer(42)+answer(44)+answer(45)+answer(46)+answer(47)+answer(48)+answer(49)-7)*100/28;
			//平和质
			int pinghe=(answer(16)+36+answer(17)-answer(18)-answer(23)-answer(28)-answer(45)-answer(56)-8)*100/32;
			//阴虚质
			int yinxu=(answer(7)+answer(8)+answer(31)+answer(32)+answer(33)+answer(34)+answer(35)+answer(57)-8)*100/32;
			//阳虚质
			int yangxu=(answer(25)+answer(26)+answer(27)+answer(28)+answer(29)+answer(30)+answer(51)-7)*100/28;
			//气虚质
			int qixu=(answer(18)+answer(19)+answer(20)+answer(21)+answer(22)+answer(23)+answer(24)+answer(51)-8)*100/32;
			//湿热质
			int shire=(answer(3)+answer(4)+answer(41)+answer(56)+answer(58)+answer(59)-6)*100/24;
			//痰湿质
			int tanshi=(answer(0)+answer(1)+answer(2)+answer(36)+answer(37)+answer(38)+answer(39)+answer(40)-8)*100/32;
			//血瘀质
			int xueyu=(answer(5)+answer(6)+answer(9)+answer(10)+answer(11)+answer(43)+answer(50)-7)*100/28;
			//特禀质
			int tebing=(answer(12)+answer(13)+answer(14)+answer(15)+answer(52)+answer(53)+answer(54)-7)*100/28;
			// Each score maps the answer sum of n items from n..5n onto 0..100 as (sum -
			// n)*100/(4n); seven answers of 3 give (21-7)*100/28 = 50. When every answer is 3,
			// pinghe is 19*100/32 = 59 and the others 50, so this test is true. pinghe is replaced
			// by 1 when it is below 60 or when any other score reaches 40.
			if(pinghe<60||qixu>=40||yinxu>=40||yangxu>=40||tanshi>=40||shire>=40||qiyu>=40||tebing>=40||xueyu>=40){
				pinghe=1;
			}
			// This order is the one the report screen receives.
			this.allcores=new int[]{pinghe,qixu,yinxu,yangxu,tanshi,shire,qiyu,tebing,xueyu};
			SharedPreferences settings = this.getSharedPreferences("userer", MODE_PRIVATE);
			// Reads userId from the preferences file userer, 0 if absent; together with username
			// it selects the listcontact row.
			long userid = settings.getLong("userId", 0);//返回用户id
			Dbhelper helper=new Dbhelper(this, "user.db3", null, 1);//准备数据库部分
			SQLiteDatabase db=helper.getWritableDatabase();
			// The integer scores are written into the statement as quoted text; only the name is a
			// bound argument.
			db.execSQL("update listcontact set " +
					"pinghe='"+pinghe+"'," +
					"qixu='"+qixu+"'," +
					"yinxu='"+yinxu+"'," +
					"yangxu='"+yangxu+"'," +
					"tanshi='"+tanshi+"'," +
					"shire='"+shire+"'," +
					"qiyu='"+qiyu+"'," +
					"tebing='"+tebing+"'," +
					"xueyu='"+xueyu+"'" +
					" where name=?" +
					" and userid='"+userid+"'", new Object[]{username});
			//生成问答数据
			StringBuilder sb=new StringBuilder();
			// Uses the same key encoding as buttonNext, so both paths store an identical string.
			for (int i = 0; i < 74; i++) {
					if(i<=50){
						sb.append("&answer[" + (i+1020) + "]").append("="+ list.get(i).getCore());
					}else{
						sb.append("&answer[" + (i+1030) + "]").append("="+ list.get(i).getCore());
					}
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");//时间格式
			sb.append("&testDate="+format.format(new Date()));//添加时间戳
			//将测试完毕的数据放到数据库中
			db.execSQL("update sendupdate set date=? where name=?", new Object[]{sb.toString(), username});
			helper.close();
			db.close();
		}
	/**
	 * 初始化控件
	 * @throws Exception 
	 */
		private void initview() throws Exception {
			// Looks up all views and hooks the four click targets; the radio group listener is
			// added later in onStart. Question 1 and the first section tab are set here because no
			// handler message has run yet.
			title_02=(TextView) findViewById(R.id.title_02);
			cancel=(Button) findViewById(R.id.cancel);
			ensure=(Button) findViewById(R.id.ensure);
			text=(TextView) findViewById(R.id.textview_id);
			text_one=(TextView) findViewById(R.id.tv_01);
			text_two=(TextView) findViewById(R.id.tv_02);
			text_three=(TextView) findViewById(R.id.tv_03);
			text_four=(TextView) findViewById(R.id.tv_04);
			text_five=(TextView) findViewById(R.id.tv_05);
			text_six=(TextView) findViewById(R.id.tv_06);
			text_seven=(TextView) findViewById(R.id.tv_07);
			tv_011=(TextView) findViewById(R.id.tv_011);
			tv_012=(TextView) findViewById(R.id.tv_012);
			tv_013=(TextView) findViewById(R.id.tv_013);
			tv_014=(TextView) findViewById(R.id.tv_014);
			tv_015=(TextView) findViewById(R.id.tv_015);
			textprogress=(TextView) findViewById(R.id.progress_text);
			text.setText("1.您腹部肥满松软吗？");
			// buttnext_id is the previous button and next_button the next button.
			butt_up=(Button) findViewById(R.id.buttnext_id);
			butt_up.setOnClickListener(this);
			butt_next=(Button) findViewById(R.id.next_button);
			butt_next.setOnClickListener(this);
			radioGroup=(RadioGroup) findViewById(R.id.radioGroup_id);
			page_count=(TextView) findViewById(R.id.page_id);
			bar=(ProgressBar) findViewById(R.id.bar);
			underLine=(ImageView) findViewById(R.id.test_view_progress);
			image_paper=(ImageView) findViewById(R.id.image_paper);
			image_paper.setOnClickListener(this);
			back_fst=(Button) findViewById(R.id.go_back_first);
			back_fst.setOnClickListener(this);
			dailog_01=(RelativeLayout) findViewById(R.id.dailog_01);
			linear_true=(LinearLayout) findViewById(R.id.linear_true);
			linear_false=(LinearLayout) findViewById(R.id.linear_false);
			btn_01=(RadioButton)findViewById(R.id.btn_01);
			btn_02=(RadioButton)findViewById(R.id.btn_02);
			btn_03=(RadioButton)findViewById(R.id.btn_03);
			btn_04=(RadioButton)findViewById(R.id.btn_04);
			btn_05=(RadioButton)findViewById(R.id.btn_05);
			iniTextView();
			text_one.setText("1、形体情况");
		}
		   private void initRidio() throws Exception {
			   // Puts all five options in the unselected drawables of the current scale and shows
			   // the matching label row.
			   if (frequencyScale) {
				   btn_01.setBackgroundResource(R.drawable.test_btn_1);
				   btn_02.setBackgroundResource(R.drawable.test_btn_2);
				   btn_03.setBackgroundResource(R.drawable.test_btn_3);
				   btn_04.setBackgroundResource(R.drawable.test_btn_4);
				   btn_05.setBackgroundResource(R.drawable.test_btn_5);
				   linear_true.setVisibility(View.VISIBLE);
				   linear_false.setVisibility(View.GONE);
			   }else{
				   btn_01.setBackgroundResource(R.drawable.test_btn_01);
				   btn_02.setBackgroundResource(R.drawable.test_btn_02);
				   btn_03.setBackgroundResource(R.drawable.test_btn_03);
				   btn_04.setBackgroundResource(R.drawable.test_btn_04);
				   btn_05.setBackgroundResource(R.drawable.test_btn_05);
				   linear_true.setVisibility(View.GONE);
				   linear_false.setVisibility(View.VISIBLE);
			   }
		}
		   //图标状态栏背景
		private void iniTextView()throws Exception {
			// Resets the seven section tabs to bare numbers with the unselected frame.
			text_one.setText("1");
			text_one.setBackgroundResource(R.drawable.test_btn_frame_pre);
			text_two.setText("2");
			text_two.setBackgroundResource(R.drawable.test_btn_frame_pre);
			text_three.setText("3");
			text_three.setBackgroundResource(R.drawable.test_btn_frame_pre);
			text_four.setText("4");
			text_four.setBackgroundResource(R.drawable.test_btn_frame_pre);
			text_five.setText("5");
			text_five.setBackgroundResource(R.drawable.test_btn_frame_pre);
			text_six.setText("6");
			text_six.setBackgroundResource(R.drawable.test_btn_frame_pre);
			text_seven.setText("7");
			text_seven.setBackgroundResource(R.drawable.test_btn_frame_pre);
		}
		private void setTextView(int i) throws Exception {
			// Only the tab for the given section is expanded to its full title and highlighted; a
			// value outside 1..7 leaves every tab reset.
			iniTextView();//首先初始化布局按钮状态
			switch (i) {
			case 1:text_one.setText("1、形体情况");
							text_one.setBackgroundResource(R.drawable.rounded_edittext);
								break;
			case 2:text_two.setText("2、面色皮肤情况");
							text_two.setBackgroundResource(R.drawable.rounded_edittext);
					   			break;
		    case 3:text_three.setText("3、身体主观感觉");
					    		text_three.setBackgroundResource(R.drawable.rounded_edittext);
					    		break;
			case 4:text_four.setText("4、精神情况");
				   			text_four.setBackgroundResource(R.drawable.rounded_edittext);
				   			break;
			case 5:text_five.setText("5、易感症状或病症");
					    	text_five.setBackgroundResource(R.drawable.rounded_edittext);
					    	break;
			case 6:text_six.setText("6、二便及带下情况");
					    	text_six.setBackgroundResource(R.drawable.rounded_edittext);
					    	break;
			case 7:text_seven.setText("7、其它");
					    	text_seven.setBackgroundResource(R.drawable.rounded_edittext);
					    	break;
			}
		}
		//回调方法的处理
		@Override
		protected void onPause() {
			super.onPause();
			// Pause and resume are reported to MobclickAgent so it can track the session of this
			// screen.
			MobclickAgent.onPause(this);
		}
		@Override
		protected void onResume() {
			super.onResume();
			MobclickAgent.onResume(this);
		}
		@Override
		protected void onDestroy() {
			super.onDestroy();
			if(bodycheck==this){
				bodycheck=null;
			}
		}
		@Override
		public void onClick(View v) {
			// The back view goes through onBackPressed, so it shows the same leave dialog as the
			// system back key.
			switch (v.getId()) {
			case R.id.go_back_first: onBackPressed();//回退建
				break;
			case R.id.buttnext_id: buttonUp();//button按钮
				break;
			case R.id.next_button: buttonNext();//button键
				break;
			case R.id.image_paper: image_paper.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
}
