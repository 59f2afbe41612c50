/** The running session's timers and flags. */
final class Session
{
	static boolean tampered = false;
	static boolean optionsOpen = false;
	static int spawnTimer = 0;
	static int eventTimer = 0;

	static void reset() {
		optionsOpen = false;
		spawnTimer = 0;
		eventTimer = 0;
	}
}
