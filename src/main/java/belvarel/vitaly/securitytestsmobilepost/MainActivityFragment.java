/*
 * The main screen: buttons to the test choice, the question browser and the info screen, each
 * selected through MainActivity. The other screens turn the action bar's Up arrow on; this one
 * turns it off again.
 */
package belvarel.vitaly.securitytestsmobilepost;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MainActivityFragment extends Fragment {

    public MainActivityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            activity.getSupportActionBar().setTitle(R.string.app_name);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        setSelectListener(view, R.id.testButton, R.integer.CHOOSE_FRAGMENT);
        setSelectListener(view, R.id.questionsButton, R.integer.QUESTION_FRAGMENT);
        setSelectListener(view, R.id.infoButton, R.integer.INFO_FRAGMENT);
        return view;
    }

    private void setSelectListener(View view, int buttonId, final int fragmentId) {
        view.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).selectFragment(fragmentId);
            }
        });
    }
}
