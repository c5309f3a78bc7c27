/*
 * Shows the result screen after a test run and adds that run to the stored statistics. When the
 * view is created it loads the statistic object through ServiceClass, picks the category for the
 * current test type (1 or 2), adds a pass or fail and a finish to it, tallies right and wrong
 * answers per theme, then writes the whole object back, once for each test run. It then fills the
 * result texts and the action button from the current test in GlobalSettings. The button's handler
 * rewrites that shared state (test type, current test, question list) before asking the host
 * TestActivity to switch fragments, so the host must be a TestActivity, which is also cast to
 * AppCompatActivity.
 */
package belvarel.vitaly.securitytestsmobilepost;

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
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class FinishActivityFragment extends Fragment {
    // The test run last written to the statistics, so that a recreated view does not count it again.
    private static TestClass countedTest;

    public FinishActivityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu and onOptionsItemSelected below are never called for
        // this fragment.
        setHasOptionsMenu(true);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
            activity.getSupportActionBar().setIcon(null);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Stores the result fragment's id as the TestFragment value in GlobalSettings.
        GlobalSettings.setTestFragment(R.integer.RESULT_FRAGMENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_finish, container, false);
        // The statistic update from here to the save below runs every time the view is created, but
        // it is saved only the first time for each test run.
        StatisticClass statisticClass = ServiceClass.getJsonStatisticClass(this.getActivity().getApplicationContext());
        // Used only when the test type is neither 1 nor 2; its counts are then updated but never
        // stored, because the write-back below handles types 1 and 2 only.
        CategoryClass categoryClass = new CategoryClass();
        if (GlobalSettings.getTestType() == 1) {
            categoryClass = statisticClass.getPpClass();
            // Type 1 passes with at most one error: 0 or 1 errors add one to the true count, and 2
            // errors add one to the false count instead.
            categoryClass.setTrueCount(categoryClass.getTrueCount() + (GlobalSettings.getCurrentTest().getErrors() > 1 ? 0 : 1));
            categoryClass.setFalseCount(categoryClass.getFalseCount() + (GlobalSettings.getCurrentTest().getErrors() > 1 ? 1 : 0));
        } else if (GlobalSettings.getTestType() == 2) {
            categoryClass = statisticClass.getMyClass();
            // Type 2 passes while the error percent is at most 10: 10.0 counts as a pass, 10.5 as
            // a fail.
            categoryClass.setTrueCount(categoryClass.getTrueCount() + (GlobalSettings.getCurrentTest().getPercent() > 10 ? 0 : 1));
            categoryClass.setFalseCount(categoryClass.getFalseCount() + (GlobalSettings.getCurrentTest().getPercent() > 10 ? 1 : 0));
        }
        // The finish count grows on every run, pass or fail.
        categoryClass.setFinishCount(categoryClass.getFinishCount() + 1);
        // Theme numbers 1 to 7 each map to one ThemeEnum, and any other number is skipped. A
        // question adds a true to its theme when the user's result equals the right result,
        // otherwise an error. Every ThemeClass with the matching enum is updated, so a duplicate
        // entry would be counted twice.
        for (QuestionClass qClass : GlobalSettings.getCurrentTest().getQuestion()) {
            switch (qClass.getTheme()) {
                case 1:
                    for (ThemeClass t : categoryClass.getThemeClasses()) {
                        if (t.getThemeEnum() == ThemeEnum.fz_gun) {
                            t.setErrors(t.getErrors() + (qClass.getTrueResult() == qClass.getUserResult() ? 0 : 1));
                            t.setTrues(t.getTrues() + (qClass.getTrueResult() == qClass.getUserResult() ? 1 : 0));
                        }
                    }
                    break;
                case 2:
                    for (ThemeClass t : categoryClass.getThemeClasses()) {
                        if (t.getThemeEnum() == ThemeEnum.uk) {
                            t.setErrors(t.getErrors() + (qClass.getTrueResult() == qClass.getUserResult() ? 0 : 1));
                            t.setTrues(t.getTrues() + (qClass.getTrueResult() == qClass.getUserResult() ? 1 : 0));
                        }
                    }
                    break;
                case 3:
                    for (ThemeClass t : categoryClass.getThemeClasses()) {
                        if (t.getThemeEnum() == ThemeEnum.koap) {
                            t.setErrors(t.getErrors() + (qClass.getTrueResult() == qClass.getUserResult() ? 0 : 1));
                            t.setTrues(t.getTrues() + (qClass.getTrueResult() == qClass.getUserResult() ? 1 : 0));
                        }
                    }
                    break;
                case 4:
                    for (ThemeClass t : categoryClass.getThemeClasses()) {
                        if (t.getThemeEnum() == ThemeEnum.tth) {
                            t.setErrors(t.getErrors() + (qClass.getTrueResult() == qClass.getUserResult() ? 0 : 1));
                            t.setTrues(t.getTrues() + (qClass.getTrueResult() == qClass.getUserResult() ? 1 : 0));
                        }
                    }
                    break;
                case 5:
                    for (ThemeClass t : categoryClass.getThemeClasses()) {
                        if (t.getThemeEnum() == ThemeEnum.med) {
                            t.setErrors(t.getErrors() + (qClass.getTrueResult() == qClass.getUserResult() ? 0 : 1));
                            t.setTrues(t.getTrues() + (qClass.getTrueResult() == qClass.getUserResult() ? 1 : 0));
                        }
                    }
                    break;
                case 6:
                    for (ThemeClass t : categoryClass.getThemeClasses()) {
                        if (t.getThemeEnum() == ThemeEnum.fz_post) {
                            t.setErrors(t.getErrors() + (qClass.getTrueResult() == qClass.getUserResult() ? 0 : 1));
                            t.setTrues(t.getTrues() + (qClass.getTrueResult() == qClass.getUserResult() ? 1 : 0));
                        }
                    }
                    break;
                case 7:
                    for (ThemeClass t : categoryClass.getThemeClasses()) {
                        if (t.getThemeEnum() == ThemeEnum.post) {
                            t.setErrors(t.getErrors() + (qClass.getTrueResult() == qClass.getUserResult() ? 0 : 1));
                            t.setTrues(t.getTrues() + (qClass.getTrueResult() == qClass.getUserResult() ? 1 : 0));
                        }
                    }
                    break;
            }
        }
        // The updated category goes back into the statistic object before saving; for other test
        // types the loaded object is saved unchanged.
        if (GlobalSettings.getTestType() == 1) {
            statisticClass.setPpClass(categoryClass);
        } else if (GlobalSettings.getTestType() == 2) {
            statisticClass.setMyClass(categoryClass);
        }
        if (countedTest != GlobalSettings.getCurrentTest()) {
            countedTest = GlobalSettings.getCurrentTest();
            ServiceClass.setJsonStatisticClass(statisticClass, getActivity().getApplicationContext());
        }
        Button viewError = view.findViewById(R.id.viewErrorButton);
        viewError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored value of -1 means the preference was never set; it is then saved as 1,
                // so showing errors only is the default.
                int showError = ServiceClass.getSharedPrefInt(GlobalSettings.ERROR_SHOW, FinishActivityFragment.this.getActivity().getApplicationContext());
                if (showError == -1) {
                    ServiceClass.setSharedPrefInt(GlobalSettings.ERROR_SHOW, 1, FinishActivityFragment.this.getActivity().getApplicationContext());
                    showError = 1;
                }
                // With errors and showError 1, the question list is cut to the wrongly answered
                // ones and renumbered from 1. For example, wrong answers at positions 3 and 7
                // become positions 1 and 2. The full list is no longer held by the current test
                // after this.
                if (GlobalSettings.getCurrentTest().getErrors() != 0) {
                    if (showError == 1) {
                        List<QuestionClass> questions = new ArrayList<>();
                        int position = 1;
                        for (QuestionClass q : GlobalSettings.getCurrentTest().getQuestion()) {
                            if (q.getUserResult() != q.getTrueResult()) {
                                q.setPosition(position);
                                questions.add(q);
                                position++;
                            }
                        }
                        GlobalSettings.getCurrentTest().setQuestion(questions);
                    }
                    // In both error cases the old type is kept in oldTestType, the type is set to
                    // 0 and the test restarts at question 1 before the fragment switch.
                    GlobalSettings.setOldTestType(GlobalSettings.getTestType());
                    GlobalSettings.setTestType(0);
                    GlobalSettings.getCurrentTest().setCurrentNum(1);
                    ((TestActivity)getActivity()).selectFragment(true);
                } else if (showError == 1) {
                    // No errors and showError 1: a new test of the same type is loaded, from
                    // getPPTest for type 1 or getMyTest for type 2. Any other type does nothing on
                    // click.
                    switch (GlobalSettings.getTestType()) {
                        case 1:
                            GlobalSettings.setTestType(1);
                            GlobalSettings.setCurrentTest(ServiceClass.getPPTest(getActivity().getApplicationContext()));
                            ((TestActivity)getActivity()).selectFragment(true);
                            break;
                        case 2:
                            GlobalSettings.setTestType(2);
                            GlobalSettings.setCurrentTest(ServiceClass.getMyTest(getActivity().getApplicationContext()));
                            // RESULT_SHOW defaults to 0 when unset, and isResultShow becomes true
                            // only when the stored value is 1.
                            int resultShow = ServiceClass.getSharedPrefInt(GlobalSettings.RESULT_SHOW, getActivity().getApplicationContext());
                            if (resultShow == -1) {
                                ServiceClass.setSharedPrefInt(GlobalSettings.RESULT_SHOW, 0, getActivity().getApplicationContext());
                                resultShow = 0;
                            }
                            GlobalSettings.setIsResultShow(resultShow == 1);
                            ((TestActivity)getActivity()).selectFragment(true);
                            break;
                    }
                } else {
                    // No errors and showError not 1: the whole question list is stepped through
                    // again in type 0 mode.
                    GlobalSettings.setOldTestType(GlobalSettings.getTestType());
                    GlobalSettings.setTestType(0);
                    GlobalSettings.getCurrentTest().setCurrentNum(1);
                    ((TestActivity)getActivity()).selectFragment(true);
                }
            }
        });
        TextView resultText = view.findViewById(R.id.finishResultText);
        TextView errorsText = view.findViewById(R.id.errorsFinishText);
        TextView smallText = view.findViewById(R.id.smallFinishText);
        // Only types 0, 1 and 2 are shown; any other value shows a toast and closes the activity.
        if (GlobalSettings.getTestType() == 0 || GlobalSettings.getTestType() == 1 || GlobalSettings.getTestType() == 2) {
            if (GlobalSettings.getTestType() == 1) {
                // Uses the same threshold as the statistics: more than one error fails.
                if (GlobalSettings.getCurrentTest().getErrors() > 1) {
                    resultText.setText("НЕ ЗАЧЁТ*");
                    resultText.setBackgroundColor(getResources().getColor(R.color.red_color));
                    errorsText.setBackgroundColor(getResources().getColor(R.color.red_advanced_color));
                } else {
                    resultText.setText("ЗАЧЁТ*");
                    resultText.setBackgroundColor(getResources().getColor(R.color.green_color));
                    errorsText.setBackgroundColor(getResources().getColor(R.color.green_advanced_color));
                }
                smallText.setText(getResources().getString(R.string.small_result_text));
            } else {
                // Correct count is question count minus errors, and the percent shown is 100 minus
                // the error percent. With 20 questions, 3 errors and 15 percent this gives 17
                // (85.00%). String.format uses the default locale, so the decimal separator may be
                // a comma.
                resultText.setText("Верных ответов: " +
                        Integer.toString(GlobalSettings.getCurrentTest().getQuestion().size() - GlobalSettings.getCurrentTest().getErrors()) +
                        " (" + String.format("%.2f", 100 - GlobalSettings.getCurrentTest().getPercent()) + "%)*");
                // Types 0 and 2 both use the 10 percent threshold for the colours.
                if (GlobalSettings.getCurrentTest().getPercent() > 10) {
                    resultText.setBackgroundColor(getResources().getColor(R.color.red_color));
                    errorsText.setBackgroundColor(getResources().getColor(R.color.red_advanced_color));
                } else {
                    resultText.setBackgroundColor(getResources().getColor(R.color.green_color));
                    errorsText.setBackgroundColor(getResources().getColor(R.color.green_advanced_color));
                }
                // The theme text from the test is appended directly after the colon.
                smallText.setText("* " + "количество вопросов в данном тесте - " + Integer.toString(GlobalSettings.getCurrentTest().getQuestion().size()) +
                        ". Использовались следующие темы:"+GlobalSettings.getCurrentTest().getThemeText());
            }
            // This errors line is shown for every type.
            errorsText.setText("Ошибок: " + Integer.toString(GlobalSettings.getCurrentTest().getErrors()) + " (" + String.format("%.2f", GlobalSettings.getCurrentTest().getPercent()) + "%)");
            // The label follows the click handler's branches: with errors it offers the error
            // review; with none it reads ERROR_SHOW with the same default of 1, so 1 means a
            // restart and anything else means a review of all questions.
            if (GlobalSettings.getCurrentTest().getErrors() == 0) {
                int showError = ServiceClass.getSharedPrefInt(GlobalSettings.ERROR_SHOW, this.getActivity().getApplicationContext());
                if (showError == -1) {
                    ServiceClass.setSharedPrefInt(GlobalSettings.ERROR_SHOW, 1, this.getActivity().getApplicationContext());
                    showError = 1;
                }
                if (showError != 1) {
                    viewError.setText("Просмотр вопросов");
                } else {
                    viewError.setText("Начать заново");
                }
            } else {
                viewError.setText("Просмотр ошибок");
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Не удалось загрузить данные для теста", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
        // A new ad request is made each time the view is created.
        AdView mAdView = view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up goes through the activity's own back handling.
                getActivity().onBackPressed();
                break;
            case R.id.statistic:
                Intent intent = new Intent(getActivity(), StatisticActivity.class);
                startActivity(intent);
                break;
            default:
                // Items not handled here fall back to the default handling, whose result is
                // returned.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The inflated menu must contain R.id.statistic for the statistics case above to be
        // reachable.
        inflater.inflate(R.menu.choose_menu, menu);
    }
}
