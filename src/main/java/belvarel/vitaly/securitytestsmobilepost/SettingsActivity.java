/*
 * Hosts SettingsActivityFragment; its parent in the manifest is MainActivity, where the fragment's
 * Up arrow leads.
 */
package belvarel.vitaly.securitytestsmobilepost;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
    }
}
