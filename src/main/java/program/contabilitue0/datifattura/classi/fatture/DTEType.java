package program.contabilitue0.datifattura.classi.fatture;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// Dati delle fatture emesse: il cedente e i suoi cessionari
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DTEType", propOrder = {
    "cedentePrestatoreDTE",
    "cessionarioCommittenteDTE",
    "rettifica"
})
public class DTEType {

    @XmlElement(name = "CedentePrestatoreDTE", required = true)
    protected CedentePrestatoreDTEType cedentePrestatoreDTE;
    // Writes one CessionarioCommittenteDTE element per list entry; an empty list writes none.
    @XmlElement(name = "CessionarioCommittenteDTE", required = true)
    protected List<CessionarioCommittenteDTEType> cessionarioCommittenteDTE;
    @XmlElement(name = "Rettifica")
    protected RettificaType rettifica;

    public void setCedentePrestatoreDTE( CedentePrestatoreDTEType value ) {
        this.cedentePrestatoreDTE = value;
    }

    // The first call allocates the list and later calls return that same instance, so additions
    // persist.
    public List<CessionarioCommittenteDTEType> getCessionarioCommittenteDTE() {
        if ( this.cessionarioCommittenteDTE == null ) {
            this.cessionarioCommittenteDTE = new ArrayList<CessionarioCommittenteDTEType>();
        }
        return this.cessionarioCommittenteDTE;
    }

    public void setRettifica( RettificaType value ) {
        this.rettifica = value;
    }

}
