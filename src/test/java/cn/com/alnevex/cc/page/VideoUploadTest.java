/*
 * Tests follow a video from the recorder started for request 2001 on MainActivity, through the
 * upload screen MainActivity opens from the result, to publishing on the local Videos server.
 * record replays the result handoff by hand. open seeds Robolectric's media shadows with a
 * thumbnail frame and a 3 s duration for the video path. It then fires surfaceCreated, because
 * Robolectric creates no real surface. Tests check the server's uploads and records, which share
 * the upload id as key, for the bytes and the summary. setUp gives tokens a one-hour lifetime;
 * only the expiry test changes it.
 */
package cn.com.alnevex.cc.page;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.alnevex.cc.Host;
import cn.com.alnevex.cc.R;
import cn.com.alnevex.cc.RecordingWebView;
import cn.com.alnevex.cc.page.activity.MainActivity;
import cn.com.alnevex.cc.page.activity.VideoUploadActivity;

import com.aliyun.svideo.ShortVideoRecorderActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import appserver.AppServer;
import appserver.Videos;

/** Recording a video on MainActivity's request 2001 and publishing it from VideoUploadActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
public class VideoUploadTest {
    private Videos server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = AppServer.start().videos;
        // Sets the token lifetime in milliseconds: 3600 * 1000 is one hour.
        server.tokenLifetimeMillis = 3600 * 1000;
        Host.device(31.2304, 121.4737);
        main = Host.start(new Intent()).get();
    }

    /** The recorder as MainActivity's request 2001 runs it: done gives a video, back cancels. */
    private Intent record(boolean done) {
        // The started request is taken from the shadow, and the queue is cleared. That way the
        // final getNextStartedActivity returns only what main starts on receiving the result, or
        // null.
        main.startActivityForResult(new Intent(main, ShortVideoRecorderActivity.class), 2001);
        Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).clearNextStartedActivities();
        ShortVideoRecorderActivity recorder = Robolectric.buildActivity(ShortVideoRecorderActivity.class, request).setup().get();
        // The recorder's content view here is a single Button. Clicking it finishes the recorder
        // with a video, and back cancels it.
        if (done) {
            ((Button) shadowOf(recorder).getContentView()).performClick();
        } else {
            recorder.onBackPressed();
        }
        // Feeds the recorder's result code and intent back into main by hand, then idles so main
        // reacts before the queue is read.
        shadowOf(main).receiveResult(request, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        Host.idle();
        return shadowOf(main).getNextStartedActivity();
    }

    /** The upload screen opened as MainActivity opened it, its surface made and the thumbnail frame there. */
    private ActivityController<VideoUploadActivity> open(Intent upload) {
        String path = upload.getStringExtra("videoPath");
        // Supplies a 64x48 frame at time 1 for the thumbnail and a 3000 ms duration with no
        // preparation delay, keyed by the same path the screen will read.
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<VideoUploadActivity> c = Robolectric.buildActivity(VideoUploadActivity.class, upload).setup();
        Host.idle();
        SurfaceView surface = c.get().findViewById(R.id.video_surfaceView);
        // Calls each registered holder callback, as a real surface would, so the screen's player
        // gets its display.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return c;
    }

    private static String publish(VideoUploadActivity a, String description) throws Exception {
        final TextView progress = a.findViewById(R.id.progress_text);
        ((EditText) a.findViewById(R.id.descriptionEt)).setText(description);
        Host.click(a.findViewById(R.id.upload_tv));
        // Waits until the progress text is neither empty nor "正在上传N%". The result is therefore a
        // final state such as "上传完成" or "上传失败".
        Host.idleUntil(() -> !progress.getText().toString().matches("|正在上传\\d+%"), 10000);
        return progress.getText().toString();
    }

    @Test
    public void aRecordedVideoIsUploadedAndPublished() throws Exception {
        Intent upload = record(true);
        assertEquals(VideoUploadActivity.class.getName(), upload.getComponent().getClassName());
        VideoUploadActivity a = open(upload).get();
        // the surface made again, as after a return from the background, takes a new player in
        // place of the old one
        java.lang.reflect.Field player = VideoUploadActivity.class.getDeclaredField("mediaPlayer");
        // Reads the private player so the test can check, after a second surfaceCreated, that the
        // old one was released.
        player.setAccessible(true);
        android.media.MediaPlayer first = (android.media.MediaPlayer) player.get(a);
        SurfaceView surface = a.findViewById(R.id.video_surfaceView);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The replaced player must be in END state, that is, released.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertEquals("上传完成", publish(a, "周末自驾"));
        byte[] video = Files.readAllBytes(Paths.get(upload.getStringExtra("videoPath")));
        Map.Entry<String, byte[]> uploaded = server.uploads().entrySet().iterator().next();
        assertArrayEquals(video, uploaded.getValue());
        Map<String, String> record = server.records().get(uploaded.getKey());
        assertEquals("周末自驾", record.get("summary"));
        // The cover URL is expected to end in "/<uploadId>/oushang.png".
        assertTrue(record.get("video_cover").endsWith("/" + uploaded.getKey() + "/oushang.png"));
        // The screen closes after a delay; advancing the main looper by 2 s covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(a.isFinishing());
    }

    @Test
    public void anExpiredTokenIsFetchedAgainAndTheNewOneUsed() throws Exception {
        VideoUploadActivity a = open(record(true)).get();
        // A negative lifetime makes each issued token already a minute expired.
        server.tokenLifetimeMillis = -60000;
        ((EditText) a.findViewById(R.id.descriptionEt)).setText("夜景");
        a.findViewById(R.id.upload_tv).performClick();
        // the first (expired) credentials are in: the screen's handler holds message 3 for them
        java.lang.reflect.Field handler = VideoUploadActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        // Busy-waits on the test thread until the handler holds message 3, the sign the expired
        // credentials arrived. Only then is the lifetime restored, so the first fetch is surely
        // expired and the refetch gets a valid token.
        while (!((android.os.Handler) handler.get(a)).hasMessages(3)) {
            Thread.sleep(10);
        }
        server.tokenLifetimeMillis = 3600 * 1000;
        final TextView progress = a.findViewById(R.id.progress_text);
        Host.idleUntil(() -> !progress.getText().toString().matches("|正在上传\\d+%"), 10000);
        assertEquals("上传完成", progress.getText().toString());
    }

    @Test
    public void emptyOrRefusedDescriptionsAndCancel() throws Exception {
        ActivityController<VideoUploadActivity> c = open(record(true));
        VideoUploadActivity a = c.get();
        ((EditText) a.findViewById(R.id.descriptionEt)).setText("   ");
        // A blank description is refused with a toast before upload starts.
        Host.click(a.findViewById(R.id.upload_tv));
        assertEquals("视频描述不能为空或空字符", ShadowToast.getTextOfLatestToast());
        // Allows either no upload yet or only uploads that each have a record, so the blank tap
        // left no upload without a record.
        assertTrue(server.uploads().isEmpty() || server.records().size() == server.uploads().size());

        int records = server.records().size();
        // 201 copies of '长' are refused by the server. The screen shows "上传失败", adds no record and
        // stays open.
        assertEquals("上传失败", publish(a, new String(new char[201]).replace('\0', '长')));
        assertEquals(records, server.records().size());
        assertFalse(a.isFinishing());
        // a shorter description and another tap publish it after all
        ((EditText) a.findViewById(R.id.descriptionEt)).setText("周末");
        // A retry with a short description publishes from the same screen, without reopening it.
        Host.click(a.findViewById(R.id.upload_tv));
        Host.idleUntil(() -> server.records().values().stream().anyMatch(r -> "周末".equals(r.get("summary"))), 10000);

        Host.click(a.findViewById(R.id.cancelTv));
        assertTrue(a.isFinishing());
        c.destroy();
    }

    @Test
    public void aCancelledRecordingOpensNothing() {
        // Back on the recorder cancels it, so main starts nothing and shows the cancel toast.
        assertEquals(null, record(false));
        assertEquals("用户取消录制", ShadowToast.getTextOfLatestToast());
    }
}
