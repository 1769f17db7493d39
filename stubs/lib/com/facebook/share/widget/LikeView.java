package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.FacebookException;

/**
 * Stand-in for the Facebook SDK's LikeView (no Facebook service here): one "Like" button; each
 * tap toggles the like and tells the success listener the object id and whether it is now liked.
 */
public class LikeView extends FrameLayout {
    private String objectId;
    private boolean liked;
    private g successListener;

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final Button button = new Button(context);
        button.setText("Like");
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                liked = !liked;
                button.setText(liked ? "Liked" : "Like");
                if (successListener != null)
                    successListener.a(objectId, liked);
            }
        });
        addView(button);
    }

    /** The stand-in shows its one button whatever the style. */
    public void setLikeViewStyle(Style style) {
    }

    /** The stand-in shows no like count beside its button. */
    public void setAuxiliaryViewPosition(AuxiliaryViewPosition position) {
    }

    /**
     * Only the id is kept; the SDK's LikeView uses the object type too.
     */
    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
    }

    /** The stand-in like does not fail, so there is no error to report. */
    public void setOnErrorListener(OnErrorListener listener) {
    }

    /** The SDK build the app was written against names this listener g. */
    public void setOnSuccessListener(g listener) {
        this.successListener = listener;
    }

    public enum Style {
        BOX_COUNT
    }

    public enum AuxiliaryViewPosition {
        BOTTOM
    }

    public enum ObjectType {
        OPEN_GRAPH
    }

    public interface OnErrorListener {
        void onError(FacebookException error);
    }

    /** The like succeeded: the object id and whether it is now liked. */
    public interface g {
        void a(String objectId, boolean liked);
    }
}
