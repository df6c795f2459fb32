/*
 * Walks the first-launch path with Robolectric activity controllers. The splash is given 4 seconds
 * of main-looper time, after which it must start the intro and finish. The intro gallery must hold
 * four pages, and startApp must open the add-baby form with its title and a date field.
 */
package com.prinodor.yuer.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.TextView;

import com.prinodor.yuer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Splash, intro, then the add-baby form on an empty database (adding the baby: BabyProfileTest). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void freshInstallGoesThroughIntroToAddBaby() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof YuerApplication);
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// Advancing the paused main looper by 4 s runs the splash's delayed posts.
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
		// The birth-date field starts filled in, with four digits, two digits and two digits
		// joined by hyphens.
		assertTrue(((TextView) add.findViewById(R.id.bady_age)).getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));
	}
}
