package arz.calendar;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * Backs up the "st_dcount" preferences file under the helper key "myprefs".
 */
public class MyBackupAgent extends BackupAgentHelper {

    @Override
    public void onCreate() {
        // The name of the SharedPreferences file that is backed up.
        SharedPreferencesBackupHelper myhelper = new SharedPreferencesBackupHelper(this, "st_dcount");
        // add the helper to the agent
        addHelper("myprefs", myhelper);
    }
}
