/*
 * Calls checkPassComplex with a null first argument and false as the third. An eight-character
 * password with an upper-case letter, a digit and a special character passes. Losing any one of
 * these, or one character of length, fails it.
 */
package program.globs;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class Popup_PasswordTest {

	@Test
	void passwordComplessa() {
		assertTrue(Popup_Password.checkPassComplex(null, "Abcdef1!".toCharArray(), false));
		assertFalse(Popup_Password.checkPassComplex(null, "Abcde1!".toCharArray(), false));		// 7 caratteri
		assertFalse(Popup_Password.checkPassComplex(null, "abcdef1!".toCharArray(), false));	// senza maiuscola
		assertFalse(Popup_Password.checkPassComplex(null, "Abcdefg!".toCharArray(), false));	// senza numero
		assertFalse(Popup_Password.checkPassComplex(null, "Abcdefg1".toCharArray(), false));	// senza carattere speciale
	}
}
