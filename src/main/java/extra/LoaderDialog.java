/*
 * Shows an untitled loader dialog over an Activity with a frame animation that show starts and
 * hide stops, so a screen can block input while work runs.
 */
package extra;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zalvenor.andarbahar.R;

public class LoaderDialog {
    Dialog dialog;
    ImageView loaderImage;
    AnimationDrawable animation;
    ProgressBar progressBar;

    JR appConfig = JR.getInstance();

    Activity activity;

    /**
     * The animation is read from the background set just before, so setBackgroundResource must
     * come first, and that drawable must be an AnimationDrawable or the cast fails.
     */
    public LoaderDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity, R.style.Theme_Transparent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.loader);
        // The back button cannot close the dialog; only hide does.
        dialog.setCancelable(false);
        loaderImage = (ImageView) dialog.findViewById(R.id.loader);
        progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar1);
        loaderImage.setBackgroundResource(R.drawable.preloader_animation);
        animation = (AnimationDrawable) loaderImage
                .getBackground();
    }

    public void show() {
        try {
            if (dialog != null) {
                // Showing only when hidden keeps repeated show calls from restarting the
                // animation.
                if (!dialog.isShowing()) {
                    dialog.show();
                    try {
                        // Re-reads the drawable in case the constructor left it null.
                        if (animation == null) {
                            animation = (AnimationDrawable) loaderImage
                                    .getBackground();
                        }
                        animation.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void hide() {
        if (dialog != null) {
            // Calling hide on a hidden dialog does nothing; errors while dismissing are printed
            // and swallowed.
            if (dialog.isShowing()) {
                try {
                    dialog.dismiss();
                    if (animation != null)
                        animation.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
