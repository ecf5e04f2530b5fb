/*
 * Lets the user pick a body weight from 25 to 205 kg by scrolling a horizontal ruler, and shows
 * the rounded value. onCreate loads the stored weight and scrolls the ruler to match it. The
 * scroll listener turns each offset back into a weight, and onBackPressed saves the current value
 * through Utils. The ruler maps 1262 dp of scroll onto 180 units.
 */
package com.fentalix.custom.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.custom.R;
import com.fentalix.custom.component.HorizontalsScrollViewListener;
import com.fentalix.custom.component.ObservableHorizontalScrollView;
import com.fentalix.custom.utils.Utils;

public class WeightChooseView extends Activity implements HorizontalsScrollViewListener, View.OnClickListener {

    private ImageView mBackIconIv;
    private ObservableHorizontalScrollView mWeightScrollView;
    private TextView mWeightValueTv;
    /**
     * Defaults to 70 but is replaced in onCreate by the stored user weight.
     */
    private float mWeight=70f;
    private Utils mUtils=new Utils(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weight_choose_layout);
        mBackIconIv=(ImageView) findViewById(R.id.back_icon_iv);
        mBackIconIv.setOnClickListener(this);
        mWeightScrollView=(ObservableHorizontalScrollView) findViewById(R.id.weight_scrollview);
        mWeightValueTv=(TextView) findViewById(R.id.weight_value_tv);

        mWeightScrollView.setScrollViewListener(this);
        mWeight=mUtils.getUserWeight();
        //25-205kg
        setWeightScrollViewValue();
    }

    @Override
    public void onScrollChanged(ObservableHorizontalScrollView scrollView,
            int x, int y, int oldx, int oldy) {
        if (scrollView == mWeightScrollView) {
        
            // The offset is taken as a fraction of 1262 dp in pixels: at density 3 that is 3786
            // px, so x=1893 gives 25+0.5*180=115.
            mWeight=25+(x*1f/(Utils.dip2pixel(this, 1262)))*180;
            // Rounded to a whole number, so the shown value and the saved value agree.
            mWeight=Math.round(mWeight);
            mWeightValueTv.setText(String.format("%.0f",mWeight));
            
            mWeightScrollView.scrollTo(x, y);
        }
    }

    private void setWeightScrollViewValue() {
       
        mWeightValueTv.setText(String.format("%.0f",mWeight));
        //1262dp 指对应的可以scrollview 代表的值的范围25-205
        final int scrollX=(int) (Utils.dip2pixel(this, 1262)*((mWeight-25f)/180f));
        // Posted so the scroll runs after the view is laid out, when it has content to scroll
        // over.
        mWeightScrollView.post(new Runnable() {
            @Override
            public void run() {
                mWeightScrollView.scrollTo(scrollX, 0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        //返回的时候记录用户当前体重
        mUtils.setUserWeight(mWeight);
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_icon_iv:
            onBackPressed();
            break;

        default:
            break;
        }
    }

}
