/*
 * Hides a given LinearLayout about two seconds after the task is started. doInBackground sleeps
 * off the UI thread, and onPostExecute then sets the layout to GONE on the UI thread.
 */
package cn.com.alnevex.cc.net;

import android.R;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;

public class CountTimeAsyncTask extends AsyncTask<String, R.integer, String>{

    private LinearLayout mLinearLayout;
    public CountTimeAsyncTask(LinearLayout targetLinearLayout){
        mLinearLayout = targetLinearLayout;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    @Override
    protected void onProgressUpdate(R.integer... values) {
    }

    @Override
    protected String doInBackground(String... params) {
        int i = 2;
        // An interrupted sleep skips the decrement, so that pass repeats. The loop therefore ends
        // only after two full one-second sleeps and always returns "0".
        while (i>0){
            try {
                Thread.sleep(1000);
                i--;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        return i+"";
    }

    @Override
    protected void onPostExecute(String result) {
        mLinearLayout.setVisibility(View.GONE);
    }
}
