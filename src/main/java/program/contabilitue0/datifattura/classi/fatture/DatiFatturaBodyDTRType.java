/*
 * JAXB binding with the same layout as the DTE body: one required DatiGenerali followed by
 * repeated DatiRiepilogo entries. Here DatiGenerali has its own DTR type.
 */
package program.contabilitue0.datifattura.classi.fatture;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiFatturaBodyDTRType", propOrder = {
    "datiGenerali",
    "datiRiepilogo"
})
public class DatiFatturaBodyDTRType {

    @XmlElement(name = "DatiGenerali", required = true)
    protected DatiGeneraliDTRType datiGenerali;
    @XmlElement(name = "DatiRiepilogo", required = true)
    protected List<DatiRiepilogoType> datiRiepilogo;

    public DatiGeneraliDTRType getDatiGenerali() {
        return this.datiGenerali;
    }

    public void setDatiGenerali( DatiGeneraliDTRType value ) {
        this.datiGenerali = value;
    }

    // Creates the list on first call and returns the list itself, not a copy. There is no setter,
    // so changes to the returned list are what gets marshalled.
    public List<DatiRiepilogoType> getDatiRiepilogo() {
        if ( this.datiRiepilogo == null ) {
            this.datiRiepilogo = new ArrayList<DatiRiepilogoType>();
        }
        return this.datiRiepilogo;
    }

}
