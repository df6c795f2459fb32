package com.prinodor.yuer.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.TextView;

import com.prinodor.yuer.R;
import com.prinodor.yuer.data.PhotoItem;
import com.prinodor.yuer.provider.BabyProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/** Splash, intro, then the add-baby form on an empty database; "add" stores the baby. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

	@Test
	public void freshInstallGoesThroughIntroToAddBaby() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof YuerApplication);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertNotNull("splash opened nothing", next);
		assertEquals(YidaoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());

		YidaoActivity intro = Robolectric.buildActivity(YidaoActivity.class, next).setup().get();
		Gallery gallery = (Gallery) intro.findViewById(R.id.yidao_gallery);
		assertEquals(4, gallery.getAdapter().getCount());
		YidaoActivity.startApp(intro);
		next = shadowOf(intro).getNextStartedActivity();
		assertEquals(AddBadyActivity.class.getName(), next.getComponent().getClassName());

		AddBadyActivity add = Robolectric.buildActivity(AddBadyActivity.class, next).setup().get();
		assertEquals("添加宝宝", ((TextView) add.findViewById(R.id.ac_title)).getText().toString());
		assertTrue(((TextView) add.findViewById(R.id.bady_age)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));
		((EditText) add.findViewById(R.id.bady_name)).setText("小宝");
		add.findViewById(R.id.gender_iv_2).performClick();
		add.findViewById(R.id.bady_add).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		List babies = BabyProvider.getAllBabies(add);
		assertEquals(1, babies.size());
		PhotoItem baby = (PhotoItem) babies.get(0);
		assertEquals("小宝", baby.getCaption());
		assertEquals(1, baby.getState());
		assertEquals(1, baby.getSortOrder());
		assertEquals(MainActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
	}
}
