/*
 * Abstract Activity base whose onCreate only passes the saved state to Activity's onCreate.
 */
package cn.com.alnevex.cc.page.activity;

import android.app.Activity;
import android.os.Bundle;

public abstract class DotCActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
