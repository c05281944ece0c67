package program.contabilitue0.datifattura.classi.fatture;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

// Esigibilità IVA: D differita, I immediata, S scissione dei pagamenti
@XmlType(name = "EsigibilitaIVAType")
@XmlEnum
public enum EsigibilitaIVAType {

    /**
     * The constant names are the XML values, so renaming one changes the text written.
     */
    D,
    I,
    S;

}
