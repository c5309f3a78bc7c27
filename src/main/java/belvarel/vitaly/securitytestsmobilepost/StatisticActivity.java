/*
 * Shows the stored statistics: for the periodic check and the own test the finished, passed and
 * failed runs, and for each theme its right and wrong answers.
 */
package belvarel.vitaly.securitytestsmobilepost;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

public class StatisticActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        StatisticClass statisticClass = ServiceClass.getJsonStatisticClass(getApplicationContext());
        ((TextView) findViewById(R.id.statisticText)).setText(
                describe(R.string.pp_button, statisticClass.getPpClass()) + "\n"
                        + describe(R.string.my_button, statisticClass.getMyClass()));
    }

    /**
     * The themes array lists the themes after "all themes" in ThemeEnum's order.
     */
    private String describe(int titleId, CategoryClass category) {
        String[] themes = getResources().getStringArray(R.array.themes);
        StringBuilder text = new StringBuilder(getString(R.string.statistic_test, getString(titleId),
                category.getFinishCount(), category.getTrueCount(), category.getFalseCount()));
        for (ThemeClass theme : category.getThemeClasses()) {
            text.append(getString(R.string.statistic_theme, themes[theme.getThemeEnum().ordinal() + 1],
                    theme.getTrues(), theme.getErrors())).append('\n');
        }
        return text.toString();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
