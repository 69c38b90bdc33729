/*
 * Shows a list of dealers on a titled screen and leads on to the dealer detail screen. The rows
 * are built in memory by addData and bound through a CommonAdapter whose convert writes each
 * Dealer's company name, address and distance into a row. Tapping any row opens
 * DealerImageActivity and closes this screen.
 */
package cn.com.alnevex.cc.page.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.adapter.CommonAdapter;
import cn.com.alnevex.cc.adapter.ViewHolder;
import cn.com.alnevex.cc.entity.Dealer;
import cn.com.alnevex.cc.page.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_dealer)
public class DealerActivity extends BaseActivity {

    @ViewInject(R.id.dealer_listView)
    private ListView mListView;

    /**
     * Backing list for the adapter; addData only appends to it, so each extra call of initDatas
     * would add another 13 identical rows.
     */
    private List<Dealer> mDataList = new ArrayList<Dealer>();

    private CommonAdapter<Dealer> mCommonAdapter;

    @Override
    public void initViews() {
        super.initViews();

        getMiddleTv().setText("经销商");

        // The tapped position is ignored, so every row opens the same screen, and finish() drops
        // this list from the back stack so Back does not return to it.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, DealerImageActivity.class);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    public void initDatas() {
        // addData runs first so the list already holds its rows when the adapter is built and
        // attached.
        addData();
        mCommonAdapter  = new CommonAdapter<Dealer>(context, mDataList, R.layout.dealer_itme) {
            @Override
            public void convert(ViewHolder viewHolder, Dealer item, int position) {
                viewHolder.setText(R.id.company_name, item.getCompanyName());
                viewHolder.setText(R.id.addres, item.getAddres());
                viewHolder.setText(R.id.distance, String.valueOf(item.getDistance()));
            }
        };
        mListView.setAdapter(mCommonAdapter);
    }

    private void addData() {
        mDataList.add(new Dealer("示例市示例区示例路1号",123,500));
        mDataList.add(new Dealer("示例市示例区示例路1号",123,500));
        mDataList.add(new Dealer("示例市示例区示例路1号",123,500));
        mDataList.add(new Dealer("示例市示例区示例路1号",123,500));
        mDataList.add(new Dealer("示例市示例区示例路1号",123,500));
        mDataList.add(new Dealer("示例市示例区示例路1号",123,500));
        mDataList.add(new Dealer("示例市示例区示例路1号",123,500));
        mDataList.add(new Dealer("示例市示例区示例路1号",123,500));
        mDataList.add(new Dealer("示例市示例区示例路1号",123,500));
        mDataList.add(new Dealer("示例市示例区示例路1号",123,500));
        mDataList.add(new Dealer("示例市示例区示例路1号",123,500));
        mDataList.add(new Dealer("示例市示例区示例路1号",123,500));
        mDataList.add(new Dealer("示例市示例区示例路1号",123,500));
    }

    /**
     * This screen has no option action, so the override is left empty.
     */
    @Override
    public void onOptiClick(View v) {
    }



}
