/*
 * Maps the withholding payment reason codes to constants; JAXB uses the XmlEnumValue text and
 * fromValue performs the same lookup in code. The 29 codes are single letters or a letter plus a
 * digit, with ZO as the only two-letter code.
 */
package program.fattelettr.classi.fattura;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

// Causale del pagamento (modello CU) della ritenuta
@XmlType(name = "CausalePagamentoType")
@XmlEnum
public enum CausalePagamentoType {

    @XmlEnumValue("A") A("A"),
    @XmlEnumValue("B") B("B"),
    @XmlEnumValue("C") C("C"),
    @XmlEnumValue("D") D("D"),
    @XmlEnumValue("E") E("E"),
    @XmlEnumValue("G") G("G"),
    @XmlEnumValue("H") H("H"),
    @XmlEnumValue("I") I("I"),
    @XmlEnumValue("L") L("L"),
    /**
     * Where a digit follows the letter the constant name gains an underscore, so L_1 is read and
     * written as L1; use value() or the XML text, not name().
     */
    @XmlEnumValue("L1") L_1("L1"),
    @XmlEnumValue("M") M("M"),
    @XmlEnumValue("M1") M_1("M1"),
    @XmlEnumValue("M2") M_2("M2"),
    @XmlEnumValue("N") N("N"),
    @XmlEnumValue("O") O("O"),
    @XmlEnumValue("O1") O_1("O1"),
    @XmlEnumValue("P") P("P"),
    @XmlEnumValue("Q") Q("Q"),
    @XmlEnumValue("R") R("R"),
    @XmlEnumValue("S") S("S"),
    @XmlEnumValue("T") T("T"),
    @XmlEnumValue("U") U("U"),
    @XmlEnumValue("V") V("V"),
    @XmlEnumValue("V1") V_1("V1"),
    @XmlEnumValue("V2") V_2("V2"),
    @XmlEnumValue("W") W("W"),
    @XmlEnumValue("X") X("X"),
    @XmlEnumValue("Y") Y("Y"),
    @XmlEnumValue("ZO") ZO("ZO");

    private final String value;

    CausalePagamentoType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear scan over all constants with a case-sensitive match: "M1" gives M_1, while "m1",
     * "M_1" or null throw IllegalArgumentException.
     */
    public static CausalePagamentoType fromValue(String v) {
        for (CausalePagamentoType c : CausalePagamentoType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
