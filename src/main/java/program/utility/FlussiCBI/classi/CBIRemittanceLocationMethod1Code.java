/*
 * Three method codes allowed in RmtLctnMtd. Each constant's name is its XML text. value() returns
 * that name, and fromValue() maps it back, throwing IllegalArgumentException on unknown text.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CBIRemittanceLocationMethod1Code")
@XmlEnum
public enum CBIRemittanceLocationMethod1Code {

    FAXI,
    EMAL,
    SMSM;

    public String value() {
        return name();
    }

    public static CBIRemittanceLocationMethod1Code fromValue(String v) {
        return valueOf(v);
    }

}
