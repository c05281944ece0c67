/*
 * Holds one summary row of the invoice for a VAT rate or natura: rate, optional natura, optional
 * ancillary costs, taxable amount, tax, optional exigibility and optional legal reference. It only
 * stores values; the tax is not computed from rate and taxable amount here, so a caller has to set
 * both and keep them in agreement itself.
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

// Riepilogo per aliquota IVA o natura
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiRiepilogoType", propOrder = {
    "aliquotaIVA",
    "natura",
    "speseAccessorie",
    "imponibileImporto",
    "imposta",
    "esigibilitaIVA",
    "riferimentoNormativo"
})
public class DatiRiepilogoType {

    // AliquotaIVA is required even when natura is set; a zero rate is stored like any other
    // BigDecimal, and nothing here treats it specially.
    @XmlElement(name = "AliquotaIVA", required = true)
    protected BigDecimal aliquotaIVA;
    @XmlElement(name = "Natura")
    protected NaturaType natura;
    @XmlElement(name = "SpeseAccessorie")
    protected BigDecimal speseAccessorie;
    // Taxable amount and tax are separate required BigDecimals with no check between them.
    @XmlElement(name = "ImponibileImporto", required = true)
    protected BigDecimal imponibileImporto;
    @XmlElement(name = "Imposta", required = true)
    protected BigDecimal imposta;
    @XmlElement(name = "EsigibilitaIVA")
    protected EsigibilitaIVAType esigibilitaIVA;
    // The legal reference is normalized on read, tabs and line breaks becoming spaces, and written
    // unchanged.
    @XmlElement(name = "RiferimentoNormativo")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String riferimentoNormativo;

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

    public BigDecimal getSpeseAccessorie() {
        return speseAccessorie;
    }

    public void setSpeseAccessorie(BigDecimal value) {
        this.speseAccessorie = value;
    }

    public BigDecimal getImponibileImporto() {
        return imponibileImporto;
    }

    public void setImponibileImporto(BigDecimal value) {
        this.imponibileImporto = value;
    }

    public BigDecimal getImposta() {
        return imposta;
    }

    public void setImposta(BigDecimal value) {
        this.imposta = value;
    }

    public EsigibilitaIVAType getEsigibilitaIVA() {
        return esigibilitaIVA;
    }

    public void setEsigibilitaIVA(EsigibilitaIVAType value) {
        this.esigibilitaIVA = value;
    }

    public String getRiferimentoNormativo() {
        return riferimentoNormativo;
    }

    public void setRiferimentoNormativo(String value) {
        this.riferimentoNormativo = value;
    }

}
