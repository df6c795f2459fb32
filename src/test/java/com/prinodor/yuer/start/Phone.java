package com.prinodor.yuer.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowWebView;

/**
 * The phone the app runs on under Robolectric: it opens the manifest's launcher activity, takes the user's steps and
 * prints what the user sees after each. It plays the parts of Android that Robolectric only records, and no more:
 * started activities and services are created and run, results of startActivityForResult come back when the started
 * screen finishes, the current tab's activity of a TabActivity is created and shown, camera, gallery and crop requests
 * are answered with the picture in stubs/, the SD card is mounted and a last-known location is known, a web view's
 * page is fetched, loaded and its links followed, and background work is run until quiet.
 *
 * Steps (separated by ';'; ID may be ID/N, the N-th shown child of the view ID): tap:ID, touch:ID, longtap:ID,
 * type:ID=TEXT, item:N (dialog list item), button:positive|negative|neutral, date:YYYY-MM-DD (open date picker),
 * row:ID:N (tap a list row), select:ID:N (swipe a gallery to item N), back, notification (open the newest),
 * wait[:SECONDS], service:CLASS?key=value&... (another app starts a service of this app with string extras),
 * link:ID (tap the link with that id on the web page in front), share:picture|text=TEXT (another app shares the
 * picture in stubs/ or a text).
 */
public class Phone {

  static final File PICTURE = new File("stubs/pictures/photo.png");

  final Application app = RuntimeEnvironment.getApplication();
  final List<Screen> stack = new ArrayList<>();
  final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
  PrintStream out = System.out;
  int toastsSeen, notificationsSeen;
  final Map<String, String> pages = new HashMap<>();
  /**
   * Holds the last load (address, data, data with base) each web view was seen with, so a new load
   * can be told apart. Weak keys let views of destroyed activities drop out.
   */
  final Map<WebView, List<Object>> pagesLoaded = new java.util.WeakHashMap<>();

  /** One activity on the back stack, with who waits for its result and the tab activities it holds. */
  static class Screen {
    ActivityController<? extends Activity> controller;
    Screen caller;
    Activity requester;
    /**
     * -1: nobody waits for this screen's result.
     */
    int requestCode = -1;
    Intent requestIntent;
    final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
    String shownTab;

    Activity activity() {
      return controller.get();
    }
  }

  public Phone() {
    // the app starts in a new process: the statics it keeps in this JVM from an earlier run start over
    com.prinodor.yuer.helper.ServerState.mainSource = null;
    com.prinodor.yuer.helper.ServerState.backupSource = null;
    com.prinodor.yuer.service.MainService.listeners.clear();
    com.prinodor.yuer.service.GetConfirmService.confirmDone = false;
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
      Location l = new Location(provider);
      l.setLatitude(39.9042);
      l.setLongitude(116.4074);
      l.setTime(System.currentTimeMillis());
      shadowOf(lm).setProviderEnabled(provider, true);
      shadowOf(lm).setLastKnownLocation(provider, l);
    }
    shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
        android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
    // The phone-state permission is granted above, so reading the device id does not throw.
    shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    network(true);
    // the media scanner: the platform (targetSdk 8 on a new Android) hands the camera's file:// output to it
    Robolectric.setupContentProvider(MediaScanner.class, "media");
    // the app's content providers are created when the app starts, as on a device
    try {
      for (android.content.pm.ProviderInfo provider : app.getPackageManager()
          .getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS).providers) {
        // Acquiring a client makes the resolver create the provider; closing it leaves the created
        // provider running.
        app.getContentResolver().acquireContentProviderClient(provider.authority).close();
      }
    } catch (android.content.pm.PackageManager.NameNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The device's media scanner, as far as the camera needs it: it answers a scanned file with the file's own URI. */
  public static class MediaScanner extends android.content.ContentProvider {
    public boolean onCreate() { return true; }
    public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
      android.os.Bundle out = new android.os.Bundle();
      out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
      return out;
    }
    public android.database.Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    public String getType(Uri u) { return null; }
    public Uri insert(Uri u, android.content.ContentValues v) { return null; }
    public int delete(Uri u, String s, String[] a) { return 0; }
    public int update(Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
  }

  /** Wi-Fi connects, with background data allowed, or drops, as the user turns it on or off. */
  public void network(boolean on) {
    android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A connected Wi-Fi network, subtype 0, reported as available.
    shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
        android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
        android.net.NetworkInfo.State.CONNECTED) : null);
    shadowOf(cm).setBackgroundDataSetting(true);
  }

  public Phone quiet() {
    // Output goes to a buffer that is never read, so nothing is printed.
    out = new PrintStream(new java.io.ByteArrayOutputStream());
    return this;
  }

  /** Opens the launcher activity, as tapping the app's icon does. */
  public Activity launch() {
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    open(intent, null, -1);
    // Only the main looper runs here. Background work and started screens are left to the first
    // step's settle().
    shadowOf(Looper.getMainLooper()).idle();
    print("launch " + intent.getComponent().getShortClassName());
    return screen();
  }

  /** Starts the app with another app's intent (e.g. a Share). */
  public Activity launch(Intent intent) {
    open(intent, null, -1);
    settle();
    print("launch " + intent);
    return screen();
  }

  /** The activity in the foreground: the current tab's activity when the top screen holds tabs. */
  public Activity screen() {
    if (stack.isEmpty()) {
      return null;
    }
    Screen top = stack.get(stack.size() - 1);
    if (top.shownTab != null) {
      return top.tabs.get(top.shownTab).get();
    }
    return top.activity();
  }

  /** The activity on top of the back stack (a TabActivity itself when it holds tabs). */
  public Activity top() {
    return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity();
  }

  public void steps(String steps) {
    for (String step : steps.split(";")) {
      if (!step.trim().isEmpty()) {
        step(step.trim());
      }
    }
  }

  public void step(String step) {
    // The verb ends at the first ':'. Later colons stay in arg, which row:ID:N and service:… need.
    String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
    String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
    // Taken before the step acts, so item, button, date and back reach the dialog that was
    // showing.
    Dialog dialog = openDialog();
    switch (verb) {
      case "tap":
        View target = view(arg);
        // A user cannot tap a hidden or disabled view. touch and longtap do not check this.
        if (!target.isShown() || !target.isEnabled()) {
          throw new IllegalStateException("@id/" + arg + " is " + (target.isShown() ? "disabled" : "not shown"));
        }
        target.performClick();
        break;
      case "touch":
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
          // Down and up at (1,1) with the same time, so it is a tap rather than a drag.
          view(arg).dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, 1, 1, 0));
        }
        break;
      case "longtap":
        view(arg).performLongClick();
        break;
      case "type":
        // Text starts after the first '=', so it may itself contain '='.
        EditText edit = (EditText) view(arg.substring(0, arg.indexOf('=')));
        edit.requestFocus();
        edit.setText(arg.substring(arg.indexOf('=') + 1));
        break;
      case "item":
        // Needs an AlertDialog in front; any other kind of dialog makes the cast throw.
        shadowOf((AlertDialog) dialog).clickOnItem(Integer.parseInt(arg));
        break;
      case "button":
        int which = arg.equals("negative") ? DialogInterface.BUTTON_NEGATIVE
            : arg.equals("neutral") ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_POSITIVE;
        ((AlertDialog) dialog).getButton(which).performClick();
        break;
      case "date":
        String[] ymd = arg.split("-");
        DatePickerDialog picker = (DatePickerDialog) dialog;
        // DatePicker months start at 0: date:2020-03-05 becomes updateDate(2020, 2, 5).
        picker.updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        break;
      case "select":
        String[] idPos = arg.split(":");
        ((AdapterView<?>) view(idPos[0])).setSelection(Integer.parseInt(idPos[1]));
        break;
      case "row":
        String[] idRow = arg.split(":");
        AdapterView<?> list = (AdapterView<?>) view(idRow[0]);
        int position = Integer.parseInt(idRow[1]);
        // Children are only the rows laid out. Row 12 with the first visible row at 10 is child 2,
        // and a row off screen gives a null view.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
            list.getItemIdAtPosition(position));
        break;
      case "back":
        if (dialog != null) {
          dialog.onBackPressed();
        } else {
          backKey();
        }
        break;
      case "link":
        WebView web = webView();
        String current = shadowOf(web).getLastLoadedUrl();
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("id=\"" + arg + "\" href=\"([^\"]+)\"")
            .matcher(page(current));
        if (!link.find()) {
          throw new IllegalArgumentException("no link #" + arg + " on the page");
        }
        // The address is read from raw HTML, so entity-escaped ampersands are unescaped.
        String href = link.group(1).replace("&amp;", "&");
        try {
          // A relative href is resolved against the page it is on.
          href = new java.net.URL(new java.net.URL(current), href).toString();
        } catch (java.net.MalformedURLException e) {
          // an app's own scheme (e.g. a sign-in's callback) goes to the page's client as it is
        }
        follow(web, href);
        break;
      case "share":
        // another app's Share goes to whichever activity of this app takes it
        Intent send = new Intent(Intent.ACTION_SEND).setPackage(app.getPackageName());
        if (arg.startsWith("text=")) {
          // Skips the five characters of "text=".
          send.setType("text/plain").putExtra(Intent.EXTRA_TEXT, arg.substring(5));
        } else {
          // Anything other than text= shares the picture.
          File shared = new File(Environment.getExternalStorageDirectory(), "Pictures/shared.png");
          copyPicture(shared);
          send.setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        }
        open(send, null, -1);
        break;
      case "notification":
        List<Notification> all = notifications().getAllNotifications();
        // The newest is last; with no notifications this throws.
        Notification newest = all.get(all.size() - 1);
        Intent intent = shadowOf(newest.contentIntent).getSavedIntent();
        open(intent, null, -1);
        break;
      case "wait":
        // A bare "wait" waits 5 seconds.
        waitFor(arg.isEmpty() ? 5 : Integer.parseInt(arg));
        break;
      case "service":
        app.startService(intentOf(arg));
        break;
      default:
        throw new IllegalArgumentException("unknown step: " + step);
    }
    settle();
    print(step);
  }

  /**
   * The back key, down and up, to the window in front: a TabActivity's own (its tab's activity gets it only through a
   * focused view, as on a device).
   */
  private void backKey() {
    for (int action : new int[] {android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
      // Sent to top(), the TabActivity, not to the tab's activity.
      top().dispatchKeyEvent(new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK));
    }
  }

  /** The newest web view on screen. */
  public WebView webView() {
    List<View> roots = windows();
    for (int i = roots.size() - 1; i >= 0; i--) {
      List<WebView> found = new ArrayList<>();
      webViews(roots.get(i), found);
      if (!found.isEmpty()) {
        // The first web view found depth-first in the newest window that has one.
        return found.get(0);
      }
    }
    throw new IllegalArgumentException("no web page on screen");
  }

  private static void webViews(View v, List<WebView> found) {
    // A web view that is not shown is skipped; views inside a WebView are not searched.
    if (v instanceof WebView && v.isShown()) {
      found.add((WebView) v);
    } else if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        webViews(((ViewGroup) v).getChildAt(i), found);
      }
    }
  }

  /**
   * Goes to url as a web view does when a link is tapped (Robolectric's web view loads nothing): the app's client may
   * take the link; else the page starts, loads with its pictures and finishes.
   */
  private void follow(WebView web, String url) {
    android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
    // True means the app took the link, and nothing loads.
    if (client.shouldOverrideUrlLoading(web, url)) {
      return;
    }
    web.loadUrl(url);
    // Recorded, so loadPages() does not play this load a second time.
    pagesLoaded.put(web, load(web));
    loaded(web, client, url);
  }

  /** What the app last gave a web view to load. */
  private static List<Object> load(WebView web) {
    ShadowWebView shadow = shadowOf(web);
    return java.util.Arrays.asList(shadow.getLastLoadedUrl(), shadow.getLastLoadData(), shadow.getLastLoadDataWithBaseURL());
  }

  /** A web view the app gave a page starts, loads and finishes it, as on a device. */
  private boolean loadPages() {
    boolean acted = false;
    List<WebView> webs = new ArrayList<>();
    for (View root : windows()) {
      webViews(root, webs);
    }
    for (WebView web : webs) {
      List<Object> load = load(web);
      // put() returns the load seen before, or null for a web view not seen yet.
      List<Object> before = pagesLoaded.put(web, load);
      android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
      // the newest load is the one that changed: data with a base address, data alone, or an address
      boolean withBase = changed(load, before, 2);
      boolean data = changed(load, before, 1);
      if (client != null && (withBase || data || changed(load, before, 0))) {
        loaded(web, client, withBase ? ((ShadowWebView.LoadDataWithBaseURL) load.get(2)).baseUrl
            : data ? null : (String) load.get(0));
        acted = true;
      }
    }
    return acted;
  }

  private static boolean changed(List<Object> load, List<Object> before, int which) {
    // Compared by reference, not equals(). A null entry never counts as changed.
    return load.get(which) != null && (before == null || load.get(which) != before.get(which));
  }

  private void loaded(WebView web, android.webkit.WebViewClient client, String url) {
    client.onPageStarted(web, url, null);
    // Without an address there is nothing to fetch, so no resources are reported.
    if (url == null) {
      client.onPageFinished(web, url);
      return;
    }
    client.onLoadResource(web, url);
    // Each <img src> on the fetched page is reported as a resource, as the page's pictures load.
    java.util.regex.Matcher img = java.util.regex.Pattern.compile("<img[^>]* src=\"([^\"]+)\"").matcher(page(url));
    while (img.find()) {
      client.onLoadResource(web, img.group(1).replace("&amp;", "&"));
    }
    client.onPageFinished(web, url);
  }

  /** The page at an http(s) address, fetched once as the web view would ("" when there is none). */
  String page(String url) {
    // Only http and https pages are fetched; anything else reads as empty.
    if (url == null || !url.startsWith("http")) {
      return "";
    }
    // Fetched at most once per address. A failed fetch is kept as "" and is not retried by this
    // Phone.
    return pages.computeIfAbsent(url, u -> {
      try {
        // toASCIIString() percent-encodes characters outside ASCII in the address.
        java.net.URLConnection c = new java.net.URL(new java.net.URI(u).toASCIIString()).openConnection();
        c.setConnectTimeout(5000);
        c.setReadTimeout(10000);
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
          // "\A" makes the whole stream a single token. An empty body gives "".
          return in.useDelimiter("\\A").hasNext() ? in.next() : "";
        }
      } catch (java.io.IOException | java.net.URISyntaxException e) {
        return "";
      }
    });
  }

  /** CLASS?key=value&key=value (values URL-encoded): an explicit intent with string extras, as another app sends it. */
  Intent intentOf(String spec) {
    // Limit 2: only the first '?' splits, so later ones stay in the values.
    String[] parts = spec.split("\\?", 2);
    Intent intent = new Intent().setClassName(app, parts[0]);
    if (parts.length > 1) {
      for (String pair : parts[1].split("&")) {
        // A value keeps any '=' it contains. A pair with no '=' throws.
        String[] kv = pair.split("=", 2);
        intent.putExtra(kv[0], Uri.decode(kv[1]));
      }
    }
    return intent;
  }

  /** Lets the given seconds pass, on the main looper's clock and in real time (for timers and threads that sleep). */
  public void waitFor(int seconds) {
    // Each half-second of looper time also waits out its share of real time. wait:2 runs four
    // steps. After step 0, it sleeps until 1500 ms before the end.
    long end = System.currentTimeMillis() + seconds * 1000L;
    for (int i = 0; i < seconds * 2; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      settle();
      long due = end - (seconds * 2 - i - 1) * 500L - System.currentTimeMillis();
      if (due > 0) {
        try {
          Thread.sleep(due);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    }
  }

  /** Runs the main looper and the background work until quiet, and plays the host's part for what they started. */
  public void settle() {
    // Threads already running before the step never count as work.
    java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
    // Gives up after 30 seconds even if work never stops.
    long end = System.currentTimeMillis() + 30000;
    int quiet = 0;
    // Quiet means 8 rounds in a row with nothing done, no new running thread and an idle looper.
    // Each round sleeps 25 ms, so this takes at least about 200 ms.
    while (quiet < 8 && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      boolean acted = hostWork();
      boolean busy = working(before);
      quiet = acted || busy || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
      // After acting, the next round starts at once.
      if (!acted) {
        try {
          Thread.sleep(25);
        } catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }
    }
  }

  /** Whether a thread started since the step began is still running (e.g. a request in the background). */
  private static boolean working(java.util.Set<Thread> before) {
    // A running AsyncTask keeps the step busy.
    if (((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
      return true;
    }
    for (Thread t : Thread.getAllStackTraces().keySet()) {
      // Only RUNNABLE counts. A new thread that is sleeping, waiting or blocked is taken as quiet.
      if (!before.contains(t) && t.getState() == Thread.State.RUNNABLE) {
        return true;
      }
    }
    return false;
  }

  private boolean hostWork() {
    boolean acted = false;
    Intent started;
    while ((started = shadowOf(app).getNextStartedService()) != null) {
      startService(started);
      acted = true;
    }
    if (!stack.isEmpty()) {
      // a request for a result comes from the activity in front
      Activity front = screen();
      ShadowActivity.IntentForResult forResult;
      while ((forResult = shadowOf(front).getNextStartedActivityForResult()) != null) {
        // A start for a result is also listed as a plain start of the app. Dropping it keeps the
        // loop below from opening the same screen twice.
        shadowOf(app).getNextStartedActivity();
        // The caller is the top screen, but the result goes to the activity that asked, which may
        // be its tab.
        open(forResult.intent, stack.get(stack.size() - 1), forResult.requestCode, front);
        acted = true;
      }
    }
    while ((started = shadowOf(app).getNextStartedActivity()) != null) {
      open(started, null, -1);
      acted = true;
    }
    // Iterates over a copy so entries can be removed from the map.
    for (ServiceController<? extends Service> sc : new ArrayList<>(services.values())) {
      if (shadowOf(sc.get()).isStoppedBySelf()) {
        services.values().remove(sc);
        sc.destroy();
        acted = true;
      }
    }
    // Top down, as finish() removes from the stack. Several finishing screens go in one pass.
    for (int i = stack.size() - 1; i >= 0; i--) {
      Screen s = stack.get(i);
      if (s.activity().isFinishing()) {
        finish(s);
        acted = true;
      }
    }
    if (!stack.isEmpty()) {
      acted |= showTab(stack.get(stack.size() - 1));
    }
    // Non-short-circuit '|', so pages load even when something else acted.
    return loadPages() | acted;
  }

  private void startService(Intent intent) {
    String name = component(intent);
    if (name == null) {
      return;
    }
    ServiceController<? extends Service> sc = services.get(name);
    if (sc == null) {
      // A service is created once. Later starts reuse it, as Android does.
      sc = Robolectric.buildService(classFor(name).asSubclass(Service.class), intent).create();
      services.put(name, sc);
    }
    sc.withIntent(intent).startCommand(0, services.size());
  }

  /** Opens an activity as Android would, or answers the requests that go to other apps. */
  void open(Intent intent, Screen caller, int requestCode) {
    open(intent, caller, requestCode, caller == null ? null : caller.activity());
  }

  void open(Intent intent, Screen caller, int requestCode, Activity requester) {
    String action = intent.getAction();
    if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
      // Without EXTRA_OUTPUT this throws.
      Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
      copyPicture(new File(output.getPath()));
      answer(requester, requestCode, intent, Activity.RESULT_OK, new Intent());
      return;
    }
    if (Intent.ACTION_GET_CONTENT.equals(action) || Intent.ACTION_PICK.equals(action)
        || "com.android.camera.action.CROP".equals(action)) {
      File picked = new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png");
      copyPicture(picked);
      Intent data = new Intent().setData(Uri.fromFile(picked));
      // Crop or return-data gets a bitmap in "data", sized from outputX/outputY. When those are
      // missing, it keeps the picture's own size.
      if ("com.android.camera.action.CROP".equals(action) || intent.getBooleanExtra("return-data", false)) {
        Bitmap bitmap = BitmapFactory.decodeFile(PICTURE.getPath());
        int w = intent.getIntExtra("outputX", bitmap.getWidth());
        int h = intent.getIntExtra("outputY", bitmap.getHeight());
        data.putExtra("data", Bitmap.createScaledBitmap(bitmap, w, h, true));
      }
      answer(requester, requestCode, intent, Activity.RESULT_OK, data);
      return;
    }
    String name = component(intent);
    // Another app's screen is not opened. Its caller, if it asked for a result, gets none.
    if (name == null || !name.startsWith(app.getPackageName())) {
      out.println("   (handed to another app: " + intent + ")");
      return;
    }
    if (!stack.isEmpty()) {
      Screen below = stack.get(stack.size() - 1);
      pauseTab(below);
      // The screen below pauses and stops before the new one is created, in the same order as on a
      // device.
      below.controller.pause().stop();
    }
    Screen s = new Screen();
    s.caller = caller;
    s.requester = requester;
    s.requestCode = requestCode;
    s.requestIntent = intent;
    s.controller = Robolectric.buildActivity(classFor(name).asSubclass(Activity.class), intent).setup();
    stack.add(s);
  }

  private void answer(Activity requester, int requestCode, Intent request, int resultCode, Intent data) {
    // Answers only an activity that asked with a request code of 0 or more.
    if (requester != null && requestCode >= 0) {
      shadowOf(requester).receiveResult(request, resultCode, data);
    }
  }

  private void finish(Screen s) {
    // Checked before removing, since only the top screen's leaving brings another to front.
    boolean wasTop = stack.get(stack.size() - 1) == s;
    for (ActivityController<? extends Activity> tab : s.tabs.values()) {
      tab.pause().stop().destroy();
    }
    s.controller.pause().stop().destroy();
    stack.remove(s);
    // The result goes back only if the caller is still on the stack.
    if (s.caller != null && s.requestCode >= 0 && stack.contains(s.caller)) {
      ShadowActivity shadow = shadowOf(s.activity());
      shadowOf(s.requester).receiveResult(s.requestIntent, shadow.getResultCode(), shadow.getResultIntent());
    }
    if (wasTop && !stack.isEmpty()) {
      Screen back = stack.get(stack.size() - 1);
      // The screen brought to front restarts and resumes, then shows its tab again.
      back.controller.restart().resume();
      resumeTab(back);
    }
  }

  /** Creates and shows the current tab's activity of a TabActivity, as its LocalActivityManager would. */
  private boolean showTab(Screen s) {
    if (!(s.activity() instanceof TabActivity) || s.activity().isFinishing()) {
      return false;
    }
    TabHost host = ((TabActivity) s.activity()).getTabHost();
    ShadowTabHost shadowHost = shadowOf(host);
    TabHost.TabSpec spec = shadowHost.getCurrentTabSpec();
    if (spec == null) {
      return false;
    }
    Intent intent = shadowOf(spec).getContentAsIntent();
    String tag = spec.getTag();
    // A tab with a content view only shows its view. Since this counts as nothing done, settle()
    // is not kept busy.
    if (intent == null) {
      showViewTab(host, spec);
      return false;
    }
    // The current tab's activity is already shown.
    if (tag.equals(s.shownTab)) {
      return false;
    }
    pauseTab(s);
    FrameLayout content = s.activity().findViewById(android.R.id.tabcontent);
    content.removeAllViews();
    ActivityController<? extends Activity> tab = s.tabs.get(tag);
    if (tab == null) {
      tab = Robolectric.buildActivity(classFor(component(intent)).asSubclass(Activity.class), intent);
      // The parent is set before create, so the tab activity sees its TabActivity from onCreate
      // on.
      setParent(tab.get(), s.activity());
      // No saved state: created fresh.
      tab.create().start().postCreate(null).resume();
      s.tabs.put(tag, tab);
    } else {
      tab.restart().resume();
    }
    // The tab activity's window content goes into the host's tabcontent frame, replacing the
    // earlier tab's.
    content.addView(tab.get().getWindow().getDecorView());
    s.shownTab = tag;
    return true;
  }

  /** View tabs: only the current tab's content view shows. */
  private void showViewTab(TabHost host, TabHost.TabSpec current) {
    FrameLayout content = ((Activity) host.getContext()).findViewById(android.R.id.tabcontent);
    if (content == null) {
      return;
    }
    // Children of tabcontent whose id differs from the current tab's content id are hidden.
    int shown = shadowOf(current).getContentViewId();
    for (int i = 0; i < content.getChildCount(); i++) {
      View child = content.getChildAt(i);
      child.setVisibility(child.getId() == shown ? View.VISIBLE : View.GONE);
    }
  }

  private void pauseTab(Screen s) {
    if (s.shownTab != null) {
      s.tabs.get(s.shownTab).pause().stop();
      s.shownTab = null;
    }
  }

  private void resumeTab(Screen s) {
    // Clearing shownTab makes showTab() resume the tab even when its tag has not changed.
    s.shownTab = null;
    showTab(s);
  }

  private static void setParent(Activity child, Activity parent) {
    try {
      // Activity has no public setter for its parent, so the field is set by reflection.
      Field f = Activity.class.getDeclaredField("mParent");
      f.setAccessible(true);
      f.set(child, parent);
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  private String component(Intent intent) {
    if (intent.getComponent() != null) {
      return intent.getComponent().getClassName();
    }
    // An implicit intent resolves to an activity first, then to a service. With neither, it gives
    // null.
    ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
    if (info != null && info.activityInfo != null) {
      return info.activityInfo.name;
    }
    ResolveInfo service = app.getPackageManager().resolveService(intent, 0);
    return service != null && service.serviceInfo != null ? service.serviceInfo.name : null;
  }

  private static Class<?> classFor(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new IllegalStateException(e);
    }
  }

  private static void copyPicture(File to) {
    try {
      to.getParentFile().mkdirs();
      Files.copy(PICTURE.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The view with the id name, in the open dialog first, then on the screen. */
  public View view(String idName) {
    if (idName.contains("/")) {
      // ID/N: the view's N-th child as printed (the shown ones), for views without an id of their own
      ViewGroup group = (ViewGroup) view(idName.substring(0, idName.indexOf('/')));
      int n = Integer.parseInt(idName.substring(idName.indexOf('/') + 1));
      for (int i = 0; i < group.getChildCount(); i++) {
        // Only VISIBLE children count, as print shows them. ID/0 is the first visible child.
        if (group.getChildAt(i).getVisibility() == View.VISIBLE && n-- == 0) {
          return group.getChildAt(i);
        }
      }
      throw new IllegalArgumentException("no view " + idName + " on screen");
    }
    // getIdentifier gives 0 for an unknown name, and view(int) then gives null.
    View v = view(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
    if (v == null) {
      // Falls back to framework ids, e.g. android:id/list.
      v = view(app.getResources().getIdentifier(idName, "id", "android"));
    }
    if (v == null) {
      throw new IllegalArgumentException("no view @id/" + idName + " on screen");
    }
    return v;
  }

  private View view(int id) {
    if (id == 0) {
      return null;
    }
    Dialog dialog = openDialog();
    View v = dialog != null ? dialog.findViewById(id) : null;
    List<View> windows = windows();
    for (Screen s : stack) {
      // Activity windows are searched apart, below. What is left (dialogs and popups) is searched
      // newest first.
      windows.remove(s.activity().getWindow().getDecorView());
    }
    for (int i = windows.size() - 1; i >= 0 && v == null; i--) {
      v = windows.get(i).findViewById(id);
    }
    if (v == null && screen() != null) {
      v = screen().findViewById(id);
    }
    // The TabActivity's own views, when a tab's activity is in front.
    if (v == null && top() != null && top() != screen()) {
      v = top().findViewById(id);
    }
    return v;
  }

  /** The root views of the windows on screen (activities, dialogs, popups), oldest first. */
  @SuppressWarnings("unchecked")
  static List<View> windows() {
    try {
      Class<?> global = Class.forName("android.view.WindowManagerGlobal");
      Object instance = global.getMethod("getInstance").invoke(null);
      Field views = global.getDeclaredField("mViews");
      views.setAccessible(true);
      List<View> shown = new ArrayList<>();
      // The window manager keeps its root views in the order they were added.
      for (View v : (List<View>) views.get(instance)) {
        if (v.isShown()) {
          shown.add(v);
        }
      }
      return shown;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** The newest dialog still showing. */
  public Dialog openDialog() {
    List<Dialog> shown = ShadowDialog.getShownDialogs();
    for (int i = shown.size() - 1; i >= 0; i--) {
      // The shown list keeps dialogs that were dismissed since.
      if (shown.get(i).isShowing()) {
        return shown.get(i);
      }
    }
    return null;
  }

  NotificationManager notificationsManager() {
    return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  org.robolectric.shadows.ShadowNotificationManager notifications() {
    return shadowOf(notificationsManager());
  }

  /** The toasts shown so far, oldest first. */
  public List<String> toasts() {
    List<String> texts = new ArrayList<>();
    for (Toast t : shadowOf(app).getShownToasts()) {
      texts.add(toastText(t));
    }
    return texts;
  }

  private static String toastText(Toast t) {
    try {
      Field text = org.robolectric.shadows.ShadowToast.class.getDeclaredField("text");
      text.setAccessible(true);
      // The shadow's text field holds what the toast shows.
      return String.valueOf(text.get(shadowOf(t)));
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
  }

  /** Prints what the user sees. */
  public void print(String step) {
    out.println("== " + step);
    if (stack.isEmpty()) {
      out.println("(the app is closed)");
    } else {
      Activity top = top();
      out.println("[screen] " + top.getClass().getSimpleName() + " \"" + top.getTitle() + "\""
          + (screen() != top ? " / tab " + screen().getClass().getSimpleName() : ""));
      dump(top.getWindow().getDecorView().findViewById(android.R.id.content), 1);
    }
    List<Toast> shown = shadowOf(app).getShownToasts();
    // Only toasts new since the last print are shown.
    for (int i = toastsSeen; i < shown.size(); i++) {
      out.println("[toast] " + toastText(shown.get(i)));
    }
    toastsSeen = shown.size();
    Dialog dialog = openDialog();
    if (dialog != null) {
      printDialog(dialog);
    }
    List<Notification> all = notifications().getAllNotifications();
    for (int i = notificationsSeen; i < all.size(); i++) {
      Notification n = all.get(i);
      CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
      // Shows title and text, unless there is no title and the notification has a custom view,
      // whose views are then dumped.
      if (title != null || n.contentView == null) {
        out.println("[notification] " + title + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT)
            + (n.tickerText != null ? " (" + n.tickerText + ")" : ""));
      } else {
        out.println("[notification]" + (n.tickerText != null ? " (" + n.tickerText + ")" : ""));
        dump(n.contentView.apply(app, null), 2);
      }
    }
    notificationsSeen = all.size();
  }

  private void printDialog(Dialog dialog) {
    StringBuilder line = new StringBuilder("[dialog]");
    if (dialog instanceof DatePickerDialog) {
      DatePicker p = ((DatePickerDialog) dialog).getDatePicker();
      // DatePicker months start at 0, so one is added for printing.
      line.append(" date picker ").append(p.getYear()).append('-').append(p.getMonth() + 1).append('-').append(p.getDayOfMonth());
    } else if (dialog instanceof AlertDialog) {
      ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
      if (shadow.getTitle() != null && shadow.getTitle().length() > 0) {
        line.append(" \"").append(shadow.getTitle()).append('"');
      }
      if (shadow.getMessage() != null) {
        line.append(" ").append(shadow.getMessage());
      }
      android.widget.ListView list = ((AlertDialog) dialog).getListView();
      if (list != null && list.getAdapter() != null) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
          line.append("\n   item ").append(i).append(": ").append(rowText(list.getAdapter().getView(i, null, list)));
        }
      }
      String[] names = {"positive", "negative", "neutral"};
      int[] which = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
      for (int i = 0; i < 3; i++) {
        android.widget.Button b = ((AlertDialog) dialog).getButton(which[i]);
        // Buttons that are hidden or have no text are not shown to the user.
        if (b != null && b.getVisibility() == View.VISIBLE && b.getText().length() > 0) {
          line.append("\n   button ").append(names[i]).append(": ").append(b.getText());
        }
      }
      View custom = shadow.getView();
      out.println(line);
      if (custom != null) {
        dump(custom, 2);
      }
      return;
    }
    out.println(line);
    dump(dialog.getWindow().getDecorView(), 2);
  }

  /** The texts of a list row (its adapter's items may be cursor rows). */
  private static String rowText(View row) {
    if (row instanceof TextView) {
      return ((TextView) row).getText().toString();
    }
    StringBuilder text = new StringBuilder();
    if (row instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
        String child = rowText(((ViewGroup) row).getChildAt(i));
        // A space goes only between non-empty texts.
        text.append(text.length() > 0 && !child.isEmpty() ? " " : "").append(child);
      }
    }
    return text.toString();
  }

  private void dump(View v, int depth) {
    // An invisible or gone view is skipped together with its children.
    if (v == null || v.getVisibility() != View.VISIBLE) {
      return;
    }
    StringBuilder line = new StringBuilder();
    for (int i = 0; i < depth; i++) {
      line.append("  ");
    }
    line.append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      try {
        line.append(" @id/").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (RuntimeException ignored) {
        // An id with no resource entry name, e.g. one made at run time, is printed in hex.
        line.append(" #").append(Integer.toHexString(v.getId()));
      }
    }
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      line.append(" \"").append(((TextView) v).getText()).append('"');
    }
    // Only views already laid out (width above 0) are drawn.
    if (!(v instanceof TextView) && !(v instanceof ViewGroup) && v.getWidth() > 0) {
      // a view that draws its own text: the text it draws, read from a canvas that keeps it
      StringBuilder drawn = new StringBuilder();
      v.draw(new Canvas() {
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
          drawn.append(drawn.length() > 0 ? " " : "").append(text);
        }
      });
      if (drawn.length() > 0) {
        line.append(" \"").append(drawn).append('"');
      }
    }
    if (v instanceof EditText && ((EditText) v).getHint() != null && ((TextView) v).getText().length() == 0) {
      line.append(" hint \"").append(((EditText) v).getHint()).append('"');
    }
    if (v.getContentDescription() != null) {
      line.append(" [").append(v.getContentDescription()).append(']');
    }
    if (v instanceof CompoundButton) {
      line.append(((CompoundButton) v).isChecked() ? " (checked)" : " (unchecked)");
    }
    if (!v.isEnabled()) {
      line.append(" (disabled)");
    }
    if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
      line.append(" (").append(((AdapterView<?>) v).getAdapter().getCount()).append(" rows)");
    }
    if (v instanceof WebView) {
      ShadowWebView web = shadowOf((WebView) v);
      if (web.getLastLoadDataWithBaseURL() != null) {
        line.append(" page: ").append(text(web.getLastLoadDataWithBaseURL().data));
      } else if (web.getLastLoadedUrl() != null) {
        String page = page(web.getLastLoadedUrl());
        line.append(" loaded ").append(web.getLastLoadedUrl()).append(page.isEmpty() ? "" : " page: " + text(page));
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("<a id=\"([^\"]+)\"[^>]*>([^<]*)<").matcher(page);
        while (link.find()) {
          line.append(" [link ").append(link.group(1)).append(": ").append(link.group(2)).append(']');
        }
      }
    }
    out.println(line);
    if (v instanceof AdapterView && ((AdapterView<?>) v).getChildCount() == 0 && ((AdapterView<?>) v).getAdapter() != null) {
      // rows not laid out yet: as the adapter makes them
      android.widget.Adapter rows = ((AdapterView<?>) v).getAdapter();
      // At most 20 rows, made by the adapter.
      for (int i = 0; i < Math.min(rows.getCount(), 20); i++) {
        dump(rows.getView(i, null, (AdapterView<?>) v), depth + 1);
      }
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        dump(g.getChildAt(i), depth + 1);
      }
    }
  }

  /** The text of an HTML page, shortened. */
  static String text(String html) {
    // Script and style blocks are dropped with their contents. \1 matches the closing tag to the
    // opening one.
    String t = html.replaceAll("(?s)<(script|style)[^>]*>.*?</\\1>", " ").replaceAll("<[^>]+>", " ")
        .replaceAll("\\s+", " ").trim();
    // Pages longer than 300 characters are cut to 300 plus an ellipsis.
    return t.length() > 300 ? t.substring(0, 300) + "…" : t;
  }
}
