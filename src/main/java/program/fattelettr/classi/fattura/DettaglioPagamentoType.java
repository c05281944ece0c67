/*
 * Holds one payment detail: method, optional due date, amount and optional bank data (institution,
 * IBAN, ABI, CAB), written in propOrder order. Only method and amount are marked required; all
 * other fields may stay null, and their elements are then left out.
 */
package program.fattelettr.classi.fattura;

import java.math.BigDecimal;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.datatype.XMLGregorianCalendar;

// Rata di pagamento
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DettaglioPagamentoType", propOrder = {
    "modalitaPagamento",
    "dataScadenzaPagamento",
    "importoPagamento",
    "istitutoFinanziario",
    "iban",
    "abi",
    "cab"
})
public class DettaglioPagamentoType {

    @XmlElement(name = "ModalitaPagamento", required = true)
    protected ModalitaPagamentoType modalitaPagamento;
    // Declared as xs:date; the calendar is stored as given, with no check against the document
    // date.
    @XmlElement(name = "DataScadenzaPagamento")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar dataScadenzaPagamento;
    @XmlElement(name = "ImportoPagamento", required = true)
    protected BigDecimal importoPagamento;
    // The institution name is normalized on read, tabs and line breaks becoming spaces.
    @XmlElement(name = "IstitutoFinanziario")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String istitutoFinanziario;
    // IBAN, ABI and CAB are plain strings with no adapter or validation: whitespace is kept on
    // read and any length or format is accepted by the setters.
    @XmlElement(name = "IBAN")
    protected String iban;
    @XmlElement(name = "ABI")
    protected String abi;
    @XmlElement(name = "CAB")
    protected String cab;

    public ModalitaPagamentoType getModalitaPagamento() {
        return modalitaPagamento;
    }

    public void setModalitaPagamento(ModalitaPagamentoType value) {
        this.modalitaPagamento = value;
    }

    public XMLGregorianCalendar getDataScadenzaPagamento() {
        return dataScadenzaPagamento;
    }

    public void setDataScadenzaPagamento(XMLGregorianCalendar value) {
        this.dataScadenzaPagamento = value;
    }

    public BigDecimal getImportoPagamento() {
        return importoPagamento;
    }

    public void setImportoPagamento(BigDecimal value) {
        this.importoPagamento = value;
    }

    public String getIstitutoFinanziario() {
        return istitutoFinanziario;
    }

    public void setIstitutoFinanziario(String value) {
        this.istitutoFinanziario = value;
    }

    // Accessors use upper-case names (getIBAN, getABI, getCAB) while the fields are lower case;
    // with field access only the field names matter for propOrder, and the XML names come from the
    // annotations.
    public String getIBAN() {
        return iban;
    }

    public void setIBAN(String value) {
        this.iban = value;
    }

    public String getABI() {
        return abi;
    }

    public void setABI(String value) {
        this.abi = value;
    }

    public String getCAB() {
        return cab;
    }

    public void setCAB(String value) {
        this.cab = value;
    }

}
