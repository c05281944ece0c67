package program.contabilitue0.datifattura.classi.fatture;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// Cedente delle fatture ricevute, con i suoi documenti
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CedentePrestatoreDTRType", propOrder = {
    "identificativiFiscali",
    "altriDatiIdentificativi",
    "datiFatturaBodyDTR"
})
public class CedentePrestatoreDTRType {

    @XmlElement(name = "IdentificativiFiscali", required = true)
    protected IdentificativiFiscaliType identificativiFiscali;
    @XmlElement(name = "AltriDatiIdentificativi")
    protected AltriDatiIdentificativiType altriDatiIdentificativi;
    // Each list entry becomes its own DatiFatturaBodyDTR element, in list order.
    @XmlElement(name = "DatiFatturaBodyDTR", required = true)
    protected List<DatiFatturaBodyDTRType> datiFatturaBodyDTR;

    public IdentificativiFiscaliType getIdentificativiFiscali() {
        return this.identificativiFiscali;
    }

    public void setIdentificativiFiscali( IdentificativiFiscaliType value ) {
        this.identificativiFiscali = value;
    }

    public void setAltriDatiIdentificativi( AltriDatiIdentificativiType value ) {
        this.altriDatiIdentificativi = value;
    }

    // Creates the list on the first call and then returns that same live list, so additions made
    // by callers stay in the tree. An empty list produces no DatiFatturaBodyDTR elements.
    public List<DatiFatturaBodyDTRType> getDatiFatturaBodyDTR() {
        if ( this.datiFatturaBodyDTR == null ) {
            this.datiFatturaBodyDTR = new ArrayList<DatiFatturaBodyDTRType>();
        }
        return this.datiFatturaBodyDTR;
    }

}
