/*
 * JAXB binding for an invoice body made of one required DatiGenerali element followed by repeated
 * DatiRiepilogo elements. Both are written in that order.
 */
package program.contabilitue0.datifattura.classi.fatture;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiFatturaBodyDTEType", propOrder = {
    "datiGenerali",
    "datiRiepilogo"
})
public class DatiFatturaBodyDTEType {

    @XmlElement(name = "DatiGenerali", required = true)
    protected DatiGeneraliDTEType datiGenerali;
    // Required, so a valid body needs at least one entry, but nothing here checks the list size.
    @XmlElement(name = "DatiRiepilogo", required = true)
    protected List<DatiRiepilogoType> datiRiepilogo;

    public DatiGeneraliDTEType getDatiGenerali() {
        return this.datiGenerali;
    }

    public void setDatiGenerali( DatiGeneraliDTEType value ) {
        this.datiGenerali = value;
    }

    // Creates the list on first call and returns the live list. With no setter, callers add or
    // remove entries on the returned list itself.
    public List<DatiRiepilogoType> getDatiRiepilogo() {
        if ( this.datiRiepilogo == null ) {
            this.datiRiepilogo = new ArrayList<DatiRiepilogoType>();
        }
        return this.datiRiepilogo;
    }

}
