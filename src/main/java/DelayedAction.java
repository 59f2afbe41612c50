import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * An action by number run after a delay. Every action plays the tune it is given when sound is
 * on; actions 10, 11 and 12 also send the premium SMS for exchange 1, 2 or 3, and a paid one
 * waits (Game.helpPending) for the next key press to be credited.
 */
final class DelayedAction extends Thread
{
	static boolean paying = false;
	private static Player player;

	private final int action;
	private final long delay;
	private final String tune;

	DelayedAction(int action, long delay, String tune) {
		this.action = action;
		this.delay = delay;
		this.tune = tune;
		start();
	}

	public void run() {
		try {
			sleep(delay);
			if (GameScreen.isSoundOn() && tune != null)
				play(tune);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (action >= 10 && action <= 12) {
			paying = true;
			if (SmsBilling.service.pay(Game.costValueA, action - 9)) {
				Game.helpItem = action - 9;
				Game.popupVisible = true;
				Game.helpPending = true;
			}
			paying = false;
		}
	}

	private static synchronized void play(String tune) throws Exception {
		if (player != null)
			player.close();
		player = Manager.createPlayer(DelayedAction.class.getResourceAsStream("/" + tune), "audio/midi");
		player.start();
	}
}
