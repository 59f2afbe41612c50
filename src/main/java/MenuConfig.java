/** The reduced shop list leaves out the exchange rows 0..3 and starts at row 5. */
final class MenuConfig
{
	static boolean reduced = false;

	static boolean isReduced() {
		return reduced;
	}
}
