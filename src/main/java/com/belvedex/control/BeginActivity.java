/*
 * Shows a swipeable guide made of SwitchLayout pages, with one dot ImageView per page in the
 * indicator layout. The dot for the current page is disabled and the others are enabled. Tapping a
 * dot snaps to its page, and swiping notifies MOnViewChangeListener, which keeps the dots in step.
 * Reaching the last page swaps the dots for a button that writes "true" under "flag" in the
 * "guide" preferences and opens CenterActivity.
 */
package com.belvedex.control;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.healthcheck.R;
import com.belvedex.view.OnViewChangeListener;
import com.belvedex.view.SwitchLayout;
import com.umeng.analytics.MobclickAgent;

public class BeginActivity extends Activity {
    private SwitchLayout switchLayout;
    private int mViewCount;
    private ImageView[] mImageView;
    private int mCurSel;
    private LinearLayout linearLayout;
    private Button button_01;
	private RelativeLayout relativelayout_button;
	private boolean firstClick=true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.guide);
        init();
    }
    private void init() {
        switchLayout = (SwitchLayout) findViewById(R.id.switchLayoutID);

        // 页面点
        linearLayout = (LinearLayout) findViewById(R.id.linerLayoutID);
        relativelayout_button =(RelativeLayout) findViewById(R.id.relativelayout_button);
        button_01 = (Button) findViewById(R.id.button_01);
        // 获得子视图数量
        mViewCount = switchLayout.getChildCount();
        // linearLayout must have at least mViewCount ImageView children, because the array size
        // follows the page count. With zero pages, the access at index 0 below fails.
        mImageView = new ImageView[mViewCount];

        for (int i = 0; i < mViewCount; i++) {
            mImageView[i] = (ImageView) linearLayout.getChildAt(i);
            mImageView[i].setEnabled(true);
            // Each dot's tag is its page index, which MOnClickListener reads back to choose the
            // page.
            mImageView[i].setOnClickListener(new MOnClickListener());
            mImageView[i].setTag(i);
        }

        mCurSel = 0;
        mImageView[mCurSel].setEnabled(false);

        switchLayout
                .setOnViewChangeListener(new MOnViewChangeListener());
    }
    private void setCurPoint(int index) throws Exception {
        // Ignores out-of-range indexes and the page that is already current, so exactly one dot
        // stays disabled.
        if (index < 0 || index > mViewCount - 1 || mCurSel == index) {
            return;
        }
        mImageView[mCurSel].setEnabled(true);
        mImageView[index].setEnabled(false);
        mCurSel = index;
    }
    private class MOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
        	try {
        		int pos = (Integer) (v.getTag());
                setCurPoint(pos);
                // 滑动到对应的页面
                switchLayout.snapToScreen(pos);
			} catch (Exception e) {
				e.printStackTrace();
			}
            
        }

    }
    private class MOnViewChangeListener implements OnViewChangeListener {

        @Override
        public void onViewChange(int viewIndex) {
        	 relativelayout_button.setVisibility(View.GONE);
        	 linearLayout.setVisibility(View.VISIBLE);
        	 try {
        		 // On the last page the dots are hidden and mCurSel is not moved. It still names
        		 // the previous page when the user swipes back.
        		 if (viewIndex==mViewCount-1) {
            		 linearLayout.setVisibility(View.GONE);
            		 relativelayout_button.setVisibility(View.VISIBLE);
            		 button_01.setOnClickListener(new OnClickListener() {

 						@Override
 						public void onClick(View v) {
 							// firstClick ensures that repeated taps start CenterActivity and write
 							// the preference only once.
 							if(firstClick){
 								Intent intent = new Intent(BeginActivity.this, CenterActivity.class);
 	    						startActivity(intent);
 	    						SharedPreferences settings=getSharedPreferences("guide", MODE_PRIVATE);
 								SharedPreferences.Editor editor = settings.edit();
 								editor.putString("flag", "true");
 								editor.commit();
 								firstClick=false;
 							}
 							
 						}
 					});
				}else {
					setCurPoint(viewIndex);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Because the guide finishes on every pause, it is gone once CenterActivity or any other
        // screen covers it.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
