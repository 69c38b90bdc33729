/*
 * Builds PDFs with PDFBox in the app's files/pdf folder and checks the PDF reader: one list row
 * per page, an outline drawer whose rows carry getpId values, and an outline tap that scrolls the
 * page list and names the section. A missing file still opens, with no page adapter and an empty
 * outline. The crop screen receives a noise PNG and must return RESULT_OK with the path of a JPEG
 * in the external cache. When the picture path cannot be read, it must close with a toast.
 * GraphicsMode NATIVE makes Bitmap encoding and decoding real, which the mime-type check relies
 * on.
 */
package cn.com.alnevex.cc.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.alnevex.cc.Host;
import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.adapter.TreeListViewAdapter;
import cn.com.alnevex.cc.entity.FileBean;
import cn.com.alnevex.cc.page.activity.PDFBrowse;

import org.apache.cordova.camera.CropActivity;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Reading a PDF from files/pdf with its outline, and cropping a picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfAndCropTest {

    /**
     * Appends a new entry as the last child of parent, pointing at page. It returns the entry so
     * calls can be nested.
     */
    private static PDOutlineItem bookmark(PDOutlineNode parent, String title, PDPage page) {
        PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        item.setDestination(page);
        parent.addLast(item);
        return item;
    }

    /** A manual of five pages, its outline levels 0,1,2,1,0. */
    static void manual(File file) throws Exception {
        // Entry i points at page i, so an outline row's position equals its page index. mkdirs
        // creates files/pdf when needed, and its result is ignored. The try-with-resources closes
        // the document after save.
        try (PDDocument doc = new PDDocument()) {
            PDPage[] pages = new PDPage[5];
            for (int i = 0; i < 5; i++) {
                doc.addPage(pages[i] = new PDPage());
            }
            PDDocumentOutline outline = new PDDocumentOutline();
            doc.getDocumentCatalog().setDocumentOutline(outline);
            PDOutlineItem chapter = bookmark(outline, "第一章 用车", pages[0]);
            bookmark(bookmark(chapter, "1.1 钥匙", pages[1]), "1.1.1 蓝牙钥匙", pages[2]);
            bookmark(chapter, "1.2 座椅", pages[3]);
            bookmark(outline, "第二章 保养", pages[4]);
            file.getParentFile().mkdirs();
            doc.save(file);
        }
    }

    @Test
    public void aPdfShowsItsPagesAndItsOutlineTreeJumpsToAPage() throws Exception {
        manual(new File(RuntimeEnvironment.getApplication().getFilesDir(), "pdf/manual.pdf"));
        // The extra names only the file. The reader is expected to find it under files/pdf, where
        // manual wrote it.
        ActivityController<PDFBrowse> c = Robolectric.buildActivity(PDFBrowse.class,
                new Intent().putExtra("pdfName", "manual.pdf")).setup().visible();
        PDFBrowse a = c.get();
        ListView pages = a.findViewById(R.id.content_list);
        assertEquals(5, pages.getAdapter().getCount());
        // Asking the adapter for row 0 directly renders that page. The row view is itself the
        // ImageView, and its drawable must hold a bitmap.
        View first = pages.getAdapter().getView(0, null, pages);
        assertNotNull(((BitmapDrawable) ((ImageView) first).getDrawable()).getBitmap());

        Host.click(a.findViewById(R.id.drawer_open));
        ListView tree = a.findViewById(R.id.tree_view);
        TreeListViewAdapter<?> rows = (TreeListViewAdapter<?>) tree.getAdapter();
        // Collects getpId for each outline row in adapter order. The five values must follow the
        // nesting that manual builds.
        int[] parents = new int[rows.getCount()];
        for (int i = 0; i < parents.length; i++) {
            parents[i] = ((FileBean) rows.getItem(i)).getpId();
        }
        assertEquals("[0, 1, 2, 1, 0]", java.util.Arrays.toString(parents));
        assertEquals("1.2 座椅", ((TextView) rows.getView(3, null, tree)).getText().toString());

        // Outline row 3 is 1.2, which points at page 3. After a second of looper time, page 3 must
        // be the first visible row, and its title must be in section_name.
        shadowOf(tree).performItemClick(3);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(3, pages.getFirstVisiblePosition());
        assertEquals("1.2 座椅", ((TextView) a.findViewById(R.id.section_name)).getText().toString());
        // drawer_back must finish the activity. The controller is then destroyed so onDestroy runs
        // within the test.
        Host.click(a.findViewById(R.id.drawer_back));
        assertTrue(a.isFinishing());
        c.destroy();
    }

    @Test
    public void aMissingPdfOpensAnEmptyReader() {
        // No none.pdf is written, so the reader starts without a file, yet setup must not fail.
        PDFBrowse a = Robolectric.buildActivity(PDFBrowse.class, new Intent().putExtra("pdfName", "none.pdf")).setup().get();
        assertNull(((ListView) a.findViewById(R.id.content_list)).getAdapter());
        assertEquals(0, ((ListView) a.findViewById(R.id.tree_view)).getAdapter().getCount());
    }

    @Test
    public void aPictureIsCroppedAndSavedAsAJpeg() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        // a photo-like picture: noise, so that its JPEG is near the 500 KB the screen aims at
        int[] pixels = new int[600 * 400];
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        Bitmap source = Bitmap.createBitmap(pixels, 600, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // External storage is marked mounted before the screen starts, and the result path is
        // checked to lie under getExternalCacheDir.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Besides the image path, the extras pass type 1 and quality 80. Only the title, the
        // result path and the JPEG format are asserted.
        CropActivity a = Robolectric.buildActivity(CropActivity.class, new Intent().putExtra("image_path", picture.getPath())
                .putExtra("type", 1).putExtra("quality", 80)).setup().visible().get();
        assertEquals("截取", ((TextView) a.findViewById(R.id.tv_middle)).getText().toString());
        a.findViewById(R.id.Button_crop).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        String path = shadowOf(a).getResultIntent().getStringExtra("path");
        // The path must be the external cache directory followed by crop_ and end in .jpg.
        // Decoding only the bounds is enough to read outMimeType without loading the pixels.
        assertTrue(path.startsWith(a.getExternalCacheDir().getPath() + "/crop_") && path.endsWith(".jpg"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPictureThatCannotBeReadClosesTheCropScreen() {
        // /nowhere.png does not exist. setup alone, with no click, must raise the failure toast
        // and finish the activity.
        CropActivity a = Robolectric.buildActivity(CropActivity.class, new Intent()
                .putExtra("image_path", "/nowhere.png").putExtra("type", 1)).setup().get();
        assertEquals("打开失败", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
