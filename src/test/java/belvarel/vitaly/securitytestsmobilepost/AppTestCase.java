/*
 * Base for the Robolectric tests. Before each test it resets the values that GlobalSettings keeps
 * across the process through static calls, so one test's screen, test type or current test cannot
 * reach the next. It also makes AsyncTasks run in place. The helpers build activities, drain the
 * main looper after clicks and dialog buttons, and follow the Intent an activity started.
 */
package belvarel.vitaly.securitytestsmobilepost;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Puts the process-wide state back as a fresh process has it, and runs tasks in place. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void resetProcessState() {
        GlobalSettings.setSelectedFragment(R.integer.MAIN_FRAGMENT);
        GlobalSettings.setTestFragment(R.integer.TEST_FRAGMENT);
        GlobalSettings.setTestType(-1);
        GlobalSettings.setOldTestType(-1);
        GlobalSettings.setCurrentTest(new TestClass());
        GlobalSettings.setIsResultShow(false);
        // AsyncTasks run synchronously on the calling thread, so their results are ready when
        // idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static void idle() {
        // Runs everything posted to the main looper, such as fragment transactions and click
        // follow-ups, so the assertions see the finished state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static MainActivity choiceScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Goes straight to the test choice through MainActivity, skipping the main screen's
        // button.
        activity.selectFragment(R.integer.CHOOSE_FRAGMENT);
        idle();
        return activity;
    }

    /** Builds the TestActivity that the given activity started last, as the system would. */
    static TestActivity startedTest(Activity from) {
        // getNextStartedActivity removes the Intent it returns, so each call yields the next
        // started activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), intent.getComponent().getClassName());
        TestActivity activity = Robolectric.buildActivity(TestActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** Presses a button (AlertDialog.BUTTON_POSITIVE, ...) of the dialog shown last. */
    static void answerDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // getButton only returns a button once the dialog is showing, as it is here.
        dialog.getButton(which).performClick();
        idle();
    }
}
