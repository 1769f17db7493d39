/*
 * Runs a screen that offers free chips for three actions: watching a rewarded video ad, liking
 * through a Facebook LikeView, and sharing a link through the Facebook share dialog. Each
 * completed action calls a claim method on app.gameClient. onCreate binds and sizes the views,
 * starts the first ad load and builds a Handler, and onResume puts that Handler into app.handler
 * so replies reach handleMessage, which shows a toast or a success popup. The video button starts
 * disabled, the ad listener enables it when an ad has loaded, a click that shows an ad disables it
 * again, and each closed ad triggers a new load. Share results come back through onActivityResult
 * into callbackManager.
 */
package com.zalvenor.andarbahar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import extra.JR;
import extra.LoaderDialog;
import extra.Logger;

import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick tells the close button and the three chip buttons
 * apart by comparing view identity.
 */
public class GetFreeChips extends Activity implements View.OnClickListener {
    // Variables used by activity
    JR app = JR.getInstance();
    TextView titleView;
    TextView descView;
    ImageView belowTitleImage;
    Button closeButton;
    LinearLayout boxLayout;
    /**
     * These six arrays are parallel: index i holds the views whose layout ids end in i + 1, and
     * every loop bounds itself by chipLayouts.length, so all six must keep the same length.
     */
    FrameLayout[] chipLayouts = new FrameLayout[3];
    LinearLayout[] labelLayouts = new LinearLayout[3];
    ImageView[] smallChipImages = new ImageView[3];
    TextView[] chipValueViews = new TextView[3];
    TextView[] chipDescViews = new TextView[3];
    Button[] chipButtons = new Button[3];
    /**
     * Built once in createHandler and only receives messages after onResume has assigned it to
     * app.handler.
     */
    Handler handler;
    LoaderDialog loadingDialog;
    Dialog popupDialog;
    /**
     * Replaced by shareLink on every share, and onActivityResult always forwards to whichever
     * instance the field holds at that moment.
     */
    CallbackManager callbackManager;
    RewardedVideoAd rewardedVideoAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        } catch (Exception e) {
            e.printStackTrace();
        }
        callbackManager = CallbackManager.Factory.create();
        setContentView(R.layout.get_free_chips);

        // The listener is attached before the first load starts so that an early
        // onRewardedVideoAdLoaded is not missed.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedVideoAd.setRewardedVideoAdListener(this.rewardListener);
        loadRewardedAd();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // CREATE DIALOG
        loadingDialog = new LoaderDialog(this);

        bindViews();

        // The video button stays greyed out and unclickable until rewardListener reports a loaded
        // ad.
        chipButtons[0].setEnabled(false);
        chipButtons[0].setAlpha(0.5f);
        // Run after bindViews; the handler is only used once onResume has published it.
        createHandler();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.gc();
    }

    private void loadRewardedAd(){
        rewardedVideoAd.loadAd(getResources().getString(R.string.rewarded_id), new AdRequest.Builder().build());
    }
    /**
     * Ad lifecycle callbacks drive the enabled state of chipButtons[0] and request the next ad.
     */
    RewardedVideoAdListener rewardListener = new RewardedVideoAdListener() {
        @Override
        public void onRewarded(RewardItem item) {
            Logger.log("wwwww: onRewarded! currency: " + item.getType() + "  amount: " + item.getAmount());
            // Only asks for the credit; the reply comes back as a message to the handler made in
            // createHandler.
            app.gameClient.claimVideoReward();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {
            Logger.log("wwwww: onRewardedVideoAdLeftApplication");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            Logger.log("wwwww: onRewardedVideoAdClosed");
            // The ad shown is used up, so the next one is asked for.
            loadRewardedAd();
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            Logger.log("wwwww: onRewardedVideoAdFailedToLoad");
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            Logger.log("wwwww: onRewardedVideoAdLoaded");
            // Mirrors onCreate and onClick, which disable the button and set alpha to 0.5, so full
            // alpha means an ad is ready to show.
            chipButtons[0].setEnabled(true);
            chipButtons[0].setAlpha(1f);
        }

        @Override
        public void onRewardedVideoAdOpened() {
            Logger.log("wwwww: onRewardedVideoAdOpened");
        }

        @Override
        public void onRewardedVideoStarted() {
            Logger.log("wwwww: onRewardedVideoStarted");
        }
    };

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout.
     */
    void bindViews() {
        // Bind views
        titleView = (TextView) findViewById(R.id.title);
        belowTitleImage = (ImageView) findViewById(R.id.below_title);
        closeButton = (Button) findViewById(R.id.close);
        descView = (TextView) findViewById(R.id.desc);
        boxLayout = (LinearLayout) findViewById(R.id.box_layout);

        for (int i = 0; i < chipLayouts.length; i++) {
            // The ids are built from a prefix plus i + 1, for example "btn2" at index 1. If the
            // layout lacks one, getIdentifier gives 0, the lookup yields null and the following
            // setTextSize throws.
            chipLayouts[i] = (FrameLayout) findViewById(this.getResources().getIdentifier("chips" + (i + 1), "id", this.getPackageName()));
            labelLayouts[i] = (LinearLayout) findViewById(this.getResources().getIdentifier("label" + (i + 1), "id", this.getPackageName()));
            smallChipImages[i] = (ImageView) findViewById(this.getResources().getIdentifier("small_chips" + (i + 1), "id", this.getPackageName()));
            chipValueViews[i] = (TextView) findViewById(this.getResources().getIdentifier("chips_value" + (i + 1), "id", this.getPackageName()));
            chipDescViews[i] = (TextView) findViewById(this.getResources().getIdentifier("chips_desc" + (i + 1), "id", this.getPackageName()));
            chipButtons[i] = (Button) findViewById(this.getResources().getIdentifier("btn" + (i + 1), "id", this.getPackageName()));

            // Sizes are given in raw pixels scaled through app, so text tracks the screen size and
            // not the system font scale.
            chipValueViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(32));
            chipValueViews[i].setTypeface(app.typeface);

            chipDescViews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(24));
            chipDescViews[i].setTypeface(app.typeface);

            chipButtons[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(25));
            chipButtons[i].setTypeface(app.typeface);
        }
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(30));
        titleView.setTypeface(app.typeface);

        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleWidthPx(32));
        descView.setTypeface(app.typeface);

        // Indices match onClick: 0 is the video ad, 1 the like, 2 the share.
        chipValueViews[0].setText(app.formatCount(app.videoRewardChips));
        chipValueViews[1].setText(app.formatCount(app.likeRewardChips));
        chipValueViews[2].setText(app.formatCount(app.shareRewardChips));

        // Called only after every view above is bound, because layoutViews casts and edits each
        // view's existing layout params.
        layoutViews();

        // Add listener to view
        closeButton.setOnClickListener(this);
        chipButtons[0].setOnClickListener(this);
        chipButtons[1].setOnClickListener(this);
        chipButtons[2].setOnClickListener(this);

        // The like reward is claimed from this view's success listener, not from chipButtons[1].
        LikeView likeView = (LikeView) findViewById(R.id.likeView);
        likeView.setLikeViewStyle(LikeView.Style.BOX_COUNT);
        likeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.BOTTOM);
        likeView.setObjectIdAndType("https://www.facebook.com/examplegamepage", LikeView.ObjectType.OPEN_GRAPH);
        likeView.setOnErrorListener(new LikeView.OnErrorListener() {
            @Override
            public void onError(FacebookException error) {
                Logger.log("weeee setOnErrorListener:: " + error.getMessage());
            }
        });
        likeView.setOnSuccessListener(new LikeView.g() {
            @Override
            public void a(String s, boolean b) {
                app.gameClient.claimLikeReward();
            }
        });
    }

    void layoutViews() {
        // Layout views
        ((LinearLayout.LayoutParams) titleView.getLayoutParams()).topMargin = app.scaleWidthPx(22);

        // The separator keeps its 583 by 13 proportions, scaled by designHeight. With designHeight
        // 1920: width 583*1920/1280 = 874 after truncation, height 13*874/583 = 19. Multiplying
        // before dividing limits rounding loss.
        int belowWidth = (583 * app.designHeight / 1280);
        int belowHeight = (13 * belowWidth / 583);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) belowTitleImage.getLayoutParams();
        params.width = belowWidth;
        params.height = belowHeight;
        params.topMargin = app.scaleWidthPx(12);

        ((LinearLayout.LayoutParams) descView.getLayoutParams()).topMargin = app.scaleWidthPx(42);

        ((LinearLayout.LayoutParams) boxLayout.getLayoutParams()).topMargin = app.scaleWidthPx(80);

        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        closeParams.width = app.scaleWidthPx(83);
        closeParams.height = app.scaleWidthPx(83);
        closeParams.rightMargin = app.scaleHeightPx(15);
        closeParams.topMargin = app.scaleWidthPx(15);

        for (int i = 0; i < chipLayouts.length; i++) {
            // Each chip card keeps a 250:185 ratio. If scaleHeightPx(250) returns 375, the height
            // is 185*375/250 = 277.
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) chipLayouts[i].getLayoutParams();
            p.width = app.scaleHeightPx(250);
            p.height = (185 * p.width / 250);

            // Only the middle card gets side margins, which spaces the three cards evenly in the
            // row.
            if (i == 1) {
                p.leftMargin = app.scaleHeightPx(100);
                p.rightMargin = app.scaleHeightPx(100);
            }

            FrameLayout.LayoutParams p1 = (FrameLayout.LayoutParams) labelLayouts[i].getLayoutParams();
            p1.width = app.scaleHeightPx(270);
            // The label keeps a 270:59 ratio; at the base size this is 270 by 59.
            p1.height = (59 * app.scaleHeightPx(270)) / 270;
            p1.topMargin = app.scaleWidthPx(40);

            LinearLayout.LayoutParams p2 = (LinearLayout.LayoutParams) smallChipImages[i].getLayoutParams();
            p2.width = p2.height = app.scaleHeightPx(33);

            LinearLayout.LayoutParams p3 = (LinearLayout.LayoutParams) chipValueViews[i].getLayoutParams();
            p3.leftMargin = app.scaleHeightPx(10);

            LinearLayout.LayoutParams p4 = (LinearLayout.LayoutParams) chipDescViews[i].getLayoutParams();
            p4.topMargin = app.scaleHeightPx(27);

            LinearLayout.LayoutParams p5 = (LinearLayout.LayoutParams) chipButtons[i].getLayoutParams();
            p5.width = app.scaleHeightPx(230);
            // Buttons keep a 230:97 ratio, computed the same way as the label height.
            p5.height = (97 * app.scaleHeightPx(230)) / 230;
            p5.topMargin = app.scaleHeightPx(27);
        }
    }

    private void createHandler() {
        // Server replies are handled by message code: on status 1, code 1040 shows a toast and
        // code 1058 opens the success popup. Any other status shows the server text from data.msg.
        handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // Server responses arrive as JSON text in msg.obj
                if (msg.what == 1040) {
                    try {
                        // A null msg.obj, bad JSON or a missing key throws, and the catch drops
                        // the message without a toast.
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        if (obj.getInt("status") == 1) {
                            Toast.makeText(getApplicationContext(), "Chips added into your account", Toast.LENGTH_SHORT).show();
                        } else {
                            String message = obj.getJSONObject("data").getString("msg");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (msg.what == 1058) {
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        if (obj.getInt("status") == 1) {
                            showSuccessPopup();
                        } else {
                            String message = obj.getJSONObject("data").getString("msg");
                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Returning false lets the Handler go on to its own handleMessage.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The shared game state gets this activity's handler on every resume. Server replies
        // posted through app.handler therefore reach this screen whenever it is in the
        // foreground, and again after it returns from the ad or share screens.
        app.handler = handler;
        // The ad object is resumed and paused along with the activity.
        rewardedVideoAd.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        rewardedVideoAd.pause();
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton) {
            finish();
        } else if (view == chipButtons[0]) {
            // Showing an ad uses it up, so the button is disabled until the listener reloads and
            // enables it after onRewardedVideoAdClosed.
            if (rewardedVideoAd.isLoaded()) {
                rewardedVideoAd.show();
                chipButtons[0].setEnabled(false);
                chipButtons[0].setAlpha(0.5f);
            } else {
                loadingDialog.show();
                // When no ad is ready, for example after a failed load, a new ad is asked for, the
                // loader dialog is shown and the check is retried once after 3000 ms. The result
                // is either the ad or a "not available" toast. The runnable runs on the looper of
                // the thread that created this Handler, which is the UI thread here.
                loadRewardedAd();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.hide();
                                if (rewardedVideoAd.isLoaded()) {
                                    rewardedVideoAd.show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Video is not available, try again", Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                }, 3000);
            }
        } else if (view == chipButtons[1]) {
        } else if (view == chipButtons[2]) {
            // Builds a fresh share dialog on each tap; the reward is claimed only from its
            // onSuccess callback.
            shareLink();
        }
    }

    /**
     * Builds the popup on first use and reuses it afterwards. It trims memory first, lays out the
     * views in proportion to the design size, then shows the dialog if it is not already visible.
     */
    private void showSuccessPopup() {

        try {
            onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Display success message popup dialog
        if (popupDialog == null) {
            // Created only once per activity, so the layout work below runs on the first success
            // only.
            popupDialog = new Dialog(this, R.style.Theme_Transparent);
            popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            popupDialog.setContentView(R.layout.all_popup);
            // Back and outside touches cannot dismiss it, so the OK button is the only way out.
            popupDialog.setCancelable(false);

            FrameLayout rootFrame = (FrameLayout) popupDialog.findViewById(R.id.main_frame);
            ImageView closeButton = (ImageView) popupDialog.findViewById(R.id.close);
            TextView titleView = (TextView) popupDialog.findViewById(R.id.title);
            TextView descView = (TextView) popupDialog.findViewById(R.id.text);
            LinearLayout buttonLinear = (LinearLayout) popupDialog.findViewById(R.id.button_linear);
            Button button1 = (Button) popupDialog.findViewById(R.id.button1);
            Button button2 = (Button) popupDialog.findViewById(R.id.button2);
            Button button3 = (Button) popupDialog.findViewById(R.id.button3);

            // With designHeight 1280 the frame is 610 by 350; with 1920 it is 915 by 350*915/610 =
            // 525.
            int width = (610 * app.designHeight / 1280);
            int height = (350 * width / 610);

            rootFrame.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));

            FrameLayout.LayoutParams layoutParams1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            // Vertical offsets scale with designWidth against a 720 base: 2, 65 and 40 pixels when
            // designWidth is 720.
            layoutParams1.topMargin = app.designWidth * 2 / 720;
            titleView.setLayoutParams(layoutParams1);

            int btnWidth = (63 * app.designHeight / 1280);
            closeButton.setLayoutParams(new FrameLayout.LayoutParams(btnWidth, btnWidth, Gravity.RIGHT | Gravity.TOP));

            int textViewWidth = 520 * app.designHeight / 1280;
            int textViewHeight = 185 * textViewWidth / 520;

            FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(textViewWidth, textViewHeight, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            layoutParams2.topMargin = app.designWidth * 65 / 720;
            descView.setLayoutParams(layoutParams2);

            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER | Gravity.BOTTOM);
            frameParams.bottomMargin = app.designWidth * 40 / 720;
            buttonLinear.setLayoutParams(frameParams);

            // All three buttons share one params object, each 149 by 57 at designHeight 1280 with
            // 6-pixel side margins.
            int buttonWidth = (149 * app.designHeight / 1280);
            int buttonHeight = 57 * buttonWidth / 149;
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
            buttonParams.leftMargin = buttonParams.rightMargin = app.designHeight * 6 / 1280;
            button1.setLayoutParams(buttonParams);
            button2.setLayoutParams(buttonParams);
            button3.setLayoutParams(buttonParams);

            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(35));
            descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(30));
            button1.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(24));
            button2.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(24));
            button3.setTextSize(TypedValue.COMPLEX_UNIT_PX, app.scaleHeight(24));
            titleView.setTypeface(app.typeface);
            descView.setTypeface(app.typeface);
            button1.setTypeface(app.typeface);
            button2.setTypeface(app.typeface);
            button3.setTypeface(app.typeface);

            // Only the single OK button is shown; the close image and the other two buttons are
            // hidden.
            closeButton.setVisibility(View.GONE);
            button1.setVisibility(View.VISIBLE);
            button2.setVisibility(View.GONE);
            button3.setVisibility(View.GONE);

            descView.setText("Chips added into your account");
            button1.setText("OK");
            titleView.setText("MESSAGE");

            button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before finish() so it does not stay attached to a
                    // finishing activity.
                    if (popupDialog != null && popupDialog.isShowing())
                        popupDialog.dismiss();

                    finish();
                }
            });
        }

        // Showing only when not already visible keeps a repeated success reply from showing it
        // twice.
        if (popupDialog != null && !popupDialog.isShowing())
            popupDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Forwards results from the Facebook dialogs to the registered callbacks; without this
            // onSuccess in shareLink would not run.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // The ad object is released before the views are torn down.
        rewardedVideoAd.destroy();

        try {
            // Clearing backgrounds drops the drawables from the views; a null view throws and the
            // catch skips the rest of the loop.
            findViewById(R.id.FrameLayout1).setBackgroundResource(0);
            closeButton.setBackgroundResource(0);
            belowTitleImage.setBackgroundResource(0);

            for (int i = 0; i < chipLayouts.length; i++) {
                chipLayouts[i].setBackgroundResource(0);
                labelLayouts[i].setBackgroundResource(0);
                smallChipImages[i].setBackgroundResource(0);
                chipButtons[i].setBackgroundResource(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            onTrimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_COMPLETE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // super.onDestroy is called last, after ad and view cleanup.
        super.onDestroy();
    }

    private void shareLink() {
        // A new manager is made per share, and the callback is registered on it before the dialog
        // is shown, so onActivityResult forwards the result to this callback.
        callbackManager = CallbackManager.Factory.create();
        ShareDialog shareDialog = new ShareDialog(this);

        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {

            @Override
            public void onSuccess(Sharer.Result result) {
                Logger.log("WWWWWW onSuccess");
                app.gameClient.claimShareReward();
                if (result.getPostId() != null) {
                }
            }

            @Override
            public void onCancel() {
                Logger.log("WWWWWW onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Logger.log("WWWWWW onError");
            }
        });

        // When the dialog cannot show link content, nothing is shown and no message tells the
        // user.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // The link points at this app's store page, built from getPackageName(), and the image
            // path is resolved through app.resolveUrl.
            ShareLinkContent content = new ShareLinkContent.Builder().setContentTitle("Andar Bahar").setImageUrl(Uri.parse(app.resolveUrl("image/logo/128.png")))
                    .setContentDescription("Hey, Join World's best card game \"Andar Bahar - Katti\". play with online Friends. Download from here:")
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())).build();
            shareDialog.show(content);
        }
    }

}
