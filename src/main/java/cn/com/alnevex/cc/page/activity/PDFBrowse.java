/*
 * Shows a PDF stored in the app's private pdf folder, named by the pdfName intent extra, as a
 * scrolling list of pages, with a side drawer that holds the document outline as a tree. initViews
 * opens the document with MuPDFCore and flattens its outline into mDatas. initDatas then attaches
 * the page adapter and the tree adapter. A tap on a tree row scrolls the page list to that entry's
 * page. The drawer opens only from the drawer_open button, and the core is released in onDestroy.
 */
package cn.com.alnevex.cc.page.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.adapter.SimpleTreeAdapter;
import cn.com.alnevex.cc.adapter.TreeListViewAdapter;
import cn.com.alnevex.cc.entity.FileBean;
import cn.com.alnevex.cc.page.BaseActivity;

import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.OutlineItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@SuppressWarnings("deprecation")
@ContentView(R.layout.pdf_browse)
public class PDFBrowse extends BaseActivity implements View.OnClickListener{
    @ViewInject(R.id.tree_view)
    private ListView mTreeList;
    private MuPDFReaderView mDocListView;
    private MuPDFCore core;
    /**
     * Outline entries as the core returns them; addDatas builds one tree row per entry, and tree
     * taps index into this array by list position.
     */
    private OutlineItem mItems[];
    @ViewInject(R.id.section_name)
    private TextView mSectionName;
    @ViewInject(R.id.drawer_open)
    private RelativeLayout mOpenDrawar;
    @ViewInject(R.id.drawer_back)
    private RelativeLayout mDrawerBack;
    @ViewInject(R.id.Main_DrawerLayout)
    private DrawerLayout mDrawerLayout = null;
    @ViewInject(R.id.Main_LeftLayout)
    private LinearLayout mLeftLayout = null;
    @ViewInject(R.id.content_list)
    private ListView mListView;
    @ViewInject(R.id.content_listView)
    private LinearLayout mLinearLayoutView;


    private TreeListViewAdapter<FileBean> mAdapter;
    /**
     * Tree rows filled by addDatas; the list stays empty when the document could not be opened or
     * needs a password.
     */
    private List<FileBean> mDatas = new ArrayList<FileBean>();

    @Override
    public void initViews(){
        super.initViews();
        /*
         * 禁止滑动打开侧栏
         */
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);


        // The document is opened only while core is null.
        if (core == null) {
            File dir = new File(getFilesDir(), "pdf");
            // The path is <files dir>/pdf/<pdfName>; for example, pdfName "a.pdf" gives
            // .../files/pdf/a.pdf.
            String mPdfFileName = dir.getPath() + "/" + getIntent().getStringExtra("pdfName");
            int lastSlashPos = mPdfFileName.lastIndexOf('/');
            String errorMessage = lastSlashPos == -1 // no '/' ?
                    ? mPdfFileName
                    : new String(mPdfFileName.substring(lastSlashPos + 1));
            System.out.println("Trying to open " + mPdfFileName);
            try {
                // Any constructor exception is swallowed, which leaves core null so the check
                // below returns.
                core = new MuPDFCore(
                        context, mPdfFileName);
            } catch (Exception e) {
            }
            // A missing or password-protected file stops here, so the outline is never read and the
            // tree data stays empty.
            if (core == null || core.needsPassword()) {
                return;
            }
        }
        addDatas();
    }

    @Override
    public void onDestroy() {
        // Native document resources are released before the activity's own teardown, and core is
        // nulled so nothing reuses the closed core.
        if (core != null)
            core.onDestroy();
        core = null;
        super.onDestroy();
    }

    /**
     * Flattens the outline into FileBean rows whose id is the outline index plus one. Level 0 rows
     * take parent 0 (the top); a deeper row takes the latest row one level above it. Example:
     * levels 0,1,2,1 give parents 0,1,2,1.
     */
    private void addDatas(){
        mItems = core.getOutline();
        // lastIdAtLevel[k] holds the id of the most recent row at level k, so a child reads its
        // parent from slot level-1.
        int[] lastIdAtLevel = new int[mItems.length + 1];
        for (int i=0;i<mItems.length; i++){
            int level = mItems[i].level;
            mDatas.add(new FileBean(i + 1, level == 0 ? 0 : lastIdAtLevel[level - 1], mItems[i].title,mItems[i].page));
            // This is recorded after the add, so a row never becomes its own parent.
            lastIdAtLevel[level] = i + 1;
        }
    }

    @Override
    public void initDatas() {
        // With the drawer locked closed in initViews, drawer_open is the only way to show the
        // outline.
        mOpenDrawar.setOnClickListener(this);
        mDrawerBack.setOnClickListener(this);

        // A file that could not be opened lists no pages.
        if (core != null)
            mListView.setAdapter(new MuPDFPageAdapter(this, core));

        try {
            // The adapter is built over mDatas, which addDatas filled once the file opened; if
            // construction throws, mAdapter stays null and the tree gets no adapter.
            mAdapter = new SimpleTreeAdapter<FileBean>(mTreeList, this, mDatas, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTreeList.setAdapter(mAdapter);

        mTreeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is used directly as the outline index, and that entry's page
                // number becomes the page list's selected position.
                mListView.setSelection(mItems[position].page);
                mDrawerLayout.closeDrawer(mLeftLayout);
                mSectionName.setText(mItems[position].title);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.drawer_open:
                mDrawerLayout.openDrawer(mLeftLayout);
                break;
            case R.id.drawer_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onOptiClick(View view) {

    }
}
