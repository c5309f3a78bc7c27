/*
 * Shows the questions of one chosen theme in an expandable list, with a search field that filters
 * them. Choosing a theme in the spinner hides the list, disables the controls and starts a
 * background task. That task loads the theme's questions and builds the adapter. Back on the UI
 * thread it attaches the adapter, reapplies any search text, expands every group, shows the count
 * and re-enables the controls. The font menu item opens a dialog targeted back at this fragment;
 * its result stores a text appearance in shared preferences and redraws the list.
 */
package belvarel.vitaly.securitytestsmobilepost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class QuestionsActivityFragment extends Fragment {

    private TextView countText;
    private ImageButton clearButton;
    private ImageButton upDownButton;
    private Spinner themesSpinner;
    private EditText searchEdit;
    private LoadQuestionsThread thread;
    private Menu mMenu;
    private RelativeLayout progressLayout;
    /**
     * Spinner position of the current theme; the background task reads this field when it runs to
     * pick which questions to load.
     */
    private int themeNum = 0;
    /**
     * Request code given to the font dialog as its target request code and checked again in
     * onActivityResult.
     */
    private static final int CHOOSE_REQUEST = 1;
    /**
     * Kept so onPause can dismiss an open dialog.
     */
    ChooseDialog dialog;
    ExpandableListView listViewQuestion;
    /**
     * Null until the first load finishes; it is assigned on the background thread, so every UI
     * handler checks it for null first.
     */
    QuestionsListAdapter listAdapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called, mMenu stays null and setEnabledView
        // cannot toggle the menu items.
        setHasOptionsMenu(true);
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The host activity may have no action bar, in which case the up button setup is skipped.
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
            activity.getSupportActionBar().setIcon(null);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_questions,container,false);

        ArrayAdapter<CharSequence> themeAdapter = ArrayAdapter.createFromResource(getActivity()
                ,R.array.themes,android.R.layout.simple_spinner_item);
        themeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        themesSpinner = view.findViewById(R.id.spinner);
        themesSpinner.setAdapter(themeAdapter);
        // The spinner also reports its initial selection, so this listener is also where the first
        // theme is loaded.
        themesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the task starts because doInBackground reads themeNum from the
                // field, not from a parameter.
                themeNum = position;

                listViewQuestion.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                countText.setText(getString(R.string.wait_text));
                // Controls stay disabled until onPostExecute, so a new theme or search cannot act
                // on a half-built adapter.
                setEnabledView(false);
                // A new task is created for every selection because an AsyncTask instance can be
                // executed only once; the application context is passed rather than the activity.
                thread = new LoadQuestionsThread(getActivity().getApplicationContext());
                thread.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // These views are assigned after the spinner listener is registered, but the listener only
        // uses them when it fires, which is later.
        listViewQuestion=view.findViewById(R.id.expandableListView);
        progressLayout = view.findViewById(R.id.progressLayout);
        countText = view.findViewById(R.id.countText);
        searchEdit = view.findViewById(R.id.searchEdit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Text typed before the first load has nothing to filter yet; onPostExecute
                // applies the current search text once the adapter exists.
                if(listAdapter==null)  {
                    return;
                }
                listAdapter.filterData(s.toString());

                listAdapter.notifyDataSetChanged();

                // Every group left after filtering is expanded and the count updated; if a filter
                // leaves 3 groups, groups 0 to 2 are expanded and the label shows 3.
                for (Integer i = 0; i < listAdapter.getGroupCount(); i++)
                    listViewQuestion.expandGroup(i);
                countText.setText("Выбрано вопросов: "+listAdapter.getGroupCount());
            }
        });
        clearButton = view.findViewById(R.id.clearButton);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning early on empty text avoids an extra filter pass through the text
                // watcher.
                if(searchEdit.getText().toString().equals(""))return;
                // Setting the text fires afterTextChanged, which refilters with the empty string
                // and updates the count; the loop below only expands the groups again.
                searchEdit.setText("");
                if(listAdapter!=null){
                    for (Integer i = 0; i < listAdapter.getGroupCount(); i++)
                        listViewQuestion.expandGroup(i);
                }

            }
        });
        upDownButton = view.findViewById(R.id.upDownButton);
        upDownButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses or reveals the theme spinner, and the icon switches between the down
                // and up arrows to match.
                if(themesSpinner.getVisibility()==View.VISIBLE){
                    themesSpinner.setVisibility(View.GONE);
                    upDownButton.setImageResource(R.mipmap.ic_down);
                }
                else{
                    themesSpinner.setVisibility(View.VISIBLE);
                    upDownButton.setImageResource(R.mipmap.ic_up);
                }
            }
        });

        setEnabledView(false);
        return view;
    }
    /**
     * Shows or hides the font, expand and collapse menu items, skipping them if the menu is not
     * created yet, then enables or disables the spinner, search field and clear button.
     */
    private void setEnabledView(boolean isEnable){
        if(mMenu!=null){
            MenuItem item = mMenu.findItem(R.id.font);
            if(item!=null){
                item.setVisible(isEnable);
            }
            MenuItem item2 = mMenu.findItem(R.id.expand_list);
            if(item2!=null){
                item2.setVisible(isEnable);
            }
            MenuItem item3 = mMenu.findItem(R.id.collapse_list);
            if(item3!=null){
                item3.setVisible(isEnable);
            }
        }

        themesSpinner.setEnabled(isEnable);
        searchEdit.setEnabled(isEnable);
        clearButton.setEnabled(isEnable);
    }
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.questions_menu, menu);
        // Kept so setEnabledView can reach the menu items later.
        mMenu = menu;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True for the items handled here; anything else is left to the superclass.
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The keyboard is hidden before going back so it does not stay open over the
                // previous screen.
                hideSoftKeyboard(getActivity());
                getActivity().onBackPressed();
                break;
            case R.id.font:

                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                dialog = ChooseDialog.newInstance();
                // The target fragment makes the dialog's choice arrive in this fragment's
                // onActivityResult with CHOOSE_REQUEST.
                dialog.setTargetFragment(this, CHOOSE_REQUEST);
                dialog.show(fragmentManager, "CHOOSE_TAG");
                break;
            case R.id.expand_list:
                if(listAdapter!=null){
                    for (Integer i = 0; i < listAdapter.getGroupCount(); i++)
                        listViewQuestion.expandGroup(i);
                }
                break;
            case R.id.collapse_list:
                if(listAdapter!=null){
                    for (Integer i = 0; i < listAdapter.getGroupCount(); i++)
                        listViewQuestion.collapseGroup(i);
                }
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing extra gives -1, which matches no case, so nothing is stored but the
                // list is still redrawn.
                Integer which = data.getIntExtra("belvarel.vitaly.securitytestsmobilepost.which",-1);

                // 0 - small, 1 - medium, 2 - large font
                switch (which) {
                    case 0:
                        // The stored value is the platform style resource id, not the 0 to 2
                        // choice index.
                        ServiceClass.setSharedPrefInt("QUESTION_FONT", android.R.style.TextAppearance_Small,getActivity().getApplicationContext());
                        break;
                    case 1:
                        ServiceClass.setSharedPrefInt("QUESTION_FONT", android.R.style.TextAppearance_Medium,getActivity().getApplicationContext());
                        break;
                    case 2:
                        ServiceClass.setSharedPrefInt("QUESTION_FONT", android.R.style.TextAppearance_Large,getActivity().getApplicationContext());
                        break;
                }
                if(listAdapter!=null){
                    // Redrawing the rows lets the new font setting show without reloading the
                    // questions.
                    listAdapter.notifyDataSetChanged();
                }
            }
        }
    }
    /**
     * The current focus supplies the window token; with no focused view there is nothing to hide.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null && activity.getCurrentFocus() != null) {

            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
    @Override
    public void onPause(){
        super.onPause();
        // The dialog is closed when the fragment pauses so it is not left showing on its own.
        if(dialog!=null){
            dialog.dismiss();
        }
    }
    /**
     * Loads one theme's questions off the UI thread, then updates the views in onPostExecute on
     * the UI thread.
     */
    class LoadQuestionsThread extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        public LoadQuestionsThread(Context context) {
            mContext = context;
        }
        @Override
        protected Void doInBackground(Void... params) {
            // themeNum is read when the task runs, so it reflects the selection that started this
            // task.
            ArrayList<QuestionClass> qArray = ServiceClass.getQuestionsByTheme(themeNum,mContext);
            listAdapter = new QuestionsListAdapter(mContext, qArray);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            listViewQuestion.setAdapter(listAdapter);
            // The new adapter was built from the whole theme list, so search text typed earlier is
            // applied here.
            if(!searchEdit.getText().toString().isEmpty()){
                if(listAdapter==null)  {
                    return;
                }
                listAdapter.filterData(searchEdit.getText().toString());

                listAdapter.notifyDataSetChanged();
            }
            // Count shown after any filtering, for example the number of groups that match the
            // current search.
            countText.setText("Выбрано вопросов: "+listAdapter.getGroupCount());
            if(listAdapter!=null){
                for (Integer i = 0; i < listAdapter.getGroupCount(); i++)
                    listViewQuestion.expandGroup(i);
            }

            progressLayout.setVisibility(View.GONE);
            listViewQuestion.setVisibility(View.VISIBLE);
            // Loading is finished, so the controls and menu items are turned back on.
            setEnabledView(true);

        }
    }

}
