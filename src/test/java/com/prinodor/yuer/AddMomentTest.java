/*
 * Robolectric tests that drive the add-moment screen with Phone text steps and then read the saved
 * moment back through the provider. Before each test a baby is stored. The tests cover a camera
 * picture turned before an address is picked, the nearest stored address filled in for a gallery
 * pick, a shared picture keeping its file date, an empty camera file, and a save with nothing
 * entered.
 */
package com.prinodor.yuer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.prinodor.yuer.activity.AddMomentActivity;
import com.prinodor.yuer.activity.AddressActivity;
import com.prinodor.yuer.activity.RegisterActivity;
import com.prinodor.yuer.activity.RegisterStartActivity;
import com.prinodor.yuer.activity.YuerApplication;
import com.prinodor.yuer.data.BabyMoment;
import com.prinodor.yuer.provider.MomentAddressTable;
import com.prinodor.yuer.provider.MomentProvider;
import com.prinodor.yuer.start.Phone;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Adding a moment (camera, gallery, a Share from another app; address; save). */
@RunWith(RobolectricTestRunner.class)
public class AddMomentTest {
	final YuerApplication app = (YuerApplication) RuntimeEnvironment.getApplication();
	Phone phone;

	@Before
	public void baby() {
		phone = new Phone().quiet();
		HomeTest.storeBaby(app, "小宝", "2012-01-10");
	}

	BabyMoment lastMoment() {
		// Appends the application's last added moment id to MOMENT_URI and reads that row, so it
		// only finds the moment if the save updated that id.
		return MomentProvider.getMoment(app, ContentUris.withAppendedId(MomentProvider.MOMENT_URI, app.getLastMomentId()));
	}

	String text(String id) {
		return ((TextView) phone.view(id)).getText().toString();
	}

	@Test
	public void cameraPictureRotatedWithAChosenAddressIsSaved() {
		phone.launch(new Intent(app, AddMomentActivity.class));
		phone.steps("tap:ivTake;tap:ivRotate");
		// touching the address field opens the address screen; a new address is typed, kept and chosen
		phone.step("touch:etAddress");
		assertTrue(phone.screen() instanceof AddressActivity);
		// Types a new address, confirms it, then picks list row 0, which the next check expects to
		// be the address just typed.
		phone.steps("type:addressText=Park;tap:okBtn;row:list:0");
		assertEquals("Park", text("etAddress"));
		phone.steps("type:etThing=first bath;tap:titleRight");

		BabyMoment m = lastMoment();
		assertEquals("first bath", m.getMessage());
		assertEquals("Park", m.getLocation());
		assertTrue(m.getThumbnailPath().contains("/yuermoment/"));
		// the picture survived the address screen and is stored turned: 320x240 -> 240x320
		BitmapFactory.Options size = new BitmapFactory.Options();
		// Only the bounds are decoded, so outWidth and outHeight give the stored size without
		// loading pixels.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(m.getThumbnailPath(), size);
		assertEquals(240, size.outWidth);
		assertEquals(320, size.outHeight);
		assertTrue(app.isMomentAdded());
		// the first save without a sync account offers to register
		assertTrue(phone.screen() instanceof RegisterStartActivity);
		phone.step("tap:notdoBtn");
		assertTrue(phone.toasts().contains("下次您可以到设置中进行同步设置。"));
	}

	@Test
	public void galleryPictureGetsTheNearestStoredAddressAndRegisterCarriesTheMoment() {
		// the phone is at 39.9042 N, 116.4074 E
		MomentAddressTable.insertAddress(app, "Zoo", 116.4074, 39.9070);
		// All three share one longitude, so only latitude differs: Park is 0.0008 away, Zoo 0.0028
		// and Mall 0.0108. Park is nearest and is the one filled in on launch.
		MomentAddressTable.insertAddress(app, "Park", 116.4074, 39.9050);
		MomentAddressTable.insertAddress(app, "Mall", 116.4074, 39.9150);
		phone.launch(new Intent(app, AddMomentActivity.class));
		assertEquals("Park", text("etAddress"));
		phone.steps("tap:ivSelect;tap:titleRight;tap:registerBtn");

		BabyMoment m = lastMoment();
		assertEquals("Park", m.getLocation());
		assertTrue(new File(m.getThumbnailPath()).exists());
		// The path differs from the picked file's, so the moment points at its own file rather
		// than the gallery original.
		assertNotEquals(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.png").getPath(), m.getThumbnailPath());
		assertTrue(phone.screen() instanceof RegisterActivity);
		// The register screen gets the new moment's content URI under newlyMomentUri, the same URI
		// lastMoment builds.
		assertEquals(ContentUris.withAppendedId(MomentProvider.MOMENT_URI, app.getLastMomentId()),
				phone.screen().getIntent().getParcelableExtra("newlyMomentUri"));
	}

	@Test
	public void sharedPictureKeepsItsDateAndSharedTextFillsTheMoment() throws Exception {
		File shared = new File(Environment.getExternalStorageDirectory(), "DCIM/shared.png");
		shared.getParentFile().mkdirs();
		Files.copy(new File("stubs/pictures/photo.png").toPath(), shared.toPath());
		// Cuts the time to whole seconds, then subtracts three days (259200000 ms): 1700000000123
		// becomes 1700000000000, then 1699740800000. The cut lets the modification time read back
		// compare equal where only seconds are kept.
		long taken = System.currentTimeMillis() / 1000 * 1000 - 3 * 86400000L;
		shared.setLastModified(taken);
		phone.launch(new Intent(Intent.ACTION_SEND).setClass(app, AddMomentActivity.class).setType("image/png")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)));
		phone.step("tap:titleRight");
		BabyMoment m = lastMoment();
		// The photo date is the millisecond string of the file's modification time, not the time
		// of saving.
		assertEquals(String.valueOf(taken), m.getPhotoDate());
		assertTrue(new File(m.getThumbnailPath()).exists());

		phone.step("share:text=a shared line");
		assertEquals("a shared line", text("etThing"));
	}

	@Test
	public void aNewPictureAfterATurnIsStoredUnturnedAndAnEmptyCameraFileIsRefused() throws Exception {
		phone.launch(new Intent(app, AddMomentActivity.class));
		// A picture is taken and turned, then replaced by a gallery pick before saving; the size
		// check expects the turn not to carry over.
		phone.steps("tap:ivTake;tap:ivRotate;tap:ivSelect;type:etThing=walk;tap:titleRight");
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(lastMoment().getThumbnailPath(), size);
		assertEquals(320, size.outWidth);
		assertEquals(240, size.outHeight);
		// the camera answers OK but leaves its output file empty; it decodes to null, as on a device
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		AddMomentActivity add = (AddMomentActivity) phone.launch(new Intent(app, AddMomentActivity.class));
		File empty = new File(new File(lastMoment().getThumbnailPath()).getParentFile(), "empty.jpg");
		empty.createNewFile();
		// photoFile is set directly so the result handler reads this empty file.
		ReflectionHelpers.setField(add, "photoFile", empty);
		// -1 is Activity.RESULT_OK; the handler runs as if the camera had returned.
		ReflectionHelpers.callInstanceMethod(add, "onActivityResult", ClassParameter.from(int.class, 3023),
				ClassParameter.from(int.class, -1), ClassParameter.from(Intent.class, new Intent()));
		assertTrue(phone.toasts().contains("拍照出错"));
		assertNull(add.filePath);
	}

	@Test
	public void emptyMomentIsRefused() {
		phone.launch(new Intent(app, AddMomentActivity.class));
		phone.step("tap:titleRight");
		assertTrue(phone.toasts().contains("请输入时光描述或者添加照片"));
		assertEquals(0, MomentProvider.countMoments(app));
		assertTrue(phone.screen() instanceof AddMomentActivity);
	}
}
