package shared;

import android.content.Context;

/**
 * The loader dialog that JR holds for the whole application; JR builds it before it is attached
 * to a context, so it only keeps the context it is given.
 */
public class AppLoaderDialog {
    Context context;

    /**
     * Only the context is kept; nothing is built or shown here.
     */
    public AppLoaderDialog(Context context) {
        this.context = context;
    }
}
