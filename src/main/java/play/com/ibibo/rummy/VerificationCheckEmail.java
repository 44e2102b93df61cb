/*
 * Accepts or rejects a login name by one regular expression.
 */
package play.com.ibibo.rummy;

import java.util.regex.Pattern;

/** Checks that a login name is an e-mail address of plain characters. */
public class VerificationCheckEmail {
	private static final Pattern EMAIL = Pattern
			.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	public boolean validate(String email) {
		return EMAIL.matcher(email).matches();
	}
}
