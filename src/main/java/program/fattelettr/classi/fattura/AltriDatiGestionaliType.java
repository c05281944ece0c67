/*
 * JAXB binding of one extra management entry of a line, read and written field by field in
 * propOrder sequence. TipoDato is the only required element. The reference may be text, number or
 * date, and the class does not check which or how many are set.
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

// Altri dati gestionali della riga
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AltriDatiGestionaliType", propOrder = {
    "tipoDato",
    "riferimentoTesto",
    "riferimentoNumero",
    "riferimentoData"
})
public class AltriDatiGestionaliType {

    // Text fields go through NormalizedStringAdapter, which replaces tabs and line breaks with
    // spaces when reading.
    @XmlElement(name = "TipoDato", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String tipoDato;
    @XmlElement(name = "RiferimentoTesto")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String riferimentoTesto;
    // No adapter is declared here, so unlike amounts passed through BigDecimal2Adapter the number
    // keeps its own scale: 3.5 is written as 3.5, not 3.50.
    @XmlElement(name = "RiferimentoNumero")
    protected BigDecimal riferimentoNumero;
    // Bound as xs:date with no adapter declared on the field.
    @XmlElement(name = "RiferimentoData")
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar riferimentoData;

    public String getTipoDato() {
        return tipoDato;
    }

    public void setTipoDato(String value) {
        this.tipoDato = value;
    }

    public String getRiferimentoTesto() {
        return riferimentoTesto;
    }

    public void setRiferimentoTesto(String value) {
        this.riferimentoTesto = value;
    }

    public BigDecimal getRiferimentoNumero() {
        return riferimentoNumero;
    }

    public void setRiferimentoNumero(BigDecimal value) {
        this.riferimentoNumero = value;
    }

    public XMLGregorianCalendar getRiferimentoData() {
        return riferimentoData;
    }

    public void setRiferimentoData(XMLGregorianCalendar value) {
        this.riferimentoData = value;
    }

}
