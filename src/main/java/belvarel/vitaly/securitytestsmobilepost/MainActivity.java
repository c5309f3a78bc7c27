/*
 * Hosts the main-side screens in one container and switches between them using a fragment id kept
 * in GlobalSettings, so the last selection comes back when the activity is recreated in the same
 * process. Back navigation reads that id: the other screens return to the main screen, and on the
 * main screen back must be pressed twice, the first press only showing a toast.
 */
package belvarel.vitaly.securitytestsmobilepost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity {

    /**
     * Set by the first back press on the main screen, and cleared on resume and whenever the main
     * fragment is selected.
     */
    private boolean isExitEnable = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // Restores the last selected screen, which is the main one in a fresh process.
        selectFragment(GlobalSettings.getSelectedFragment());
    }

    public void selectFragment(int fragmentId) {
        Fragment currentFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Unknown ids fall back to the main fragment, and the stored id is then reset to
        // MAIN_FRAGMENT so back handling sees a known value.
        switch (fragmentId) {
            case R.integer.CHOOSE_FRAGMENT:
                currentFragment = new ChooseActivityFragment();
                GlobalSettings.setSelectedFragment(fragmentId);
                break;
            case R.integer.INFO_FRAGMENT:
                currentFragment = new InfoActivityFragment();
                GlobalSettings.setSelectedFragment(fragmentId);
                break;
            case R.integer.MAIN_FRAGMENT:
                currentFragment = new MainActivityFragment();
                GlobalSettings.setSelectedFragment(fragmentId);
                // Reset so that coming back to the main screen again needs two presses to exit.
                isExitEnable = false;
                break;
            case R.integer.QUESTION_FRAGMENT:
                currentFragment = new QuestionsActivityFragment();
                GlobalSettings.setSelectedFragment(fragmentId);
                break;
            default:
                currentFragment = new MainActivityFragment();
                GlobalSettings.setSelectedFragment(R.integer.MAIN_FRAGMENT);
                break;
        }
        // Replace is not added to the back stack, so back presses are handled only by
        // onBackPressed below.
        fragmentManager.beginTransaction()
                .replace(R.id.fragment, currentFragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        switch (GlobalSettings.getSelectedFragment()) {
            case R.integer.CHOOSE_FRAGMENT:
                selectFragment(R.integer.MAIN_FRAGMENT);
                break;
            case R.integer.INFO_FRAGMENT:
                selectFragment(R.integer.MAIN_FRAGMENT);
                break;
            case R.integer.MAIN_FRAGMENT:
                // The second press in a row on the main screen runs the default back handling.
                if (isExitEnable) {
                    super.onBackPressed();
                } else {
                    isExitEnable = true;
                    Toast.makeText(this.getApplicationContext(), R.string.exit_text, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.integer.QUESTION_FRAGMENT:
                selectFragment(R.integer.MAIN_FRAGMENT);
                break;
            default:
                // An id not listed here gets the default back handling at once.
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A press made before leaving does not count toward exiting after the activity is resumed.
        isExitEnable = false;
    }
}
