/*
 * Fills the screen with a FieldView and keeps a stop flag that other code can read and set through
 * isStopped and setStopped. A back press raises the flag, waits half a second, then closes the
 * activity.
 */
package uk.co.elbevia.wcc2018;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class FieldSetting extends AppCompatActivity {

    private boolean stop;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FieldView fieldView = new FieldView(this);
        setContentView(fieldView);

    }

    public Boolean isStopped() {
        return stop;
    }

    public void setStopped(Boolean stopped) {
        stop = stopped;
    }

    @Override

    public void onBackPressed() {
        super.onBackPressed();
        // The flag is raised before the pause and finish, so it already reads true while the
        // activity is still open.
        stop = true;
        setStopped(stop);

        try {
            Thread.sleep(500); // 0.5 seconds
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }


}
