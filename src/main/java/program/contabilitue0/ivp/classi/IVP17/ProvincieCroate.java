package program.contabilitue0.ivp.classi.IVP17;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java per ProvincieCroate.
 * 
 * <p>Il seguente frammento di schema specifica il contenuto previsto contenuto in questa classe.
 * <p>
 * <pre>
 * &lt;simpleType name="ProvincieCroate">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="FU"/>
 *     &lt;enumeration value="PL"/>
 *     &lt;enumeration value="ZA"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ProvincieCroate", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:common")
@XmlEnum
public enum ProvincieCroate {

    /**
     * These constant names are the exact XML values. The order of the constants does not affect
     * serialization.
     */
    FU,
    PL,
    ZA;

    public String value() {
        return name();
    }

    /**
     * This throws IllegalArgumentException for any code other than FU, PL or ZA, including lower
     * case. A null argument throws NullPointerException.
     */
    public static ProvincieCroate fromValue(String v) {
        return valueOf(v);
    }

}
