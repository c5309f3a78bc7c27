/*
 * Hosts either the test screen or the finish screen, chosen from GlobalSettings when the activity
 * is created. Back handling depends on GlobalSettings. On the test screen it may just leave, ask
 * before abandoning, or offer to save progress. Saved progress is the current test serialized with
 * Gson and stored under SAVE_TEST through ServiceClass. Both dialogs are kept in fields so onPause
 * can close them.
 */
package belvarel.vitaly.securitytestsmobilepost;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class TestActivity extends AppCompatActivity {

    AlertDialog alert;
    AlertDialog postAlert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // The stored value is compared with the R.integer resource identifiers; any value other
        // than RESULT_FRAGMENT opens the test screen.
        switch(GlobalSettings.getTestFragment()) {
            case R.integer.RESULT_FRAGMENT:
                selectFragment(false);
                break;
            case R.integer.TEST_FRAGMENT:
                selectFragment(true);
                break;
            default:
                selectFragment(true);
                break;
        }
    }

    /**
     * Builds a fresh fragment on every call, so nothing carries over from a fragment already in
     * the container.
     */
    public void selectFragment(boolean isTest) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment currentFragment;
        if(isTest) {
            currentFragment = new TestActivityFragment();
        } else {
            currentFragment = new FinishActivityFragment();
        }
        // Replaces whatever is in the R.id.fragment container; commit schedules the change rather
        // than applying it at once.
        fragmentManager.beginTransaction().replace(R.id.fragment, currentFragment ).commit();
    }

    @Override
    public void onBackPressed() {
        // Reads the field directly, while onCreate uses the getter; both must refer to the same
        // state for the two switches to agree.
        switch(GlobalSettings.TestFragment) {
            case R.integer.TEST_FRAGMENT:
                switch (GlobalSettings.getTestType()) {
                    // Type 0 and any value other than 1 or 2 just perform the normal back action.
                    case 0:
                    default:
                        super.onBackPressed();
                        break;
                    // Type 1 asks before leaving. "Yes" finishes the activity without saving, "No"
                    // dismisses the dialog and stays.
                    case 1:
                        final Activity activity1 = this;//final Активити для использования внутри диалогов
                        //Диалог прерывания тестирования
                        AlertDialog.Builder alertBld = new AlertDialog.Builder(this);
                        alertBld.setTitle("Вопрос:");
                        alertBld.setMessage("Вы действительно хотите прервать тестирование?");
                        alertBld.setPositiveButton("Да",new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int whichButton){
                                activity1.finish();
                            }
                        });
                        alertBld.setNegativeButton("Нет",new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which){
                                dialog.dismiss();
                            }
                        });

                        // показываем alert
                        alert = alertBld.create();
                        alert.show();
                        break;
                    // Type 2 offers three outcomes: save and finish, finish without saving, or
                    // dismiss and keep testing.
                    case 2:
                        final Activity activity2 = this;//final Активити для использования внутри диалогов
                        //Диалог сохранения прогресса теста
                        AlertDialog.Builder alertPostBld = new AlertDialog.Builder(this);
                        alertPostBld.setTitle("Вопрос:");
                        alertPostBld.setMessage("Сохранить прогресс данного теста?");
                        alertPostBld.setPositiveButton("Да",new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int whichButton){
                                //Сериализуем текстовую строка из объекта
                                GsonBuilder builder = new GsonBuilder(); //Гугловский обработчик json!
                                Gson gson = builder.create();
                                // The whole current test object becomes one JSON string under
                                // SAVE_TEST, replacing any earlier save, and the activity finishes
                                // only after this write.
                                ServiceClass.setSharedPrefString("SAVE_TEST", gson.toJson(GlobalSettings.getCurrentTest()), getApplicationContext());
                                activity2.finish();
                            }
                        });
                        // Leaves the test without touching SAVE_TEST, so any previously saved
                        // progress remains.
                        alertPostBld.setNegativeButton("Нет",new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which){
                                activity2.finish();
                            }
                        });
                        alertPostBld.setNeutralButton("Продолжить",new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int which){
                                dialog.dismiss();
                            }
                        });
                        // Kept separate from alert so onPause can dismiss whichever of the two
                        // dialogs was created.
                        postAlert = alertPostBld.create();
                        postAlert.show();
                        break;
                }
                break;
            default:
                super.onBackPressed();
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both fields may still hold dialogs from earlier back presses; dismiss runs whether or
        // not they are showing.
        if(alert != null){
            alert.dismiss();
        }
        if(postAlert != null){
            postAlert.dismiss();
        }
    }
}
