package burrows.apps.lib.utilities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import burrows.apps.lib.R;

public class BAFeedbackUtilities {

    /**
     * Method to let the user mail feedback, with the app name and version as the subject
     *
     * @param pActivity Activity that starts the mail app chooser
     */
    public static void sendFeedback(final Activity pActivity) {
        // ACTION_SENDTO with a mailto URI lets only mail apps take the intent.
        final Intent lIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + pActivity.getString(R.string.feedback_email)));
        // A version name of 1.0 and a code of 39 give the subject "Root Checker 1.0.39".
        lIntent.putExtra(Intent.EXTRA_SUBJECT, pActivity.getString(R.string.app_name) + " "
                + BAApplicationUtilities.getVersionName(pActivity) + "."
                + BAApplicationUtilities.getVersionCode(pActivity));
        pActivity.startActivity(Intent.createChooser(lIntent, pActivity.getString(R.string.menu_help_feedback)));
    }

}
