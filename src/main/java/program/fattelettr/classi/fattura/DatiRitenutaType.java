/*
 * Describes one withholding entry: type, amount, rate and payment reason, all four marked required
 * and written in that order. Amount and rate are stored separately and never derived from each
 * other here, so a caller changing one must update the other itself.
 */
package program.fattelettr.classi.fattura;

import java.math.BigDecimal;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// Ritenuta d'acconto
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiRitenutaType", propOrder = {
    "tipoRitenuta",
    "importoRitenuta",
    "aliquotaRitenuta",
    "causalePagamento"
})
public class DatiRitenutaType {

    @XmlElement(name = "TipoRitenuta", required = true)
    protected TipoRitenutaType tipoRitenuta;
    // BigDecimal keeps the caller's value as is; no rounding or sign check is done, so a negative
    // or zero amount is stored as given.
    @XmlElement(name = "ImportoRitenuta", required = true)
    protected BigDecimal importoRitenuta;
    @XmlElement(name = "AliquotaRitenuta", required = true)
    protected BigDecimal aliquotaRitenuta;
    @XmlElement(name = "CausalePagamento", required = true)
    protected CausalePagamentoType causalePagamento;

    public TipoRitenutaType getTipoRitenuta() {
        return tipoRitenuta;
    }

    public void setTipoRitenuta(TipoRitenutaType value) {
        this.tipoRitenuta = value;
    }

    public BigDecimal getImportoRitenuta() {
        return importoRitenuta;
    }

    public void setImportoRitenuta(BigDecimal value) {
        this.importoRitenuta = value;
    }

    public BigDecimal getAliquotaRitenuta() {
        return aliquotaRitenuta;
    }

    public void setAliquotaRitenuta(BigDecimal value) {
        this.aliquotaRitenuta = value;
    }

    public CausalePagamentoType getCausalePagamento() {
        return causalePagamento;
    }

    public void setCausalePagamento(CausalePagamentoType value) {
        this.causalePagamento = value;
    }

}
