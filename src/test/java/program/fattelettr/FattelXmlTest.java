/*
 * Builds a minimal electronic invoice from the generated tracciato classes and writes it to bytes
 * with Fattel.marshallXml. The invoice has one header with transmission data and one body with
 * general data and a single VAT summary. The assertions then check substrings of the UTF-8 text
 * and their relative positions, so indentation and namespace declarations do not affect them.
 */
package program.fattelettr;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

import javax.xml.datatype.DatatypeFactory;

import org.junit.jupiter.api.Test;

import program.fattelettr.classi.fattura.*;

// Un documento del tracciato scritto in XML con le classi del pacchetto: prefisso, codici e ordine del tracciato
// (rileggerlo e' di FattelPecTest, che rilegge la fattura inviata)
class FattelXmlTest {

	@Test
	void marshalWritesTheTracciatoCodesInOrder() throws Exception {
		FatturaElettronicaType doc = new FatturaElettronicaType();
		// The version attribute and the transmission format both take FPR_12, and the first
		// assertion expects the root to carry it as the code FPR12.
		doc.setVersione(FormatoTrasmissioneType.FPR_12);
		FatturaElettronicaHeaderType header = new FatturaElettronicaHeaderType();
		DatiTrasmissioneType trasm = new DatiTrasmissioneType();
		IdFiscaleType id = new IdFiscaleType();
		id.setIdPaese("IT");
		id.setIdCodice("01234567890");
		trasm.setIdTrasmittente(id);
		trasm.setProgressivoInvio("A0001");
		trasm.setFormatoTrasmissione(FormatoTrasmissioneType.FPR_12);
		trasm.setCodiceDestinatario("0000000");
		header.setDatiTrasmissione(trasm);
		doc.setFatturaElettronicaHeader(header);
		FatturaElettronicaBodyType body = new FatturaElettronicaBodyType();
		DatiGeneraliType gen = new DatiGeneraliType();
		DatiGeneraliDocumentoType datidoc = new DatiGeneraliDocumentoType();
		datidoc.setTipoDocumento(TipoDocumentoType.TD_01);
		datidoc.setDivisa("EUR");
		datidoc.setData(DatatypeFactory.newInstance().newXMLGregorianCalendar("2024-03-15"));
		datidoc.setNumero("12/A");
		gen.setDatiGeneraliDocumento(datidoc);
		body.setDatiGenerali(gen);
		DatiBeniServiziType beni = new DatiBeniServiziType();
		DatiRiepilogoType riep = new DatiRiepilogoType();
		riep.setAliquotaIVA(new BigDecimal("0.00"));
		// The constant N_2_2 must be written as its tracciato code N2.2, which the second
		// assertion looks for inside the Natura element.
		riep.setNatura(NaturaType.N_2_2);
		riep.setImponibileImporto(new BigDecimal("100.00"));
		riep.setImposta(new BigDecimal("0.00"));
		beni.getDatiRiepilogo().add(riep);
		body.setDatiBeniServizi(beni);
		doc.getFatturaElettronicaBody().add(body);

		// All three constructor arguments are null, so writing the XML needs none of them.
		Fattel fattel = new Fattel(null, null, null);
		byte[] xml = fattel.marshallXml(doc);
		String text = new String(xml, StandardCharsets.UTF_8);
		// radice nel namespace del tracciato, figli non qualificati, codici del tracciato
		assertTrue(text.contains("<p:FatturaElettronica") && text.contains("versione=\"FPR12\""), text);
		assertTrue(text.contains("<FatturaElettronicaHeader>") && text.contains("<Natura>N2.2</Natura>"), text);
		// Each indexOf takes the first occurrence of the tag, so TipoDocumento must come before
		// Divisa and Data before Numero.
		assertTrue(text.indexOf("<TipoDocumento>") < text.indexOf("<Divisa>") && text.indexOf("<Data>") < text.indexOf("<Numero>"), text);
	}
}
