/*
 * Tests of MainActivity's screen switching. Each builds the activity, clicks through the main
 * screen's buttons, and reads the fragment in R.id.fragment once the looper is idle. They cover
 * the ad banner, Back and Up returning to the main screen, the info text, and the two-step Back
 * exit from the main screen.
 */
package belvarel.vitaly.securitytestsmobilepost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTestCase {

    private static Fragment shown(MainActivity activity) {
        // Idles first, because fragment changes are posted and not yet committed right after a
        // click.
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Test
    public void startShowsMainScreenAndBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof MainActivityFragment);
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
    }

    @Test
    public void mainScreenLeadsToEachScreenAndBackReturns() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.testButton);
        assertTrue(shown(activity) instanceof ChooseActivityFragment);
        // Back from the test choice and from the question browser restores the main screen rather
        // than leaving the activity.
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof MainActivityFragment);
        click(activity, R.id.questionsButton);
        assertTrue(shown(activity) instanceof QuestionsActivityFragment);
        activity.onBackPressed();
        assertTrue(shown(activity) instanceof MainActivityFragment);
        click(activity, R.id.infoButton);
        assertTrue(shown(activity) instanceof InfoActivityFragment);
        // On the info screen Up is routed through Back and lands on the main screen as well.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(shown(activity) instanceof MainActivityFragment);
    }

    @Test
    public void infoScreenShowsTheInformationText() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.infoButton);
        // The info text is the first child of the info fragment's root view.
        TextView info = (TextView) ((ViewGroup) shown(activity).getView()).getChildAt(0);
        assertEquals(activity.getString(R.string.info_text), info.getText().toString());
    }

    @Test
    public void firstBackOnMainScreenWarnsAndSecondExits() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first Back only shows the exit toast and keeps the activity open; the second one
        // finishes it.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_text), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
