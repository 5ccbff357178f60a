/*
 * Shows the splash layout full screen for three seconds, then opens MainActivity.
 */
package max.out.as.hologram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

public class Splash_Screen extends Activity {
    /**
     * Kept as a field because inside the Thread subclass, this refers to the thread, not the
     * activity.
     */
    final Context context = this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A background thread waits 3000 ms, then opens MainActivity and closes the splash screen,
        // unless back has closed it first.
        Thread logotimer = new Thread() {
            public void run() {
                try {

                    sleep(3000);
                    if (isFinishing()) return;
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    // Finishing removes the splash from the back stack, so pressing back in
                    // MainActivity doesn't return here.
                    finish();
                } catch (Exception e) {

                }
            }
        };
        logotimer.start();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
