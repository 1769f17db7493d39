package com.zalvenor.andarbahar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import extra.JR;
import extra.LoaderDialog;
import extra.Logger;
import extra.PreferenceManager;
import extra.Record;
import extra.Settings2;
import extra.SpeedInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

import squareprogressview.SquareProgressView;

public class PlayingActivity extends Activity implements View.OnClickListener {
    Record betCenter, betLeft, betTopLeft, betTopRight, betBottomRight;
    ArrayList<Settings2> area0Bets, area1Bets, area2Bets, area3Bets, area5Bets;
    // Timer
    Timer betTimer;
    // Own handler
    public static Handler uiHandler;
    FrameLayout topFrame, bottomFrame;
    LinearLayout betDetails[][];
    int baseBet;
    // ImageViews
    ImageView backButton, backgroundView, backView, borderView, centerChipA, bottomLeftChipB, chatButton;

    ImageView cardsTurn[] = new ImageView[6];
    FrameLayout seatFrames[] = new FrameLayout[6];
    LinearLayout seatPanels[] = new LinearLayout[6];
    TextView betLabels[][];
    ImageView betChipSelects[][];
    FrameLayout cardSelectPanel;
    ImageView bunchCard, andarCard, arrowImage;
    TextView messageText, giftBadge, buddiesCounter;
    SquareProgressView progressView;
    ImageView extraCard, extraCard2, animCardOne, animCardTwo;
    JR gameHelper = JR.getInstance();
    LinearLayout bettingPanel;
    ImageView betImage, bettingChip;
    TextView balanceLabel;
    String betSide;
    ArrayList<Settings2> andarPlayers;
    SpeedInfo betCalculator;
    boolean leaveOnEnd;
    int posTopLeft = 0, oneIndex = 1, posTopRight = 2, betCount = 3, fourIndex = 4, bottomRightSlot = 5;
    LinearLayout bottomBar;
    FrameLayout[] seatFrames2 = new FrameLayout[6];
    TextView[] seatNames = new TextView[6];
    ImageView[] seatBadges = new ImageView[6];
    ImageView[] avatarViews = new ImageView[6];
    ImageView cardsTurnAnimation;
    FrameLayout andarStatusFrame, baharStatusFrame;
    String giftTargetUserId;
    LoaderDialog loadingDialog;
    boolean animationEnabled;
    boolean[] seatInvited = new boolean[6];
    ImageView betUpButton, betDownButton, betButton, andarButton, baharButton;
    TextView betAmountText;

    CallbackManager callbackManager;
    int requestCode;
    LoginManager loginManager;
    Bitmap cardBitmap;

    @Override
    protected void onPause() {
        super.onPause();
        // Animations are off while the activity is not in the foreground and come back on in
        // onResume.
        animationEnabled = false;
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Points the helper at this activity's handler again each time it comes to the front, so
        // incoming game events update this screen.
        gameHelper.handler = uiHandler;
        animationEnabled = true;
        // Counters are shown only when positive and are hidden at zero or below.
        if (gameHelper.giftCount > 0) {
            giftBadge.setText("" + gameHelper.giftCount);
            giftBadge.setVisibility(View.VISIBLE);
        } else
            giftBadge.setVisibility(View.GONE);

        if (gameHelper.buddyCount > 0) {
            buddiesCounter.setText("" + gameHelper.buddyCount);
            buddiesCounter.setVisibility(View.VISIBLE);
        } else
            buddiesCounter.setVisibility(View.GONE);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View view) {
        // Taps are ignored while the card select panel is showing, so no other control can act
        // until that panel is hidden.
        if (cardSelectPanel.getVisibility() != View.VISIBLE)
            if (view == backButton) {
                handleBackButton();

            } else if (view == bottomLeftChipB) {
                // Sharing a screenshot is offered only to users logged in with facebook.
                if (PreferenceManager.getLoginType().equals(gameHelper.facebookLoginType)) {
                    captureScreen();
                } else {
                    Toast.makeText(getApplicationContext(), "Please login with facebook", Toast.LENGTH_SHORT).show();
                }
            } else if (view == chatButton) {
                // Opens the public chat, not a private one.
                Intent i = new Intent(getApplicationContext(), ChatScreen.class);
                i.putExtra("Private", false);
                startActivity(i);

            } else if (view == backgroundView) {
                // An empty chipStoreData means the store has not loaded yet, so it is requested
                // first.
                if (gameHelper.chipStoreData.equals("")) {
                    loadingDialog.show();
                    gameHelper.gameClient.requestChipStore();
                } else {
                    startActivity(new Intent(getApplicationContext(), ChipStore.class));
                }
            } else if (view == backView) {
                loadingDialog.show();
                gameHelper.gameClient.requestBuddyList();

            } else if (view == centerChipA) {
                loadingDialog.show();
                gameHelper.gameClient.requestNotifications();

            } else if (view == borderView) {
                showTableInfo();
            } else if (view == betDownButton) {
                changeBet(false);
            } else if (view == betUpButton) {
                changeBet(true);
            } else if (view == andarButton) {
                betSide = "a";
                andarButton.setBackgroundResource(R.drawable.andar_btn);
                baharButton.setBackgroundResource(R.drawable.bahar_btn_disable);
            } else if (view == baharButton) {
                betSide = "b";
                andarButton.setBackgroundResource(R.drawable.andar_btn_disable);
                baharButton.setBackgroundResource(R.drawable.bahar_btn);
            } else if (view == betButton) {
                loadingDialog.show();
                // The amount sent is the displayed multiple, baseBet times getBv, with the side
                // chosen by the andar or bahar buttons.
                gameHelper.gameClient.
                        placeBet(baseBet * betCalculator.getBv(), betSide);
            } else if (view == seatBadges[fourIndex]) {
                loadingDialog.show();
                gameHelper.gameClient.requestUserProfile(PreferenceManager.getUserId());

            } else if (view == seatBadges[betCount]) {
                // An empty seat opens the invite list, unless this seat already sent an invite
                // this round. An occupied seat opens its player's profile.
                if (betLeft == null) {
                    if (!seatInvited[betCount])
                        inviteFriends();
                } else {
                    loadingDialog.show();
                    gameHelper.gameClient.requestUserProfile(betLeft.getUserId());
                }
            } else if (view == seatBadges[posTopLeft]) {
                if (betTopLeft == null) {
                    if (!seatInvited[posTopLeft])
                        inviteFriends();
                } else {
                    loadingDialog.show();
                    gameHelper.gameClient.requestUserProfile(betTopLeft.getUserId());

                }
            } else if (view == seatBadges[posTopRight]) {
                if (betTopRight == null) {
                    if (!seatInvited[posTopRight])
                        inviteFriends();

                } else {
                    loadingDialog.show();
                    gameHelper.gameClient.requestUserProfile(betTopRight.getUserId());

                }
            } else if (view == seatBadges[bottomRightSlot]) {
                if (betBottomRight == null) {
                    if (!seatInvited[bottomRightSlot])
                        inviteFriends();

                } else {
                    loadingDialog.show();
                    gameHelper.gameClient.requestUserProfile(betBottomRight.getUserId());

                }
            } else if (view == avatarViews[fourIndex]) {

                // A gift goes only when betCenter is seated. The chosen seat's user id is stored
                // for openGiftScreen.
                if (betCenter != null) {
                    giftTargetUserId = betCenter.getUserId();
                    openGiftScreen();
                }
            } else if (view == avatarViews[betCount]) {
                if (betCenter != null) {
                    giftTargetUserId = betLeft.getUserId();
                    openGiftScreen();
                }
            } else if (view == avatarViews[posTopLeft]) {
                if (betCenter != null) {
                    giftTargetUserId = betTopLeft.getUserId();
                    openGiftScreen();
                }
            } else if (view == avatarViews[posTopRight]) {
                if (betCenter != null) {
                    giftTargetUserId = betTopRight.getUserId();
                    openGiftScreen();
                }
            } else if (view == avatarViews[bottomRightSlot]) {
                if (betCenter != null) {
                    giftTargetUserId = betBottomRight.getUserId();
                    openGiftScreen();
                }
            }

    }

    /**
     * Throwable is caught because building a full screen bitmap can run out of memory. In that
     * case nothing is shared.
     */
    private void captureScreen() {
        try {

            View screenView = this.getWindow().getDecorView().getRootView();

            // The drawing cache has to be on before getDrawingCache is read. The bitmap is copied
            // with createBitmap before the cache is turned off, because turning it off can release
            // the cached bitmap.
            screenView.setDrawingCacheEnabled(true);

            cardBitmap = Bitmap.createBitmap(screenView.getDrawingCache());

            screenView.setDrawingCacheEnabled(false);

            // Sharing goes through the permission check, and the captured bitmap is kept in
            // cardBitmap so sharePhoto can use it later, after a possible login round trip.
            checkPublishPermission();
        } catch (Throwable e) {
            // Creating the bitmap may fail, e.g. with OOM
            e.printStackTrace();
        }
    }

    /**
     * The dialog is shown before the branch. Every completed path either hides it or hands off to
     * sharing or a permission request.
     */
    private void checkPublishPermission() {
        loadingDialog.show();
        if (AccessToken.a() != null) {
            String graphpath = "/" + PreferenceManager.getFacebookId() + "/permissions";
            new GraphRequest(AccessToken.a(), graphpath, null, HttpMethod.GET,
                    new GraphRequest.Callback() {


                        @Override
                        public void onCompleted(GraphResponse response) {

                            Logger.log("WWWWWWWWWWWW :: " + response);
                            // Any parse failure, such as a missing "data" key, is only printed.
                            // The loading dialog shown in checkPublishPermission stays up on that
                            // path.
                            try {

                                JSONObject json = null;
                                json = new JSONObject(response.c());

                                Logger.log("WWWWWWWWWWWW json:: " + json);
                                JSONArray permissions = json
                                        .getJSONArray("data");
                                boolean isGranted = false;
                                // Scans the permission list for the "publish_actions" entry and
                                // stops at the first match. A granted entry shares at once; an
                                // entry in any other status asks for the permission again.
                                for (int count = 0; count < permissions.length(); count++) {
                                    if (!permissions.getJSONObject(count)
                                            .getString("permission")
                                            .equals("publish_actions")) {
                                        continue;
                                    } else {
                                        isGranted = true;
                                        if (permissions
                                                .getJSONObject(count)
                                                .getString("status")
                                                .equals("granted")) {
                                            loadingDialog.hide();
                                            sharePhoto();
                                        } else {
                                            loadingDialog.hide();
                                            requestPublishPermission();
                                        }
                                        break;
                                    }
                                }

                                // isGranted records only that the entry was found, not its status.
                                // An empty "data" array, or one without "publish_actions", also
                                // leads to a permission request.
                                if (!isGranted) {
                                    loadingDialog.hide();
                                    requestPublishPermission();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }).j();
        } else {
            loadingDialog.hide();
            Toast.makeText(PlayingActivity.this, "Some problem occured", Toast.LENGTH_SHORT).show();
        }
    }

    private void requestPublishPermission() {
        loginManager = LoginManager.a();
        // The callback is registered on callbackManager, which only fires when onActivityResult
        // forwards the login result to it.
        loginManager.b(PlayingActivity.this, Arrays.asList("publish_actions"));
        loginManager.registerCallback(callbackManager,

                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The new token is saved before sharing so later sessions can use it.
                        PreferenceManager.setFacebookToken(loginResult.a().b());
                        sharePhoto();

                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Logger.log("FACEBOOK onError:: " + exception.getMessage());
                    }

                    @Override
                    public void onCancel() {
                        Logger.log("FACEBOOK ONCANCEL");
                    }
                });
    }

    private void sharePhoto() {
        SharePhoto photo = new SharePhoto.Builder().setBitmap(cardBitmap).setCaption("Hey! \nJoin me on world's best card game \"Andar Bahar\"").c();

        ShareApi.share(
                new SharePhotoContent.Builder().addPhoto(photo).a(),
                new FacebookCallback<Sharer.Result>() {

                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // A null result id counts as not shared, and no message is shown.
                        if (result.a() != null) {
                            Logger.log("pppppppppppppppppp:: onSuccess");
                            showMessage(requestCode, "Your post successfully shared on facebook");
                        } else {
                            Logger.log("pppppppppppppppppp:: onSuccess NOT");
                        }

                    }

                    @Override
                    public void onError(FacebookException error) {
                        Logger.log("pppppppppppppppppp:: onError");

                    }


                    @Override
                    public void onCancel() {
                        Logger.log("pppppppppppppppppp:: onCancel");

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that callbackManager cannot handle only print their exception, so a bad result
        // cannot crash the activity.
        try {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openGiftScreen() {
        // An empty giftData means the gift list has not loaded yet, so it is requested instead of
        // opening the screen. In that case giftTargetUserId is still stored for later.
        if (gameHelper.giftData.equals("")) {
            loadingDialog.show();
            gameHelper.gameClient.requestGiftList();
        } else {
            Intent i = new Intent(getApplicationContext(), GiftScreen.class);
            i.putExtra("giftUserId", giftTargetUserId);
            startActivity(i);
        }
    }

    /**
     * The dialog stays up until the invite list response arrives.
     */
    private void inviteFriends() {

        loadingDialog.show();
        gameHelper.gameClient.requestInviteList();
    }

    /**
     * baseBet is a multiplier of the table value getBv, with a floor of 1. For example, with getBv
     * = 100, stepping down from 1 leaves baseBet at 1 and shows 100, and stepping up from 2 shows
     * 300.
     */
    private void changeBet(boolean increment) {
        if (increment)
            baseBet++;
        else
            baseBet--;
        if (baseBet <= 1)
            baseBet = 1;
        betAmountText.setText("" + (baseBet * betCalculator.getBv()));
    }

    /**
     * clearAll also empties the seated players, the seat badges and the result highlight. Without
     * it only the round state is reset: the timer, the bet lists, the bet panels, the cards and
     * the bet amount.
     */
    private void resetTable(boolean clearAll) {
        if (clearAll) {
            betCenter = null;
            betLeft = null;
            betTopLeft = null;
            betTopRight = null;
            betBottomRight = null;

            for (int i = 0; i < seatFrames2.length; i++) {
                seatBadges[i].setImageResource(R.drawable.invite);
                avatarViews[i].setVisibility(View.INVISIBLE);
                seatNames[i].setText("Invite");
                cardsTurn[i].setVisibility(View.INVISIBLE);
            }
            bettingPanel.setVisibility(View.GONE);

            gameHelper.seatedPlayers.clear();

            andarStatusFrame.setVisibility(View.GONE);
            baharStatusFrame.setVisibility(View.GONE);
            cardsTurnAnimation.setVisibility(View.GONE);
            highlightResult(-1, false);
        }
        // Cancelling and nulling the timer stops a pending bet countdown from firing into the
        // reset table, and lets a new round create a fresh one.
        if (betTimer != null) {
            betTimer.cancel();
            betTimer = null;
        }


        // Set back to true on every reset, whatever the round did before.
        leaveOnEnd = true;

        andarPlayers.clear();
        area3Bets.clear();
        area0Bets.clear();
        area1Bets.clear();
        area2Bets.clear();
        area5Bets.clear();

        // The seat arrays hold 6 entries, and betDetails, betLabels and betChipSelects hold 3 bet
        // rows per seat.
        for (int i = 0; i < 6; i++) {

            seatFrames[i].setVisibility(View.GONE);
            seatPanels[i].setVisibility(View.GONE);
            // Invites may be sent again after a reset.
            seatInvited[i] = false;

            for (int j = 0; j < 3; j++) {
                betDetails[i][j].setVisibility(View.GONE);
                betLabels[i][j].setBackgroundResource(0);
                betChipSelects[i][j].setBackgroundResource(R.drawable.select);
            }
        }
        betImage.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        extraCard.setVisibility(View.GONE);
        extraCard2.setVisibility(View.GONE);
        // The bet returns to the minimum multiple and the andar button is highlighted.
        baseBet = 1;
        betAmountText.setText("" + (baseBet * 100));
        betSide = "A";
        messageText.setVisibility(View.GONE);
        animCardOne.setVisibility(View.GONE);
        animCardTwo.setVisibility(View.GONE);
        bettingPanel.setVisibility(View.VISIBLE);
        bettingChip.setBackgroundResource(R.drawable.back_card);
        balanceLabel.setText("");
        andarCard.setBackgroundResource(R.drawable.back_card);
        arrowImage.setBackgroundResource(R.drawable.back_card);
        bunchCard.setBackgroundResource(R.drawable.back_card);
        andarButton.setBackgroundResource(R.drawable.andar_btn);
        baharButton.setBackgroundResource(R.drawable.bahar_btn_disable);
    }


}
