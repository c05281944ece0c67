package program.contabilitue0.datifattura.classi.fatture;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// Riepilogo di un documento per aliquota o natura
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiRiepilogoType", propOrder = {
    "imponibileImporto",
    "datiIVA",
    "natura",
    "esigibilitaIVA"
})
public class DatiRiepilogoType {

    // Written as a plain decimal with its current scale, like the amounts in DatiIVAType.
    @XmlElement(name = "ImponibileImporto", required = true)
    protected BigDecimal imponibileImporto;
    @XmlElement(name = "DatiIVA", required = true)
    protected DatiIVAType datiIVA;
    // Both enum fields are optional; a null value leaves its element out.
    @XmlElement(name = "Natura")
    protected NaturaType natura;
    @XmlElement(name = "EsigibilitaIVA")
    protected EsigibilitaIVAType esigibilitaIVA;

    public void setImponibileImporto( BigDecimal value ) {
        this.imponibileImporto = value;
    }

    public void setDatiIVA( DatiIVAType value ) {
        this.datiIVA = value;
    }

    public void setNatura( NaturaType value ) {
        this.natura = value;
    }

    public void setEsigibilitaIVA( EsigibilitaIVAType value ) {
        this.esigibilitaIVA = value;
    }

}
