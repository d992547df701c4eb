/*
 * Stand-in for the CMB secure-keyboard helper CMBKeyboardFunc: not the real library; it handles no
 * secure-keyboard URL, so the WebView loads every URL itself.
 */
package cmb.pb.util;

import android.app.Activity;
import android.webkit.WebView;

public class CMBKeyboardFunc {

    public CMBKeyboardFunc(Activity activity) {
    }

    /**
     * @return always false: the URL was not handled here
     */
    public boolean HandleUrlCall(WebView view, String url) {
        return false;
    }
}
