package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

// Radice del file della comunicazione dati fatture: testata e uno fra DTE, DTR e ANN
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatiFatturaType", propOrder = {
    "datiFatturaHeader",
    "dte",
    "dtr",
    "ann"
})
@XmlRootElement(name = "DatiFattura")
public class DatiFatturaType {

    @XmlElement(name = "DatiFatturaHeader")
    protected DatiFatturaHeaderType datiFatturaHeader;
    // The three section setters do not clear one another. If more than one is set, all of them are
    // written, so the caller sets exactly one.
    @XmlElement(name = "DTE")
    protected DTEType dte;
    @XmlElement(name = "DTR")
    protected DTRType dtr;
    @XmlElement(name = "ANN")
    protected ANNType ann;
    // Written as an attribute on the root element, not as a child element; a null value drops it.
    @XmlAttribute(name = "versione", required = true)
    protected VersioneType versione;

    public void setDatiFatturaHeader( DatiFatturaHeaderType value ) {
        this.datiFatturaHeader = value;
    }

    public void setDTE( DTEType value ) {
        this.dte = value;
    }

    public void setDTR( DTRType value ) {
        this.dtr = value;
    }

    public void setANN( ANNType value ) {
        this.ann = value;
    }

    public void setVersione( VersioneType value ) {
        this.versione = value;
    }

}
