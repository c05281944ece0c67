package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.NormalizedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

// Denominazione (o nome e cognome) e sede della controparte
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AltriDatiIdentificativiType", propOrder = {
    "denominazione",
    "nome",
    "cognome",
    "sede",
    "stabileOrganizzazione",
    "rappresentanteFiscale"
})
public class AltriDatiIdentificativiType {

    // Nothing links denominazione to nome and cognome: every non-null one is written, so the
    // caller picks one form and leaves the other null.
    @XmlElement(name = "Denominazione")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String denominazione;
    // Nome and Cognome get the same whitespace handling as Denominazione: tabs and line breaks
    // become spaces when read.
    @XmlElement(name = "Nome")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String nome;
    @XmlElement(name = "Cognome")
    @XmlJavaTypeAdapter(NormalizedStringAdapter.class)
    @XmlSchemaType(name = "normalizedString")
    protected String cognome;
    // Optional here, so a null address simply drops the Sede element.
    @XmlElement(name = "Sede")
    protected IndirizzoType sede;
    @XmlElement(name = "StabileOrganizzazione")
    protected IndirizzoType stabileOrganizzazione;
    @XmlElement(name = "RappresentanteFiscale")
    protected RappresentanteFiscaleType rappresentanteFiscale;

    public void setDenominazione( String value ) {
        this.denominazione = value;
    }

    public void setNome( String value ) {
        this.nome = value;
    }

    public void setCognome( String value ) {
        this.cognome = value;
    }

    public void setSede( IndirizzoType value ) {
        this.sede = value;
    }

    public void setStabileOrganizzazione( IndirizzoType value ) {
        this.stabileOrganizzazione = value;
    }

    public void setRappresentanteFiscale( RappresentanteFiscaleType value ) {
        this.rappresentanteFiscale = value;
    }

}
