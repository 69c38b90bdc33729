/*
 * Screen with a fixed layout and the title 温心守护; its click handler ignores every click.
 */
package cn.com.alnevex.cc.page.activity;

import android.view.View;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.page.BaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 温心守护
 */
@ContentView(R.layout.activity_sur_service)
public class SurServiceActivity extends BaseActivity {

	@Override
	public void initDatas() {
		getMiddleTv().setText("温心守护");
	}

	@Override
	public void onOptiClick(View view) {

	}
}
