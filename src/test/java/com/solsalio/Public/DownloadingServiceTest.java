package com.solsalio.Public;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.prinodor.yuer.start.Phone;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Needs the stand-in server (stubs/server/start.sh). The app-exchange SDK starts DownloadingService with an ad's
 * name, APK url and report log while the app is in the background: it resumes a partly downloaded APK with a Range
 * request, offers the install in its notification and posts the report log to the report server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadingServiceTest {

  @Test
  public void resumesTheDownloadOffersTheInstallAndReports() throws Exception {
    Context app = RuntimeEnvironment.getApplication();
    // Registers this package as the only running process, at background importance, because the
    // service is meant to work while the app is in the background.
    ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo();
    background.processName = app.getPackageName();
    background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
    shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
        .setProcesses(Collections.singletonList(background));
    // The nanoTime suffix gives each run its own APK URL.
    String url = "http://download.exchange.example/test" + System.nanoTime() + ".apk";
    // The whole APK, fetched directly, is the reference the resumed file must equal.
    byte[] whole = read(new URL(url).openStream());
    // Only an increase over this count proves that this run sent a report.
    int reportsBefore = reports();

    // an earlier, broken-off download left the first 10000 bytes
    File apkDir = new File(AppConfig.storageDir + "/apk");
    apkDir.mkdirs();
    // The APK must be at least 10000 bytes, or this write throws. The service has to resume after
    // these bytes.
    try (FileOutputStream part = new FileOutputStream(new File(apkDir, FileNamer.fileNameFor(url) + ".apk.tmp"))) {
      part.write(whole, 0, 10000);
    }

    Phone phone = new Phone().quiet();
    phone.step("service:com.solsalio.Public.DownloadingService?adName=" + Uri.encode("宝宝游戏") + "&adUrl=" + Uri.encode(url)
        + "&reportLog=" + Uri.encode("{\"adId\":\"42\",\"action\":\"download\"}"));
    File apk = new File(apkDir, FileNamer.fileNameFor(url) + ".apk");
    // Waits up to 20 times, stopping once the final .apk exists and a new report has arrived. On a
    // timeout the asserts below fail.
    for (int i = 0; i < 20 && (!apk.exists() || reports() == reportsBefore); i++) {
      phone.waitFor(1);
    }

    assertTrue("the APK is complete", Arrays.equals(whole, read(new java.io.FileInputStream(apk))));
    List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
        .getAllNotifications();
    assertEquals(1, shown.size());
    // The single notification's tap intent must be the install offer: ACTION_VIEW on the APK file,
    // with the package-archive type.
    Intent install = shadowOf(shown.get(0).contentIntent).getSavedIntent();
    assertEquals(Intent.ACTION_VIEW, install.getAction());
    assertEquals(Uri.fromFile(apk), install.getData());
    assertEquals("application/vnd.android.package-archive", install.getType());
    assertTrue("the report server received the report", reports() > reportsBefore);
  }

  /** The number of reports the stand-in server received, from its health page. */
  private static int reports() throws Exception {
    String page = new String(read(new URL("http://localhost/").openStream()), "UTF-8");
    // Keeps the last number followed by " reports"; for example "up, 3 reports" gives 3. A page
    // without that text is returned unchanged and parseInt throws.
    return Integer.parseInt(page.replaceAll("(?s).* (\\d+) reports.*", "$1"));
  }

  private static byte[] read(InputStream in) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    in.close();
    return out.toByteArray();
  }
}
