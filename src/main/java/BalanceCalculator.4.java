/*
 * Draws a set of menu and dialog screens onto a MIDP Graphics, picking the layout from menuState
 * on every paint call. Most states draw a framed, scrollable block of wrapped text with a short
 * column of choices under it. State 1 instead draws a long priced list with section title bars,
 * its own scroll bar and a header bar showing both balances. Each pass stores layout results in
 * fields: the y of the selected choice in buttonsY, the y of the first choice in arrowStartY and
 * the content height in contentBottom. score is the selected index, with -1 meaning nothing is
 * selected yet. States 1 and 8 also move offset to keep the selection visible, while the drawing
 * itself reads anchorOffset.
 */
import javax.microedition.lcdui.Graphics;

public final class BalanceCalculator implements Runnable {

	/**
	 * Selects which screen paint draws: 0 rate/balance dialog, 1 priced list, 2 confirm/cancel,
	 * 3/5/6 info with three choices, 4 and 7 text with a back choice, 8 item list.
	 */
	public int menuState = 0;
	/**
	 * fullHeight is passed as a limit to every wrapped-text and scrollbar call; state 8 also uses
	 * it as the cutoff for drawing list rows and as the upper cap for offset. arrowStartY holds
	 * the y of the first choice, which decides when a -1 selection becomes 0.
	 */
	private int fullHeight, arrowStartY;

	/**
	 * Scroll origin given to the text drawing calls; in state 1 it is the y of the first row, so a
	 * negative value scrolls the list up.
	 */
	public int anchorOffset = 0;
	/**
	 * Adjusted by states 1 and 8 to bring the selected row back on screen; paint never reads it
	 * for drawing.
	 */
	public int offset = 0;

	/**
	 * Height of the laid-out content, recomputed on each paint; state 1 resets it to 0.
	 */
	private int contentBottom = 0;

	/**
	 * scrollY is the cursor position (the cursor is drawn 3 pixels above it); buttonsY is set each
	 * paint to the y of the selected choice, or to viewHeight + 5, below the view, when score
	 * matches no choice.
	 */
	private int scrollY = 0;
	private int buttonsY = 0;

	private static int popup = 0;
	/**
	 * Reset to false at the start of every state-1 paint and set to true only when the selected
	 * row was found fully off screen and a three-line scroll step was taken.
	 */
	private boolean paused = false;

	/**
	 * Height reserved for the state-1 header bar: the bar is baseOffset - 5 pixels tall, the
	 * scroll track starts at baseOffset + 9, and upward scrolling stops at baseOffset + 15.
	 */
	public static int baseOffset = 25;


	/**
	 * Shown before the bonus percentage in the state-0 rate line.
	 */
	private static int prevBonus = 0;
	/**
	 * Index of the highlighted choice or list row; -1 means none is highlighted yet.
	 */
	public int score = 0;

	/**
	 * savesString is the body text of state 7, label the body of state 2 and messageThree the body
	 * of state 0.
	 */
	private String savesString = "";
	public static String label = "";
	public static String messageThree = "";

    /**
     * Both are indexed by list entry in state 1: activeLabels gives the row text and its length
     * sets how many rows are drawn; a bonusLevels value above 0 adds an icon to that row.
     */
    private String[] activeLabels;
    private int[] bonusLevels;
    

	/**
	 * Draws only; it does not read input, but it writes score, buttonsY, arrowStartY,
	 * contentBottom and, in states 1 and 8, offset and paused.
	 */
	public final void paint( Graphics g ) {
		switch ( menuState ) {
		case 0:
		    // Declared in this case but in scope for the later cases of the switch; Java's
		    // definite-assignment rule makes those cases assign them before reading, since a jump
		    // to them skips these initializers.
		    int bottom = 0;
		    int bottomARE = 0;
		    // The frame is drawn in two calls, one before the wrapped text with the first flag set
		    // and one after it with the last flag set, so the text sits between the two passes.
		    GameCanvas.drawFrame( g, 7 * GameCanvas.lineHeight + 3, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), true, false, false );
            // The text area starts 10 + 7 * fontHeight down and returns the y where the text
            // ended; the same start is passed to the scrollbar so the two agree.
            bottom = GameCanvas.drawWrappedText( messageThree, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), 10 + GameCanvas.fontHeight * 7, anchorOffset, 7, fullHeight, true, false, false );
            GameCanvas.drawFrame( g, 7 * GameCanvas.lineHeight + 3, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), false, false, true );
            GameCanvas.drawTextScrollbar( bottom, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), 10 + GameCanvas.fontHeight * 7, anchorOffset, fullHeight );
			// Shifting left by 3 multiplies by 8, so with fontHeight 12 the content ends at bottom
			// + 106, leaving room for the lines drawn below the text.
			contentBottom = bottom + 10 + ( GameCanvas.fontHeight << 3 );
			GameCanvas.drawCursor( g, GameCanvas.screen.getWidth() / 2 - 63, scrollY - 3, false );
            // Three centred info lines follow the text one fontHeight apart: the rate line
            // (prevBonus plus bonusPercent), then coins, then premium coins.
            GameCanvas.drawText( GameCanvas.rateText + " " + String.valueOf( prevBonus ) + " + " + String.valueOf( GameCanvas.bonusPercent ) + "%", g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() / 2, bottom + GameCanvas.fontHeight, 1, false, true );
            GameCanvas.drawText( GameCanvas.coinsText + " " + String.valueOf( GameCanvas.coins ), g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() / 2, bottom + ( GameCanvas.fontHeight << 1 ), 1, false, true );
            GameCanvas.drawText( GameCanvas.premiumCoinsText + " " + String.valueOf( GameCanvas.premiumCoins ), g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() / 2, bottom + GameCanvas.fontHeight * 3, 1, false, true );

            // The choices start two font lines below the info lines; this y is kept so a missing
            // selection can be set once the choices come into view.
            arrowStartY = bottom + 5 + GameCanvas.fontHeight * 5;
            // Select the first choice only when it lies above the bottom 5 pixels; with a
            // 320-pixel screen a first choice at 310 becomes selected, one at 316 does not.
            if( score == -1 && arrowStartY < GameCanvas.screen.getHeight() - 5 )
                score = 0;

            // Font 0 marks the selected choice and font 1 the rest; the choices are spaced one
            // lineHeight apart.
            GameCanvas.drawText( GameCanvas.firstChoiceText, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() / 2, bottom + 5 + GameCanvas.fontHeight * 5, score == 0 ? 0 : 1, false, true );
            GameCanvas.drawText( GameCanvas.secondChoiceText, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() / 2, bottom + 5 + GameCanvas.fontHeight * 5 + GameCanvas.lineHeight, score == 1 ? 0 : 1, false, true );
            GameCanvas.drawText( GameCanvas.thirdChoiceText, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() / 2, bottom + 5 + GameCanvas.fontHeight * 5 + 2 * GameCanvas.lineHeight, score == 2 ? 0 : 1, false, true );
            
            // buttonsY must follow the same y formulas as the three drawText calls above, or the
            // stored position drifts from the drawn choice.
            switch( score ) {
            case 0:
                buttonsY = bottom + 5 + GameCanvas.fontHeight * 5;
                break;
            case 1:
                buttonsY = bottom + 5 + GameCanvas.fontHeight * 5 + GameCanvas.lineHeight;
                break;
            case 2:
                buttonsY = bottom + 5 + GameCanvas.fontHeight * 5 + 2 * GameCanvas.lineHeight;
                break;
            default:
                // Any other score, including -1, parks buttonsY just below the view.
                buttonsY = GameCanvas.viewHeight + 5;
                break;
            }
            break;
        case 1:
            GameCanvas.drawFrame( g, 7 * GameCanvas.lineHeight + 3, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), true, false, false );
            // Unlike the dialog states, the cursor here is drawn at x 1 with the last flag set.
            GameCanvas.drawCursor( g, 1, scrollY - 3, true );
            paused = false;
            int temp, wait, tempWait;

            tempWait = 0;
            // tempWait is always 0, so the first row starts exactly at anchorOffset.
            wait = tempWait * GameCanvas.lineHeight + anchorOffset;

            // The full menu opens with a title bar 22 pixels tall; it is skipped once it is more
            // than 20 pixels above the top, but the 22-pixel step is kept so the rows below do not
            // move.
            if (!MenuConfig.isReduced()) {
                if (wait > -20)
                    drawTitleBar(g, wait, 16, 0, GameCanvas.firstSectionTitle);
                wait += 22;
            }


            // Values and scroll tracking are worked out for every row, visible or not, because the
            // selected row's position must be known even when it is off screen.
            for ( int i = 0; i < activeLabels.length; i++ ) {
                // the reduced menu also leaves out the entries before the fourth one
                if (MenuConfig.isReduced() ? i <= 3 : i == 3)
                    continue;

                // value shown beside each entry, -1 while the entry is not available
                switch ( i ) {
                    // Rows 6 to 10 unlock one by one as upgradeLevels[1] reaches 1 to 5; each
                    // shows its own itemCounts slot, and row 5 is always available.
                    case 5:
                        temp = GameCanvas.itemCounts[ 1 ];
                        break;
                    case 6:
                        temp = GameCanvas.upgradeLevels[1] >= 1 ? GameCanvas.itemCounts[ 2 ] : -1;
                        break;
                    case 7:
                        temp = GameCanvas.upgradeLevels[1] >= 2 ? GameCanvas.itemCounts[ 3 ] : -1;
                        break;
                    case 8:
                        temp = GameCanvas.upgradeLevels[1] >= 3 ? GameCanvas.itemCounts[ 4 ] : -1;
                        break;
                    case 9:
                        temp = GameCanvas.upgradeLevels[1] >= 4 ? GameCanvas.itemCounts[ 5 ] : -1;
                        break;
                    case 10:
                        temp = GameCanvas.upgradeLevels[1] >= 5 ? GameCanvas.itemCounts[ 6 ] : -1;
                        break;
                    case 12:
                        temp = GameCanvas.upgradeLevels[2] >= 1 ? GameCanvas.itemCounts[ 7 ] : -1;
                        break;
                    case 13:
                        temp = GameCanvas.upgradeLevels[3] >= 1 ? GameCanvas.itemCounts[ 8 ] : -1;
                        break;
                    case 14:
                        temp = GameCanvas.upgradeLevels[3] >= 2 ? GameCanvas.itemCounts[ 9 ] : -1;
                        break;
                    case 15:
                        temp = GameCanvas.upgradeLevels[7] >= 1 ? GameCanvas.itemCounts[ 10 ] : -1;
                        break;
                    case 16:
                        temp = GameCanvas.upgradeLevels[7] >= 2 ? GameCanvas.itemCounts[ 11 ] : -1;
                        break;
                    case 17:
                        temp = GameCanvas.upgradeLevels[4] >= 1 ? GameCanvas.itemCounts[ 12 ] : -1;
                        break;
                    case 18:
                        temp = GameCanvas.upgradeLevels[4] >= 2 ? GameCanvas.itemCounts[ 13 ] : -1;
                        break;
                    case 19:
                        temp = GameCanvas.upgradeLevels[4] >= 3 ? GameCanvas.itemCounts[ 14 ] : -1;
                        break;
                    case 20:
                        // Row 20 needs both the upgrade and a positive itemCounts[20]; comparing
                        // with '\0' compares with 0.
                        temp = ( GameCanvas.upgradeLevels[8] >= 1 && GameCanvas.itemCounts[ 20 ] > '\0' ) ? GameCanvas.itemCounts[ 15 ] : -1;
                        break;
                    case 22:
                        temp = GameCanvas.upgradeLevels[9] >= 1 ? GameCanvas.itemCounts[ 21 ] : -1;
                        break;
                    case 23:
                        temp = GameCanvas.upgradeLevels[9] >= 2 ? GameCanvas.itemCounts[ 22 ] : -1;
                        break;
                    case 24:
                        temp = GameCanvas.upgradeLevels[9] >= 3 ? GameCanvas.itemCounts[ 23 ] : -1;
                        break;
                    case 26:
                        temp = GameCanvas.upgradeLevels[5] >= 1 ? GameCanvas.specialItemCount : -1;
                        break;
                    case 27:
                        temp = GameCanvas.upgradeLevels[5] >= 2 ? GameCanvas.rareItemCount : -1;
                        break;
                    case 28:
                        temp = GameCanvas.upgradeLevels[6] >= 1 ? GameCanvas.itemCounts[19] : -1;
                        break;
                    case 30:
                        temp = GameCanvas.itemCounts[ 16 ];
                        break;
                    case 31:
                        // Rows 31 and 32 show no count, but their price is always drawn by the
                        // block below.
                        temp = 0;
                        break;
                    case 32:
                        temp = 0;
                        break;
                    case 34:
                        // Rows 34 and 36 hold -3 when their condition is met and -2 otherwise; -3
                        // makes the row use font 2, -2 does not.
                        temp = GameCanvas.itemCounts[ 20 ] > '\0' ? -3 : -2;
                        break;
                    case 35:
                        // With itemCounts[20] equal to 1 this gives 0, and a 0 value draws no
                        // number beside the row.
                        temp = GameCanvas.itemCounts[ 20 ] - 1;
                        break;
                    case 36:
                        temp = GameCanvas.upgradeLevels[0] >= 1 ? -3 : -2;
                        break;
                    case 37:
                        temp = GameCanvas.itemCounts[ 17 ];
                        break;
                    case 38:
                        temp = GameCanvas.itemCounts[ 18 ];
                        break;
                    case 39:
                        temp = GameCanvas.storedEnergy;
                        break;
                    case 41:
                        temp = GameCanvas.bonusPercent;
                        break;
                    case 42:
                        // Rows 42 to 50 show upgrade levels themselves rather than item counts.
                        temp = GameCanvas.upgradeLevels[ 1 ];
                        break;
                    case 43:
                        temp = GameCanvas.upgradeLevels[ 2 ];
                        break;
                    case 44:
                        temp = GameCanvas.upgradeLevels[ 3 ];
                        break;
                    case 45:
                        temp = GameCanvas.upgradeLevels[ 7 ];
                        break;
                    case 46:
                        temp = GameCanvas.upgradeLevels[ 4 ];
                        break;
                    case 47:
                        temp = GameCanvas.upgradeLevels[ 5 ];
                        break;
                    case 48:
                        temp = GameCanvas.upgradeLevels[ 6 ];
                        break;
                    case 49:
                        temp = GameCanvas.upgradeLevels[ 8 ];
                        break;
                    case 50:
                        temp = GameCanvas.upgradeLevels[ 9 ];
                        break;
                    default:
                        temp = 0;
                        break;
                }
                // Only rows between 10 pixels above the top and the bottom of the view are drawn.
                if ( wait > -10 && wait < GameCanvas.viewHeight ) {

                    // entries that cannot be afforded or are not available use font 2
                    int mainMenuFont;
                    // Rows up to 40 are priced in coins and the rest in premium coins; a row is
                    // also greyed when unavailable (-1), when its value is -3, or when row 31 or
                    // 32 has a price of 0.
                    if ((i <= 40 && costTable[i] > GameCanvas.coins) || (i > 40 && GameCanvas.premiumCoins < costTable[i]) || temp == -1 || temp == -3 || ((i == 31 || i == 32) && costTable[i] == 0)) {
                        mainMenuFont = 2;
                    } else {
                        mainMenuFont = 1;
                    }
                    // The selected row is drawn in font 0; if it is also greyed and fontMode is
                    // above 2 it is drawn again in font 2 on top.
                    if (i == score) {
                        GameCanvas.drawText(activeLabels[i], g, GameCanvas.screen.getWidth() + 10, 7, wait, 0, false, false);
                        if (mainMenuFont == 2 && GameCanvas.fontMode > 2) GameCanvas.drawText(activeLabels[i], g, GameCanvas.screen.getWidth() + 10, 7, wait, 2, false, false);
                    } else {
                        GameCanvas.drawText(activeLabels[i], g, GameCanvas.screen.getWidth() + 10, 7, wait, mainMenuFont, false, false);
                    }

                    // The icon goes 37 pixels from the right edge, moved left further by the width
                    // of the value. For a value of 57 the shift is 22, so on a 240-wide screen the
                    // icon is placed at x 181, 7 pixels above the row.
                    if (bonusLevels[i] > 0) {
                        GameCanvas.iconSprite.setFrame(32);
                        int temp2 = 0;
                        // move the icon left by the width of the value drawn next to it
                        if (temp > 0) {
                            if (temp <= 9)
                                temp2 = 14;
                            else if (temp <= 99)
                                temp2 = 22;
                            else if (temp <= 999)
                                temp2 = 30;
                            else
                                temp2 = 38;
                        }
                        GameCanvas.iconSprite.setPosition(GameCanvas.screen.getWidth() - 37 - temp2, wait - 7);
                        GameCanvas.iconSprite.paint(g);
                    }


                    // A price column is drawn for priced rows that are available, and always for
                    // rows 31 and 32.
                    if ((costTable[i] > 0 && temp != -1) || i == 31 || i == 32) {
                        // A price of 77777 suppresses the price text; the value beside it is still
                        // drawn.
                        if (costTable[i] != 77777) {
                            String snazzy = "";
                            // Rows below 40 show a bare price; from 40 up the price gets a
                            // trailing "*".
                            if (i < 40)
                                snazzy = String.valueOf(costTable[i]);
                            else
                                snazzy = String.valueOf(costTable[i]) + "*";
                            if (i == score) {
                                GameCanvas.drawText(snazzy, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() - 23, wait, 0, false, false);
                                if (mainMenuFont == 2 && GameCanvas.fontMode > 2)
                                    GameCanvas.drawText(snazzy, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() - 23, wait, 2, false, false);
                            } else
                                GameCanvas.drawText(snazzy, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() - 23, wait, mainMenuFont, false, false);
                        }

                        if (temp != 0) {
                            // The value is drawn 30 pixels from the right edge in font 2 for
                            // greyed rows and font 0 otherwise.
                            NumberFont.drawNumber(temp, g, GameCanvas.screen.getWidth() - 30, wait + 1, mainMenuFont == 2 ? 2 : 0, true);
                        }
                    }
                }
                // keep the selected entry on screen
                if (i == score) {
                    // Steps move the view by lineHeight near the edges and by three lines when the
                    // row is fully off screen. With lineHeight 15 and baseOffset 25, a row at y
                    // -40 raises offset by 45, capped at 40, and sets paused.
                    buttonsY = wait;
                    if (wait < 0) {
                        offset += GameCanvas.lineHeight * 3;
                        if (offset > baseOffset + 15) {
                            offset = baseOffset + 15;
                        }
                        paused = true;
                    } else if (wait < 60) {
                        offset += GameCanvas.lineHeight;
                        if (offset > baseOffset + 15) {
                            offset = baseOffset + 15;
                        }
                    } else if (wait > GameCanvas.screen.getHeight()) {
                        offset -= GameCanvas.lineHeight * 3;
                        paused = true;
                    } else if (wait > GameCanvas.screen.getHeight() - 30) {
                        offset -= GameCanvas.lineHeight;
                    }
                }

                // section headers follow these entries
                if (i == 4) {
                    wait += 37 - GameCanvas.lineHeight;
                    // The title bar is drawn only when the next row lies below the top and the
                    // bar's top is above the bottom of the screen.
                    if (wait > 0 && wait - 22 < GameCanvas.screen.getHeight())
                        drawTitleBar(g, wait - 22, 16, 4, GameCanvas.secondSectionTitle);
                } else if (i == 11) {
                    wait += 37 - GameCanvas.lineHeight;
                    if (wait > 0 && wait - 22 < GameCanvas.screen.getHeight())
                        drawTitleBar(g, wait - 22, 16, 8, GameCanvas.thirdSectionTitle);
                } else if (i == 21) {
                    wait += 37 - GameCanvas.lineHeight;
                    if (wait > 0 && wait - 22 < GameCanvas.screen.getHeight())
                        drawTitleBar(g, wait - 22, 16, 27, GameCanvas.fourthSectionTitle);
                } else if (i == 25) {
                    wait += 37 - GameCanvas.lineHeight;
                    if (wait > 0 && wait - 22 < GameCanvas.screen.getHeight())
                        drawTitleBar(g, wait - 22, 16, 25, GameCanvas.fifthSectionTitle);
                } else if (i == 29) {
                    wait += 37 - GameCanvas.lineHeight;
                    if (wait > 0 && wait - 22 < GameCanvas.screen.getHeight())
                        drawTitleBar(g, wait - 22, 16, 26, GameCanvas.sixthSectionTitle);
                } else if (i == 33) {
                    wait += 37 - GameCanvas.lineHeight;
                    if (wait > 0 && wait - 22 < GameCanvas.screen.getHeight())
                        drawTitleBar(g, wait - 22, 16, 28, GameCanvas.seventhSectionTitle);
                } else if (i == 40) {
                    wait += 37 - GameCanvas.lineHeight;
                    if (wait > 0 && wait - 22 < GameCanvas.screen.getHeight())
                        drawTitleBar(g, wait - 22, 16, 23, GameCanvas.eighthSectionTitle);
                } else
                    wait += GameCanvas.lineHeight;
            }

            // scroll bar
            int bottom2 = wait;
            int temp5 = 0;
            // Thumb length is track / (listHeight / track), track being height - (baseOffset + 9).
            // With height 320 and baseOffset 25 the track is 286; a 900-pixel list gives 900 / 286
            // = 3, so the thumb is 95, capped at track - 20 and kept at least 10.
            if ( ( temp5 = ( GameCanvas.screen.getHeight() - ( baseOffset + 9 ) ) / ( ( bottom2 - anchorOffset ) / ( GameCanvas.screen.getHeight() - ( baseOffset + 9 ) ) ) ) > GameCanvas.screen.getHeight() - ( baseOffset + 9 ) - 20 )
                temp5 = GameCanvas.screen.getHeight() - ( baseOffset + 9 ) - 20;
            if ( temp5 < 10 )
                temp5 = 10;

            int temp6 = 0;
            if ( temp5 < GameCanvas.screen.getHeight() ) {
                if ( bottom2 > GameCanvas.screen.getHeight() ) {
                    // Thumb position scales the scroll distance into the free track. With
                    // anchorOffset -200 and bottom2 700: 200 * (286 - 95) / (900 - 320) = 65,
                    // drawn at 65 + 34 = 99; results below -9 are clamped to -9.
                    if ( ( temp6 = -anchorOffset * ( GameCanvas.screen.getHeight() - ( baseOffset + 9 ) - temp5 ) / ( bottom2 - anchorOffset - GameCanvas.screen.getHeight() ) ) < -9 )
                        temp6 = -9;
                } else temp6 = GameCanvas.screen.getHeight() - ( baseOffset + 9 ) - temp5;

                // The bar appears only when the list is taller than the screen or already scrolled
                // up; a 4-pixel black strip on the right edge is cleared first, then the 2-pixel
                // thumb is drawn in the theme colour.
                if ( bottom2 > GameCanvas.screen.getHeight() || anchorOffset < 0 ) {
                    g.setColor( 0x000000 );
                    g.fillRect( GameCanvas.screen.getWidth() - 4, 0, 4, GameCanvas.screen.getHeight() );
                    g.setColor( GameCanvas.themeRed, GameCanvas.themeGreen, GameCanvas.themeBlue );
                    g.fillRect( GameCanvas.screen.getWidth() - 3, temp6 + ( baseOffset + 9 ), 2, temp5 );
                }
            }

            // header bar with both balances
            g.setColor(150, 66, 66);
            g.fillRect(0, 0, GameCanvas.screen.getWidth() - 1, baseOffset - 5);
            g.setColor(130, 45, 45);
            g.drawRect(0, 0, GameCanvas.screen.getWidth() - 1, baseOffset - 5);
            g.setColor(170, 90, 90);
            g.drawLine(1, 1, GameCanvas.screen.getWidth(), 1);
            g.drawLine(1, 1, 1, baseOffset - 6);


            // Both balances are centred on one line at y 6.
            GameCanvas.drawText( GameCanvas.coinsLabel + ": " + String.valueOf(GameCanvas.coins) + "  " + GameCanvas.premiumCoinsLabel + ": " + String.valueOf(GameCanvas.premiumCoins), g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() / 2, 6, 0, false, true );

            // contentBottom stays 0 for this state; its height is carried by wait and the scroll
            // bar instead.
            this.contentBottom = 0;
			break;
        case 2:
            GameCanvas.drawFrame( g, 7 * GameCanvas.lineHeight + 3, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), true, false, false );
            // The confirm dialog's text starts 3 lines plus 10 pixels down, and that start is
            // passed to the scrollbar as well.
            bottom = GameCanvas.drawWrappedText( label, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), GameCanvas.lineHeight * 3 + 10, anchorOffset, 7, fullHeight, true, false, false );
            GameCanvas.drawFrame( g, 7 * GameCanvas.lineHeight + 3, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), false, false, true );
            GameCanvas.drawTextScrollbar( bottom, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), GameCanvas.lineHeight * 3 + 10, anchorOffset, fullHeight );

            // Leaves room below the text for the two choices.
            this.contentBottom = bottom + (GameCanvas.lineHeight * 3) + 10;
            GameCanvas.drawCursor( g, GameCanvas.screen.getWidth() / 2 - 63, scrollY - 3, false );
            arrowStartY = bottom + GameCanvas.lineHeight;
            if ( score == -1 && arrowStartY < GameCanvas.screen.getHeight() - 5 ) score = 0;
            // Confirm sits one line below the text and cancel one more line plus 2 pixels;
            // buttonsY below repeats the same offsets.
            GameCanvas.drawText( GameCanvas.confirmText, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() / 2, bottom + GameCanvas.lineHeight, score == 0 ? 0 : 1, false, true );
            GameCanvas.drawText( GameCanvas.cancelText, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() / 2, bottom + ( GameCanvas.lineHeight << 1 ) + 2, score == 1 ? 0 : 1, false, true );
            switch ( score ) {
                case 0:
                    buttonsY = bottom + GameCanvas.lineHeight;
                    break;
                case 1:
                    buttonsY = bottom + ( GameCanvas.lineHeight << 1 ) + 2;
                    break;
                default:
                    buttonsY = GameCanvas.viewHeight + 5;
                    break;
            }
            break;
        case 3:
        case 5:
        case 6:
            bottom2 = 0;
            GameCanvas.drawFrame( g, 7 * GameCanvas.lineHeight + 3, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), true, false, false );
            // States 3, 5 and 6 share one layout and differ only in the body text and, for 6, the
            // first choice's label.
            switch ( menuState ) {
                case 3:
                    bottom2 = GameCanvas.drawWrappedText( GameCanvas.firstInfoText, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), GameCanvas.lineHeight * 3 + 10, anchorOffset, 7, fullHeight, true, false, false );
                    break;
                case 5:
                    bottom2 = GameCanvas.drawWrappedText( GameCanvas.secondInfoText, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), GameCanvas.lineHeight * 3 + 10, anchorOffset, 7, fullHeight, true, false, false );
                    break;
                case 6:
                    bottom2 = GameCanvas.drawWrappedText( GameCanvas.thirdInfoText, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), GameCanvas.lineHeight * 3 + 10, anchorOffset, 7, fullHeight, true, false, false );
                    break;
            }
            GameCanvas.drawFrame( g, 7 * GameCanvas.lineHeight + 3, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), false, false, true );
            GameCanvas.drawTextScrollbar( bottom2, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), GameCanvas.lineHeight * 3 + 10, anchorOffset, fullHeight );
			// The extra 10 pixels match the gap that pushes all three choices 10 pixels lower than
			// arrowStartY.
			this.contentBottom = bottom2 + (GameCanvas.lineHeight << 2) + 10;
			GameCanvas.drawCursor( g, GameCanvas.screen.getWidth() / 2 - 63, scrollY - 3, false );
			arrowStartY = bottom2 + GameCanvas.lineHeight;
            // arrowStartY is measured without the 10-pixel gap, so the first choice is selected
            // slightly before it is fully above the bottom margin.
            if( score == -1 && arrowStartY < GameCanvas.screen.getHeight() - 5 ) score = 0;
            if (menuState == 6) {
                GameCanvas.drawText(GameCanvas.altPrimaryChoiceText, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() / 2, bottom2 + GameCanvas.lineHeight + 10, score == 0 ? 0 : 1, false, true);
            } else {
                GameCanvas.drawText(GameCanvas.primaryChoiceText, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() / 2, bottom2 + GameCanvas.lineHeight + 10, score == 0 ? 0 : 1, false, true);
            }

            GameCanvas.drawText( GameCanvas.secondaryChoiceText, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() / 2, bottom2 + ( GameCanvas.lineHeight << 1 ) + 10, score == 1 ? 0 : 1, false, true );
            GameCanvas.drawText( GameCanvas.backText, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() / 2, bottom2 + GameCanvas.lineHeight * 3 + 10, score == 2 ? 0 : 1, false, true );
            switch ( score ) {
                case 0:
                    buttonsY = bottom2 + GameCanvas.lineHeight + 10;
                    break;
                case 1:
                    buttonsY = bottom2 + ( GameCanvas.lineHeight << 1 ) + 10;
                    break;
                case 2:
                    buttonsY = bottom2 + GameCanvas.lineHeight * 3 + 10;
                    break;
                default:
                    buttonsY = GameCanvas.viewHeight + 5;
                    break;
            }
            break;
        case 4:
            // States 4 and 7 show only a back choice, so score 0 is the only position with a place
            // on screen.
            bottomARE = 0;
            GameCanvas.drawFrame( g, 7 * GameCanvas.lineHeight + 3, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), true, false, false );
            bottomARE = GameCanvas.drawWrappedText( GameCanvas.noticeText, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), GameCanvas.lineHeight * 3 + 10, anchorOffset, 7, fullHeight, true, false, false );
            GameCanvas.drawFrame( g, 7 * GameCanvas.lineHeight + 3, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), false, false, true );
            GameCanvas.drawTextScrollbar( bottomARE, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), GameCanvas.lineHeight * 3 + 10, anchorOffset, fullHeight );
			this.contentBottom = bottomARE + GameCanvas.lineHeight * 3 + 10;
			GameCanvas.drawCursor( g, GameCanvas.screen.getWidth() / 2 - 63, scrollY - 3, false );
			arrowStartY = bottomARE + GameCanvas.lineHeight;
            if( score == -1 && arrowStartY < GameCanvas.screen.getHeight() - 5 ) score = 0;
            GameCanvas.drawText( GameCanvas.backText, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() / 2, bottomARE + GameCanvas.lineHeight + 10, score == 0 ? 0 : 1, false, true );
            switch ( score ) {
                case 0:
                    buttonsY = bottomARE + GameCanvas.lineHeight + 10;
                    break;
                default:
                    buttonsY = GameCanvas.viewHeight + 5;
                    break;
            }
            break;
        case 7:
            bottomARE = 0;
            GameCanvas.drawFrame( g, 7 * GameCanvas.lineHeight + 3, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), true, false, false );
            bottomARE = GameCanvas.drawWrappedText( savesString, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), GameCanvas.lineHeight * 3 + 10, anchorOffset, 7, fullHeight, true, false, false );
            GameCanvas.drawFrame( g, 7 * GameCanvas.lineHeight + 3, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), false, false, true );
            GameCanvas.drawTextScrollbar( bottomARE, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), GameCanvas.lineHeight * 3 + 10, anchorOffset, fullHeight );
			this.contentBottom = bottomARE + GameCanvas.lineHeight * 3 + 10;
			GameCanvas.drawCursor( g, GameCanvas.screen.getWidth() / 2 - 63, scrollY - 3, false );
			arrowStartY = bottomARE + GameCanvas.lineHeight;
            if( score == -1 && arrowStartY < GameCanvas.screen.getHeight() - 5 ) score = 0;
            GameCanvas.drawText( GameCanvas.backText, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getWidth() / 2, bottomARE + GameCanvas.lineHeight + 10, score == 0 ? 0 : 1, false, true );
            switch ( score ) {
                case 0:
                    buttonsY = bottomARE + GameCanvas.lineHeight + 10;
                    break;
                default:
                    buttonsY = GameCanvas.viewHeight + 5;
                    break;
            }
            break;
        case 8:
            bottomARE = 0;
            GameCanvas.drawFrame( g, 7 * GameCanvas.lineHeight + 3, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), true, false, false );
            // The text start is moved down by one line per list item plus one, making room for the
            // list and the back entry.
            bottomARE = GameCanvas.drawWrappedText( GameCanvas.listHeaderText, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), ( GameCanvas.listItemCount + 1 ) * GameCanvas.lineHeight + 10, anchorOffset, 7, fullHeight, true, false, false );
			// The content height counts the items, the back entry and one extra line below the
			// text.
			contentBottom = bottomARE + GameCanvas.lineHeight * ( 2 + GameCanvas.listItemCount ) + 10;
            GameCanvas.drawCursor( g, 0, scrollY - 3, true );
            arrowStartY = bottomARE + GameCanvas.lineHeight;
            if( score == -1 && arrowStartY < GameCanvas.screen.getHeight() - 5 ) score = 0;
            // Items whose y plus 10 does not exceed fullHeight are skipped; the back entry below
            // is always drawn.
            for ( int i = 0; i < GameCanvas.listItemCount; i++ ) {
                if ( bottomARE + GameCanvas.lineHeight * ( i + 1 ) + 10 > fullHeight )
                    GameCanvas.drawText( (String) GameCanvas.listItems.elementAt( i ), g, GameCanvas.screen.getWidth(), 5, bottomARE + GameCanvas.lineHeight * ( i + 1 ), score == i ? 0 : 1, false, false );
            }
            // The back entry's index is listItemCount, so score values 0 to listItemCount cover
            // every row.
            GameCanvas.drawText( GameCanvas.backText, g, GameCanvas.screen.getWidth(), 5, bottomARE + GameCanvas.lineHeight * ( GameCanvas.listItemCount + 1 ), score == GameCanvas.listItemCount ? 0 : 1, false, false );
            GameCanvas.drawFrame( g, 7 * GameCanvas.lineHeight + 3, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), false, false, true );
            GameCanvas.drawTextScrollbar( bottomARE, g, GameCanvas.screen.getWidth(), GameCanvas.screen.getHeight(), ( GameCanvas.listItemCount + 1 ) * GameCanvas.lineHeight + 10, anchorOffset, fullHeight );
            // A score past the back entry parks buttonsY below the view.
            if ( score <= GameCanvas.listItemCount ) buttonsY = bottomARE + GameCanvas.lineHeight * ( score + 1 );
            else buttonsY = GameCanvas.viewHeight + 5;
            // Scrolling moves by three font lines (36 with fontHeight 12): down the list when the
            // selection is within 20 pixels of the bottom and past the second row, back up when it
            // is above fullHeight + 20, with offset capped at fullHeight.
            if ( buttonsY > GameCanvas.screen.getHeight() - 20 && score > 1 ) offset -= GameCanvas.fontHeight * 3;
            else if ( buttonsY < fullHeight + 20 ) {
                offset += GameCanvas.fontHeight * 3;
                if ( offset > fullHeight ) {
                    offset = fullHeight;
                }
            }
            break;
		}
	}
}
