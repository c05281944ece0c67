/*
 * JAXB binding for a discount or surcharge: a required type (SC or MG), then an optional
 * percentage and an optional amount, written in that order. Nothing here requires either value to
 * be set or checks that the two agree, so callers decide which to fill.
 */
package program.fattelettr.classi.fattura;

import java.math.BigDecimal;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// Sconto o maggiorazione, in percentuale o importo
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ScontoMaggiorazioneType", propOrder = {
    "tipo",
    "percentuale",
    "importo"
})
public class ScontoMaggiorazioneType {

    @XmlElement(name = "Tipo", required = true)
    protected TipoScontoMaggiorazioneType tipo;
    // BigDecimal keeps the scale it is given, so 10.00 is written as 10.00 and not as 10.
    @XmlElement(name = "Percentuale")
    protected BigDecimal percentuale;
    @XmlElement(name = "Importo")
    protected BigDecimal importo;

    public TipoScontoMaggiorazioneType getTipo() {
        return tipo;
    }

    public void setTipo(TipoScontoMaggiorazioneType value) {
        this.tipo = value;
    }

    public BigDecimal getPercentuale() {
        return percentuale;
    }

    public void setPercentuale(BigDecimal value) {
        this.percentuale = value;
    }

    public BigDecimal getImporto() {
        return importo;
    }

    public void setImporto(BigDecimal value) {
        this.importo = value;
    }

}
