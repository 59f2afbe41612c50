/**
 * STAND-IN for the premium-SMS billing service through which an exchange is paid. No SMS can be
 * sent from here, so every payment answers unpaid and nothing is credited.
 */
class SmsBilling
{
	static SmsBilling service = new SmsBilling();

	/** Sends the SMS for exchange 1..3 to the given number; true once it is paid. */
	boolean pay(int number, int exchange) {
		return false;
	}
}
