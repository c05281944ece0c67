package program.contabilitue0.datifattura.classi.fatture;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// Dati delle fatture ricevute: il cessionario e i suoi cedenti
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DTRType", propOrder = {
    "cessionarioCommittenteDTR",
    "cedentePrestatoreDTR",
    "rettifica"
})
public class DTRType {

    @XmlElement(name = "CessionarioCommittenteDTR", required = true)
    protected CessionarioCommittenteDTRType cessionarioCommittenteDTR;
    // Writes one CedentePrestatoreDTR element per list entry; an empty list writes none.
    @XmlElement(name = "CedentePrestatoreDTR", required = true)
    protected List<CedentePrestatoreDTRType> cedentePrestatoreDTR;
    @XmlElement(name = "Rettifica")
    protected RettificaType rettifica;

    public void setCessionarioCommittenteDTR( CessionarioCommittenteDTRType value ) {
        this.cessionarioCommittenteDTR = value;
    }

    // The first call allocates the list and later calls return that same instance, so entries
    // added through it persist.
    public List<CedentePrestatoreDTRType> getCedentePrestatoreDTR() {
        if ( this.cedentePrestatoreDTR == null ) {
            this.cedentePrestatoreDTR = new ArrayList<CedentePrestatoreDTRType>();
        }
        return this.cedentePrestatoreDTR;
    }

    public void setRettifica( RettificaType value ) {
        this.rettifica = value;
    }

}
