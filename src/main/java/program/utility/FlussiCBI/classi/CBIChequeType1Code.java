/*
 * JAXB enum of two codes, CCCH and BCHQ, each written as its own name. fromValue throws
 * IllegalArgumentException on unknown text and NullPointerException on null.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CBIChequeType1Code")
@XmlEnum
public enum CBIChequeType1Code {

    CCCH,
    BCHQ;

    public String value() {
        return name();
    }

    public static CBIChequeType1Code fromValue(String v) {
        return valueOf(v);
    }

}
