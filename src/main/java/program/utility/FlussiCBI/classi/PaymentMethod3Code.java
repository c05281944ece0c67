package program.utility.FlussiCBI.classi;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * Payment method of the instruction block: cheque, credit transfer or transfer advice.
 */
@XmlType(name = "PaymentMethod3Code")
@XmlEnum
public enum PaymentMethod3Code {

    CHK,
    TRF,
    TRA;

    public String value() {
        return name();
    }

    /**
     * Throws IllegalArgumentException for text other than CHK, TRF or TRA, and
     * NullPointerException for null.
     */
    public static PaymentMethod3Code fromValue(String v) {
        return valueOf(v);
    }

}
