/*
 * Stand-in for the 3D car-model module's LoadingActivity (an outside module that can't be had
 * here): a plain screen that shows the token and city it was opened with.
 */
package com.cepreitr.ibv.android.catech.avtivity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class LoadingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(40, 40, 40, 40);
        text.setText("3D车型\n城市：" + getIntent().getStringExtra("CURCITY") + "\n令牌：" + getIntent().getStringExtra("AUTHED_TOKEN"));
        setContentView(text);
    }
}
