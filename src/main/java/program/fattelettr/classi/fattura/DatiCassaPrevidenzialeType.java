/*
 * Describes one pension-fund contribution entry: fund type, rate, contribution amount, optional
 * taxable base, VAT rate and an optional natura code. It is a plain JAXB field-bound holder with
 * no computation, so no value is derived from or checked against the others; the contribution
 * amount, for instance, is stored as given rather than computed from rate and base.
 */
package program.fattelettr.classi.fattura;

import java.math.BigDecimal;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// Cassa previdenziale
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiCassaPrevidenzialeType", propOrder = {
    "tipoCassa",
    "alCassa",
    "importoContributoCassa",
    "imponibileCassa",
    "aliquotaIVA",
    "natura"
})
public class DatiCassaPrevidenzialeType {

    @XmlElement(name = "TipoCassa", required = true)
    protected TipoCassaType tipoCassa;
    // Amounts and rates are BigDecimal values stored exactly as passed; no rounding or range check
    // happens in this class.
    @XmlElement(name = "AlCassa", required = true)
    protected BigDecimal alCassa;
    @XmlElement(name = "ImportoContributoCassa", required = true)
    protected BigDecimal importoContributoCassa;
    @XmlElement(name = "ImponibileCassa")
    protected BigDecimal imponibileCassa;
    @XmlElement(name = "AliquotaIVA", required = true)
    protected BigDecimal aliquotaIVA;
    // Natura is optional and independent of AliquotaIVA; both can be set at once, since nothing
    // here ties one to the other.
    @XmlElement(name = "Natura")
    protected NaturaType natura;

    public TipoCassaType getTipoCassa() {
        return tipoCassa;
    }

    public void setTipoCassa(TipoCassaType value) {
        this.tipoCassa = value;
    }

    public BigDecimal getAlCassa() {
        return alCassa;
    }

    public void setAlCassa(BigDecimal value) {
        this.alCassa = value;
    }

    public BigDecimal getImportoContributoCassa() {
        return importoContributoCassa;
    }

    public void setImportoContributoCassa(BigDecimal value) {
        this.importoContributoCassa = value;
    }

    public BigDecimal getImponibileCassa() {
        return imponibileCassa;
    }

    public void setImponibileCassa(BigDecimal value) {
        this.imponibileCassa = value;
    }

    public BigDecimal getAliquotaIVA() {
        return aliquotaIVA;
    }

    public void setAliquotaIVA(BigDecimal value) {
        this.aliquotaIVA = value;
    }

    public NaturaType getNatura() {
        return natura;
    }

    public void setNatura(NaturaType value) {
        this.natura = value;
    }

}
