/*
 * Lets the user compose a new baby moment from a description, an optional photo and an address,
 * then stores it through MomentProvider and may queue follow-up work. onCreate wires the views,
 * uses the last known location to ask MomentAddressTable for an address to prefill, and, for a
 * SEND intent, imports a shared image or text. Photos arrive through onActivityResult from the
 * camera or the gallery. Each one is decoded at a reduced size and shown, and a re-encoded copy is
 * kept with its path in filePath and a timestamp in fileTime. onSaveClick builds a BabyMoment from
 * these fields and writes any turned preview back over filePath. It then either opens
 * ExerInfoActivity or may queue sync and share tasks on MainService, and finishes.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.a.webauth.AuthSession;
import com.sdk.webauth.listener.AuthResultListener;
import com.stats.agent.StatAgent;
import com.prinodor.yuer.ImageLoader;
import com.prinodor.yuer.R;
import com.prinodor.yuer.data.BabyMoment;
import com.prinodor.yuer.data.PhotoItem;
import com.prinodor.yuer.helper.AppUtils;
import com.prinodor.yuer.helper.NetUtil;
import com.prinodor.yuer.helper.PrefsHelper;
import com.prinodor.yuer.helper.ThumbnailLoader;
import com.prinodor.yuer.provider.MomentAddressTable;
import com.prinodor.yuer.provider.MomentProvider;
import com.prinodor.yuer.service.MainService;
import com.prinodor.yuer.service.ServiceMessage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click and touch listener, so one onClick dispatches by view id and onTouch
 * serves the address field.
 */
public class AddMomentActivity
  extends Activity
  implements View.OnClickListener, View.OnTouchListener
{
  /**
   * Request code for the gallery picker. The same value is stored in photoSource once a gallery
   * photo decodes.
   */
  static final int ALBUM_PICTURE = 3021;
  /**
   * Request code for the camera capture, also stored in photoSource after a successful camera
   * decode.
   */
  private static final int CAMERA_CAPTURE = 3023;
  /**
   * Static and reassigned in each onCreate from the application context. onSaveClick uses it to
   * flag that a moment was added and to store the new moment id.
   */
  public static YuerApplication app = null;
  /**
   * Folder on external storage for every photo copy this screen writes. ensureMomentDir creates it
   * on demand together with a .nomedia marker, which media scanners skip.
   */
  private static final File momentDir = new File(Environment.getExternalStorageDirectory() + "/yuermoment/");
  /**
   * The cached GPS fix if there is one, otherwise the cached network fix, or null. It is read once
   * in onCreate and later passed to AddressActivity.
   */
  public Location lastLocation;
  public InputMethodManager imm;
  /**
   * Target file handed to the camera app in takePhoto. onCameraResult reads it back, so it must be
   * set before a CAMERA_CAPTURE result arrives.
   */
  private File photoFile;
  /**
   * Uri returned by MomentProvider.insertMoment. Its numeric id becomes the app's last moment id,
   * and the Uri itself is passed to RegisterStartActivity.
   */
  private Uri imageMomentUri;
  private BabyMoment mBabyMoment;
  private PhotoItem baby;
  /**
   * Display height in pixels. A value below 800 selects the smaller preview frame and the
   * four-tile edit background.
   */
  private int screenHeight;
  private String action;
  /**
   * Read from the activity_type extra only for an EXER_ACTION intent, and 0 otherwise. A value of
   * 1 changes the share row background, sends save to ExerInfoActivity, and is stored on the
   * moment through setHeightPx.
   */
  private int type;
  /**
   * The last turned preview, or null. It is reset on every new picker result and is written over
   * filePath only at save time.
   */
  public Bitmap rotatedBitmap;
  public ImageView backImageView;
  public TextView tv_title;
  public Button saveButton;
  public LinearLayout editLayout;
  public ImageView imageView;
  public ImageView turnToPhoto;
  public ImageView definePhoto;
  public ImageView addressImageView;
  public EditText addressEditText;
  public EditText descriptionEdit;
  public ImageView rotateImageView;
  public LinearLayout ll_share;
  public Button btn_share_xinna;
  public Button btn_share_tencent;
  public Button btn_share_renren;
  public Button btn_share_kaixin;
  public SharedPreferences kaixinPreferences;
  /**
   * Ids loaded from the private SNS preferences. A null id makes the matching share button start
   * authorization instead of toggling its flag.
   */
  public String sinaUid;
  public String tencentUid;
  public String renrenUid;
  public AuthSession kaixinSession;
  /**
   * Access token read from the kaixin_sdk_storage preferences. A null value makes the kaixin
   * button authorize, and the token is sent under the kaix_uid key when sharing.
   */
  public String kaixinToken;
  /**
   * Stays -1 until a photo decodes, then takes one of the source codes listed in onAlbumResult.
   */
  public int photoSource = -1;
  /**
   * Path of the current photo copy, or null. Whether it is set decides the discard prompt, what a
   * tap on the photo does, whether rotation is allowed, and whether a picture is shared.
   */
  public String filePath = null;
  /**
   * Capture time in milliseconds, held as a string. It becomes the moment's photo date.
   */
  public String fileTime = null;
  /**
   * The decoded preview. onDestroy recycles it, and onSaveClick checks it to allow a save with a
   * photo and no text.
   */
  private Bitmap photoBitmap = null;
  /**
   * Authorization callback shared by the sina, tencent and renren share buttons.
   */
  com.umeng.api.sns.AuthListener myAuthListener = new SinaShareCallback(this);
  /**
   * Callback given to AuthSession.authorize by the kaixin share button.
   */
  AuthResultListener kaixinlistener = new AddMomentAuthListener(this);

  /**
   * Confirms before leaving when unsaved input exists. "放弃" deletes the photo copy and finishes the
   * activity, and cancel only closes the dialog.
   */
  private void showDiscardDialog()
  {
      // A new dialog is built on every call. Both listeners receive this activity so their
      // handlers can act on its state.
      AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否放弃添加新时光？").setPositiveButton("放弃", new ConfirmExitClickListener(this))
              .setNegativeButton(R.string.cancel, new DismissDialogClickListener(this)).create();
      dialog.show();
  }

  /**
   * Reads the stored uid for one of three platforms from the private SNS preferences. Any other
   * platform, or a key that was never written, yields null, which callers treat as not yet
   * authorized.
   */
  static String loadUid(Context context, com.umeng.api.sns.SharePlatform platform)
  {
    String uid = null;
    SharedPreferences sharedPreferences = context.getSharedPreferences("SNS", Context.MODE_PRIVATE);
    if (platform == com.umeng.api.sns.SharePlatform.SINA)
      uid = sharedPreferences.getString("sina_uid", null);
    else if (platform == com.umeng.api.sns.SharePlatform.TENC)
      uid = sharedPreferences.getString("tenc_uid", null);
    else if (platform == com.umeng.api.sns.SharePlatform.RENR)
      uid = sharedPreferences.getString("renr_uid", null);
    return uid;
  }

  /**
   * Creates momentDir if needed, reserves a timestamped file and asks a camera app to write its
   * capture there. The path stays in photoFile so onCameraResult can decode it. Any exception,
   * such as a directory that cannot be prepared, is only logged and reported with a toast.
   */
  protected final void takePhoto()
  {
    try
    {
      if (!momentDir.exists())
        ensureMomentDir();
      this.photoFile = new File(momentDir, newPhotoName());
      Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
      // The "output" extra is MediaStore.EXTRA_OUTPUT, so the camera writes the full image into
      // photoFile and does not return it in the result intent.
      intent.putExtra("output", Uri.fromFile(this.photoFile));
      startActivityForResult(intent, CAMERA_CAPTURE);
    }
    catch (Exception e)
    {
      Log.e("AddMomentActivity", "AddMomentActivity:" + e.getMessage());
      Toast.makeText(this, "拍照出错", Toast.LENGTH_LONG).show();
    }
  }

  /**
   * Handles picker results. Address results are dealt with first and leave the photo alone. Any
   * other success clears the previous copy and any turn, resizes the preview frame, and hands off
   * to the gallery or camera handler.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Cancelled or failed pickers leave the current photo and file untouched.
    if (resultCode != RESULT_OK)
      return;
    // An address result (request code 1) leaves the photo, its file and the preview as they are.
    if (requestCode == 1)
    {
      onAddressResult(requestCode, resultCode, data);
      return;
    }
    // A new result replaces the previous picture. Its saved copy is deleted first, so only the
    // latest photo stays in momentDir, and a turn of the previous picture is dropped with it.
    if (this.filePath != null)
    {
      File oldFile = new File(this.filePath);
      if (oldFile.exists())
        oldFile.delete();
    }
    this.rotatedBitmap = null;
    // The preview frame is a fixed square: 200 by 200 pixels when the display is under 800 pixels
    // tall, and 300 by 300 otherwise. For example, a display 800 pixels tall gets 300, because 800
    // is not below 800.
    ViewGroup.LayoutParams previewParams = this.imageView.getLayoutParams();
    if (this.screenHeight < 800)
    {
      previewParams.width = 200;
      previewParams.height = 200;
    }
    else
    {
      previewParams.width = 300;
      previewParams.height = 300;
    }
    this.imageView.setLayoutParams(previewParams);
    // The share row is hidden and the rotate button is shown once a result arrives.
    this.ll_share.setVisibility(View.GONE);
    this.rotateImageView.setVisibility(View.VISIBLE);
    // ALBUM_PICTURE and CAMERA_CAPTURE each go to their own decoder.
    switch (requestCode)
    {
        case 1:
            onAddressResult(requestCode, resultCode, data);
            break;
        case ALBUM_PICTURE:
            onAlbumResult(requestCode, resultCode, data);
            break;
        case CAMERA_CAPTURE:
            onCameraResult(requestCode, resultCode, data);
            break;
        default:
            break;
    }
  }

  /**
   * Shows the returned address and switches the pin icon to its active image. An empty or missing
   * address only greys the icon and keeps whatever text the field already holds.
   */
  private void onAddressResult(int requestCode, int resultCode, Intent data) {
      String address = data.getStringExtra("address");
      if ((address == null) || ("".equals(address))) {
          this.addressImageView.setImageResource(R.drawable.moment_address_gray);
      }else {
          this.addressImageView.setImageResource(R.drawable.moment_address);
          this.addressEditText.setText(address);

      }

  }

  /**
   * Resolves the picked item to a file path and a timestamp, decodes a down-sampled bitmap, shows
   * it, and saves a re-encoded copy into momentDir whose path becomes filePath. The picked file
   * itself is only read.
   */
  private void onAlbumResult(int requestCode, int resultCode, Intent data) {
      Uri localUri = data.getData();
      String photoPath = null;

      Cursor localCursor = getContentResolver().query(localUri, null,
              null, null, null);
      // A content Uri gives the file path in the "_data" column and the capture time in
      // "datetaken". Without a cursor row the Uri path itself is treated as a file path.
      if ((localCursor != null) && (localCursor.moveToFirst())) {
          photoPath = localCursor.getString(localCursor
                  .getColumnIndex("_data"));
          AddMomentActivity.this.fileTime = localCursor
                  .getString(localCursor
                          .getColumnIndex("datetaken"));
          if (AddMomentActivity.this.fileTime == null) {
              AddMomentActivity.this.fileTime = String.valueOf(System
                      .currentTimeMillis());
          }
      } else {
          photoPath = localUri.getPath();
          File localFile = new File(photoPath);
          if (localFile.exists() && (localFile.lastModified() > 0l)) {
              AddMomentActivity.this.fileTime = String.valueOf(localFile
                      .lastModified());
          } else {
              AddMomentActivity.this.fileTime = String.valueOf(System
                      .currentTimeMillis());
          }
      }
      // Timestamps are cut to 13 characters, the length of a current millisecond value from
      // System.currentTimeMillis. For example, a 16-digit value keeps only its first 13 digits.
      if (AddMomentActivity.this.fileTime.length() > 13) {
          AddMomentActivity.this.fileTime = AddMomentActivity.this.fileTime
                  .substring(0, 13);
      }

      // This is a two-pass decode. The first pass with inJustDecodeBounds only fills outWidth and
      // outHeight. ImageLoader.calculateScaledSize turns those into an array whose index 0 becomes
      // inSampleSize and whose indexes 1 and 2 are written to outWidth and outHeight before the
      // real decode.
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(photoPath, options);
      int[] scaledSize = ImageLoader.calculateScaledSize(options);

      options.inSampleSize = scaledSize[0];
      options.inJustDecodeBounds = false;
      options.outWidth = scaledSize[1];
      options.outHeight = scaledSize[2];

      try {

          AddMomentActivity.this.photoBitmap = BitmapFactory.decodeFile(photoPath,
                  options);

          // A null bitmap means the chosen item could not be decoded as an image. photoSource and
          // filePath are then left unchanged.
          if (AddMomentActivity.this.photoBitmap == null) {
              Toast.makeText(AddMomentActivity.this, "请选择照片", Toast.LENGTH_LONG)
                      .show();
          } else {
              // photoSource records where the picture came from: 3021 for the gallery, 3023 for the
              // camera, and 3024 for an image shared in from another app.
              AddMomentActivity.this.photoSource = ALBUM_PICTURE;
              AddMomentActivity.this.imageView
                      .setImageBitmap(AddMomentActivity.this.photoBitmap);
              // The copy is encoded as PNG at quality 100, a setting that PNG ignores because it
              // is lossless. The file therefore holds the decoded, down-sampled pixels rather than
              // the bytes of the picked file.
              if (!AddMomentActivity.momentDir.exists())
                  AddMomentActivity.ensureMomentDir();
              File file = new File(AddMomentActivity.momentDir,
                      newPhotoName());
              FileOutputStream fos = new FileOutputStream(
                      file, false);
              if (AddMomentActivity.this.photoBitmap.compress(
                      Bitmap.CompressFormat.PNG, 100, fos)) {
                  fos.flush();
                  fos.close();
              }
              // filePath is assigned last. If creating or writing the copy throws, the catch below
              // logs the error and filePath keeps its earlier value.
              AddMomentActivity.this.filePath = file.getPath();

          }

      } catch (Exception e) {
          Log.e("AddMomentActivity", "相册选择：" + e.getMessage());
      }
  }

  /**
   * Decodes the file the camera wrote into photoFile at a reduced size and shows it. It then
   * stamps fileTime with the current time and overwrites photoFile with the decoded bitmap encoded
   * as PNG, so the stored file keeps only the down-sampled pixels.
   */
  private void onCameraResult(int requestCode, int resultCode, Intent data) {

      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(AddMomentActivity.this.photoFile.getPath(), options);
      int[] scaledSize = ImageLoader.calculateScaledSize(options);

      options.inSampleSize = scaledSize[0];
      options.inJustDecodeBounds = false;
      options.outWidth = scaledSize[1];
      options.outHeight = scaledSize[2];
      AddMomentActivity.this.photoBitmap = BitmapFactory.decodeFile(
              AddMomentActivity.this.photoFile.getPath(), options);
      // An empty or undecodable camera file is told as a camera error and not taken as the photo.
      if (AddMomentActivity.this.photoBitmap == null) {
          Toast.makeText(this, "拍照出错", Toast.LENGTH_LONG).show();
          return;
      }

      // filePath points at photoFile itself, so unlike the gallery path no second file is created.
      AddMomentActivity.this.filePath = photoFile.getPath();
      AddMomentActivity.this.photoSource = CAMERA_CAPTURE;

      AddMomentActivity.this.imageView.setImageBitmap(AddMomentActivity.this.photoBitmap);
      // The camera path takes the current clock as the photo date instead of reading file
      // metadata.
      AddMomentActivity.this.fileTime = String
                  .valueOf(System.currentTimeMillis());
      try {
          FileOutputStream fos;
          fos = new FileOutputStream(photoFile, false);

          if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
              fos.flush();
              fos.close();
          }
      } catch (FileNotFoundException e) {
          e.printStackTrace();
      } catch (IOException e) {
          e.printStackTrace();
      }
  }

  /**
   * Routes each click by view id to a handler. Ids that are not listed are ignored.
   */
  public void onClick(View v)
  {

      switch (v.getId())
    {
        case R.id.titleLeft:
            onBackClick(v);
            break;
        case R.id.titleRight:
            onSaveClick(v);
            break;
        case R.id.btn_share_xinna:
            onSinaShareClick(v);
            break;
        case R.id.btn_share_tencent:
            onTencentShareClick(v);

            break;
        case R.id.btn_share_renren:
            onRenrenShareClick(v);

            break;
        case R.id.btn_share_kaixin:
            onKaixinShareClick(v);
            break;
        case R.id.momentView:
            onPhotoClick(v);

            break;
        case R.id.ivTake:
            onTakePhotoClick(v);
            break;
        case R.id.ivSelect:
            onSelectPhotoClick(v);
            break;
        case R.id.ivRotate:
            onRotateClick(v);
            break;
      default:
          break;
    }
  }

  /**
   * The order of steps matters here. screenHeight must be read before initEditBackground picks the
   * tile count, and every view that the SEND branch and readActivityType touch (imageView,
   * descriptionEdit, ll_share) is looked up before those run.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.add_moment);
      this.screenHeight = getWindowManager().getDefaultDisplay().getHeight();
      this.action = getIntent().getAction();
      app = (YuerApplication)this.getApplicationContext();
      this.baby = app.getCurrentBaby();
      // Only cached fixes are read and no location updates are requested, so lastLocation can be
      // old or null.
      LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
      Location gpsLocation = locationManager.getLastKnownLocation("gps");
      this.lastLocation = gpsLocation == null ? locationManager.getLastKnownLocation("network") : gpsLocation;

      this.backImageView = ((ImageView) findViewById(R.id.titleLeft));
      this.backImageView.setOnClickListener(this);
      this.saveButton = ((Button) findViewById(R.id.titleRight));
      this.saveButton.setText(getString(R.string.save));
      this.saveButton.setOnClickListener(this);
      this.tv_title = ((TextView) findViewById(R.id.titleView));
      // The title shows the current baby's caption when it is non-empty, and the fixed "新时光" text
      // otherwise, including when no baby is set.
      if ((this.baby != null) && (this.baby.getCaption() != null) && (!"".equals(this.baby.getCaption())))
          this.tv_title.setText(this.baby.getCaption());
      else
          this.tv_title.setText("新时光");

      initEditBackground(savedInstanceState);

      this.imageView = ((ImageView) findViewById(R.id.momentView));
      this.imageView.setOnClickListener(this);
      this.turnToPhoto = ((ImageView) findViewById(R.id.ivTake));
      this.turnToPhoto.setOnClickListener(this);
      this.definePhoto = ((ImageView) findViewById(R.id.ivSelect));
      this.definePhoto.setOnClickListener(this);
      this.addressImageView = ((ImageView) findViewById(R.id.ivMomentAddress));
      this.addressEditText = ((EditText) findViewById(R.id.etAddress));
      // The address field cannot take focus or show a cursor, so tapping it never opens the
      // keyboard. Touches go to onTouch instead.
      this.addressEditText.setCursorVisible(false);
      this.addressEditText.setFocusable(false);
      this.addressEditText.setFocusableInTouchMode(false);
      this.addressEditText.setOnTouchListener(this);
      // An address found for the cached fix prefills the field and lights the pin icon.
      // getNearestAddress takes longitude before latitude.
      if (this.lastLocation != null)
      {
          String address = MomentAddressTable.getNearestAddress(this, this.lastLocation.getLongitude(), this.lastLocation.getLatitude());
          if ((address != null) && (!"".equals(address)))
          {
              this.addressImageView.setImageResource(R.drawable.moment_address);
              this.addressEditText.setText(address);
          }
      }
      this.descriptionEdit = ((EditText) findViewById(R.id.etThing));
      this.rotateImageView = ((ImageView) findViewById(R.id.ivRotate));
      this.rotateImageView.setOnClickListener(this);
      this.ll_share = ((LinearLayout) findViewById(R.id.llAddMoment));

      this.btn_share_xinna = ((Button) findViewById(R.id.btn_share_xinna));
      this.btn_share_xinna.setOnClickListener(this);
      // Each share button's image reflects its stored on/off flag. The uid or token loaded beside
      // it decides whether a tap toggles that flag or starts authorization.
      this.sinaUid = loadUid(this, com.umeng.api.sns.SharePlatform.SINA);
      if (PrefsHelper.getBoolean(this, "sina_key"))
        this.btn_share_xinna.setBackgroundResource(R.drawable.sync_sina_on);
      else
        this.btn_share_xinna.setBackgroundResource(R.drawable.sync_sina_off);

      this.btn_share_tencent = ((Button) findViewById(R.id.btn_share_tencent));
      this.btn_share_tencent.setOnClickListener(this);
      this.tencentUid = loadUid(this, com.umeng.api.sns.SharePlatform.TENC);
      if (PrefsHelper.getBoolean(this, "tenc_key"))
        this.btn_share_tencent.setBackgroundResource(R.drawable.sync_qq_on);
      else
        this.btn_share_tencent.setBackgroundResource(R.drawable.sync_qq_off);

      this.btn_share_renren = ((Button) findViewById(R.id.btn_share_renren));
      this.btn_share_renren.setOnClickListener(this);
      this.renrenUid = loadUid(this, com.umeng.api.sns.SharePlatform.RENR);
      if (PrefsHelper.getBoolean(this, "renr_key"))
        this.btn_share_renren.setBackgroundResource(R.drawable.sync_renren_on);
      else
        this.btn_share_renren.setBackgroundResource(R.drawable.sync_renren_off);

      this.btn_share_kaixin = ((Button) findViewById(R.id.btn_share_kaixin));
      this.btn_share_kaixin.setOnClickListener(this);
      this.kaixinPreferences = getSharedPreferences("kaixin_sdk_storage", Context.MODE_PRIVATE);
      this.kaixinToken = this.kaixinPreferences.getString("kaixin_sdk_storage_access_token", null);
      if (PrefsHelper.getBoolean(this, "kaix_key"))
        this.btn_share_kaixin.setBackgroundResource(R.drawable.sync_kx_on);
      else
        this.btn_share_kaixin.setBackgroundResource(R.drawable.sync_kx_off);

      // A SEND intent with an image stream is imported the same way as a gallery pick, with source
      // code 3024, and a plain-text SEND fills the description. Only non-SEND intents go through
      // readActivityType, so a SEND always leaves type at 0.
      if ("android.intent.action.SEND".equalsIgnoreCase(this.action))
      {
          Intent intent = getIntent();
          String mimeType = intent.getType();
          if ((mimeType != null) && (mimeType.startsWith("image/")))
          {
              if (intent.hasExtra("android.intent.extra.STREAM"))
              {
                  Uri uri = (Uri) intent.getParcelableExtra("android.intent.extra.STREAM");
                  if (uri != null)
                  {
                      String scheme = uri.getScheme();
                      // Only content and file schemes are read, and a stream with any other scheme
                      // is ignored.
                      if (("content".equals(scheme)) || ("file".equals(scheme)))
                      {
                          String path; //通过ContentResolver获取图片的真实路径
                          Cursor localCursor = getContentResolver().query(uri, null, null, null, null);
                          if ((localCursor != null) && (localCursor.moveToFirst()))
                          {
                              path = localCursor.getString(localCursor.getColumnIndex("_data"));
                              this.fileTime = localCursor.getString(localCursor.getColumnIndex("datetaken"));
                              if (this.fileTime == null)
                                  this.fileTime = String.valueOf(System.currentTimeMillis());
                          }
                          else
                          {
                              path = uri.getPath();
                              File file = new File(path);
                              if ((file.exists()) && (file.lastModified() > 0))
                                  this.fileTime = String.valueOf(file.lastModified());
                              else
                                  this.fileTime = String.valueOf(System.currentTimeMillis());
                          }
                          // This is the same two-pass, down-sampled decode that onAlbumResult
                          // performs.
                          BitmapFactory.Options options = new BitmapFactory.Options();
                          options.inJustDecodeBounds = true;
                          BitmapFactory.decodeFile(path, options);
                          int[] scaledSize = ImageLoader.calculateScaledSize(options);
                          options.inSampleSize = scaledSize[0];
                          options.inJustDecodeBounds = false;
                          options.outWidth = scaledSize[1];
                          options.outHeight = scaledSize[2];
                          try
                          {
                              this.photoBitmap = BitmapFactory.decodeFile(path, options);
                              this.photoSource = 3024;
                              this.imageView.setImageBitmap(this.photoBitmap);
                              // momentDir is created first, as the camera and gallery paths do.
                              if (!momentDir.exists())
                                  ensureMomentDir();
                              File destFile = new File(momentDir, newPhotoName());
                              FileOutputStream fos = new FileOutputStream(destFile, false);
                              if (this.photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos))
                              {
                                  fos.flush();
                                  fos.close();
                              }
                              this.filePath = destFile.getPath();
                          }
                          catch (Exception e)
                          {
                              Log.e("AddMomentActivity", e.getMessage());
                          }
                      }
                  }
              }
          }
          else if ("text/plain".equalsIgnoreCase(mimeType))
          {
              String text = intent.getStringExtra("android.intent.extra.TEXT");
              this.descriptionEdit.setText(text);
          }
      }
      else
      {
          readActivityType(savedInstanceState);
      }
      this.imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
  }

    /**
     * Decodes the moment_edit_thing tile and uses four tiles on screens under 800 pixels tall and
     * six otherwise.
     */
    protected void initEditBackground(Bundle savedInstanceState) {
        this.editLayout = (LinearLayout) findViewById(R.id.llMomentEdit);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.moment_edit_thing);
        int editHeight;
        if (this.screenHeight < 800)
            editHeight = bitmap.getHeight() * 4;
        else
            editHeight = bitmap.getHeight() * 6;
        // Rounds up the tile count. On small screens editHeight is 4 heights, so
        // tileCount = (4h + h - 1) / h = 4; on tall screens tileCount = 6. The formula also stays
        // correct if editHeight is ever not a whole multiple of the height.
        int tileCount = (editHeight + bitmap.getHeight() - 1) / bitmap.getHeight();
        tileEditBackground(bitmap, tileCount);
    }

    /**
     * Only an EXER_ACTION intent sets type, from the activity_type extra with a default of 0. With
     * type 1 the share row gets the huodong_add_bg1 background. It must run after ll_share has
     * been found.
     */
    private void readActivityType(Bundle savedInstanceState) {
            if ("com.prinodor.yuer.activity.EXER_ACTION".equalsIgnoreCase(this.action)) {
                this.type = getIntent().getIntExtra("activity_type", 0);
                if (this.type == 1)
                    ll_share.setBackgroundResource(R.drawable.huodong_add_bg1);
            }
    }

    // 将背景图纵向平铺 tileCount 次作为编辑区背景
    private void tileEditBackground(Bitmap bitmap, int tileCount) {
        // The tiled bitmap is tileCount source heights tall and one source width wide, drawn top to
        // bottom without gaps.
        Bitmap localBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                tileCount * bitmap.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(localBitmap);
        // For example, a 60-pixel-tall tile repeated 6 times gives a 360-pixel-tall bitmap, with
        // tile i drawn at y = 60 * i.
        for (int i=0;i<tileCount ; i++){
            canvas.drawBitmap(bitmap, 0.0F, i * bitmap.getHeight(), null);
        }

        Drawable drawable = new BitmapDrawable(getResources(),localBitmap);
        this.editLayout.setBackgroundDrawable(drawable);
    }

    /**
     * Frees the preview bitmap's pixels unless they were already freed, then calls System.gc as a
     * hint that memory can be collected.
     */
    protected void onDestroy()
  {
    super.onDestroy();
    if ((this.photoBitmap != null) && (!this.photoBitmap.isRecycled()))
    {
      this.photoBitmap.recycle();
      System.gc();
    }
  }

  /**
   * When the discard dialog is shown, the method returns true without calling super, which stops
   * back from finishing the activity. The search key also returns true and is consumed. All other
   * keys go to the default handling.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean b = true;
    // Back asks for confirmation when a photo or some text would be lost, and
    // otherwise behaves normally.
    if (keyCode == KeyEvent.KEYCODE_BACK)
    {
      String thing = this.descriptionEdit.getText().toString().trim();
        if (this.filePath != null ||
                (thing != null && !"".equals(thing)))
        {
            showDiscardDialog();
            return b;
        }
    }
    if (keyCode != KeyEvent.KEYCODE_SEARCH)  //屏蔽搜索键
        b = super.onKeyDown(keyCode, event);
    return b;
  }

  /**
   * Pauses StatAgent session tracking, paired with the call in onResume.
   */
  protected void onPause()
  {
    super.onPause();
    StatAgent.onPause(this);
  }

  /**
   * Resumes StatAgent session tracking for this screen.
   */
  protected void onResume()
  {
    super.onResume();
    StatAgent.onResume(this);
  }

  /**
   * Only the address field registers this listener, in onCreate.
   */
  public boolean onTouch(View v, MotionEvent event)
  {
    // Only ACTION_DOWN, so the address action runs once per touch. Returning false lets the view
    // still process the event.
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      // Closes the keyboard that the description field may have opened.
      this.imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
      onAddressTouch(v);
    }
    return false;
  }

    /**
     * Creates momentDir and any missing parents, then an empty .nomedia file inside it.
     * createNewFile can throw IOException, and every caller runs this inside a try block.
     */
    private static void ensureMomentDir() throws IOException {
        momentDir.mkdirs();
        File localFile = new File(momentDir + "/.nomedia");
        if (!localFile.exists())
            localFile.createNewFile();
    }

    /**
     * The name comes from the current local time. The pattern field "sss" pads seconds to three
     * digits, so second 7 appears as 007 and the name has 15 digits before ".jpg".
     */
    private static String newPhotoName() {
        Date now = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmsss");
        return dateFormat.format(now) + ".jpg";
    }

   /**
    * The title-bar back button finishes at once only when there is no photo path and the trimmed
    * description is empty. Otherwise it asks through showDiscardDialog, applying the same test
    * that onKeyDown uses.
    */
   private void onBackClick(View view) {
       String thing = descriptionEdit.getText().toString().trim();
       if (filePath == null && (thing == null || "".equals(thing))) {
           finish();
       } else {
           showDiscardDialog();
       }
   }

   /**
    * Saving requires either trimmed description text or a decoded bitmap. It then inserts the
    * moment, records it on the app, writes any turn into the photo copy, and continues according
    * to type.
    */
   private void onSaveClick(View view) {

       String thing = descriptionEdit.getText().toString().trim();
       if ((thing == null || "".equals(thing))
               && (photoBitmap == null)) {
           Toast.makeText(AddMomentActivity.this, "请输入时光描述或者添加照片", Toast.LENGTH_LONG)
                   .show();

       }else {
           AddMomentActivity.this.imm.hideSoftInputFromWindow(

                   descriptionEdit.getWindowToken(), 0);

           // Location and message are stored untrimmed, although the emptiness test above trims
           // the text.
           mBabyMoment = new BabyMoment();
           mBabyMoment.setLocation(addressEditText
                   .getText().toString());
           mBabyMoment.setMessage(descriptionEdit.getText()
                   .toString());

           // fileTime is still null when no photo was chosen, so a text-only moment gets the save
           // time as its photo date.
           if (fileTime == null) {
               fileTime = String.valueOf(System
                       .currentTimeMillis());
           }
           mBabyMoment.setPhotoDate(fileTime);
           mBabyMoment.setThumbnailPath(filePath);
           mBabyMoment.clearShareUrl();
           mBabyMoment.setHeightPx(Integer.valueOf(type));
           // insertMoment returns the new row's Uri. ContentUris.parseId reads its last path
           // segment as the id, which is narrowed to int for setLastMomentId.
           imageMomentUri = MomentProvider.insertMoment(
                   AddMomentActivity.this, mBabyMoment);
           app.setMomentAdded(true);

           int momentId = (int) ContentUris
                   .parseId(imageMomentUri);

           app.setLastMomentId(momentId);

           // The turn reaches the file only here, after the row has been inserted. The stored
           // thumbnail path already names filePath, so the path stays the same while its pixels
           // change.
           if (rotatedBitmap != null) {
               File localFile = new File(filePath);
               try {
                   FileOutputStream fos = new FileOutputStream(
                           localFile, false);
                   if (rotatedBitmap.compress(
                           Bitmap.CompressFormat.PNG, 100, fos)) {
                       fos.flush();
                       fos.close();
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }
           }
           // Type 1 goes straight to ExerInfoActivity and skips both sync and sharing.
           if (type == 1) {
               Intent exer = new Intent(
                       AddMomentActivity.this,
                       ExerInfoActivity.class);
               startActivity(exer);
           } else {
               Map syncMap = PrefsHelper
                       .getSyncAccount(AddMomentActivity.this);
               String syncAccountEmail = (String) syncMap
                       .get("sync_account_email");
               String syncAccountPassword = (String) syncMap
                       .get("sync_account_password");
               // An empty read of is_first_sync counts as a first sync. Otherwise its text is
               // parsed, and anything other than "true" in any letter case means false.
               String isFirstMsg = AppUtils.readFile(
                       AddMomentActivity.this,
                       "is_first_sync");
               boolean isFirstSync = true;
               if (!"".equals(isFirstMsg)) {
                   isFirstSync = Boolean
                           .parseBoolean(isFirstMsg);
               }

               // With no stored account on a first sync, the user is sent to RegisterStartActivity
               // with the new moment's Uri. With both email and password stored and a data network
               // available, the moment is queued as ServiceMessage code 5. Any other combination,
               // such as only one credential, queues no sync task.
               if (isFirstSync
                       && syncAccountEmail == null
                       && syncAccountPassword == null) {
                   Intent nextActivity = new Intent(
                           AddMomentActivity.this,
                           RegisterStartActivity.class);
                   nextActivity.putExtra(
                           "newlyMomentUri",
                           imageMomentUri);
                   startActivity(nextActivity);
               } else if (syncAccountEmail != null
                       && syncAccountPassword != null) {
                   if (NetUtil
                           .isDataNetworkAvailable(AddMomentActivity.this)) {
                       boolean ok = NetUtil
                               .isDataNetworkAvailable(AddMomentActivity.this);
                       if (ok) {
                           // The moment is read back through imageMomentUri rather than reusing
                           // the in-memory bean, and it travels with the credentials in one map.
                           mBabyMoment = MomentProvider
                                   .getMoment(
                                           AddMomentActivity.this,
                                           AddMomentActivity.this.imageMomentUri);
                           Map<String, Object> map = new HashMap<String, Object>();
                           map.put("email",
                                   syncAccountEmail);
                           map.put("password",
                                   syncAccountPassword);
                           map.put("babyMomentBean",
                                   mBabyMoment);
                           MainService.addTask(new ServiceMessage(
                                   5, map));
                       }
                   }
               }

               // Sharing runs only when a connection exists, it is Wi-Fi, and at least one of the
               // four share flags is on. This check is independent of the sync branch above.
               boolean isNetworkConnected = NetUtil
                       .isNetworkConnected(AddMomentActivity.this);
               if (isNetworkConnected) {
                   isNetworkConnected = NetUtil
                           .isWifiConnected(AddMomentActivity.this);
                   // 当网络情况良好，检查分享应用配置项，执行分享
                   if (isNetworkConnected) {
                       boolean sinaBinded = PrefsHelper
                               .getBoolean(
                                       AddMomentActivity.this,
                                       "sina_key");
                       boolean tencBinded = PrefsHelper
                               .getBoolean(
                                       AddMomentActivity.this,
                                       "tenc_key");
                       boolean radrBinded = PrefsHelper
                               .getBoolean(
                                       AddMomentActivity.this,
                                       "renr_key");
                       boolean kaixBinded = PrefsHelper
                               .getBoolean(
                                       AddMomentActivity.this,
                                       "kaix_key");
                       if (sinaBinded || tencBinded
                               || radrBinded
                               || kaixBinded) {
                           String status = descriptionEdit.getText()
                                   .toString().trim();
                           // 文字描述或图片文件任一存在则执行分享
                           if ((status != null && !""
                                   .equals(status))
                                   || (filePath != null && !""
                                   .equals(filePath))) {
                               Map<String, String> playload = new HashMap<String, String>();
                               if (filePath != null
                                       && !""
                                       .equals(filePath)) {
                                   playload.put(
                                           "momentBitmapUri",
                                           filePath);
                               }
                               if (status != null
                                       && !"".equals(status)) {
                                   // Text is cut to its first 140 characters. For example, a
                                   // 200-character description sends characters 0 to 139, while
                                   // exactly 140 characters are kept whole.
                                   status = status.length() >= 140 ? status
                                           .substring(0, 140)
                                           : status;
                                   playload.put(
                                           "status",
                                           status);

                               }
                               // Each enabled flag adds its stored id under its own key, with
                               // kaixinToken under kaix_uid. The whole map is queued as
                               // ServiceMessage code 9.
                               if (sinaBinded) {
                                   playload.put(
                                           "sina_uid",
                                           AddMomentActivity.this.sinaUid);
                               }
                               if (tencBinded) {
                                   playload.put(
                                           "tenc_uid",
                                           AddMomentActivity.this.tencentUid);
                               }
                               if (radrBinded) {
                                   playload.put(
                                           "renr_uid",
                                           AddMomentActivity.this.renrenUid);
                               }
                               if (kaixBinded) {
                                   playload.put(
                                           "kaix_uid",
                                           AddMomentActivity.this.kaixinToken);
                               }
                               MainService
                                       .addTask(new ServiceMessage(
                                               9,
                                               playload));
                           } else {
                               Toast.makeText(
                                       AddMomentActivity.this,
                                       "请输入时光描述或者添加照片",
                                       Toast.LENGTH_LONG)
                                       .show();
                           }
                       }
                   }
               }
           }

           // finish runs on every path that passes the emptiness check, including after
           // ExerInfoActivity or RegisterStartActivity has been started.
           finish();


       }

   }
  /**
   * Without a stored uid, a tap starts authorization with myAuthListener and changes no flag. With
   * a uid, it flips sina_key, swaps the button image and confirms with a short toast.
   */
  private void onSinaShareClick(View view) {
      if (AddMomentActivity.this.sinaUid == null) {

          com.umeng.api.sns.SnsManager.authorizeSina(this, AddMomentActivity.this.myAuthListener);
      }else {
          if (PrefsHelper.getBoolean(this, "sina_key")) {
              AddMomentActivity.this.btn_share_xinna.setBackgroundResource(R.drawable.sync_sina_off);
              PrefsHelper.putBoolean(AddMomentActivity.this, "sina_key", false);
              Toast.makeText(AddMomentActivity.this, "取消分享到新浪微博", Toast.LENGTH_SHORT).show();
          }else {
              AddMomentActivity.this.btn_share_xinna.setBackgroundResource(R.drawable.sync_sina_on);
              PrefsHelper.putBoolean(AddMomentActivity.this, "sina_key", true);
              Toast.makeText(AddMomentActivity.this, "分享到新浪微博", Toast.LENGTH_SHORT).show();
          }
      }
  }

  /**
   * Follows the same pattern as onSinaShareClick, using tencentUid and the tenc_key flag.
   */
  private void onTencentShareClick(View view) {
      if (AddMomentActivity.this.tencentUid == null) {
          com.umeng.api.sns.SnsManager.authorizeTenc(this, AddMomentActivity.this.myAuthListener);


      }else {
          if (PrefsHelper.getBoolean(this, "tenc_key")) {
              AddMomentActivity.this.btn_share_tencent.setBackgroundResource(R.drawable.sync_qq_off);
              PrefsHelper.putBoolean(AddMomentActivity.this, "tenc_key", false);
              Toast.makeText(AddMomentActivity.this, "取消分享到腾讯微博", Toast.LENGTH_SHORT).show();
          }else {
              AddMomentActivity.this.btn_share_tencent.setBackgroundResource(R.drawable.sync_qq_on);
              PrefsHelper.putBoolean(AddMomentActivity.this, "tenc_key", true);
              Toast.makeText(AddMomentActivity.this, "分享到腾讯微博", Toast.LENGTH_SHORT).show();
          }
      }
  }

  /**
   * Follows the same pattern as onSinaShareClick, using renrenUid and the renr_key flag.
   */
  private void onRenrenShareClick(View view) {
      if (AddMomentActivity.this.renrenUid == null) {
          com.umeng.api.sns.SnsManager.authorizeRenr(this, AddMomentActivity.this.myAuthListener);


      }else {
          if (PrefsHelper.getBoolean(this, "renr_key")) {
              AddMomentActivity.this.btn_share_renren.setBackgroundResource(R.drawable.sync_renren_off);
              PrefsHelper.putBoolean(AddMomentActivity.this, "renr_key", false);
              Toast.makeText(AddMomentActivity.this, "取消分享到人人网", Toast.LENGTH_SHORT).show();
          }else {
              AddMomentActivity.this.btn_share_renren.setBackgroundResource(R.drawable.sync_renren_on);
              PrefsHelper.putBoolean(AddMomentActivity.this, "renr_key", true);
              Toast.makeText(AddMomentActivity.this, "分享到人人网", Toast.LENGTH_SHORT).show();
          }
      }
  }

  /**
   * Without a token, authorization goes through AuthSession. The session is loaded for this
   * activity before authorize is called with the "basic" and "create_records" scopes and
   * kaixinlistener. With a token, kaix_key toggles as it does for the other buttons.
   */
  private void onKaixinShareClick(View view) {
      if (AddMomentActivity.this.kaixinToken == null) {
          String[] s2 = new String[2];
          s2[0] = "basic";
          s2[1] = "create_records";
          AddMomentActivity.this.kaixinSession = AuthSession
                  .getInstance();

          AddMomentActivity.this.kaixinSession
                  .loadSession(AddMomentActivity.this);

          AddMomentActivity.this.kaixinSession
                  .authorize(AddMomentActivity.this, s2,
                          AddMomentActivity.this.kaixinlistener);


      }else {
          if (PrefsHelper.getBoolean(this, "kaix_key")) {
              AddMomentActivity.this.btn_share_kaixin.setBackgroundResource(R.drawable.sync_kx_off);
              PrefsHelper.putBoolean(AddMomentActivity.this, "kaix_key", false);
              Toast.makeText(AddMomentActivity.this, "取消分享到开心网", Toast.LENGTH_SHORT).show();
          }else {
              AddMomentActivity.this.btn_share_kaixin.setBackgroundResource(R.drawable.sync_kx_on);
              PrefsHelper.putBoolean(AddMomentActivity.this, "kaix_key", true);
              Toast.makeText(AddMomentActivity.this, "分享到开心网", Toast.LENGTH_SHORT).show();
          }
      }
  }

  private void onPhotoClick(View view) {
      if ((AddMomentActivity.this.filePath == null) || ("".equals(AddMomentActivity.this.filePath))){
          android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
          builder.setTitle("添加照片");

          String[] items = new String[3];
          items[0] = "相机拍摄";
          items[1] = "手机相册";
          items[2] = "取消";
          android.content.DialogInterface.OnClickListener localOnClickListener = new AddMomentDialogListener(this);
          builder.setItems(items, localOnClickListener);
          builder.show();
      }

      else
    {
      Intent intent = new Intent("android.intent.action.VIEW");
      intent.setDataAndType(Uri.parse("file://" + AddMomentActivity.this.filePath), "image/*");
      startActivity(intent);
    }
  }

    /**
     * Camera capture needs mounted external storage because the file goes into momentDir.
     * Otherwise the tap only prints a line to standard output.
     */
    private void onTakePhotoClick(View view) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            AddMomentActivity.this.takePhoto();

        }else{
            System.out.println("没有SD卡");
        }
    }

    /**
     * GET_CONTENT with the OPENABLE category asks for items that can be opened as streams. The
     * pick comes back under ALBUM_PICTURE.
     */
    private void onSelectPhotoClick(View view) {
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        startActivityForResult(intent, ALBUM_PICTURE);
    }

    /**
     * Turns the picture currently shown, not the file, by 90 degrees with filtering. For example,
     * a 300-by-200 image becomes 200 by 300. Repeated taps add up because each one starts from the
     * displayed drawable.
     */
    private void onRotateClick(View view) {
        if ((this.filePath != null) && (!"".equals(this.filePath)))
        {
            Matrix localMatrix = new Matrix();
            localMatrix.setRotate(90.0F);
            Bitmap b = ThumbnailLoader.drawableToBitmap(this.imageView.getDrawable());
            this.rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), localMatrix, true);
            this.imageView.setImageBitmap(this.rotatedBitmap);
            if ((b != null) && (!b.isRecycled()))
                b.recycle();
        }
    }

    /**
     * With an address present, this offers change or clear through AddressDialogListener. With an
     * empty field, it opens AddressActivity directly and adds the cached coordinates when a fix
     * exists.
     */
    private void onAddressTouch(View view) {

        if (this.addressEditText.getText().toString() != null && !"".equals(this.addressEditText.getText().toString()))
        {
            AlertDialog.Builder builder =
                    new android.app.AlertDialog.Builder(this);
            String[] items = new String[2];
            items[0] = "更改";
            items[1] = "清除";
            AddressDialogListener mAddressDialogListener =
                    new AddressDialogListener(this);
            builder.setItems(items, mAddressDialogListener);
            builder.show();
        }else{
            Intent intent = new Intent(this, AddressActivity.class);
            if ((this.lastLocation != null))
            {
                intent.putExtra("longitude",this.lastLocation.getLongitude());
                intent.putExtra("latitude",this.lastLocation.getLatitude());
            }
            // Request code 1 routes the chosen address back to onAddressResult.
            startActivityForResult(intent, 1);
        }

    }
}
