package cn.com.alnevex.cc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.com.alnevex.cc.application.SysApp;
import cn.com.alnevex.cc.page.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;

/**
 * The README's start command (not part of the test run): starts the app server stand-in, then the
 * app under Robolectric from its launcher, follows the hand-off to MainActivity, prints what the
 * web view loaded and writes a PNG of the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingWebView.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppServer.start();
        Host.device(31.2304, 121.4737);
        MainActivity main = Host.start(new Intent()).get();
        final File index = new File(RuntimeEnvironment.getApplication().getFilesDir(), "app/whatsnew/index.html");
        Host.idleUntil(() -> Host.lastLoaded("file:" + index.getPath()) != null, 10000);
        System.out.println("location: " + SysApp.getInstance().getCurLatLng() + " " + SysApp.getInstance().getProvince());
        for (String url : RecordingWebView.LOADED) {
            System.out.println("loaded: " + url);
        }
        View root = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath() + " " + root.getWidth() + "x" + root.getHeight());
    }
}
