/*
 * Shared base screen for editing a baby's avatar and birthday. Subclasses bind avatarView and
 * birthdayText and fill the birth fields; this class supplies the date picker, the photo source
 * menu, camera capture, gallery pick and crop, and the avatar drawing. A camera shot returns under
 * request 3023 and is passed on to the crop screen under 3021. A gallery pick also returns under
 * 3021, and that result becomes overlayBitmap, which refreshAvatar draws between a background and
 * a frame. The capture file name survives recreation through the saved instance state.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinodor.yuer.R;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class CommBadySetActivity extends Activity{

	/**
	 * Static, so shared by every instance of this class and its subclasses; onDestroy resets all
	 * four to null or -1.
	 */
	protected static String savedStringH;
	protected static String savedStringG;
	protected static int savedDisplayFlagE;
	protected static int savedDisplayFlagF;
	/**
	 * Display width in pixels, set in onCreate; below 480 selects the 86 px crop size instead of
	 * 122 and the overlay x offset 4 instead of 5.
	 */
	private static int screenWidth = 0;

	/**
	 * Birth date in DatePickerDialog's form; birthMonth is zero-based, so March is 2.
	 */
	protected int       birthYear;
	protected int       birthMonth;
	protected int       birthDay;

	private static final File cameraDir = new File(
			Environment.getExternalStorageDirectory() + "/DCIM/Camera");
 	/**
 	 * Set by startCamera, or rebuilt in onCreate from the saved name, and read when the camera
 	 * result arrives.
 	 */
 	private File captureFile;
 	public String      imageFileName;
 	
	/**
	 * Current avatar picture: a crop result, a bitmap a subclass supplies, or the default image
	 * decoded lazily in decorateAvatar.
	 */
	protected Bitmap overlayBitmap = null; 
	protected ImageView avatarView;
	protected TextView birthdayText;
	
	private DatePickerDialog.OnDateSetListener dateSetListener = new CommBabyDateSetListener(this);
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		savedDisplayFlagE = -1;
		savedDisplayFlagF = -1;
		savedStringG = null;
		savedStringH = null;
		
		// Nulled after recycling so no later draw uses the recycled bitmap.
		if (overlayBitmap != null) {    
			overlayBitmap.recycle();    
			overlayBitmap = null;    
	    }
	}
	
	/**
	 * Returns a new ARGB_8888 bitmap the size of bm, drawn in three layers: bm, then overlayBitmap
	 * at (4,3) or (5,3) by screen width, then the frame drawable at (0,0) on top. Any part of the
	 * overlay beyond bm's bounds is clipped.
	 */
	private synchronized Bitmap decorateAvatar(Bitmap bm) {

		Bitmap retBitmap = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(retBitmap);
		Paint paint = new Paint();
		paint.setDither(true);
		paint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, bm.getWidth(), bm.getHeight());
		Rect dst = new Rect(0, 0, bm.getWidth(), bm.getHeight());
		canvas.drawBitmap(bm, src, dst, paint);

		// With no picture chosen, the default image is decoded once and kept in the field for
		// later calls.
		if (overlayBitmap == null) {

			overlayBitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.default_image);
		}

		if (screenWidth < 480) {
			canvas.drawBitmap(overlayBitmap, 4, 3, paint);
		} else {
			canvas.drawBitmap(overlayBitmap, 5, 3, paint);
		}

		Bitmap decorateBitmap = BitmapFactory.decodeResource(
				getResources(), R.drawable.baby_image_bk_bg);
		canvas.drawBitmap(decorateBitmap, 0, 0, paint);

		return retBitmap; 
	}
	
	/**
	 * onCreateDialog builds dialog 0 once, so the picker is reset to the current birth fields each
	 * time it is shown.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 0:
			DatePickerDialog dpd = (DatePickerDialog) dialog;
			dpd.updateDate(birthYear, birthMonth, birthDay);
			break;
		default:
			break;
		}
	}

	/**
	 * Id 0 is the birthday picker opened with showDialog(0); any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;

		switch (id) {
		case 0:
			dlg = new DatePickerDialog(this, dateSetListener, birthYear, birthMonth,
					birthDay);
			break;
		default:
			break;
		}
		return dlg;
	}

	/**
	 * Zero-pads month and day and shifts the month from zero-based, so 2012, 2, 5 shows as
	 * 2012-03-05.
	 */
	protected final void updateBirthdayText() {
		birthdayText.setText(birthYear + "-"
				+ (birthMonth + 1 < 10 ? "0" + (birthMonth + 1) : (birthMonth + 1))
				+ "-" + (birthDay < 10 ? "0" + birthDay : birthDay));
	}
	
	 /**
	  * The tapped choice is handled by CommBabyPhotoOptionListener and the back button by
	  * CommBabyDismissListener.
	  */
	 public final void showPhotoSourceDialog(Context context) {

			Context dialogContext = new ContextThemeWrapper(context,
					android.R.style.Theme_Light);
			String cameraPickLabel = "相机拍摄";
			String galleryPickLabel = "手机相册";
			String[] choiceStrings = new String[2];
			choiceStrings[0] = cameraPickLabel;
			choiceStrings[1] = galleryPickLabel;

			ArrayAdapter<String> adapter = new ArrayAdapter<String>(dialogContext, 
					android.R.layout.simple_list_item_1, choiceStrings);

			AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
			builder.setTitle("选择头像");
			builder.setSingleChoiceItems(adapter, -1, new CommBabyPhotoOptionListener(this));
			builder.setNegativeButton("返回", new CommBabyDismissListener(this));

			AlertDialog dialog = builder.create();
			dialog.show();
		}
	 
     /**
      * Creates the camera folder if needed, names the file from the current time plus .jpg and
      * passes it as EXTRA_OUTPUT. With no camera app a toast is shown instead.
      */
     protected final void startCamera() {
		
		try {
			cameraDir.mkdirs();
			long dateTaken = System.currentTimeMillis();
			Date mDate = new Date(dateTaken);
			String name = new SimpleDateFormat("yyyyMMddHHmmsss").format(mDate);
		 	imageFileName = name + ".jpg";
			captureFile = new File(cameraDir, imageFileName);
			Uri mImageCaptureUri = Uri.fromFile(captureFile);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
			startActivityForResult(intent,
					3023);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "拍照出错", Toast.LENGTH_LONG).show();
		}
	}

    /**
     * Asks for a square crop, 122 px or 86 px on narrow screens. return-data puts the bitmap in
     * the data extra under request 3021, the code the crop step also uses.
     */
    protected final void pickFromGallery() {
		
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");

			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);

			int imageSize = 122;
			if (screenWidth < 480) {

				imageSize = 86;
			}

			intent.putExtra("outputX", imageSize);
			intent.putExtra("outputY", imageSize);
			intent.putExtra("return-data", true);

			startActivityForResult(intent,
					3021);

		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "", Toast.LENGTH_LONG).show();
		}
	}
    
	/**
	 * avatarView must already be bound by the subclass before this runs.
	 */
	public final void refreshAvatar() {     
		  Bitmap manAvatar = decorateAvatar(BitmapFactory.decodeResource(       
		  this.getResources(), R.drawable.image_bg));      
		  avatarView.setImageBitmap(manAvatar); 
	}


     @Override  
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
         // Cancelled results are ignored.
         if(resultCode == Activity.RESULT_OK){  
         switch (requestCode) {
		case 3021:
			// Both a gallery pick and the crop after a camera shot arrive here.
			overlayBitmap = data.getParcelableExtra("data");
			refreshAvatar();      
			break;
		case 3023:
			// Photo taken by the camera: hand it over for cropping
			try {
				// Relies on captureFile, which onCreate restores if the activity was recreated
				// while the camera ran.
				Uri mImageCaptureUri = Uri.fromFile(captureFile);
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(mImageCaptureUri, "image/*");
				intent.putExtra("crop", "true");
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);

				// Same size rule and request code as pickFromGallery, so the cropped result takes
				// the 3021 path.
				int imageSize = 122;
				if (screenWidth < 480) {

					imageSize = 86;
				}

				intent.putExtra("outputX", imageSize);
				intent.putExtra("outputY", imageSize);
				intent.putExtra("return-data", true);
				startActivityForResult(intent,
						3021);

			} catch (Exception ex) {

				Toast.makeText(this, "GROP", Toast.LENGTH_LONG)
						.show();
			}
			break;
		default:
			break;
		}
	}
 }
     
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

 		Display display = getWindowManager().getDefaultDisplay(); 
		screenWidth = display.getWidth();
		// A form recreated while the camera was open gets back the file the camera writes to.
		if (savedInstanceState != null && savedInstanceState.getString("imageFileName") != null) {
			imageFileName = savedInstanceState.getString("imageFileName");
			captureFile = new File(cameraDir, imageFileName);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one onCreate reads; a null name is ignored there.
		outState.putString("imageFileName", imageFileName);
	}
}
