/*
 * Allowed indicator codes for DbtCdtRptgInd. value() and fromValue() convert between a constant
 * and its XML text by name.
 */
package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "CBIRegulatoryReportingType1Code")
@XmlEnum
public enum CBIRegulatoryReportingType1Code {

    DEBT;

    public String value() {
        return name();
    }

    /**
     * valueOf throws IllegalArgumentException for any text other than an exact constant name, and
     * NullPointerException for null.
     */
    public static CBIRegulatoryReportingType1Code fromValue(String v) {
        return valueOf(v);
    }

}
