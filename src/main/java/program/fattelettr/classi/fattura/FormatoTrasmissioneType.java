/*
 * Enum of the two transmission formats, where each constant carries the literal written to XML and
 * fromValue maps a literal back to its constant.
 */
package program.fattelettr.classi.fattura;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

// Formato di trasmissione: FPA12 verso la Pubblica Amministrazione, FPR12 verso privati
@XmlType(name = "FormatoTrasmissioneType")
@XmlEnum
public enum FormatoTrasmissioneType {

    @XmlEnumValue("FPA12") FPA_12("FPA12"),
    @XmlEnumValue("FPR12") FPR_12("FPR12");

    private final String value;

    FormatoTrasmissioneType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear scan over values() with exact, case-sensitive equals: "FPA12" gives FPA_12, while
     * "fpa12", null or any other string throws IllegalArgumentException carrying the input.
     */
    public static FormatoTrasmissioneType fromValue(String v) {
        for (FormatoTrasmissioneType c : FormatoTrasmissioneType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
