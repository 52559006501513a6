// Stand-in for the LayaAir engine's script bridge (not served by any registry here): no script engine
// runs, so RunJS only logs the script, and a run can read what the game was told.
package layaair.game.browser;

import android.util.Log;

public final class ConchJNI {
    private ConchJNI() {
    }

    public static void RunJS(String script) {
        Log.i("ConchJNI", "RunJS " + script);
    }
}
