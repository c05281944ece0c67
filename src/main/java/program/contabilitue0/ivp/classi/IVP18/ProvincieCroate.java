/*
 * JAXB enumeration of three constants in the common namespace; value and fromValue convert by
 * constant name.
 */
package program.contabilitue0.ivp.classi.IVP18;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Costante per le province croate
 * 
 */
@XmlType(name = "ProvincieCroate", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:common")
@XmlEnum
public enum ProvincieCroate {

    FU,
    PL,
    ZA;

    public String value() {
        return name();
    }

    /**
     * Matching is case-sensitive, and null throws NullPointerException.
     */
    public static ProvincieCroate fromValue(String v) {
        return valueOf(v);
    }

}
