/*
 * Five service level codes allowed in Cd. Each constant's name is its XML text, and fromValue uses
 * valueOf, so the input must match a name exactly, case included.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CBIServiceLevel1Code")
@XmlEnum
public enum CBIServiceLevel1Code {

    SEPA,
    URGP,
    FAST,
    PGPA,
    PGSP;
    

    public String value() {
        return name();
    }


    public static CBIServiceLevel1Code fromValue(String v) {
        return valueOf(v);
    }

}
