package program.contabilitue0.datifattura.classi.fatture;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// Cessionario delle fatture emesse, con i suoi documenti
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CessionarioCommittenteDTEType", propOrder = {
    "identificativiFiscali",
    "altriDatiIdentificativi",
    "datiFatturaBodyDTE"
})
public class CessionarioCommittenteDTEType {

    // The getter hands back this same object, so changes made through it land directly in the
    // tree.
    @XmlElement(name = "IdentificativiFiscali", required = true)
    protected IdentificativiFiscaliNoIVAType identificativiFiscali;
    @XmlElement(name = "AltriDatiIdentificativi")
    protected AltriDatiIdentificativiType altriDatiIdentificativi;
    @XmlElement(name = "DatiFatturaBodyDTE", required = true)
    protected List<DatiFatturaBodyDTEType> datiFatturaBodyDTE;

    public IdentificativiFiscaliNoIVAType getIdentificativiFiscali() {
        return this.identificativiFiscali;
    }

    public void setIdentificativiFiscali( IdentificativiFiscaliNoIVAType value ) {
        this.identificativiFiscali = value;
    }

    public void setAltriDatiIdentificativi( AltriDatiIdentificativiType value ) {
        this.altriDatiIdentificativi = value;
    }

    // Creates the list lazily and returns the live instance. Each entry added is written as one
    // DatiFatturaBodyDTE element in insertion order; an empty list writes none.
    public List<DatiFatturaBodyDTEType> getDatiFatturaBodyDTE() {
        if ( this.datiFatturaBodyDTE == null ) {
            this.datiFatturaBodyDTE = new ArrayList<DatiFatturaBodyDTEType>();
        }
        return this.datiFatturaBodyDTE;
    }

}
