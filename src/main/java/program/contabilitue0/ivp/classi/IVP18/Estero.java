/*
 * JAXB enumeration with a single constant, whose XML text is its Java name in both directions.
 */
package program.contabilitue0.ivp.classi.IVP18;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Costante per i codici comunitari
 * 
 */
@XmlType(name = "Estero", namespace = "urn:www.agenziaentrate.gov.it:specificheTecniche:common")
@XmlEnum
public enum Estero {

    EE;

    public String value() {
        return name();
    }

    /**
     * Any string other than exactly "EE" makes valueOf throw IllegalArgumentException.
     */
    public static Estero fromValue(String v) {
        return valueOf(v);
    }

}
