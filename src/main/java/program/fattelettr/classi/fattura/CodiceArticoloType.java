/*
 * Holds one article code as a pair of type and value, bound by JAXB through its fields and written
 * as CodiceTipo then CodiceValore, the order set by propOrder.
 */
package program.fattelettr.classi.fattura;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

// Codifica dell'articolo
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CodiceArticoloType", propOrder = {
    "codiceTipo",
    "codiceValore"
})
public class CodiceArticoloType {

    // On unmarshal NormalizedStringAdapter turns tabs, carriage returns and line feeds into
    // spaces; on marshal the string is written unchanged, and the setter stores whatever it gets,
    // null included.
    @XmlElement(name = "CodiceTipo", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String codiceTipo;
    @XmlElement(name = "CodiceValore", required = true)
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String codiceValore;

    public String getCodiceTipo() {
        return codiceTipo;
    }

    public void setCodiceTipo(String value) {
        this.codiceTipo = value;
    }

    public String getCodiceValore() {
        return codiceValore;
    }

    public void setCodiceValore(String value) {
        this.codiceValore = value;
    }

}
