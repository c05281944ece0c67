/*
 * Maps the one-letter exigibility codes between XML text and enum constants, each constant named
 * like the letter it writes.
 */
package program.fattelettr.classi.fattura;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

// Esigibilità IVA: D differita, I immediata, S scissione dei pagamenti
@XmlType(name = "EsigibilitaIVAType")
@XmlEnum
public enum EsigibilitaIVAType {

    @XmlEnumValue("D") D("D"),
    @XmlEnumValue("I") I("I"),
    @XmlEnumValue("S") S("S");

    private final String value;

    EsigibilitaIVAType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive scan of the constants: fromValue("S") returns S, while "s", an unknown
     * letter or null throws IllegalArgumentException.
     */
    public static EsigibilitaIVAType fromValue(String v) {
        for (EsigibilitaIVAType c : EsigibilitaIVAType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
