/*
 * Tests the dialog widgets under Robolectric. Each dialog reports its outcome through a result
 * callback that appends a string to results. The press and back helpers act on the latest dialog
 * and then idle the main looper so posted callbacks run before assertions. TimedDialog and
 * SplashScreen close on the shadow looper's clock, and a splash also waits on semaphores added to
 * it.
 */
package com.elnerel.android.reusable.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.elnerel.android.reusable.web.LocalServer;
import com.sydelia.android.reusable.R;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	Activity activity = Robolectric.setupActivity(Activity.class);
	List<String> results = new ArrayList<String>();

	/** A splash shows once per process: each test starts as a new process. */
	@Before
	public void newProcess() {
		// allowDisplay is static, and a splash shown by one test would otherwise stop later tests'
		// splashes from showing.
		SplashScreen.allowDisplay = true;
	}

	AlertDialog shown() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	void press(int button) {
		shown().getButton(button).performClick();
		// Idling runs the work the click posts, including the result callback.
		ShadowLooper.idleMainLooper();
	}

	void back() {
		shown().onBackPressed();
		ShadowLooper.idleMainLooper();
	}

	EditTextDialog.EditTextDialogResult textResult = (text, data) -> results.add(text + "/" + data);

	@Test
	public void editTextDialogGivesTheTextOnOkAndNullOtherwise() {
		EditTextDialog dialog = new EditTextDialog(activity, "Note", "old", "spot", textResult);
		dialog.show();
		// The EditText is the first child of the dialog's custom-view container.
		EditText edit = (EditText) ((ViewGroup) shown().findViewById(android.R.id.custom)).getChildAt(0);
		assertEquals("old", edit.getText().toString());
		edit.setText("by the gate");
		press(DialogInterface.BUTTON_POSITIVE);
		dialog.show();
		press(DialogInterface.BUTTON_NEGATIVE);
		dialog.show();
		back();
		// OK gives the edited text, while Cancel and Back give null; the data "spot" is passed
		// each time, and the same dialog can be shown again.
		assertEquals("[by the gate/spot, null/spot, null/spot]", results.toString());
	}

	@Test
	public void radioButtonDialogGivesTheCheckedOptionOrMinusOne() {
		String[] options = { "Street", "Garage" };
		RadioButtonDialog.RadioButtonDialogResult result = (selection, name, data) -> results.add(selection + " " + name + " " + data);
		RadioButtonDialog dialog = new RadioButtonDialog(activity, "Where", options, "d", result);
		dialog.show();
		press(DialogInterface.BUTTON_POSITIVE);
		dialog.show();
		press(DialogInterface.BUTTON_NEGATIVE);
		dialog.show();
		((RadioButton) shown().findViewById(1)).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		dialog.show();
		back();
		// With nothing checked the result is -1 and null. Checking the button with id 1 gives
		// index 1, "Garage". Back after that gives -1 again.
		assertEquals("[-1 null d, -1 null d, 1 Garage d, -1 null d]", results.toString());
	}

	@Test
	public void timedDialogAndSplashScreenDismissThemselves() throws Exception {
		TimedDialog timed = new TimedDialog(activity, 3000, R.layout.splash);
		timed.show();
		// The given layout fills the dialog's content, with an ImageView as its first child.
		assertTrue(((ViewGroup) timed.findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
		// At 2900 ms of the 3000 ms timeout the dialog is still up; 200 ms more, at 3100 ms, it
		// has closed.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertTrue(timed.isShowing());
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertFalse(timed.isShowing());

		SplashScreen splash = new SplashScreen(activity, 1000, R.layout.splash);
		Semaphore loaded = new Semaphore(0);
		splash.addWaitCondition(loaded);
		splash.show();
		// The 1000 ms timer has passed, but the splash stays up because loaded has no permit; the
		// sleep gives the waiting background work time to run.
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		assertTrue(splash.isShowing());
		// Releasing the one permit the splash waits for lets it dismiss.
		loaded.release();
		LocalServer.waitFor(() -> !splash.isShowing());
		assertFalse(splash.isShowing());
		SplashScreen second = new SplashScreen(activity, 1000, R.layout.splash);
		second.show();
		// A splash was already displayed in this process, so a second one does not show.
		assertFalse(second.isShowing());
	}

	@Test
	public void aSplashDismissedBeforeItsTimerLeavesBackgroundWorkRunning() throws Exception {
		SplashScreen splash = new SplashScreen(activity, 1000, R.layout.splash);
		Semaphore loaded = new Semaphore(0);
		splash.addWaitCondition(loaded);
		splash.show();
		// Dismissed before its timer and before its condition is met.
		splash.dismiss();
		loaded.release();
		LocalServer.waitFor(() -> !splash.isShowing());
		ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
		// The task still runs after the splash's timer has passed, so the splash's waiting does
		// not block AsyncTask's shared executor.
		AsyncTask.execute(() -> results.add("ran"));
		LocalServer.waitFor(() -> !results.isEmpty());
		assertEquals("[ran]", results.toString());
	}
}
