/*
 * Enum of the supplier's tax-regime codes, bound one-to-one to XML literals from RF01 to RF19.
 * RF03 has no constant, so fromValue rejects it. value() and fromValue convert between constant
 * and literal.
 */
package program.fattelettr.classi.fattura;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

// Regime fiscale del cedente/prestatore
@XmlType(name = "RegimeFiscaleType")
@XmlEnum
public enum RegimeFiscaleType {

    @XmlEnumValue("RF01") RF_01("RF01"),
    @XmlEnumValue("RF02") RF_02("RF02"),
    @XmlEnumValue("RF04") RF_04("RF04"),
    @XmlEnumValue("RF05") RF_05("RF05"),
    @XmlEnumValue("RF06") RF_06("RF06"),
    @XmlEnumValue("RF07") RF_07("RF07"),
    @XmlEnumValue("RF08") RF_08("RF08"),
    @XmlEnumValue("RF09") RF_09("RF09"),
    @XmlEnumValue("RF10") RF_10("RF10"),
    @XmlEnumValue("RF11") RF_11("RF11"),
    @XmlEnumValue("RF12") RF_12("RF12"),
    @XmlEnumValue("RF13") RF_13("RF13"),
    @XmlEnumValue("RF14") RF_14("RF14"),
    @XmlEnumValue("RF15") RF_15("RF15"),
    @XmlEnumValue("RF16") RF_16("RF16"),
    @XmlEnumValue("RF17") RF_17("RF17"),
    @XmlEnumValue("RF18") RF_18("RF18"),
    @XmlEnumValue("RF19") RF_19("RF19");

    private final String value;

    RegimeFiscaleType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear lookup by exact literal: "RF19" yields RF_19, while "RF03", "rf01" or null throw
     * IllegalArgumentException carrying the input string.
     */
    public static RegimeFiscaleType fromValue(String v) {
        for (RegimeFiscaleType c : RegimeFiscaleType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
