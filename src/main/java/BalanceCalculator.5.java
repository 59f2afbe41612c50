/*
 * Turns up and down key presses into cursor moves or vertical panning for a menu, and commits a
 * position change when a state is entered. scrollByKey and moveSelection share the score cursor;
 * scrollByKey also pans offset whenever contentBottom exceeds the canvas height. enterState shifts
 * App's target by the static offsets, copies it to the scene worker, switches the view and resets
 * the cursor for state 4.
 */
import java.lang.Runnable;
import java.lang.Thread;

/// <summary>
/// Menu navigation state. Handles key-driven scrolling, cursor movement
/// and state changes.
/// </summary>
public final class BalanceCalculator implements Runnable {
    
    /// <summary>Current UI state.</summary>
    public int menuState = 0;
    
    /// <summary>Set to the full content height when a state is entered.</summary>
    public int anchorOffset = 0;
    
    /// <summary>Vertical pan offset when content overhangs the screen.</summary>
    public int offset = 0;
    
    
    /// <summary>Position offsets applied to the target when a state is entered.</summary>
    private static int col2X = 0;
    /**
     * rowY is added to targetX and step to targetY in enterState's default case, while col3X is
     * added to targetY in case 3.
     */
    private static int rowY  = 0;
    private static int col3X = 0;
    private static int step  = 0;
    
    public static int textXOffset = 25;
    
    /// <summary>
    /// Cursor index. In state 8 it wraps around within the given limit.
    /// </summary>
    public  int score      = 0;
    
    private int title1Size = 10;
    
    public static String statusText = "";
    
    public Thread thread;
    
    /// <summary>
    /// Converts a raw key code into a navigation step: moves the cursor
    /// or pans the content when it is taller than the canvas.
    /// </summary>
    private void scrollByKey(int keyCode, int limit) {
        // While input is locked the key is dropped, so neither cursor nor offset changes.
        if (App.isInputLocked()) {
            return;
        }
        int gameAction = App.canvas.getGameAction(keyCode);
        
        
        
        // In state 8 the cursor wraps from 0 to limit; otherwise it moves up only while the
        // content fits and score is above 0, and every other case pans instead.
        if ((gameAction == 1) || keyCode == App.upKey1 || keyCode == App.upKey2 || keyCode == App.upKey3) {
            if (menuState == 8) {
                this.score--;
                if (this.score < 0) {
                    this.score = limit;
                }
            } else if (this.contentBottom <= App.canvas.getHeight() && this.score > 0) {
                this.score--;
            } else {
                // Panning moves by twice App.spacing, so with spacing 8 the offset grows by 16,
                // capped at fullHeight; at score 0 this pan happens even when the content fits.
                this.offset += (App.spacing << 1);
                if (this.offset > fullHeight) {
                    this.offset = fullHeight;
                }
            }
        }
        
        else if ((gameAction == 6) || keyCode == App.downKey1 || keyCode == App.downKey2 || keyCode == App.downKey3) {
            // In state 8 the cursor wraps from limit back to 0.
            if (menuState == 8) {
                this.score++;
                if (this.score > limit) {
                    this.score =  0;
                }
                return;
            } else {
                // Taller content makes down pan and leaves the cursor alone; only content that
                // fits lets the cursor advance, stopping at limit.
                if (this.contentBottom > App.canvas.getHeight()) {
                    this.offset -= (App.spacing << 1);
                    return;
                }
                if (this.score < limit) {
                    this.score++;
                }
            }
        }
        
    }
    
    /// <summary>
    /// Skips over disabled menu entries (empty text) and wraps around at
    /// the edges. Index 3 is never selected.
    /// </summary>
    private void moveSelection(int keyCode, boolean wrap) {
        // wrap decides whether stepping past either end jumps to the other end or stays there.
        int gameAction = App.canvas.getGameAction(keyCode);
        if ((gameAction == 1) || keyCode == App.upKey1 || keyCode == App.upKey2 || keyCode == App.upKey3) {
            score--;
            if (score < 0) {
                score = wrap ? (activeLabels.length - 1) : 0;
            }
            
            // Empty labels are skipped and this loop wraps whatever wrap says; with labels
            // {"A","","C"} and score 2, up lands on empty 1 and continues to 0.
            while (activeLabels[score].equals("")) {
                score--;
                if (score < 0) score = activeLabels.length - 1;
            }
            
            // An up move ending on 3 becomes 2, a down move becomes 5, without checking those
            // labels.
            if (score == 3) score = 2;
        }
        
        else if ((gameAction == 6) || keyCode == App.downKey1 || keyCode == App.downKey2 || keyCode == App.downKey3) {
            score++;
            if (score > activeLabels.length - 1) {
                score = wrap ? 0 : activeLabels.length - 1;
            }
            while (activeLabels[score].equals("")) {
                score++;
                if (score > activeLabels.length - 1) score = 0;
            }
            
            if (score == 3) score = 5;
        }
    }
    
    
    /// <summary>Upper bound for the pan offset.</summary>
    private int     fullHeight;
    /// <summary>Bottom edge of the content, compared against the canvas height.</summary>
    private int     contentBottom = 0;
    /// <summary>Labels of the selectable entries; empty ones are skipped.</summary>
    private String[] activeLabels;

    /// <summary>
    /// Moves the target position by the offset for the given direction,
    /// hands it to the worker and switches to state 4.
    /// </summary>
    public final void enterState(int state) {
        if (App.isTransitionLocked()) {
            return;
        }
        App.popupVisible = false;
        // Case 1 shifts only X, case 3 only Y, and other states shift both.
        switch (state) {
            case 1:
                App.targetX += col2X;
                App.targetY = App.targetY;
                break;
            case 3:
                App.targetX = App.targetX;
                App.targetY += col3X;
                break;
            default:
                App.targetX += rowY;
                App.targetY += step;
                break;
        }
        App.scene.worker.label = App.targetX;
        App.scene.worker.healthScale = App.targetY;
        App.scene.worker.layer = App.targetLayer;
        App.changeView(6);
        this.anchorOffset = fullHeight;
        this.menuState = 4;
        // score -1 sits before index 0, so a following down key in moveSelection lands on 0 unless
        // that label is empty.
        this.score = -1;
        App.canvas.repaint();
    }
}
