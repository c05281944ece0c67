/*
 * Enum of the six withholding-type codes RT01 to RT06, each bound to its XML literal; value()
 * gives the literal and fromValue maps it back.
 */
package program.fattelettr.classi.fattura;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

// Tipo ritenuta: persone fisiche, giuridiche, contributi INPS, ENASARCO, ENPAM, altro contributo previdenziale
@XmlType(name = "TipoRitenutaType")
@XmlEnum
public enum TipoRitenutaType {

    @XmlEnumValue("RT01") RT_01("RT01"),
    @XmlEnumValue("RT02") RT_02("RT02"),
    @XmlEnumValue("RT03") RT_03("RT03"),
    @XmlEnumValue("RT04") RT_04("RT04"),
    @XmlEnumValue("RT05") RT_05("RT05"),
    @XmlEnumValue("RT06") RT_06("RT06");

    private final String value;

    TipoRitenutaType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive exact match: "RT06" returns RT_06, and anything else, null included, throws
     * IllegalArgumentException.
     */
    public static TipoRitenutaType fromValue(String v) {
        for (TipoRitenutaType c : TipoRitenutaType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
