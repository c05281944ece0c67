package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

// Dichiarante diverso dal soggetto della comunicazione, con la sua carica
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DichiaranteType", propOrder = {
    "codiceFiscale",
    "carica"
})
public class DichiaranteType {

    // Unlike most strings in this package it has no normalizing adapter, so its whitespace is read
    // back unchanged.
    @XmlElement(name = "CodiceFiscale", required = true)
    protected String codiceFiscale;
    // An Integer written as a decimal number; null drops the element.
    @XmlElement(name = "Carica", required = true)
    protected Integer carica;

    public void setCodiceFiscale( String value ) {
        this.codiceFiscale = value;
    }

    public void setCarica( Integer value ) {
        this.carica = value;
    }

}
