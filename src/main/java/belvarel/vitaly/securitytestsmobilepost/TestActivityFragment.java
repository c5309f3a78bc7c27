/*
 * Runs a two-answer test screen over the shared test held in GlobalSettings.getCurrentTest(). It
 * works in three modes chosen by GlobalSettings.getTestType(): 0 steps through a finished test
 * showing right and wrong answers, 1 asks questions with no feedback, and 2 asks questions and,
 * when GlobalSettings.isResultShow() is on, reveals the verdict before moving on. The 1-based
 * currentNum picks the question, and each question's userResult (0 none, 1 first button, 2
 * second), trueResult and isResultShow flag are read and written in place, so a rebuilt view can
 * restore them. onCreateView wires views and listeners, then setQuestion fills the texts,
 * setStartView restores colours and updateFont applies the saved text size. On the last question
 * the next button calls endTest, which scores the test and hands control back to
 * TestActivity.selectFragment(false).
 */
package belvarel.vitaly.securitytestsmobilepost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A support-library Fragment whose test state lives entirely in GlobalSettings; its own fields
 * hold only views, dialogs and a request code.
 */
public class TestActivityFragment extends Fragment {

    /**
     * Header line "Вопрос N из M" ("Question N of M"), written by setQuestion.
     */
    TextView zagolovokText;
    TextView questionText;
    /**
     * Bound to R.id.helpView and made visible only in review mode, where it shows the error count
     * and percentage.
     */
    TextView resultText;
    /**
     * Verdict label inside isTrueLayout: true_text on green or false_text on red.
     */
    TextView isTrueText;
    TextView themeText;
    /**
     * Scrolled back to the top by setQuestion, so each question starts at its beginning.
     */
    ScrollView scroll;
    /**
     * Only setError changes this button's visibility and layout params, and its listener steps
     * currentNum back and redraws through setError.
     */
    Button prevBtn;
    Button nextBtn;
    /**
     * The first button maps to userResult 1 and answer key 1, the second to 2. Background colours
     * encode state: choose_color is unselected, blue_color is the chosen answer and green_color is
     * the correct answer once revealed.
     */
    Button firstBtn;
    Button secondBtn;
    /**
     * Restart confirmation, kept so onPause can dismiss it.
     */
    AlertDialog questAlert;
    FrameLayout isTrueLayout;
    /**
     * Request code given to ChooseDialog with setTargetFragment and checked in onActivityResult.
     */
    private static final int CHOOSE_REQUEST = 1;
    /**
     * Last font chooser shown, kept so onPause can dismiss it.
     */
    ChooseDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        // Hides the app icon and shows the up arrow; the up press arrives as android.R.id.home and
        // onOptionsItemSelected turns it into a back press.
        if(activity.getSupportActionBar()!=null) {
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
            activity.getSupportActionBar().setIcon(null);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        GlobalSettings.setTestFragment(R.integer.TEST_FRAGMENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_test, container, false);
        nextBtn=view.findViewById(R.id.nextBtn);
        // What the next button does depends on the mode. In review it steps forward, in mode 1 it
        // advances or finishes, and in mode 2 with result display on, the first press reveals the
        // verdict and a second press advances.
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (GlobalSettings.getTestType()){
                    case 0:
                        // Review mode does no bounds check here. What stops further steps is
                        // setError hiding this button when the question's position equals the list
                        // size.
                        GlobalSettings.getCurrentTest().setCurrentNum(GlobalSettings.getCurrentTest().getCurrentNum()+1);
                        // setError redraws the question, its verdict and the navigation buttons
                        // for the new index.
                        setError();
                        break;
                    case 1:
                        // currentNum and the configured count are boxed values compared with
                        // equals. For example, with count 20, a press on question 20 calls endTest
                        // instead of moving to 21.
                        if(!GlobalSettings.getCurrentTest().getCurrentNum().equals(GlobalSettings.getCurrentTest().getConfig().getCount())) {
                            GlobalSettings.getCurrentTest().setCurrentNum(GlobalSettings.getCurrentTest().getCurrentNum()+1);
                            // Colours are reset and next is hidden so the new question starts
                            // unanswered; choosing an answer shows next again.
                            firstBtn.setBackgroundResource(R.color.choose_color);
                            secondBtn.setBackgroundResource(R.color.choose_color);
                            nextBtn.setVisibility(View.GONE);
                            setQuestion();
                        }
                        else{
                            endTest();
                        }
                        break;
                    case 2:
                        if(!GlobalSettings.getCurrentTest().getCurrentNum().equals(GlobalSettings.getCurrentTest().getConfig().getCount())) {
                            // With result display on, each question takes two presses. The first
                            // press reveals the verdict and sets the question's flag; the second
                            // press, seeing the flag, advances.
                            if(GlobalSettings.isResultShow()){
                                // The verdict for this question is already shown, so this press
                                // advances.
                                if(GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).isResultShow()){
                                    firstBtn.setBackgroundResource(R.color.choose_color);
                                    secondBtn.setBackgroundResource(R.color.choose_color);
                                    nextBtn.setVisibility(View.GONE);
                                    isTrueLayout.setVisibility(View.GONE);
                                    GlobalSettings.getCurrentTest().setCurrentNum(GlobalSettings.getCurrentTest().getCurrentNum()+1);
                                    setQuestion();
                                }
                                else{
                                    // Reveal step: a correct answer gets only the green verdict,
                                    // while a wrong one also paints the correct button green.
                                    if(GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getUserResult()==GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getTrueResult()){
                                        // The text changes from is_true_text to next_btn, since
                                        // the next press moves on.
                                        nextBtn.setText(getString(R.string.next_btn));
                                        isTrueLayout.setVisibility(View.VISIBLE);
                                        isTrueText.setText(getString(R.string.true_text));
                                        isTrueText.setBackgroundResource(R.color.green_color);
                                    }
                                    else{
                                        // A trueResult of 1 paints the first button; any other
                                        // value paints the second.
                                        if(GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getTrueResult()==1){
                                            firstBtn.setBackgroundResource(R.color.green_color);
                                        }
                                        else{
                                            secondBtn.setBackgroundResource(R.color.green_color);
                                        }
                                        nextBtn.setText(getString(R.string.next_btn));
                                        isTrueLayout.setVisibility(View.VISIBLE);
                                        isTrueText.setText(getString(R.string.false_text));
                                        isTrueText.setBackgroundResource(R.color.red_color);
                                    }
                                    // Marks the reveal as done. setStartView reads this flag to
                                    // redraw the verdict, and the answer buttons refuse changes
                                    // while it is set.
                                    GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum() - 1).setIsResultShow(true);
                                }
                            }
                            else{
                                firstBtn.setBackgroundResource(R.color.choose_color);
                                secondBtn.setBackgroundResource(R.color.choose_color);
                                nextBtn.setVisibility(View.GONE);
                                GlobalSettings.getCurrentTest().setCurrentNum(GlobalSettings.getCurrentTest().getCurrentNum()+1);
                                setQuestion();
                            }
                        }
                        else{
                            if(GlobalSettings.isResultShow()){
                                if(GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).isResultShow()){
                                    endTest();
                                }
                                else{
                                    if(GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getUserResult()==GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getTrueResult()){
                                        nextBtn.setText(getString(R.string.next_btn));
                                        isTrueLayout.setVisibility(View.VISIBLE);
                                        isTrueText.setText(getString(R.string.true_text));
                                        isTrueText.setBackgroundResource(R.color.green_color);
                                    }
                                    else{
                                        if(GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getTrueResult()==1){
                                            firstBtn.setBackgroundResource(R.color.green_color);
                                        }
                                        else{
                                            secondBtn.setBackgroundResource(R.color.green_color);
                                        }
                                        nextBtn.setText(getString(R.string.next_btn));
                                        isTrueLayout.setVisibility(View.VISIBLE);
                                        isTrueText.setText(getString(R.string.false_text));
                                        isTrueText.setBackgroundResource(R.color.red_color);
                                    }
                                    GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum() - 1).setIsResultShow(true);
                                }
                            }
                            else{
                                // Without result display, the last press ends the test at once.
                                endTest();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        prevBtn=view.findViewById(R.id.prevBtn);
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one question. setError is the only code here that shows this button,
                // and it redraws the review state for the new index.
                GlobalSettings.getCurrentTest().setCurrentNum(GlobalSettings.getCurrentTest().getCurrentNum()-1);
                setError();
            }
        });
        firstBtn=view.findViewById(R.id.firstBtn);
        firstBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 0 falls through to default, so in review the answer buttons do nothing.
                switch (GlobalSettings.getTestType()){
                    case 1:
                        // Pressing the already-chosen first button clears the answer to 0 and
                        // hides next. Otherwise it selects 1, un-highlights the second button and
                        // shows next.
                        if(GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getUserResult()==1){
                            GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).setUserResult(0);
                            firstBtn.setBackgroundResource(R.color.choose_color);
                            nextBtn.setVisibility(View.GONE);
                        }
                        else{
                            GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).setUserResult(1);
                            firstBtn.setBackgroundResource(R.color.blue_color);
                            secondBtn.setBackgroundResource(R.color.choose_color);
                            nextBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        // Mode 2 repeats the toggle, but with result display on it is ignored once
                        // this question's verdict is shown, so a revealed answer cannot change.
                        if(GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getUserResult()==1){
                            if(GlobalSettings.isResultShow()){
                                if(!GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).isResultShow()){
                                    GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).setUserResult(0);
                                    firstBtn.setBackgroundResource(R.color.choose_color);
                                    nextBtn.setVisibility(View.GONE);
                                }
                            }
                            else{
                                GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).setUserResult(0);
                                firstBtn.setBackgroundResource(R.color.choose_color);
                                nextBtn.setVisibility(View.GONE);
                            }
                        }
                        else{
                            if(GlobalSettings.isResultShow()){
                                if(!GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).isResultShow()){
                                    GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).setUserResult(1);
                                    firstBtn.setBackgroundResource(R.color.blue_color);
                                    secondBtn.setBackgroundResource(R.color.choose_color);
                                    // next reads is_true_text because its next press reveals the
                                    // verdict rather than advancing.
                                    nextBtn.setText(getString(R.string.is_true_text));
                                    nextBtn.setVisibility(View.VISIBLE);
                                }
                            }else{
                                GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).setUserResult(1);
                                firstBtn.setBackgroundResource(R.color.blue_color);
                                secondBtn.setBackgroundResource(R.color.choose_color);
                                nextBtn.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        secondBtn=view.findViewById(R.id.secondBtn);
        secondBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (GlobalSettings.getTestType()){
                    case 1:
                        // Mirror of the first button's handler, using code 2.
                        if(GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getUserResult()==2){
                            GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).setUserResult(0);
                            secondBtn.setBackgroundResource(R.color.choose_color);
                            nextBtn.setVisibility(View.GONE);
                        }
                        else{
                            GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).setUserResult(2);
                            secondBtn.setBackgroundResource(R.color.blue_color);
                            firstBtn.setBackgroundResource(R.color.choose_color);
                            nextBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 2:
                        // Same lock as for the first button: with result display on, a revealed
                        // answer is not cleared.
                        if(GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getUserResult()==2){
                            if(GlobalSettings.isResultShow()){
                                if(!GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).isResultShow()){
                                    GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).setUserResult(0);
                                    secondBtn.setBackgroundResource(R.color.choose_color);
                                    nextBtn.setVisibility(View.GONE);
                                }
                            }
                            else{
                                GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).setUserResult(0);
                                secondBtn.setBackgroundResource(R.color.choose_color);
                                nextBtn.setVisibility(View.GONE);
                            }
                        }
                        else{
                            if(GlobalSettings.isResultShow()){
                                if(!GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).isResultShow()){
                                    // Selecting the second answer resets the first button's
                                    // colour, so only one answer is ever highlighted blue.
                                    GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).setUserResult(2);
                                    firstBtn.setBackgroundResource(R.color.choose_color);
                                    secondBtn.setBackgroundResource(R.color.blue_color);
                                    nextBtn.setText(getString(R.string.is_true_text));
                                    nextBtn.setVisibility(View.VISIBLE);
                                }
                            }
                            else{
                                GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).setUserResult(2);
                                firstBtn.setBackgroundResource(R.color.choose_color);
                                secondBtn.setBackgroundResource(R.color.blue_color);
                                nextBtn.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // These views are bound before setQuestion runs below, which writes to them; the listeners
        // only use them later, on clicks.
        zagolovokText=view.findViewById(R.id.zagText);
        resultText=view.findViewById(R.id.helpView);
        questionText=view.findViewById(R.id.questionText);
        isTrueText=view.findViewById(R.id.isTrueText);
        themeText=view.findViewById(R.id.themeText);
        scroll=view.findViewById(R.id.scrollViewWork);
        isTrueLayout=view.findViewById(R.id.isTrueLayout);
        AppCompatActivity activity = (AppCompatActivity)getActivity();
        // Test type: 0 - review of errors, 1 - PP test, 2 - own test
        switch (GlobalSettings.getTestType()){
            case 0:
                setQuestion();
                break;
            case 1:
                // Sets the action-bar title per mode; review mode keeps whatever title the
                // activity already has.
                if(activity.getSupportActionBar()!=null)
                    activity.getSupportActionBar().setTitle(getString(R.string.pp_button));
                setQuestion();
                break;
            case 2:
                if(activity.getSupportActionBar()!=null)
                    activity.getSupportActionBar().setTitle(getString(R.string.my_button));
                setQuestion();
                break;
            default:
                break;
        }
        // setStartView runs after setQuestion so restored colours and verdicts sit on the freshly
        // filled texts. In review mode it calls setError, which fills the question again.
        setStartView();
        // Applied last, to texts that are already filled.
        updateFont();
        return view;
    }

    /**
     * Counts every question whose userResult differs from trueResult, so an unanswered question
     * (userResult 0) counts as an error whenever its trueResult is not 0. Both results are stored
     * on the shared test before TestActivity.selectFragment(false) switches the screen.
     */
    private void endTest(){
        int err=0;
        for (QuestionClass q:GlobalSettings.getCurrentTest().getQuestion()) {
            if(q.getTrueResult()!=q.getUserResult())
                err++;
        }
        GlobalSettings.getCurrentTest().setErrors(err);
        // The double cast keeps the fraction. For example, 3 errors of 20 give 15.0, and 1 of 3
        // gives 33.33… rather than the integer 33.
        GlobalSettings.getCurrentTest().setPercent(100*(double)GlobalSettings.getCurrentTest().getErrors()/GlobalSettings.getCurrentTest().getQuestion().size());
        ((TestActivity)getActivity()).selectFragment(false);
    }

    /**
     * Restores the screen from the stored answer when the view is created, so returning to a
     * question shows the same selection and, in mode 2, the same revealed verdict. For an unknown
     * mode it shows a toast ("Failed to load data for the test") and finishes the activity.
     */
    private void setStartView(){
        switch (GlobalSettings.getTestType()){
            case 0:
                setError();
                break;
            case 1:
                // Mode 1 recolours and shows next only if an answer was chosen; userResult 0
                // leaves the layout's defaults.
                switch (GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getUserResult()){
                    // The same colouring as the first switch in setError.
                    case 1: firstBtn.setBackgroundResource(R.color.blue_color); secondBtn.setBackgroundResource(R.color.choose_color); nextBtn.setVisibility(View.VISIBLE); break;
                    case 2: firstBtn.setBackgroundResource(R.color.choose_color); secondBtn.setBackgroundResource(R.color.blue_color); nextBtn.setVisibility(View.VISIBLE); break;
                    default:break;
                }
                break;
            case 2:
                switch (GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getUserResult()) {
                    case 1:
                        // Verdict already revealed: the user's choice stays blue and the label
                        // repeats the verdict. A wrong choice paints the other button green
                        // directly, without reading trueResult.
                        if (GlobalSettings.isResultShow()) {
                            if (GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum() - 1).isResultShow()) {
                                firstBtn.setBackgroundResource(R.color.blue_color);
                                if (GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum() - 1).getUserResult() == GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum() - 1).getTrueResult()) {
                                    isTrueLayout.setVisibility(View.VISIBLE);
                                    isTrueText.setText(getString(R.string.true_text));
                                    isTrueText.setBackgroundResource(R.color.green_color);
                                } else {
                                    secondBtn.setBackgroundResource(R.color.green_color);
                                    isTrueLayout.setVisibility(View.VISIBLE);
                                    isTrueText.setText(getString(R.string.false_text));
                                    isTrueText.setBackgroundResource(R.color.red_color);
                                }
                                nextBtn.setVisibility(View.VISIBLE);
                                nextBtn.setText(getString(R.string.next_btn));
                            }
                            else{
                                firstBtn.setBackgroundResource(R.color.blue_color);
                                secondBtn.setBackgroundResource(R.color.choose_color);
                                nextBtn.setVisibility(View.VISIBLE);
                                nextBtn.setText(getString(R.string.is_true_text));
                            }
                        }
                        else{
                            firstBtn.setBackgroundResource(R.color.blue_color);
                            secondBtn.setBackgroundResource(R.color.choose_color);
                            nextBtn.setVisibility(View.VISIBLE);
                            nextBtn.setText(getString(R.string.next_btn));
                        }
                        break;
                    case 2:
                        if (GlobalSettings.isResultShow()) {
                            // Mirror of the case above for an answer of 2; a wrong choice paints
                            // the first button green.
                            if (GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum() - 1).isResultShow()) {
                                secondBtn.setBackgroundResource(R.color.blue_color);
                                if (GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum() - 1).getUserResult() == GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum() - 1).getTrueResult()) {
                                    isTrueLayout.setVisibility(View.VISIBLE);
                                    isTrueText.setText(getString(R.string.true_text));
                                    isTrueText.setBackgroundResource(R.color.green_color);
                                } else {
                                    firstBtn.setBackgroundResource(R.color.green_color);
                                    isTrueLayout.setVisibility(View.VISIBLE);
                                    isTrueText.setText(getString(R.string.false_text));
                                    isTrueText.setBackgroundResource(R.color.red_color);
                                }
                                nextBtn.setVisibility(View.VISIBLE);
                                nextBtn.setText(getString(R.string.next_btn));
                            }
                            else{
                                firstBtn.setBackgroundResource(R.color.choose_color);
                                secondBtn.setBackgroundResource(R.color.blue_color);
                                nextBtn.setVisibility(View.VISIBLE);
                                nextBtn.setText(getString(R.string.is_true_text));
                            }
                        }
                        else{
                            firstBtn.setBackgroundResource(R.color.choose_color);
                            secondBtn.setBackgroundResource(R.color.blue_color);
                            nextBtn.setVisibility(View.VISIBLE);
                            nextBtn.setText(getString(R.string.next_btn));
                        }
                        break;
                    default:break;
                }
                break;
            default:
                Toast.makeText(getActivity().getApplicationContext(), "Не удалось загрузить данные для теста", Toast.LENGTH_SHORT).show();
                getActivity().finish();
                break;
        }
    }

    /**
     * Draws the review state for the question at currentNum in order: the user's answer in blue,
     * then setQuestion for the texts, then the verdict, then the navigation buttons. The
     * navigation block runs last so its visibility settings override the VISIBLE set by the first
     * switch.
     */
    private void setError(){
        switch (GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getUserResult()){
            case 1: firstBtn.setBackgroundResource(R.color.blue_color); secondBtn.setBackgroundResource(R.color.choose_color); nextBtn.setVisibility(View.VISIBLE); break;
            case 2: firstBtn.setBackgroundResource(R.color.choose_color); secondBtn.setBackgroundResource(R.color.blue_color); nextBtn.setVisibility(View.VISIBLE); break;
            default:break;
        }
        setQuestion();
        // A correct answer shows only the green label. A wrong one paints the button named by
        // trueResult green, which differs from the user's blue choice.
        if(GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getUserResult()==GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getTrueResult()){
            isTrueLayout.setVisibility(View.VISIBLE);
            isTrueText.setText(getString(R.string.true_text));
            isTrueText.setBackgroundResource(R.color.green_color);
        }
        else{
            if(GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getTrueResult()==1){
                firstBtn.setBackgroundResource(R.color.green_color);
            }
            else{
                secondBtn.setBackgroundResource(R.color.green_color);
            }
            isTrueLayout.setVisibility(View.VISIBLE);
            isTrueText.setText(getString(R.string.false_text));
            isTrueText.setBackgroundResource(R.color.red_color);
        }
        // Navigation compares the question's position with the list size. With 5 questions,
        // position 5 shows only prev at full width, position 1 shows only next, and position 3
        // shows both.
        if(GlobalSettings.getCurrentTest().getQuestion().size()==GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getPosition()){
            // A one-question list is both first and last, so both buttons are hidden.
            if(GlobalSettings.getCurrentTest().getQuestion().size()==1){
                nextBtn.setVisibility(View.GONE);
                prevBtn.setVisibility(View.GONE);
            }else {
                nextBtn.setVisibility(View.GONE);
                // With next gone, prev spans the whole row with no margins; FILL_PARENT is the
                // older name of MATCH_PARENT.
                LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0,0,0,0);
                prevBtn.setLayoutParams(params);
                prevBtn.setVisibility(View.VISIBLE);
            }
        }
        else if(GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getPosition()==1){
            nextBtn.setVisibility(View.VISIBLE);
            prevBtn.setVisibility(View.GONE);
        }
        else{
            nextBtn.setVisibility(View.VISIBLE);
            // Both buttons show: prev gets layout weight 2 and a 4-pixel right margin as the gap
            // before next.
            LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2f);
            params.setMargins(0,0,4,0);
            prevBtn.setLayoutParams(params);
            prevBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the header, the optional theme and error summary, the question text and both answer
     * labels for the question at currentNum. It never touches button colours or visibility, so
     * callers must set those.
     */
    private void setQuestion(){
        // Each question starts scrolled to the top.
        scroll.scrollTo(0,0);
        switch (GlobalSettings.getTestType()){
            case 0:
                // The review header shows the question's own getNum against the configured count,
                // not currentNum.
                zagolovokText.setText("Вопрос "+GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getNum()+" из "+GlobalSettings.getCurrentTest().getConfig().getCount().toString());
                themeText.setVisibility(View.VISIBLE);
                themeText.setText("Тема: "+GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getThemeName());
                resultText.setVisibility(View.VISIBLE);
                resultText.setBackgroundColor(getResources().getColor(R.color.red_color));
                // String.format without a locale uses the device default, so the separator varies.
                // For example, 3 errors at 15.0 shows "Ошибок: 3 (15.00%)" ("Errors: …") or
                // "15,00" with a comma.
                resultText.setText("Ошибок: "+GlobalSettings.getCurrentTest().getErrors().toString()+" ("+String.format("%.2f", GlobalSettings.getCurrentTest().getPercent())+"%)");
                break;
            case 1:
                // Mode 1 shows no theme and leaves themeText as the layout has it.
                zagolovokText.setText("Вопрос "+GlobalSettings.getCurrentTest().getCurrentNum().toString()+" из "+GlobalSettings.getCurrentTest().getConfig().getCount().toString());
                break;
            case 2:
                zagolovokText.setText("Вопрос "+GlobalSettings.getCurrentTest().getCurrentNum().toString()+" из "+GlobalSettings.getCurrentTest().getConfig().getCount().toString());
                themeText.setVisibility(View.VISIBLE);
                themeText.setText("Тема: "+GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getThemeName());
                break;
            default:
                break;
        }
        questionText.setText(GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getText());
        // Answers are looked up with 1 and 2, the same codes that userResult and trueResult use
        // for the first and second button.
        firstBtn.setText(" "+GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getAnswers().get(1));
        secondBtn.setText(" "+GlobalSettings.getCurrentTest().getQuestion().get(GlobalSettings.getCurrentTest().getCurrentNum()-1).getAnswers().get(2));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for the three items handled here; only other items fall through to super.
        boolean handled = true;
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate acts as a back press.
            case android.R.id.home: getActivity().onBackPressed(); break;
            case R.id.font:
                FragmentManager fragmentManager=getActivity().getSupportFragmentManager();
                // The target fragment and CHOOSE_REQUEST let ChooseDialog address its result to
                // onActivityResult here, which checks that code.
                dialog= ChooseDialog.newInstance();
                dialog.setTargetFragment(this, CHOOSE_REQUEST);
                dialog.show(fragmentManager, "CHOOSE_TAG");
                break;
            case R.id.again:
                // Confirmation dialog asking "Start testing again?" with Yes and No buttons.
                AlertDialog.Builder alert=new AlertDialog.Builder(getActivity());
                alert.setTitle("Вопрос:");
                alert.setMessage("Начать тестирование заново?");
                alert.setPositiveButton("Да", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Restart reloads the test for the mode being run. From review (0) it
                        // returns to the mode stored by getOldTestType: 1 reloads the PP test, and
                        // any other value reloads the own test.
                        switch (GlobalSettings.getTestType()){
                            case 0:
                            {if(GlobalSettings.getOldTestType()==1) {
                                GlobalSettings.setTestType(1);
                                // GlobalSettings is updated before selectFragment(true), so any
                                // fragment that reads it, as this one does in onCreateView, sees
                                // the new test.
                                GlobalSettings.setCurrentTest(ServiceClass.getPPTest(getActivity().getApplicationContext()));
                                ((TestActivity) getActivity()).selectFragment(true);
                            }
                            else{
                                GlobalSettings.setTestType(2);
                                GlobalSettings.setCurrentTest(ServiceClass.getMyTest(getActivity().getApplicationContext()));
                                // -1 is treated as unset: 0 is stored and used, so result display
                                // defaults to off, and only a stored 1 turns it on.
                                int resultShow=ServiceClass.getSharedPrefInt("RESULT_SHOW", getActivity().getApplicationContext());
                                if(resultShow==-1){
                                    ServiceClass.setSharedPrefInt("RESULT_SHOW", 0, getActivity().getApplicationContext());
                                    resultShow=0;}
                                GlobalSettings.setIsResultShow(resultShow == 1);
                                ((TestActivity) getActivity()).selectFragment(true);}}
                            break;
                            case 1:
                                GlobalSettings.setTestType(1);
                                GlobalSettings.setCurrentTest(ServiceClass.getPPTest(getActivity().getApplicationContext()));
                                ((TestActivity) getActivity()).selectFragment(true);
                                break;
                            case 2:
                                GlobalSettings.setTestType(2);
                                GlobalSettings.setCurrentTest(ServiceClass.getMyTest(getActivity().getApplicationContext()));
                                // The same RESULT_SHOW handling as the review branch, because mode
                                // 2 depends on isResultShow.
                                int resultShow=ServiceClass.getSharedPrefInt("RESULT_SHOW", getActivity().getApplicationContext());
                                if(resultShow==-1){
                                    ServiceClass.setSharedPrefInt("RESULT_SHOW", 0, getActivity().getApplicationContext());
                                    resultShow=0;}
                                GlobalSettings.setIsResultShow(resultShow == 1);
                                ((TestActivity) getActivity()).selectFragment(true);
                                break;
                            default:break;
                        }
                        dialog.dismiss();
                    }});
                alert.setNegativeButton("Нет", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }});
                // Kept in questAlert so onPause can dismiss it.
                questAlert=alert.create();
                questAlert.show();
                break;
            default: handled = super.onOptionsItemSelected(item); break;
        }
        return handled;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // test_menu supplies the font and again items handled in onOptionsItemSelected.
        inflater.inflate(R.menu.test_menu, menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the font chooser's result is handled, and only with RESULT_OK, so a cancelled
        // choice changes nothing.
        if (requestCode == CHOOSE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // A which of 0, 1 or 2 maps to the platform Small, Medium or Large text
                // appearance, stored as a style id under TEST_FONT. Any other value, including the
                // -1 default, keeps the old setting; updateFont reapplies it either way.
                Integer which = data.getIntExtra("belvarel.vitaly.securitytestsmobilepost.which",-1);
                switch (which){
                    case 0: ServiceClass.setSharedPrefInt("TEST_FONT", android.R.style.TextAppearance_Small, getActivity().getApplicationContext()); break;
                    case 1: ServiceClass.setSharedPrefInt("TEST_FONT", android.R.style.TextAppearance_Medium, getActivity().getApplicationContext()); break;
                    case 2: ServiceClass.setSharedPrefInt("TEST_FONT", android.R.style.TextAppearance_Large, getActivity().getApplicationContext()); break;
                    default:break;
                }
                updateFont();
     }}}

    /**
     * Applies the TEST_FONT style id to the question text and both answer buttons. A value of -1
     * counts as unset, in which case Medium is stored and used.
     */
    private void updateFont(){
        int fontId = ServiceClass.getSharedPrefInt("TEST_FONT", getActivity().getApplicationContext());
        if(fontId!=-1) {
            questionText.setTextAppearance(getActivity().getApplicationContext(), fontId);
            firstBtn.setTextAppearance(getActivity().getApplicationContext(), fontId);
            secondBtn.setTextAppearance(getActivity().getApplicationContext(), fontId);
        }
        else{
            ServiceClass.setSharedPrefInt("TEST_FONT", android.R.style.TextAppearance_Medium, getActivity().getApplicationContext());
            questionText.setTextAppearance(getActivity().getApplicationContext(), android.R.style.TextAppearance_Medium);
            firstBtn.setTextAppearance(getActivity().getApplicationContext(), android.R.style.TextAppearance_Medium);
            secondBtn.setTextAppearance(getActivity().getApplicationContext(), android.R.style.TextAppearance_Medium);
        }
        // setTextAppearance can replace colour and style with the appearance's own, so bold and
        // main_text_color are set after it on every call.
        questionText.setTypeface(Typeface.DEFAULT_BOLD);
        questionText.setTextColor(getResources().getColor(R.color.main_text_color));
        firstBtn.setTextColor(getResources().getColor(R.color.main_text_color));
        secondBtn.setTextColor(getResources().getColor(R.color.main_text_color));
    }

    @Override
    public void onPause(){
        // Dismisses the font chooser and the restart confirmation so neither stays open over the
        // paused screen; a later menu tap creates them again.
        super.onPause();
        if (dialog!=null)  dialog.dismiss();
        if(questAlert!=null) questAlert.dismiss();
    }
}
