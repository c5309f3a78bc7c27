/*
 * Shows the test settings screen: two display options and seven theme checkboxes, each loaded from
 * an integer shared preference where 1 means checked. ServiceClass does all the reading and
 * writing. A stored value of -1 is taken as "never set", so the default is written and shown.
 * Nothing else is persisted until Save is pressed. Save refuses to write when no theme is
 * selected. allThemeCheck is kept in step with the seven theme boxes in both directions. The one
 * dialog this screen may open is remembered so onPause can close it.
 */
package belvarel.vitaly.securitytestsmobilepost;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

public class SettingsActivityFragment extends Fragment {

    private CheckBox errorShowCheck;
    private CheckBox resultShowCheck;
    private CheckBox fzGunCheck;
    private CheckBox ukCheck;
    private CheckBox koapCheck;
    private CheckBox tthCheck;
    private CheckBox medCheck;
    private CheckBox fzPostCheck;
    private CheckBox postCheck;
    /**
     * Not backed by any preference key: its state is always derived from the seven theme boxes,
     * both on load and after each theme click.
     */
    private CheckBox allThemeCheck;
    /**
     * Holds the "select at least one theme" dialog so onPause can dismiss it; it stays null until
     * setSettings first fails validation.
     */
    AlertDialog alert;

    public SettingsActivityFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onOptionsItemSelected is not invoked, so the Up arrow
        // enabled below would do nothing here.
        setHasOptionsMenu(true);
        // The cast requires the host activity to be an AppCompatActivity; any other host throws
        // ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        // The host may have no support action bar, in which case the Up arrow setup is skipped.
        if(activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayShowHomeEnabled(false);
            activity.getSupportActionBar().setIcon(null);
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        errorShowCheck = view.findViewById(R.id.errorCheckBox);
        // Every setting below follows this pattern. -1 means unset, so the default is stored and
        // shown. Any other value checks the box only when it equals 1, so a stored 2 shows as
        // unchecked.
        int errorShow = ServiceClass.getSharedPrefInt("ERROR_SHOW", getActivity().getApplicationContext());
        if(errorShow != -1){
            errorShowCheck.setChecked(errorShow == 1);
        }
        else{
            // The default is written to preferences here, so it persists even if the user later
            // presses Cancel.
            ServiceClass.setSharedPrefInt("ERROR_SHOW", 1, getActivity().getApplicationContext());
            errorShowCheck.setChecked(true);
        }

        resultShowCheck = view.findViewById(R.id.showResultCheckBox);
        int resultShow = ServiceClass.getSharedPrefInt("RESULT_SHOW", getActivity().getApplicationContext());
        if(resultShow != -1){
            resultShowCheck.setChecked(resultShow == 1);
        }
        else{
            // Unlike every other setting, this one defaults to 0 and so starts unchecked.
            ServiceClass.setSharedPrefInt("RESULT_SHOW", 0, getActivity().getApplicationContext());
            resultShowCheck.setChecked(false);
        }

        fzGunCheck = view.findViewById(R.id.fzgunCheckBox);
        int fzgun = ServiceClass.getSharedPrefInt("FZ_GUN_THM", getActivity().getApplicationContext());
        if(fzgun != -1){
            fzGunCheck.setChecked(fzgun == 1);
        }
        else{
            ServiceClass.setSharedPrefInt("FZ_GUN_THM", 1, getActivity().getApplicationContext());
            fzGunCheck.setChecked(true);
        }
        // Each theme box only re-derives allThemeCheck on click. Its own new state is not saved
        // until setSettings runs.
        fzGunCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked();
            }
        });

        ukCheck = view.findViewById(R.id.ukCheckBox);
        int uk = ServiceClass.getSharedPrefInt("UK_THM", getActivity().getApplicationContext());
        if(uk != -1){
            ukCheck.setChecked(uk == 1);
        }
        else{
            ServiceClass.setSharedPrefInt("UK_THM", 1, getActivity().getApplicationContext());
            ukCheck.setChecked(true);
        }
        ukCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked();
            }
        });

        koapCheck = view.findViewById(R.id.koapCheckBox);
        int koap = ServiceClass.getSharedPrefInt("KOAP_THM", getActivity().getApplicationContext());
        if(koap != -1){
            koapCheck.setChecked(koap == 1);
        }
        else{
            ServiceClass.setSharedPrefInt("KOAP_THM", 1, getActivity().getApplicationContext());
            koapCheck.setChecked(true);
        }
        koapCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked();
            }
        });

        tthCheck = view.findViewById(R.id.tthCheckBox);
        int tth = ServiceClass.getSharedPrefInt("TTH_THM", getActivity().getApplicationContext());
        if(tth != -1){
            tthCheck.setChecked(tth == 1);
        }
        else{
            ServiceClass.setSharedPrefInt("TTH_THM", 1, getActivity().getApplicationContext());
            tthCheck.setChecked(true);
        }
        tthCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked();
            }
        });

        medCheck = view.findViewById(R.id.sspCheckBox);
        // The preference key for each box must match the one used in setSettings, or a saved value
        // would be read back into a different box. Here medCheck pairs with MEDICINE_THM in both
        // places.
        int med = ServiceClass.getSharedPrefInt("MEDICINE_THM", getActivity().getApplicationContext());
        if(med != -1){
            medCheck.setChecked(med == 1);
        }
        else{
            ServiceClass.setSharedPrefInt("MEDICINE_THM", 1, getActivity().getApplicationContext());
            medCheck.setChecked(true);
        }
        medCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked();
            }
        });

        fzPostCheck = view.findViewById(R.id.fzvedCheckBox);
        int fzPost = ServiceClass.getSharedPrefInt("FZ_POST_THM", getActivity().getApplicationContext());
        if(fzPost != -1){
            fzPostCheck.setChecked(fzPost == 1);
        }
        else{
            ServiceClass.setSharedPrefInt("FZ_POST_THM", 1, getActivity().getApplicationContext());
            fzPostCheck.setChecked(true);
        }
        fzPostCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked();
            }
        });

        postCheck = view.findViewById(R.id.medCheckBox);
        int post = ServiceClass.getSharedPrefInt("POST_THM", getActivity().getApplicationContext());
        if(post != -1){
            postCheck.setChecked(post == 1);
        }
        else{
            ServiceClass.setSharedPrefInt("POST_THM", 1, getActivity().getApplicationContext());
            postCheck.setChecked(true);
        }
        postCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked();
            }
        });

        allThemeCheck = view.findViewById(R.id.allThemeCheckBox);
        // Checked only when all seven theme boxes are on. Example: six checked and one unchecked
        // gives false.
        if(fzGunCheck.isChecked() && ukCheck.isChecked() && koapCheck.isChecked()
                && tthCheck.isChecked() && medCheck.isChecked() && fzPostCheck.isChecked()
                && postCheck.isChecked()){
            allThemeCheck.setChecked(true);
        }
        else {
            allThemeCheck.setChecked(false);
        }
        // By the time onClick runs, CompoundButton has already toggled this box, so isChecked is
        // its new state. The setChecked calls below do not fire the theme boxes' OnClickListeners,
        // so there is no loop back into setChecked().
        allThemeCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(allThemeCheck.isChecked()){
                    fzGunCheck.setChecked(true);
                    ukCheck.setChecked(true);
                    koapCheck.setChecked(true);
                    tthCheck.setChecked(true);
                    medCheck.setChecked(true);
                    fzPostCheck.setChecked(true);
                    postCheck.setChecked(true);
                }else {
                    fzGunCheck.setChecked(false);
                    ukCheck.setChecked(false);
                    koapCheck.setChecked(false);
                    tthCheck.setChecked(false);
                    medCheck.setChecked(false);
                    fzPostCheck.setChecked(false);
                    postCheck.setChecked(false);
                }
            }
        });

        Button cancelBtn = view.findViewById(R.id.cancelButton);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards every checkbox change made on this screen. Only defaults written during
                // onCreateView remain stored.
                getActivity().finish();
            }
        });

        Button saveBtn = view.findViewById(R.id.saveButton);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSettings();
            }
        });

        return view;
    }

    /**
     * Validates the selection, then writes all nine settings as 1 or 0 and closes the activity. On
     * failure it writes nothing and leaves the screen open.
     */
    private void setSettings(){
        // Only the seven theme boxes count here. With both display options on and every theme off,
        // the dialog still appears.
        if(!fzGunCheck.isChecked() && !ukCheck.isChecked() && !koapCheck.isChecked()
                && !tthCheck.isChecked() && !medCheck.isChecked() && !fzPostCheck.isChecked()
                && !postCheck.isChecked()){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("Внимание!")
                    .setMessage("Пожалуйста, выберите хотя бы одну тему")
                    .setCancelable(true)
                    .setNegativeButton("ОК, сейчас выберу",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
            // Kept in the field rather than a local so onPause can dismiss it if the fragment
            // pauses while it is showing.
            alert = builder.create();
            alert.show();
        } else{
            // Writes in a fixed order with no rollback. If a write throws partway, the earlier
            // keys keep their new values.
            ServiceClass.setSharedPrefInt("ERROR_SHOW", errorShowCheck.isChecked() ? 1 : 0, getActivity().getApplicationContext());
            ServiceClass.setSharedPrefInt("RESULT_SHOW", resultShowCheck.isChecked() ? 1 : 0, getActivity().getApplicationContext());
            ServiceClass.setSharedPrefInt("FZ_GUN_THM", fzGunCheck.isChecked() ? 1 : 0, getActivity().getApplicationContext());
            ServiceClass.setSharedPrefInt("UK_THM", ukCheck.isChecked() ? 1 : 0, getActivity().getApplicationContext());
            ServiceClass.setSharedPrefInt("KOAP_THM", koapCheck.isChecked() ? 1 : 0, getActivity().getApplicationContext());
            ServiceClass.setSharedPrefInt("TTH_THM", tthCheck.isChecked() ? 1 : 0, getActivity().getApplicationContext());
            ServiceClass.setSharedPrefInt("MEDICINE_THM", medCheck.isChecked() ? 1 : 0, getActivity().getApplicationContext());
            ServiceClass.setSharedPrefInt("FZ_POST_THM", fzPostCheck.isChecked() ? 1 : 0, getActivity().getApplicationContext());
            ServiceClass.setSharedPrefInt("POST_THM", postCheck.isChecked() ? 1 : 0, getActivity().getApplicationContext());
            Toast.makeText(getActivity().getApplicationContext(), "Настройки успешно сохранены", Toast.LENGTH_SHORT).show();
            // Finishing straight after the toast returns to the previous screen; the toast is
            // shown with the application context.
            getActivity().finish();
        }
    }

    /**
     * Recomputes the aggregate box from the seven theme boxes; it is called after every theme
     * click.
     */
    private void setChecked(){
        if(fzGunCheck.isChecked() && ukCheck.isChecked() && koapCheck.isChecked()
                && tthCheck.isChecked() && medCheck.isChecked() && fzPostCheck.isChecked()
                && postCheck.isChecked()){
            allThemeCheck.setChecked(true);
        } else {
            allThemeCheck.setChecked(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Navigates up only when a parent activity is declared. Otherwise the press is
                // swallowed, since returnVal stays true.
                if(NavUtils.getParentActivityName(getActivity()) != null) {
                    NavUtils.navigateUpFromSameTask(getActivity());
                }
                break;
            default:
                // All other items fall through to the default Fragment handling, whose result is
                // returned.
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from staying attached to a window that is going
        // away.
        if(alert != null) {
            alert.dismiss();
        }
    }
}
