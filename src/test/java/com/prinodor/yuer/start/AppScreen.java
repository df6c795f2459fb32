package com.prinodor.yuer.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: opens the app's launcher activity under Robolectric and plays the user's steps from -Dapp.steps,
 * printing the screen after each (see Phone). Not matched by surefire's includes; run by RunApp.
 */
@RunWith(RobolectricTestRunner.class)
public class AppScreen {

  @Test
  public void launch() {
    Phone phone = new Phone();
    phone.launch();
    // With no steps given, the launcher screen is only opened and printed.
    phone.steps(System.getProperty("app.steps", ""));
  }
}
