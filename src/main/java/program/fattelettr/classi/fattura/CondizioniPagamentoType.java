/*
 * Maps the payment-condition codes between XML text and Java constants, each constant keeping its
 * exact XML string in value.
 */
package program.fattelettr.classi.fattura;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

// Condizioni di pagamento: TP01 a rate, TP02 completo, TP03 anticipo
@XmlType(name = "CondizioniPagamentoType")
@XmlEnum
public enum CondizioniPagamentoType {

    @XmlEnumValue("TP01") TP_01("TP01"),
    @XmlEnumValue("TP02") TP_02("TP02"),
    @XmlEnumValue("TP03") TP_03("TP03");

    private final String value;

    CondizioniPagamentoType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in declaration order and compares with equals, so matching is exact and
     * case-sensitive: fromValue("TP02") returns TP_02, while "tp02", an unknown code or null ends
     * in IllegalArgumentException.
     */
    public static CondizioniPagamentoType fromValue(String v) {
        for (CondizioniPagamentoType c : CondizioniPagamentoType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
