package program.globs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class GenCodFisTest {

	@Test
	void codiceFiscaleDaiDatiAnagrafici() {
		// cognome: consonanti, vocali, X; nome con 4 consonanti o piu': prima, terza e quarta; donna: giorno + 40
		assertEquals("RSSMRA80A01H501U", GenCodFis.componiCF("Rossi", "Mario", 0, "1980-01-01", "H501"));
		// For a woman the day becomes 12 + 40 = 52. Only 15 characters are compared, leaving out
		// the final check character.
		assertEquals("DLLGNN85T52F205", GenCodFis.componiCF("Dell'Oro", "Gianna", 1, "1985-12-12", "F205").substring(0, 15));
		assertEquals("FOXLSN", GenCodFis.componiCF("Fo", "Alessandro", 0, "1990-05-20", "L219").substring(0, 6));
	}
}
