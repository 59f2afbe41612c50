/**
 * Reads the handset's own identity code (its IMEI, where the handset gives it), to which a
 * registration code is bound; null where the handset gives none.
 */
final class CodeParser
{
	private static final String[] PROPERTIES = {"phone.imei", "com.nokia.IMEI", "com.sonyericsson.imei", "com.siemens.IMEI"};

	String getCode() {
		for (int i = 0; i < PROPERTIES.length; i++) {
			String code = System.getProperty(PROPERTIES[i]);
			if (code != null)
				return code;
		}
		return null;
	}
}
