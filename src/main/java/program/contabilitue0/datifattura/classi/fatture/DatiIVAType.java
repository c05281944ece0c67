package program.contabilitue0.datifattura.classi.fatture;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// Imposta e aliquota
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiIVAType", propOrder = {
    "imposta",
    "aliquota"
})
public class DatiIVAType {

    // JAXB writes a BigDecimal in plain notation and keeps its scale, so 22.00 is written as 22.00
    // and 22 as 22. Set the scale before calling the setter.
    @XmlElement(name = "Imposta", required = true)
    protected BigDecimal imposta;
    @XmlElement(name = "Aliquota", required = true)
    protected BigDecimal aliquota;

    public void setImposta( BigDecimal value ) {
        this.imposta = value;
    }

    public void setAliquota( BigDecimal value ) {
        this.aliquota = value;
    }

}
