/*
 * The test choice: the periodic-check test (type 1), the own test (type 2, which may take up a
 * test saved by TestActivity's back dialog) and the settings. Its menu opens the statistics.
 */
package belvarel.vitaly.securitytestsmobilepost;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

/**
 * The buttons pass the chosen test to TestActivity through GlobalSettings, not through the Intent.
 * Each handler sets the test type and the current test first, and only then calls startTest, which
 * opens an Intent that carries no extras.
 */
public class ChooseActivityFragment extends Fragment {

    /**
     * Holds the resume dialog so that onPause can dismiss it. It stays null until the own-test
     * button finds a saved test.
     */
    AlertDialog alert;

    public ChooseActivityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // used, so neither the statistics item nor the Up arrow handling would work.
        setHasOptionsMenu(true);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            // Hides the app icon and shows the Up arrow, which MainActivityFragment turns off
            // again on the main screen.
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
            activity.getSupportActionBar().setIcon(null);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose, container, false);
        view.findViewById(R.id.ppButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalSettings.setTestType(1);
                // The test type is set before the periodic-check test is built and stored as the
                // current test.
                GlobalSettings.setCurrentTest(ServiceClass.getPPTest(getActivity().getApplicationContext()));
                startTest();
            }
        });
        view.findViewById(R.id.myButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string means no test is saved, and a new own test starts without
                // asking.
                final String savedTest = ServiceClass.getSharedPrefString(GlobalSettings.SAVE_TEST, getActivity().getApplicationContext());
                if (savedTest.equals("")) {
                    startMyTest(ServiceClass.getMyTest(getActivity().getApplicationContext()));
                    return;
                }
                AlertDialog.Builder alertBld = new AlertDialog.Builder(getActivity());
                alertBld.setTitle("Вопрос:");
                alertBld.setMessage(R.string.continue_test_text);
                alertBld.setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // The saved test is cleared before it is resumed, so it is not offered
                        // again. Pressing No leaves SAVE_TEST unchanged, so the same offer returns
                        // on the next press.
                        ServiceClass.setSharedPrefString(GlobalSettings.SAVE_TEST, "", getActivity().getApplicationContext());
                        // Gson rebuilds the TestClass from the stored JSON; fields missing from
                        // the JSON keep their defaults.
                        startMyTest(new Gson().fromJson(savedTest, TestClass.class));
                    }
                });
                alertBld.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // No builds a fresh own test from the current settings but keeps the saved
                        // one.
                        startMyTest(ServiceClass.getMyTest(getActivity().getApplicationContext()));
                    }
                });
                // Kept in the field so that onPause can close it if the screen is left while it
                // shows.
                alert = alertBld.create();
                alert.show();
            }
        });
        view.findViewById(R.id.settingsButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingsActivity.class));
            }
        });
        return view;
    }

    /**
     * RESULT_SHOW that was never stored defaults to 0 and is saved, as the test screen does.
     */
    private void startMyTest(TestClass test) {
        GlobalSettings.setTestType(2);
        GlobalSettings.setCurrentTest(test);
        int resultShow = ServiceClass.getSharedPrefInt(GlobalSettings.RESULT_SHOW, getActivity().getApplicationContext());
        if (resultShow == -1) {
            ServiceClass.setSharedPrefInt(GlobalSettings.RESULT_SHOW, 0, getActivity().getApplicationContext());
            resultShow = 0;
        }
        // Only a stored value of 1 turns results on: 0, or any other value, gives false.
        GlobalSettings.setIsResultShow(resultShow == 1);
        startTest();
    }

    /**
     * FinishActivityFragment leaves RESULT_FRAGMENT behind, so the test screen is chosen again
     * before TestActivity starts.
     */
    private void startTest() {
        GlobalSettings.setTestFragment(R.integer.TEST_FRAGMENT);
        startActivity(new Intent(getActivity(), TestActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up is handled as Back, so the activity's back handling decides which screen
                // comes next.
                getActivity().onBackPressed();
                return true;
            case R.id.statistic:
                startActivity(new Intent(getActivity(), StatisticActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.choose_menu, menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes a resume dialog still on screen when the fragment pauses, so it does not remain
        // after the screen is left.
        if (alert != null) {
            alert.dismiss();
        }
    }
}
