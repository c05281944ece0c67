/*
 * JAXB binding for one e-invoice document: a single header, a list of bodies and a required
 * version attribute taken from the transmission-format enum. Fields are bound directly, so the
 * accessors are plain, and propOrder writes the header before the bodies.
 */
package program.fattelettr.classi.fattura;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// Documento fattura elettronica: intestazione e uno o più corpi (lotto)
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FatturaElettronicaType", propOrder = {
    "fatturaElettronicaHeader",
    "fatturaElettronicaBody"
})
public class FatturaElettronicaType {

    @XmlElement(name = "FatturaElettronicaHeader", required = true)
    protected FatturaElettronicaHeaderType fatturaElettronicaHeader;
    // The body list has no setter. Callers add to the live list that the getter returns, and JAXB
    // fills the same list when unmarshalling.
    @XmlElement(name = "FatturaElettronicaBody", required = true)
    protected List<FatturaElettronicaBodyType> fatturaElettronicaBody;
    // Written as an attribute holding the enum's XML literal, e.g. FPR_12 is written as
    // versione="FPR12".
    @XmlAttribute(name = "versione", required = true)
    protected FormatoTrasmissioneType versione;

    public FatturaElettronicaHeaderType getFatturaElettronicaHeader() {
        return fatturaElettronicaHeader;
    }

    public void setFatturaElettronicaHeader(FatturaElettronicaHeaderType value) {
        this.fatturaElettronicaHeader = value;
    }

    public List<FatturaElettronicaBodyType> getFatturaElettronicaBody() {
        // Created lazily on first access, so the getter never returns null; an empty list means no
        // bodies have been added yet.
        if (fatturaElettronicaBody == null) {
            fatturaElettronicaBody = new ArrayList<FatturaElettronicaBodyType>();
        }
        return this.fatturaElettronicaBody;
    }

    public FormatoTrasmissioneType getVersione() {
        return versione;
    }

    public void setVersione(FormatoTrasmissioneType value) {
        this.versione = value;
    }

}
