package com.zalvenor.andarbahar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import extra.JR;

import squareprogressview.SquareProgressView;

public class PlayingActivity extends Activity implements View.OnClickListener {
    LinearLayout bottomBar;
    FrameLayout bottomChipFrame;
    ImageView betDownButton;
    ImageView betUpButton;
    ImageView andarButton;
    ImageView baharButton;
    ImageView betButton;
    TextView betAmountText;
    LinearLayout bettingPanel;
    ImageView bettingChip;
    ImageView betImage;
    TextView balanceText;
    FrameLayout cardSelectPanel;
    TextView headerLayout;
    ImageView closeImage;
    LinearLayout cardLinear2;
    FrameLayout middleCardFrame;
    ImageView andarCard;
    ImageView bunchCard;
    ImageView arrowImage;
    FrameLayout progressContainer;
    SquareProgressView progressView;
    TextView messageText;
    TextView maintenanceText;
    FrameLayout andarStatusFrame;
    FrameLayout baharStatusFrame;
    ImageView cardsTurnAnimation;
    FrameLayout betWinFrame;
    FrameLayout bottomFrame;
    ImageView backButton;
    ImageView bottomLeftChipB;
    ImageView chatButton;
    ImageView backgroundView;
    ImageView borderView;
    ImageView backView;
    ImageView centerChipA;
    FrameLayout bottomRightChipB;
    FrameLayout bottomFrame2;
    TextView buddiesCounter;
    TextView giftBadge;
    JR gameHelper = JR.getInstance();
    int posTopLeft = 0;
    int oneIndex = 1;
    int posTopRight = 2;
    int betCount = 3;
    int fourIndex = 4;
    int bottomRightSlot = 5;
    FrameLayout[] seatFrames2 = new FrameLayout[6];
    ImageView[] seatAvatars = new ImageView[6];
    ImageView[] seatBadges = new ImageView[6];
    ImageView[] avatarViews = new ImageView[6];
    TextView[] seatNames = new TextView[6];
    TextView[] chatBubbles = new TextView[6];
    FrameLayout[] seatCards = new FrameLayout[6];
    ImageView[] cardsTurns = new ImageView[6];
    FrameLayout[] seatFrames = new FrameLayout[6];
    LinearLayout[] seatPanels = new LinearLayout[6];
    LinearLayout[][] betDetails;
    ImageView[][] betChipIcons;
    TextView[][] betLabels;
    ImageView[][] betAbs;
    ImageView[][] betChipSelects;
    ImageView[] numberButtons;
    int chipScale;
    ImageView[][] chipGrid;
    ImageView[][] cardViews;
    ImageView[] chipImages;
    private View.OnClickListener clickListener;

    // Sizes and margins are scaled from a 1280x720 design layout.
    private void applyLayoutParams() {
        // Horizontal sizes scale as value * designHeight / 1280 and vertical ones as value *
        // designWidth / 720. Multiplying before dividing keeps integer precision: with
        // designHeight 1920, 67 * 1920 / 1280 = 100 px, while 67 / 1280 alone would truncate to 0.
        int leftCornersSize = gameHelper.designHeight * 67 / 1280;
        FrameLayout.LayoutParams flp_backButton = new FrameLayout.LayoutParams(leftCornersSize, leftCornersSize, Gravity.LEFT | Gravity.TOP);
        flp_backButton.leftMargin = 15 * gameHelper.designHeight / 1280;
        flp_backButton.topMargin = 17 * gameHelper.designWidth / 720;
        backButton.setLayoutParams(flp_backButton);

        FrameLayout.LayoutParams flp_chatButton = new FrameLayout.LayoutParams(leftCornersSize, leftCornersSize, Gravity.LEFT | Gravity.BOTTOM);
        flp_chatButton.leftMargin = 15 * gameHelper.designHeight / 1280;
        flp_chatButton.bottomMargin = 13 * gameHelper.designWidth / 720;
        chatButton.setLayoutParams(flp_chatButton);

        FrameLayout.LayoutParams flp_bottomLeftChipB = new FrameLayout.LayoutParams(leftCornersSize, leftCornersSize, Gravity.LEFT | Gravity.BOTTOM);
        flp_bottomLeftChipB.leftMargin = 15 * gameHelper.designHeight / 1280;
        flp_bottomLeftChipB.bottomMargin = 97 * gameHelper.designWidth / 720;
        bottomLeftChipB.setLayoutParams(flp_bottomLeftChipB);

        FrameLayout.LayoutParams flp_backgroundView = new FrameLayout.LayoutParams(leftCornersSize, leftCornersSize, Gravity.LEFT | Gravity.BOTTOM);
        flp_backgroundView.leftMargin = 97 * gameHelper.designHeight / 1280;
        flp_backgroundView.bottomMargin = 13 * gameHelper.designWidth / 720;
        backgroundView.setLayoutParams(flp_backgroundView);

        FrameLayout.LayoutParams flp_borderView = new FrameLayout.LayoutParams(leftCornersSize, leftCornersSize, Gravity.RIGHT | Gravity.BOTTOM);
        flp_borderView.rightMargin = 15 * gameHelper.designHeight / 1280;
        flp_borderView.bottomMargin = 13 * gameHelper.designWidth / 720;
        borderView.setLayoutParams(flp_borderView);

        FrameLayout.LayoutParams flp_bottomRightChipB = new FrameLayout.LayoutParams(leftCornersSize, leftCornersSize, Gravity.RIGHT | Gravity.BOTTOM);
        flp_bottomRightChipB.rightMargin = 15 * gameHelper.designHeight / 1280;
        flp_bottomRightChipB.bottomMargin = 97 * gameHelper.designWidth / 720;
        bottomRightChipB.setLayoutParams(flp_bottomRightChipB);

        FrameLayout.LayoutParams flp_bottomFrame2 = new FrameLayout.LayoutParams(leftCornersSize, leftCornersSize, Gravity.RIGHT | Gravity.BOTTOM);
        flp_bottomFrame2.rightMargin = 97 * gameHelper.designHeight / 1280;
        flp_bottomFrame2.bottomMargin = 13 * gameHelper.designWidth / 720;
        bottomFrame2.setLayoutParams(flp_bottomFrame2);

        FrameLayout.LayoutParams flp_centerChipA = new FrameLayout.LayoutParams(leftCornersSize, leftCornersSize, Gravity.CENTER);
        centerChipA.setLayoutParams(flp_centerChipA);
        // centerChipA and backView share one LayoutParams instance, so changing a field on either
        // view's params moves both.
        backView.setLayoutParams(flp_centerChipA);

        int giftBadgeSize = 26 * gameHelper.designHeight / 1280;
        FrameLayout.LayoutParams flp_badgeParams = new FrameLayout.LayoutParams(giftBadgeSize, giftBadgeSize, Gravity.TOP | Gravity.RIGHT);
        giftBadge.setLayoutParams(flp_badgeParams);
        // giftBadge and buddiesCounter also share one LayoutParams instance, so an edit to one
        // applies to both.
        buddiesCounter.setLayoutParams(flp_badgeParams);

        int bottomFrameWidth = 1111 * gameHelper.designHeight / 1280;
        // Height is derived from the scaled width to keep the 1111:458 design aspect. With width
        // 1111, the height is 458; with width 555, it is 555 * 458 / 1111 = 228.
        int bottomFrameHeight = bottomFrameWidth * 458 / 1111;
        FrameLayout.LayoutParams flp_bottomFrame = new FrameLayout.LayoutParams(bottomFrameWidth, bottomFrameHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        flp_bottomFrame.topMargin = 108 * gameHelper.designWidth / 720;
        bottomFrame.setLayoutParams(flp_bottomFrame);

        int topCardFrameSize = 166 * gameHelper.designHeight / 1280;
        int topCardFrameHeight = topCardFrameSize * 160 / 166;

        // The indices 0..5 (posTopLeft, oneIndex, posTopRight, betCount, fourIndex,
        // bottomRightSlot) pick a seat slot in every per-seat array. Each array must hold at least
        // 6 entries and be filled before this runs.
        FrameLayout.LayoutParams flp_seat0 = new FrameLayout.LayoutParams(topCardFrameSize, topCardFrameHeight, Gravity.LEFT | Gravity.TOP);
        flp_seat0.leftMargin = 110 * gameHelper.designHeight / 1280;
        flp_seat0.topMargin = 58 * gameHelper.designWidth / 720;
        seatFrames2[posTopLeft].setLayoutParams(flp_seat0);

        FrameLayout.LayoutParams flp_seat1 = new FrameLayout.LayoutParams(topCardFrameSize, topCardFrameHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        flp_seat1.topMargin = 12 * gameHelper.designWidth / 720;
        seatFrames2[oneIndex].setLayoutParams(flp_seat1);

        FrameLayout.LayoutParams flp_seat2 = new FrameLayout.LayoutParams(topCardFrameSize, topCardFrameHeight, Gravity.RIGHT | Gravity.TOP);
        flp_seat2.rightMargin = 110 * gameHelper.designHeight / 1280;
        flp_seat2.topMargin = 58 * gameHelper.designWidth / 720;
        seatFrames2[posTopRight].setLayoutParams(flp_seat2);

        FrameLayout.LayoutParams flp_seat3 = new FrameLayout.LayoutParams(topCardFrameSize, topCardFrameHeight, Gravity.LEFT | Gravity.BOTTOM);
        flp_seat3.leftMargin = 110 * gameHelper.designHeight / 1280;
        flp_seat3.bottomMargin = 116 * gameHelper.designWidth / 720;
        seatFrames2[betCount].setLayoutParams(flp_seat3);

        FrameLayout.LayoutParams flp_seat5 = new FrameLayout.LayoutParams(topCardFrameSize, topCardFrameHeight, Gravity.RIGHT | Gravity.BOTTOM);
        flp_seat5.rightMargin = 110 * gameHelper.designHeight / 1280;
        flp_seat5.bottomMargin = 116 * gameHelper.designWidth / 720;
        seatFrames2[bottomRightSlot].setLayoutParams(flp_seat5);

        // Seat 4 is centred horizontally, so it needs only a bottom margin.
        FrameLayout.LayoutParams flp_seat4 = new FrameLayout.LayoutParams(topCardFrameSize, topCardFrameHeight, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

        flp_seat4.bottomMargin = 116 * gameHelper.designWidth / 720;
        seatFrames2[fourIndex].setLayoutParams(flp_seat4);

        // Each seat gets fresh LayoutParams on every pass, so a later tweak to one seat cannot
        // leak into the others.
        for (int i = 0; i < seatAvatars.length; i++) {
            int avatarSize = 147 * gameHelper.designHeight / 1280;
            FrameLayout.LayoutParams flp_avatar = new FrameLayout.LayoutParams(avatarSize, avatarSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            seatAvatars[i].setLayoutParams(flp_avatar);

            int badgeSize = 132 * gameHelper.designHeight / 1280;
            FrameLayout.LayoutParams flp_badgeCard = new FrameLayout.LayoutParams(badgeSize, badgeSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            flp_badgeCard.topMargin = 5 * gameHelper.designHeight / 1280;
            seatBadges[i].setLayoutParams(flp_badgeCard);

            int iconSize = 57 * gameHelper.designHeight / 1280;
            FrameLayout.LayoutParams flp_iconView = new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.RIGHT | Gravity.TOP);
            avatarViews[i].setLayoutParams(flp_iconView);

            int cardSize = 113 * gameHelper.designHeight / 1280;
            FrameLayout.LayoutParams flp_cards = new FrameLayout.LayoutParams(cardSize, cardSize * 115 / 113, Gravity.LEFT | Gravity.TOP);
            // The negative margins pull the card frame 30 design units up and left, so it
            // overhangs the seat's top-left corner instead of sitting inside it.
            flp_cards.topMargin = -(30 * gameHelper.designWidth / 720);
            flp_cards.leftMargin = -(30 * gameHelper.designHeight / 1280);
            seatCards[i].setLayoutParams(flp_cards);

            int labelWidth = 166 * gameHelper.designHeight / 1280;
            int labelHeight = labelWidth * 41 / 166;
            FrameLayout.LayoutParams flp_names = new FrameLayout.LayoutParams(labelWidth, labelHeight, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            seatNames[i].setLayoutParams(flp_names);
            int textInset = 20 * gameHelper.designHeight / 1280;
            // The horizontal padding keeps the name text clear of the label's rounded ends.
            // Vertical padding stays 0 so the text fits in the short label height.
            seatNames[i].setPadding(textInset, 0, textInset, 0);
        }

        int middleCardSize = 113 * gameHelper.designHeight / 1280;
        FrameLayout.LayoutParams flp_turning = new FrameLayout.LayoutParams(middleCardSize, middleCardSize * 115 / 113, Gravity.LEFT | Gravity.TOP);
        andarStatusFrame.setLayoutParams(flp_turning);

        // andarStatusFrame and baharStatusFrame share flp_turning. Both get the same size and a
        // top-left position within their own parents.
        baharStatusFrame.setLayoutParams(flp_turning);

        FrameLayout.LayoutParams flp_bottomBar = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        flp_bottomBar.bottomMargin = 12 * gameHelper.designWidth / 720;
        bottomBar.setLayoutParams(flp_bottomBar);

        //Bet chip frame
        int chipFrameWidth = 274 * gameHelper.designHeight / 1280;
        int chipFrameHeight = chipFrameWidth * 69 / 274;

        // LinearLayout params are used here because bottomChipFrame sits inside a LinearLayout,
        // not a FrameLayout.
        LinearLayout.LayoutParams llp_chipFrame = new LinearLayout.LayoutParams(chipFrameWidth, chipFrameHeight);
        bottomChipFrame.setLayoutParams(llp_chipFrame);

        //Bet down/up buttons
        int bettingButtonSize = 58 * gameHelper.designHeight / 1280;
        int bettingButtonHeight = bettingButtonSize * 57 / 58;
        FrameLayout.LayoutParams flp_betDown = new FrameLayout.LayoutParams(bettingButtonSize, bettingButtonHeight, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        flp_betDown.leftMargin = 5 * gameHelper.designHeight / 1280;
        betDownButton.setLayoutParams(flp_betDown);

        FrameLayout.LayoutParams flp_betUp = new FrameLayout.LayoutParams(bettingButtonSize, bettingButtonHeight, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        flp_betUp.rightMargin = 5 * gameHelper.designHeight / 1280;

        betUpButton.setLayoutParams(flp_betUp);

        //Bet amount label
        int amountTextWidth = 135 * gameHelper.designHeight / 1280;
        FrameLayout.LayoutParams flp_amountText = new FrameLayout.LayoutParams(amountTextWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        betAmountText.setLayoutParams(flp_amountText);

        //Andar/Bahar side buttons
        int sideButtonWidth = 67 * gameHelper.designHeight / 1280;
        int sideButtonHeight = sideButtonWidth * 68 / 67;
        LinearLayout.LayoutParams llp_sideButtons = new LinearLayout.LayoutParams(sideButtonWidth, sideButtonHeight);
        llp_sideButtons.leftMargin = 11 * gameHelper.designHeight / 1280;
        andarButton.setLayoutParams(llp_sideButtons);
        // andarButton and baharButton share one params object, so both get the same size and the
        // same 11-unit left gap.
        baharButton.setLayoutParams(llp_sideButtons);

        //Bet placement button
        int betButtonWidth = 154 * gameHelper.designHeight / 1280;
        int betButtonHeight = betButtonWidth * 68 / 154;
        LinearLayout.LayoutParams llp_betBtn = new LinearLayout.LayoutParams(betButtonWidth, betButtonHeight);
        llp_betBtn.leftMargin = 11 * gameHelper.designHeight / 1280;
        betButton.setLayoutParams(llp_betBtn);

        int bottomChipFrameWidth = 167 * gameHelper.designHeight / 1280;
        int bottomChipFrameHeight = bottomChipFrameWidth * 83 / 167;
        FrameLayout.LayoutParams flp_bettingPanel = new FrameLayout.LayoutParams(bottomChipFrameWidth, bottomChipFrameHeight, Gravity.CENTER);
        bettingPanel.setLayoutParams(flp_bettingPanel);

        //Progress bar container
        int progressBarWidth = 171 * gameHelper.designHeight / 1280;
        int progressBarHeight = progressBarWidth * 87 / 171;
        FrameLayout.LayoutParams flp_progress = new FrameLayout.LayoutParams(progressBarWidth, progressBarHeight, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        flp_progress.leftMargin = 207 * gameHelper.designHeight / 1280;
        progressContainer.setLayoutParams(flp_progress);
        // The stroke width is given to the progress view in dp, separately from the pixel sizing
        // used above.
        progressView.setWidthInDp(3);

        int chipImageI9Width = 49 * gameHelper.designHeight / 1280;
        int chipImageI9Height = chipImageI9Width * 67 / 49;
        LinearLayout.LayoutParams llp_bettingChipImage = new LinearLayout.LayoutParams(chipImageI9Width, chipImageI9Height);
        llp_bettingChipImage.leftMargin = 6 * gameHelper.designHeight / 1280;
        llp_bettingChipImage.rightMargin = 10 * gameHelper.designHeight / 1280;
        bettingChip.setLayoutParams(llp_bettingChipImage);

        int chipIconSize = 20 * gameHelper.designHeight / 1280;
        LinearLayout.LayoutParams llp_betImage = new LinearLayout.LayoutParams(chipIconSize, chipIconSize);
        llp_betImage.rightMargin = 6 * gameHelper.designHeight / 1280;
        betImage.setLayoutParams(llp_betImage);

        LinearLayout.LayoutParams llp_balanceText = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp_balanceText.bottomMargin = 2 * gameHelper.designWidth / 720;
        balanceText.setLayoutParams(llp_balanceText);

        //Card frame
        int middleCardFrameWidth = 284 * gameHelper.designHeight / 1280;
        int middleCardFrameHeight = middleCardFrameWidth * 102 / 284;
        FrameLayout.LayoutParams flp_middleCards = new FrameLayout.LayoutParams(middleCardFrameWidth, middleCardFrameHeight, Gravity.CENTER);
        middleCardFrame.setLayoutParams(flp_middleCards);

        //Card views
        int cardWidth = 60 * gameHelper.designHeight / 1280;
        int cardHeight = cardWidth * 83 / 60;
        FrameLayout.LayoutParams flp_andarCard = new FrameLayout.LayoutParams(
                cardWidth, cardHeight, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        flp_andarCard.leftMargin = 47 * gameHelper.designHeight / 1280;
        andarCard.setLayoutParams(flp_andarCard);

        FrameLayout.LayoutParams flp_bunchCard =
                new FrameLayout.LayoutParams(cardWidth, cardHeight, Gravity.CENTER);
        bunchCard.setLayoutParams(flp_bunchCard);

        FrameLayout.LayoutParams flp_arrowImage =
                new FrameLayout.LayoutParams(cardWidth, cardHeight, Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        flp_arrowImage.rightMargin = 47 * gameHelper.designHeight / 1280;
        arrowImage.setLayoutParams(flp_arrowImage);
        int table2Width = 255 * gameHelper.designHeight / 1280;
        int table2Height = table2Width * 178 / 255;
        FrameLayout.LayoutParams flp_table0 = new FrameLayout.LayoutParams(

                table2Width, table2Height, Gravity.LEFT | Gravity.TOP);
        flp_table0.topMargin = 28 * gameHelper.designWidth / 720;
        flp_table0.leftMargin = 289 * gameHelper.designHeight / 1280;

        // The seatFrames and seatFrames2 arrays are indexed by the same seat constants but are
        // positioned independently. Each seat's pair has to be moved together.
        seatFrames[posTopLeft].setLayoutParams(flp_table0);
        int table3Width = 243 * gameHelper.designHeight / 1280;
        int table3Height = table3Width * 192 / 243;
        FrameLayout.LayoutParams flp_table5 = new FrameLayout.LayoutParams(

                table3Width, table3Height, Gravity.LEFT | Gravity.BOTTOM);
        flp_table5.bottomMargin = 282 * gameHelper.designWidth / 720;

        flp_table5.leftMargin = 20 * gameHelper.designHeight / 1280;
        seatFrames[betCount].setLayoutParams(flp_table5);
        int table2Width2 = 255 * gameHelper.designHeight / 1280;
        int table2Height2 = table2Width2 * 178 / 255;
        FrameLayout.LayoutParams flp_table2 = new FrameLayout.LayoutParams(

                table2Width2, table2Height2, Gravity.RIGHT | Gravity.TOP);
        flp_table2.topMargin = 28 * gameHelper.designWidth / 720;

        flp_table2.rightMargin = 281 * gameHelper.designHeight / 1280;

        seatFrames[posTopRight].setLayoutParams(flp_table2);
        int table3Width2 = 243 * gameHelper.designHeight / 1280;
        // This height uses a 188/243 ratio, while the bottom-left frame at betCount uses 192/243,
        // so the two bottom side frames differ slightly in height.
        int table3Height2 = table3Width2 * 188 / 243;
        FrameLayout.LayoutParams flp_table6 = new FrameLayout.LayoutParams(
                table3Width2, table3Height2, Gravity.RIGHT | Gravity.BOTTOM);
        flp_table6.bottomMargin = 282 * gameHelper.designWidth / 720;
        flp_table6.rightMargin = 20 * gameHelper.designHeight / 1280;
        seatFrames[bottomRightSlot].setLayoutParams(flp_table6);
        int table1Width = 252 * gameHelper.designHeight / 1280;
        int table1Height = table1Width * 167 / 252;
        FrameLayout.LayoutParams flp_table1 = new FrameLayout.LayoutParams(
                table1Width, table1Height, Gravity.LEFT | Gravity.TOP);
        flp_table1.topMargin = 14 * gameHelper.designWidth / 720;

        flp_table1.leftMargin = 708 * gameHelper.designHeight / 1280;

        seatFrames[oneIndex].setLayoutParams(flp_table1);
        int table3Width3 = 255 * gameHelper.designHeight / 1280;
        int table3Height3 = table3Width3 * 178 / 255;
        FrameLayout.LayoutParams flp_table4 = new FrameLayout.LayoutParams(
                table3Width3, table3Height3, Gravity.LEFT | Gravity.BOTTOM);
        flp_table4.bottomMargin = 104 * gameHelper.designWidth / 720;
        flp_table4.leftMargin = 300 * gameHelper.designHeight / 1280;
        seatFrames[fourIndex].setLayoutParams(flp_table4);
        int dealerImageSize = 215 * gameHelper.designHeight / 1280;
        int dealerImageHeight = dealerImageSize * 70 / 215;
        // Chat bubbles keep a fixed scaled width and WRAP_CONTENT height, so they grow downward
        // with the message length.
        FrameLayout.LayoutParams lp5 = new FrameLayout.LayoutParams(dealerImageSize, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        lp5.topMargin = 71 * gameHelper.designWidth / 720;
        lp5.leftMargin = 87 * gameHelper.designHeight / 1280;
        chatBubbles[posTopLeft].setLayoutParams(lp5);
        FrameLayout.LayoutParams lp6 = new FrameLayout.LayoutParams(dealerImageSize, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.BOTTOM);
        lp6.bottomMargin = 193 * gameHelper.designWidth / 720;
        lp6.leftMargin = 71 * gameHelper.designHeight / 1280;
        chatBubbles[betCount].setLayoutParams(lp6);
        FrameLayout.LayoutParams lp7 = new FrameLayout.LayoutParams(dealerImageSize, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
        lp7.topMargin = 71 * gameHelper.designWidth / 720;
        lp7.rightMargin = 87 * gameHelper.designHeight / 1280;
        chatBubbles[posTopRight].setLayoutParams(lp7);
        FrameLayout.LayoutParams lp8 = new FrameLayout.LayoutParams(dealerImageSize, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
        lp8.bottomMargin = 193 * gameHelper.designWidth / 720;
        lp8.rightMargin = 87 * gameHelper.designHeight / 1280;
        chatBubbles[bottomRightSlot].setLayoutParams(lp8);
        int textWidth = 213 * gameHelper.designHeight / 1280;
        int textHeight = textWidth * 60 / 213;
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(textWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        lp1.topMargin = 32 * gameHelper.designWidth / 720;
        lp1.leftMargin = 374 * gameHelper.designHeight / 1280;
        chatBubbles[oneIndex].setLayoutParams(lp1);
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(textWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        lp2.bottomMargin = 193 * gameHelper.designWidth / 720;

        chatBubbles[fourIndex].setLayoutParams(lp2);
        int padding = 5 * gameHelper.designHeight / 1280;
        // The bottom padding scales with designWidth like other vertical values. It is larger than
        // the other sides, so text stays clear of the bubble's bottom area.
        int paddingBottom = 15 * gameHelper.designWidth / 720;
        chatBubbles[posTopLeft].setPadding(padding, padding, padding, paddingBottom);
        chatBubbles[betCount].setPadding(padding, padding, padding, paddingBottom);
        chatBubbles[posTopRight].setPadding(padding, padding, padding, paddingBottom);
        chatBubbles[bottomRightSlot].setPadding(padding, padding, padding, paddingBottom);
        chatBubbles[oneIndex].setPadding(padding, padding, padding, paddingBottom);
        chatBubbles[fourIndex].setPadding(padding, padding, padding, paddingBottom);

        int chatBoxWidth = 230 * gameHelper.designHeight / 1280;
        FrameLayout.LayoutParams lp13 = new FrameLayout.LayoutParams(
                chatBoxWidth, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        lp13.bottomMargin = 5 * gameHelper.designWidth / 720;
        lp13.leftMargin = 15 * gameHelper.designHeight / 1280;
        lp13.rightMargin = 5 * gameHelper.designHeight / 1280;
        lp13.topMargin = 5 * gameHelper.designWidth / 720;
        // The left-side panel is aligned to the right edge of its parent, and the right-side panel
        // to the left. Each panel therefore sits toward the table centre.
        seatPanels[posTopLeft].setLayoutParams(lp13);
        FrameLayout.LayoutParams lp14 = new FrameLayout.LayoutParams(
                chatBoxWidth, FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.LEFT | Gravity.CENTER_VERTICAL);
        lp14.bottomMargin = 5 * gameHelper.designWidth / 720;
        lp14.rightMargin = 15 * gameHelper.designHeight / 1280;
        lp14.leftMargin = 5 * gameHelper.designHeight / 1280;
        lp14.topMargin = 5 * gameHelper.designWidth / 720;
        seatPanels[posTopRight].setLayoutParams(lp14);
        FrameLayout.LayoutParams lp15 = new FrameLayout.LayoutParams(
                chatBoxWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity
                .BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp15.bottomMargin = 20 * gameHelper.designWidth / 720;
        lp15.leftMargin = 14 * gameHelper.designHeight / 1280;
        lp15.rightMargin = 14 * gameHelper.designHeight / 1280;
        lp15.topMargin = 5 * gameHelper.designWidth / 720;
        seatPanels[betCount].setLayoutParams(lp15);
        FrameLayout.LayoutParams lp16 = new FrameLayout.LayoutParams(
                chatBoxWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp16.bottomMargin = 20 * gameHelper.designWidth / 720;
        lp16.leftMargin = 14 * gameHelper.designHeight / 1280;
        lp16.rightMargin = 14 * gameHelper.designHeight / 1280;
        lp16.topMargin = 5 * gameHelper.designWidth / 720;
        seatPanels[bottomRightSlot].setLayoutParams(lp16);
        FrameLayout.LayoutParams lp17 = new FrameLayout.LayoutParams(
                chatBoxWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity
                .LEFT | Gravity.CENTER_VERTICAL);
        lp17.leftMargin = 5 * gameHelper.designHeight / 1280;
        lp17.topMargin = 5 * gameHelper.designWidth / 720;
        lp17.bottomMargin = 5 * gameHelper.designWidth / 720;
        lp17.rightMargin = 25 * gameHelper.designHeight / 1280;
        seatPanels[fourIndex].setLayoutParams(lp17);
        FrameLayout.LayoutParams lp18 = new FrameLayout.LayoutParams(chatBoxWidth, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL);
        // The chained assignment gives the top and bottom margins the same 10-unit value.
        lp18.topMargin = lp18.bottomMargin = 10 * gameHelper.designWidth / 720;
        seatPanels[oneIndex].setLayoutParams(lp18);
        // This loop covers 6 seats by 3 bet rows. betDetails, betChipIcons, betLabels, betAbs and
        // betChipSelects must each be at least [6][3] and fully populated, or the loop throws.
        for (int i = 0; i < 6; i++) {
            for (int j = 0; j < 3; j++) {
                int betChipSize = 23 * gameHelper.designHeight / 1280;
                LinearLayout.LayoutParams chipLp = new LinearLayout.LayoutParams(betChipSize, betChipSize);
                chipLp.rightMargin = 7 * gameHelper.designHeight / 1280;
                betChipIcons[i][j].setLayoutParams(chipLp);
                int betChipSize2 = 47 * gameHelper.designHeight / 1280;
                // betAbs and betChipSelects in the same row share this params object.
                LinearLayout.LayoutParams betWidth = new LinearLayout.LayoutParams(betChipSize2, betChipSize2);
                betWidth.leftMargin = 10 * gameHelper.designHeight / 1280;
                betAbs[i][j].setLayoutParams(betWidth);
                betChipSelects[i][j].setLayoutParams(betWidth);
                // The width of MATCH_PARENT with weight 1 lets the label take whatever row width
                // the fixed 47-unit icons leave.
                LinearLayout.LayoutParams betTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, betChipSize2, 1.0f);
                betLabels[i][j].setLayoutParams(betTextParams);
                betLabels[i][j].setGravity(Gravity.CENTER_VERTICAL);
                LinearLayout.LayoutParams betDet = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                betDet.topMargin = 4 * gameHelper.designWidth / 720;
                betDet.bottomMargin = 4 * gameHelper.designWidth / 720;
                betDetails[i][j].setLayoutParams(betDet);
            }
        }
        int cardSelectWidth = 1206 * gameHelper.designHeight / 1280;
        int cardSelectHeight = cardSelectWidth * 660 / 1206;

        FrameLayout.LayoutParams flp9 = new FrameLayout.LayoutParams(
                cardSelectWidth, cardSelectHeight, Gravity.CENTER);
        cardSelectPanel.setLayoutParams(flp9);

        int cardSelectWidth2 = 421 * gameHelper.designHeight / 1280;
        int cardSelectHeight2 = cardSelectWidth2 * 70 / 421;

        FrameLayout.LayoutParams flp10 = new FrameLayout.LayoutParams(
                cardSelectWidth2, cardSelectHeight2, Gravity.TOP | Gravity.CENTER_HORIZONTAL);

        headerLayout.setLayoutParams(flp10);
        int closeImageSize = 70 * gameHelper.designHeight / 1280;
        FrameLayout.LayoutParams flp11 = new FrameLayout.LayoutParams(
                closeImageSize, closeImageSize, Gravity.RIGHT | Gravity.TOP);
        flp11.topMargin = 30 * gameHelper.designWidth / 720;
        closeImage.setLayoutParams(flp11);
        int cardImageWidth = 100 * gameHelper.designHeight / 1280;
        int cardImageHeight = cardImageWidth * 136 / 100;

        int cardImagePadding = 12 * gameHelper.designHeight / 1280;
        LinearLayout.LayoutParams llp_cardLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        llp_cardLayout.topMargin = 30 * gameHelper.designWidth / 720;
        cardLinear2.setLayoutParams(llp_cardLayout);
        // There are 13 card buttons; button i shows the card resource for rank i + 1, so index 0
        // is rank "1" and index 12 is rank "13". numberButtons needs at least 13 entries.
        for (int i = 0; i < 13; i++) {
            numberButtons[i].setBackgroundResource(getCardResId("" + (i + 1)));
            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(cardImageWidth, cardImageHeight);
            btnLp.rightMargin = cardImagePadding;
            btnLp.leftMargin = cardImagePadding;
            numberButtons[i].setLayoutParams(btnLp);
            // clickListener is read at this moment. If it is still null here, the buttons get no
            // listener, and assigning the field later does not reach them.
            numberButtons[i].setOnClickListener(clickListener);
        }
        // chipScale is a design-unit size. If it is 0, every chip in the grid is laid out as 0x0
        // and stays invisible even when shown.
        int chipWidth = chipScale * gameHelper.designHeight / 1280;
        // All 18 * 7 = 126 chip views share one LayoutParams object. Repositioning a single chip
        // must give it new params, or every chip moves.
        FrameLayout.LayoutParams flp74 = new FrameLayout.LayoutParams(chipWidth, chipWidth);
        // Chips are created and added to betWinFrame on every call. Running this method twice
        // leaves duplicate views in the frame, and the array keeps only the newest ones.
        for (int k = 0; k < 18; k++) {
            for (int j = 0; j < 7; j++) {
                chipGrid[k][j] =
                        new ImageView(getApplicationContext());
                chipGrid[k][j].setBackgroundResource(R.drawable.chips_icon);
                chipGrid[k][j].setLayoutParams(flp74);
                betWinFrame.addView(chipGrid[k][j]);
                // Chips start GONE and are shown only when a win animation places them.
                chipGrid[k][j].setVisibility(View.GONE);
            }
        }
        int cardSize3 = 57 * gameHelper.designHeight / 1280;
        FrameLayout.LayoutParams flp76 = new FrameLayout.LayoutParams(cardSize3, cardSize3);
        // This creates 6 by 5 card views. cardViews must be at least [6][5].
        for (int j = 0; j < 6; j++) {
            for (int k = 0; k < 5; k++) {
                cardViews[j][k] = new ImageView(
                        getApplicationContext());
                cardViews[j][k].setLayoutParams(flp76);
                betWinFrame.addView(cardViews[j][k]);
                // Cards start INVISIBLE rather than GONE, unlike the chips above.
                cardViews[j][k].setVisibility(View.INVISIBLE);
            }
        }
        int size5 = 35 * gameHelper.designHeight / 1280;
        FrameLayout.LayoutParams flp80 = new FrameLayout.LayoutParams(size5, size5);
        flp80.leftMargin = 358 * gameHelper.designHeight / 1280;
        flp80.topMargin = 344 * gameHelper.designWidth / 720;
        // The count of these chips follows chipImages.length. They all share flp80, so they start
        // stacked at the same design point (358, 344).
        for (int j = 0; j < chipImages.length; j++) {
            chipImages[j] = new ImageView(getApplicationContext());
            chipImages[j].setBackgroundResource(R.drawable.chips_icon);
            chipImages[j].setLayoutParams(flp80);
            betWinFrame.addView(chipImages[j]);
            chipImages[j].setVisibility(View.GONE);
        }
        // The message strip spans the full width and is 125 vertical design units tall, centred on
        // screen.
        int flp_messageTextL = 125 * gameHelper.designWidth / 720;
        FrameLayout.LayoutParams flp_messageText = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, flp_messageTextL, Gravity.CENTER);
        messageText.setLayoutParams(flp_messageText);
        int flp_maintenanceText2 = 250 * gameHelper.designHeight / 1280;
        FrameLayout.LayoutParams flp_maintenanceTextL = new FrameLayout.LayoutParams(
                flp_maintenanceText2, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP);
        flp_maintenanceTextL.topMargin = 17 * gameHelper.designWidth / 720;
        flp_maintenanceTextL.leftMargin = 310 * gameHelper.designHeight / 1280;
        maintenanceText.setLayoutParams(flp_maintenanceTextL);
        int flp_cardTextSize = 35 * gameHelper.designHeight / 1280;
        int flp_cardTextHeight = flp_cardTextSize * 41 / 35;
        FrameLayout.LayoutParams flp_cardText2 = new FrameLayout.LayoutParams(flp_cardTextSize, flp_cardTextHeight, Gravity.LEFT | Gravity.TOP);
        flp_cardText2.leftMargin = 280 * gameHelper.designHeight / 1280;
        flp_cardText2.topMargin = 203 * gameHelper.designWidth / 720;
        cardsTurns[posTopLeft].setLayoutParams(flp_cardText2);
        FrameLayout.LayoutParams flp_cardText3 = new FrameLayout.LayoutParams(flp_cardTextSize, flp_cardTextHeight, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        flp_cardText3.topMargin = 203 * gameHelper.designWidth / 720;
        cardsTurns[oneIndex].setLayoutParams(flp_cardText3);
        FrameLayout.LayoutParams flp_cardText4 = new FrameLayout.LayoutParams(flp_cardTextSize, flp_cardTextHeight, Gravity.RIGHT | Gravity.TOP);
        flp_cardText4.rightMargin = 273 * gameHelper.designHeight / 1280;
        flp_cardText4.topMargin = 203 * gameHelper.designWidth / 720;
        cardsTurns[posTopRight].setLayoutParams(flp_cardText4);
        FrameLayout.LayoutParams flp_cardText5 = new FrameLayout.LayoutParams(flp_cardTextSize, flp_cardTextHeight, Gravity.LEFT | Gravity.BOTTOM);
        flp_cardText5.leftMargin = 280 * gameHelper.designHeight / 1280;
        flp_cardText5.bottomMargin = 280 * gameHelper.designWidth / 720;
        cardsTurns[betCount].setLayoutParams(flp_cardText5);
        FrameLayout.LayoutParams flp_cardText6 = new FrameLayout.LayoutParams(flp_cardTextSize, flp_cardTextHeight, Gravity.RIGHT | Gravity.BOTTOM);
        flp_cardText6.rightMargin = 262 * gameHelper.designHeight / 1280;
        flp_cardText6.bottomMargin = 250 * gameHelper.designWidth / 720;
        cardsTurns[bottomRightSlot].setLayoutParams(flp_cardText6);
        FrameLayout.LayoutParams flp_cardText7 = new FrameLayout.LayoutParams(flp_cardTextSize, flp_cardTextHeight, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The CENTER_HORIZONTAL gravity is combined with a left margin here, so this marker sits
        // 110 design units off centre rather than exactly on the midline.
        flp_cardText7.leftMargin = 110 * gameHelper.designHeight / 1280;
        flp_cardText7.bottomMargin = 260 * gameHelper.designWidth / 720;
        cardsTurns[fourIndex].setLayoutParams(flp_cardText7);
        FrameLayout.LayoutParams flp_turnL5 = new FrameLayout.LayoutParams(flp_cardTextSize, flp_cardTextHeight, Gravity.LEFT | Gravity.TOP);
        // The turn animation view starts at the parent's top-left corner with the same size as the
        // per-seat turn markers.
        cardsTurnAnimation.setLayoutParams(flp_turnL5);
    }
}
