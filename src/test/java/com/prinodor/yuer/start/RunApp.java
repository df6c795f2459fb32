/*
 * Runs only the test method AppScreen.launch through JUnit from a command line, prints each
 * failure's stack trace to standard error, and exits with status 0 when it passes or 1 otherwise.
 */
package com.prinodor.yuer.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** Command-line entry of the start: runs AppScreen.launch() under Robolectric. */
public final class RunApp {
  public static void main(String[] args) {
    Result result = new JUnitCore().run(Request.method(AppScreen.class, "launch"));
    for (Failure f : result.getFailures()) {
      System.err.println(f.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }
}
