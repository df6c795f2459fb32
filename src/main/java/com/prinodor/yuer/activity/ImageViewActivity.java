/*
 * Shows a gallery of moments, opened at a chosen moment, with the list source picked by the intent
 * action.
 */
package com.prinodor.yuer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prinodor.yuer.R;
import com.prinodor.yuer.data.BabyMoment;
import com.prinodor.yuer.data.PhotoItem;
import com.prinodor.yuer.provider.MomentProvider;
import com.prinodor.yuer.view.UGallery;

import java.util.List;

/**
 * 宝宝瞬间:大图浏览
 */
public class ImageViewActivity extends Activity {

  UGallery gallery ;
  ImageGalleryAdapter adapter ;

  private List items;

  private BabyMoment moment;
  /**
   * Static, so the baby loaded last is kept across instances.
   */
  private static PhotoItem baby;
  private String action ;

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.imageviewer);
    Intent intent = getIntent();
    action = intent.getAction();
    YuerApplication appy = (YuerApplication) getApplicationContext();
    // Only these two actions fill items: the first reads the current baby's moments with ages, the
    // second the album moments kept by YuerApplication.
    if(action != null && action.equals("com.prinodor.yuer.activity.MyBabyActivity")) {
      baby = appy.getCurrentBaby();
      items = MomentProvider.getMomentsWithAge(this, baby);
    } else if(action != null && action.equals("com.prinodor.yuer.activity.BabyMomentAlbumActivity")) {
      items = appy.getAlbumMoments();
    } 
    moment = (BabyMoment)intent.getSerializableExtra("babyMomentBean");
    gallery = (UGallery) findViewById(R.id.gallery);
    adapter = new ImageGalleryAdapter(this, this, items);
    gallery.setAdapter(adapter);
    // indexOf matches the "babyMomentBean" extra by equals, so the gallery opens on that moment
    // when the list holds it.
    gallery.setSelection(items.indexOf(moment));
  }
}
