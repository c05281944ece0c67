/*
 * JAXB enum whose one constant, SLEV, is written as its own name. fromValue throws
 * IllegalArgumentException on any other text.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CBIChargeBearerTypeCode")
@XmlEnum
public enum CBIChargeBearerTypeCode {

    SLEV;

    public String value() {
        return name();
    }

    public static CBIChargeBearerTypeCode fromValue(String v) {
        return valueOf(v);
    }

}
