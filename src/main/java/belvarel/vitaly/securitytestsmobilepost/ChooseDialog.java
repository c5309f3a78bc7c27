/*
 * Font size dialog of the test screen and the question browser. The chosen size (0 small,
 * 1 medium, 2 large) goes back to the target fragment's onActivityResult under the request code
 * it was given, in the extra "belvarel.vitaly.securitytestsmobilepost.which".
 */
package belvarel.vitaly.securitytestsmobilepost;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ChooseDialog extends DialogFragment {

    public static ChooseDialog newInstance() {
        return new ChooseDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.font_text);
        builder.setItems(R.array.fonts, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("belvarel.vitaly.securitytestsmobilepost.which", which);
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dismiss();
            }
        });
        return builder.create();
    }
}
